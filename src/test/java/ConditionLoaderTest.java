/*
 * Tests ConditionLoader and Bundle, with the test itself as the listener. Loaders run through
 * TaskManager.execute, and each result or failure reported to onComplete or onError is recorded in
 * events. Bundle icon callbacks add "fired" to the same list. Class setup starts the emulator and
 * its store and reads the base HTTP address from setting 102. Tests on Bundle poll, because icons
 * finish loading on other threads.
 */
import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;

/** ConditionLoader, and Bundle which loads icons with it. */
public class ConditionLoaderTest implements TaskListener, Callback {

   static String base;
   /**
    * Synchronized because callbacks may arrive from worker threads while the test thread reads the
    * list.
    */
   final List<Object> events = Collections.synchronizedList(new ArrayList<>());

   @BeforeClass
   public static void host() throws Exception {
      Emulator.start();
      Emulator.store();
      base = ResourceElement.getString((short) 102);
   }

   public void onStart(Task t) {
   }

   public void onComplete(Task t, Vector results) {
      events.add(((ConditionLoader) t).getData());
   }

   public void onError(Task t, Exception e) {
      events.add(e);
   }

   public void fire() {
      events.add("fired");
   }

   static void poll(BooleanSupplier done) throws InterruptedException {
      // Rechecks the condition every 5 ms and fails the test once 5000 ms pass without it holding.
      for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(5)) {
         assertTrue(System.currentTimeMillis() < end);
      }
   }

   static MimeUri icon(String name) {
      // The nanoTime query makes every key distinct, so Bundle's cache never answers with an icon
      // loaded by an earlier test.
      return new MimeUri(base + name + "?" + System.nanoTime(), "image/png");
   }

   @Test
   public void loadsHttpRmsAndJarData() throws Exception {
      byte[] png = Files.readAllBytes(Paths.get("stubs/store/data/icon.png"));
      byte[] text = Files.readAllBytes(Paths.get("src/main/resources/strings.txt"));
      new RecordStorage().save("loader", text);
      // One source each for HTTP, record store and resource. Reading events.get(i) right after
      // execute relies on onComplete having been called before execute returns.
      String[] uris = {base + "icon.png", "rms://loader", "strings.txt"};
      byte[][] want = {png, text, text};
      for (int i = 0; i < 3; i++) {
         TaskManager.execute(new ConditionLoader(uris[i], this, null));
         assertArrayEquals(want[i], (byte[]) events.get(i));
      }
   }

   @Test
   public void reportsMissingDataAndCancel() {
      for (String uri : new String[] {"missing.txt", "strings.txt"}) {
         ConditionLoader loader = new ConditionLoader(uri, this, null);
         // Only the second loader, for a resource that exists, is cancelled before it runs. Its
         // failure must be a TaskException with code 0, while the first fails with a
         // ConnectionException.
         if (events.size() > 0) loader.cancel();
         try {
            TaskManager.execute(loader);
            fail();
         } catch (RuntimeException e) {
            // execute must throw the very exception object it passed to onError.
            assertSame(e, events.get(events.size() - 1));
         }
      }
      assertTrue(events.get(0) instanceof ConnectionException);
      assertEquals(0, ((TaskException) events.get(1)).getCode());
   }

   @Test
   public void themeIconsById() {
      for (int id = 16; id < 30; id++) {
         Bundle bundle = Bundle.forId((byte) id);
         // Of ids 16 to 29, each id but 22 must give a bundle with an image.
         assertEquals(id != 22, bundle != null && bundle.getImage() != null);
      }
   }

   @Test
   public void downloadsAnIconOnceForAllCallers() throws Exception {
      MimeUri key = icon("icon.png");
      Bundle bundle = Bundle.get(key, this, true);
      // Asking again during the download returns the same bundle and registers the caller again,
      // so two "fired" events arrive. The call after the image is loaded adds none.
      assertSame(bundle, Bundle.get(key, this, true));
      poll(() -> bundle.getImage() != null);
      assertSame(bundle, Bundle.get(key, this, true));
      assertEquals(Arrays.asList("fired", "fired"), events);
   }

   @Test
   public void remembersFailedIcons() throws Exception {
      for (String name : new String[] {"catalog.txt", "missing.png"}) {
         MimeUri key = icon(name);
         assertNotNull(Bundle.get(key, this, true));
         // Both a text file and a missing file fail to decode or load. Once that happens,
         // Bundle.get returns null for the key and no callback fires.
         poll(() -> Bundle.get(key, this, true) == null);
      }
      assertFalse(events.contains("fired"));
   }

   @Test
   public void trimsAndClearsTheCache() throws Exception {
      Bundle.clearCache();
      MimeUri[] keys = new MimeUri[10];
      for (int i = 0; i < 10; i++) {
         keys[i] = icon("icon.png");
         Bundle.get(keys[i], this, true);
         final int fired = i + 1;
         // With i % 9 == 0, the test waits after the first and the tenth request, so all ten
         // images are loaded before trimming.
         if (i % 9 == 0) {
            poll(() -> Collections.frequency(events, "fired") == fired);
         }
      }
      Bundle.trimCache();
      // A null listener with false gives null for an entry not in the cache. After trimCache the
      // oldest key is gone but the newest remains.
      assertNull(Bundle.get(keys[0], null, false));
      assertNotNull(Bundle.get(keys[9], null, false));
      Bundle.clearCache();
      assertNull(Bundle.get(keys[9], null, false));
   }
}
