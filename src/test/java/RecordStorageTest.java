/*
 * Tests RecordStorage on a new empty in-memory record store before each test, covering small
 * values, large values and values that are refused.
 */
import static org.junit.Assert.*;

import java.util.*;
import javax.microedition.rms.RecordStore;
import org.junit.*;

public class RecordStorageTest {

   final RecordStorage storage = new RecordStorage();

   @BeforeClass
   public static void host() throws Exception {
      Emulator.start();
   }

   @Before
   public void empty() {
      Emulator.freshRms();
   }

   static byte[] bytes(int n) {
      byte[] data = new byte[n];
      // Seeding Random with n means every call with the same n returns equal bytes. That lets a
      // load be compared against a fresh copy.
      new Random(n).nextBytes(data);
      return data;
   }

   @Test
   public void savesAndLoadsSingleAndChunked() {
      for (int n : new int[] {10, 30000, 65000}) {
         assertTrue(storage.save("s" + n, bytes(n)));
         assertArrayEquals(bytes(n), storage.load("s" + n));
      }
      // Three names occupy five record stores, so at least one large value spans several stores.
      // listStores still reports only the names.
      assertEquals(5, RecordStore.listRecordStores().length);
      assertEquals(new HashSet<>(Arrays.asList("s10", "s30000", "s65000")), new HashSet<>(storage.listStores()));
   }

   @Test
   public void saveReplacesAndDeleteRemovesEitherLayout() {
      storage.save("a", bytes(65000));
      // Replacing a 65000-byte value with 10 bytes must leave only the small value readable.
      storage.save("a", bytes(10));
      assertArrayEquals(bytes(10), storage.load("a"));
      storage.save("b", bytes(40000));
      storage.delete("a");
      storage.delete("b");
      assertNull(storage.load("a"));
      assertNull(storage.load("b"));
      assertTrue(storage.listStores().isEmpty());
   }

   @Test
   public void refusesTildeAndTooMuchData() {
      for (int n : new int[] {1, 300001}) {
         try {
            storage.save(n == 1 ? "a~0" : "big", bytes(n));
            fail();
         } catch (IllegalArgumentException expected) {
         }
      }
      // Neither refused save may leave a store behind.
      assertTrue(storage.listStores().isEmpty());
   }
}
