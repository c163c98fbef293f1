import javax.microedition.midlet.MIDlet;

/** The MIDlet: starts at the main menu. */
public final class Application extends MIDlet {

   private static Application instance;

   /** The theme, read on first use. */
   private Theme theme;

   private boolean started = false;

   /** Creates the application; the platform calls it. */
   public Application() {
      instance = this;
   }

   /**
    * Gets the running application.
    * 
    * @return The MIDlet.
    */
   public static Application getInstance() {
      return instance;
   }

   /**
    * Gets the theme of the application.
    * 
    * @return The theme.
    */
   public synchronized Theme getActiveTheme() {
      if (theme == null) {
         theme = new Theme();
      }
      return theme;
   }

   /** Shows the main menu on the first start; a resume keeps the screens as they were. */
   protected void startApp() {
      if (!started) {
         started = true;
         DisplayManager.getInstance().show(new MainMenu());
      }
   }

   protected void pauseApp() {
   }

   protected void destroyApp(final boolean unconditional) {
   }
}
