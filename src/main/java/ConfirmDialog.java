import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.CommandListener;

/** A dialog: type 2 waits for OK to its listener, type 5 is a timed information. */
public final class ConfirmDialog extends Alert {

   /** Builds the dialog; it is shown by the caller. */
   public ConfirmDialog(final String title, final String text, final short type,
         final CommandListener listener) {
      super(title, text, null, type == 2 ? AlertType.CONFIRMATION : AlertType.INFO);
      if (type == 2) {
         addCommand(StandardCommands.OK);
         setCommandListener(listener);
         setTimeout(FOREVER);
      }
   }

   /** Gets the screen to show. */
   public Alert getScreen() {
      return this;
   }
}
