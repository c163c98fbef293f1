import javax.microedition.lcdui.Image;

/** A raster picture. */
public final class RasterImage implements Picture {

   private final Image image;

   /** Wraps an image. */
   public RasterImage(final Image image) {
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
      return new RasterImage(Image.createRGBImage(dst, w, h, true));
   }

   public Image toImage() {
      return image;
   }
}
