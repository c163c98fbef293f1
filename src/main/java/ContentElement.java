/** A content object of the catalogue. */
public class ContentElement extends RootElement {

   /** Creates the element. */
   public ContentElement(String id, String namespace) {
      super(id, namespace);
   }

   public short getTypeId() {
      return 2;
   }
}
