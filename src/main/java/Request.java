/** An address of the store with the parameters of its query. */
public final class Request {

   private final StringBuffer address;

   /**
    * Creates a request.
    * 
    * @param url The address, possibly with a query already.
    */
   public Request(final String url) {
      address = new StringBuffer(url);
   }

   /**
    * Adds name=value to the query; the value is percent-encoded.
    * 
    * @param name Parameter name.
    * @param value Parameter value, null for none.
    */
   public void addParameter(final String name, final String value) {
      address.append(address.toString().indexOf('?') < 0 ? '?' : '&').append(name).append('=')
            .append(value == null ? "" : Encoder.encode(value));
   }

   /** @return The address with its query. */
   public String toString() {
      return address.toString();
   }
}
