/*
 * Checks that a DeliveryHandler, driven by SvgImage.parse, fills ObjectRegistry with Download and
 * UriAccess entries and the Catalog with content info, stops when the namespace is "root", and
 * passes malformed XML to handleError. The parse helper wraps the handler so the error code that
 * reaches handleError is recorded. It also asserts that parse returns a result exactly when no
 * error was reported. Expected registry objects are built by hand and compared with the registered
 * ones by their Serializer bytes, so equals is not needed.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Test;

public class DeliveryHandlerTest {

   /**
    * The context pairs the catalog and namespace under test with the LoginElement singleton and
    * the user name "me".
    */
   static ServiceContext context(Catalog c, String ns) {
      return new ServiceContext(c, ns, LoginElement.getInstance(), "me");
   }

   /**
    * Serializes an object so that two objects can be compared byte for byte with
    * assertArrayEquals.
    */
   static byte[] bytes(Object o) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      Serializer.write(o, new DataOutputStream(out));
      return out.toByteArray();
   }

   /** Parses via SvgImage.parse: the code reaching handleError (0 plain, -1 none). */
   static int parse(final TagHandler h, String xml) {
      // A one-element array lets the anonymous wrapper write the code; it stays -1 when
      // handleError is never called.
      final int[] code = { -1 };
      TagHandler w = new TagHandler() {
         public void startElement(String n, int d, Hashtable a, String t) throws ParseError {
            h.startElement(n, d, a, t);
         }
         public void endElement(String n, int d) {
            h.endElement(n, d);
         }
         public void reset() {
            h.reset();
         }
         public void handleError(ParseException e) throws ParseException {
            // A ParseError supplies its own code; any other ParseException is recorded as 0.
            code[0] = e instanceof ParseError ? ((ParseError) e).getCode() : 0;
            h.handleError(e);
         }
      };
      // The xml is the assertion message: parse must return non-null exactly when the code is
      // still -1.
      boolean done = SvgImage.parse(new StringReader(xml), w, null) != null;
      assertEquals(xml, code[0] < 0, done);
      return code[0];
   }

   @Test
   public void deliveryReachesRegistries() {
      Catalog c = new Catalog();
      assertEquals(-1, parse(new DeliveryHandler(context(c, "shop")), "<?xml version='1.0'?><!-- x -->"
            + "<delivery><downloadInfo id='d1' checksum='k' reDownloadable='true'>"
            + "<file uri='http://h/a.mp3' mime='audio/mpeg' size='120' chunkSize='64'/>"
            + "<file uri='a.txt' delayDelta='2' validityDelta='30'/><rights activationKey='K'/>"
            + "</downloadInfo><contentInfo id='c1'><title>Rock &amp; Roll</title></contentInfo>"
            + "<downloadInfo id='d2' namespace='x'><file uri='b'/></downloadInfo>"
            + "<uriAccessInfo id='u1'><access uri='rtsp://h/s' mime='video/3gpp'/><access uri='http://h/s'/>"
            + "</uriAccessInfo></delivery>"));
      // The file attributes size, chunkSize, delayDelta and validityDelta, and the rights
      // activationKey, become settings of the one Download d1. The second file has no mime
      // attribute, so its mime is empty.
      Download d = new Download("d1", "shop");
      d.setChecksum("k");
      d.setReDownloadable(true);
      d.addFile(new MimeUri("http://h/a.mp3", "audio/mpeg"));
      d.setSize(120);
      d.setChunkSize(64);
      d.addFile(new MimeUri("a.txt", ""));
      d.setDelayDelta(2);
      d.setValidityDelta(30);
      d.setActivationKey("K");
      assertArrayEquals(bytes(d), bytes(ObjectRegistry.getDownloads().lookup("d1")));
      // The namespace attribute of d2 replaces the context namespace "shop".
      d = new Download("d2", "x");
      d.addFile(new MimeUri("b", ""));
      assertArrayEquals(bytes(d), bytes(ObjectRegistry.getDownloads().lookup("d2")));
      UriAccess u = new UriAccess("u1", "shop");
      u.addAccess(new MimeUri("rtsp://h/s", "video/3gpp"));
      u.addAccess(new MimeUri("http://h/s", ""));
      // A UriAccess is registered under its uri, not under the plain id "u1".
      assertArrayEquals(bytes(u), bytes(ObjectRegistry.getUriRegistry().lookup(u.getUri())));
      assertEquals("c1", c.getContentInfo().get("id"));
      // The &amp; entity in the title arrives decoded.
      assertEquals("Rock & Roll", c.getContentInfo().get("title"));
   }

   @Test
   public void rootNamespaceWithoutSignInStops() {
      // With the context namespace "root", parsing ends with ParseError code 57, and the later
      // downloadInfo r2 is never registered.
      assertEquals(57, parse(new DeliveryHandler(context(new Catalog(), "root")),
            "<d><downloadInfo id='r1'/><downloadInfo id='r2' namespace='x'/></d>"));
      assertNull(ObjectRegistry.getDownloads().lookup("r2"));
   }

   @Test
   public void badXmlReachesHandleError() {
      // The cases are an empty input, a mismatched tag, an unclosed tag, an unquoted attribute,
      // trailing text, a second root, an undefined entity and an unterminated comment. Each must
      // reach handleError as a plain ParseException with code 0.
      String[] docs = { "", "<a><b></a>", "<a><b/>", "<a b=c/>", "<a/>x",
            "<a/><a/>", "<a>&bad;</a>", "<a><!-- x</a>" };
      for (int i = 0; i < docs.length; i++) {
         assertEquals(docs[i], 0, parse(new DeliveryHandler(context(new Catalog(), "shop")), docs[i]));
      }
   }
}
