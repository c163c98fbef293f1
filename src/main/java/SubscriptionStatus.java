import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/** The state of a subscription: credits, validity, renewal, cancellation, expiry. */
public final class SubscriptionStatus implements Persistable {

   private ObjectUri uri;

   private String credits;

   private long validityDelay, validityDelta;

   private boolean continuous, cancelled;

   private Date expiredOn;

   /** Creates the status of a subscription. */
   public SubscriptionStatus(ObjectUri uri) {
      this.uri = uri;
   }

   /** @param credits The credits left. */
   public void setCredits(String credits) {
      this.credits = credits;
   }

   /** @param delay The delay before it is valid. */
   public void setValidityDelay(long delay) {
      validityDelay = delay;
   }

   /** @param delta The length of the validity. */
   public void setValidityDelta(long delta) {
      validityDelta = delta;
   }

   /** @param flag Whether it renews itself. */
   public void setContinuous(boolean flag) {
      continuous = flag;
   }

   /** @param flag Whether it was cancelled. */
   public void setCancelled(boolean flag) {
      cancelled = flag;
   }

   /** @param date The date it expired, or null. */
   public void setExpiredOn(Date date) {
      expiredOn = date;
   }

   public short getTypeId() {
      return 8198;
   }

   public void readFrom(InputStream in) throws IOException {
      DataInputStream input = new DataInputStream(in);
      uri = (ObjectUri) Serializer.read(input);
      credits = (String) Serializer.read(input);
      validityDelay = input.readLong();
      validityDelta = input.readLong();
      continuous = input.readBoolean();
      cancelled = input.readBoolean();
      expiredOn = input.readBoolean() ? new Date(input.readLong()) : null;
   }

   public void writeTo(OutputStream out) throws IOException {
      DataOutputStream output = new DataOutputStream(out);
      Serializer.write(uri, output);
      Serializer.write(credits, output);
      output.writeLong(validityDelay);
      output.writeLong(validityDelta);
      output.writeBoolean(continuous);
      output.writeBoolean(cancelled);
      output.writeBoolean(expiredOn != null);
      if (expiredOn != null) {
         output.writeLong(expiredOn.getTime());
      }
   }
}
