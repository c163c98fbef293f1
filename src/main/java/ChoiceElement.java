/*
 * A condition of a form: one answer the user may choose on a ConditionPage page, sent as
 * name=value once chosen. Mode "automatic" needs no page; a condition may show an image loaded
 * from its image URI. The last flag ends a page.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A condition the user may choose. */
public final class ChoiceElement implements Persistable {

   private String name, value, label, mode, imageUri, imageFormat;

   private boolean last, chosen, cancelled;

   private Picture image;

   /** Creates an empty condition, to be read. */
   public ChoiceElement() {
   }

   /**
    * Creates a condition.
    * 
    * @param name Parameter name.
    * @param value Parameter value.
    * @param label Text shown.
    * @param mode Mode, "automatic" when no choice is asked.
    * @param imageUri URI of its image or null.
    * @param imageFormat MIME type of the image.
    * @param last Whether it ends a page.
    */
   public ChoiceElement(final String name, final String value, final String label,
         final String mode, final String imageUri, final String imageFormat, final boolean last) {
      this.name = name;
      this.value = value;
      this.label = label;
      this.mode = mode;
      this.imageUri = imageUri;
      this.imageFormat = imageFormat;
      this.last = last;
   }

   /** @return The text shown. */
   public String getLabel() {
      return label;
   }

   /** @return The mode or null. */
   public String getMode() {
      return mode;
   }

   /** @return The URI of the image or null. */
   public String getImageUri() {
      return imageUri;
   }

   /** @return The MIME type of the image. */
   public String getImageFormat() {
      return imageFormat;
   }

   /** @return The loaded image or null. */
   public Picture getImage() {
      return image;
   }

   /** @param image The loaded image, null when it failed. */
   public void setImage(final Picture image) {
      this.image = image;
   }

   /** @return Whether it ends a page. */
   public boolean isLast() {
      return last;
   }

   /** @param chosen Whether the user chose it. */
   public void setChosen(final boolean chosen) {
      this.chosen = chosen;
   }

   /** Withdraws the condition: it is no longer sent. */
   public void cancel() {
      cancelled = true;
   }

   /**
    * Adds name=value to a request when chosen and not cancelled.
    * 
    * @param request The request.
    */
   public void appendTo(final Request request) {
      if (chosen && !cancelled) {
         request.addParameter(name, value);
      }
   }

   public short getTypeId() {
      return 20482;
   }

   public void readFrom(final InputStream in) throws IOException {
      final DataInputStream input = new DataInputStream(in);
      name = (String) Serializer.read(input);
      value = (String) Serializer.read(input);
      label = (String) Serializer.read(input);
      mode = (String) Serializer.read(input);
      imageUri = (String) Serializer.read(input);
      imageFormat = (String) Serializer.read(input);
      last = input.readBoolean();
      chosen = input.readBoolean();
      cancelled = input.readBoolean();
   }

   public void writeTo(final OutputStream out) throws IOException {
      final DataOutputStream output = new DataOutputStream(out);
      Serializer.write(name, output);
      Serializer.write(value, output);
      Serializer.write(label, output);
      Serializer.write(mode, output);
      Serializer.write(imageUri, output);
      Serializer.write(imageFormat, output);
      output.writeBoolean(last);
      output.writeBoolean(chosen);
      output.writeBoolean(cancelled);
   }
}
