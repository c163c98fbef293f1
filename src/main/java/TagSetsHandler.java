/*
 * Turns tag-set markup into catalog entries. A tagSet element opens a TagSet, each following tag
 * element adds a ranked Tag to it, and the closing tagSet tag hands it to the catalog. remoteLink
 * elements stand apart and add a Location with a target directly to the catalog. A malformed
 * attribute stops parsing with a ParseError whose number identifies the case.
 */
import java.util.Date;
import java.util.Hashtable;

/**
 * TagSets parser callback class.
 */
public final class TagSetsHandler implements TagHandler {

    private ServiceContext context;

    /**
     * Tag set left open between a tagSet start and its end. Tag elements need it to be set.
     */
    private TagSet currentTagSet=null;

    public TagSetsHandler(ServiceContext context) {
        if (context==null) throw new IllegalArgumentException("TagSetsHandler(null)");
        this.context=context;
    }

    public final void startElement(String name, int lineNumber,
                                   Hashtable attributes, String text) throws ParseError {
        if (name.equals("tagSet")) {
            ObjectUri uri;
            try {
                uri=Resolver.resolveUri((String) attributes.get("objectUri"));
            } catch (Exception e) {
                throw new ParseError(22);
            }
            String id=uri.getId();
            // An id of root is rejected. A root namespace is first replaced by the context's, so
            // error 57 applies only when that is root too and the user is not authenticated.
            if (id.equals("root")) {
                throw new ParseError(29);
            }
            String namespace=uri.getNamespace();
            if (namespace.equals("root")) namespace=context.getNamespace();
            if (namespace.equals("root") && !context.getUser().isAuthenticated()) throw new ParseError(57);
            String owner=uri.getOwner();
            if (owner==null) owner=context.getDefaultOwner();
            String checksum=(String) attributes.get("checksum");
            String tagSetName=(String) attributes.get("name");
            if (tagSetName==null) throw new ParseError(23);
            Date expirationDate;
            try {
                // expirationDelta counts minutes: 90 gives now plus 5,400,000 ms. A missing or
                // non-numeric value makes parseLong fail and becomes error 24.
                long minutes=Long.parseLong((String) attributes.get("expirationDelta"));
                expirationDate=new Date(System.currentTimeMillis()+(minutes*1000L*60L));
            } catch (Exception e) {
                throw new ParseError(24);
            }
            currentTagSet=new TagSet(id, namespace, owner, tagSetName, expirationDate);
            currentTagSet.setChecksum(checksum);
        } else if (name.equals("tag")) {
            int precedence=-1;
            // A missing or unparsable precedence stays at -1, so it is rejected just like an
            // explicit negative value.
            try {
                precedence=Integer.parseInt((String) attributes.get("precedence"));
            } catch (Exception e) { }
            if (precedence<0) throw new ParseError(25);
            Location location=null;
            try {
                // Failures here are swallowed and left to the checks below: a null or zero-depth
                // location gives error 26.
                location=Resolver.resolveLocation((String) attributes.get("path"));
                location.setPath(currentTagSet.getId(), "root");
                location.setOwner(currentTagSet.getUri());
            } catch (Exception e) { }
            if (location==null || location.getDepth()==0) throw new ParseError(26);
            Tag tag=new Tag(precedence, location);
            tag.setText((String) attributes.get("text"));
            tag.setUri((String) attributes.get("uri"));
            currentTagSet.addTag(tag);
        } else if (name.equals("remoteLink")) {
            Location location=null;
            try {
                location=Resolver.resolveLocation((String) attributes.get("path"));
            } catch (Exception e) {
                throw new ParseError(27);
            }
            try {
                ObjectUri target=Resolver.resolveUri((String) attributes.get("target"));
                location.setTarget(target);
            } catch (Exception e) {
                throw new ParseError(28);
            }
            // Remote links go under the context's namespace and default owner, not under any open
            // tag set.
            location.setPath(context.getNamespace(), "root");
            location.setOwner(context.getDefaultOwner());
            context.getCatalog().addLocation(location);
        }
    }

    public final void endElement(String name, int lineNumber) {
        if (name.equals("tagSet")) {
            context.getCatalog().addTagSet(currentTagSet);
            currentTagSet=null;
        }
    }

    public final void reset() { }

    public final void handleError(ParseException pe) throws ParseException {
        throw pe;
    }
}
