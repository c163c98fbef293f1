import java.io.InputStream;
import java.io.OutputStream;

/** A note of the login state; no field to persist. */
public final class NoteElement implements Persistable {

   public short getTypeId() {
      return 24579;
   }

   public void readFrom(InputStream in) {
   }

   public void writeTo(OutputStream out) {
   }
}
