import java.util.Hashtable;

/** Receives the elements of a catalogue document from a parser. */
public interface TagHandler {

   /**
    * An element starts.
    * 
    * @param name Element name.
    * @param depth Depth of the element (the same at its end).
    * @param attributes Its attributes, never null.
    * @param text Its own text, trimmed.
    * @throws ParseError When the element is not acceptable.
    */
   void startElement(String name, int depth, Hashtable attributes, String text) throws ParseError;

   /**
    * An element ends.
    * 
    * @param name Element name.
    * @param depth Depth of the element.
    */
   void endElement(String name, int depth);

   /** A document is about to be walked. */
   void reset();

   /**
    * Handles a fault; what it throws ends the parse.
    * 
    * @param pe The fault.
    * @throws ParseException To end the parse.
    */
   void handleError(ParseException pe) throws ParseException;
}
