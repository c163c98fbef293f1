/** A fault a handler found in a document, with its error code. */
public class ParseError extends ParseException {

   private final int code;

   /** @param code The error code. */
   public ParseError(final int code) {
      super("Parse error " + code);
      this.code = code;
   }

   /** @return The error code. */
   public int getCode() {
      return code;
   }
}
