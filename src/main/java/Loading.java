import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;

/** The screen shown while a cancelled task winds down. */
public final class Loading {

   /** The loading screen. */
   public static final Form SCREEN = new Form(null, new Item[] {
         new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING) });

   private Loading() {
   }
}
