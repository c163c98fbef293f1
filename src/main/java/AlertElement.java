/** An alert object of the catalogue. */
public class AlertElement extends RootElement {

   /** Creates the element. */
   public AlertElement(String id, String namespace) {
      super(id, namespace);
   }

   public short getTypeId() {
      return 18;
   }
}
