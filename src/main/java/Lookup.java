import javax.microedition.lcdui.Command;

/** Finds the command that handles a file by its type. */
public final class Lookup {

   /** Extensions, each between spaces, of the types of COMMANDS. */
   private static final String[] TYPES = {" png jpg jpeg gif bmp svg ",
         " mp3 wav amr mid aac mp4 3gp ", " jad jar ", " txt htm html "};

   private static final Command[] COMMANDS = {StandardCommands.VIEW, StandardCommands.PLAY,
         StandardCommands.RUN, StandardCommands.OPEN};

   private Lookup() {
   }

   /**
    * Finds the command for a file by the extension of the ticket's name, in any case.
    * 
    * @param ticket Names the file.
    * @return VIEW, PLAY, RUN or OPEN, or null for an unknown type.
    */
   public static Command find(final TicketElement ticket) {
      final String name = ticket.getName();
      final int dot = name == null ? -1 : name.lastIndexOf('.');
      if (dot >= 0 && name.indexOf(' ', dot) < 0) {
         final String ext = " " + name.substring(dot + 1).toLowerCase() + " ";
         for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].indexOf(ext) >= 0) {
               return COMMANDS[i];
            }
         }
      }
      return null;
   }
}
