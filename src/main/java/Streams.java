import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.rms.RecordStore;

/** Closes streams, connections and record stores quietly. */
public final class Streams {

   private Streams() {
   }

   /**
    * Closes an InputStream, OutputStream, Connection or RecordStore, ignoring failures.
    * 
    * @param o The object to close, or null.
    */
   public static void close(final Object o) {
      try {
         if (o instanceof InputStream) {
            ((InputStream) o).close();
         } else if (o instanceof OutputStream) {
            ((OutputStream) o).close();
         } else if (o instanceof Connection) {
            ((Connection) o).close();
         } else if (o instanceof RecordStore) {
            ((RecordStore) o).closeRecordStore();
         }
      } catch (Exception e) {
         // Closing quietly.
      }
   }
}
