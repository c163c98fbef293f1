import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A payment method: kind (0 sms .. 5 subscription), value and name. */
public final class PaymentMethod implements Persistable {

   private int kind;

   private String value, name;

   /** @param id The value sent with the purchase. */
   public void setId(String id) {
      value = id;
   }

   /** @return The value sent with the purchase. */
   public String getValue() {
      return value;
   }

   /** @param type The kind of the method. */
   public void setType(int type) {
      kind = type;
   }

   /** @return The kind of the method. */
   public int getKind() {
      return kind;
   }

   /** @param name The name shown. */
   public void setName(String name) {
      this.name = name;
   }

   /** @return The name shown. */
   public String getName() {
      return name;
   }

   public short getTypeId() {
      return 4102;
   }

   public void readFrom(InputStream in) throws IOException {
      DataInputStream input = new DataInputStream(in);
      kind = input.readInt();
      value = (String) Serializer.read(input);
      name = (String) Serializer.read(input);
   }

   public void writeTo(OutputStream out) throws IOException {
      DataOutputStream output = new DataOutputStream(out);
      output.writeInt(kind);
      Serializer.write(value, output);
      Serializer.write(name, output);
   }
}
