/**
 * The <code>Bounds</code> class holds the bounds of an element: a location and a
 * size.
 * 
 */

public class Bounds {

   /**
    * Position and size. setBounds writes them under Widget.lock(), while the getters read them
    * without locking.
    */
   protected int x, y, width, height;

   /** Indicates any boundary updates. */
   protected boolean dirty = false;

   /**
    * Returns the X location for this element's bounds.
    * 
    * @return The x coordinate of this element.
    */
   public int getX() {
      return x;
   }

   /**
    * returns the Y location for this element's bounds.
    * 
    * @return The y coordinate of this element.
    */
   public int getY() {
      return y;
   }

   /**
    * Gets the width for this element's bounds.
    * 
    * @return The width of this element.
    */
   public int getWidth() {
      return width;
   }

   /**
    * Gets the height for this element's bounds.
    * 
    * @return The height of this element.
    */
   public int getHeight() {
      return height;
   }

   /**
    * Sets dirty flag for this element.
    * 
    * @param parent Not used.
    */
   public void markDirty(final Bounds parent) {
      // The parent is ignored; only this element is flagged.
      this.dirty = true;
   }

   /** Clears dirty flag. */
   public void clearDirty() {
      this.dirty = false;
   }

   /**
    * Sets the bounds of an element in a single step. If the parameter values are
    * illegal, {@link IllegalArgumentException} is thrown.
    * 
    * @param x The x coordinate.
    * @param y The y coordinate.
    * @param width The element width.
    * @param height The element height.
    * @throws IllegalArgumentException If <code>width</code> or <code>height</code> is
    *            negative.
    */
   public void setBounds(final int x, final int y, final int width, final int height) {
      // Zero sizes and negative coordinates are accepted; only a negative width or height throws.
      if (width < 0 || height < 0) {
         throw new IllegalArgumentException("Negative dimensions");
      }
      // All four fields change under the shared widget lock, so code holding that lock never sees
      // a half-updated rectangle.
      synchronized (Widget.lock()) {
         this.x = x;
         this.y = y;
         this.width = width;
         this.height = height;
         // New bounds count as up to date: isDirty returns false right after this call until
         // markDirty is called again.
         clearDirty();
      }
   }

   /**
    * Whether this element requires screen update.
    * 
    * @return The value of dirty flag.
    */
   public boolean isDirty() {
      return dirty;
   }
}
