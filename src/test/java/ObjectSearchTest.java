/*
 * Tests the ObjectSearch form and its outcomes against the store server. Class setup registers two
 * object types and one root ParagraphElement for each of the namespaces games and music. Before
 * each test a mode-2 search over both roots puts its form on screen, and after each test the
 * current screen and the form are closed. The helpers read the current Alert text or List rows and
 * poll for an expected text. The OK helper presses OK while holding the lock of
 * ObjectRegistry.getResults().
 */
import static org.junit.Assert.*;

import java.util.Vector;
import javax.microedition.lcdui.*;
import org.junit.*;

public class ObjectSearchTest {

   ObjectSearch search;
   Form form;

   @BeforeClass
   public static void start() throws Exception {
      Emulator.start();
      Emulator.store();
      ObjectRegistry.getTypes().put("game", new ObjectType("Games"));
      ObjectRegistry.getTypes().put("song", new ObjectType("Songs"));
      root("games", "game");
      root("music", "song");
   }

   /**
    * Registers, under its uri, a root whose type key is one of the types registered above.
    */
   static void root(String namespace, String type) {
      ParagraphElement root = new ParagraphElement("root", namespace);
      root.setTypeKey(type);
      ObjectRegistry.getElements().put(root.getUri(), root);
   }

   @Before
   public void open() {
      Vector roots = new Vector();
      roots.addElement(new ObjectUri("root", "games", null));
      roots.addElement(new ObjectUri("root", "music", null));
      // The second argument is the mode byte: mode 2 adds a first "all" entry to the type group.
      search = new ObjectSearch(roots, (byte) 2, null, false, null);
      search.showSearchForm();
      form = (Form) DisplayManager.getInstance().getCurrent();
   }

   @After
   public void close() {
      // Closes the result or alert screen first, then the form below it.
      DisplayManager.getInstance().close(DisplayManager.getInstance().getCurrent());
      DisplayManager.getInstance().close(form);
   }

   /** Alert text or list rows shown. */
   static String shown() {
      Displayable d = DisplayManager.getInstance().getCurrent();
      if (d instanceof Alert) return ((Alert) d).getString();
      if (!(d instanceof List)) return null;
      String rows = "";
      // Each row is followed by ";", so two rows A and B give "A;B;".
      for (int i = 0; i < ((List) d).size(); i++) rows += ((List) d).getString(i) + ";";
      return rows;
   }

   static void await(String text) throws InterruptedException {
      // Tries up to 500 times at 20 ms, about ten seconds, before the final assert.
      for (int i = 0; i < 500 && !text.equals(shown()); i++) Thread.sleep(20);
      assertEquals(text, shown());
   }

   /** OK with a text; the held results table keeps a started search from ending meanwhile. */
   String ok(String text, boolean cancel) {
      ((TextField) form.get(0)).setString(text);
      synchronized (ObjectRegistry.getResults()) {
         search.commandAction(StandardCommands.OK, form);
         String shown = shown();
         if (cancel) search.commandAction(StandardCommands.CANCEL, DisplayManager.getInstance().getCurrent());
         return shown;
      }
   }

   @Test
   public void searchListsMatches() throws Exception {
      ChoiceGroup types = (ChoiceGroup) form.get(1);
      // Entry string 304 comes first, then one entry per registered type, and all three start
      // selected.
      assertEquals(3, types.size());
      assertEquals(Strings.get(304) + "GamesSongs", types.getString(0) + types.getString(1) + types.getString(2));
      assertTrue(types.isSelected(0) && types.isSelected(1) && types.isSelected(2));
      // Right after OK the screen shows string 302; the results list later shows the two matching
      // titles.
      assertEquals(Strings.get(302), ok("space", false));
      await("Space Race;Space Oddity;");
   }

   @Test
   public void formAnswers() throws Exception {
      // A blank text is refused with the alert for string 308.
      assertEquals(Strings.get(308), ok(" ", false));
      // Dismissed as the platform does, the message is gone: the form is on screen again.
      Alert told = AlertMessage.current();
      while (!told.isShown()) Thread.sleep(5);
      Emulator.command(Alert.DISMISS_COMMAND, told);
      while (!form.isShown()) Thread.sleep(5);
      assertSame(form, DisplayManager.getInstance().getCurrent());
      // Mode 1 has no "all" entry: choosing the first type keeps it chosen.
      Vector roots = new Vector();
      roots.addElement(new ObjectUri("root", "games", null));
      roots.addElement(new ObjectUri("root", "music", null));
      ObjectSearch one = new ObjectSearch(roots, (byte) 1, null, false, null);
      one.showSearchForm();
      Form oneForm = (Form) DisplayManager.getInstance().getCurrent();
      ChoiceGroup pick = (ChoiceGroup) oneForm.get(1);
      pick.setSelectedIndex(0, true);
      pick.notifyStateChanged();
      assertEquals(0, pick.getSelectedIndex());
      DisplayManager.getInstance().close(oneForm);
      ChoiceGroup types = (ChoiceGroup) form.get(1);
      for (int i = 0; i < types.size(); i++) types.setSelectedIndex(i, false);
      // With no type selected, OK gives the alert for string 309.
      assertEquals(Strings.get(309), ok("space", false));
      Vector untyped = new Vector();
      untyped.addElement(new ObjectUri("x", "none", null));
      new ObjectSearch(untyped, (byte) 2, null, false, null).showSearchForm();
      // A root whose element was never registered gives the alert for string 131.
      assertEquals(Strings.get(131), shown());
   }

   @Test
   public void searchOutcomes() throws Exception {
      ok("nothing", false);
      // A text with no match ends with string 315, and cancelling a running search shows string
      // 307.
      await(Strings.get(315));
      ok("space", true);
      await(Strings.get(307));
      // Three open requests are the most ConnectionManager allows: the search cannot reach the store.
      HttpRequest[] busy = { new HttpRequest("x"), new HttpRequest("y"), new HttpRequest("z") };
      try {
         // Registering three requests takes every connection ConnectionManager allows, so the
         // search ends with string 303.
         for (HttpRequest r : busy) ConnectionManager.getInstance().register(r);
         ok("space", false);
         await(Strings.get(303));
      } finally {
         // The requests are unregistered in finally so that later tests can connect.
         for (HttpRequest r : busy) ConnectionManager.getInstance().unregister(r);
      }
   }
}
