import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

/** A file of the device, by its file:// URL (JSR-75). */
public final class FileConnection extends Connection {

   private final String url;

   private javax.microedition.io.file.FileConnection file;

   private InputStream in;

   /**
    * Creates a connection to a file.
    * 
    * @param url The file:// URL.
    */
   public FileConnection(final String url) {
      this.url = url;
   }

   public InputStream openStream(final long offset) throws IOException {
      close();
      file = (javax.microedition.io.file.FileConnection) Connector.open(url, Connector.READ);
      in = file.openInputStream();
      return skip(in, offset);
   }

   public void close() {
      Streams.close(in);
      Streams.close(file);
      in = null;
      file = null;
   }
}
