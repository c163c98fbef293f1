import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The data RecordStorage keeps under a name, by its rms://name URL. */
public final class RmsConnection extends Connection {

   private final String name;

   /**
    * Creates a connection to a stored record.
    * 
    * @param url The rms://name URL.
    */
   public RmsConnection(final String url) {
      name = url.substring(url.indexOf("rms://") + 6);
   }

   public InputStream openStream(final long offset) throws IOException {
      final byte[] data = new RecordStorage().load(name);
      if (data == null) {
         throw new IOException("No store " + name);
      }
      return skip(new ByteArrayInputStream(data), offset);
   }

   /** Nothing is held open between reads. */
   public void close() {
   }
}
