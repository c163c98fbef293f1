import java.util.Hashtable;

/** Adds the messages inside an information element to a purchase. */
public final class InformationHandler implements TagHandler {

   private final Purchase purchase;

   /**
    * @param purchase Receives the messages.
    * @param context The document's context.
    */
   public InformationHandler(final Purchase purchase, final ServiceContext context) {
      this.purchase = purchase;
   }

   public void startElement(final String name, final int depth, final Hashtable attributes,
         final String text) {
      if (name.equals("message")) {
         purchase.addMessage(new MessageText(text));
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
