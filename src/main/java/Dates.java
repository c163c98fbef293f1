import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Dates and times as text, the writing direction and the network codes. */
public final class Dates {

   /** True when the locale writes right to left (ar, he, fa, ur). */
   public static boolean rtl = isRtl(System.getProperty("microedition.locale"));

   private Dates() {
   }

   private static boolean isRtl(String locale) {
      if (locale == null) {
         return false;
      }
      locale = locale.replace('_', '-').toLowerCase() + "-";
      return " ar he iw fa ur ".indexOf(" " + locale.substring(0, locale.indexOf('-')) + " ") >= 0;
   }

   /** Gets the current date and time as yyyy-mm-dd hh:mm. */
   public static String now() {
      final Calendar c = Calendar.getInstance();
      return c.get(Calendar.YEAR) + "-" + two(c.get(Calendar.MONTH) + 1) + "-"
            + two(c.get(Calendar.DAY_OF_MONTH)) + " " + two(c.get(Calendar.HOUR_OF_DAY)) + ":"
            + two(c.get(Calendar.MINUTE));
   }

   private static String two(final int n) {
      return n < 10 ? "0" + n : String.valueOf(n);
   }

   /** Gets the network's country code (0) or network code (1), null when not known. */
   public static String networkCode(final short code) {
      return System.getProperty(code == 0 ? "mcc" : "mnc");
   }

   /**
    * Reads an ISO-8601 date and time in UTC, yyyy-mm-ddThh:mm:ss with an optional Z.
    * 
    * @throws IllegalArgumentException For other text.
    */
   public static Date parse(final String text) {
      final String form = "0000-00-00T00:00:00";
      final int[] v = new int[6];
      boolean ok = text != null
            && (text.length() == 19 || text.length() == 20 && text.charAt(19) == 'Z');
      for (int i = 0, k = 0; ok && i < 19; i++) {
         final char c = text.charAt(i), f = form.charAt(i);
         if (f == '0') {
            ok = c >= '0' && c <= '9';
            v[k] = v[k] * 10 + c - '0';
         } else {
            ok = c == f;
            k++;
         }
      }
      final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      if (ok) {
         c.set(Calendar.YEAR, v[0]);
         c.set(Calendar.MONTH, v[1] - 1);
         c.set(Calendar.DAY_OF_MONTH, v[2]);
         c.set(Calendar.HOUR_OF_DAY, v[3]);
         c.set(Calendar.MINUTE, v[4]);
         c.set(Calendar.SECOND, v[5]);
         c.set(Calendar.MILLISECOND, 0);
         c.setTime(c.getTime());
      }
      // A field out of range rolls over, so reading the fields back catches it.
      if (!ok || v[1] < 1 || v[1] > 12 || c.get(Calendar.DAY_OF_MONTH) != v[2]
            || v[3] > 23 || v[4] > 59 || v[5] > 59) {
         throw new IllegalArgumentException("Not an ISO-8601 date: " + text);
      }
      return c.getTime();
   }
}
