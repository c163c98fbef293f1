import java.io.InputStream;
import java.io.OutputStream;

/** A segment object of a form; no field to persist. */
public final class SegmentElement implements Persistable {

   public short getTypeId() {
      return 20483;
   }

   public void readFrom(InputStream in) {
   }

   public void writeTo(OutputStream out) {
   }
}
