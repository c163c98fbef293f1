/*
 * A small XML reader for platforms without SAX. It reads the whole document into start and end
 * events (start: name, attributes, own text, depth; end: name, depth), then walks them. The
 * declaration, comments, processing instructions and DOCTYPE are skipped; the five standard
 * entities and numeric character references are decoded. Bad XML and the handler's ParseErrors
 * go to the handler's handleError; what it throws ends the parse.
 */
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/** Parses a document without javax.xml and hands its elements to a TagHandler. */
public final class SvgDomParser extends SvgParserBase {

   private static final String[] ENTITIES = { "lt", "<", "gt", ">", "amp", "&", "quot", "\"",
         "apos", "'" };

   /** The document being read and the reading position. */
   private String doc;

   private int pos;

   /**
    * Parses a document; the time listener is not used.
    * 
    * @param in The document.
    * @param handler Receives the elements and the faults.
    * @param listener Not used.
    * @throws IOException If reading fails.
    * @throws ParseException What the handler rethrows.
    */
   public void parse(final Reader in, final TagHandler handler, final TimeListener listener)
         throws IOException, ParseException {
      final StringBuffer buf = new StringBuffer();
      final char[] chars = new char[512];
      for (int n; (n = in.read(chars)) > 0;) {
         buf.append(chars, 0, n);
      }
      doc = buf.toString();
      pos = 0;
      final Vector events = new Vector();
      handler.reset();
      try {
         read(events);
      } catch (ParseException e) {
         handler.handleError(e);
         return;
      }
      for (int i = 0; i < events.size(); i++) {
         final Object[] ev = (Object[]) events.elementAt(i);
         final int depth = ((Integer) ev[3]).intValue();
         if (ev[1] == null) {
            handler.endElement((String) ev[0], depth);
         } else {
            try {
               handler.startElement((String) ev[0], depth, (Hashtable) ev[1],
                     ev[2].toString().trim());
            } catch (ParseError e) {
               handler.handleError(e);
            }
         }
      }
   }

   /** Reads the document into events: {name, attributes, text, depth}, ends without attributes. */
   private void read(final Vector events) throws ParseException {
      final Vector open = new Vector();
      boolean rooted = false;
      while (true) {
         int lt = doc.indexOf('<', pos);
         final String text = doc.substring(pos, lt < 0 ? doc.length() : lt);
         if (open.isEmpty()) {
            if (text.trim().length() > 0) {
               throw new ParseException("Text outside the root");
            }
         } else {
            ((StringBuffer) ((Object[]) open.lastElement())[2]).append(decode(text));
         }
         if (lt < 0) {
            break;
         }
         pos = lt + 1;
         if (doc.startsWith("!--", pos)) {
            skip("-->");
         } else if (doc.startsWith("?", pos)) {
            skip("?>");
         } else if (doc.startsWith("!", pos)) {
            final int bracket = doc.indexOf('[', pos);
            if (bracket >= 0 && bracket < doc.indexOf('>', pos)) {
               pos = bracket;
               skip("]");
            }
            skip(">");
         } else if (doc.startsWith("/", pos)) {
            pos++;
            final String name = name();
            space();
            expect('>');
            if (open.isEmpty() || !name.equals(((Object[]) open.lastElement())[0])) {
               throw new ParseException("Mismatched </" + name + ">");
            }
            open.removeElementAt(open.size() - 1);
            events.addElement(new Object[] { name, null, null, new Integer(open.size()) });
         } else {
            if (rooted && open.isEmpty()) {
               throw new ParseException("Second root");
            }
            rooted = true;
            final String name = name();
            final Hashtable attributes = new Hashtable();
            final Object[] ev = { name, attributes, new StringBuffer(), new Integer(open.size()) };
            events.addElement(ev);
            while (true) {
               space();
               if (doc.startsWith("/>", pos)) {
                  pos += 2;
                  events.addElement(new Object[] { name, null, null, ev[3] });
                  break;
               } else if (doc.startsWith(">", pos)) {
                  pos++;
                  open.addElement(ev);
                  break;
               }
               final String key = name();
               space();
               expect('=');
               space();
               final char quote = pos < doc.length() ? doc.charAt(pos) : ' ';
               final int end = doc.indexOf(quote, pos + 1);
               if (quote != '"' && quote != '\'' || end < 0) {
                  throw new ParseException("Bad attribute " + key);
               }
               attributes.put(key, decode(doc.substring(pos + 1, end)));
               pos = end + 1;
            }
         }
      }
      if (!rooted || !open.isEmpty()) {
         throw new ParseException(rooted ? "Unclosed element" : "Empty document");
      }
   }

   /** Moves past the next occurrence of a text. */
   private void skip(final String until) throws ParseException {
      final int at = doc.indexOf(until, pos);
      if (at < 0) {
         throw new ParseException("Missing " + until);
      }
      pos = at + until.length();
   }

   private void space() {
      while (pos < doc.length() && doc.charAt(pos) <= ' ') {
         pos++;
      }
   }

   private void expect(final char c) throws ParseException {
      if (pos >= doc.length() || doc.charAt(pos) != c) {
         throw new ParseException("Expected " + c + " at " + pos);
      }
      pos++;
   }

   /** Reads a name up to a blank, '=', '/' or '>'. */
   private String name() throws ParseException {
      final int start = pos;
      while (pos < doc.length() && "=/><\"' \t\r\n".indexOf(doc.charAt(pos)) < 0) {
         pos++;
      }
      if (pos == start) {
         throw new ParseException("Name expected at " + pos);
      }
      return doc.substring(start, pos);
   }

   /** Decodes the entities and character references of a text. */
   private static String decode(final String text) throws ParseException {
      final StringBuffer out = new StringBuffer();
      for (int i = 0; i < text.length(); i++) {
         final char c = text.charAt(i);
         if (c == '<') {
            throw new ParseException("'<' in a value");
         } else if (c != '&') {
            out.append(c);
            continue;
         }
         final int semi = text.indexOf(';', i);
         final String ref = semi < 0 ? "" : text.substring(i + 1, semi);
         String value = null;
         for (int k = 0; k < ENTITIES.length; k += 2) {
            if (ENTITIES[k].equals(ref)) {
               value = ENTITIES[k + 1];
            }
         }
         if (value == null && ref.startsWith("#")) {
            try {
               int code = ref.startsWith("#x") ? Integer.parseInt(ref.substring(2), 16)
                     : Integer.parseInt(ref.substring(1));
               if (code > 0xFFFF) {
                  code -= 0x10000;
                  out.append((char) (0xD800 + (code >> 10)));
                  code = 0xDC00 + (code & 0x3FF);
               }
               value = String.valueOf((char) code);
            } catch (NumberFormatException e) {
            }
         }
         if (value == null) {
            throw new ParseException("Bad reference &" + ref);
         }
         out.append(value);
         i = semi;
      }
      return out.toString();
   }
}
