import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A payment method: type (0 sms .. 5 subscription), id and name. */
public final class PaymentMethod implements Persistable {

   private int type;

   private String id, name;

   /** @param id The id sent with the purchase. */
   public void setId(String id) {
      this.id = id;
   }

   /** @return The id sent with the purchase. */
   public String getId() {
      return id;
   }

   /** @param type The type of the method. */
   public void setType(int type) {
      this.type = type;
   }

   /** @return The type of the method. */
   public int getType() {
      return type;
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
      type = input.readInt();
      id = (String) Serializer.read(input);
      name = (String) Serializer.read(input);
   }

   public void writeTo(OutputStream out) throws IOException {
      DataOutputStream output = new DataOutputStream(out);
      output.writeInt(type);
      Serializer.write(id, output);
      Serializer.write(name, output);
   }
}
