import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A ticket of an offer: its id (its key in a relation) and a file name. */
public final class TicketElement implements Persistable {

   private String id, name;

   /** @param id The ticket id. */
   public void setId(String id) {
      this.id = id;
   }

   /** @return The ticket id. */
   public String getId() {
      return id;
   }

   /** @param name The file name. */
   public void setName(String name) {
      this.name = name;
   }

   /** @return The file name. */
   public String getName() {
      return name;
   }

   /** @return The id. */
   public String toString() {
      return id;
   }

   public short getTypeId() {
      return 4099;
   }

   public void readFrom(InputStream in) throws IOException {
      DataInputStream input = new DataInputStream(in);
      id = (String) Serializer.read(input);
      name = (String) Serializer.read(input);
   }

   public void writeTo(OutputStream out) {
      DataOutputStream output = new DataOutputStream(out);
      Serializer.write(id, output);
      Serializer.write(name, output);
   }
}
