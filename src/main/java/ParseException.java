/** A fault in a catalogue document. */
public class ParseException extends Exception {

   /** @param message What is wrong. */
   public ParseException(final String message) {
      super(message);
   }
}
