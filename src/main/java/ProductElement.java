/** A product of the catalogue. */
public class ProductElement extends RootElement {

   /** Creates the element. */
   public ProductElement(String id, String namespace) {
      super(id, namespace);
   }

   public short getTypeId() {
      return 1;
   }
}
