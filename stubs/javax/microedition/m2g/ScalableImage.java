/*
 * Stand-in for JSR-226 (javax.microedition.m2g), which no registry serves. It reads only the root
 * <svg> element's width and height (100 when absent) as the viewport; shapes are not drawn.
 */
package javax.microedition.m2g;

import java.io.IOException;
import java.io.InputStream;

/** An SVG image reduced to its viewport. */
public abstract class ScalableImage {

   /** Gets the viewport width. */
   public abstract int getViewportWidth();

   /** Gets the viewport height. */
   public abstract int getViewportHeight();

   /**
    * Reads an SVG document; the handler of external resources is not used.
    * 
    * @throws IOException When the data is not an svg document.
    */
   public static ScalableImage createImage(InputStream stream, Object handler) throws IOException {
      StringBuffer b = new StringBuffer();
      for (int c; (c = stream.read()) != -1;) {
         b.append(c < ' ' ? ' ' : (char) c);
      }
      String s = b.toString();
      int p = 0;
      while (true) {
         while (p < s.length() && (s.charAt(p) == ' ' || s.charAt(p) > 126)) {
            p++;
         }
         // Declarations, comments and the doctype before the root are skipped.
         String end = s.startsWith("<?", p) ? "?>" : s.startsWith("<!--", p) ? "-->"
               : s.startsWith("<!", p) ? ">" : null;
         if (end == null) {
            break;
         }
         p = s.indexOf(end, p) + end.length();
         if (p < end.length()) {
            throw new IOException("Unterminated markup");
         }
      }
      int close = s.indexOf('>', p);
      if (!s.startsWith("<svg", p) || close < 0 || " />".indexOf(s.charAt(p + 4)) < 0) {
         throw new IOException("Not an svg document");
      }
      String tag = s.substring(p, close);
      return new SVGImage(size(tag, "width"), size(tag, "height"));
   }

   private static int size(String tag, String name) {
      int i = tag.indexOf(" " + name + "=") + name.length() + 3, v = 0;
      while (i > name.length() + 2 && i < tag.length() && Character.isDigit(tag.charAt(i))) {
         v = v * 10 + tag.charAt(i++) - '0';
      }
      return v > 0 ? v : 100;
   }
}
