/** What the document handlers work in: the catalogue, namespace, user and default owner. */
public final class ServiceContext {

   private final Catalog catalog;

   private final String namespace, defaultOwner;

   private final LoginElement user;

   /**
    * @param catalog Receives what is parsed.
    * @param namespace The namespace of the document.
    * @param user The user.
    * @param defaultOwner Owner of the objects that name none.
    */
   public ServiceContext(final Catalog catalog, final String namespace, final LoginElement user,
         final String defaultOwner) {
      this.catalog = catalog;
      this.namespace = namespace;
      this.user = user;
      this.defaultOwner = defaultOwner;
   }

   /** @return The catalogue. */
   public Catalog getCatalog() {
      return catalog;
   }

   /** @return The namespace. */
   public String getNamespace() {
      return namespace;
   }

   /** @return The user. */
   public LoginElement getUser() {
      return user;
   }

   /** @return The default owner. */
   public String getDefaultOwner() {
      return defaultOwner;
   }
}
