/*
 * A catalogue item that adds a short type code to what RootElement reads and writes, under its own
 * type id 12289.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A named item of the catalogue with a type code. */
public class ItemElement extends RootElement {

   private short type;

   /** Creates an item. */
   public ItemElement(String id, String namespace, String name, short type) {
      super(id, namespace);
      this.name = name;
      this.type = type;
   }

   public short getTypeId() {
      return 12289;
   }

   public void readFrom(InputStream in) throws IOException {
      super.readFrom(in);
      // The type is read right after the superclass's fields, in writeTo's order; changing either
      // order misreads stored items.
      type = new DataInputStream(in).readShort();
   }

   public void writeTo(OutputStream out) throws IOException {
      super.writeTo(out);
      new DataOutputStream(out).writeShort(type);
   }
}
