import java.io.IOException;
import java.io.InputStream;

/** An HTTP(S) request registered with ConnectionManager while its stream is open. */
public final class HttpRequest extends BaseConnection {

   /**
    * Creates a GET request.
    * 
    * @param url The http(s) URL.
    */
   public HttpRequest(final String url) {
      super(url, null);
   }

   public InputStream openStream(final long offset) throws IOException {
      ConnectionManager.getInstance().register(this);
      boolean opened = false;
      try {
         final InputStream in = super.openStream(offset);
         opened = true;
         return in;
      } finally {
         if (!opened) {
            ConnectionManager.getInstance().unregister(this);
         }
      }
   }

   public void close() {
      super.close();
      ConnectionManager.getInstance().unregister(this);
   }
}
