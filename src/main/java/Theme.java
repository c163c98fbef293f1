/*
 * The look of the application, read once from the resource /theme.txt, where each line holds a
 * numeric id, a space and a colour (0xRRGGBB or decimal) or an image resource path.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Theme colours and images by numeric id. */
public final class Theme {

   private final Hashtable values = new Hashtable();

   /** Reads the theme resource. */
   public Theme() {
      final InputStream in = Theme.class.getResourceAsStream("/theme.txt");
      try {
         final StringBuffer line = new StringBuffer();
         for (int c = 0; in != null && c != -1;) {
            c = in.read();
            if (c == '\n' || c == -1) {
               final String s = line.toString().trim();
               final int space = s.indexOf(' ');
               if (space > 0) {
                  values.put(Integer.valueOf(s.substring(0, space)), s.substring(space + 1).trim());
               }
               line.setLength(0);
            } else {
               line.append((char) c);
            }
         }
      } catch (IOException e) {
         // Values read so far are kept.
      } finally {
         Streams.close(in);
      }
   }

   /** Gets a colour, or the fallback when the theme has none under the id. */
   public int colorFor(final short id, final int fallback) {
      final String v = (String) values.get(new Integer(id));
      try {
         return v == null ? fallback
               : v.startsWith("0x") ? Integer.parseInt(v.substring(2), 16) : Integer.parseInt(v);
      } catch (NumberFormatException e) {
         return fallback;
      }
   }

   /** Gets an image, or null when the theme has none under the id. */
   public Picture imageFor(final short id) {
      final String path = (String) values.get(new Integer(id));
      try {
         return path == null ? null : new Encoder(Image.createImage(path));
      } catch (IOException e) {
         return null;
      }
   }
}
