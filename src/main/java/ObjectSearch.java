/*
 * Builds and runs an object search over a set of root URIs. The constructor records the roots and
 * the candidate elements whose type is registered. showSearchForm either starts the search at once
 * or shows a form for the text and/or a type selection, and commandAction turns the answers into a
 * new root list before startSearch launches a SearchWorker behind a progress alert. The worker
 * reports back through the SearchObserver methods, ending in onSearchFinished, which shows a
 * result page or a message and closes the progress screens. searchText and currentContext are
 * static, so the latest instance's values are what other callers see.
 */
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class ObjectSearch implements CommandListener,
		ItemStateListener, SearchObserver {
	/**
	 * Rejects a null or empty root list. With exactly one root the SearchContext is rooted at that
	 * URI, otherwise at EmptyRoot.URI; both use the registry's result set and the short value 1.
	 */
	public ObjectSearch(Vector roots, byte searchType, String searchString,
			boolean searchRecursive, ObjectUri currentRootUri) {
		if (roots == null || roots.isEmpty()) {
			throw new IllegalArgumentException("searching without roots");
		} else {
			this.roots = roots;
			candidates = buildCandidates();
			mode = searchType;
			searchText = searchString;
			recursive = searchRecursive;
			startRoot = currentRootUri;
			ObjectUri rootObjectUri = EmptyRoot.URI;
			if (roots.size() == 1) {
				// single search
				rootObjectUri = (ObjectUri) roots.elementAt(0);
				searchContext = new SearchContext(rootObjectUri, ObjectRegistry
						.getResults(), (short) 1);
			} else {
				// multiple root search
				rootObjectUri = EmptyRoot.URI;
				searchContext = new SearchContext(rootObjectUri, ObjectRegistry
						.getResults(), (short) 1);
			}
			// currentContext is static and weak, so getCurrentContext returns the newest
			// instance's context only while something, here searchContext, still holds it
			// strongly.
			currentContext = new WeakReference(searchContext);
		}
	}

	private Vector roots;

	private byte mode;

	/**
	 * Static, so text entered on one form carries over to later instances, and a non-empty value
	 * lets showSearchForm leave out the text field.
	 */
	public static String searchText;

	private boolean recursive;

	private ObjectUri startRoot;

	/**
	 * choiceGroup entries map onto this vector by index, shifted by one in mode 2.
	 */
	private Vector candidates;

	private SearchWorker searchWorker = null;

	private AlertMessage progressAlert = null;

	private Form form = null;

	// search text field
	private TextField nameField;

	// object type choice mask
	private ChoiceGroup choiceGroup;

	// whether the "all" entry was selected at the last change
	private boolean allSelected;

	private SearchContext searchContext;

	private static WeakReference currentContext;

	/**
	 * The form is skipped only when searchText is non-empty and either mode is 0 or there is
	 * exactly one root. For example, text "abc" with mode 1 and three roots still shows the form,
	 * with just the type choice. Mode 1 gives an exclusive choice; any other non-zero mode gives a
	 * multiple choice.
	 */
	public final void showSearchForm() {
		if (searchText == null || searchText.length() <= 0
				|| !(mode == 0 || roots.size() == 1)) {
			form = new Form(Strings.get(310));
			if (searchText == null || searchText.length() == 0) {
				nameField = new TextField(Strings.get(313), null, 25,
						TextField.ANY);
				form.append(nameField);
			}
			if (mode != 0) {
				choiceGroup = new ChoiceGroup(Strings.get(305),
						mode == 1 ? 
								Choice.EXCLUSIVE : Choice.MULTIPLE);
				// With no candidates an alert is shown and the method returns before the form is
				// displayed or any search starts.
				if (candidates.isEmpty()) {
					AlertMessage.showAlert(Strings.get(131));
					return;
				} else {
					for (int i = 0; i < candidates.size(); i++) {
						ParagraphElement currentElement = (ParagraphElement) candidates
								.elementAt(i);
						ObjectType objectType = ObjectRegistry
								.getTypes().getType(currentElement.getTypeKey());
						choiceGroup.append(objectType.getName(), null);
					}
					form.append(choiceGroup);
					if (mode == 2) {
						// Mode 2 puts an "all" entry at index 0, so candidate j sits at choice
						// index j+1.
						choiceGroup.insert(0, Strings.get(304), null);
						int startIndex = -1;
						if (startRoot != null)
							for (int j = 0; j < candidates.size(); j++) {
								ParagraphElement currentElement = (ParagraphElement) candidates
										.elementAt(j);
								if (currentElement.getUri().equals(startRoot)) {
									startIndex = j;
									break;
								}
							}

						// If startRoot is null or matches no candidate, every entry including
						// "all" is selected; otherwise only the match is, e.g. a match at j=2
						// selects index 3.
						allSelected = startIndex == -1;
						if (allSelected)
							for (int k = 0; k < choiceGroup.size(); k++)
								choiceGroup.setSelectedIndex(k, true);
						else
							choiceGroup.setSelectedIndex(startIndex + 1,
									true);
					}
				}
			}
			form.addCommand(StandardCommands.BACK);
			form.addCommand(StandardCommands.OK);
			form.setItemStateListener(this);
			form.setCommandListener(this);
			DisplayManager.getInstance().show(form);
		} else
			startSearch();
	}

	/**
	 * The progress alert is shown before the worker starts so progress callbacks find it.
	 * Afterwards, if LoginElement finds a connection, code 6002 is reported on it and the
	 * connection is updated.
	 */
	private void startSearch() {
		searchWorker = new SearchWorker(roots, searchText, this);
		progressAlert = AlertMessage.createProgress(Strings.get(302), 0, this);
		DisplayManager.getInstance().show(progressAlert);
		searchWorker.start();
		ConnectionElement connectionElement;
		if ((connectionElement = LoginElement.getInstance().findConnection(null, false)) != null) {
			LoginElement.report(connectionElement, (short) 6002, (byte) 3, null);
			LoginElement.getInstance().update(connectionElement, false);
		}
	}

	/**
	 * Roots whose element is missing, has no type key or has an unregistered type are skipped, so
	 * candidates can be shorter than roots.
	 */
	private Vector buildCandidates() {
		Vector result = new Vector(roots.size());
		for (Enumeration objectsUri = roots.elements(); objectsUri
				.hasMoreElements();) {
			ObjectUri objectUri = (ObjectUri) objectsUri.nextElement();
			ParagraphElement currentElement;
			if ((currentElement = ObjectRegistry.getElements().getElement(objectUri)) != null
					&& currentElement.getTypeKey() != null) {
				if (ObjectRegistry.getTypes().getType(
						currentElement.getTypeKey()) != null) {
					result.addElement(currentElement);
				}
			}
		}
		return result;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (DisplayManager.handlesCommand(displayable))
			return;
		else if (displayable == form) {
			if (command == StandardCommands.BACK) {
				DisplayManager.getInstance().close(form);
			} else if (command == StandardCommands.OK) {
				// Every single quote is doubled before encoding, e.g. O'Neil becomes O''Neil. The
				// i++ steps past the inserted copy so the loop does not meet the same quote again.
				if (nameField != null) {
					String name = nameField.getString();
					if (name == null || name.trim().length() == 0) {
						AlertMessage.showInfo(Strings.get(308));
						return;
					}
					StringBuffer sb = new StringBuffer(name);
					for (int i = 0; i < sb.length(); i++) {
						char c = sb.charAt(i);
						if (c == '\'') {
							sb.insert(i, c);
							i++;
						}
					}

					name = sb.toString();
					// The converted and encoded text replaces the static searchText used by
					// startSearch.
					name = Encoder.encode(Encoding
							.convert(name));
					searchText = name;
				}
				if (choiceGroup != null) {
					// roots is rebuilt in place, so the Vector passed to the constructor changes
					// for its owner too. With recursive set, each selected candidate contributes
					// its descendants' URIs from the element registry instead of its own.
					roots.removeAllElements();
					int beginIndex = mode != 2 ? 0 : 1;
					for (int i = beginIndex; i < choiceGroup.size(); i++)
						if (choiceGroup.isSelected(i)) {
							ParagraphElement candidate = (ParagraphElement) candidates
									.elementAt(i - beginIndex);
							if (recursive) {
								Vector descendants = candidate
										.getDescendants(ObjectRegistry.getElements());
								for (Enumeration iterator = descendants
										.elements(); iterator.hasMoreElements();) {
									ParagraphElement descendant = (ParagraphElement) iterator
											.nextElement();
									roots.addElement(descendant.getUri());
								}

							} else {
								roots.addElement(candidate.getUri());
							}
						}

					// An empty selection, or selections without descendants in recursive mode,
					// leaves roots empty; the form stays open with an info message.
					if (roots.isEmpty()) {
						AlertMessage.showInfo(Strings.get(309));
						return;
					}
				}
				startSearch();
			}
		} else if (displayable instanceof AlertMessage) {
			// Only Cancel on this instance's progress alert stops the worker; Loading.SCREEN shown
			// here is closed later in onSearchFinished.
			AlertMessage alert = AlertMessage.current();
			if (alert == progressAlert && command == StandardCommands.CANCEL) {
				DisplayManager.getInstance().show(Loading.SCREEN);
				searchWorker.cancel();
			}
		}
	}

	/**
	 * Codes 1 and 3 have their own messages. Any other code looks up the search root in the
	 * results registry and shows a result page only if it has descendants. The finally block
	 * closes the progress alert, context screen and loading screen on every path.
	 */
	public final void onSearchFinished(int errorCode) {
		try {
			if (errorCode == 1)
				AlertMessage.showInfo(Strings.get(307));
			else if (errorCode == 3)
				AlertMessage.showInfo(Strings.get(303));
			else {
				Vector results = null;
				ParagraphElement root = null;
				if (searchContext.getRootElement() != null) {
					root = ObjectRegistry.getResults()
							.getElement(searchContext.getRootElement().getUri());
					results = root.getDescendants(ObjectRegistry.getResults());
				}
				if (results == null || results.isEmpty()) {
					AlertMessage.showInfo(Strings.get(315));
				} else {
					ResultPage resultPage = new ResultPage(searchContext,
							new ResultFilter(), (short) 1, 0,
							(short) 1);
					DisplayManager.getInstance().showPage(resultPage.getDisplayable(), resultPage);
				}
			}
		} finally {
			DisplayManager.getInstance().close(progressAlert);
			DisplayManager.getInstance().close(SearchContext.SCREEN);
			DisplayManager.getInstance().close(Loading.SCREEN);
		}
	}

	public static SearchContext getCurrentContext() {
		return (SearchContext) currentContext.get();
	}

	public final void showSearchContext() {
		DisplayManager.getInstance().show(SearchContext.SCREEN);
	}

	public final void updateProgress(long delta) {
		if (progressAlert != null)
			progressAlert.setProgress(delta);
	}

	public final void updateProgressTotal(long sum) {
		if (progressAlert != null)
			progressAlert.setTotal(sum);
	}

	/**
	 * In mode 2, keeps the "all" entry at index 0 consistent; other modes have no such entry. If
	 * index 0 is unchanged since the last call, another entry was toggled, and any unchecked entry
	 * clears "all". If index 0 itself changed, every entry follows it. allSelected then records the new state for the next call.
	 */
	public final void itemStateChanged(Item item) {
		if (item == choiceGroup && mode == 2) {
			if (allSelected == choiceGroup.isSelected(0)) {
				for (int i = 0; i < choiceGroup.size(); i++)
					if (!choiceGroup.isSelected(i)) {
						choiceGroup.setSelectedIndex(0, false);
						break;
					}

			} else {
				boolean isSelected = choiceGroup.isSelected(0);
				for (int i = 0; i < choiceGroup.size(); i++)
					choiceGroup.setSelectedIndex(i, isSelected);

			}
			allSelected = choiceGroup.isSelected(0);
		}
	}
}
