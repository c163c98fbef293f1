import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reference to a catalogue object: its id within a namespace, and the owner. Two references are
 * equal when their id and namespace are, so a reference can key a registry.
 */
public final class ObjectUri implements Persistable {

   private String id, namespace, owner, checksum;

   /**
    * Creates a reference.
    * 
    * @param id Object id.
    * @param namespace Namespace of the id.
    * @param owner Owner or null.
    */
   public ObjectUri(final String id, final String namespace, final String owner) {
      this.id = id;
      this.namespace = namespace;
      this.owner = owner;
   }

   /** @return The object id. */
   public String getId() {
      return id;
   }

   /** @return The namespace. */
   public String getNamespace() {
      return namespace;
   }

   /** @return The owner or null. */
   public String getOwner() {
      return owner;
   }

   /** @param owner The new owner. */
   public void setOwner(final String owner) {
      this.owner = owner;
   }

   /** @param namespace The new namespace. */
   public void setNamespace(final String namespace) {
      this.namespace = namespace;
   }

   /** @param checksum Checksum of the referenced object. */
   public void setChecksum(final String checksum) {
      this.checksum = checksum;
   }

   public boolean equals(final Object o) {
      if (!(o instanceof ObjectUri)) {
         return false;
      }
      final ObjectUri other = (ObjectUri) o;
      return toString().equals(other.toString());
   }

   public int hashCode() {
      return toString().hashCode();
   }

   /** @return The reference as "//namespace/id". */
   public String toString() {
      return "//" + namespace + "/" + id;
   }

   public short getTypeId() {
      return 4;
   }

   public void readFrom(final InputStream in) throws IOException {
      final DataInputStream input = new DataInputStream(in);
      id = (String) Serializer.read(input);
      namespace = (String) Serializer.read(input);
      owner = (String) Serializer.read(input);
      checksum = (String) Serializer.read(input);
   }

   public void writeTo(final OutputStream out) {
      final DataOutputStream output = new DataOutputStream(out);
      Serializer.write(id, output);
      Serializer.write(namespace, output);
      Serializer.write(owner, output);
      Serializer.write(checksum, output);
   }
}
