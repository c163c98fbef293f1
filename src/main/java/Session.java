/*
 * The purchase session: sends the chosen account, provider and option for an item to the store,
 * reads the answer into a Purchase and shows its information messages. The store stand-in
 * answers unpaid.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Alert;

/** Sends purchases to the store. */
public final class Session {

   private static Session instance;

   /** True while a session is set up and not ended. */
   private static boolean active = false;

   private RootElement item;

   private TaskListener listener;

   private String title;

   /** The answer the last purchase showed, or null. */
   private Alert shown;

   private Session() {
   }

   /** Gets the single session. */
   public static synchronized Session getInstance() {
      if (instance == null) {
         instance = new Session();
      }
      return instance;
   }

   /** Whether a session is set up and not ended. */
   public static boolean isActive() {
      return active;
   }

   /**
    * Sets the session up for an item.
    * 
    * @param item The item to buy.
    * @param listener Told of the answer, or null.
    * @param title Title of the answer shown, or null.
    */
   public void setup(final RootElement item, final TaskListener listener, final String title) {
      this.item = item;
      this.listener = listener;
      this.title = title;
      active = true;
   }

   /** Starts clean: takes the answer of a previous purchase off the screen. */
   public void hold() {
      DisplayManager.getInstance().close(shown);
      shown = null;
   }

   /** Ends the session (false) or opens it again (true). */
   public void setEnabled(final boolean enabled) {
      active = enabled;
   }

   /**
    * Sends the purchase to the store and shows the messages of its answer.
    * 
    * @param account The paying account.
    * @param provider The provider.
    * @param value The charge option's value, or null.
    */
   public void proceed(final AccountElement account, final PurchaseOption provider,
         final String value) {
      final Purchase purchase = new Purchase();
      final ObjectUri uri = item.getUri();
      try {
         final byte[] answer = fetch("purchase?item=" + Encoder.encode(item.getId())
               + "&provider=" + Encoder.encode(provider.getId()) + "&option="
               + Encoder.encode(value == null ? "" : value) + "&account="
               + Encoder.encode(account.getId()));
         if (answer == null) {
            return; // not reachable: ConnectionManager told the user
         }
         SvgImage.parse(new InputStreamReader(new ByteArrayInputStream(answer), "UTF-8"),
               new PurchaseHandler(new ServiceContext(purchase, uri.getNamespace(),
                     LoginElement.getInstance(), uri.getOwner())), null);
      } catch (IOException e) {
         // no messages: the failure text is shown below
      }
      final Vector messages = purchase.getMessages();
      final StringBuffer text = new StringBuffer();
      for (int i = 0; messages != null && i < messages.size(); i++) {
         text.append(i == 0 ? "" : "\n").append(messages.elementAt(i));
      }
      shown = inform(title, text.length() == 0 ? Strings.get(283) : text.toString());
      if (listener != null) {
         listener.onComplete(null, messages);
      }
   }

   /** Shows a message with a title; returns its alert. */
   static Alert inform(final String title, final String text) {
      final AlertMessage alert = AlertMessage.create(text);
      alert.setTitle(title);
      DisplayManager.getInstance().show(alert);
      return alert;
   }

   /** Reads the store's answer to a query on its base address; null when it is not reachable. */
   static byte[] fetch(final String query) throws IOException {
      final Connection c = ConnectionManager.getInstance().open(
            ResourceElement.getString((short) 102) + query);
      if (c == null) {
         return null;
      }
      InputStream in = null;
      try {
         in = c.openStream(0);
         final ByteArrayOutputStream out = new ByteArrayOutputStream();
         final byte[] buffer = new byte[512];
         for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
         }
         return out.toByteArray();
      } finally {
         Streams.close(in);
         c.close();
      }
   }
}
