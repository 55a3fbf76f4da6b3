/*
 * Edits the ordered list of search paths as a Swing panel. The working copy lives in the static
 * data vector and the last committed copy in the static search_path array, so every instance of
 * this panel in the process sees and edits the same lists. setComponents loads both from the
 * window. The button handlers reorder or rewrite data and then notify change listeners. update
 * pushes data back to the window only when it differs from search_path, while valueChanged keeps
 * each button's enabled state in step with the current selection.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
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
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class PathChooser
    extends JPanel
    implements ListSelectionListener, ActionListener {

    /**
     * Static, so the folder the last file dialog ended in is reused by the next Browse in any
     * instance; it starts at the analyzer's working directory.
     */
    private static String start_dir = Analyzer.pwd_dir;
    private final Presentation present;
    /**
     * Working list of path strings shown by the list; the button handlers edit it in place, and
     * update compares it against search_path.
     */
    private static Vector data = new Vector();
    /**
     * Paths last read from or written to the window; it starts empty, so a first update with any
     * entries counts as a change.
     */
    private static String[] search_path = new String[0];
    private JList list;
    private JTextField add_path;
    private AnUtility.ResponseAction update_btn;
    private AnUtility.ResponseAction move_up_btn;
    private AnUtility.ResponseAction move_dn_btn;
    private AnUtility.ResponseAction remove_btn;

    /**
     * Created on the first notification and reused for all later ones; transient, so it is not
     * part of serialized panel state.
     */
    private transient ChangeEvent changeEvent;
    private AnWindow window;

    public PathChooser(AnWindow window, Presentation present) {
	this.window = window;
	this.present = present;
	initComponents();
    }

    /**
     * Re-shows the shared vector, which another instance may have changed, and selects the first
     * row; the text field is filled from the committed search_path rather than from data.
     */
    public void
    refreshPanel() {
	list.setListData(data);
	list.setSelectedIndex(0);
	list.ensureIndexIsVisible(0);
	if (search_path.length > 0)
	    add_path.setText( search_path[0] );
    }

    /**
     * Puts the path field with Update, Append and Browse in the north, the scrolling list in the
     * center, and Move Up, Move Down and Remove in equal-width cells in the south; every button
     * reports to actionPerformed.
     */
    private void
    initComponents() {
	setLayout(new BorderLayout(4, 4));
	JPanel en_pane = new JPanel(new BorderLayout(4, 4));
	en_pane.setBorder(AnVariable.fieldBorder);
	add_path = new JTextField(36);
	en_pane.add(add_path, BorderLayout.CENTER);
	JLabel add_label = new JLabel(AnLocale.getString("Path:"));
	add_label.setBorder(AnVariable.labelBorder);
	add_label.setDisplayedMnemonic(AnLocale.getString('t', "MNEM_PATH_CHOOSER_PATH"));
	add_label.setLabelFor(add_path);
	String enterPath = AnLocale.getString("Enter the path");
	add_label.getAccessibleContext().setAccessibleName(enterPath);
	add_label.getAccessibleContext().setAccessibleDescription(enterPath);
	en_pane.add(add_label, BorderLayout.WEST);
	add_path.getAccessibleContext().setAccessibleDescription(enterPath);
	add_path.getAccessibleContext().setAccessibleName(enterPath);

	JPanel add_pane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	update_btn = new AnUtility.ResponseAction(
				AnLocale.getString("Update"),
			AnLocale.getString('p', "MNEM_PATH_CHOOSER_UPDATE"),
				this);
	add_pane.add(update_btn);
	add_pane.add(new AnUtility.ResponseAction(
				AnLocale.getString("Append"),
			AnLocale.getString('e', "MNEM_PATH_CHOOSER_APPEND"),
				this));
	add_pane.add(new AnUtility.ResponseAction(
				AnUtility.brws_icon,
			AnLocale.getString('B', "MNEM_PATH_CHOOSER_BROWSE"),
				AnLocale.getString("Browse..."),
				this));
	en_pane.add(add_pane, BorderLayout.EAST);
	add(en_pane, BorderLayout.NORTH);
	list = new JList();
	list.setFont(CollectUtility.text_font);
	list.setVisibleRowCount(12);
	list.setListData(data);

	// Registered after the list has its data, so selection changes drive the button states in
	// valueChanged.
	list.addListSelectionListener(this);

	JLabel list_label = new JLabel(
		AnLocale.getString("List of Search Paths (Shared across all windows):"));
	list_label.setBorder(AnVariable.labelBorder);
	list_label.setDisplayedMnemonic(AnLocale.getString('L', "MNEM_PATH_CHOOSER_SEARCH_PATHS"));
	list_label.setLabelFor(list);
	list_label.getAccessibleContext().setAccessibleName(
		AnLocale.getString("List of Search Paths (Shared across all windows):"));
	list_label.getAccessibleContext().setAccessibleDescription(
		AnLocale.getString("List of Search Paths (Shared across all windows):"));
	JPanel list_pane = new JPanel(new BorderLayout(4, 4));
	list_pane.add(list_label, BorderLayout.NORTH);
	list_pane.add(new JScrollPane(list), BorderLayout.CENTER);
	add(list_pane, BorderLayout.CENTER);
	JPanel move_pane = new JPanel(new GridLayout(1, 0, 4, 0));
	move_pane.add(move_up_btn = new AnUtility.ResponseAction(
				AnLocale.getString("Move Up"),
				AnUtility.mvup_icon,
			AnLocale.getString('U', "MNEM_PATH_CHOOSER_MOVE_UP"),
				this));
	move_pane.add(move_dn_btn = new AnUtility.ResponseAction(
				AnLocale.getString("Move Down"),
				AnUtility.mvdn_icon,
			AnLocale.getString('D', "MNEM_PATH_CHOOSER_MOVE_DOWN"),
				this));
	move_pane.add(remove_btn = new AnUtility.ResponseAction(
				AnLocale.getString("Remove"),
				null,
			AnLocale.getString('R', "MNEM_PATH_CHOOSER_REMOVE"),
				this));
	add(move_pane, BorderLayout.SOUTH);
    }

    /**
     * Discards local edits and reloads both the working vector and the committed array from the
     * window; when the window has no paths, the list is emptied and nothing is selected.
     */
    public void
    setComponents() {
	data.clear();
	search_path = window.getSearchPath();
	int num = search_path.length;
	for (int i = 0; i < num; i++)
	    data.add(search_path[i]);
	list.setListData(data);
	if (num == 0)
	    return;
	list.setSelectedIndex(0);
	list.ensureIndexIsVisible(0);
	add_path.setText(search_path[0]);
    }

    /**
     * Commits the working list when it differs from the committed one in length or at any
     * position, so a pure reordering counts: committed ["a","b"] and data ["b","a"] differ at
     * index 0. flags needs at least two entries; both are set on a change and left untouched
     * otherwise.
     */
    public void
    update(boolean[] flags) {
	int num = data.size();
	String[] paths = new String[num];
	int ipath = 0;
	for (Enumeration elem = data.elements(); elem.hasMoreElements();
							 ipath++)
	    paths[ipath] = ((String)elem.nextElement());
	boolean changed = true;
	if (search_path.length == num) {
	    changed = false;
	    for (int i = 0; i < num; i++) {
		if (!paths[i].equals(search_path[i])) {
		    changed = true;
		    break;
		}
	    }
	}
	if (changed) {
	    search_path = paths;
	    window.setSearchPath(search_path);
	    flags[1] = true;
	    flags[0] = true;
	}
    }

    public void
    valueChanged(ListSelectionEvent e) {
	// Skips intermediate events while a mouse drag is still extending the selection.
	if (e.getValueIsAdjusting())
	    return;
	int selcs[] = list.getSelectedIndices(), anchor;
	anchor = list.getSelectedIndex();
	if (selcs.length == 0 || data.size() == 0) {
	    update_btn.setEnabled(false);
	    remove_btn.setEnabled(false);
	    move_up_btn.setEnabled(false);
	    move_dn_btn.setEnabled(false);
	} else if (selcs.length == 1) {
	    // Update is enabled only when the field text differs from the selected path; the
	    // comparison is made before the last line of this branch puts that path into the field.
	    update_btn.setEnabled(!data.get( selcs[0] ).equals(add_path.getText()));
	    remove_btn.setEnabled(true);
	    // With one row selected, the top row cannot move up and the last row cannot move down.
	    move_up_btn.setEnabled(anchor != 0);
	    move_dn_btn.setEnabled(anchor != (data.size() - 1));
	    add_path.setText( (String)data.get( selcs[0] ) );
	} else {
	    // With several rows selected both moves stay enabled, because moveUp and moveDown
	    // themselves skip rows already packed against an end.
	    update_btn.setEnabled(false);
	    remove_btn.setEnabled(true);
	    move_up_btn.setEnabled(true);
	    move_dn_btn.setEnabled(true);
	}
    }

    public void
    actionPerformed(ActionEvent e) {
	// Commands are matched against the same localized strings used to build the buttons, so a
	// label and its test must come from the same key.
	String cmd = e.getActionCommand();
	if (cmd.equals(AnLocale.getString("Browse..."))) {
	    String file = getFile();
	    // A null result means the dialog was cancelled or nothing was picked; otherwise the chosen
	    // path is appended at once, subject to appendPath's blank and duplicate checks.
	    if (file != null) {
		add_path.setText(file);
		appendPath();
	    }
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

    private String
    getFile() {
	JFileChooser fchooser =
			new JFileChooser(start_dir);
	fchooser.setDialogTitle(AnLocale.getString("Search Path"));
	fchooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	String string = null;
	if (fchooser.showDialog(present.tab_pane,
				AnLocale.getString("Append"))
			    == JFileChooser.APPROVE_OPTION) {
	    File fstat = fchooser.getSelectedFile();
	    if (fstat != null)
		string = fstat.getAbsolutePath();
	}
	// Remembered even when the dialog is cancelled.
	start_dir =
	    fchooser.getCurrentDirectory().getAbsolutePath();
	return (string);
    }

    private void
    updateList(int select, int visible) {
	int[] selcs = new int[1];
	selcs[0] = select;
	updateList(selcs, visible);
    }

    /**
     * Reloads the list from data, restores the given selection, scrolls one row into view and
     * tells change listeners the list was edited.
     */
    private void
    updateList(int[] selcs, int visible) {
	list.setListData( data );
	list.setSelectedIndices( selcs );
	list.ensureIndexIsVisible( visible );
	fireStateChanged();
    }

    private void
    updatePath() {
	int i = list.getSelectedIndex();
	if (i == -1)
	    return;
	String add = add_path.getText().trim();
	// Blank text, or text equal to the selected entry, leaves the list and the listeners
	// untouched.
	if ((add.length() == 0) || (data.get(i).equals(add)))
	    return;
	data.setElementAt( add, i );
	updateList(i, i);
    }

    private void
    appendPath() {
	String add = add_path.getText().trim();
	if (add.length() == 0)
	    return;
	// Vector.indexOf compares with equals, so an exact duplicate of an existing path is not added.
	int num = data.indexOf(add);
	if (num != -1)
	    return;
	data.add(add);
	num = data.size() - 1;
	updateList(num, num);
    }

    private void
    removePath() {
	int[] selcs = list.getSelectedIndices();
	int num = selcs.length;
	if (num == 0)
	    return;
	// getSelectedIndices is ascending, so removing from the highest index down keeps the lower
	// indices valid; for [1,3], index 3 goes first and index 1 still names the same entry.
	for (int i = num - 1; i >= 0; i--) {
	    data.remove( selcs[i] );
	}
	int visible;
	// The selection moves to the entry just above the first removed one, or stays at the top when
	// row 0 was removed.
	if (selcs[0] == 0)
	    visible = 0;
	else
	    visible = selcs[0] - 1;
	updateList(visible, visible);
    }

    private void
    moveUp() {
	boolean chg = false;
	int[] selcs = list.getSelectedIndices();
	int num = selcs.length;
	if (num == 0)
	    return;
	// show is the first index not blocked by the top of the list, so selected rows already packed
	// at the top stay put. For selection [0,1,3], rows 0 and 1 stay, row 3 swaps with row 2, and
	// the selection becomes [0,1,2].
	int show = 0;
	int indx, i;
	for (i = 0; i < num; i++) {
	    indx = selcs[i];
	    if (indx == show) {
		show++;
		continue;
	    }
	    // Removing the entry and reinserting it one slot earlier swaps it with its upper
	    // neighbour.
	    data.add(indx - 1, data.remove(indx));
	    chg = true;
	    selcs[i] = selcs[i] - 1;
	}
	// Listeners are told only when at least one row actually moved.
	if (chg)
	    updateList(selcs, selcs[0]);
    }

    private void
    moveDown() {
	boolean chg = false;
	int[] selcs = list.getSelectedIndices();
	int num = selcs.length;
	if (num == 0) {
	    return;
	}
	// Mirrors moveUp, walking from the last selected index downward. With five entries and
	// selection [2,4], row 4 stays, row 2 moves to 3, and the selection becomes [3,4].
	int show = data.size() - 1;
	int indx, i;
	for (i = num - 1; i >= 0; i--) {
	    indx = selcs[i];
	    if (indx == show) {
		show--;
		continue;
	    }
	    data.add(indx + 1, data.remove(indx));
	    chg = true;
	    selcs[i] = selcs[i] + 1;
	}
	if (chg)
	    updateList(selcs, selcs[num - 1]);
    }

    private void
    fireStateChanged() {
	// The listener list holds class and listener in alternating slots, so the walk steps by two
	// from the end; only ChangeListener entries receive the shared event.
	Object[] listeners = listenerList.getListenerList();
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	    if (listeners[i] == ChangeListener.class) {
		if (changeEvent == null)
		    changeEvent = new ChangeEvent(this);
		((ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
	    }
	}
    }

    public void
    addChangeListener(ChangeListener x) {
	listenerList.add(ChangeListener.class, x);
    }

    public void
    removeChangeListener(ChangeListener x) {
	listenerList.remove(ChangeListener.class, x);
    }
}
