import java.io.UnsupportedEncodingException;

/** Text encodings: Base64, MD5, UTF-8 and list-row text. */
public final class Encoding {

   private static final String B64 =
         "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

   private static final int[] SHIFTS =
         { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };

   private Encoding() {
   }

   /** Gets a URL trimmed, "" when null or blank. */
   public static String normalize(final String url) {
      return url == null ? "" : url.trim();
   }

   private static byte[] utf8(final String text) {
      try {
         return text.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         return text.getBytes();
      }
   }

   /** Encodes the UTF-8 bytes of a text in Base64. */
   public static String encodeBase64(final String text) {
      final byte[] b = utf8(text);
      final StringBuffer s = new StringBuffer();
      for (int i = 0; i < b.length; i += 3) {
         final int v = (b[i] & 255) << 16 | (i + 1 < b.length ? (b[i + 1] & 255) << 8 : 0)
               | (i + 2 < b.length ? b[i + 2] & 255 : 0);
         for (int j = 0; j < 4; j++) {
            s.append(i + j <= b.length ? B64.charAt(v >> 18 - 6 * j & 63) : '=');
         }
      }
      return s.toString();
   }

   /** Gets the MD5 digest (RFC 1321) of the UTF-8 bytes of a text in lower-case hex. */
   public static String md5Hex(final String text) {
      final byte[] m = utf8(text);
      final int[] x = new int[((m.length + 8 >> 6) + 1) * 16];
      for (int i = 0; i < m.length; i++) {
         x[i >> 2] |= (m[i] & 255) << (i % 4) * 8;
      }
      x[m.length >> 2] |= 0x80 << (m.length % 4) * 8;
      x[x.length - 2] = m.length << 3;
      x[x.length - 1] = m.length >>> 29;
      final int[] h = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };
      for (int i = 0; i < x.length; i += 16) {
         int a = h[0], b = h[1], c = h[2], d = h[3];
         for (int j = 0; j < 64; j++) {
            int f, g;
            if (j < 16) {
               f = b & c | ~b & d;
               g = j;
            } else if (j < 32) {
               f = d & b | ~d & c;
               g = 5 * j + 1;
            } else if (j < 48) {
               f = b ^ c ^ d;
               g = 3 * j + 5;
            } else {
               f = c ^ (b | ~d);
               g = 7 * j;
            }
            // The constant of step j is the integer part of |sin(j + 1)| * 2^32.
            f += a + (int) (long) (Math.abs(Math.sin(j + 1)) * 4294967296.0) + x[i + (g & 15)];
            a = d;
            d = c;
            c = b;
            final int s = SHIFTS[(j >> 4) * 4 + j % 4];
            b += f << s | f >>> 32 - s;
         }
         h[0] += a;
         h[1] += b;
         h[2] += c;
         h[3] += d;
      }
      final StringBuffer s = new StringBuffer();
      for (int i = 0; i < 16; i++) {
         final int v = h[i >> 2] >>> (i % 4) * 8 & 255;
         s.append(Integer.toHexString(v >> 4)).append(Integer.toHexString(v & 15));
      }
      return s.toString();
   }

   /** Cuts a text to at most max characters for a list row, ending in ".." when cut. */
   public static String truncate(final String text, final int max) {
      if (text == null || text.length() <= max) {
         return text == null ? "" : text;
      }
      return max > 2 ? text.substring(0, max - 2) + ".." : text.substring(0, max);
   }

   /** Gets an attribute of the application descriptor. */
   public static String attribute(final String name) {
      return Application.getInstance().getAppProperty(name);
   }

   /** Gets the UTF-8 bytes of a text as a string of chars 0..255. */
   public static String convert(final String text) {
      final byte[] b = utf8(text);
      final char[] c = new char[b.length];
      for (int i = 0; i < b.length; i++) {
         c[i] = (char) (b[i] & 255);
      }
      return new String(c);
   }
}
