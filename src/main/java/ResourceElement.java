/*
 * The settings of the application, read once from the resource /settings.txt, where each line
 * holds a numeric id, a space and the value: 102 the store's base address, 126 icon downloads on,
 * 130 confirmation before a purchase.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/** Settings by numeric id. */
public final class ResourceElement implements Persistable {

   /** Values by Integer id, loaded on first use. */
   private static Hashtable settings;

   /**
    * Gets a setting.
    * 
    * @param id The setting id.
    * @return The value, or null when not set.
    */
   public static synchronized String getString(final short id) {
      if (settings == null) {
         settings = Strings.read("/settings.txt");
      }
      return (String) settings.get(new Integer(id));
   }

   /**
    * Tells whether a feature is on.
    * 
    * @param id The setting id.
    * @return True when the setting is "true".
    */
   public static boolean isEnabled(final short id) {
      return "true".equals(getString(id));
   }

   /** @return The running application. */
   public static MIDlet getMidlet() {
      return Application.getInstance();
   }

   public short getTypeId() {
      return 8196;
   }

   public void readFrom(final InputStream in) {
   }

   public void writeTo(final OutputStream out) {
   }
}
