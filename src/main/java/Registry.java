import java.util.Hashtable;
import java.util.Vector;

/**
 * A named table of objects by key that remembers the order of puts, so trim can drop the oldest
 * entries beyond its capacity.
 */
public class Registry {

   /** Entries by key. */
   protected final Hashtable entries = new Hashtable();

   /** Keys from the oldest put to the newest. */
   private final Vector order = new Vector();

   private final int capacity;

   private final String name;

   /**
    * Creates a registry.
    * 
    * @param capacity Number of entries trim keeps.
    * @param name Name of the registry.
    */
   public Registry(final int capacity, final String name) {
      this.capacity = capacity;
      this.name = name;
   }

   /**
    * Finds the object stored under a key.
    * 
    * @param key The key.
    * @return The object or null.
    */
   public synchronized Persistable lookup(final Object key) {
      return key == null ? null : (Persistable) entries.get(key);
   }

   /**
    * Stores an object under a key, replacing an earlier one; it becomes the newest entry.
    * 
    * @param key The key.
    * @param value The object.
    */
   public synchronized void put(final Object key, final Object value) {
      order.removeElement(key);
      order.addElement(key);
      entries.put(key, value);
   }

   /** Removes every entry. */
   public synchronized void clear() {
      entries.clear();
      order.removeAllElements();
   }

   /** Drops the oldest entries beyond the capacity. */
   public synchronized void trim() {
      while (order.size() > capacity) {
         entries.remove(order.elementAt(0));
         order.removeElementAt(0);
      }
   }

   /** @return The name of the registry. */
   public String toString() {
      return name;
   }
}
