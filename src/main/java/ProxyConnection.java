/*
 * Redirects an HTTP or HTTPS connection through a proxy named in the application properties. Each
 * constructor lets the base class store the URL and then calls configure. configure loads the
 * proxy host and an optional header key once into static fields shared by every instance, checks
 * the optional proxy mask, and rewrites url to the proxy host while keeping the path. addHeaders
 * later puts the original host, and its port if any, under that header key. Any failed check
 * clears the static enabled flag and throws IllegalArgumentException out of the constructor.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ProxyConnection extends BaseConnection {

    /** Is proxy enabled? */
    public static boolean enabled = false;
    /** Proxy host address. */
    private static String proxyHost = null;
    /** HTTP proxy key. */
    private static String proxyKey = null;
    /** Server host address. */
    private String host = null;
    /** Server port. */
    private String port = null;

    /**
     * Constructor.
     *
     * @param url Connection URL.
     * @param postData Data to post.
     */
    public ProxyConnection(String url, byte[] postData) {
        super(url, postData);
        // Runs after super so that the url field set by the base class can be overwritten with the
        // proxy URL.
        configure(url);
    }

    /**
     * Constructor.
     *
     * @param url Connection URL.
     * @param id Connection id.
     */
    public ProxyConnection(String url, long id) {
        super(url, id);
        configure(url);
    }

    /**
     * Adds the given headers to the HTTP headers.
     *
     * @param httpHeaders Hashtable containing the headers to add or null.
     */
    public final void addHeaders(Hashtable httpHeaders) {
        // Base headers go in first, so a value already stored under the proxy key is replaced by
        // the host entry below.
        super.addHeaders(httpHeaders);
        // When no key is configured, proxyKey stays null and no host header is added.
        if (httpHeaders == null || proxyKey == null) {
            return;
        } else {
            // Add host
            if (port == null) {
                httpHeaders.put(proxyKey, host);
            } else {
                // For host srv and port 8080 the header value is srv:8080.
                httpHeaders.put(proxyKey, host + ":" + port);
            }
        }
    }

    /**
     * Detect mask usage and extract server and port from the connection
     * String.
     *
     * @param connectString Connection String.
     */
    private void configure(String connectString) {
        // Check proxy hostname
        if (proxyHost == null || proxyHost.length() < 1) {
            // This block runs only until proxyHost has been set once; later instances reuse the
            // static proxyHost and proxyKey without reading the property again.
            int comma;
            // Reading proxy from JAD
            String proxy = ResourceElement.getMidlet().getAppProperty("network_proxy");
            if (proxy == null || proxy.length() < 1) {
                enabled = false;
                throw new IllegalArgumentException(
                        "Proxy not defined in JAD");
            }
            // A value such as h,K gives proxyHost h and proxyKey K; without a comma only the host
            // is set, and proxyKey keeps whatever it held before.
            if ((comma = proxy.indexOf(',')) == -1) {
                proxyHost = proxy.trim();
            } else {
                proxyHost = proxy.substring(0, comma).trim();
                proxyKey = proxy.substring(comma + 1).trim();
            }
        }
        // The mask is checked on every construction, even when the proxy values were already
        // loaded.
        applyProxyMask();
        String protocol = null;
        // Check protocol
        if (connectString.startsWith("http://")) {
            protocol = "http://";
        }
        // Both prefixes are tested separately; only one can match, and any other scheme is
        // rejected below.
        if (connectString.startsWith("https://")) {
            protocol = "https://";
        }
        if (protocol == null) {
            enabled = false;
            throw new IllegalArgumentException(
                    "Wrong proxy protocol");
        }
        String authority = connectString.substring(protocol.length());
        int slash = authority.indexOf("/");
        String path = "";
        if (slash != -1) {
            path = authority.substring(slash);
            authority = authority.substring(0, slash);
        }
        // Only the first colon splits host from port, so the port keeps everything after it.
        int colon = authority.indexOf(":");
        if (colon != -1) {
            host = authority.substring(0, colon);
            port = authority.substring(colon + 1);
        } else {
            host = authority;
            port = null;
        }
        // The request now targets the proxy host with the original path; host and port are kept
        // for addHeaders.
        url = protocol + proxyHost + path;
    }

    /**
     * Reads the JAD to get the mask. If defined, verify the properties.
     * If not defined, do nothing.
     */
    private void applyProxyMask() {
        // Reading mask from JAD
        String mask = ResourceElement.getMidlet().getAppProperty("proxy_mask");
        // A missing mask, or a mask of a single character, skips the check entirely.
        if (mask == null || mask.length() <= 1) {
            return;
        }
        mask = mask.trim();
        int comma;
        // Entries are separated by commas and each one must pass; the first failing entry throws
        // and ends the loop.
        while ((comma = mask.indexOf(',')) != -1) {
            String entry = mask.substring(0, comma).trim();
            mask = mask.substring(comma + 1);
            checkMaskEntry(entry);
        }
        checkMaskEntry(mask);
    }

    /**
     * Check a single mask.
     *
     * @param entry Key=value
     */
    private void checkMaskEntry(final String entry) {

        // entry = [key]=[value|value|...]
        int eq = entry.indexOf('=');
        // An entry without '=' fails the whole mask.
        if (eq == -1) {
            enabled = false;
            throw new IllegalArgumentException("Mask fail, '='");
        }
        String key = entry.substring(0, eq).trim();
        String value = entry.substring(eq + 1).trim();
        Vector values = new Vector();
        int pipe;
        // Pass every 'value' pattern to the values list
        while ((pipe = value.indexOf('|')) != -1) {
            String val = value.substring(0, pipe);
            try {
                value = value.substring(pipe + 1);
            } catch (IndexOutOfBoundsException e) {
            }
            values.addElement(val);
        }
        values.addElement(value);
        boolean matches = false;
        // Check mask
        for (Enumeration e = values.elements(); e.hasMoreElements();) {
            String check = (String) e.nextElement();
            String info;
            // Keys mcc and mnc take their comparison value from Dates.networkCode; any other key is
            // looked up as an application property.
            if (key.equals("mcc")) {
                info = Dates.networkCode((short) 0);
            } else if (key.equals("mnc")) {
                info = Dates.networkCode((short) 1);
            } else {
                info = ResourceElement.getMidlet().getAppProperty(key);
            }
            // Value matches the mask
            if (check.equals(info)) {
                // One equal value is enough; a null property value never matches because check is
                // never null.
                matches = true;
            }
        }
        // No listed value matched, so the proxy is disabled and construction fails.
        if (!matches) {
            enabled = false;
            throw new IllegalArgumentException("Mask failed");
        }
    }
}
