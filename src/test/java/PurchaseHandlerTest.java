/*
 * Drives PurchaseHandler through DeliveryHandlerTest.parse, which returns -1 after a parse that is
 * accepted and otherwise a fault code. The Purchase fields are checked directly. The option put
 * into the provider registry and the subscription statuses are compared by serialized bytes with
 * objects built by hand in namespace shop with owner me.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PurchaseHandlerTest {

   @BeforeClass
   public static void host() throws Exception {
      Emulator.start();
   }

   @Test
   public void answerFillsPurchase() {
      Purchase p = new Purchase();
      // The status with an empty subcriptionId adds no entry. The one with a/s3 yields the id s3
      // with 5 credits, as the expected list shows.
      assertEquals(-1, DeliveryHandlerTest.parse(new PurchaseHandler(DeliveryHandlerTest.context(p,
            "shop")), "<purchase transactionId='77'><purchaseOption id='po1' checksum='k'>"
            + "<price priceText='1 EUR'/><paymentMethod id='m1' type='SMS'><name key='sms'/></paymentMethod>"
            + "<paymentMethod id='m2' type='uri'><name>Web</name></paymentMethod><subscription id='s1'/>"
            + "</purchaseOption><information><message>Hi</message><message>Bye</message></information>"
            + "<processed status='unpaid'/><payment amount='1'/><subscription id='s2'/>"
            + "<subscriptionStatus subcriptionId=''/>"
            + "<subscriptionStatus subcriptionId='a/s3' credits='5'/></purchase>"));
      assertEquals("77", p.getTransactionId());
      assertEquals("[Hi, Bye]", p.getMessages().toString());
      assertEquals("unpaid", p.getStatus());
      assertEquals("1", p.getPayment().get("amount"));
      PurchaseOption o = new PurchaseOption("po1", "shop");
      o.setOwner("me");
      o.setChecksum("k");
      o.setPriceText("1 EUR");
      // The SMS method with name key sms is expected as type 0 with the text Strings.get(401). The
      // uri method is expected as type 4, keeping its literal name Web.
      o.addPaymentMethod(method("m1", 0, Strings.get(401)));
      o.addPaymentMethod(method("m2", 4, "Web"));
      o.addSubscription(new ObjectUri("s1", "shop", null));
      // The handler stores the parsed option in the provider registry under its URI, and the
      // stored option must serialize identically to the hand-built one.
      assertArrayEquals(DeliveryHandlerTest.bytes(o),
            DeliveryHandlerTest.bytes(ObjectRegistry.getProviderRegistry().lookup(o.getUri())));
      SubscriptionStatus s = new SubscriptionStatus(new ObjectUri("s3", "shop", "me"));
      s.setCredits("5");
      assertArrayEquals(DeliveryHandlerTest.bytes(new SubscriptionStatus(new ObjectUri("s2", "shop",
            "me"))), DeliveryHandlerTest.bytes(p.getSubscriptionStatuses().elementAt(0)));
      assertArrayEquals(DeliveryHandlerTest.bytes(s),
            DeliveryHandlerTest.bytes(p.getSubscriptionStatuses().elementAt(1)));
   }

   private static PaymentMethod method(String id, int type, String name) {
      PaymentMethod m = new PaymentMethod();
      m.setId(id);
      m.setType(type);
      m.setName(name);
      return m;
   }

   @Test
   public void delegateFaultEndsTheParse() {
      // The same subscription element under the root context makes the parse end with fault code
      // 57.
      assertEquals(57, DeliveryHandlerTest.parse(new PurchaseHandler(DeliveryHandlerTest.context(
            new Purchase(), "root")), "<purchase><subscription id='s'/></purchase>"));
   }
}
