import java.io.InputStream;
import java.io.OutputStream;

/** A date object of the catalogue; no field to persist. */
public final class DateElement implements Persistable {

   public short getTypeId() {
      return 8194;
   }

   public void readFrom(InputStream in) {
   }

   public void writeTo(OutputStream out) {
   }
}
