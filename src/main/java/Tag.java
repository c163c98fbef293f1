import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A tag: a text and URI put on a catalogue path, with a precedence among tags. */
public final class Tag implements Persistable {

   private int precedence;

   private Location location;

   private String text, uri;

   /** Creates a tag on a path. */
   public Tag(int precedence, Location location) {
      this.precedence = precedence;
      this.location = location;
   }

   /** @param text The text of the tag. */
   public void setText(String text) {
      this.text = text;
   }

   /** @param uri The URI of the tag. */
   public void setUri(String uri) {
      this.uri = uri;
   }

   public short getTypeId() {
      return 16;
   }

   public void readFrom(InputStream in) throws IOException {
      DataInputStream input = new DataInputStream(in);
      precedence = input.readInt();
      location = (Location) Serializer.read(input);
      text = (String) Serializer.read(input);
      uri = (String) Serializer.read(input);
   }

   public void writeTo(OutputStream out) throws IOException {
      DataOutputStream output = new DataOutputStream(out);
      output.writeInt(precedence);
      Serializer.write(location, output);
      Serializer.write(text, output);
      Serializer.write(uri, output);
   }
}
