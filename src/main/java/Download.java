import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** A download: its files and the settings of their delivery. */
public class Download extends RootElement {

   private boolean reDownloadable;

   private Vector files = new Vector();

   private int delayDelta, validityDelta, chunkSize;

   private long size;

   private String activationKey;

   /** Creates a download. */
   public Download(String id, String namespace) {
      super(id, namespace);
   }

   /** @param flag Whether it may be downloaded again. */
   public void setReDownloadable(boolean flag) {
      reDownloadable = flag;
   }

   /** @param file A file to add. */
   public void addFile(MimeUri file) {
      files.addElement(file);
   }

   /** @return The files (MimeUris). */
   public Vector getFiles() {
      return files;
   }

   /** @param delta The delay before the download. */
   public void setDelayDelta(int delta) {
      delayDelta = delta;
   }

   /** @param delta The validity of the download. */
   public void setValidityDelta(int delta) {
      validityDelta = delta;
   }

   /** @param chunk The size of a chunk. */
   public void setChunkSize(int chunk) {
      chunkSize = chunk;
   }

   /** @param size The total size. */
   public void setSize(long size) {
      this.size = size;
   }

   /** @param key The activation key of the rights. */
   public void setActivationKey(String key) {
      activationKey = key;
   }

   public short getTypeId() {
      return 4098;
   }

   public void readFrom(InputStream in) throws IOException {
      super.readFrom(in);
      DataInputStream input = new DataInputStream(in);
      reDownloadable = input.readBoolean();
      files = (Vector) Serializer.read(input);
      delayDelta = input.readInt();
      validityDelta = input.readInt();
      chunkSize = input.readInt();
      size = input.readLong();
      activationKey = (String) Serializer.read(input);
   }

   public void writeTo(OutputStream out) throws IOException {
      super.writeTo(out);
      DataOutputStream output = new DataOutputStream(out);
      output.writeBoolean(reDownloadable);
      Serializer.write(files, output);
      output.writeInt(delayDelta);
      output.writeInt(validityDelta);
      output.writeInt(chunkSize);
      output.writeLong(size);
      Serializer.write(activationKey, output);
   }
}
