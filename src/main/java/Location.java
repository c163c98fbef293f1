import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** A path of segments in a namespace under a root, with an owner and a link target. */
public final class Location implements Persistable {

   private Vector segments = new Vector();

   private String namespace, root, owner;

   private ObjectUri target;

   /** @param segment A segment to append. */
   public void addSegment(String segment) {
      segments.addElement(segment);
   }

   /** @return The number of segments. */
   public int getDepth() {
      return segments.size();
   }

   /** Sets the namespace and the root of the path. */
   public void setPath(String namespace, String root) {
      this.namespace = namespace;
      this.root = root;
   }

   /** @param owner The owner. */
   public void setOwner(String owner) {
      this.owner = owner;
   }

   /** @param target The object the path links to. */
   public void setTarget(ObjectUri target) {
      this.target = target;
   }

   /** @return The last segment in the path's namespace, an empty id without segments. */
   public ObjectUri getObjectUri() {
      return new ObjectUri(segments.isEmpty() ? "" : (String) segments.lastElement(), namespace, owner);
   }

   public short getTypeId() {
      return 17;
   }

   public void readFrom(InputStream in) throws IOException {
      DataInputStream input = new DataInputStream(in);
      segments = (Vector) Serializer.read(input);
      namespace = (String) Serializer.read(input);
      root = (String) Serializer.read(input);
      owner = (String) Serializer.read(input);
      target = (ObjectUri) Serializer.read(input);
   }

   public void writeTo(OutputStream out) throws IOException {
      DataOutputStream output = new DataOutputStream(out);
      Serializer.write(segments, output);
      Serializer.write(namespace, output);
      Serializer.write(root, output);
      Serializer.write(owner, output);
      Serializer.write(target, output);
   }
}
