/*
 * Stores byte arrays of up to 300000 bytes in the MIDP record store under a name. Data that fits
 * in MAX_RECORD_SIZE goes into record 1 of a single store; larger data is spread over stores named
 * name~0, name~1 and so on. save always deletes the old content first. load tries the single
 * layout and falls back to the chunked one, and delete removes either layout. Because '~' joins a
 * name to its chunk number, every method taking a name rejects it, and listStores folds chunk
 * stores back into their base name.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Saves and loads data to and from RMS store.
 */
public class RecordStorage {

   /** Maximum number of bytes per record in RMS store. */
   private static final int MAX_RECORD_SIZE = 30000;

   /** Maximum size of data that can be saved. */
   private static final int MAX_ALLOWED_RECORD_SIZE = MAX_RECORD_SIZE * 10;

   /**
    * Deletes all data from a store and saves the given data to the specified RMS
    * store. If saving a single record fails, the store is deleted.
    * 
    * @param name Store name.
    * @param data The data to save.
    * @return <code>true</code> on success, <code>false</code> otherwise.
    * @throws IllegalArgumentException If store name contains "~" character or given
    *            data is too big.
    */
   public boolean save(String name, byte[] data) {

      if (name.indexOf('~') != -1) {
         throw new IllegalArgumentException("RMS store name '" + name
               + "' contains '~'");
      }
      /* Throw exception if given data is too big to store. */
      if (data.length > MAX_ALLOWED_RECORD_SIZE) {
         throw new IllegalArgumentException("Store '" + name + "' has too big data");
      }
      /* First erase store. */
      delete(name);
      /* Now, save the given data to the deleted store. */
      if (data.length > MAX_RECORD_SIZE) {
         // All data will not fit into 1 record, so split it into multiple stores.
         return saveChunked(name, data);
      } else {
         // Data of exactly 30000 bytes still uses the single-record layout.
         RecordStore rs = null;
         try {
            rs = RecordStore.openRecordStore(name, true);
            rs.addRecord(data, 0, data.length);
            return true;
         } catch (RecordStoreException rse) {
            // The store is closed before delete, since an open store cannot be deleted. rs is
            // nulled so the finally block does not close it again.
            Streams.close(rs);
            rs = null;
            // No space in RMS (or other fatal error).
            delete(name);
            return false;
         } finally {
            Streams.close(rs);
         }
      }
   }

   /**
    * Loads data from the given RMS store.
    * 
    * @param name The name of the store to load data from.
    * @return Data loaded from the store.
    * @throws IllegalArgumentException If store name contains "~" character.
    */
   public byte[] load(String name) {

      if (name.indexOf('~') != -1) {
         throw new IllegalArgumentException("RMS store name '" + name
               + "' contains '~'");
      }
      RecordStore rs = null;
      try {
         rs = RecordStore.openRecordStore(name, false);
         // The single layout keeps everything in record 1. A missing store throws and sends the
         // load to loadChunked. An empty record gives an empty array rather than null.
         byte[] data = rs.getRecord(1);
         if (data == null) {
            data = new byte[] {};
         }
         return data;
      } catch (RecordStoreException rse) {
         try {
            return loadChunked(name);
         } catch (RecordStoreException rsee) {
            // Null means neither layout exists under this name.
            return null;
         }
      } finally {
         Streams.close(rs);
      }
   }

   /**
    * Deletes the specified store.
    * 
    * @param name The name of the store to delete.
    * @throws IllegalArgumentException If store name contains "~" character.
    */
   public void delete(String name) {

      if (name.indexOf('~') != -1) {
         throw new IllegalArgumentException("RMS store name '" + name
               + "' contains '~'");
      }
      try {
         RecordStore.deleteRecordStore(name);
      } catch (RecordStoreException rse) {
         // Reached when no plain store exists. Chunk stores are deleted in order from ~0 until a
         // deletion throws.
         int part = 0;
         try {
            while (true) {
               RecordStore.deleteRecordStore(chunkName(name, part++));
            }
         } catch (RecordStoreException rsee) {
         }
      }
   }

   /**
    * Returns list of stores in the RMS.
    * 
    * @return Stores in the RMS.
    */
   public Vector listStores() {
      final String[] stores = RecordStore.listRecordStores();
      if (stores == null) {
         return new Vector();
      }
      String name = null;
      final Vector storeNames = new Vector(stores.length);
      for (int i = 0; i < stores.length; i++) {
         name = stores[i];
         // A chunked store is listed once, by the name of its first chunk.
         int slot;
         // A chunk store is reported by its base name only when its name ends in "0", so a
         // three-chunk store gives one entry.
         if ((slot = name.indexOf('~')) != -1) {
            if (name.endsWith("0")) {
               storeNames.addElement(name.substring(0, slot));
            }
         } else {
            storeNames.addElement(name);
         }
      }
      return storeNames;
   }

   private static String chunkName(String name, int part) {
      return name + '~' + Integer.toString(part);
   }

   /**
    * Loads data from a chunked store.
    * 
    * @param name Store name.
    * @return Data from the given store.
    * @throws RecordStoreException In case of I/O error.
    */
   private byte[] loadChunked(String name) throws RecordStoreException {

      RecordStore rs = null;

      try {
         String chunk = chunkName(name, 0);
         rs = RecordStore.openRecordStore(chunk, false);

         byte[] lb = rs.getRecord(1);
         // Record 1 of chunk 0 must hold exactly four bytes: the big-endian length that
         // saveChunked writes.
         if (lb == null || lb.length != 4) {
            throw new IllegalArgumentException();
         }
         /* Parse data length. */
         int len = ((lb[0] & 0xFF) << 24) | ((lb[1] & 0xFF) << 16)
               | ((lb[2] & 0xFF) << 8) | (lb[3] & 0xFF);
         /* Determine number of records. */
         int records = len / MAX_RECORD_SIZE;
         // Rounds the chunk count up. For example, 65000 bytes gives 2 with remainder 5000, so 3
         // chunks.
         if (len % MAX_RECORD_SIZE > 0) {
            records++;
         }
         byte[] data = new byte[len];
         /* Loop all records and append data. */
         int offs = 0;
         byte[] buffer = null;
         /* Load first record. */
         buffer = rs.getRecord(2);
         // The first chunk's data sits in record 2 and is always full, because save only chunks
         // data longer than MAX_RECORD_SIZE.
         System.arraycopy(buffer, 0, data, 0, MAX_RECORD_SIZE);
         offs += MAX_RECORD_SIZE;
         Streams.close(rs);
         for (int r = 1; r < records; r++) {
            chunk = chunkName(name, r);
            rs = RecordStore.openRecordStore(chunk, false);
            buffer = rs.getRecord(1);
            // Later chunks are copied whole. For 65000 bytes, chunk 1 adds 30000 at offset 30000
            // and chunk 2 adds 5000 at offset 60000.
            System.arraycopy(buffer, 0, data, offs, buffer.length);
            offs += buffer.length;
            Streams.close(rs);
         }
         // Return collected data.
         return data;
      } catch (RecordStoreException rse) {
         // Rethrown so that load turns it into a null result.
         throw rse;
      } finally {
         Streams.close(rs);
      }
   }

   /**
    * Saves data to a chunked store. The first store holds the data length (4 bytes)
    * in record 1 and the first MAX_RECORD_SIZE bytes in record 2. Every following
    * store holds the next part of the data in record 1.
    * 
    * @param name Store name.
    * @param data Data to write.
    * @return <code>true</code> on success, <code>false</code> otherwise.
    */
   private static boolean saveChunked(String name, byte[] data) {
      RecordStore rs = null;
      try {

         byte[] buffer = null;

         /* Determine number of records. */
         int records = data.length / MAX_RECORD_SIZE;
         // Size of the last, shorter chunk. It is zero when the length is an exact multiple of
         // MAX_RECORD_SIZE.
         int bytes = data.length % MAX_RECORD_SIZE;
         if (bytes > 0) {
            records++;
         }
         /* Write data length to the first record. */
         String chunk = chunkName(name, 0);
         rs = RecordStore.openRecordStore(chunk, true);
         buffer = new byte[4];
         int len = data.length;
         // Writes the length big-endian into four bytes, the format loadChunked parses back.
         buffer[0] = (byte) (len >> 24);
         buffer[1] = (byte) ((len >> 16) & 0xFF);
         buffer[2] = (byte) ((len >> 8) & 0xFF);
         buffer[3] = (byte) (len & 0xFF);
         rs.addRecord(buffer, 0, 4);

         /* Write first full record in this record of store. */
         rs.addRecord(data, 0, MAX_RECORD_SIZE);
         Streams.close(rs);

         /* Loop all chunks and write them to record store. */
         for (int r = 1; r < records; r++) {
            int size = MAX_RECORD_SIZE;
            // Only the last chunk can be short. For 65000 bytes, chunk 2 writes 5000 bytes from
            // offset 60000.
            if (bytes > 0 && r == records - 1) {
               size = bytes;
            }
            chunk = chunkName(name, r);
            rs = RecordStore.openRecordStore(chunk, true);
            /* Write current record. */
            rs.addRecord(data, r * MAX_RECORD_SIZE, size);
            Streams.close(rs);
         }
         return true;
      } catch (RecordStoreException rse) {
         // As in save, the open store is closed and the chunks written so far are deleted.
         Streams.close(rs);
         rs = null;
         new RecordStorage().delete(name);
         return false;
      } finally {
         Streams.close(rs);
      }
   }
}
