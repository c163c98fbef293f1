import java.util.Enumeration;
import java.util.Hashtable;

/** Records a contentInfo element: its attributes and its children's texts by name. */
public final class ContentInfoHandler implements TagHandler {

   private final Hashtable info;

   /** @param context Its catalogue receives the content info. */
   public ContentInfoHandler(final ServiceContext context) {
      info = context.getCatalog().getContentInfo();
   }

   public void startElement(final String name, final int depth, final Hashtable attributes,
         final String text) {
      if (name.equals("contentInfo")) {
         for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
            final Object key = e.nextElement();
            info.put(key, attributes.get(key));
         }
      } else if (text.length() > 0) {
         info.put(name, text);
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
