/*
 * Tests image decoding, scaling and SVG painting through PaymentSelector and SvgImage on the
 * emulator. Each drawing test paints red on a fresh 100 by 100 mutable image. It then checks pixel
 * by pixel that exactly one rectangle is red and the rest is still white.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PicturesTest {

   /**
    * Shared between paper and assertPainted, so paper must come first. Each call to paper replaces
    * it with a new white image.
    */
   private Image img;

   @BeforeClass
   public static void host() throws Exception {
      Emulator.start();
   }

   Graphics paper() {
      img = Image.createImage(100, 100);
      Graphics g = img.getGraphics();
      g.setColor(0xFF0000);
      return g;
   }

   /** Exactly x0..x1-1, y0..y1-1 is painted. */
   void assertPainted(int x0, int y0, int x1, int y1) {
      int[] p = new int[100 * 100];
      img.getRGB(p, 0, 100, 0, 0, 100, 100);
      for (int i = 0; i < p.length; i++) {
         // getRGB with a scan length of 100 stores the rows one after another, so for example i =
         // 250 is x 50, y 2. The mask drops the alpha byte.
         int x = i % 100, y = i / 100;
         assertEquals(x + "," + y, x >= x0 && x < x1 && y >= y0 && y < y1 ? 0xFF0000 : 0xFFFFFF,
               p[i] & 0xFFFFFF);
      }
   }

   @Test
   public void decodesPngOrNothing() throws Exception {
      byte[] png = Files.readAllBytes(Paths.get("src/main/resources/blank.png"));
      Picture raster = PaymentSelector.decodeImage(png, "image/png");
      assertEquals(16, ((RasterImage) raster).getWidth());
      // Bytes that are neither PNG nor SVG, with no MIME type, decode to null.
      assertNull(PaymentSelector.decodeImage("hello".getBytes(), null));
   }

   @Test
   public void fitImageScalesIntoTheBox() {
      Picture tall = new RasterImage(Image.createImage(100, 300));
      Picture fit = PaymentSelector.fitImage(tall, 50, 60);
      // The 100 by 300 picture is bound by the height: 60 / 300 = 0.2, which gives 20 by 60.
      assertEquals(20, fit.getWidth());
      assertEquals(60, fit.getHeight());
      assertSame(tall, PaymentSelector.fitImage(tall, 0, 300));
   }

   @Test
   public void svgDrawsItsViewport() {
      SvgImage s = (SvgImage) PaymentSelector.decodeImage(
            "<?xml version='1.0'?>\n<svg width='40' height='20'><rect/></svg>".getBytes(), null);
      s.render(paper(), 10, 5);
      // The 40 by 20 viewport drawn at (10, 5) covers x 10..49 and y 5..24.
      assertPainted(10, 5, 50, 25);
      s.renderAnchored(paper(), 100, 100, Graphics.BOTTOM | Graphics.RIGHT);
      // With a bottom-right anchor at (100, 100), the top-left corner is at (100 - 40, 100 - 20) =
      // (60, 80).
      assertPainted(60, 80, 100, 100);
      s.renderAnchored(paper(), 50, 50, Graphics.HCENTER | Graphics.VCENTER);
      assertPainted(30, 40, 70, 60);
      Graphics g = paper();
      s.renderClipped(g, 35, 5, 10, 5, 20, 30);
      // The painted area is only the 5 by 5 square at (20, 30). The clip width of 100 afterwards
      // shows the graphics clip is whole again.
      assertPainted(20, 30, 25, 35);
      assertEquals(100, g.getClipWidth());
   }
}
