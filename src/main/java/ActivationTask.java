import javax.microedition.io.ConnectionNotFoundException;

/** Asks the platform to open the address of a service record. */
public final class ActivationTask extends Task {

   private final ServiceRecord record;

   /** Creates the task for a record. */
   public ActivationTask(ServiceRecord record) {
      this.record = record;
   }

   /** Opens the address; one the platform cannot open fails with TaskException(2). */
   public void run() {
      checkCancelled();
      try {
         Application.getInstance().platformRequest(record.getAddress());
      } catch (ConnectionNotFoundException e) {
         throw new TaskException(2);
      }
   }
}
