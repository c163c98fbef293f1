/** Told of file transfer events. */
public interface FileListener {

   /** A file at an index was handled. */
   void handleIndex(int index);

   /** Bytes transferred so far. */
   void handleLong(long transferred);
}
