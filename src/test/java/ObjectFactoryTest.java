/*
 * Checks ObjectFactory.createObject against a table of the type ids it is expected to know. Each
 * id must give an instance of exactly the listed class, and that instance's getTypeId must return
 * the same id. An id missing from the table, such as 10, must throw IllegalArgumentException.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ObjectFactoryTest {

   @BeforeClass
   public static void host() throws Exception {
      Emulator.start();
   }

   @Test
   public void createsTheClassOfEachIdWhichAnswersThatId() {
      Object[][] table = {{0, RootElement.class}, {1, ProductElement.class}, {2, ContentElement.class},
            {3, ServiceRecord.class}, {4, ObjectUri.class}, {5, AccountElement.class}, {6, MimeUri.class},
            {7, MessageText.class}, {8, TextValue.class}, {9, TagSet.class}, {16, Tag.class},
            {17, Location.class}, {18, AlertElement.class}, {4097, OfferElement.class},
            {4098, Download.class}, {4099, TicketElement.class}, {4100, UriAccess.class},
            {4101, PurchaseOption.class}, {4102, PaymentMethod.class}, {4103, RelationElement.class},
            {8194, DateElement.class}, {8195, Bundle.class}, {8196, ResourceElement.class},
            {8197, ChargeElement.class}, {8198, SubscriptionStatus.class}, {12288, ParagraphElement.class},
            {12289, ItemElement.class}, {20480, ListElement.class}, {20481, MapElement.class},
            {20482, ChoiceElement.class}, {20483, SegmentElement.class}, {24576, LoginElement.class},
            {24577, ConnectionElement.class}, {24578, RightsElement.class}, {24579, NoteElement.class}};
      // The count check fails if a row is dropped from or added to the table.
      assertEquals(35, table.length);
      for (Object[] row : table) {
         // The ids are boxed as Integer and narrowed to short here; the largest, 24579, fits below
         // the short limit of 32767.
         short id = ((Integer) row[0]).shortValue();
         Persistable object = new ObjectFactory().createObject(id);
         assertEquals(row[1], object.getClass());
         assertEquals(id, object.getTypeId());
      }
   }

   @Test(expected = IllegalArgumentException.class)
   public void rejectsAnUnknownId() {
      // 10 lies in the gap between ids 9 and 16.
      new ObjectFactory().createObject((short) 10);
   }
}
