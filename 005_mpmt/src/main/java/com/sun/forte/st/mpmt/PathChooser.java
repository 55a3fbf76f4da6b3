/*
 * Edits the analyzer's search path as a list of strings in a panel. setComponents loads the
 * current path from AnUtility into both a snapshot array and a working vector that the list shows,
 * and the buttons then change only the working vector. Nothing is applied until update is called,
 * which compares the vector with the snapshot and, when they differ, writes the vector back and
 * raises the caller's refresh flags. Each button is a ResponseAction that routes its click to the
 * matching private edit method by action command.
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

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * A Container for the "Search Path"
 * 
 */

public class PathChooser extends JPanel implements ListSelectionListener {
    /**
     * Last directory used by the Browse chooser; because it is static, it is shared by every
     * PathChooser and kept between dialogs.
     */
    private static String	start_dir = Analyzer.pwd_dir;

    private Presentation	present;
    /**
     * Working copy of the path shown in the list; search_path holds the last value loaded or
     * applied, so update can tell whether edits were made.
     */
    private Vector		data;
    private String[]		search_path;

    private JList	list;
    private JTextField	add_path;
    private ResponseAction update_btn;

    public PathChooser(Presentation p) {
	present = p;
	data = new Vector();
	search_path = new String[0];
	initComponents();
    }

    private void initComponents() {
	setLayout(new BorderLayout(4, 4));

	// top panel
	JPanel p = new JPanel(new BorderLayout(4, 4));
	p.setBorder(AnVariable.fieldBorder);
	p.add(add_path = new JTextField(36), BorderLayout.CENTER);
	JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	update_btn = 
	    new ResponseAction(this, AnLocale.getString("Update"), null, 'p');
	p1.add(update_btn);
	p1.add(new ResponseAction(this, AnLocale.getString("Append"), 
		null, 'e'));
	p1.add(new ResponseAction(this, 
		AnLocale.getString("Browse..."), AnUtility.brws_icon));
	p.add(p1, BorderLayout.EAST);
	add(p, BorderLayout.NORTH);

	// search path list panel
	list = new JList();
	list.setFont(AnUtility.text_font);
	list.setVisibleRowCount(12);
	list.setListData(data);
	list.addListSelectionListener(this);
	JLabel l = new JLabel(AnLocale.getString("Search Paths:"));
	l.setBorder(AnVariable.labelBorder);
	l.setDisplayedMnemonic('c');
	l.setLabelFor(list);
	p = new JPanel(new BorderLayout(4, 4));
	p.add(l, BorderLayout.NORTH);
	p.add(new JScrollPane(list), BorderLayout.CENTER);
	add(p, BorderLayout.CENTER);

	// bottom panel
	p = new JPanel(new GridLayout(1, 0, 4, 0));
	p.add(new ResponseAction(this, AnLocale.getString("Move Up"), 
		AnUtility.mvup_icon, 'U'));
	p.add(new ResponseAction(this, AnLocale.getString("Move Down"), 
		AnUtility.mvdn_icon, 'D'));
	p.add(new ResponseAction(this, AnLocale.getString("Remove"), 
		null, 'R'));
	add(p, BorderLayout.SOUTH);
    }

    /**
     * Reloads from the stored search path, dropping any unapplied edits, and selects the first
     * entry so the text field shows it.
     */
    public void setComponents() {
	data.removeAllElements();
	search_path = AnUtility.getSearchPath();
	int path_len = search_path.length;
	for (int i = 0; i < path_len; i++) {
	    data.addElement(search_path[i]);
	}
	list.setListData(data);
	// An empty path has no entry to select, so the text field keeps whatever it held.
	if (path_len == 0) {
	    return;
	}
	list.setSelectedIndex(0);
	list.ensureIndexIsVisible(0);
	add_path.setText(search_path[0]);
    }

    /**
     * The action command decides which edit runs: the text-and-icon constructor leaves the command
     * as the button text, while the icon-only Browse constructor sets it to the name explicitly.
     */
    private static class ResponseAction 
	    extends JButton implements ActionListener {

	private final PathChooser owner;

	public ResponseAction(PathChooser owner, 
		String name, Icon icon, char mnemonic) {
	    super(name, icon);
	    this.owner = owner;
	    setMargin(AnVariable.buttonMargin);
	    setMnemonic(mnemonic);
	    addActionListener(this);
	}

	public ResponseAction(PathChooser owner, String name, Icon icon) {
	    super(icon);
	    this.owner = owner;
	    setMargin(AnVariable.buttonMargin);
	    setActionCommand(name);
	    setToolTipText(name);
	    addActionListener(this);
	}

	/**
	 * Commands are compared with the same localized strings the buttons were built with, so a
	 * label change must match here; an unmatched command does nothing.
	 */
	public void actionPerformed(ActionEvent ev) {
	    String arg = ev.getActionCommand();
	    if (arg.equals(AnLocale.getString("Browse..."))) {
		String file;
		// Browse both fills the text field and appends, so a cancelled chooser (null) leaves the
		// list unchanged.
		if ((file = owner.getFile()) != null) {
		    owner.add_path.setText(file);
		    owner.appendPath();
		}
	    } else if (arg.equals(AnLocale.getString("Update"))) {
		owner.updatePath();
	    } else if (arg.equals(AnLocale.getString("Append"))) {
		owner.appendPath();
	    } else if (arg.equals(AnLocale.getString("Remove"))) {
		owner.removePath();
	    } else if (arg.equals(AnLocale.getString("Move Up"))) {
		owner.moveUp();
	    } else if (arg.equals(AnLocale.getString("Move Down"))) {
		owner.moveDown();
	    }
	}
    }

    /**
     * refresh must have at least two slots. Both are set only when the path really changed, and
     * the snapshot is replaced at the same time, so a second call without edits does nothing.
     */
    public void update(boolean[] refresh) {
	int size = data.size();
	String[] search_path_new = new String[size];
	boolean changed = false;
	int n = 0;
	for (Enumeration en = data.elements(); en.hasMoreElements(); n++) {
	    search_path_new[n] = (String) en.nextElement();
	}
	// Example: snapshot {a, b} and list {b, a} have equal length but differ at index 0, so changed
	// becomes true; a length change counts as a change without comparing entries.
	if (search_path.length == size) {
	    for (n = 0; n < size; n++) {
		if (!search_path_new[n].equals(search_path[n])) {
		    changed = true;
		    break;
		}
	    }
	} else {
	    changed = true;
	}
	if (changed) {
	    search_path = search_path_new;
	    AnUtility.setSearchPath(search_path);
	    refresh[1] = refresh[0] = true;
	}
    }

    public void valueChanged(ListSelectionEvent lse) {
	// Skips the intermediate events fired while a selection is still being dragged and acts only
	// on the final selection.
	if (lse.getValueIsAdjusting() == true) {
	    return;
	}
	int[] sel_index = list.getSelectedIndices();
	// Update replaces one entry, so it is enabled only for a single selection, whose text is
	// copied into the field for editing.
	if (sel_index.length == 1) {
	    update_btn.setEnabled(true);
	    add_path.setText((String) data.get(sel_index[0]));
	} else {
	    update_btn.setEnabled(false);
	}
    }

    private String getFile() {
	String path = null;
	JFileChooser chooser = new JFileChooser(start_dir);
	chooser.setDialogTitle(AnLocale.getString("Search Path"));
	chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	if (chooser.showDialog(present, AnLocale.getString("Append")) 
			== JFileChooser.APPROVE_OPTION) {
	    File file = chooser.getSelectedFile();
	    if (file != null) {
		path = file.getAbsolutePath();
	    }
	}
	start_dir = chooser.getCurrentDirectory().getAbsolutePath();
	return path;
    }

    private void updateList(int selectIndex, int visibleIndex) {
	int[] a = new int[1];
	a[0] = selectIndex;
	updateList(a, visibleIndex);
    }

    /**
     * setListData comes first because it replaces the list's model; the selection and scroll
     * position are applied to the new data afterwards.
     */
    private void updateList(int[] selectIndexes, int visibleIndex) {
	list.setListData(data);
	list.setSelectedIndices(selectIndexes);
	list.ensureIndexIsVisible(visibleIndex);
    }

    private void updatePath() {
	// Replace the selected path with the given path.
	int sel_index = list.getSelectedIndex();
	// Does nothing without a selection or with blank text, so an entry is never replaced by an
	// empty path.
	if (sel_index == -1) {
	    return;
	}
	String path = add_path.getText().trim();
	if (path.length() == 0) {
	    return;
	}
	data.setElementAt(path, sel_index);
	updateList(sel_index, sel_index);
    }

    private void appendPath() {
	// Append the path given by "add_path" to the end of search paths.
	String path = add_path.getText().trim();
	if (path.length() == 0) {
	    return;
	}
	int sel_index;
	// A path already in the list is not added twice; the existing entry is selected instead, e.g.
	// appending "a" to {a, b} just selects index 0.
	if ((sel_index = data.indexOf(path)) == -1) {
	    data.addElement(path);
	    sel_index = data.size() - 1;
	    list.setListData(data);
	}
	list.setSelectedIndex(sel_index);
	list.ensureIndexIsVisible(sel_index);
    }

    private void removePath() {
	int[] sel_index = list.getSelectedIndices();
	int sel_len = sel_index.length;
	if (sel_len == 0) {
	    return;
	}
	// Remove items in the reverse order of "sel_index" so that the
	// remaining indices stay valid.
	for (int i = sel_len - 1; i >= 0; i--) {
	    data.remove(sel_index[i]);
	}
	list.setListData(data);
    }

    private void moveUp() {
	int[] sel_index = list.getSelectedIndices();
	int sel_len = sel_index.length;
	if (sel_len == 0) {
	    return;
	}
	// idx counts selected entries already packed at the top, which cannot move. Example: selection
	// {0, 1, 3} leaves 0 and 1 in place and moves 3 to index 2, giving {0, 1, 2}. Indices arrive
	// in ascending order, so each move passes over an unselected entry.
	int idx = 0;
	for (int i = 0; i < sel_len; i++) {
	    int sel_id = sel_index[i];
	    if (sel_id == idx) {
		idx++;
	    } else {
		data.add(sel_id - 1, data.remove(sel_id));
		sel_index[i]--;
	    }
	}
	updateList(sel_index, sel_index[0]);
    }

    private void moveDown() {
	int[] sel_index = list.getSelectedIndices();
	int sel_len = sel_index.length;
	if (sel_len == 0) {
	    return;
	}
	// Mirrors moveUp from the bottom: idx counts selected entries already at the end, and indices
	// are walked in reverse. Example with five entries and selection {1, 4}: 4 stays, and 1 moves
	// to 2.
	int idx = data.size() - 1;
	for (int i = sel_len - 1; i >= 0; i--) {
	    int sel_id = sel_index[i];
	    if (sel_id == idx) {
		idx--;
	    } else {
		data.add(sel_id + 1, data.remove(sel_id));
		sel_index[i]++;
	    }
	}
	// Scrolls to the lowest selected entry, the one leading the move.
	updateList(sel_index, sel_index[sel_len - 1]);
    }
}
