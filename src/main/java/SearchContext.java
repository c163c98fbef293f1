/*
 * Where a search puts what it finds: a root element in a table (the results registry), with each
 * result added to the table and under the root. Each search clears the root first.
 */
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/** The root and table of a search's results. */
public final class SearchContext {

   /** The screen shown while a search runs. */
   public static final Displayable SCREEN = new Form(Strings.get(302));

   private final ObjectUri rootUri;

   private final ObjectRegistry table;

   /**
    * Creates a context.
    * 
    * @param rootUri The root of the search.
    * @param table The table of the results.
    * @param mode The search mode (1: by name).
    */
   public SearchContext(final ObjectUri rootUri, final ObjectRegistry table, final short mode) {
      this.rootUri = rootUri;
      this.table = table;
   }

   /** Puts a new root in the table, dropping the results of an earlier search. */
   public void clear() {
      table.put(rootUri, new ParagraphElement(rootUri.getId(), rootUri.getNamespace()));
   }

   /** @return The root's element in the table, made and put when absent. */
   public ParagraphElement getRootElement() {
      synchronized (table) {
         ParagraphElement root = table.getElement(rootUri);
         if (root == null) {
            root = new ParagraphElement(rootUri.getId(), rootUri.getNamespace());
            table.put(rootUri, root);
         }
         return root;
      }
   }

   /** @param result A result to put in the table under the root. */
   public void add(final ParagraphElement result) {
      table.put(result.getUri(), result);
      getRootElement().addChild(result.getUri());
   }

   /** @return The results under the root, as ParagraphElements. */
   public Vector getResults() {
      return getRootElement().getDescendants(table);
   }
}
