import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** A named connection of the user and the events reported on it. */
public final class ConnectionElement implements Persistable {

   /** Name of the connection, may be null. */
   String name;

   /** Whether the connection is in use, as last updated. */
   boolean active;

   /** Events reported, each {Integer code, Integer level, String data}. */
   final Vector events = new Vector();

   public short getTypeId() {
      return 24577;
   }

   /** Reads the name, state and events. */
   public void readFrom(final InputStream is) throws IOException {
      final DataInputStream in = new DataInputStream(is);
      name = (String) Serializer.read(in);
      active = in.readBoolean();
      events.removeAllElements();
      for (int i = in.readInt(); i > 0; i--) {
         events.addElement(new Object[] {new Integer(in.readShort()), new Integer(in.readByte()),
               Serializer.read(in)});
      }
   }

   /** Writes the name, state and events. */
   public void writeTo(final OutputStream os) throws IOException {
      final DataOutputStream out = new DataOutputStream(os);
      Serializer.write(name, out);
      out.writeBoolean(active);
      out.writeInt(events.size());
      for (int i = 0; i < events.size(); i++) {
         final Object[] event = (Object[]) events.elementAt(i);
         out.writeShort(((Integer) event[0]).intValue());
         out.writeByte(((Integer) event[1]).intValue());
         Serializer.write(event[2], out);
      }
   }
}
