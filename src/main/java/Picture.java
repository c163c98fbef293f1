import javax.microedition.lcdui.Image;

/** A picture of a given size that can be scaled and drawn as an image. */
public interface Picture {

   /**
    * @return The width in pixels.
    */
   int getWidth();

   /**
    * @return The height in pixels.
    */
   int getHeight();

   /**
    * Creates a scaled copy.
    * 
    * @param width New width.
    * @param height New height.
    * @return The scaled picture or null on failure.
    */
   Picture scale(int width, int height);

   /**
    * Draws the picture into a new image.
    * 
    * @return The image or null on failure.
    */
   Image toImage();
}
