import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** A URI access: the URIs through which an object is reached. */
public class UriAccess extends RootElement {

   private Vector accesses = new Vector();

   /** Creates a URI access. */
   public UriAccess(String id, String namespace) {
      super(id, namespace);
   }

   /** @param access An access URI to add. */
   public void addAccess(MimeUri access) {
      accesses.addElement(access);
   }

   /** @return The first access URI as a text, or null. */
   public TextValue getAccess() {
      return accesses.isEmpty() ? null : new TextValue(((MimeUri) accesses.firstElement()).getUri());
   }

   public short getTypeId() {
      return 4100;
   }

   public void readFrom(InputStream in) throws IOException {
      super.readFrom(in);
      accesses = (Vector) Serializer.read(new DataInputStream(in));
   }

   public void writeTo(OutputStream out) throws IOException {
      super.writeTo(out);
      Serializer.write(accesses, new DataOutputStream(out));
   }
}
