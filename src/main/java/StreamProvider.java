/*
 * Opens an input stream from a byte offset and releases it later.
 */
import java.io.InputStream;

/** Source of an input stream that can be closed. */
public interface StreamProvider {

   InputStream openStream(long offset) throws Exception;

   void close() throws Exception;
}
