import java.util.Hashtable;
import java.util.Vector;

/** The store's answer to a purchase: transaction, messages, status and payment. */
public final class Purchase extends Catalog {

   private String transactionId, status;

   private final Vector messages = new Vector();

   private Hashtable payment;

   /** @param transactionId The transaction id. */
   public void setTransactionId(final String transactionId) {
      this.transactionId = transactionId;
   }

   /** @return The transaction id. */
   public String getTransactionId() {
      return transactionId;
   }

   /** @param message An information message. */
   public void addMessage(final MessageText message) {
      messages.addElement(message);
   }

   /** @return The information messages (MessageText). */
   public Vector getMessages() {
      return messages;
   }

   /** @param status The processing status. */
   public void setStatus(final String status) {
      this.status = status;
   }

   /** @return The processing status. */
   public String getStatus() {
      return status;
   }

   /** @param payment The payment's attributes. */
   public void setPayment(final Hashtable payment) {
      this.payment = payment;
   }

   /** @return The payment's attributes, or null. */
   public Hashtable getPayment() {
      return payment;
   }
}
