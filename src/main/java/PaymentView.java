/*
 * The screens of a PaymentSelector: the lists of accounts, providers and charge options and the
 * purchase confirmation. A screen is prepared by a show... call and put up by showSelection or
 * showPayment; a choice closes it and calls the selector back, BACK or CANCEL only closes it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** Lists the payment choices of a PaymentSelector. */
public final class PaymentView implements CommandListener {

   private final PaymentSelector selector;

   /** The screen shown again when the view is left, or null. */
   private final Displayable parent;

   /** The screen prepared and not shown yet, or null. */
   private Displayable prepared;

   /** The objects behind the rows of the last screen. */
   private Vector rows;

   /** What the rows of the last screen are: 0 accounts, 1 providers, 2 options. */
   private int mode;

   /** The provider chosen in the view, whose options it lists, or null. */
   private PurchaseOption provider;

   /**
    * Creates the view.
    * 
    * @param selector Receives the choices.
    * @param displayable Screen shown again when the view is left, or null.
    */
   public PaymentView(final PaymentSelector selector, final Displayable displayable) {
      this.selector = selector;
      parent = displayable;
   }

   /** Prepares the list of the accounts' names. */
   public void showMethods(final Vector accounts) {
      prepare(0, accounts);
   }

   /** Prepares the list of the providers found for the URIs; a single one is chosen at once. */
   public void showProviders(final Vector providerUris) {
      final Vector found = new Vector();
      for (int i = 0; i < providerUris.size(); i++) {
         final Persistable p = ObjectRegistry.getProviderRegistry().lookup(providerUris.elementAt(i));
         if (p != null) {
            found.addElement(p);
         }
      }
      if (found.size() == 1) {
         choose((PurchaseOption) found.elementAt(0));
      } else {
         prepare(1, found);
      }
   }

   /** Prepares the list of the chosen provider's options, with OK for none. */
   public void showOptions() {
      final Vector options = provider == null ? null : provider.getOptions();
      prepare(2, options == null ? new Vector() : options);
   }

   /** Prepares a confirmation whose OK submits without an option. */
   public void showConfirmation(final String text) {
      final Alert alert = new Alert(null, text, null, AlertType.CONFIRMATION);
      alert.setTimeout(Alert.FOREVER);
      alert.addCommand(StandardCommands.OK);
      alert.addCommand(StandardCommands.CANCEL);
      alert.setCommandListener(this);
      mode = 2;
      prepared = alert;
   }

   /** Shows the prepared screen, if any. */
   public void showSelection() {
      if (prepared != null) {
         DisplayManager.getInstance().show(prepared);
         prepared = null;
      }
   }

   /** Shows the prepared screen, if any. */
   public void showPayment() {
      showSelection();
   }

   /** Handles a choice, OK, BACK or CANCEL on the view's screens. */
   public void commandAction(final Command c, final Displayable d) {
      DisplayManager.getInstance().close(d);
      provider = null;
      if (c == StandardCommands.BACK || c == StandardCommands.CANCEL) {
         if (parent != null) {
            DisplayManager.getInstance().show(parent);
         }
         return;
      }
      final int i = d instanceof List && c != StandardCommands.OK ? ((List) d).getSelectedIndex() : -1;
      final Object row = i < 0 ? null : rows.elementAt(i);
      if (mode == 0) {
         selector.setMethod((AccountElement) row);
      } else if (mode == 1) {
         choose((PurchaseOption) row);
         showPayment();
      } else {
         selector.setOption((PaymentMethod) row);
      }
   }

   private void choose(final PurchaseOption p) {
      selector.setProvider(p);
      provider = p;
      showOptions();
   }

   private void prepare(final int kind, final Vector items) {
      final List list = new List(null, List.IMPLICIT);
      for (int i = 0; i < items.size(); i++) {
         final Object o = items.elementAt(i);
         final String text = kind == 2 ? ((PaymentMethod) o).getName()
               : kind == 1 ? ((RootElement) o).getId() : ((RootElement) o).getName();
         list.append(text == null ? "" : text, null);
      }
      list.setSelectCommand(StandardCommands.SELECT);
      list.addCommand(StandardCommands.BACK);
      if (kind == 2) {
         list.addCommand(StandardCommands.OK);
      }
      list.setCommandListener(this);
      mode = kind;
      rows = items;
      prepared = list;
   }
}
