import java.io.IOException;
import java.io.Reader;

/** A parser that hands the elements of a document to a TagHandler. */
public abstract class SvgParserBase {

   /**
    * Parses a document.
    * 
    * @param in The document.
    * @param handler Receives the elements and the faults.
    * @param listener Optional time listener, may be null.
    * @throws IOException If reading fails.
    * @throws ParseException What the handler rethrows.
    */
   public abstract void parse(Reader in, TagHandler handler, TimeListener listener)
         throws IOException, ParseException;
}
