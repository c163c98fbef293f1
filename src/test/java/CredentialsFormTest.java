/*
 * Drives CredentialsForm.authorize on its own thread while the test plays the user through
 * emulator commands. It checks the header built for Digest and Basic challenges, the report of an
 * empty field, and cancelling. ask starts the asker, waits until it blocks, dismisses the notice
 * shown over the form and returns the form once it is shown. send fills in user and password,
 * presses a command, then joins the asker to return its answer.
 */
import static java.lang.Thread.State.WAITING;
import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class CredentialsFormTest {

   /**
    * A one-element array lets the lambda store the answer. "unanswered" stays if the asker never
    * returns.
    */
   private final String[] answer = new String[1];

   private Thread asker;

   @BeforeClass
   public static void host() throws Exception {
      Emulator.start();
   }

   /**
    * Asks from another thread; once the asker waits, the notice is still up over the form, which
    * follows it when the notice is dismissed as the platform does.
    */
   CredentialsForm ask(String header) throws Exception {
      answer[0] = "unanswered";
      asker = new Thread(
            () -> answer[0] = CredentialsForm.getInstance().authorize(header, "GET", "/a", false));
      asker.start();
      // NEW, RUNNABLE and BLOCKED come before WAITING in Thread.State, so the loop ends once the
      // asker waits or has ended.
      while (asker.getState().compareTo(WAITING) < 0) {
         Thread.sleep(5);
      }
      Alert notice = (Alert) DisplayManager.getInstance().getCurrent();
      assertEquals(Strings.get(320), notice.getString());
      // The dismiss command is sent only once the notice is on screen, so the form can follow it.
      while (!notice.isShown()) {
         Thread.sleep(5);
      }
      Emulator.command(Alert.DISMISS_COMMAND, notice);
      CredentialsForm form = CredentialsForm.getInstance();
      while (!form.isShown()) {
         Thread.sleep(5);
      }
      assertSame(form, DisplayManager.getInstance().getCurrent());
      return form;
   }

   String send(CredentialsForm form, String user, Command c) throws Exception {
      ((TextField) form.get(1)).setString(user);
      ((TextField) form.get(2)).setString("pass");
      Emulator.command(c, form);
      // Waits at most 5 s. If the asker is still blocked, answer stays "unanswered" and the
      // assertion fails.
      asker.join(5000);
      return answer[0];
   }

   @Test
   public void digestGetsTheMd5Response() throws Exception {
      // response = md5(md5("user:store:pass") + ":n0nce:" + md5("GET:/a"))
      assertEquals("Digest username=\"user\", realm=\"store\", nonce=\"n0nce\", uri=\"/a\","
            + " response=\"f23cebe98a76801b52d80f2fbf7d34ee\", algorithm=MD5",
            send(ask("Digest realm=\"store\", nonce=\"n0nce\", algorithm=MD5"), "user",
                  StandardCommands.OK));
   }

   @Test
   public void digestWithQopCountsTheNonce() throws Exception {
      String header = send(ask("Digest realm=\"store\", nonce=\"n0nce\", qop=\"auth\""), "user",
            StandardCommands.OK);
      // The cnonce is chosen by the form, so the test reads it back from the header. It then
      // recomputes the expected response with nc 00000001, the first use of this nonce.
      Matcher cnonce = Pattern.compile("cnonce=\"(\\w+)\"").matcher(header);
      assertTrue(header, cnonce.find());
      String response = md5(md5("user:store:pass") + ":n0nce:00000001:" + cnonce.group(1) + ":auth:"
            + md5("GET:/a"));
      assertEquals("Digest username=\"user\", realm=\"store\", nonce=\"n0nce\", uri=\"/a\", response=\""
            + response + "\", qop=auth, nc=00000001, cnonce=\"" + cnonce.group(1) + "\"", header);
   }

   static String md5(String text) throws Exception {
      // %032x pads to 32 hex digits so leading zero bytes of the digest are kept; signum 1 keeps
      // the number positive.
      return String.format("%032x",
            new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
   }

   @Test
   public void basicAfterAnEmptyFieldWasReported() throws Exception {
      CredentialsForm form = ask("Basic realm=\"store\"");
      ((TextField) form.get(2)).setString("pass");
      Emulator.command(StandardCommands.OK, form);
      Alert missing = (Alert) DisplayManager.getInstance().getCurrent();
      assertEquals(Strings.get(229), missing.getTitle());
      assertEquals(Strings.get(143) + "\n" + Strings.get(386) + "\n", missing.getString());
      assertEquals(WAITING, asker.getState());
      Emulator.command(StandardCommands.OK, missing);
      assertSame(form, DisplayManager.getInstance().getCurrent());
      assertEquals("Basic dXNlcjpwYXNz", send(form, "user", StandardCommands.OK));
   }

   @Test
   public void cancelGivesNullAndTellsSo() throws Exception {
      // Cancel gives null and shows string 319. That alert is closed so the next ask finds its own
      // notice on top.
      assertNull(send(ask("Basic realm=\"store\""), "user", StandardCommands.CANCEL));
      Alert told = (Alert) DisplayManager.getInstance().getCurrent();
      DisplayManager.getInstance().close(told);
      assertEquals(Strings.get(319), told.getString());
      // A scheme with no parameters cannot be answered.
      assertNull(send(ask("Basic"), "user", StandardCommands.OK));
   }
}
