import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A URI with the MIME type of what it points at. Equal URIs are equal keys. */
public final class MimeUri implements Persistable {

   private String uri, type;

   /**
    * Creates a MIME URI.
    * 
    * @param uri The URI.
    * @param type The MIME type or null.
    */
   public MimeUri(final String uri, final String type) {
      this.uri = uri;
      this.type = type;
   }

   /** @return The URI. */
   public String getUri() {
      return uri;
   }

   /** @return The MIME type or null. */
   public String getType() {
      return type;
   }

   public boolean equals(final Object o) {
      return o instanceof MimeUri && uri.equals(((MimeUri) o).uri);
   }

   public int hashCode() {
      return uri.hashCode();
   }

   public short getTypeId() {
      return 6;
   }

   public void readFrom(final InputStream in) throws IOException {
      final DataInputStream input = new DataInputStream(in);
      uri = (String) Serializer.read(input);
      type = (String) Serializer.read(input);
   }

   public void writeTo(final OutputStream out) {
      final DataOutputStream output = new DataOutputStream(out);
      Serializer.write(uri, output);
      Serializer.write(type, output);
   }
}
