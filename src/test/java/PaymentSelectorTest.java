/*
 * Drives PaymentSelector through account lists, payment methods and confirmations on the emulator
 * host, with the store server answering each submission. The helpers build PaymentMethods,
 * PurchaseOptions and OfferElements and register them in ObjectRegistry, so that the selector can
 * resolve the uris an AccountElement holds. Before each test, any alert left current is closed, so
 * each test starts from a non-alert screen. The tests read results from the alert or list that is
 * current after each step.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PaymentSelectorTest {

   /**
    * The alert text that each completed submission shows in these tests.
    */
   private static final String UNPAID = "Not paid: billing is not available";

   @BeforeClass
   public static void startHost() throws Exception {
      Emulator.start();
      Emulator.store();
   }

   @Before
   public void dropAlert() {
      if (current() instanceof Alert) {
         DisplayManager.getInstance().close(current());
      }
   }

   private static Displayable current() {
      return DisplayManager.getInstance().getCurrent();
   }

   /**
    * Fails with a ClassCastException when the current screen is not an Alert.
    */
   private static String shown() {
      return ((Alert) current()).getString();
   }

   private static void choose(int index) {
      List list = (List) current();
      list.setSelectedIndex(index, true);
      Emulator.command(StandardCommands.SELECT, list);
   }

   /**
    * value is used as both id and name; kind becomes the method's type.
    */
   private static PaymentMethod option(String value, int kind) {
      PaymentMethod m = new PaymentMethod();
      m.setId(value);
      m.setType(kind);
      m.setName(value);
      return m;
   }

   /**
    * Registers the provider under its uri so that an account's provider uri can be resolved.
    */
   private static PurchaseOption provider(String id, PaymentMethod... options) {
      PurchaseOption p = new PurchaseOption(id, "ns");
      for (PaymentMethod m : options) {
         p.addPaymentMethod(m);
      }
      ObjectRegistry.getProviderRegistry().put(p.getUri(), p);
      return p;
   }

   /**
    * Items get ids id0 to id(items-1); for example offer("f6", 3) gives f60, f61 and f62.
    */
   private static OfferElement offer(String id, int items) {
      OfferElement o = new OfferElement(id, "ns");
      for (int i = 0; i < items; i++) {
         TicketElement t = new TicketElement();
         t.setId(id + i);
         o.addItem(t);
      }
      ObjectRegistry.getOfferRegistry().put(o.getUri(), o);
      return o;
   }

   /**
    * A null offer or provider leaves that reference unset on the account.
    */
   private static AccountElement account(String id, OfferElement offer, PurchaseOption provider) {
      AccountElement a = new AccountElement(id, "ns");
      a.setName("Account " + id);
      if (provider != null) {
         a.addProviderUri(provider.getUri());
      }
      if (offer != null) {
         a.setOfferUri(offer.getUri());
      }
      return a;
   }

   private static PaymentSelector selector(String itemId, AccountElement... accounts) {
      RootElement item = new RootElement(itemId, "ns");
      item.setName("Song " + itemId);
      return new PaymentSelector(item, new Vector(Arrays.asList(accounts)), "Buy", null);
   }

   @Test
   public void accountListThenOptionsThenStoreAnswer() {
      PurchaseOption p = provider("p1", option("sms", 1), option("card", 1));
      // Two accounts give a list of account names. Choosing a1 lists its two methods, and choosing
      // card submits.
      selector("i1", account("a1", null, p), account("a2", null, provider("p2"))).start();
      List methods = (List) current();
      assertEquals(2, methods.size());
      assertEquals("Account a2", methods.getString(1));
      choose(0);
      List options = (List) current();
      assertEquals(2, options.size());
      assertEquals("card", options.getString(1));
      choose(1);
      assertEquals(UNPAID, shown());
      // After a submission from the list, the session stays active.
      assertTrue(Session.isActive());
   }

   @Test
   public void backClosesTheList() {
      selector("i2", account("a3", null, null), account("a4", null, null)).start();
      Displayable list = current();
      Emulator.command(StandardCommands.BACK, list);
      // BACK on the account list takes it off screen.
      assertNotSame(list, current());
   }

   @Test
   public void oneOptionSubmitsAtOnceAndStatusIsNotConfirmed() {
      PaymentSelector s = selector("i3", account("a5", null, provider("p5", option("o5", 1))));
      s.start();
      // With a single method, the selector submits at once without a list. showStatus then shows
      // string 283 and ends the session.
      assertEquals(UNPAID, shown());
      s.showStatus();
      assertEquals(Strings.get(283), shown());
      assertFalse(Session.isActive());
   }

   @Test
   public void noOptionsAndSeveralItemsAskConfirmation() {
      PaymentSelector s = selector("i4", account("a6", offer("f6", 3), provider("p6")));
      s.start();
      Alert confirm = (Alert) current();
      // A provider without methods and an offer of three items ask for confirmation with string
      // 109, filled with the item name and the count 3. OK then submits, and the status afterwards
      // is string 165.
      assertEquals(Strings.format(109, new String[] {"Song i4", "3"}), confirm.getString());
      Emulator.command(StandardCommands.OK, confirm);
      assertEquals(UNPAID, shown());
      s.showStatus();
      assertEquals(Strings.get(165), shown());
   }

   @Test
   public void noOptionsAndOneItemOfferOk() {
      selector("i5", account("a7", offer("f7", 1), provider("p7"))).start();
      List options = (List) current();
      // With one offer item, an empty options list is shown, and OK on it submits.
      assertEquals(0, options.size());
      Emulator.command(StandardCommands.OK, options);
      assertEquals(UNPAID, shown());
   }

   @Test
   public void noProvidersOrNoAccountsShow146() {
      selector("i6", account("a8", null, null)).start();
      // String 146 appears for an account without a provider, for no accounts, and for
      // setOption(null).
      assertEquals(Strings.get(146), shown());
      dropAlert();
      selector("i6").start();
      assertEquals(Strings.get(146), shown());
      dropAlert();
      selector("i6", account("a8", null, null)).setOption(null);
      assertEquals(Strings.get(146), shown());
   }

   @Test
   public void uriAccessWithoutRelationIsAnError() {
      UriAccess access = new UriAccess("u9", "ns");
      access.addAccess(new MimeUri("http://pay.example/u9", "text/html"));
      ObjectRegistry.getUriRegistry().put(access.getUri(), access);
      OfferElement offer = offer("f9", 1);
      offer.setUriRef(access.getUri());
      selector("i9", account("a9", offer, provider("p9"))).start();
      // When the offer refers to a UriAccess and the item has no relation, the access uri is shown
      // as an ERROR alert.
      assertEquals("http://pay.example/u9", shown());
      assertSame(AlertType.ERROR, ((Alert) current()).getType());
   }

   @Test
   public void kindZeroWithRelationIsVerifiedFirst() {
      RelationElement relation = new RelationElement();
      ResolverService.addRelation("i10", relation);
      // The relation is registered for i10, and Verifier rejects it. Even so, a purchase with a
      // kind 0 method still reaches submission.
      assertFalse(new Verifier(new RootElement("i10", "ns"), null, "Buy").verify(relation));
      selector("i10", account("a10", null, provider("p10", option("o10", 0)))).start();
      assertEquals(UNPAID, shown());
   }
}
