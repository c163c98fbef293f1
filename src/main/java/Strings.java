/*
 * The texts of the application, read once from the resource /strings.txt, where each line holds a
 * numeric id, a space and the text; "\n" in a text stands for a line break. The settings and the
 * theme are read from resources of the same form.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/** Texts of the application by numeric id. */
public final class Strings {

   /** Texts by Integer id, loaded on first use. */
   private static Hashtable texts;

   private Strings() {
   }

   /**
    * Gets a text.
    * 
    * @param id The text id.
    * @return The text, or "" for an unknown id.
    */
   public static synchronized String get(final int id) {
      if (texts == null) {
         texts = read("/strings.txt");
      }
      final String text = (String) texts.get(new Integer(id));
      return text == null ? "" : text;
   }

   /**
    * Gets a text with its placeholders {0}, {1}, ... filled with the arguments.
    * 
    * @param id The text id.
    * @param args The values of the placeholders.
    * @return The filled text.
    */
   public static String format(final int id, final String[] args) {
      String text = get(id);
      for (int i = 0; i < args.length; i++) {
         final String mark = "{" + i + "}";
         int at;
         while ((at = text.indexOf(mark)) != -1) {
            text = text.substring(0, at) + args[i] + text.substring(at + mark.length());
         }
      }
      return text;
   }

   /**
    * Reads a resource of numbered lines.
    * 
    * @param name The resource name.
    * @return The texts by Integer id; empty when the resource is missing.
    */
   static Hashtable read(final String name) {
      final Hashtable table = new Hashtable();
      final InputStream in = Strings.class.getResourceAsStream(name);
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
                  table.put(Integer.valueOf(text.substring(0, space)),
                        unescape(text.substring(space + 1)));
               }
               line.setLength(0);
            } else {
               line.append((char) c);
            }
         } while (c != -1);
      } catch (IOException e) {
         // Texts read so far are kept.
      } finally {
         Streams.close(in);
      }
      return table;
   }

   private static String unescape(String text) {
      int at;
      while ((at = text.indexOf("\\n")) != -1) {
         text = text.substring(0, at) + '\n' + text.substring(at + 2);
      }
      return text;
   }
}
