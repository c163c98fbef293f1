import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class VolumeBarTest {

   @BeforeClass
   public static void host() throws Exception {
      Emulator.start();
   }

   static int color(int id) {
      return Application.getInstance().getActiveTheme().colorFor((short) id, -1);
   }

   /** Level 50 on 200x110 drawn 10 px from the left: bars 8 wide every 14 px after 20, 10 px a step. */
   static void assertBars(boolean rtl) {
      VolumeBar bar = new VolumeBar();
      bar.getBounds().setBounds(0, 0, 200, 110);
      bar.setLevel(50);
      Image img = Image.createImage(210, 110);
      Dates.rtl = rtl;
      Graphics g = img.getGraphics();
      g.translate(10, 0);
      bar.paint(g);
      Dates.rtl = false;
      int[] p = new int[200 * 110];
      img.getRGB(p, 0, 200, 10, 0, 200, 110);
      for (int i = 0; i < p.length; i++) {
         p[i] &= 0xFFFFFF;
      }
      assertEquals(color(150), p[55 * 200 + 14]);
      assertEquals(color(150), p[55 * 200 + 186]);
      for (int i = 1; i <= 10; i++) {
         int x = rtl ? 176 - 14 * i : 24 + 14 * i, top = 200 * (110 - 10 * i);
         assertEquals(color(i <= 5 ? 152 : 153), p[top + x]);
         assertEquals(0xFFFFFF, p[top - 200 + x]);
         assertEquals(0xFFFFFF, p[109 * 200 + x + (rtl ? 6 : -6)]);
      }
   }

   @Test
   public void barsLitUpToTheLevel() {
      assertBars(false);
      assertBars(true);
   }

   @Test
   public void boundsUnderTheLockAndLevelClamped() throws Exception {
      VolumeBar bar = new VolumeBar();
      Bounds b = bar.getBounds();
      b.markDirty(null);
      Thread t = new Thread(() -> b.setBounds(1, 2, 3, 0));
      synchronized (Widget.lock()) {
         t.start();
         while (t.getState().compareTo(Thread.State.BLOCKED) < 0) {
            Thread.sleep(5);
         }
         assertEquals(0, b.getX());
      }
      t.join();
      assertEquals(3, b.getWidth());
      assertFalse(b.isDirty());
      assertThrows(IllegalArgumentException.class, () -> b.setBounds(0, 0, -1, 5));
      assertThrows(IllegalArgumentException.class, () -> b.setBounds(0, 0, 5, -1));
      Field level = VolumeBar.class.getDeclaredField("level");
      level.setAccessible(true);
      bar.setLevel(-5);
      assertEquals(0, level.getInt(bar));
      assertTrue(b.isDirty());
      bar.setLevel(130);
      assertEquals(100, level.getInt(bar));
   }
}
