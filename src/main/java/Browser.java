import javax.microedition.io.ConnectionNotFoundException;

/** Hands files to the platform to open. */
public final class Browser {

   /**
    * Asks the platform to open a file.
    * 
    * @param path The file's path; backslashes separate folders.
    */
   public void open(final String path) {
      try {
         Application.getInstance().platformRequest("file:///" + path.replace('\\', '/'));
      } catch (ConnectionNotFoundException e) {
         // the platform cannot open it: nothing to do
      }
   }
}
