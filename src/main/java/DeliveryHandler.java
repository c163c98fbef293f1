/*
 * Turns delivery markup into catalog entries. A downloadInfo element opens a Download that later
 * file and rights elements fill in, and a uriAccessInfo element opens a UriAccess that access
 * elements extend. startElement builds each entry in a field, and endElement hands it to the
 * catalog only when its closing tag arrives, so the nested elements must come between the two. A
 * contentInfo element sends every later callback to a ContentInfoHandler until contentInfo closes.
 */
import java.util.Hashtable;

/**
 * Handles content delivery info.
 */
public final class DeliveryHandler implements TagHandler {

    private ServiceContext context;

    /**
     * While non-null, every start and end callback goes here instead of to this handler's own
     * cases. It is set by contentInfo and cleared when contentInfo ends.
     */
    private TagHandler delegate;

    /**
     * Entry under construction between a downloadInfo start and end. File and rights elements need
     * it to be set.
     */
    private Download download;

    private UriAccess uriAccess;

    private Catalog catalog;

    public DeliveryHandler(ServiceContext context) {
        if (context==null) throw new IllegalArgumentException("DeliveryHandler : NcdHandler<null>");
        this.context=context;
        catalog=this.context.getCatalog();
    }

    /**
     * The delegate sees the error first, but the exception is rethrown here in every case.
     */
    public final void handleError(ParseException pe) throws ParseException {
        if (delegate!=null) delegate.handleError(pe);
        throw pe;
    }

    public final void reset() { }

    public final void endElement(String name, int lineNumber) {
        if (delegate!=null) {
            delegate.endElement(name, lineNumber);
            if (name.equals("contentInfo")) {
                delegate=null;
            }
        } else if (name.equals("downloadInfo")) {
            // Added only at the closing tag, after all file and rights elements have filled it in.
            catalog.addDownload(download);
        } else if (name.equals("uriAccessInfo")) {
            catalog.addUriAccess(uriAccess);
        }
    }

    public final void startElement(String name, int lineNumber, Hashtable attributes, String text) throws ParseError {
        if (delegate!=null) {
            delegate.startElement(name, lineNumber, attributes, text);
        } else if (name.equals("downloadInfo")) {
            String namespace=context.getNamespace();
            if (attributes.containsKey("namespace")) {
                namespace=(String) attributes.get("namespace");
            }
            // The root namespace, whether taken from the context or from the attribute, needs an
            // authenticated user. Otherwise parsing stops with error 57.
            if (namespace.equals("root") && !context.getUser().isAuthenticated()) throw new ParseError(57);
            download=new Download((String) attributes.get("id"), namespace);
            if (attributes.containsKey("checksum")) {
                download.setChecksum((String) attributes.get("checksum"));
            }
            if (attributes.containsKey("reDownloadable")) {
                download.setReDownloadable("true".equals(attributes.get("reDownloadable")));
            }
        } else if (name.equals("file")) {
            String mime="";
            if (attributes.containsKey("mime")) mime=(String) attributes.get("mime");
            download.addFile(new MimeUri((String) attributes.get("uri"), mime));
            // These per-file attributes are set on the whole download, so a later file element's
            // values replace an earlier one's. A malformed number throws NumberFormatException.
            if (attributes.containsKey("delayDelta")) {
                download.setDelayDelta(Integer.parseInt((String) attributes.get("delayDelta")));
            }
            if (attributes.containsKey("validityDelta")) {
                download.setValidityDelta(Integer.parseInt((String) attributes.get("validityDelta")));
            }
            if (attributes.containsKey("chunkSize")) {
                download.setChunkSize(Integer.parseInt((String) attributes.get("chunkSize")));
            }
            if (attributes.containsKey("size")) {
                download.setSize(Long.parseLong((String) attributes.get("size")));
            }
        } else if (name.equals("rights")) {
            if (attributes.containsKey("activationKey")) {
                download.setActivationKey((String) attributes.get("activationKey"));
            }
        } else if (name.equals("uriAccessInfo")) {
            String namespace=context.getNamespace();
            if (attributes.containsKey("namespace")) {
                namespace=(String) attributes.get("namespace");
            }
            if (namespace.equals("root") && !context.getUser().isAuthenticated()) throw new ParseError(57);
            uriAccess=new UriAccess((String) attributes.get("id"), namespace);
            if (attributes.containsKey("checksum")) {
                uriAccess.setChecksum((String) attributes.get("checksum"));
            }
        } else if (name.equals("access")) {
            String mime=attributes.containsKey("mime")?(String) attributes.get("mime"):"";
            MimeUri access=new MimeUri((String) attributes.get("uri"), mime);
            uriAccess.addAccess(access);
        } else if (name.equals("contentInfo")) {
            delegate=new ContentInfoHandler(context);
            // The contentInfo start itself is forwarded, so the new delegate also sees its own
            // opening element.
            delegate.startElement(name, lineNumber, attributes, text);
        }
    }
}
