/*
 * Hands out a Connection for a URL, chosen by its scheme, and keeps a registry of the connections
 * currently open. For HTTP URLs, open() first probes the server base address, both before the
 * first request and again after any failed probe. If the probe fails it shows an alert and returns
 * null. register() and unregister() count the registered HTTP requests; open() refuses new
 * requests once three are registered. A keep-alive connection to localhost is held only while no
 * HTTP request is registered. The probe outcome lives in static fields shared by every caller.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** Creates new connections and manages open connections. */
public final class ConnectionManager {

   private static ConnectionManager instance;

   /**
    * Result of the most recent probe. Null means either the probe succeeded or no probe has run
    * yet, so it must be read together with probed.
    */
   private static ConnectionException lastError = null;

   private static boolean probed = false;

   /**
    * Number of registered HttpRequest connections. It is raised and lowered only by register and
    * unregister, and open() throws once it reaches 3.
    */
   private int httpCount = 0;

   private Vector connections = new Vector();

   /**
    * Idle connection to localhost. register closes it when an HTTP request is added, and
    * unregister reopens it when the count drops back to zero.
    */
   private static HttpConnection keepAlive = null;

   private ConnectionManager() {
   }

   /**
    * Creates the single shared instance on the first call and returns it afterwards.
    */
   public static ConnectionManager getInstance() {
      if (instance == null) {
         instance = new ConnectionManager();
      }
      return instance;
   }

   public final Connection open(String url) {

      if (url == null || url.length() == 0) {
         throw new IllegalArgumentException("Invalid URL: " + url);
      }
      String normalized;

      // An empty normalized result counts as an invalid URL. The scheme tests below read the raw
      // url, but local, file and RMS connections receive the normalized form.
      if ((normalized = Encoding.normalize(url)).length() == 0) {
         throw new IllegalArgumentException("Invalid URL: " + url);
      }
      Connection connection;
      // The order of tests matters. A URL with no colon at all is local content; otherwise the
      // first matching substring wins. Any other scheme throws code 3.
      if (url.indexOf(':') == -1) {
         // Local content.
         connection = new LocalConnection(normalized);
      } else if (url.indexOf("file://") != -1) {
         // Local filesystem.
         connection = new FileConnection(normalized);
      } else if (url.indexOf("rms://") != -1) {
         // RMS storage.
         connection = new RmsConnection(normalized);
      } else if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
         // HTTP server. The server is probed until it has been found reachable.
         boolean ok = true;
         // A probe runs when none has run yet or the last one failed. After one success no further
         // probe runs from here.
         if (!probed || lastError != null) {
            // The base address comes from resource 102. Without an http or https prefix it is
            // passed to Resolver.lookup and replaced by the returned address.
            String baseURL = ResourceElement.getString((short) 102);

            if (!baseURL.startsWith("http://") && !baseURL.startsWith("https://")) {
               baseURL = Resolver.lookup(baseURL).getAddress();
            }
            lastError = probeServer(baseURL);
            probed = true;
            if (lastError != null) {
               String message = null;
               // The codes come from probeServer: 14 after an InterruptedIOException, 15 for a bad
               // URL or unreachable host (including a failed proxy retry), and 16 for security or
               // other exceptions. Any other code falls back to the same message as 14.
               switch (lastError.getCode()) {
               case 14:
                  message = Strings.get(137);
                  break;
               case 15:
                  message = Strings.get(132);
                  break;
               case 16:
                  message = Strings.get(138);
                  break;
               default:
                  message = Strings.get(137);
               }
               AlertMessage.show(message);
               ok = false;
            } else {
               final LoginElement loginButton = LoginElement.getInstance();
               loginButton.setEnabled(false);
            }
         }
         // Callers must handle a null return for HTTP URLs whenever the probe failed.
         if (!ok) {
            // Return <code>null</code>, if server is not available.
            return null;
         }
         // The count only covers registered requests, so connections returned by open() but not
         // yet registered do not count toward the limit of three.
         if (httpCount >= 3) {
            throw new ConnectionException((short) 7);
         }
         connection = new HttpRequest(url);

      } else {
         throw new ConnectionException((short) 3);
      }
      return connection;
   }

   
   protected final synchronized void register(Connection connection) {

      // Duplicates are ignored, so each connection is counted once in httpCount.
      if (!isRegistered(connection)) {
         connections.addElement(connection);
         if (connection instanceof HttpRequest) {
            httpCount++;
            // Close keep-alive connection
            if (keepAlive != null) {
               Streams.close(keepAlive);
               keepAlive = null;
            }
         }
      }
   }

   protected final synchronized void unregister(Connection connection) {

      // Unregistering a connection that was never registered changes nothing, so httpCount only
      // drops for requests that were counted.
      if (isRegistered(connection)) {
         connections.removeElement(connection);
         if (connection instanceof HttpRequest) {
            httpCount--;
            // Open a new keep-alive connection once no HTTP request is registered.
            if (httpCount == 0) {
               openKeepAlive();
            }
         }
      }
   }

   public final boolean isRegistered(Connection connection) {
      return connections.contains(connection);
   }

   /**
    * Probes server accessibility.
    * 
    * @param url server base url
    * @return exception, if server is not accessible, otherwise <code>null</code>
    */
   private static ConnectionException probeServer(String url) {
      HttpConnection hc = null;
      InputStream is = null;
      ConnectionException ce = null;
      try {
         // The third argument asks Connector to raise timeout exceptions, which the first catch
         // turns into code 14.
         hc = (HttpConnection) Connector.open(url, Connector.READ, true);
         is = hc.openInputStream();
      } catch (InterruptedIOException iioe) {
         ce = new ConnectionException((short) 14);
      } catch (IllegalArgumentException iae) {
         ce = new ConnectionException((short) 15);
      } catch (ConnectionNotFoundException cnfe) {
         ce = new ConnectionException((short) 15);
      } catch (IOException ioe) {
         // Retry through a proxy connection.
         StreamProvider proxy = null;
         try {
            // On any other IOException the probe is retried once through ProxyConnection. If that
            // opens a stream, ce stays null and the probe counts as a success.
            proxy = new ProxyConnection(url, null);
            is = proxy.openStream(0L);
            Streams.close(is);
            try {
               proxy.close();
            } catch (Exception pcCloseExc) {
            }
         } catch (Exception pe) {
            Streams.close(is);
            try {
               proxy.close();
            } catch (Exception cloEx) {
            }
            ce = new ConnectionException((short) 15);
         }
      } catch (SecurityException se) {
         ce = new ConnectionException((short) 16);
      } catch (Exception e) {
         ce = new ConnectionException((short) 16);
      } finally {
         // Runs on every path, closing the direct stream and connection left over from the first
         // attempt.
         Streams.close(is);
         Streams.close(hc);
      }
      return ce;
   }

   public static boolean isServerDown() {
      return probed && lastError != null;
   }

   /**
    * Opens a keep-alive connection to localhost.
    */
   private static synchronized void openKeepAlive() {

      // Close previous keep-alive connection.
      Streams.close(keepAlive);
      // Cleared before reopening, so a failed open leaves the field null.
      keepAlive = null;
      try {
         // Open a connection without timeouts and keep it open without reading from it.
         keepAlive = (HttpConnection) Connector.open("http://localhost",
               Connector.READ, false);
      } catch (IOException ioe) {
         keepAlive = null;
      }
   }
}
