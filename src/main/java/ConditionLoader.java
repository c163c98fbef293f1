/*
 * Downloads the bytes at a URI through ConnectionManager. A URI that cannot be opened, or a read
 * that fails, ends with a ConnectionException, which TaskManager.execute reports through onError.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/** A task that loads the data at a URI. */
public final class ConditionLoader extends Task {

   private final String uri;

   private final AlertMessage progress;

   private byte[] data;

   /**
    * Creates a loader.
    * 
    * @param uri The URI to load.
    */
   public ConditionLoader(final String uri) {
      this(uri, null, null);
   }

   /**
    * Creates a loader with a listener and a progress alert.
    * 
    * @param uri The URI to load.
    * @param listener The listener of the task, or null.
    * @param progress The alert moved as bytes arrive, or null.
    */
   public ConditionLoader(final String uri, final TaskListener listener, final AlertMessage progress) {
      this.uri = uri;
      this.progress = progress;
      setTarget(listener);
   }

   /** Opens the URI and reads all its bytes. */
   public void run() {
      data = null;
      final Connection connection = ConnectionManager.getInstance().open(uri);
      if (connection == null) {
         throw new ConnectionException((short) 15);
      }
      try {
         final InputStream in = connection.openStream(0);
         final ByteArrayOutputStream all = new ByteArrayOutputStream();
         final byte[] buffer = new byte[1024];
         int n;
         while ((n = in.read(buffer)) != -1) {
            checkCancelled();
            all.write(buffer, 0, n);
            if (progress != null) {
               progress.setProgress(n);
            }
         }
         data = all.toByteArray();
      } catch (IOException e) {
         throw new ConnectionException((short) (e instanceof InterruptedIOException ? 14 : 15));
      } finally {
         connection.close();
      }
   }

   /** @return The bytes loaded, or null before a successful run. */
   public byte[] getData() {
      return data;
   }

   /** @return The URI of this loader. */
   public String getKey() {
      return uri;
   }
}
