/*
 * Parses purchase markup into the service catalog, which this handler also treats as the Purchase
 * being built. Purchase options, prices, payment methods and subscription references are built in
 * fields across startElement and endElement calls. Each finished option is added to the catalog at
 * its closing tag. The information, processed, payment and top-level subscription elements go to
 * dedicated handlers, which then get every callback until their end. A subscription reference
 * inside an option also changes the namespace that later options inherit.
 */
import java.util.Hashtable;

public final class PurchaseHandler implements TagHandler {

    /**
     * Gets all callbacks while set. endElement releases it when a closing tag arrives with the
     * line number stored in delegateLevel.
     */
    private TagHandler delegate;

    /**
     * Line number of the element that created the delegate, or -1 when there is none. endElement
     * compares it with the lineNumber of each closing tag.
     */
    private int delegateLevel=-1;

    private Catalog catalog;

    private Purchase purchase;

    private PurchaseOption purchaseOption;

    private PaymentMethod paymentMethod;

    private ServiceContext context;

    /**
     * Default namespace for new purchase options. It starts as the context's namespace and is
     * replaced by each subscription reference inside an option.
     */
    private String namespace;

    public PurchaseHandler(ServiceContext context) {
        if (context==null) throw new IllegalArgumentException("NcdHandler can't be null for PurchaseHandler");
        this.context=context;
        catalog=this.context.getCatalog();
        namespace=context.getNamespace();
    }

    /**
     * Unlike DeliveryHandler, an error is rethrown only when no delegate is active; when one is
     * active, the delegate handles it.
     */
    public final void handleError(ParseException pe) throws ParseException {
        if (delegate!=null) {
            delegate.handleError(pe);
        } else {
            throw pe;
        }
    }

    public final void reset() { }

    public final void endElement(String name, int lineNumber) {
        if (delegate!=null) {
            // Route the parsing to the delegate
            delegate.endElement(name, lineNumber);
            // Unset the delegate if it's our time come
            if (delegateLevel==lineNumber) {
                // Only these four names create a delegate, so only they release it. delegateLevel
                // is cleared on any matching line, whatever the name.
                if (name.equals("information")) {
                    delegate=null;
                } else if (name.equals("processed")) {
                    delegate=null;
                } else if (name.equals("subscription") || name.equals("payment")) {
                    delegate=null;
                }
                delegateLevel=-1;
            }
        } else if (name.equals("purchaseOption")) {
            catalog.addPurchaseOption(purchaseOption);
            // Clearing the option tells later subscription elements that they are outside an
            // option, so they go to a SubscriptionHandler.
            purchaseOption=null;
        } else if (name.equals("paymentMethod")) {
            // The payment method joins the option that encloses it, so a paymentMethod element
            // needs an open purchaseOption.
            purchaseOption.addPaymentMethod(paymentMethod);
        }
    }

    public final void startElement(String name, int lineNumber, Hashtable attributes, String text) throws ParseError {
        if (delegate!=null) {
            delegate.startElement(name, lineNumber, attributes, text);
        } else if (name.equals("purchase")) {
            // The catalog must itself be a Purchase here, or the cast throws ClassCastException.
            purchase=(Purchase) catalog;
            if (attributes!=null) {
                purchase.setTransactionId((String) attributes.get("transactionId"));
            }
        } else if (name.equals("information")) {
            delegateLevel=lineNumber;
            // The information start is not forwarded to its new handler, unlike processed, payment
            // and subscription.
            delegate=new InformationHandler(purchase, context);
        } else if (name.equals("processed")) {
            delegateLevel=lineNumber;
            delegate=new ProcessedHandler(purchase, context);
            delegate.startElement(name, lineNumber, attributes, text);
        } else if (name.equals("purchaseOption")) {
            String id=(String) attributes.get("id");
            String namespace=this.namespace;
            if (attributes.containsKey("namespace")) {
                namespace=(String) attributes.get("namespace");
            }
            if (namespace.equals("root") && !context.getUser().isAuthenticated()) throw new ParseError(57);
            purchaseOption=new PurchaseOption(id, namespace);
            purchaseOption.setOwner(context.getDefaultOwner());
            if (attributes.containsKey("checksum")) {
                purchaseOption.setChecksum((String) attributes.get("checksum"));
            }
        } else if (name.equals("price")) {
            purchaseOption.setPriceText((String) attributes.get("priceText"));
        } else if (name.equals("payment")) {
            delegateLevel=lineNumber;
            delegate=new PaymentHandler(purchase);
            delegate.startElement(name, lineNumber, attributes, text);
        } else if (name.equals("paymentMethod")) {
            paymentMethod=new PaymentMethod();
            paymentMethod.setId((String) attributes.get("id"));
            paymentMethod.setType(getTypeId((String) attributes.get("type")));
        } else if (name.equals("name")) {
            boolean namedByKey=false;
            if (attributes.containsKey("key")) {
                String forKey=(String) attributes.get("key");
                // Keys.keys and Keys.keyIds are parallel arrays. The first matching key selects
                // the localized string at the same index; if no key matches, the element text
                // becomes the name.
                for (int i=0; i<Keys.keys.length; i++) {
                    if (Keys.keys[i].equals(forKey)) {
                        paymentMethod.setName(Strings.get(Keys.keyIds[i]));
                        namedByKey=true;
                        break;
                    }
                }
            }
            if (!namedByKey) {
                paymentMethod.setName(text);
            }
        } else if (name.equals("subscription")) {
            if (purchaseOption==null) {
                delegateLevel=lineNumber;
                delegate=new SubscriptionHandler(context);
                delegate.startElement(name, lineNumber, attributes, text);
            } else {
                // The id is prefixed with two slashes before it is resolved: id "abc" becomes
                // "//abc". A root namespace is swapped for the context's, so error 57 follows only
                // when the context itself is root and the user is not authenticated.
                ObjectUri objectUri=Resolver.resolveUri("//"+attributes.get("id"));
                if (attributes.containsKey("namespace")) {
                    objectUri.setNamespace((String) attributes.get("namespace"));
                }
                if (objectUri.getNamespace().equals("root")) {
                    objectUri.setNamespace(context.getNamespace());
                }
                String namespace=objectUri.getNamespace();
                if (namespace.equals("root") && !context.getUser().isAuthenticated()) throw new ParseError(57);
                this.namespace=namespace;
                if (attributes.containsKey("checksum")) {
                    objectUri.setChecksum((String) attributes.get("checksum"));
                }
                purchaseOption.addSubscription(objectUri);
            }
        } else if (name.equals("subscriptionStatus")) {
            addSubscriptionStatus(attributes);
        }
    }

    private int getTypeId(String type) {
        // Matching ignores case, so "CreditCard" gives 1. Unknown types give -1, and a null type
        // throws NullPointerException.
        type=type.toLowerCase();
        if (type.equals("sms")) return 0;
        if (type.equals("creditcard")) return 1;
        if (type.equals("direct")) return 2;
        if (type.equals("custom")) return 3;
        if (type.equals("uri")) return 4;
        if (type.equals("subscription")) return 5;
        return -1;
    }

    private void addSubscriptionStatus(Hashtable attributes) {
        // The attribute key is spelled subcriptionId throughout this method. The location is
        // resolved before the validity check.
        Location location=Resolver.resolveLocation((String) attributes.get("subcriptionId"));
        ObjectUri objectUri=location.getObjectUri();
        objectUri.setOwner(context.getDefaultOwner());
        // An empty, missing or root namespace falls back to the context's.
        if (objectUri.getNamespace()==null || "".equals(objectUri.getNamespace()) || "root".equals(objectUri.getNamespace())) {
            objectUri.setNamespace(context.getNamespace());
        }
        boolean isValid=true;
        if (!attributes.containsKey("subcriptionId") || "".equals(attributes.get("subcriptionId"))) {
            isValid=false;
        }
        SubscriptionStatus subscriptionStatus=new SubscriptionStatus(objectUri);

        if (attributes.get("credits")!=null) {
            subscriptionStatus.setCredits((String) attributes.get("credits"));
        }
        if (attributes.get("validityDelay")!=null) {
            // An unparsable number is skipped without error, and the status keeps its own value.
            try {
                subscriptionStatus.setValidityDelay(Long.parseLong((String) attributes.get("validityDelay")));
            } catch (NumberFormatException e) {
            }
        }
        if (attributes.get("validityDelta")!=null) {
            try {
                subscriptionStatus.setValidityDelta(Long.parseLong((String) attributes.get("validityDelta")));
            } catch (NumberFormatException e) {
            }
        }
        // These flags are only ever turned on, and only by the exact string "true".
        if (attributes.get("continuous")!=null && "true".equals(attributes.get("continuous"))) {
            subscriptionStatus.setContinuous(true);
        }
        if (attributes.get("cancelled")!=null && "true".equals(attributes.get("cancelled"))) {
            subscriptionStatus.setCancelled(true);
        }
        if (attributes.get("expiredOn")!=null) {
            subscriptionStatus.setExpiredOn(Dates.parse((String) attributes.get("expiredOn")));
        }
        // A status without a subscription id is built but never reaches the catalog.
        if (isValid) {
            catalog.addSubscriptionStatus(subscriptionStatus);
        }
    }
}
