/*
 * An HTTP(S) request: GET, or POST when there is data to send, with a Range header to resume past
 * offset 0 and the headers of addHeaders. A server that ignores Range (answers 200) is skipped on
 * the client side, so the stream always starts at the offset.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** An HTTP connection the other network connections build on. */
public class BaseConnection extends Connection {

   /** The URL requested. */
   protected String url;

   private final byte[] postData;

   private final long id;

   private HttpConnection http;

   private InputStream in;

   /**
    * Creates a request.
    * 
    * @param url The URL.
    * @param postData The data to POST, or null for a GET.
    */
   public BaseConnection(final String url, final byte[] postData) {
      this.url = url;
      this.postData = postData;
      this.id = 0;
   }

   /**
    * Creates a GET request with an id sent in its Request-Id header.
    * 
    * @param url The URL.
    * @param id The request id.
    */
   public BaseConnection(final String url, final long id) {
      this.url = url;
      this.postData = null;
      this.id = id;
   }

   /**
    * Puts the headers of this request into a table.
    * 
    * @param headers The table receiving them.
    */
   public void addHeaders(final Hashtable headers) {
      if (headers != null) {
         headers.put("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
         if (id != 0) {
            headers.put("Request-Id", Long.toString(id));
         }
      }
   }

   public InputStream openStream(final long offset) throws IOException {
      release();
      final boolean post = postData != null && postData.length > 0;
      boolean opened = false;
      try {
         http = (HttpConnection) Connector.open(url, post ? Connector.READ_WRITE : Connector.READ, true);
         http.setRequestMethod(post ? HttpConnection.POST : HttpConnection.GET);
         final Hashtable headers = new Hashtable();
         if (offset > 0) {
            headers.put("Range", "bytes=" + offset + "-");
         }
         addHeaders(headers);
         for (Enumeration e = headers.keys(); e.hasMoreElements();) {
            final String key = (String) e.nextElement();
            http.setRequestProperty(key, (String) headers.get(key));
         }
         if (post) {
            http.setRequestProperty("Content-Length", Integer.toString(postData.length));
            final OutputStream out = http.openOutputStream();
            try {
               out.write(postData);
            } finally {
               Streams.close(out);
            }
         }
         final int code = http.getResponseCode();
         if (code < 200 || code > 299) {
            throw new IOException("HTTP " + code + " for " + url);
         }
         in = http.openInputStream();
         if (code != HttpConnection.HTTP_PARTIAL) {
            skip(in, offset);
         }
         opened = true;
         return in;
      } finally {
         if (!opened) {
            release();
         }
      }
   }

   public void close() {
      release();
   }

   private void release() {
      Streams.close(in);
      Streams.close(http);
      in = null;
      http = null;
   }
}
