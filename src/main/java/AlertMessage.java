/*
 * The message alerts of the application: plain ones that DisplayManager shows over the top screen
 * and dismisses itself, and progress alerts with a gauge and a CANCEL command for their listener.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

/** A message or progress alert. */
public final class AlertMessage extends Alert {

   /** Bytes done so far on a progress alert. */
   private long done = 0;

   /** The gauge of a progress alert, null for a message. */
   private Gauge gauge;

   private AlertMessage(final String text, final AlertType type) {
      super(null, text, null, type);
   }

   /**
    * Builds a plain message alert.
    * 
    * @param text The message.
    * @return The alert, not shown yet.
    */
   public static AlertMessage create(final String text) {
      return new AlertMessage(text, AlertType.INFO);
   }

   /**
    * Shows a message at once.
    * 
    * @param text The message.
    */
   public static void show(final String text) {
      DisplayManager.getInstance().show(create(text));
   }

   /**
    * Shows an error message at once.
    * 
    * @param text The message.
    */
   public static void showAlert(final String text) {
      DisplayManager.getInstance().show(new AlertMessage(text, AlertType.ERROR));
   }

   /**
    * Shows an information at once.
    * 
    * @param text The message.
    */
   public static void showInfo(final String text) {
      show(text);
   }

   /**
    * Builds a progress alert that stays until closed.
    * 
    * @param text The message.
    * @param total The amount of work, 0 when not known yet.
    * @param listener Receives the CANCEL command.
    * @return The alert, not shown yet.
    */
   public static AlertMessage createProgress(final String text, final long total,
         final CommandListener listener) {
      final AlertMessage alert = new AlertMessage(text, null);
      alert.gauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
      try {
         alert.setIndicator(alert.gauge);
      } catch (IllegalArgumentException e) {
         // MicroEmulator refuses every Gauge as an indicator; the progress is then kept undrawn.
      }
      alert.setTotal(total);
      alert.setTimeout(FOREVER);
      alert.addCommand(StandardCommands.CANCEL);
      alert.setCommandListener(listener);
      return alert;
   }

   /**
    * Sets the amount of work of a progress alert.
    * 
    * @param total The total, 0 when not known.
    */
   public final void setTotal(final long total) {
      final Gauge gauge = getIndicator();
      if (gauge != null && total > 0) {
         gauge.setMaxValue((int) total);
         gauge.setValue((int) Math.min(done, total));
      }
   }

   /**
    * Moves a progress alert on.
    * 
    * @param delta The work done since the last call.
    */
   public final void setProgress(final long delta) {
      done += delta;
      final Gauge gauge = getIndicator();
      if (gauge != null && gauge.getMaxValue() != Gauge.INDEFINITE) {
         gauge.setValue((int) Math.min(done, gauge.getMaxValue()));
      }
   }

   /**
    * Gets the progress gauge.
    * 
    * @return The gauge of a progress alert, null for a message.
    */
   public Gauge getIndicator() {
      return gauge;
   }

   /**
    * Gets the alert on screen.
    * 
    * @return The AlertMessage shown now, or null.
    */
   public static AlertMessage current() {
      final Displayable d = DisplayManager.getInstance().getCurrent();
      return d instanceof AlertMessage ? (AlertMessage) d : null;
   }
}
