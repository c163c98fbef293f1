/*
 * Holds one message text, such as those InformationHandler takes from message elements, and
 * persists it as a single Serializer value; toString gives back the text itself.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A message text of a store answer. */
public final class MessageText implements Persistable {

   private String text;

   /** Creates a message. */
   public MessageText(String text) {
      this.text = text;
   }

   /** @return The text. */
   public String toString() {
      return text;
   }

   public short getTypeId() {
      return 7;
   }

   public void readFrom(InputStream in) throws IOException {
      // Reads back the one value writeTo wrote.
      text = (String) Serializer.read(new DataInputStream(in));
   }

   public void writeTo(OutputStream out) {
      Serializer.write(text, new DataOutputStream(out));
   }
}
