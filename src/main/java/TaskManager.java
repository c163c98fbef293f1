/*
 * Runs background tasks from a priority queue through one long-lived loop on its own thread.
 * addTask inserts under the queue lock and wakes the loop. run takes the front task and moves it
 * to the active list. It then either hands the task to a new Worker, in threaded mode and bounded
 * by maxConcurrent through slotLock and activeCount, or runs it inline. execute drives one task
 * through its listener's onStart, onComplete or onError. finishTask then removes the task from the
 * active list and signals the loop that a slot is free.
 */
import java.util.Vector;

/**
 * Singleton responsible for maintaining a queue of background tasks. A worker thread
 * is started when the TaskManager is first accessed and waits for tasks to be put in
 * the queue for execution.
 * 
 * <p>
 * The background worker thread is an ongoing process running in the background and will
 * not be terminated even if the task queue is empty.
 * </p>
 * 
 * <p>
 * When {@link #addTask addTask} is called, it inserts the new task into the task queue
 * based on its priority. Higher priority tasks, as defined by method
 * {@link Task#getPriority()}, are placed near the front of queue so they are executed
 * before lower priority tasks.
 * </p>
 * 
 * <p>
 * Task manager can execute tasks one after another or in multiple threads, depending on
 * preference.
 * </p>
 * 
 */
public final class TaskManager implements Runnable {

   /** Tasks waiting to be executed in the background. */
   private Vector queue = new Vector();

   /** Is the task manager stopped? */
   private boolean stopped = false;

   /** Tasks being executed at the moment. */
   private Vector active = new Vector();

   /**
    * Should manager run tasks in serial or parallel execution mode.
    */
   private boolean threaded = true;

   /**
    * Maximum number of tasks running concurrently. (For parallel execution mode.)
    */
   private int maxConcurrent = 3;

   /** Lock for accessing the worker slots. */
   private Object slotLock = new Object();

   /**
    * Number of busy worker threads, changed only under slotLock.
    */
   private int activeCount = 0;

   /** The only allowed instance of a TaskManager. */
   private static TaskManager instance = null;

   /**
    * Gets a singleton instance of a task manager.
    * 
    * @return The task manager instance.
    */
   public static synchronized TaskManager getInstance() {
      // Creating the instance also starts the worker thread, so the first call begins background
      // processing.
      if (instance == null) {
         instance = new TaskManager();
      }
      return instance;
   }

   /**
    * Create a new TaskManager instance and start a worker thread.
    */
   private TaskManager() {
      new Thread(this).start();
   }

   /**
    * Adds a new task to the task queue. The new task is inserted by priority.
    * 
    * @param task The Task to add to the queue.
    * @throws IllegalArgumentException If the task is <code>null</code> or already in
    *            the queue.
    */
   public final void addTask(final Task task) {
      synchronized (queue) {
         /* Cannot add <code>null</code> in queue. */
         if (task == null) {
            throw new IllegalArgumentException("TaskManager.addTask(null)");
         }
         // Duplicates are found with equals through Vector.contains.
         if (queue.contains(task)) {
            // Do not insert duplicate requests.
            throw new IllegalArgumentException(
                  "Cannot add duplicate task into task queue");
         }
         // Insert the given task into queue.
         insertByPriority(task, queue);
         queue.notify();
      }
   }

   /**
    * Cancels a task in the task queue.
    * 
    */
   public final void cancelTask(final Task task) {

      if (task == null) {
         throw new IllegalArgumentException("TaskManager.cancelTask(null)");
      }
      // A running task is only asked to cancel. No onError is sent from here for it.
      if (active.contains(task)) {
         // A running task is asked to cancel itself.
         task.cancel();
         return;
      }
      synchronized (queue) {
         /* A task the loop has just started is asked to cancel itself. */
         if (active.contains(task)) {
            task.cancel();
            return;
         }
         // Now remove the task
         queue.removeElement(task);
      }
      // Fires a code-0 TaskException, the code execute treats as cancellation. This happens even
      // if the task was not in the queue.
      if (task.getListener() != null) {
         task.getListener().onError(task, new TaskException(0));
      }
   }

   /**
    * Inserts a task to a queue by priority.
    */
   public static void insertByPriority(final Task task, final Vector queue) {
      // Stops at the first task of strictly lower priority, so equal priorities keep their arrival
      // order. For example, with priorities 5, 3, 3 a new 3 goes to index 3.
      int i = 0;
      for (i = 0; i < queue.size(); i++) {
         Task t = (Task) queue.elementAt(i);
         if (task.getPriority() > t.getPriority()) {
            // This is the location where to place the new task.
            break;
         }
      }
      queue.insertElementAt(task, i);
   }

   /** Executes a task in current thread. */
   public static void execute(final Task task) {
      final TaskListener listener = task.getListener();
      /* Notify listener that task is about to begin. */
      if (listener != null) {
         listener.onStart(task);
      }
      try {
         // Run task (on the same thread).
         task.run();
         // Collect results for completing task.
         Vector result = new Vector();
         // Only a CollectingTask supplies results; other tasks report an empty Vector.
         if (task instanceof CollectingTask) {
            result = ((CollectingTask) task).collectResults();
         }
         // Notify listener that task execution just completed.
         if (listener != null) {
            listener.onComplete(task, result);
         }
      } catch (TaskException te) {
         // Code 0 means cancelled and is rethrown after onError. Code 1 reruns the task
         // recursively, so onStart fires again. Other codes end silently without notifying the
         // listener.
         if (te.getCode() == 0) {
            // Canceled: notify listener and rethrow.
            if (listener != null) {
               listener.onError(task, te);
            }
            throw te;
         } else if (te.getCode() == 1) {
            // Task is run again.
            execute(task);
         }
      } catch (Exception e) {
         if (listener != null) {
            listener.onError(task, e);
         }
         throw e;
      } catch (Error e) {
         // An Error is reported and rethrown as a TaskException with code 2.
         final TaskException te = new TaskException(2);
         if (listener != null) {
            listener.onError(task, te);
         }
         throw te;
      }
   }

   /** Executes a task and frees its worker slot. */
   private void finishTask(final Task task) {
      try {
         // Execute the task.
         execute(task);
      } catch (Exception e) {
         // Ignore exceptions here, as they have already been reported to the listener.
      }
      // The task must be removed from the active tasks list.
      active.removeElement(task);
      // Wake up the worker loop waiting for a free slot.
      synchronized (slotLock) {
         activeCount--;
         slotLock.notify();
      }
   }

   /** Handles tasks and makes calls for their execution. */
   public final void run() {
      Task task;
      for (; !stopped;) {
         try {
            if (threaded) {
               // No free slot for starting new task, wait for workers to get free.
               synchronized (slotLock) {
                  // Waits while maxConcurrent workers are busy. finishTask's notify wakes the loop
                  // when one finishes.
                  if (activeCount >= maxConcurrent) {
                     slotLock.wait();
                  }
                  activeCount++;
               }
            }
            // Get the next task from queue.
            synchronized (queue) {
               // Wait until a task is available.
               while (queue.isEmpty()) {
                  queue.wait();
               }
               // The highest priority task is at the front. It is added to active before leaving
               // the lock, so cancelTask always finds it in one of the two lists.
               task = (Task) queue.firstElement();
               // Set request being processed to active queue.
               active.addElement(task);
               queue.removeElementAt(0);
            }
            // Pass task either to running thread or to worker thread.
            if (threaded) {
               // The Worker receives this manager and the task, and finishTaskFor gives it access
               // to the private finishTask.
               new Worker(this, task);
            } else {
               finishTask(task);
            }
         } catch (Exception e) {
            // Shouldn't come here. Ignore.
         }
      }
   }

   static void finishTaskFor(TaskManager tm, Task t) {
      tm.finishTask(t);
   }
}
