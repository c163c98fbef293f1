/** Answers an authentication challenge with the user's credentials. */
public interface FormHandler {

   /**
    * Asks for credentials and builds the authorization header value.
    * 
    * @return The header value, or null when cancelled or not possible.
    */
   String authorize(String header, String method, String uri, boolean stale);
}
