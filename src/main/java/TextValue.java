/*
 * Wraps one string and persists it as a single Serializer-written field, so readFrom restores what
 * writeTo wrote.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A text value. */
public final class TextValue implements Persistable {

   private String value;

   /** Creates a value. */
   public TextValue(String value) {
      this.value = value;
   }

   /** @return The value. */
   public String getValue() {
      return value;
   }

   public short getTypeId() {
      return 8;
   }

   public void readFrom(InputStream in) throws IOException {
      // Each call wraps the given stream in a fresh DataInputStream.
      value = (String) Serializer.read(new DataInputStream(in));
   }

   public void writeTo(OutputStream out) {
      Serializer.write(value, new DataOutputStream(out));
   }
}
