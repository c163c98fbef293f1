/**
 * A connection failure with a code: 3 unknown scheme, 7 too many requests, 14 timeout, 15 address
 * not reachable, 16 not allowed.
 */
public class ConnectionException extends RuntimeException {

   private final short code;

   /**
    * Creates the exception.
    * 
    * @param code The failure code.
    */
   public ConnectionException(final short code) {
      super("Connection failed: " + code);
      this.code = code;
   }

   /** @return The failure code. */
   public short getCode() {
      return code;
   }
}
