/*
 * Tests Registry lookups by equal keys, along with trim and clear.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class RegistryTest {

   private final Registry registry = new Registry(2, "test");

   private final Persistable a = new MimeUri("a", null), b = new MimeUri("b", null), c = new MimeUri("c", null);

   @Test
   public void findsByEqualKeys() {
      registry.put(new ObjectUri("7", "shop", null), a);
      registry.put(new MimeUri("http://host/i.png", "image/png"), b);
      // A key matches when its id and namespace match even though the owner differs. A different
      // namespace gives null.
      assertSame(a, registry.lookup(new ObjectUri("7", "shop", "owner")));
      // A MimeUri key matches on its URI despite a different MIME type.
      assertSame(b, registry.lookup(new MimeUri("http://host/i.png", null)));
      assertNull(registry.lookup(new ObjectUri("7", "other", null)));
      assertNull(registry.lookup(null));
   }

   @Test
   public void trimKeepsTheNewestEntries() {
      registry.put("a", a);
      registry.put("b", b);
      registry.put("c", c);
      // Putting a again makes it the newest entry. With three keys present, trim keeps c and a and
      // drops b.
      registry.put("a", a);
      registry.trim();
      assertNull(registry.lookup("b"));
      assertSame(c, registry.lookup("c"));
      assertSame(a, registry.lookup("a"));
   }

   @Test
   public void clearEmpties() {
      registry.put("a", a);
      registry.clear();
      assertNull(registry.lookup("a"));
   }
}
