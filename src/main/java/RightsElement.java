import java.io.InputStream;
import java.io.OutputStream;

/** Rights of the login state; no field to persist. */
public final class RightsElement implements Persistable {

   public short getTypeId() {
      return 24578;
   }

   public void readFrom(InputStream in) {
   }

   public void writeTo(OutputStream out) {
   }
}
