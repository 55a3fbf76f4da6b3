/*
 * Edits path-prefix mappings as a Swing panel, where each mapping pairs a source prefix with a
 * destination prefix. The pairs live in the static parallel vectors dataFrom and dataTo. They are
 * shown in two side-by-side lists that share one vertical scroll model and mirror each other's
 * selection. The last committed pairs sit in the static pathMapFrom and pathMapTo arrays, so every
 * instance shares them. setComponents loads pairs from the window, appendPath and updatePath edit
 * the vectors and notify change listeners, and update sends the window any pair it lacks and then
 * reloads.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class PathMapper
    extends JPanel
    implements ListSelectionListener, ActionListener {

    private static String start_dir = Analyzer.pwd_dir;
    private final Presentation present;
    /**
     * Index i of dataFrom pairs with index i of dataTo; setComponents and appendPath always add to
     * both together, which keeps the lengths equal.
     */
    private static Vector dataFrom = new Vector();
    private static Vector dataTo = new Vector();
    /**
     * Committed copy that update uses to detect edits; it starts empty, so a first update with any
     * pair counts as a change.
     */
    private static String[] pathMapFrom = new String[0];
    private static String[] pathMapTo = new String[0];
    private JList listFrom;
    private JList listTo;
    private JTextField from_prefix;
    private JTextField to_prefix;

    /**
     * Created lazily and reused for every notification; transient.
     */
    private transient ChangeEvent changeEvent;
    private AnWindow window;

    public PathMapper(AnWindow window, Presentation present) {
	this.window = window;
	this.present = present;
	initComponents();
    }

    /**
     * Re-shows the shared vectors, which another instance may have changed, and selects the first
     * pair in both lists.
     */
    public void refreshPanel() {
	listFrom.setListData(dataFrom);
	listFrom.setSelectedIndex(0);
	listFrom.ensureIndexIsVisible(0);
	listTo.setListData(dataTo);
	listTo.setSelectedIndex(0);
	listTo.ensureIndexIsVisible(0);
    }

    private void initComponents() {
	setLayout(new BorderLayout(4, 4));
	// Three-by-three grid: the source label, field and browse button; then the same for the
	// destination; then two empty labels that push Append into the bottom-right cell.
	JPanel en_pane = new JPanel(new GridLayout(3, 3, 4, 4));
	en_pane.setBorder(AnVariable.fieldBorder);
	from_prefix = new JTextField(18);
	JLabel add_label = new JLabel(AnLocale.getString("Map path prefix from:"));
	add_label.setBorder(AnVariable.labelBorder);
	add_label.setDisplayedMnemonic(AnLocale.getString('f', "MNEM_PATH_MAPPER_FROM"));
	add_label.setLabelFor(from_prefix);
	add_label.setHorizontalAlignment(JLabel.RIGHT);
	to_prefix = new JTextField(18);
	JLabel to_label = new JLabel(AnLocale.getString("To prefix:"));
	to_label.setBorder(AnVariable.labelBorder);
	to_label.setDisplayedMnemonic(AnLocale.getString('t', "MNEM_PATH_MAPPER_TO"));
	to_label.setLabelFor(to_prefix);
	to_label.setHorizontalAlignment(JLabel.RIGHT);
	String enterPathSource = AnLocale.getString("Enter the source prefix");
	add_label.getAccessibleContext().setAccessibleName(enterPathSource);
	add_label.getAccessibleContext().setAccessibleDescription(enterPathSource);
	from_prefix.getAccessibleContext().setAccessibleDescription(enterPathSource);
	from_prefix.getAccessibleContext().setAccessibleName(enterPathSource);
	String enterPathDestination = AnLocale.getString("Enter the destination prefix");
	to_label.getAccessibleContext().setAccessibleName(enterPathDestination);
	to_label.getAccessibleContext().setAccessibleDescription(enterPathDestination);
	to_prefix.getAccessibleContext().setAccessibleDescription(enterPathDestination);
	to_prefix.getAccessibleContext().setAccessibleName(enterPathDestination);
	AnUtility.ResponseAction from_browse = new AnUtility.ResponseAction(AnUtility.brws_icon, AnLocale.getString('1', "MNEM_PATH_MAPPER_BROWSE_FROM"), AnLocale.getString("Browse Source..."), this);
	AnUtility.ResponseAction to_browse = new AnUtility.ResponseAction(AnUtility.brws_icon, AnLocale.getString('2', "MNEM_PATH_MAPPER_BROWSE_TO"), AnLocale.getString("Browse Destination..."), this);
	en_pane.add(add_label);
	en_pane.add(from_prefix);
	en_pane.add(from_browse);
	en_pane.add(to_label);
	en_pane.add(to_prefix);
	en_pane.add(to_browse);
	en_pane.add(new JLabel());
	en_pane.add(new JLabel());
	en_pane.add(new AnUtility.ResponseAction(AnLocale.getString("Append"), AnLocale.getString('e', "MNEM_PATH_MAPPER_APPEND"), this));
	add(en_pane, BorderLayout.NORTH);
	listFrom = new JList();
	listFrom.setFont(CollectUtility.text_font);
	listFrom.setVisibleRowCount(12);
	listFrom.setListData(dataFrom);
	listFrom.addListSelectionListener(this);

	listTo = new JList();
	listTo.setFont(CollectUtility.text_font);
	listTo.setVisibleRowCount(12);
	listTo.setListData(dataTo);
	listTo.addListSelectionListener(this);

	JLabel list_label = new JLabel(AnLocale.getString("List of Pathmaps (Shared across all windows):"));
	list_label.setBorder(AnVariable.labelBorder);
	list_label.setDisplayedMnemonic(AnLocale.getString('L', "MNEM_PATH_MAPPER_SEARCH_PATHS"));
	list_label.setLabelFor(listFrom);
	list_label.getAccessibleContext().setAccessibleName(AnLocale.getString("List of Pathmaps (Shared across all windows):"));
	list_label.getAccessibleContext().setAccessibleDescription(AnLocale.getString("List of Pathmaps (Shared across all windows):"));
	list_label.setHorizontalAlignment(JLabel.CENTER);
	list_label.setVerticalAlignment(JLabel.BOTTOM);
	// Two-by-two grid: the heading above the source column with an empty cell beside it, then the
	// two scrolling lists.
	JPanel list_pane = new JPanel(new GridLayout(2, 2, 2, 4));
	list_pane.add(list_label);
	list_pane.add(new JLabel());
	JScrollPane scrollFrom = new JScrollPane(listFrom);
	JScrollPane scrollTo = new JScrollPane(listTo);
	JScrollBar sb1 = scrollFrom.getVerticalScrollBar();
	JScrollBar sb2 = scrollTo.getVerticalScrollBar();
	// Giving both vertical scroll bars one model makes the lists scroll as a unit, so each source
	// row stays beside its destination.
	sb1.setModel(sb2.getModel());
	list_pane.add(scrollFrom);
	list_pane.add(scrollTo);
	add(list_pane, BorderLayout.CENTER);
    }

    /**
     * Replaces local edits with the window's pathmaps. Element 0 of the returned array holds the
     * source prefixes and element 1 the destinations; the loop indexes both by the source array's
     * length.
     */
    public void setComponents() {
	dataFrom.clear();
	dataTo.clear();
	Object[] oa = window.getPathmaps();
	String[] fromArr = (String[]) oa[0];
	String[] toArr = (String[]) oa[1];
	int num = fromArr.length;
	/* update private members from Datamodel object */
	pathMapFrom = new String[num];
	pathMapTo   = new String[num];
	for (int i = 0; i < num; i++) {
	    dataFrom.add(pathMapFrom[i] = fromArr[i]);
	    dataTo.add(  pathMapTo[i]   = toArr[i]);
	}
	/* update listFrom & listTo */
	listFrom.setListData(dataFrom);
	listTo.setListData(dataTo);
	if (num == 0)
	    return;
	listFrom.setSelectedIndex(0);
	listFrom.ensureIndexIsVisible(0);
	listTo.setSelectedIndex(0);
	listTo.ensureIndexIsVisible(0);
    }

    public void update(boolean[] flags) {
	/* Compare the pathMapFrom & pathMapTo Strings to dataFrom & dataTo   */
	/* If any have changed then add the new maps to the Datamodel         */
	int i, numMaps = dataFrom.size();
	String[] from = new String[numMaps];
	String[] to = new String[numMaps];
	int ipath = 0;
	for (Enumeration elem = dataFrom.elements(); elem.hasMoreElements(); ipath++)
	    from[ipath] = ((String) elem.nextElement());
	ipath = 0;
	for (Enumeration elem = dataTo.elements(); elem.hasMoreElements(); ipath++)
	    to[ipath] = ((String) elem.nextElement());
	// A length change, or any differing source or destination at the same index, marks the lists
	// changed; committed [("/a","/b")] against lists [("/a","/b"),("/c","/d")] differ in length.
	// flags needs at least two entries.
	boolean changed = true;
	if (pathMapFrom.length == numMaps) {
	    changed = false;
	    for (i = 0; i < numMaps; i++) {
		if (!from[i].equals(pathMapFrom[i]) || !to[i].equals(pathMapTo[i])) {
		    changed = true;
		    break;
		}
	    }
	}
	if (changed) {
	    pathMapFrom = from;
	    pathMapTo = to;
	    /* Now compare with PathMaps stored in datamodel   */
	    Object[] om = window.getPathmaps();
	    Object[] oldFrom = (Object[]) om[0];
	    Object[] oldTo = (Object[]) om[1];
	    int oldNumMaps = oldFrom.length;
	    int newNumMaps = pathMapFrom.length;
	    String error;
	    // A pair is sent only if no existing pathmap has both the same source and the same
	    // destination; continuing the example, only ("/c","/d") reaches addPathmap, and the string
	    // it returns is passed to showError.
	    for (i = 0; i < newNumMaps; i++) {
		boolean notFound = true;
		for (int j = 0; j < oldNumMaps; j++) {
		    if (pathMapFrom[i].equals(oldFrom[j]))
			if (pathMapTo[i].equals(oldTo[j]))
			    notFound = false; /* identical to previous */
		}
		if (notFound) {
		    error = window.addPathmap(pathMapFrom[i], pathMapTo[i]);
		    window.showError(error);
		}
	    }
	    // The reload replaces the vectors and the committed arrays with what the window now
	    // reports, so afterwards the lists show the window's pathmaps rather than the edited
	    // vectors.
	    setComponents(); //  update UI
	    flags[1] = true;
	    flags[0] = true;
	}
    }

    public void valueChanged(ListSelectionEvent e) {
	if (e.getValueIsAdjusting())
	    return;
	// Selecting a row in either list selects the same row in the other, so a source and its
	// destination are highlighted together.
	if (e.getSource() == listFrom)
	    listTo.setSelectedIndex(listFrom.getSelectedIndex());
	else
	    listFrom.setSelectedIndex(listTo.getSelectedIndex());
    }

    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();
	// Browsing only fills the matching prefix field; nothing joins the list until Append is
	// pressed. Commands are matched against the localized strings used to build the buttons.
	if (cmd.equals(AnLocale.getString("Browse Source..."))) {
	    String file = getFile();
	    if (file != null)
		from_prefix.setText(file);
	} else if (cmd.equals(AnLocale.getString("Browse Destination..."))) {
	    String file = getFile();
	    if (file != null)
		to_prefix.setText(file);
	} else if (cmd.equals(AnLocale.getString("Update")))
	    updatePath();
	else if (cmd.equals(AnLocale.getString("Append")))
	    appendPath();
	else if (cmd.equals(AnLocale.getString("Remove")))
	    removePath();
	else if (cmd.equals(AnLocale.getString("Move Up")))
	    moveUp();
	else if (cmd.equals(AnLocale.getString("Move Down")))
	    moveDown();
    }

    /**
     * Opens a chooser at the remembered directory and returns the absolute path of the chosen file
     * or folder, or null on cancel; the folder the dialog ended in is kept in the static start_dir
     * either way.
     */
    private String getFile() {
	JFileChooser fchooser = new JFileChooser(start_dir);
	fchooser.setDialogTitle(AnLocale.getString("Path Map"));
	fchooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	String string = null;
	if (fchooser.showDialog(present.tab_pane, AnLocale.getString("Append")) == JFileChooser.APPROVE_OPTION) {
	    File fstat = fchooser.getSelectedFile();
	    if (fstat != null)
		string = fstat.getAbsolutePath();
	}
	start_dir = fchooser.getCurrentDirectory().getAbsolutePath();
	return (string);
    }

    private void updateList(int select, int visible) {
	int[] selcs = new int[1];
	selcs[0] = select;
	updateList(selcs, visible);
    }

    /**
     * Refreshes both lists with the same selection and scroll target so rows stay aligned; change
     * listeners are notified after each list, so twice per edit.
     */
    private void updateList(int[] selcs, int visible) {
	listFrom.setListData(dataFrom);
	listFrom.setSelectedIndices(selcs);
	listFrom.ensureIndexIsVisible(visible);
	fireStateChanged();
	listTo.setListData(dataTo);
	listTo.setSelectedIndices(selcs);
	listTo.ensureIndexIsVisible(visible);
	fireStateChanged();
    }

    /**
     * i and j come from the two lists, which valueChanged keeps on the same row.
     */
    private void updatePath() {
	int i = listFrom.getSelectedIndex();
	if (i == -1)
	    return;
	int j = listTo.getSelectedIndex();
	String frm = from_prefix.getText().trim();
	String to = to_prefix.getText().trim();
	// A blank source prefix aborts, as does a pair identical to the selected one; a blank
	// destination is stored as typed, unlike in appendPath.
	if ((frm.length() == 0) || (dataFrom.get(i).equals(frm) && dataTo.get(j).equals(to)))
	    return;
	dataFrom.setElementAt(frm, i);
	dataTo.setElementAt(to, j);
	updateList(i, i);
    }

    private void appendPath() {
	String frm = from_prefix.getText().trim();
	String to = to_prefix.getText().trim();
	// Only a pair with both sides blank is rejected, and no duplicate check is made, so the same
	// pair can be appended more than once.
	if (frm.length() == 0 && to.length() == 0)
	    return;
	if (frm.length() == 0)
	    frm = " ";	// Use " " in place of an empty prefix
	if (to.length() == 0)
	    to = " ";
	dataFrom.add(frm);
	dataTo.add(to);
	int num = dataFrom.size() - 1;
	updateList(num, num);
	// Both fields are cleared after an append, so the next pair starts empty.
	from_prefix.setText("");
	to_prefix.setText("");
    }

    private void removePath() {
    }

    private void moveUp() {
    }

    private void moveDown() {
    }

    /**
     * Listener entries come in class-then-listener pairs, so the walk steps by two from the end
     * and hands the one reused event to each ChangeListener.
     */
    private void fireStateChanged() {
	Object[] listeners = listenerList.getListenerList();
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	    if (listeners[i] == ChangeListener.class) {
		if (changeEvent == null)
		    changeEvent = new ChangeEvent(this);
		((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
	    }
	}
    }

    public void addChangeListener(ChangeListener x) {
	listenerList.add(ChangeListener.class, x);
    }

    public void removeChangeListener(ChangeListener x) {
	listenerList.remove(ChangeListener.class, x);
    }
}
