/*
 * Supplies icon images in two ways: from the active theme by numeric id, or by MIME URI with a
 * background download. get() checks the shared cache, joins a download already pending for the
 * same URI, and returns null for URIs that failed before. Otherwise it creates a bundle that
 * queues a ConditionLoader on the TaskManager. onComplete and onError, called with that loader,
 * either decode, cache and fire the waiting callbacks, or record the failure. readFrom and writeTo
 * persist the URI and raw bytes, and the image is decoded again on read.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds an icon image, either a theme icon or one decoded from data loaded by URI.
 */

public final class Bundle implements Persistable, TaskListener {

   /** Cache of loaded icon bundles. */
   private static Registry cache = new Registry(9, "ico");

   /**
    * Bundles whose download has been queued and not yet finished. They are searched by URI so that
    * concurrent requests share one download. The field is set back to null when it empties.
    */
   private static Vector loading = null;

   /**
    * Failed downloads and undecodable data, keyed by the loader's key. get() returns null for a
    * URI found here instead of downloading again.
    */
   private static Hashtable failed = null;

   /** MIME URI key of this bundle. */
   private MimeUri key;

   /** Binary data for this bundle. */
   private byte[] data = null;

   /** Image decoded from data. */
   private Picture image;

   /**
    * Callbacks fired once the image decodes. The list is dropped after firing.
    */
   private Vector listeners;

   public Bundle() {
   }

   /**
    * Creates a bundle to be downloaded.
    * 
    * @param key The MIME URI key for this bundle.
    * @param listener The listener who will be notified once download is complete.
    */
   private Bundle(final MimeUri key, final Callback listener) {
      this.key = key;
      if (listeners == null) {
         listeners = new Vector();
      }
      listeners.addElement(listener);
   }

   /**
    * Gets a bundle for a given bundle ID.
    * 
    * @param key The ID of a bundle to query for.
    * @return A bundle with defined key or <code>null</code>, if no bundle can be
    *         constructed from the given id.
    */
   public static synchronized Bundle forId(final byte key) {
      // -1 and every id not listed in the switch, 22 included, give null.
      if (key == -1) {
         return null;
      }
      final Theme t = Application.getInstance().getActiveTheme();
      // Theme bundles carry an image but no key or data, and they are never put into the cache.
      final Bundle bundle = new Bundle();
      switch (key) {
      case 16:
         bundle.image = t.imageFor((short) 235);
         return bundle;
      case 17:
         bundle.image = t.imageFor((short) 236);
         return bundle;
      case 18:
         bundle.image = t.imageFor((short) 237);
         return bundle;
      case 19:
         bundle.image = t.imageFor((short) 238);
         return bundle;
      case 20:
         bundle.image = t.imageFor((short) 239);
         return bundle;
      case 21:
         bundle.image = t.imageFor((short) 240);
         return bundle;
      case 23:
         bundle.image = t.imageFor((short) 241);
         return bundle;
      case 24:
         bundle.image = t.imageFor((short) 242);
         return bundle;
      case 25:
         bundle.image = t.imageFor((short) 243);
         return bundle;
      case 26:
         bundle.image = t.imageFor((short) 244);
         return bundle;
      case 27:
         bundle.image = t.imageFor((short) 214);
         return bundle;
      case 28:
         bundle.image = t.imageFor((short) 216);
         return bundle;
      case 29:
         bundle.image = t.imageFor((short) 203);
         return bundle;
      default:
         break;
      }
      return null;
   }

   /** Gets a downloading bundle for a given MIME URI. */
   public static synchronized Bundle get(final MimeUri key, final Callback listener,
         final boolean download) {
      if (key == null) {
         return null;
      }
      // A cached bundle wins. With download false, a cache miss returns null.
      Bundle bundle = (Bundle) cache.lookup(key);
      if (bundle == null && download) {
         if (loading != null) {
            for (int i = 0; i < loading.size(); i++) {
               bundle = (Bundle) loading.elementAt(i);
               // Pending downloads are matched by URI string. The caller's listener is appended
               // and the same bundle is returned, its image still null.
               if (bundle.key.getUri().equals(key.getUri())) {
                  // Add listener to download queue task.
                  if (listener != null) {
                     if (bundle.listeners == null) {
                        bundle.listeners = new Vector();
                     }
                     bundle.listeners.addElement(listener);
                  }
                  return bundle;
               }
            }
         }

         if (failed != null && failed.containsKey(key.getUri())) {
            return null;
         }

         // Download bundle.
         bundle = new Bundle(key, listener);

         // The new bundle is returned even when flag 126 is off. In that case no download is
         // queued and its image stays null.
         if (ResourceElement.isEnabled((short) 126)) {
            bundle.register();
         }
      }
      return bundle;

   }

   /**
    * Gets the image associated with this bundle.
    * 
    * @return The image for this bundle.
    */
   public final synchronized Picture getImage() {
      return image;
   }

   /**
    * Stores the bundle in the cache under its key.
    * 
    * @param bundle The bundle containing the image and key to set.
    */
   private static synchronized void store(final Bundle bundle) {
      cache.put(bundle.key, bundle);
   }

   /** Removes all icons from the cache. */
   public static synchronized void clearCache() {
      cache.clear();
   }

   /** Trims the icon cache. */
   public static synchronized void trimCache() {
      cache.trim();
   }

   /**
    * Adds the download task of this bundle to the task manager.
    */
   private synchronized void register() {
      // Start download of the current icon into task queue.
      if (loading == null) {
         loading = new Vector();
      }
      loading.addElement(this);

      // The first call to getInstance also starts the task worker thread.
      TaskManager tm = TaskManager.getInstance();
      ConditionLoader cl = new ConditionLoader(key.getUri());
      cl.setTarget(this);
      tm.addTask(cl);
   }

   /**
    * Returns the hash code of the bundle URI as a string.
    * 
    * @return A string representation of the bundle uri hash code.
    */
   public final String toString() {
      // Two bundles with the same URI give the same string.
      return Integer.toString(key.getUri().hashCode());
   }

   /**
    * Gets a type id of this persistable.
    * 
    * @return The id of this persistable.
    */
   public final short getTypeId() {
      return 8195;
   }

   /**
    * Reads the bundle from the given stream: the URI key, the data length and the
    * data.
    * 
    * @param is The input stream providing the data.
    * @throws IOException Thrown, if reading failed.
    */
   public final synchronized void readFrom(final InputStream is) throws IOException {
      DataInputStream dis = new DataInputStream(is);
      /* Read and resolve the key for this bundle. */
      String uri = (String) Serializer.read(dis);
      key = new MimeUri(uri, null);
      // A length of zero leaves data null, and decodeImage is then called with null.
      final int len = dis.readInt();
      if (len > 0) {
         data = new byte[len];
         dis.readFully(data);
      }
      /* Decode image from retrieved data. */
      image = PaymentSelector.decodeImage(data, key.getType());
   }

   /**
    * Writes the bundle to the given stream: the URI key, the data length and the data.
    * 
    * @param os The output stream receiving the data.
    * @throws IOException Thrown, if writing failed.
    */
   public final synchronized void writeTo(final OutputStream os) throws IOException {
      /* Write mime uri key for this bundle. */
      DataOutputStream dos = new DataOutputStream(os);
      // The layout is the URI via Serializer, a four-byte length, then the bytes. Length 0 is
      // written when there is no data, matching readFrom.
      Serializer.write(key.getUri(), dos);
      if (data == null) {
         dos.writeInt(0);
      } else {
         dos.writeInt(data.length);
         dos.write(data);
      }
   }

   /**
    * Does nothing.
    * 
    * @param t The task that just started.
    */
   public final synchronized void onStart(final Task t) {
   }

   /**
    * Stores the loaded data and image and notifies the listeners.
    * 
    * @param t The task that just completed.
    * @param results The results that are possibly attached to the completed task.
    */
   public final synchronized void onComplete(final Task t, final Vector results) {
      // Removed from loading first, so a later get() for this URI no longer joins a finished
      // download. The shared lists are changed under the class lock that get() holds.
      synchronized (Bundle.class) {
         if (loading != null) {
            loading.removeElement(this);
            if (loading.size() == 0) {
               loading = null;
            }
         }
      }
      ConditionLoader loader = (ConditionLoader) t;
      data = loader.getData();
      image = PaymentSelector.decodeImage(data, key.getType());
      // Undecodable data counts as a failure: the key is recorded in failed, nothing is cached and
      // no listener fires.
      if (image == null) {
         synchronized (Bundle.class) {
            if (failed == null) {
               failed = new Hashtable();
            }
            failed.put(loader.getKey(), this);
         }
         return;
      }
      /* Cache the bundle only if the image was decoded. */
      store(this);
      /* If this item has listeners, fire them. */
      if (listeners != null && !listeners.isEmpty()) {
         Enumeration e = listeners.elements();
         while (e.hasMoreElements()) {
            Callback listener = (Callback) e.nextElement();
            if (listener != null) {
               listener.fire();
            }
         }
      }
      // Listeners fire only once; later get() calls find this bundle in the cache.
      listeners = null;
   }

   /**
    * Marks the download of this bundle as failed.
    * 
    * @param t The task that just failed.
    * @param e The exception that caused failure of the task.
    */
   public final synchronized void onError(final Task t, final Exception e) {
      ConditionLoader loader = (ConditionLoader) t;
      // Clears the pending entry and records the loader key as failed, so get() stops retrying
      // this URI. Listeners are not notified.
      synchronized (Bundle.class) {
         if (loading != null) {
            loading.removeElement(this);
            if (loading.size() == 0) {
               loading = null;
            }
         }
         if (failed == null) {
            failed = new Hashtable();
         }
         failed.put(loader.getKey(), this);
      }
   }
}
