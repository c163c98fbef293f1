/*
 * Turns each subscription element met while parsing into a SubscriptionStatus in the context's
 * catalogue; other elements, end tags and resets are ignored, and an error passed to handleError
 * is rethrown, which ends the parse.
 */
import java.util.Hashtable;

/** Adds a SubscriptionStatus to the catalogue for a subscription element of a purchase. */
public final class SubscriptionHandler implements TagHandler {

   private final ServiceContext context;

   /** @param context Its catalogue receives the status. */
   public SubscriptionHandler(final ServiceContext context) {
      this.context = context;
   }

   public void startElement(final String name, final int depth, final Hashtable attributes,
         final String text) throws ParseError {
      if (name.equals("subscription")) {
         String namespace = (String) attributes.get("namespace");
         // An absent namespace, or the value root, is replaced by the document's namespace; a root
         // result then needs an authenticated user, otherwise ParseError 57.
         if (namespace == null || namespace.equals("root")) {
            namespace = context.getNamespace();
         }
         if (namespace.equals("root") && !context.getUser().isAuthenticated()) {
            throw new ParseError(57);
         }
         // The owner always comes from the context's default owner, not from the element.
         context.getCatalog().addSubscriptionStatus(new SubscriptionStatus(
               new ObjectUri((String) attributes.get("id"), namespace, context.getDefaultOwner())));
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
