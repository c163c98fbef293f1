/** A chargeable item, paid without a relation check. */
public class ChargeElement extends RootElement {

   /** Creates the element. */
   public ChargeElement(String id, String namespace) {
      super(id, namespace);
   }

   public short getTypeId() {
      return 8197;
   }
}
