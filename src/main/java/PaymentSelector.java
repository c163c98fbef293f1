/*
 * Guides the choice of account, provider and charge option for one item, then hands that choice to
 * a Verifier or to the Session. The constructor picks the account when only one is offered; start
 * then either resolves it or asks the PaymentView to list accounts. resolve looks up the account's
 * providers. One provider without options leads to an access check and then either a confirmation
 * or a direct submit, one provider with a single option submits at once, and anything else shows
 * the providers. setOption submits once a provider is set. Two static helpers decode and fit
 * images.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.m2g.SVGImage;
import javax.microedition.m2g.ScalableImage;

/**
 * Selects a payment method, provider and an option to be used in ordering
 * an item.
 *
 * <p>
 * The selections can be made one by one with setMethod(), setProvider() and
 * setOption(), or start() can be called to let the payment view show the
 * available selections. If the payment method list has only one item, it is
 * selected automatically.
 * </p>
 *
 */
public class PaymentSelector {

    /** User's selected account. */
    private AccountElement selectedMethod;
    /** The selected provider. */
    private PurchaseOption selectedProvider;
    /** Selected charge option. */
    private PaymentMethod selectedOption;
    /** The item to buy. */
    private RootElement item;
    /** List of payment methods to choose from. */
    private Vector methods;
    /** Title for a wrapped form. */
    private String title;
    /** The payment selection view. */
    private PaymentView view;

    /**
     * UriAccess found in resolve through the account's offer; if it is set while the item has no
     * relation, its access value is shown as an error.
     */
    private UriAccess uriAccess;
    /**
     * Becomes true when resolve passes that access check; showStatus picks its message from it.
     */
    private boolean confirmed = false;

    /**
     * Session from the last submit, null before one; setOption disables it when neither a provider
     * nor an option is set.
     */
    private Session session;
    /**
     * Sets the selected payment method.
     *
     * <p>Intended to be used by an application GUI.</p>
     *
     * @param method Selected payment method.
     */
    public void setMethod(final AccountElement method) {
        selectedMethod = method;


        // resolve reads the method's providers, so a null method throws NullPointerException
        // there; when resolve returns, the payment view is shown whichever branch it took.
        resolve();
        view.showPayment();
    }

    /**
     * Set selected provider.
     *
     * <p>Intended to be used by an application GUI.</p>
     *
     * @param provider Selected purchase provider.
     */
    public void setProvider(final PurchaseOption provider) {
        // A null provider is ignored and the previous choice kept, which lets resolve call
        // setProvider(null) without clearing the provider it looked up.
        if (provider != null) {
            // Is a valid selection
            selectedProvider = provider;
        }
    }

    /**
     * Set charge option selected.
     *
     * <p>Intended to be used by an application GUI.</p>
     *
     * @param option Selected charge method.
     */
    public void setOption(final PaymentMethod option) {
        // null keeps any earlier option. With a provider set, a given option submits normally and
        // a null one submits with clean, which holds the session first. With no provider, only a
        // null option raises the alert, while a given option is simply stored.
        if (option != null) {
            selectedOption = option;
        }
        if (selectedProvider != null) {
            if (option != null) {
                submit(false);
            } else {
                submit(true);
            }
        } else {
            if (option == null) {
                AlertMessage.show(Strings.get(146));
                if (session != null) {
                    session.setEnabled(false);
                }
            }
        }
    }

    public void showStatus() {
        // The message depends on whether resolve passed the access check; an active session is
        // disabled in either case.
        if (confirmed) {
            AlertMessage.show(Strings.get(165));
        } else {
            AlertMessage.show(Strings.get(283));
        }
        if (Session.isActive()) {
            Session.getInstance().setEnabled(false);
        }
    }

    /**
     * Create a new payment selector.
     *
     * <p>
     * The view must allow a user to select a payment method and a payment option
     * If the provider does not support payment option, it is not necessary to do
     * the option selection.
     * </p>
     *
     * @param item Item to buy.
     * @param methodList List of payment methods to choose from.
     * @param paymentTitle Title for the buy form, null to use the default title.
     * @param displayable Displayable for the view.
     */
    public PaymentSelector(final RootElement item,
            final Vector methodList,
            final String paymentTitle,
            final Displayable displayable) {
        confirmed = false;

        // Both the item and the method list are required.
        if ((methodList == null) || (item == null)) {
            throw new IllegalArgumentException(
                    "Invalid parameters for PaymentSelector constructor");
        }

        view = new PaymentView(this, displayable);
        // Save Buy item properties
        this.item = item;
        methods = methodList;
        // A single method is preselected so that start resolves it without showing the list.
        if (methods.size() == 1) {
            // Automatically select the only option
            selectedMethod = (AccountElement) methods.elementAt(0);
        }
        title = paymentTitle;
    }

    /** Show the view */
    public void start() {
        // showSelection at the end runs after every branch, including the error alert.
        if (selectedMethod != null) {
            // Process pre-selected method
            resolve();
        } else if (methods != null && methods.size() != 0) {
            // Show available methods
            view.showMethods(methods);
        } else {
            // Show error
            AlertMessage.show(Strings.get(146));
        }
        view.showSelection();
    }

    private void resolve() {
        // Search for available providers
        Vector providerUris = selectedMethod.getProviderUris();
        // An account with no provider references shows the alert and stops.
        if ((providerUris == null) || (providerUris.size() == 0)) {
            // Show error
            AlertMessage.show(Strings.get(146));
            return;
        }

        // If only one provider present, there is no need for the user to select
        // the provider
        if (providerUris.size() == 1) {

            // With exactly one provider, it is taken from the saved provider registry without
            // asking the user.
            ObjectUri providerRef = (ObjectUri) providerUris.elementAt(0);
            // Offline search, must exist already in saved objects
            selectedProvider = (PurchaseOption)
                    ObjectRegistry.getProviderRegistry().lookup(providerRef);
            Vector options = selectedProvider.getOptions();
            // No options
            if (options == null || options.size() == 0) {
                // access is found through a chain: the account's offer URI, the offer, its URI
                // reference, and then the UriAccess in the URI registry; any missing link leaves
                // it null.
                UriAccess access = null;

                ObjectUri reference = selectedMethod.getOfferUri();
                if (reference != null) {
                    OfferElement offer = (OfferElement)
                            ObjectRegistry.getOfferRegistry().lookup(reference);
                    if (offer != null) {
                        reference = offer.getUriRef();
                        if (reference != null) {
                            access = (UriAccess) ObjectRegistry.getUriRegistry().lookup(reference);
                        }
                    }
                }
                uriAccess = access;
                // Show the access error when the item has no relation
                if (uriAccess != null && ResolverService.findRelation(item.getId()) == null) {
                    AlertMessage.showAlert(uriAccess.getAccess().getValue());
                    return;
                }
                confirmed = true;

                // When the resource feature tested here is set, a confirmation or the options are
                // shown; otherwise the choice is submitted directly.
                if (ResourceElement.isEnabled((short) 130)) {
                    // Confirmation box
                    boolean confirmationShown = false;
                    OfferElement offer = (OfferElement) ObjectRegistry.getOfferRegistry()
                            .lookup(selectedMethod.getOfferUri());
                    if (offer != null) {
                        Vector items = offer.getItems();
                        // Confirmation is shown only for offers with more than one item; with 3
                        // items, the format gets the item name and "3".
                        if (items.size() > 1) {
                            String name = item.getName();
                            name = Strings.format(109,
                                    new String[]{name, Integer.toString(items.size())});
                            view.showConfirmation(name);
                            confirmationShown = true;
                        }
                    }
                    // Show the options when no confirmation was shown
                    if (!confirmationShown) {
                        // Options are shown when no confirmation was needed, including when the
                        // offer is missing.
                        view.showOptions();
                    }
                } else {
                    // setProvider(null) keeps the provider found above, so setOption(null) reaches
                    // submit(true).
                    setProvider(null);
                    setOption(null);
                }
                return;
            }

            // A single option is chosen automatically and submitted without the hold; two or more
            // options, or several providers, go to the provider list.
            if (options.size() == 1) {
                selectedOption = (PaymentMethod) options.elementAt(0);
                submit(false);
                return;
            }
        }

        // Let the user to select a provider
        view.showProviders(providerUris);
    }

    /** Submit data to Payment engine */
    private void submit(boolean clean) {
        RelationElement relation;
        // Options of kind 0 for items that are not ChargeElement, when the item already has a
        // relation, are first written into that relation and checked by a Verifier. A true result
        // ends the submit; otherwise the session path below runs.
        if (selectedOption != null
                && selectedOption.getType() == 0
                && !(item instanceof ChargeElement)
                && (relation = ResolverService.findRelation(item.getId())) != null) {

            Verifier verifier = new Verifier(item, null, title);

            relation.setOptionValue(selectedOption.getId());
            relation.setProviderId(selectedProvider.getId());
            if (verifier.verify(relation)) {
                return;
            }
        }

        // The session is set up for the item and title; clean makes it hold before proceeding.
        session = Session.getInstance();
        session.setup(item, null, title);
        if (clean) {
            session.hold();
        }

        // Pass the option value when an option is selected
        if (selectedOption != null) {
            // The option value is passed only when an option is selected; otherwise null is
            // passed.
            session.proceed(selectedMethod, selectedProvider, selectedOption.getId());
        } else {
            session.proceed(selectedMethod, selectedProvider, null);
        }
    }

    /** No arguments constructor is not supported */
    private PaymentSelector() {
    }

    /**
     * Decode image or picture from array data.
     *
     * @param data Binary data to decode
     * @param mime Optional MIME type
     * @return Decoded picture or null on failure.
     */
    public static Picture decodeImage(final byte[] data, final String mime) {
        // null data throws NullPointerException; empty data still reaches the decoders.
        if (data == null) {
            throw new NullPointerException();
        }
        // Any MIME type other than image/svg+xml, including null, first tries a raster image; an
        // IllegalArgumentException from createImage falls through to SVG decoding.
        if (!"image/svg+xml".equals(mime)) {
            try {
                Image image = Image.createImage(data, 0, data.length);
                return new RasterImage(image);
            } catch (IllegalArgumentException e) {
                // Continue if we are unable to create a plain old image
            }
        }
        SVGImage svgImage;
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(data);
            // The ScalableImage.createImage result is cast to SVGImage. A missing M2G class or an
            // IOException gives null, and the stream is closed in every case.
            svgImage = (SVGImage) ScalableImage.createImage(in, null);
            return new SvgImage(svgImage);
        } catch (NoClassDefFoundError e) {
        } catch (IOException e) {
        } finally {
            Streams.close(in);
        }
        return null;
    }

    /**
     * Fit image into the specified box in J2ME.
     *
     * @param img The image scale, must not be null
     * @param width The width of the box, zero for disabled
     * @param height The height of the box, zero for disabled
     * @return A resized image, or the original one
     */
    public static Picture fitImage(final Picture img,
            final int width, final int height) {
        int h, w, fitted;

        // Negative box sizes are refused; zero turns that limit off.
        if (img == null || width < 0 || height < 0) {
            throw new IllegalArgumentException();
        }
        h = img.getHeight();
        w = img.getWidth();
        fitted = 0;
        // Width is fitted first, then height on the reduced size, so 100x300 into 50x60 becomes
        // 50x150 and then 20x60; integer division truncates each result.
        if (w > width && width != 0) {
            h = (h * width) / w;
            w = width;
            ++fitted;
        }
        if (h > height && height != 0) {
            w = (w * height) / h;
            h = height;
            ++fitted;
        }
        // Scaling happens only if a limit was exceeded; otherwise the same picture is returned.
        if (fitted != 0) {
            return img.scale(w, h);
        }
        return img;
    }
}
