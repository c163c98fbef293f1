/*
 * Shows an implicit list with three entries whose labels come from Strings and Dates, and handles
 * back and select. A selection is dispatched by comparing the selected label text. One entry opens
 * a DetailScreen, one shows a dialog whose message is Dates.now(), and one shows a dialog with the
 * MIDlet vendor and version.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Main menu screen.
 */

public final class MainMenu extends List implements CommandListener {

   private List detailScreen;

   public MainMenu() {
      super(Strings.get(216), List.IMPLICIT);
      setCommandListener(this);
      append(Strings.get(98), null);
      append(Strings.get(15), null);
      append(Strings.get(220), null);
      addCommand(StandardCommands.BACK);
      setSelectCommand(StandardCommands.SELECT);
   }

   public final void commandAction(final Command c, final Displayable next) {

      // Commands arriving for a popup screen are ignored.
      if (DisplayManager.handlesCommand(next)) {
         return;
      }
      if (c == StandardCommands.BACK) {
         DisplayManager.getInstance().goBack(this);
      }

      if (c == StandardCommands.SELECT) {

         // Dispatch relies on label text, so the three labels must differ; if two matched, the
         // first test would win.
         final String text = getString(getSelectedIndex());

         if (Strings.get(220).equals(text)) {
            detailScreen = new DetailScreen();
            DisplayManager dm = DisplayManager.getInstance();
            dm.show(detailScreen);
            return;
         }
         if (text.equals(Strings.get(98))) {

            final ConfirmDialog dialog;

            String msg = Dates.now();

            dialog = new ConfirmDialog(Strings.get(98), msg,
                  (short) 5, null);

            DisplayManager.getInstance().show(dialog.getScreen());

            return;
         }
         if (text.equals(Strings.get(15))) {
            // Fills format 20 with the MIDlet-Vendor and MIDlet-Version attributes.
            String msg = Strings.format(20, new String[] {
                  Encoding.attribute("MIDlet-Vendor"),
                  Encoding.attribute("MIDlet-Version") });
            ConfirmDialog dialog = new ConfirmDialog(Strings.get(17), msg,
                  (short) 5, null);
            DisplayManager.getInstance().show(dialog.getScreen());
         }
      }
   }
}
