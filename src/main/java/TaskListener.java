import java.util.Vector;

/** Listener of a background task: told when it starts, completes or fails. */
public interface TaskListener {

   /**
    * The task is about to run.
    * 
    * @param task The task.
    */
   void onStart(Task task);

   /**
    * The task has completed.
    * 
    * @param task The task.
    * @param results The results a collecting task gave, otherwise empty.
    */
   void onComplete(Task task, Vector results);

   /**
    * The task has failed or was cancelled.
    * 
    * @param task The task.
    * @param cause The failure; a TaskException with code 0 for a cancel.
    */
   void onError(Task task, Exception cause);
}
