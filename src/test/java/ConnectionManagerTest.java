/*
 * Checks ConnectionManager.open against the emulator store: reading resources, files, record
 * stores and HTTP, its refusal codes, the alert for an unreachable server, and the ProxyConnection
 * rewrite. probe uses reflection on private static fields so that the next HTTP open probes a
 * chosen address. After each test, restore points it back at the base address and removes the
 * proxy properties, so the tests do not depend on one another.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.*;
import javax.microedition.lcdui.Alert;
import org.junit.*;

/** ConnectionManager, its probe, and ProxyConnection. */
public class ConnectionManagerTest {

   static String base;
   final ConnectionManager manager = ConnectionManager.getInstance();

   @BeforeClass
   public static void host() throws Exception {
      Emulator.start();
      Emulator.store();
      base = ResourceElement.getString((short) 102);
   }

   /** The next HTTP open probes this base address. */
   static void probe(String address) throws Exception {
      // settings is static, so it is read with a null receiver; key 102 holds the base address
      // that host reads.
      Field f = ResourceElement.class.getDeclaredField("settings");
      f.setAccessible(true);
      ((Hashtable) f.get(null)).put(102, address);
      f = ConnectionManager.class.getDeclaredField("probed");
      f.setAccessible(true);
      // Clearing probed makes the manager test the server again on the next HTTP open instead of
      // reusing an earlier result.
      f.set(null, false);
   }

   static String deadAddress() throws IOException {
      // Binding port 0 takes a free port; closing the socket at once leaves an address where
      // nothing listens.
      try (ServerSocket s = new ServerSocket(0)) {
         return "http://localhost:" + s.getLocalPort() + "/";
      }
   }

   @After
   public void restore() throws Exception {
      probe(base);
      Emulator.properties.remove("network_proxy");
      Emulator.properties.remove("proxy_mask");
   }

   static byte[] read(Connection c, long offset) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Drains the stream from the offset one byte at a time and then closes the connection. Each
      // connection in the loop below is therefore opened twice, once from 0 and once from 3.
      InputStream in = c.openStream(offset);
      for (int b; (b = in.read()) != -1; out.write(b));
      c.close();
      return out.toByteArray();
   }

   @Test
   public void opensJarFileRmsAndHttp() throws Exception {
      byte[] text = Files.readAllBytes(Paths.get("src/main/resources/strings.txt"));
      byte[] data = Files.readAllBytes(Paths.get("stubs/store/data/catalog.txt"));
      Path file = Paths.get(System.getProperty("user.home"), ".microemulator/filesystem/c/cm-test.txt");
      Files.createDirectories(file.getParent());
      Files.write(file, data);
      new RecordStorage().save("cm", data);
      String[] urls = {"strings.txt", "file:///c/cm-test.txt", "rms://cm", base + "catalog.txt"};
      try {
         for (int i = 0; i < 4; i++) {
            byte[] want = i == 0 ? text : data;
            Connection c = manager.open(urls[i]);
            assertArrayEquals(want, read(c, 0));
            // Opening at offset 3 must drop exactly the first three bytes.
            assertArrayEquals(Arrays.copyOfRange(want, 3, want.length), read(c, 3));
         }
      } finally {
         Files.delete(file);
      }
   }

   @Test
   public void unreachableServerGivesAlertAndNull() throws Exception {
      Emulator.properties.put("proxy_mask", "none=x");
      probe(deadAddress());
      // With the probe aimed at a dead port, open returns null, marks the server down and shows an
      // alert with string 132. The alert is closed so later tests start from a clear display.
      assertNull(manager.open(base));
      assertTrue(ConnectionManager.isServerDown());
      Alert alert = (Alert) DisplayManager.getInstance().getCurrent();
      assertEquals(Strings.get(132), alert.getString());
      DisplayManager.getInstance().close(alert);
   }

   @Test
   public void refusesBadUrlsAndAFourthRequest() throws Exception {
      try {
         manager.open("");
         fail();
      } catch (IllegalArgumentException expected) {
      }
      List<Connection> open = new ArrayList<>();
      // The ftp URL must fail with code 3. Of the four HTTP opens, the first three stay registered
      // and the fourth fails with code 7, because three are already open.
      for (String url : new String[] {"ftp://x/", base, base, base, base}) {
         try {
            Connection c = manager.open(url);
            c.openStream(0);
            assertTrue(manager.isRegistered(c));
            open.add(c);
         } catch (ConnectionException e) {
            assertEquals(open.size() == 3 ? 7 : 3, e.getCode());
         }
      }
      assertEquals(3, open.size());
      for (Connection c : open) {
         c.close();
         // A connection is registered while open and must be dropped from the manager once closed.
         assertFalse(manager.isRegistered(c));
      }
   }

   @Test
   public void proxyRewritesUrlAndCarriesHost() throws Exception {
      String proxy = base.substring(7, base.length() - 1);
      String[] masks = {null, "MIDlet-Name=x", "MIDlet-Name=x|Store"};
      for (int i = 0; i < 3; i++) {
         if (i > 0) {
            Emulator.properties.put("network_proxy", proxy + ",X-Host");
            Emulator.properties.put("proxy_mask", masks[i]);
         }
         // Only the third case may construct: with no proxy, or with mask "MIDlet-Name=x",
         // construction must be refused. With "|Store" added, the URL is rewritten to the proxy,
         // keeping path and query, and the original host and port travel in the X-Host header.
         try {
            ProxyConnection c = new ProxyConnection("http://srv:81/a?b", null);
            assertEquals(2, i);
            assertEquals("http://" + proxy + "/a?b", c.url);
            Hashtable headers = new Hashtable();
            c.addHeaders(headers);
            assertEquals("srv:81", headers.get("X-Host"));
         } catch (IllegalArgumentException e) {
            // A refusal passes only while the proxy is disabled and the case is not the third.
            assertFalse(ProxyConnection.enabled || i == 2);
         }
      }
      // The last case's proxy properties are still set here, and open must still return a
      // connection even though the probe is aimed at a dead port.
      probe(deadAddress());
      assertNotNull(manager.open(base));
   }
}
