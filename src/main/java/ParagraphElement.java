/*
 * A catalogue element that may hold others: a root, a folder or a search result. Its children are
 * kept as references, resolved through the table given to getDescendants.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** A catalogue element of a type, with child elements. */
public class ParagraphElement extends RootElement {

   private String typeKey;

   /** ObjectUris of the children. */
   private Vector children = new Vector();

   /**
    * Creates an element.
    * 
    * @param id Object id.
    * @param namespace Namespace of the id.
    */
   public ParagraphElement(final String id, final String namespace) {
      super(id, namespace);
   }

   /** @return The key of its ObjectType or null. */
   public final String getTypeKey() {
      return typeKey;
   }

   /** @param typeKey The key of its ObjectType. */
   public final void setTypeKey(final String typeKey) {
      this.typeKey = typeKey;
   }

   /** @param uri A child, added once. */
   public final void addChild(final ObjectUri uri) {
      if (!children.contains(uri)) {
         children.addElement(uri);
      }
   }

   /**
    * Gets every element below this one: children, their children and so on.
    * 
    * @param table The table the elements are in.
    * @return The ParagraphElements found in the table, each once.
    */
   public final Vector getDescendants(final ObjectRegistry table) {
      final Vector result = new Vector();
      collect(table, result);
      return result;
   }

   private void collect(final ObjectRegistry table, final Vector result) {
      for (int i = 0; i < children.size(); i++) {
         final ParagraphElement child = table.getElement((ObjectUri) children.elementAt(i));
         if (child != null && child != this && !result.contains(child)) {
            result.addElement(child);
            child.collect(table, result);
         }
      }
   }

   public short getTypeId() {
      return 12288;
   }

   public void readFrom(final InputStream in) throws IOException {
      super.readFrom(in);
      final DataInputStream input = new DataInputStream(in);
      typeKey = (String) Serializer.read(input);
      children = (Vector) Serializer.read(input);
   }

   public void writeTo(final OutputStream out) throws IOException {
      super.writeTo(out);
      final DataOutputStream output = new DataOutputStream(out);
      Serializer.write(typeKey, output);
      Serializer.write(children, output);
   }
}
