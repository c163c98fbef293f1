/*
 * A page of search results: a list of the names of the results under the search context's root,
 * from a first index on. BACK closes it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** Shows the results of a search. */
public final class ResultPage implements CommandListener {

   private final SearchContext context;

   private final ResultFilter filter;

   private final int first;

   private List list;

   /**
    * Creates a page.
    * 
    * @param context The search whose results are shown.
    * @param filter The filter of the results.
    * @param kind Kind of the page (1: search results).
    * @param first Index of the first result shown.
    * @param view View of the page (1: names).
    */
   public ResultPage(final SearchContext context, final ResultFilter filter, final short kind,
         final int first, final short view) {
      this.context = context;
      this.filter = filter;
      this.first = first;
   }

   /** @return The list of the results' names, made on the first call. */
   public Displayable getDisplayable() {
      if (list == null) {
         list = new List(Strings.get(310), List.IMPLICIT);
         final Vector results = context.getResults();
         for (int i = first; i < results.size(); i++) {
            final ParagraphElement result = (ParagraphElement) results.elementAt(i);
            list.append(result.getName() != null ? result.getName() : result.getId(), null);
         }
         list.addCommand(StandardCommands.BACK);
         list.setCommandListener(this);
      }
      return list;
   }

   public void commandAction(final Command command, final Displayable d) {
      if (command == StandardCommands.BACK) {
         DisplayManager.getInstance().close(d);
      }
   }
}
