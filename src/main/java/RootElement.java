import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A catalogue object identified by an id within a namespace, with a name, an owner and a checksum.
 * Subclasses persist their own fields after these.
 */
public class RootElement implements Persistable {

   protected String id, namespace, name, owner, checksum;

   /**
    * Creates an element.
    * 
    * @param id Object id.
    * @param namespace Namespace of the id.
    */
   public RootElement(final String id, final String namespace) {
      this.id = id;
      this.namespace = namespace;
   }

   /** @return The object id. */
   public final String getId() {
      return id;
   }

   /** @return The display name or null. */
   public final String getName() {
      return name;
   }

   /** @param name The display name. */
   public final void setName(final String name) {
      this.name = name;
   }

   /** @param owner The owner. */
   public final void setOwner(final String owner) {
      this.owner = owner;
   }

   /** @param checksum The checksum of the object. */
   public final void setChecksum(final String checksum) {
      this.checksum = checksum;
   }

   /** @return The reference to this object. */
   public final ObjectUri getUri() {
      return new ObjectUri(id, namespace, owner);
   }

   public short getTypeId() {
      return 0;
   }

   public void readFrom(final InputStream in) throws IOException {
      final DataInputStream input = new DataInputStream(in);
      id = (String) Serializer.read(input);
      namespace = (String) Serializer.read(input);
      name = (String) Serializer.read(input);
      owner = (String) Serializer.read(input);
      checksum = (String) Serializer.read(input);
   }

   public void writeTo(final OutputStream out) throws IOException {
      final DataOutputStream output = new DataOutputStream(out);
      Serializer.write(id, output);
      Serializer.write(namespace, output);
      Serializer.write(name, output);
      Serializer.write(owner, output);
      Serializer.write(checksum, output);
   }
}
