/*
 * A unit of background work that TaskManager queues by priority and runs. cancel() only raises a
 * flag; the running task checks it and stops by throwing TaskException(0), the code TaskManager
 * treats as a cancel.
 */

/** Background task with a priority and a listener. */
public abstract class Task implements Runnable {

   /** Priority of the task; higher runs first. */
   protected int priority = 0;

   /** Listener of the task events. */
   private TaskListener listener;

   /** Set once the task is asked to cancel. */
   private volatile boolean cancelled = false;

   /**
    * Gets the priority of the task.
    * 
    * @return The priority, higher values run first.
    */
   public int getPriority() {
      return priority;
   }

   /**
    * Gets the listener of this task.
    * 
    * @return The listener or null.
    */
   public final TaskListener getListener() {
      return listener;
   }

   /**
    * Sets the listener of this task.
    * 
    * @param listener The listener to notify.
    */
   public final void setTarget(final TaskListener listener) {
      this.listener = listener;
   }

   /** Asks the running task to stop. */
   public void cancel() {
      cancelled = true;
   }

   /**
    * Stops the running task when it has been cancelled.
    * 
    * @throws TaskException With code 0 after cancel.
    */
   protected final void checkCancelled() {
      if (cancelled) {
         throw new TaskException(0);
      }
   }
}
