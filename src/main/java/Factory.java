/** Makes and keeps the shared Browser. */
public final class Factory {

   private static Browser browser;

   private Factory() {
   }

   /** Makes the shared browser unless it exists. */
   public static synchronized void prepare() {
      if (browser == null) {
         browser = new Browser();
      }
   }

   /** Gets the shared browser, null before prepare. */
   public static Browser getBrowser() {
      return browser;
   }
}
