/*
 * Round-trip tests for Serializer and the persistable classes. Each value is written to bytes,
 * read back, and then checked on its class, on the bytes it writes again, and on its getters.
 * Emulator.start runs once before the class, so the emulated host is in place before any test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class PersistenceTest {

   @BeforeClass
   public static void host() throws Exception {
      Emulator.start();
   }

   /**
    * Writes one value with Serializer into a fresh buffer, giving exactly the bytes of that value.
    */
   private static byte[] bytes(Object value) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      Serializer.write(value, new DataOutputStream(out));
      return out.toByteArray();
   }

   private static Object read(byte[] bytes) throws Exception {
      return Serializer.read(new DataInputStream(new ByteArrayInputStream(bytes)));
   }

   /** Reads the value back and checks it is of the same class and writes the same bytes. */
   private static Object same(Object value) throws Exception {
      // Comparing the rewritten bytes checks every serialized field at once, including fields with
      // no getter. It also fails when readFrom takes fields in a different order than writeTo puts
      // them.
      byte[] written = bytes(value);
      Object back = read(written);
      assertEquals(value.getClass(), back.getClass());
      assertArrayEquals(written, bytes(back));
      return back;
   }

   @Test
   public void serviceRecordKeepsNameDescriptionAndProperties() throws Exception {
      ServiceRecord record = new ServiceRecord("Store", "http://store/");
      record.setName("store");
      record.setDescription("The content store");
      Hashtable properties = new Hashtable();
      properties.put("port", "80");
      record.setProperties(properties);
      ServiceRecord back = (ServiceRecord) same(record);
      assertEquals("store", back.getName());
      assertEquals("The content store", back.getDescription());
      assertEquals(properties, back.getProperties());
      assertEquals("http://store/", back.getAddress());
   }

   @Test
   public void bundleKeepsUriAndBytesAndDecodesTheImageAgain() throws Exception {
      // The stream is built by hand in the layout handed to Bundle.readFrom: a serialized URI
      // string, then the PNG length as an int, then the raw PNG bytes.
      byte[] png = Files.readAllBytes(Paths.get("stubs/store/data/icon.png"));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      DataOutputStream data = new DataOutputStream(out);
      Serializer.write("http://localhost/icon.png", data);
      data.writeInt(png.length);
      data.write(png);
      Bundle bundle = new Bundle();
      bundle.readFrom(new ByteArrayInputStream(out.toByteArray()));
      Bundle back = (Bundle) same(bundle);
      // A non-null image after the round trip shows that the stored bytes still decode.
      assertNotNull(back.getImage());
      assertEquals(bundle.toString(), back.toString());
   }

   @Test
   public void mapElementKeepsItsFieldsAndConditions() throws Exception {
      ListElement field = new ListElement("Genre", "http://localhost/search", "type", "music", true);
      MapElement map = new MapElement(field, "Genre");
      // The two conditions differ: only rock is chosen, and its image fields are set where jazz's
      // are null.
      ChoiceElement rock = new ChoiceElement("genre", "rock", "Rock", null, "/rock.png", "image/png", false);
      rock.setChosen(true);
      map.addCondition(rock);
      map.addCondition(new ChoiceElement("genre", "jazz", "Jazz", null, null, null, true));
      MapElement back = (MapElement) same(map);
      assertEquals("Genre", back.getLabel());
      assertTrue(back.isSingleResult());
      // The rebuilt request must equal the original's and hold genre=rock, so the chosen flag
      // survives the round trip.
      assertEquals(map.buildRequest().toString(), back.buildRequest().toString());
      assertTrue(back.buildRequest().toString().indexOf("genre=rock") > 0);
   }

   @Test
   public void downloadKeepsFilesAndSettings() throws Exception {
      Download download = new Download("d1", "shop");
      download.setReDownloadable(true);
      download.addFile(new MimeUri("http://localhost/a.png", "image/png"));
      download.addFile(new MimeUri("http://localhost/b.mp3", "audio/mpeg"));
      download.setDelayDelta(5);
      download.setValidityDelta(60);
      download.setChunkSize(1024);
      download.setSize(4096L);
      download.setActivationKey("key");
      // Only the files are compared here, but same() has already matched the bytes of every other
      // setting.
      assertEquals(download.getFiles(), ((Download) same(download)).getFiles());
   }

   @Test
   public void stringsTablesAndNullComeBack() throws Exception {
      Hashtable table = new Hashtable();
      table.put("name", "value");
      table.put("nested", new Hashtable());
      assertEquals("text", read(bytes("text")));
      assertEquals(table, read(bytes(table)));
      // A null written by Serializer must read back as null, not as an empty value.
      assertNull(read(bytes(null)));
   }

   @Test
   public void activateOpensTheAddressOfTheRecord() {
      ServiceRecord record = Resolver.lookup("localhost");
      // activate reports true even though the emulator's platformRequest answers false. The URL is
      // still recorded in platformRequests.
      assertTrue(record.activate());
      assertTrue(Emulator.platformRequests.contains("http://localhost/"));
   }
}
