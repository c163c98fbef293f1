import java.io.IOException;
import java.util.Vector;

/** Asks the store whether an item's relation is already paid for. */
public final class Verifier {

   private final RootElement item;

   /** Told of a paid relation when it is a TaskListener. */
   private final Object listener;

   private final String title;

   /**
    * Creates a verifier.
    * 
    * @param item The item.
    * @param listener Told of a paid relation when a TaskListener, or null.
    * @param title Title of the message shown when paid, or null.
    */
   public Verifier(final RootElement item, final Object listener, final String title) {
      this.item = item;
      this.listener = listener;
      this.title = title;
   }

   /**
    * Asks the store whether the relation is paid for; when it is, says so.
    * 
    * @param relation The user's relation for the item.
    * @return True only if the store answers paid="true".
    */
   public boolean verify(final RelationElement relation) {
      byte[] answer;
      try {
         answer = relation == null ? null : Session.fetch("verify?item=" + Encoder.encode(item.getId()));
      } catch (IOException e) {
         answer = null;
      }
      if (answer == null || new String(answer).indexOf("paid=\"true\"") < 0) {
         return false;
      }
      Session.inform(title, Strings.get(165));
      if (listener instanceof TaskListener) {
         final Vector results = new Vector();
         results.addElement(relation);
         ((TaskListener) listener).onComplete(null, results);
      }
      return true;
   }
}
