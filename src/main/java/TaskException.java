/**
 * Failure of a background task. Code 0 means cancelled, 1 asks for a rerun and 2 wraps an Error.
 */
public class TaskException extends RuntimeException {

   /** The failure code. */
   private final int code;

   /**
    * Creates an exception with a code.
    * 
    * @param code The failure code.
    */
   public TaskException(final int code) {
      super("Task failed: " + code);
      this.code = code;
   }

   /**
    * Gets the failure code.
    * 
    * @return The code.
    */
   public int getCode() {
      return code;
   }
}
