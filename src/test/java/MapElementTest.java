/*
 * Tests how MapElement splits its choice conditions into ConditionPage screens and builds the
 * request URL from the chosen values. It also checks that a form with only an automatic condition
 * gets no page, that a missing image raises an alert, and that CANCEL interrupts image loading.
 * Images come from the store server that Emulator.store starts. The cancel test uses its own
 * HttpServer, which holds an image request open until the test releases it.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.*;
import org.junit.*;

public class MapElementTest {

   /**
    * The tests expect the server from Emulator.store to answer at this address.
    */
   static final String STORE = "http://localhost:18080/";

   @BeforeClass
   public static void start() throws Exception {
      Emulator.start();
      Emulator.store();
   }

   /** Conditions: automatic, one with an image that ends page 1, then two more. */
   static MapElement form(String image) {
      MapElement m = new MapElement(new ListElement(null, STORE + "form", "f", "1", false), "Pick");
      m.addCondition(new ChoiceElement("a", "1", "A", "automatic", null, null, false));
      m.addCondition(new ChoiceElement("b", "2", "B", null, image, "image/png", true));
      m.addCondition(new ChoiceElement("c", "3", "C", null, null, null, false));
      m.addCondition(new ChoiceElement("d", "4", "D", null, null, null, false));
      return m;
   }

   /**
    * Selects an entry in the page's first item, then calls notifyStateChanged as the platform
    * would, so the page's listener sees the change.
    */
   static ChoiceGroup choose(Form page, int index) {
      ChoiceGroup group = (ChoiceGroup) page.get(0);
      group.setSelectedIndex(index, true);
      group.notifyStateChanged();
      return group;
   }

   /**
    * getCommands is not public on the emulator's Displayable; it returns the added commands as a
    * Vector, which is checked for BACK.
    */
   static boolean hasBack(Displayable d) throws Exception {
      Method m = Displayable.class.getDeclaredMethod("getCommands");
      m.setAccessible(true);
      return ((Vector) m.invoke(d)).contains(StandardCommands.BACK);
   }

   /**
    * Returns the current alert's text, or null when the screen is not an alert.
    */
   static String shown() {
      Displayable d = DisplayManager.getInstance().getCurrent();
      return d instanceof Alert ? ((Alert) d).getString() : null;
   }

   @Test
   public void pagesAndRequest() throws Exception {
      MapElement m = form(STORE + "icon.png");
      ConditionPage first = (ConditionPage) m.nextPage();
      // icon.png was served, so no alert appears.
      assertNull(shown());
      ChoiceGroup group = choose(first, 1);
      assertEquals("Pick", first.getTitle());
      // Page 1 holds A and B, the image entry, in a group of size 2.
      assertEquals(2, group.size());
      assertEquals("B", group.getString(1));
      assertNotNull(group.getImage(1));
      // Page 1 has no BACK; page 2 has one, and previousPage shows page 1 again.
      assertFalse(hasBack(first));
      DisplayManager.getInstance().show(first);
      ConditionPage second = (ConditionPage) m.nextPage();
      DisplayManager.getInstance().show(second);
      assertEquals("C", choose(second, 0).getString(0));
      assertTrue(hasBack(second));
      m.previousPage();
      assertSame(first, DisplayManager.getInstance().getCurrent());
      // After stepping back, the request holds the list's f=1 and only page 1's choice b=2.
      assertEquals(STORE + "form?f=1&b=2", m.buildRequest().toString());
      m.cancel();
      // After cancel, cancel=true replaces the chosen values in the request.
      assertEquals(STORE + "form?f=1&cancel=true", m.buildRequest().toString());
      DisplayManager.getInstance().close(first);
   }

   @Test
   public void noPageWhenAutomaticAndAlertWhenImageMissing() {
      MapElement auto = new MapElement(new ListElement(null, STORE, "f", "1", true), "Pick");
      auto.addCondition(new ChoiceElement("a", "1", "A", "automatic", STORE + "icon.png", null, true));
      // With only an automatic condition, nextPage returns null and shows no page.
      assertNull(auto.nextPage());
      ConditionPage page = (ConditionPage) form(STORE + "missing.png").nextPage();
      // The image could not be loaded, so its slot is null and an alert with string 111 is
      // current.
      assertNull(((ChoiceGroup) page.get(0)).getImage(1));
      assertEquals(Strings.get(111), shown());
   }

   @Test
   public void cancelWhileLoading() throws Exception {
      // asked signals that the image request has arrived; answer holds back the 404 reply so
      // loading stays blocked while the test cancels.
      CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
      // Port 0 lets the system pick a free port.
      HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
      slow.createContext("/", x -> {
         asked.countDown();
         try {
            answer.await(10, TimeUnit.SECONDS);
         } catch (InterruptedException e) {
         }
         x.sendResponseHeaders(404, -1);
         x.close();
      });
      slow.start();
      try {
         MapElement m = form("http://localhost:" + slow.getAddress().getPort() + "/icon.png");
         // nextPage blocks while it loads the image, so it runs on its own thread.
         Thread load = new Thread(m::nextPage);
         load.start();
         assertTrue(asked.await(10, TimeUnit.SECONDS));
         Displayable progress = DisplayManager.getInstance().getCurrent();
         // While the image loads, a progress alert with string 118 is current.
         assertEquals(Strings.get(118), shown());
         m.commandAction(StandardCommands.CANCEL, progress);
         assertNotSame(progress, DisplayManager.getInstance().getCurrent());
         // CANCEL must remove both the progress alert and Loading.SCREEN.
         assertNotSame(Loading.SCREEN, DisplayManager.getInstance().getCurrent());
         answer.countDown();
         load.join(10000);
      } finally {
         // Counting down again in finally releases the server handler even when an assertion
         // failed first; an extra countDown at zero does nothing.
         answer.countDown();
         slow.stop(0);
      }
   }
}
