/*
 * Stand-in for JSR-226 (javax.microedition.m2g), which no registry serves: an SVG image that
 * holds only its viewport size.
 */
package javax.microedition.m2g;

/** An SVG image reduced to its viewport. */
public class SVGImage extends ScalableImage {

   private int width, height;

   SVGImage(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public int getViewportWidth() {
      return width;
   }

   public int getViewportHeight() {
      return height;
   }

   /** Sets the viewport width. */
   public void setViewportWidth(int width) {
      this.width = width;
   }

   /** Sets the viewport height. */
   public void setViewportHeight(int height) {
      this.height = height;
   }
}
