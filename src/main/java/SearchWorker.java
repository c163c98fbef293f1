/*
 * Runs an object search: asks the store for each root's elements whose name holds the text, reads
 * the <element id namespace name type/> rows of each answer and adds them as ParagraphElements
 * under the root of the current search context, then tells the observer how it ended.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/** The thread of an object search. */
public final class SearchWorker extends Thread implements TagHandler {

   private final Vector roots;

   private final String text;

   private final SearchObserver observer;

   private volatile boolean cancelled = false;

   private SearchContext context;

   /**
    * Creates a search, started with start().
    * 
    * @param roots ObjectUris of the roots to search under.
    * @param text The search text, already encoded for a URL.
    * @param observer Told of the progress and the end.
    */
   public SearchWorker(final Vector roots, final String text, final SearchObserver observer) {
      this.roots = roots;
      this.text = text;
      this.observer = observer;
   }

   /** Stops the search; it ends with code 1. */
   public void cancel() {
      cancelled = true;
   }

   /** Searches each root, then reports 0 done, 1 cancelled or 3 store not reached. */
   public void run() {
      int code = 0;
      try {
         context = ObjectSearch.getCurrentContext();
         context.clear();
         final String base = ResourceElement.getString((short) 102) + "search?root=";
         long total = 0;
         for (int i = 0; i < roots.size() && !cancelled; i++) {
            final Connection connection = ConnectionManager.getInstance().open(
                  base + Encoder.encode(roots.elementAt(i).toString()) + "&text=" + text);
            if (connection == null) {
               code = 3;
               break;
            }
            final ByteArrayOutputStream answer = new ByteArrayOutputStream();
            InputStream in = null;
            try {
               in = connection.openStream(0);
               final byte[] buffer = new byte[512];
               for (int n; !cancelled && (n = in.read(buffer)) > 0;) {
                  answer.write(buffer, 0, n);
                  observer.updateProgress(n);
               }
            } finally {
               Streams.close(in);
               connection.close();
            }
            total += answer.size();
            observer.updateProgressTotal(total);
            if (!cancelled && SvgImage.parse(new InputStreamReader(new ByteArrayInputStream(
                  answer.toByteArray()), "UTF-8"), this, null) == null) {
               code = 3;
               break;
            }
         }
      } catch (Exception e) {
         code = 3;
      }
      observer.onSearchFinished(cancelled ? 1 : code);
   }

   /** Adds an element row of the answer as a result. */
   public void startElement(final String name, final int depth, final Hashtable attributes,
         final String body) {
      if ("element".equals(name)) {
         final ParagraphElement result = new ParagraphElement((String) attributes.get("id"),
               (String) attributes.get("namespace"));
         result.setName((String) attributes.get("name"));
         result.setTypeKey((String) attributes.get("type"));
         context.add(result);
      }
   }

   public void endElement(final String name, final int depth) {
   }

   public void reset() {
   }

   public void handleError(final ParseException e) throws ParseException {
      throw e;
   }
}
