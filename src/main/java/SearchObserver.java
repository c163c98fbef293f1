/** Told how a SearchWorker is doing. */
public interface SearchObserver {

   /** @param code 0 done, 1 cancelled, 3 the store could not be reached. */
   void onSearchFinished(int code);

   /** Shows the running-search screen. */
   void showSearchContext();

   /** @param delta Bytes read since the last call. */
   void updateProgress(long delta);

   /** @param sum Bytes to read in all, as far as known. */
   void updateProgressTotal(long sum);
}
