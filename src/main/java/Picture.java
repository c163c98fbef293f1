/** A picture of a given size that can be scaled. */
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
}
