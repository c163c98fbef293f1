/*
 * The settings of the application, read once from the resource /settings.txt, where each line
 * holds a numeric id, a space and the value: 102 the store's base address, 126 icon downloads on,
 * 130 confirmation before a purchase. An instance persists the settings table.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/** Settings by numeric id. */
public final class ResourceElement implements Persistable {

   /** Values by id text, loaded on first use. */
   private static Hashtable settings;

   /**
    * Gets a setting.
    * 
    * @param id The setting id.
    * @return The value, or null when not set.
    */
   public static synchronized String getString(final short id) {
      if (settings == null) {
         settings = load();
      }
      return (String) settings.get(Integer.toString(id));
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

   private static Hashtable load() {
      final Hashtable table = new Hashtable();
      final InputStream in = ResourceElement.class.getResourceAsStream("/settings.txt");
      if (in == null) {
         return table;
      }
      try {
         final Reader reader = new InputStreamReader(in, "UTF-8");
         final StringBuffer line = new StringBuffer();
         int c;
         do {
            c = reader.read();
            if (c == '\n' || c == -1) {
               final String text = line.toString().trim();
               final int space = text.indexOf(' ');
               if (space > 0) {
                  table.put(text.substring(0, space), text.substring(space + 1).trim());
               }
               line.setLength(0);
            } else {
               line.append((char) c);
            }
         } while (c != -1);
      } catch (IOException e) {
         // Settings read so far are kept.
      } finally {
         Streams.close(in);
      }
      return table;
   }

   public short getTypeId() {
      return 8196;
   }

   /** Reads a settings table, which replaces the current settings. */
   public void readFrom(final InputStream in) throws IOException {
      final Hashtable table = (Hashtable) Serializer.read(new DataInputStream(in));
      synchronized (ResourceElement.class) {
         settings = table;
      }
   }

   /** Writes the current settings table. */
   public void writeTo(final OutputStream out) throws IOException {
      getString((short) 0);
      Serializer.write(settings, new DataOutputStream(out));
   }
}
