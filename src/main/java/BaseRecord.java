import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A record with a caption, an address and a type. */
public abstract class BaseRecord implements Persistable {

   private String caption, uri, type;

   protected BaseRecord(String caption, String uri, String type) {
      this.caption = caption;
      this.uri = uri;
      this.type = type;
   }

   /** @param type The type label. */
   public final void setType(String type) {
      this.type = type;
   }

   /** @return The address of the record. */
   public final String getAddress() {
      return uri;
   }

   public void readFrom(InputStream in) throws IOException {
      DataInputStream input = new DataInputStream(in);
      caption = (String) Serializer.read(input);
      uri = (String) Serializer.read(input);
      type = (String) Serializer.read(input);
   }

   public void writeTo(OutputStream out) {
      DataOutputStream output = new DataOutputStream(out);
      Serializer.write(caption, output);
      Serializer.write(uri, output);
      Serializer.write(type, output);
   }
}
