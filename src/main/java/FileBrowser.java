/*
 * Shows, in an implicit list, the files a relation refers to that have a known handler command.
 * These are followed by one download row per unfilled offer item that has a registered Download.
 * The paths vector runs parallel to the list rows and holds each file path, or null for a download
 * row, so every row index maps to a path. A background thread started in the constructor polls the
 * selection and swaps the select command. commandAction opens a file through the Browser or opens
 * a Dialog for the first pending item, and replaceItem is then called with the chosen path to fill
 * the relation and update that row.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * File browser for replacing ticket references with content and/or
 * viewing the content.
 *
 */
public final class FileBrowser extends List
        implements FileListener, Runnable, CommandListener {

    /** Relation which reference viewed */
    private RelationElement source;
    /** File paths and null for download */
    private Vector paths;
    /**
     * Selection polling thread started by the constructor; the reference is dropped when BACK is
     * handled.
     */
    private Thread worker;
    /** Last selected index */
    private int lastIndex = -1;
    /** Stops the selection watcher thread */
    private boolean stopped = false;
    /** Returned ticket */
    private TicketElement selected;
    /** Undefined ticket references */
    private Vector pendingItems = new Vector();
    /** Saved index for storing the list selection */
    private int savedIndex = -1;

    /**
     * Create the file browser for a relation
     *
     * @param relation Relation which files are browsed
     */
    public FileBrowser(RelationElement relation) {
        super(Strings.get(77), List.IMPLICIT);
        this.source = relation;

        paths = new Vector();
        // Only the values of the files table are used, each being a file reference.
        Hashtable files = relation.getFiles();
        if ((files != null) && (files.size() > 0)) {
            // Try to locate necessary file references from the list
            for (Enumeration e = files.elements(); e.hasMoreElements();) {
                String ref = (String) e.nextElement();
                // Invalid references get no row, which keeps paths and the list aligned.
                if (!Text.isValid(ref)) {
                    continue;
                }
                // The name is whatever follows the last backslash, so a\b.png gives b.png, and a
                // reference without a backslash is used whole.
                String fileName = ref.substring(ref.lastIndexOf('\\')
                        + 1);
                TicketElement ticket = new TicketElement();
                ticket.setName(fileName);
                // A row is added only when Lookup finds a command for the file's type, and its
                // path is added in the same step so that indexes stay paired.
                Command cmd = Lookup.find(ticket);
                if (cmd != null) {
                    paths.addElement(ref);
                    String txt = Encoding.truncate(fileName, 15);
                    append(txt, null);
                }
            }

            // Pend downloads
            pendingItems = filterItems();
            // pendingItems holds every unfilled offer item, but a row is appended only for those
            // with a registered download, so there may be fewer download rows than pending items.
            for (int i = 0; i < pendingItems.size(); i++) {
                TicketElement ticket = (TicketElement) pendingItems.elementAt(i);
                Download download = (Download) ObjectRegistry.getDownloads().lookup(
                        ticket.getId());
                if (download != null) {
                    String txt = Strings.get(110);
                    // null marks this row as a download for updateCommands and commandAction.
                    paths.addElement(null);
                    append(Encoding.truncate(txt, 15),
                            null);
                }
            }
        }

        setCommandListener(this);
        addCommand(StandardCommands.BACK);

        // Watch selection changes to update the commands
        worker = new Thread(this);
        // The thread keeps polling until BACK sets stopped.
        worker.start();
    }

    /**
     * Collect the offer items which have no valid value in the relation.
     *
     * @return References list for undefined tickets of the offer
     */
    private Vector filterItems() {
        // Accept undefined ticket references from requested item list
        AccountElement account = source.getAccount();
        // Returns an empty vector when the account's offer is not in the offer registry; otherwise
        // it returns every offer item whose value in the relation is not valid.
        Registry offers = ObjectRegistry.getOfferRegistry();
        OfferElement offer = (OfferElement) offers.lookup(
                account.getOfferUri());
        Vector filtered = new Vector();
        if (offer != null) {
            Vector items = offer.getItems();
            for (int i = 0; (items != null) && (i < items.size()); i++) {
                TicketElement ticket = (TicketElement) items.elementAt(i);
                // The ticket's string form is the key for its value in the relation.
                String txt = source.getValue(ticket.toString());
                if (!Text.isValid(txt)) {
                    filtered.addElement(ticket);
                }
            }
        }
        return filtered;
    }

    /**
     * Command handler
     *
     * @param c COmmand submitted
     * @param d Displayable submitted to
     */
    public final void commandAction(
            final Command c,
            final Displayable d) {
        // Skip if menu is hidden
        if (DisplayManager.handlesCommand(d)) {
            // Commands that arrive while the display manager reports this list as hidden are
            // ignored.
            return;
        }
        if ((c == StandardCommands.OPEN) || (c == StandardCommands.VIEW)
                || (c == StandardCommands.PLAY)
                || (c == StandardCommands.RUN)) {
            // Open selection
            String path = (String) paths.elementAt(getSelectedIndex());
            if (path != null) {
                // prepare runs before getBrowser on every open.
                Factory.prepare();
                Browser b = Factory.getBrowser();
                b.open(path);
            }

        } else if (c == StandardCommands.SELECT) {
            AccountElement account = source.getAccount();
            Registry offers = ObjectRegistry.getOfferRegistry();
            OfferElement offer = (OfferElement)
                    offers.lookup(account.getOfferUri());
            // Selection needs the offer, because the Dialog is shown with it.
            if (offer == null) {
                return;
            }

            // Select file or download
            for (int i = 0; i < pendingItems.size(); i++) {
                selected = (TicketElement) pendingItems.elementAt(i);
                String value = source.getValue(selected.toString());
                if (value.equals("") || !Text.isValid(value)) {
                    // First pending item
                    Dialog dialog = new Dialog(this);
                    savedIndex = getSelectedIndex();
                    dialog.show(selected, offer);
                    return;
                }
            }

        } else if (c == StandardCommands.BACK) {
            DisplayManager.getInstance().show(this);
            // Setting stopped makes run exit within one 200 ms sleep.
            stopped = true;
            worker = null;
        }
    }

    /** Watch the selection and update the commands */
    public final void run() {
        while (!stopped) {
            int index = getSelectedIndex();
            // Commands change only when the index moves to a real row; -1 means no selection.
            if ((lastIndex != index) && (index != -1)) {
                lastIndex = index;
                updateCommands(index);
            }
            try {
                // Polls every 200 ms; an interrupt only shortens the wait.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Update the commands for the selected item
     *
     * @param index Selected item to set commands for
     */
    private void updateCommands(final int index) {
        // All item commands are removed first, so only the one set below remains for the row.
        removeCommand(StandardCommands.OPEN);
        removeCommand(StandardCommands.VIEW);
        removeCommand(StandardCommands.PLAY);
        removeCommand(StandardCommands.SELECT);
        removeCommand(StandardCommands.RUN);
        String path = (String) paths.elementAt(index);
        // Download rows get SELECT, which commandAction answers with the Dialog.
        if (path == null) {
            // Allow selection (download)
            setSelectCommand(StandardCommands.SELECT);
        } else {
            // Locate file type for selection
            String fileName = path.substring(path.lastIndexOf('\\') + 1);
            TicketElement ticket = new TicketElement();
            ticket.setName(fileName);
            Command cmd = Lookup.find(ticket);
            // File rows get the handler command Lookup finds for their type, or no select command
            // if none is found.
            if (cmd != null) {
                setSelectCommand(cmd);
            }
        }
    }

    /**
     * Replace item reference with a new file reference
     *
     * @param path New file path
     */
    public final void replaceItem(final String path) {
        // Stores the chosen path in the relation for the ticket picked in commandAction, so this
        // call relies on that SELECT having set selected.
        source.setValue(selected, path);
        String fileName = path.substring(path.lastIndexOf('\\') + 1);
        // The new path is inserted at the row's index, which pushes the old entry one place down,
        // where it is then removed. At index 2, for example, the old path moves to 3 and is
        // deleted there. The list rows are swapped the same way.
        paths.insertElementAt(path, getSelectedIndex());
        paths.removeElementAt(getSelectedIndex() + 1);
        String txt = Encoding.truncate(fileName, 15);
        insert(getSelectedIndex(), txt, null);
        delete(getSelectedIndex() + 1);
        // The index saved before the dialog is selected again, the item stops being pending, and
        // the row's commands are refreshed.
        setSelectedIndex(savedIndex, true);
        pendingItems.removeElement(selected);
        updateCommands(getSelectedIndex());
    }

    /**
     * Left empty, so these FileListener notifications have no effect here.
     */
    public final void handleIndex(final int id) {
    }

    public final void handleLong(final long transferred) {
    }
}
