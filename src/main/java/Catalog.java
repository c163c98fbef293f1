import java.util.Hashtable;
import java.util.Vector;

/**
 * Receives what the catalogue documents describe: downloads, URI accesses and purchase options go
 * into the shared registries, the rest is kept here.
 */
public class Catalog {

   private final Vector tagSets = new Vector(), locations = new Vector(), statuses = new Vector();

   private final Hashtable contentInfo = new Hashtable();

   /** @param download Put into the downloads by its id. */
   public void addDownload(final Download download) {
      ObjectRegistry.getDownloads().put(download.getId(), download);
   }

   /** @param access Put into the URI registry by its URI. */
   public void addUriAccess(final UriAccess access) {
      ObjectRegistry.getUriRegistry().put(access.getUri(), access);
   }

   /** @param option Put into the provider registry by its URI. */
   public void addPurchaseOption(final PurchaseOption option) {
      ObjectRegistry.getProviderRegistry().put(option.getUri(), option);
   }

   /** @param tagSet A tag set to keep. */
   public void addTagSet(final TagSet tagSet) {
      tagSets.addElement(tagSet);
   }

   /** @param location A location to keep. */
   public void addLocation(final Location location) {
      locations.addElement(location);
   }

   /** @param status A subscription status to keep. */
   public void addSubscriptionStatus(final SubscriptionStatus status) {
      statuses.addElement(status);
   }

   /** @return The tag sets. */
   public Vector getTagSets() {
      return tagSets;
   }

   /** @return The locations. */
   public Vector getLocations() {
      return locations;
   }

   /** @return The subscription statuses. */
   public Vector getSubscriptionStatuses() {
      return statuses;
   }

   /** @return The content info: its attributes and its children's texts by name. */
   public Hashtable getContentInfo() {
      return contentInfo;
   }
}
