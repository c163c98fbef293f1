import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** An offer: the tickets it sells and the reference of its URI access. */
public class OfferElement extends RootElement {

   private Vector items = new Vector();

   private ObjectUri uriRef;

   /** Creates an offer. */
   public OfferElement(String id, String namespace) {
      super(id, namespace);
   }

   /** @return The items (TicketElements). */
   public Vector getItems() {
      return items;
   }

   /** @param item An item to add. */
   public void addItem(TicketElement item) {
      items.addElement(item);
   }

   /** @return The URI access reference or null. */
   public ObjectUri getUriRef() {
      return uriRef;
   }

   /** @param uri The URI access reference. */
   public void setUriRef(ObjectUri uri) {
      uriRef = uri;
   }

   public short getTypeId() {
      return 4097;
   }

   public void readFrom(InputStream in) throws IOException {
      super.readFrom(in);
      DataInputStream input = new DataInputStream(in);
      items = (Vector) Serializer.read(input);
      uriRef = (ObjectUri) Serializer.read(input);
   }

   public void writeTo(OutputStream out) throws IOException {
      super.writeTo(out);
      DataOutputStream output = new DataOutputStream(out);
      Serializer.write(items, output);
      Serializer.write(uriRef, output);
   }
}
