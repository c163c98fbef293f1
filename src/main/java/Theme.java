/*
 * The look of the application, read once from the resource /theme.txt, where each line holds a
 * numeric id, a space and a colour (0xRRGGBB or decimal) or an image resource path.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Theme colours and images by numeric id. */
public final class Theme {

   private final Hashtable values = Strings.read("/theme.txt");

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
         return path == null ? null : new RasterImage(Image.createImage(path));
      } catch (IOException e) {
         return null;
      }
   }
}
