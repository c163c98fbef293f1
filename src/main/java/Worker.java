/** A thread that runs one task of a TaskManager and frees its slot. */
public final class Worker extends Thread {

   private final TaskManager manager;

   private final Task task;

   /**
    * Creates the worker and starts it at once.
    * 
    * @param manager The manager that owns the task.
    * @param task The task to run.
    */
   public Worker(final TaskManager manager, final Task task) {
      this.manager = manager;
      this.task = task;
      start();
   }

   /** Runs the task through its manager. */
   public void run() {
      TaskManager.finishTaskFor(manager, task);
   }
}
