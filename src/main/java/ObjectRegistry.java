/*
 * The registries the program shares: offers, URI accesses, downloads and purchase options
 * (providers) by key, the catalogue elements and search results by ObjectUri, and the object types
 * by type key.
 */

/** A registry of catalogue objects, and the shared registries of the program. */
public final class ObjectRegistry extends Registry {

   private static final int CAPACITY = 64;

   private static final ObjectRegistry offers = new ObjectRegistry("offers");

   private static final ObjectRegistry uris = new ObjectRegistry("uris");

   private static final ObjectRegistry downloads = new ObjectRegistry("downloads");

   private static final ObjectRegistry providers = new ObjectRegistry("providers");

   private static final ObjectRegistry elements = new ObjectRegistry("elements");

   private static final ObjectRegistry results = new ObjectRegistry("results");

   private static final ObjectRegistry types = new ObjectRegistry("types");

   private ObjectRegistry(final String name) {
      super(CAPACITY, name);
   }

   /** @return Offers by ObjectUri. */
   public static Registry getOfferRegistry() {
      return offers;
   }

   /** @return URI accesses by ObjectUri. */
   public static Registry getUriRegistry() {
      return uris;
   }

   /** @return Downloads by id. */
   public static Registry getDownloads() {
      return downloads;
   }

   /** @return Purchase options by ObjectUri. */
   public static Registry getProviderRegistry() {
      return providers;
   }

   /** @return Catalogue elements by ObjectUri. */
   public static ObjectRegistry getElements() {
      return elements;
   }

   /** @return Search results by ObjectUri. */
   public static ObjectRegistry getResults() {
      return results;
   }

   /** @return Object types by type key. */
   public static ObjectRegistry getTypes() {
      return types;
   }

   /**
    * Gets an element of this table.
    * 
    * @param uri The element's URI.
    * @return The element or null.
    */
   public ParagraphElement getElement(final ObjectUri uri) {
      return (ParagraphElement) lookup(uri);
   }

   /**
    * Gets a type of this table.
    * 
    * @param key The type key.
    * @return The type or null.
    */
   public synchronized ObjectType getType(final Object key) {
      return key == null ? null : (ObjectType) entries.get(key);
   }
}
