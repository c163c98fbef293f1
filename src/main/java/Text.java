/** Checks of texts. */
public final class Text {

   private Text() {
   }

   /**
    * Whether a text holds something.
    * 
    * @param text The text.
    * @return False for null or blank text.
    */
   public static boolean isValid(final String text) {
      return text != null && text.trim().length() > 0;
   }
}
