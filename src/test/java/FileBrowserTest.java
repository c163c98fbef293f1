/*
 * Drives a FileBrowser on the emulator host. It lists a relation's files and turns PLAY and VIEW
 * into platform requests for file URLs. A pending download row picks its file from a dialog, and
 * BACK ends the browser's worker thread. A second test checks the command Lookup.find picks for
 * each file extension. Reflection reads private fields of the lcdui List and of the browser,
 * because the selected command and the worker thread have no accessors. Emulator.start runs once
 * before the tests.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileBrowserTest {

   @BeforeClass
   public static void startHost() throws Exception {
      Emulator.start();
   }

   /**
    * getDeclaredField only finds fields declared on type itself, so the caller must name the
    * declaring class, for example List for selCommand.
    */
   private static Object field(Class<?> type, Object owner, String name) throws Exception {
      Field f = type.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
   }

   /**
    * The selected command can change some time after setSelectedIndex, so this polls every 20 ms
    * for up to 5 seconds before asserting.
    */
   private static void select(FileBrowser browser, int row, Command expected) throws Exception {
      browser.setSelectedIndex(row, true);
      long end = System.currentTimeMillis() + 5000;
      while (field(List.class, browser, "selCommand") != expected && System.currentTimeMillis() < end) {
         Thread.sleep(20);
      }
      assertSame(expected, field(List.class, browser, "selCommand"));
   }

   /**
    * Returns the first row whose text equals text exactly; otherwise the test fails.
    */
   private static int row(List list, String text) {
      for (int i = 0; i < list.size(); i++) {
         if (list.getString(i).equals(text)) {
            return i;
         }
      }
      throw new AssertionError("no row " + text);
   }

   private static TicketElement ticket(String id) {
      TicketElement t = new TicketElement();
      t.setId(id);
      return t;
   }

   @Test
   public void listsOpensAndFillsTheDownloadRow() throws Exception {
      TicketElement song = ticket("fb-song"), pending = ticket("fb-pending");
      OfferElement offer = new OfferElement("fb-offer", "ns");
      offer.addItem(song);
      offer.addItem(pending);
      ObjectRegistry.getOfferRegistry().put(offer.getUri(), offer);
      // The pending ticket has no relation value; its Download offers one file, with a backslash
      // path.
      Download download = new Download("fb-pending", "ns");
      download.addFile(new MimeUri("dl\\clip.3gp", "video/3gpp"));
      ObjectRegistry.getDownloads().put("fb-pending", download);
      AccountElement account = new AccountElement("fb-account", "ns");
      account.setOfferUri(offer.getUri());
      RelationElement relation = new RelationElement();
      relation.setAccount(account);
      // Only three rows are expected: song.mp3, cat.png and the pending row. a.xyz, an extension
      // that Lookup.find maps to null below, is not listed.
      relation.setValue(song, "music\\song.mp3");
      relation.setValue(ticket("fb-cat"), "pics\\cat.png");
      relation.setValue(ticket("fb-note"), "notes\\a.xyz");

      FileBrowser browser = new FileBrowser(relation);
      DisplayManager.getInstance().show(browser);
      assertEquals(Strings.get(77), browser.getTitle());
      assertEquals(3, browser.size());
      // The pending row shows string 110 cut to 15 characters. Its index is taken now, because its
      // text changes once a file is chosen.
      int pendingRow = row(browser, Encoding.truncate(Strings.get(110), 15));
      select(browser, row(browser, "song.mp3"), StandardCommands.PLAY);
      Emulator.command(StandardCommands.PLAY, browser);
      select(browser, row(browser, "cat.png"), StandardCommands.VIEW);
      Emulator.command(StandardCommands.VIEW, browser);
      assertTrue(Emulator.platformRequests.contains("file:///music/song.mp3"));
      assertTrue(Emulator.platformRequests.contains("file:///pics/cat.png"));

      select(browser, pendingRow, StandardCommands.SELECT);
      Emulator.command(StandardCommands.SELECT, browser);
      List dialog = (List) DisplayManager.getInstance().getCurrent();
      // BACK in the first dialog returns to the browser without choosing anything, so the second
      // SELECT opens the dialog again.
      Emulator.command(StandardCommands.BACK, dialog);
      assertSame(browser, DisplayManager.getInstance().getCurrent());
      Emulator.command(StandardCommands.SELECT, browser);
      dialog = (List) DisplayManager.getInstance().getCurrent();
      // The dialog lists the Download's file paths unchanged.
      assertEquals("dl\\clip.3gp", dialog.getString(0));
      dialog.setSelectedIndex(0, true);
      Emulator.command(StandardCommands.SELECT, dialog);
      assertSame(browser, DisplayManager.getInstance().getCurrent());
      // After the choice, the row shows the base name and the relation stores the full path under
      // the ticket id.
      assertEquals("clip.3gp", browser.getString(pendingRow));
      assertEquals("dl\\clip.3gp", relation.getValue("fb-pending"));

      // The worker is read before BACK, so the test can check that it ends within 5 seconds.
      Thread watcher = (Thread) field(FileBrowser.class, browser, "worker");
      Emulator.command(StandardCommands.BACK, browser);
      watcher.join(5000);
      assertFalse(watcher.isAlive());
   }

   @Test
   public void lookupByExtensionInAnyCase() {
      // Extensions match in any letter case; an unknown extension or none at all gives null.
      String[] names = {"a.JPEG", "b.Mp3", "c.jar", "d.html", "e.xyz", "noext"};
      Command[] commands = {StandardCommands.VIEW, StandardCommands.PLAY, StandardCommands.RUN,
            StandardCommands.OPEN, null, null};
      for (int i = 0; i < names.length; i++) {
         TicketElement t = new TicketElement();
         t.setName(names[i]);
         assertSame(names[i], commands[i], Lookup.find(t));
      }
   }
}
