import java.util.Hashtable;

/** Records the attributes of a payment element in a purchase; other elements are ignored. */
public final class PaymentHandler implements TagHandler {

   private final Purchase purchase;

   /** @param purchase Receives the payment. */
   public PaymentHandler(final Purchase purchase) {
      this.purchase = purchase;
   }

   public void startElement(final String name, final int depth, final Hashtable attributes,
         final String text) {
      if (name.equals("payment")) {
         purchase.setPayment(attributes);
      }
   }

   public void endElement(final String name, final int depth) {
   }

   public void reset() {
   }

   public void handleError(final ParseException pe) throws ParseException {
      throw pe;
   }
}
