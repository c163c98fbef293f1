/** Called back once an awaited resource is ready. */
public interface Callback {

   /** The resource is ready. */
   void fire();
}
