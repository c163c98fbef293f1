/*
 * Test helper: sets up just enough of the MicroEmulator host for lcdui, images and RMS, with the
 * application properties of app.jad (tests may add more), and starts Application once as the
 * emulator does.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.microemu.EmulatorContext;
import org.microemu.DisplayComponent;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

final class Emulator {

   /** Application properties: app.jad, then what tests put. */
   static final Map<String, String> properties = new HashMap<>();

   /** URLs the application asked the platform to open. */
   static final java.util.List<String> platformRequests = new java.util.ArrayList<>();

   private static Common common;

   private static Application application;

   private static store.StoreServer store;

   private Emulator() {
   }

   /** Sets the host up once and starts the application. */
   static synchronized Application start() throws Exception {
      if (application != null) {
         return application;
      }
      try (BufferedReader jad = new BufferedReader(new FileReader("app.jad"))) {
         for (String line; (line = jad.readLine()) != null;) {
            int colon = line.indexOf(':');
            properties.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
         }
      }
      EmulatorContext ctx = new EmulatorContext() {
         private final DisplayComponent component = new NoUiDisplayComponent();
         private final InputMethod input = new J2SEInputMethod();
         private final DeviceDisplay display = new J2SEDeviceDisplay(this);
         private final FontManager fonts = new J2SEFontManager();

         public DisplayComponent getDisplayComponent() {
            return component;
         }

         public InputMethod getDeviceInputMethod() {
            return input;
         }

         public DeviceDisplay getDeviceDisplay() {
            return display;
         }

         public FontManager getDeviceFontManager() {
            return fonts;
         }

         public InputStream getResourceAsStream(String name) {
            return Emulator.class.getResourceAsStream(name);
         }

         public boolean platformRequest(String url) {
            platformRequests.add(url);
            return false;
         }
      };
      common = new Common(ctx) {
         public String getAppProperty(String key) {
            return properties.get(key);
         }
      };
      common.setDevice(DeviceImpl.create(ctx, Emulator.class.getClassLoader(),
            DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
      freshRms();
      MIDletBridge.setThreadMIDletContext(new MIDletContext());
      try {
         application = new Application();
         MIDletBridge.getMIDletAccess(application).startApp();
      } finally {
         MIDletBridge.setThreadMIDletContext(null);
      }
      return application;
   }

   /** Starts the store stand-in once, on the port of setting 102. */
   static synchronized store.StoreServer store() throws Exception {
      if (store == null) {
         java.net.URL base = new java.net.URL(ResourceElement.getString((short) 102));
         store = new store.StoreServer(base.getPort(), new java.io.File("stubs/store/data"));
      }
      return store;
   }

   /** Gives the application an empty record store. */
   static void freshRms() {
      common.setRecordStoreManager(new MemoryRecordStoreManager());
   }

   /** Sends a command to a screen as the emulator does. */
   static void command(javax.microedition.lcdui.Command c, javax.microedition.lcdui.Displayable d) {
      MIDletBridge.getMIDletAccess(application).getDisplayAccess().commandAction(c, d);
   }
}
