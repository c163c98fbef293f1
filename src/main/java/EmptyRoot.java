/** The root of a search over several roots, which has no catalogue element of its own. */
public final class EmptyRoot {

   /** The reference the results of a multi-root search are kept under. */
   public static final ObjectUri URI = new ObjectUri("all", "search", null);

   private EmptyRoot() {
   }
}
