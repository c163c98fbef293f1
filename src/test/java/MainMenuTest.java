/*
 * Exercises the rows of MainMenu on the emulator host. Rows 0 and 1 open alerts with the current
 * date and with vendor and version, and row 2 opens a DetailScreen that BACK leaves. BACK on the
 * last screen must end the application. For that step the host's MicroEmulator is swapped for a
 * proxy that records the destroy call instead of passing it on. Afterwards the original host and
 * context are restored.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

public class MainMenuTest {

   @BeforeClass
   public static void host() throws Exception {
      Emulator.start();
   }

   /**
    * Shows a new menu, selects row, sends SELECT, and returns whatever screen is current
    * afterwards.
    */
   static Object choose(int row) {
      MainMenu m = new MainMenu();
      DisplayManager.getInstance().show(m);
      m.setSelectedIndex(row, true);
      Emulator.command(StandardCommands.SELECT, m);
      return DisplayManager.getInstance().getCurrent();
   }

   /**
    * The alert is closed before its title is checked, so a failed check does not leave it on
    * screen for later tests.
    */
   static String dialog(int row, int title) {
      Alert alert = (Alert) choose(row);
      DisplayManager.getInstance().close(alert);
      assertEquals(Strings.get(title), alert.getTitle());
      return alert.getString();
   }

   @Test
   public void dateEntryShowsNow() {
      // The text must have the shape yyyy-MM-dd HH:mm.
      assertTrue(dialog(0, 98).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
   }

   @Test
   public void aboutShowsVendorAndVersion() {
      assertEquals("Store Developers\nVersion 1.0.0", dialog(1, 17));
   }

   @Test
   public void detailsListTheApplication() {
      DetailScreen details = (DetailScreen) choose(2);
      assertEquals("Store", details.getString(0));
      assertEquals("1.0.0", details.getString(2));
      Emulator.command(StandardCommands.BACK, details);
      assertTrue(DisplayManager.getInstance().getCurrent() instanceof MainMenu);
   }

   @Test
   public void backOnTheLastScreenEnds() {
      MicroEmulator host = MIDletBridge.getMicroEmulator();
      MIDletContext context = MIDletBridge.getMIDletContext(Application.getInstance());
      Object[] ended = new Object[1];
      // Records notifyDestroyed; keeps the host from tearing the application down.
      MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { MicroEmulator.class },
            (p, m, a) -> m.getName().contains("estroy") ? ended[0] = a[0] : m.invoke(host, a)));
      // Closing screens until none is current makes the new menu the only screen, so its BACK is
      // the last one.
      DisplayManager dm = DisplayManager.getInstance();
      try {
         while (dm.getCurrent() != null) {
            dm.close(dm.getCurrent());
         }
         MainMenu menu = new MainMenu();
         dm.show(menu);
         Emulator.command(StandardCommands.BACK, menu);
      } finally {
         // Restoring the host and registering the context again keeps the application usable for
         // the tests that follow.
         MIDletBridge.setMicroEmulator(host);
         MIDletBridge.registerMIDletContext(context);
      }
      // The proxy captured the application's own MIDletContext as the argument of the destroy
      // call.
      assertSame(context, ended[0]);
      assertNull(dm.getCurrent());
      // Puts a menu back on screen for later tests.
      dm.show(new MainMenu());
   }
}
