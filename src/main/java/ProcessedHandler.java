import java.util.Hashtable;

/** Records the status of a processed element in a purchase. */
public final class ProcessedHandler implements TagHandler {

   private final Purchase purchase;

   /**
    * @param purchase Receives the status.
    * @param context The document's context.
    */
   public ProcessedHandler(final Purchase purchase, final ServiceContext context) {
      this.purchase = purchase;
   }

   public void startElement(final String name, final int depth, final Hashtable attributes,
         final String text) {
      if (name.equals("processed")) {
         purchase.setStatus((String) attributes.get("status"));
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
