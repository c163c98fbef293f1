import java.io.IOException;
import java.io.InputStream;

/** A resource of the application jar. */
public final class LocalConnection extends Connection {

   private final String name;

   private InputStream in;

   /**
    * Creates a connection to a resource.
    * 
    * @param name The resource name, with or without a leading '/'.
    */
   public LocalConnection(final String name) {
      this.name = name.startsWith("/") ? name : "/" + name;
   }

   public InputStream openStream(final long offset) throws IOException {
      close();
      in = getClass().getResourceAsStream(name);
      if (in == null) {
         throw new IOException("No resource " + name);
      }
      return skip(in, offset);
   }

   public void close() {
      Streams.close(in);
      in = null;
   }
}
