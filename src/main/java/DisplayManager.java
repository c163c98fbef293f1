/*
 * Keeps the stack of shown screens over the application's Display. A screen shown is pushed and
 * made current; an alert is shown over the top screen without being pushed. Closing the top
 * screen shows the one under it, and going back from the last one ends the application.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Shows and closes the screens of the application. */
public final class DisplayManager {

   private static DisplayManager instance;

   private final Display display;

   /** Shown screens, the current one last. */
   private final Vector screens = new Vector();

   /** The alert shown over the top screen, or null. */
   private Alert alert;

   /** The alert waiting its turn in the display's event queue, or null. */
   private Alert pending;

   private DisplayManager(final Display display) {
      this.display = display;
   }

   /**
    * Gets the display manager of the application.
    * 
    * @return The single instance.
    */
   public static synchronized DisplayManager getInstance() {
      if (instance == null) {
         instance = new DisplayManager(Display.getDisplay(Application.getInstance()));
      }
      return instance;
   }

   /**
    * Whether a screen is one the manager owns (the loading screen or a plain message alert),
    * whose commands a screen's own listener must ignore.
    * 
    * @param d The screen a command came from.
    * @return True for the manager's own screens.
    */
   public static boolean handlesCommand(final Displayable d) {
      return d == Loading.SCREEN
            || (d instanceof AlertMessage && ((Alert) d).getIndicator() == null);
   }

   /**
    * Shows a screen on top of the others, or an alert over the top screen. An alert still up
    * stays over a screen shown after it, which comes when the alert goes.
    * 
    * @param d The screen to show.
    */
   public synchronized void show(final Displayable d) {
      forgetDismissed();
      if (d instanceof Alert) {
         alert = (Alert) d;
      } else {
         screens.removeElement(d);
         screens.addElement(d);
      }
      update();
   }

   /**
    * Shows a page of search results.
    * 
    * @param d The screen of the page.
    * @param page The page.
    */
   public void showPage(final Displayable d, final ResultPage page) {
      show(d);
   }

   /**
    * Takes a screen or alert off and shows what is under it.
    * 
    * @param d The screen to close; null or one not shown is ignored.
    */
   public synchronized void close(final Displayable d) {
      forgetDismissed();
      if (d == null) {
         return;
      }
      if (d == alert) {
         alert = null;
         update();
      } else if (screens.contains(d)) {
         final boolean top = d == screens.lastElement();
         screens.removeElement(d);
         if (top) {
            update();
         }
      }
   }

   /**
    * Closes a screen and ends the application when no screen is left.
    * 
    * @param d The screen to close.
    */
   public synchronized void goBack(final Displayable d) {
      close(d);
      if (screens.isEmpty()) {
         Application.getInstance().notifyDestroyed();
      }
   }

   /**
    * Gets what the manager shows now.
    * 
    * @return The alert over the screens, else the top screen, or null.
    */
   public synchronized Displayable getCurrent() {
      forgetDismissed();
      if (alert != null) {
         return alert;
      }
      return screens.isEmpty() ? null : (Displayable) screens.lastElement();
   }

   /** Forgets the alert once the display no longer shows it (dismissed or timed out). */
   private void forgetDismissed() {
      if (alert != null && alert != pending && display.getCurrent() != alert) {
         alert = null;
      }
   }

   private void update() {
      final Displayable top = screens.isEmpty() ? null : (Displayable) screens.lastElement();
      if (alert != null && top != null) {
         // The host sets an alert at once but a screen through its event queue: the alert takes
         // its turn there too, so that a screen shown before it does not cover it.
         final Alert shown = pending = alert;
         display.callSerially(new Runnable() {
            public void run() {
               synchronized (DisplayManager.this) {
                  display.setCurrent(shown, top);
                  if (pending == shown) {
                     pending = null;
                  }
               }
            }
         });
      } else if (alert != null || top != null) {
         display.setCurrent(alert != null ? alert : top);
      }
   }
}
