/*
 * Stand-in for JSR-226 (javax.microedition.m2g), which no registry serves: rendering fills the
 * image's viewport rectangle in the current colour of the bound lcdui Graphics; no renderer is
 * rebuilt and shapes are not drawn.
 */
package javax.microedition.m2g;

import javax.microedition.lcdui.Graphics;

/** Draws scalable images on a bound Graphics. */
public class ScalableGraphics {

   private Graphics target;

   private ScalableGraphics() {
   }

   /** Makes a new instance. */
   public static ScalableGraphics createInstance() {
      return new ScalableGraphics();
   }

   /** Binds the lcdui Graphics to draw on. */
   public void bindTarget(Object graphics) {
      if (!(graphics instanceof Graphics)) {
         throw new IllegalArgumentException("Not an lcdui Graphics");
      }
      target = (Graphics) graphics;
   }

   /** Draws the image's viewport at x, y. */
   public void render(int x, int y, ScalableImage image) {
      if (target == null) {
         throw new IllegalStateException("No target bound");
      }
      target.fillRect(x, y, image.getViewportWidth(), image.getViewportHeight());
   }

   /** Releases the bound Graphics. */
   public void releaseTarget() {
      target = null;
   }
}
