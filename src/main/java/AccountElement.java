import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** A payment account: its offer and its providers. */
public class AccountElement extends RootElement {

   private ObjectUri offerUri;

   private Vector providerUris = new Vector();

   /** Creates an account. */
   public AccountElement(String id, String namespace) {
      super(id, namespace);
   }

   /** @return The offer reference or null. */
   public ObjectUri getOfferUri() {
      return offerUri;
   }

   /** @param uri The offer reference. */
   public void setOfferUri(ObjectUri uri) {
      offerUri = uri;
   }

   /** @return The provider references (ObjectUris). */
   public Vector getProviderUris() {
      return providerUris;
   }

   /** @param uri A provider reference to add. */
   public void addProviderUri(ObjectUri uri) {
      providerUris.addElement(uri);
   }

   public short getTypeId() {
      return 5;
   }

   public void readFrom(InputStream in) throws IOException {
      super.readFrom(in);
      DataInputStream input = new DataInputStream(in);
      offerUri = (ObjectUri) Serializer.read(input);
      providerUris = (Vector) Serializer.read(input);
   }

   public void writeTo(OutputStream out) throws IOException {
      super.writeTo(out);
      DataOutputStream output = new DataOutputStream(out);
      Serializer.write(offerUri, output);
      Serializer.write(providerUris, output);
   }
}
