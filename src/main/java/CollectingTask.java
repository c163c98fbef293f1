import java.util.Vector;

/** A task that gives results when it completes. */
public interface CollectingTask {

   /**
    * Gets the results of the completed task.
    * 
    * @return The results.
    */
   Vector collectResults();
}
