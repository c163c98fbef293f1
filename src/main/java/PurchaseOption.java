import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** A purchase option (provider): price, payment methods and subscriptions. */
public class PurchaseOption extends RootElement {

   private String priceText;

   private Vector methods = new Vector(), subscriptions = new Vector();

   /** Creates a purchase option. */
   public PurchaseOption(String id, String namespace) {
      super(id, namespace);
   }

   /** @param text The price as shown. */
   public void setPriceText(String text) {
      priceText = text;
   }

   /** @param method A payment method to add. */
   public void addPaymentMethod(PaymentMethod method) {
      methods.addElement(method);
   }

   /** @return The payment methods. */
   public Vector getOptions() {
      return methods;
   }

   /** @param uri A subscription reference to add. */
   public void addSubscription(ObjectUri uri) {
      subscriptions.addElement(uri);
   }

   public short getTypeId() {
      return 4101;
   }

   public void readFrom(InputStream in) throws IOException {
      super.readFrom(in);
      DataInputStream input = new DataInputStream(in);
      priceText = (String) Serializer.read(input);
      methods = (Vector) Serializer.read(input);
      subscriptions = (Vector) Serializer.read(input);
   }

   public void writeTo(OutputStream out) throws IOException {
      super.writeTo(out);
      DataOutputStream output = new DataOutputStream(out);
      Serializer.write(priceText, output);
      Serializer.write(methods, output);
      Serializer.write(subscriptions, output);
   }
}
