/*
 * A property of a catalogue form: what is shown (label, style, hint), what is sent (name and value
 * to url) and how it is handled. MapElement extends it with conditions.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A form property sent to the store as name=value. */
public class ListElement implements Persistable {

   protected String id, label, name, value, type, style, action, url, hint, target, format, key;

   protected boolean singleResult;

   /** Creates an empty property, to be read. */
   public ListElement() {
   }

   /**
    * Creates a property.
    * 
    * @param label Label shown.
    * @param url Address the property is sent to.
    * @param name Parameter name.
    * @param value Parameter value.
    * @param singleResult Whether one answer only may be chosen.
    */
   public ListElement(final String label, final String url, final String name, final String value,
         final boolean singleResult) {
      this.label = label;
      this.url = url;
      this.name = name;
      this.value = value;
      this.singleResult = singleResult;
   }

   /** @return The label or null. */
   public String getLabel() {
      return label;
   }

   /** @return A request to the url carrying name=value. */
   public Request buildRequest() {
      final Request request = new Request(url);
      if (name != null) {
         request.addParameter(name, value);
      }
      return request;
   }

   public short getTypeId() {
      return 20480;
   }

   public void readFrom(final InputStream in) throws IOException {
      final DataInputStream input = new DataInputStream(in);
      id = (String) Serializer.read(input);
      label = (String) Serializer.read(input);
      name = (String) Serializer.read(input);
      value = (String) Serializer.read(input);
      type = (String) Serializer.read(input);
      style = (String) Serializer.read(input);
      action = (String) Serializer.read(input);
      url = (String) Serializer.read(input);
      hint = (String) Serializer.read(input);
      target = (String) Serializer.read(input);
      format = (String) Serializer.read(input);
      key = (String) Serializer.read(input);
      singleResult = input.readBoolean();
   }

   public void writeTo(final OutputStream out) throws IOException {
      final DataOutputStream output = new DataOutputStream(out);
      final String[] s = { id, label, name, value, type, style, action, url, hint, target, format, key };
      for (int i = 0; i < s.length; i++) {
         Serializer.write(s[i], output);
      }
      output.writeBoolean(singleResult);
   }
}
