import javax.microedition.lcdui.Image;

/** A raster picture, and the percent-encoding of query values. */
public final class Encoder implements Picture {

   private static final String HEX = "0123456789ABCDEF";

   private final Image image;

   /** Wraps an image. */
   public Encoder(final Image image) {
      this.image = image;
   }

   public int getWidth() {
      return image.getWidth();
   }

   public int getHeight() {
      return image.getHeight();
   }

   /** Resamples the image (nearest neighbour) to a new picture, null for sizes below one. */
   public Picture scale(final int w, final int h) {
      if (w < 1 || h < 1) {
         return null;
      }
      final int sw = getWidth(), sh = getHeight();
      final int[] src = new int[sw * sh], dst = new int[w * h];
      image.getRGB(src, 0, sw, 0, 0, sw, sh);
      for (int i = 0; i < dst.length; i++) {
         dst[i] = src[i / w * sh / h * sw + i % w * sw / w];
      }
      return new Encoder(Image.createRGBImage(dst, w, h, true));
   }

   public Image toImage() {
      return image;
   }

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
