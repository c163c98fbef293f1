/** Callback for receiving time events. */
public interface TimeListener {

   /**
    * Event for responding on time change.
    * 
    * @param newTime New time.
    */
   void onTick(long newTime);

   /**
    * Event for responding on time seeking.
    * 
    * @param deltaTime Delta of time change.
    */
   void onSeek(long deltaTime);
}
