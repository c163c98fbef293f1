/*
 * Writes a value as a tag byte followed by its content: nothing for null, UTF text for a String,
 * a count and key/value pairs for a Hashtable, a count and elements for a Vector, and the type id
 * and fields for a Persistable. read
 * turns the same bytes back into a value, creating persistables through ObjectFactory.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Writes and reads values of the persistent objects. */
public final class Serializer {

   private static final byte NULL = 0, STRING = 1, TABLE = 2, OBJECT = 3, VECTOR = 4;

   private Serializer() {
   }

   /**
    * Writes a value: null, a String, a Hashtable or Vector of such values or a Persistable.
    * 
    * @param value The value to write.
    * @param out The stream to write to.
    * @throws IllegalArgumentException If the value has another type.
    * @throws RuntimeException If writing fails.
    */
   public static void write(final Object value, final DataOutputStream out) {
      try {
         if (value == null) {
            out.writeByte(NULL);
         } else if (value instanceof String) {
            out.writeByte(STRING);
            out.writeUTF((String) value);
         } else if (value instanceof Hashtable) {
            final Hashtable table = (Hashtable) value;
            out.writeByte(TABLE);
            out.writeInt(table.size());
            for (Enumeration e = table.keys(); e.hasMoreElements();) {
               final Object key = e.nextElement();
               write(key, out);
               write(table.get(key), out);
            }
         } else if (value instanceof Vector) {
            final Vector vector = (Vector) value;
            out.writeByte(VECTOR);
            out.writeInt(vector.size());
            for (int i = 0; i < vector.size(); i++) {
               write(vector.elementAt(i), out);
            }
         } else if (value instanceof Persistable) {
            final Persistable object = (Persistable) value;
            out.writeByte(OBJECT);
            out.writeShort(object.getTypeId());
            object.writeTo(out);
         } else {
            throw new IllegalArgumentException("Cannot serialize " + value);
         }
      } catch (IOException e) {
         throw new RuntimeException(e.getMessage());
      }
   }

   /**
    * Reads a value written by {@link #write}.
    * 
    * @param in The stream to read from.
    * @return The value read.
    * @throws IOException If reading fails or the data is not a value.
    */
   public static Object read(final DataInputStream in) throws IOException {
      final byte tag = in.readByte();
      switch (tag) {
      case NULL:
         return null;
      case STRING:
         return in.readUTF();
      case TABLE:
         final int count = in.readInt();
         final Hashtable table = new Hashtable();
         for (int i = 0; i < count; i++) {
            final Object key = read(in);
            table.put(key, read(in));
         }
         return table;
      case VECTOR:
         final Vector vector = new Vector();
         for (int n = in.readInt(); n > 0; n--) {
            vector.addElement(read(in));
         }
         return vector;
      case OBJECT:
         final Persistable object = new ObjectFactory().createObject(in.readShort());
         object.readFrom(in);
         return object;
      default:
         throw new IOException("Unknown value tag " + tag);
      }
   }
}
