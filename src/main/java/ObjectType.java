/** A type of catalogue objects, registered by its key in ObjectRegistry.getTypes(). */
public final class ObjectType {

   private final String name;

   /** @param name The name shown for the type. */
   public ObjectType(final String name) {
      this.name = name;
   }

   /** @return The name shown for the type. */
   public String getName() {
      return name;
   }
}
