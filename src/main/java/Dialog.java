import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** Lists the files of a pending download; the chosen one goes to the file browser. */
public final class Dialog extends List implements CommandListener {

   private final FileBrowser fileBrowser;

   /** The MimeUris of the rows. */
   private Vector files = new Vector();

   /**
    * Creates the dialog.
    * 
    * @param fileBrowser Receives the chosen file.
    */
   public Dialog(final FileBrowser fileBrowser) {
      super(null, List.IMPLICIT);
      this.fileBrowser = fileBrowser;
      setSelectCommand(StandardCommands.SELECT);
      addCommand(StandardCommands.BACK);
      setCommandListener(this);
   }

   /**
    * Shows the files of the ticket's download.
    * 
    * @param ticket The pending item.
    * @param offer The offer it belongs to, whose name is the title.
    */
   public void show(final TicketElement ticket, final OfferElement offer) {
      setTitle(offer.getName());
      final Download download = (Download) ObjectRegistry.getDownloads().lookup(ticket.getId());
      if (download != null) {
         files = download.getFiles();
      }
      for (int i = 0; i < files.size(); i++) {
         append(((MimeUri) files.elementAt(i)).getUri(), null);
      }
      DisplayManager.getInstance().show(this);
   }

   /** Closes the dialog; a chosen file replaces the browser's row. */
   public void commandAction(final Command c, final Displayable d) {
      DisplayManager.getInstance().close(this);
      final int i = getSelectedIndex();
      if (c != StandardCommands.BACK && i >= 0) {
         fileBrowser.replaceItem(((MimeUri) files.elementAt(i)).getUri());
      }
   }
}
