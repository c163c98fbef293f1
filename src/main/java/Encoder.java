/** The percent-encoding of query values. */
public final class Encoder {

   private static final String HEX = "0123456789ABCDEF";

   /** Percent-encodes a query value: all but A-Z a-z 0-9 - _ . ~ as %XX (above 255: UTF-8). */
   public static String encode(final String value) {
      final StringBuffer s = new StringBuffer();
      for (int i = 0; i < value.length(); i++) {
         final char c = value.charAt(i);
         if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
               || "-_.~".indexOf(c) >= 0) {
            s.append(c);
         } else if (c < 256) {
            s.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
         } else {
            s.append(encode(Encoding.convert(String.valueOf(c))));
         }
      }
      return s.toString();
   }
}
