import java.io.IOException;
import java.io.InputStream;

/** A source of data the application reads: a jar resource, a file, a record store or HTTP. */
public abstract class Connection implements StreamProvider {

   /**
    * Opens the data as a stream.
    * 
    * @param offset The number of bytes to skip.
    * @return The stream.
    * @throws IOException If the data cannot be read.
    */
   public abstract InputStream openStream(long offset) throws IOException;

   /** Releases the stream and what it holds. */
   public abstract void close();

   /**
    * Skips bytes of a stream.
    * 
    * @param in The stream.
    * @param offset The number of bytes to skip.
    * @return The stream.
    * @throws IOException If the stream ends before.
    */
   protected static InputStream skip(final InputStream in, long offset) throws IOException {
      while (offset > 0) {
         final long n = in.skip(offset);
         if (n <= 0) {
            if (in.read() == -1) {
               throw new IOException("Offset past the end");
            }
            offset--;
         } else {
            offset -= n;
         }
      }
      return in;
   }
}
