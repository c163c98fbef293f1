/*
 * The login button and the user's login state, with the user's connections and the events reported
 * on them. No sign-in service exists here, so the user stays unauthenticated.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** The user's login state and connections. */
public final class LoginElement implements Persistable {

   private static LoginElement instance;

   /** Whether the login button is offered. */
   private boolean enabled = true;

   /** Whether the user has signed in. */
   private boolean authenticated = false;

   /** The user's ConnectionElements. */
   private Vector connections = new Vector();

   /** @return The shared instance. */
   public static synchronized LoginElement getInstance() {
      if (instance == null) {
         instance = new LoginElement();
      }
      return instance;
   }

   /**
    * Offers or withdraws the login button.
    * 
    * @param enabled True to offer it.
    */
   public void setEnabled(final boolean enabled) {
      this.enabled = enabled;
   }

   /** @return True when the user has signed in. */
   public boolean isAuthenticated() {
      return authenticated;
   }

   /**
    * Finds a connection by name.
    * 
    * @param name The name, may be null.
    * @param create Whether to add a new connection when none has the name.
    * @return The connection, or null.
    */
   public synchronized ConnectionElement findConnection(final String name, final boolean create) {
      for (int i = 0; i < connections.size(); i++) {
         final ConnectionElement c = (ConnectionElement) connections.elementAt(i);
         if (name == null ? c.name == null : name.equals(c.name)) {
            return c;
         }
      }
      if (!create) {
         return null;
      }
      final ConnectionElement c = new ConnectionElement();
      c.name = name;
      connections.addElement(c);
      return c;
   }

   /**
    * Records an event on a connection.
    * 
    * @param connection The connection.
    * @param code The event code.
    * @param level The event level.
    * @param data A detail of the event, kept as text, or null.
    */
   public static void report(final ConnectionElement connection, final short code, final byte level,
         final Object data) {
      synchronized (connection) {
         connection.events.addElement(new Object[] {new Integer(code), new Integer(level),
               data == null ? null : data.toString()});
      }
   }

   /**
    * Records whether a connection is in use.
    * 
    * @param connection The connection.
    * @param active True while it is in use.
    */
   public void update(final ConnectionElement connection, final boolean active) {
      connection.active = active;
   }

   public short getTypeId() {
      return 24576;
   }

   /** Reads the state and the connections. */
   public synchronized void readFrom(final InputStream is) throws IOException {
      final DataInputStream in = new DataInputStream(is);
      enabled = in.readBoolean();
      authenticated = in.readBoolean();
      connections = (Vector) Serializer.read(in);
   }

   /** Writes the state and the connections. */
   public synchronized void writeTo(final OutputStream os) throws IOException {
      final DataOutputStream out = new DataOutputStream(os);
      out.writeBoolean(enabled);
      out.writeBoolean(authenticated);
      Serializer.write(connections, out);
   }
}
