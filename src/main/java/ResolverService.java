import java.util.Hashtable;

/** The user's relations (what was bought and where its files are) by item id. */
public final class ResolverService {

   private static final Hashtable relations = new Hashtable();

   private ResolverService() {
   }

   /** Gets the user's relation for an item, or null. */
   public static RelationElement findRelation(final String itemId) {
      return itemId == null ? null : (RelationElement) relations.get(itemId);
   }

   /** Registers the user's relation for an item. */
   public static void addRelation(final String itemId, final RelationElement relation) {
      relations.put(itemId, relation);
   }
}
