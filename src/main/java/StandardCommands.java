/*
 * Holds one Command object per standard action, created once when the class loads, for screens to
 * add and listeners to match.
 */
import javax.microedition.lcdui.Command;

/** The commands shared by every screen; listeners compare them with ==. */
public final class StandardCommands {

   public static final Command BACK = new Command("Back", Command.BACK, 1);

   /**
    * SELECT, OPEN, VIEW, PLAY and RUN share type ITEM and priority 1, so only their labels and
    * identities set them apart.
    */
   public static final Command SELECT = new Command("Select", Command.ITEM, 1);

   public static final Command OK = new Command("OK", Command.OK, 1);

   public static final Command CANCEL = new Command("Cancel", Command.CANCEL, 1);

   public static final Command OPEN = new Command("Open", Command.ITEM, 1);

   public static final Command VIEW = new Command("View", Command.ITEM, 1);

   public static final Command PLAY = new Command("Play", Command.ITEM, 1);

   public static final Command RUN = new Command("Run", Command.ITEM, 1);

   private StandardCommands() {
   }
}
