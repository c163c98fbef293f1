import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** The application's details: name, vendor, version, platform and locale, a row each. */
public final class DetailScreen extends List implements CommandListener {

   /** Builds the list of details. */
   public DetailScreen() {
      super(Strings.get(220), IMPLICIT);
      final String[] rows = { Encoding.attribute("MIDlet-Name"),
            Encoding.attribute("MIDlet-Vendor"), Encoding.attribute("MIDlet-Version"),
            System.getProperty("microedition.platform"),
            System.getProperty("microedition.locale") };
      for (int i = 0; i < rows.length; i++) {
         append(rows[i] == null ? "" : rows[i], null);
      }
      addCommand(StandardCommands.BACK);
      setCommandListener(this);
   }

   /** BACK closes the screen. */
   public void commandAction(final Command c, final Displayable d) {
      if (c == StandardCommands.BACK && !DisplayManager.handlesCommand(d)) {
         DisplayManager.getInstance().close(this);
      }
   }
}
