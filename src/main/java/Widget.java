import javax.microedition.lcdui.Graphics;

/** A drawn element with bounds of its own. */
public abstract class Widget {

   private static final Object LOCK = new Object();

   private final Bounds bounds = new Bounds();

   /** Gets the bounds of this widget. */
   public Bounds getBounds() {
      return bounds;
   }

   /** Marks the widget for painting again. */
   public void repaint() {
      bounds.markDirty(null);
   }

   /** Paints the widget with its origin at the graphics origin. */
   public abstract void paint(Graphics g);

   /** Gets the lock all widgets share while their bounds change. */
   public static Object lock() {
      return LOCK;
   }
}
