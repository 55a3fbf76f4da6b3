/*
 * Edits a list of search paths in a Swing panel. The edited list (data) and the last committed
 * path (search_path) are static, so every instance edits the same list. setComponents reloads both
 * from AnUtility, and the buttons edit data in place through actionPerformed. Each edit refreshes
 * the JList and notifies registered ChangeListeners. Nothing reaches AnUtility until update is
 * called and finds a difference, and button enablement follows the list selection in valueChanged.
 */
package com.sun.forte.st.mpmt;

import com.sun.forte.st.mpmt.AnUtility.ResponseAction;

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

public final class PathChooser extends JPanel implements
                                        ListSelectionListener, ActionListener {
    /**
     * Static, so the file chooser in any instance reopens where the last one was left.
     */
    private static String	start_dir = Analyzer.pwd_dir;
    private final Presentation 		present;
    private static Vector 		data = new Vector();
    private static String[] 		search_path = new String[0];
    private JList 			list;
    private JTextField 			add_path;
    private ResponseAction	update_btn, move_up_btn, move_dn_btn, remove_btn;


    /**
     * Created on the first notification and reused for all later ones.
     */
    private transient ChangeEvent changeEvent;

    public PathChooser(Presentation present) {
	this.present = present;                                
	initComponents();
    }

    public void refreshPanel() {
	list.setListData(data); // updates GUI
	// Like setComponents, returns early when search_path is empty.
	if (search_path.length == 0)
	    return;
	list.setSelectedIndex(0);
	list.ensureIndexIsVisible(0);
	add_path.setText(search_path[0]);
    }

    private void initComponents() {
	setLayout(new BorderLayout(4, 4));
	JPanel SP = new JPanel(new BorderLayout(4, 4));
	SP.setBorder(AnVariable.fieldBorder);
	add_path = new JTextField(36);
	SP.add(add_path, BorderLayout.CENTER);

	JLabel tmpstr = new JLabel(AnLocale.getString("Path:"));
	tmpstr.setBorder(AnVariable.labelBorder);
	tmpstr.setDisplayedMnemonic(AnLocale.getString(
				   't', "MNEM_PATH_CHOOSER_PATH"));
	tmpstr.setLabelFor(add_path); 
	tmpstr.getAccessibleContext().setAccessibleName(
	  AnLocale.getString("Enter the path"));
	tmpstr.getAccessibleContext().setAccessibleDescription(
	  AnLocale.getString("Enter the path"));
	SP.add(tmpstr, BorderLayout.WEST);

	add_path.getAccessibleContext().setAccessibleDescription(
	  AnLocale.getString("Enter the path"));
	add_path.getAccessibleContext().setAccessibleName(
	  AnLocale.getString("Enter the path"));

	JPanel tpan = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));

	update_btn = new ResponseAction(AnLocale.getString("Update"),
                                    AnLocale.getString('p', "MNEM_PATH_CHOOSER_UPDATE"), this);
	tpan.add(update_btn);
	
	tpan.add(new ResponseAction(AnLocale.getString("Append"),
                                    AnLocale.getString('e', "MNEM_PATH_CHOOSER_APPEND"), this));
	tpan.add(new ResponseAction(AnUtility.brws_icon, 
                                    AnLocale.getString('B', "MNEM_PATH_CHOOSER_BROWSE"), 
							AnLocale.getString("Browse..."), this)); 
	SP.add(tpan, BorderLayout.EAST);
	add(SP, BorderLayout.NORTH);
	
	list = new JList();
	list.setFont(CollectUtility.text_font);
	list.setVisibleRowCount(12);
	list.setListData(data);
	list.addListSelectionListener(this);

	String pathStr = AnLocale.getString("List of Search Paths (Shared across all windows):");
	JLabel pathLabel = new JLabel(pathStr);
        pathLabel.setBorder(AnVariable.labelBorder);
        pathLabel.setDisplayedMnemonic(AnLocale.getString(
           'L', "MNEM_PATH_CHOOSER_SEARCH_PATHS"));
        pathLabel.setLabelFor(list);

        // Set Accessibility info
        pathLabel.getAccessibleContext().setAccessibleName(pathStr);
        pathLabel.getAccessibleContext().setAccessibleDescription(pathStr);

	JPanel panel = new JPanel(new BorderLayout(4, 4));
	panel.add(pathLabel, BorderLayout.NORTH);
	panel.add(new JScrollPane(list), BorderLayout.CENTER);
	add(panel, BorderLayout.CENTER);

	JPanel panel2 = new JPanel(new GridLayout( 1, 0, 4, 0));
	panel2.add(move_up_btn = new ResponseAction(AnLocale.getString("Move Up"),
                                                AnUtility.mvup_icon,
                                                AnLocale.getString('U', "MNEM_PATH_CHOOSER_MOVE_UP"), this));
	panel2.add(move_dn_btn = 
              new ResponseAction(AnLocale.getString("Move Down"),
                    AnUtility.mvdn_icon, 
		    AnLocale.getString('D', "MNEM_PATH_CHOOSER_MOVE_DOWN"), this));
	panel2.add(remove_btn = 
               new ResponseAction(AnLocale.getString("Remove"), null,
                            AnLocale.getString('R', "MNEM_PATH_CHOOSER_REMOVE"), this));
	add(panel2, BorderLayout.SOUTH);
    }
    public void setComponents() {
       	int i;

	// Both static fields are rebuilt from AnUtility, which discards any uncommitted edits.
	data.clear();
	search_path = AnUtility.getSearchPath();
	int n = search_path.length;
	for (i = 0; i < n; i++)
	    data.add(search_path[i]);
	list.setListData(data); // updates GUI
	// With an empty path the list is cleared and the text field keeps its old text.
	if (n == 0)
	    return;
	list.setSelectedIndex(0);
	list.ensureIndexIsVisible(0);
	add_path.setText(search_path[0]);
    }
    /**
     * Commits the edited list when it differs from the last committed path in length or in any
     * entry, and then sets both flags in changed to report the change; changed needs at least two
     * elements.
     */
    public void update(boolean[] changed) {
	int dim = data.size();
	String p[] = new String[dim];
	int i = 0;
	// The edited list is copied in order and compared entry by entry with the committed path. A
	// reorder alone, such as [a,b] against [b,a], counts as a change.
	for (Enumeration e = data.elements(); e.hasMoreElements();i++) {
	    p[i] = (String) e.nextElement();
	}
	boolean flag = false;
	if (search_path.length == dim) { 
	    for (i = 0; i< dim; i++) {
		if (!p[i].equals(search_path[i])) {
		    flag = true; break;
		}
	    }
	}
	else flag = true;
	if (flag) {
	    search_path = p;	
	    AnUtility.setSearchPath(search_path);
	    changed[1] = true;
	    changed[0] = true;
	}       
    }
    public void valueChanged(ListSelectionEvent e) {
	// Skips the intermediate events sent while a selection is still being adjusted.
	if (e.getValueIsAdjusting()) return; 
	int[]  ix = list.getSelectedIndices();
	int index = list.getSelectedIndex();
	if (ix.length == 0 || data.size() == 0) {
	    update_btn.setEnabled(false);
	    remove_btn.setEnabled(false);
	    move_up_btn.setEnabled(false);
	    move_dn_btn.setEnabled(false);
	} 
	else if (ix.length == 1) {
	    // Update is enabled only when the text field, still holding its previous text, differs
	    // from the newly selected entry. The field is then overwritten with that entry.
	    update_btn.setEnabled((!data.get(ix[0])
	    		.equals(add_path.getText())));
	    remove_btn.setEnabled(true);
	    // index is the lowest selected row, so Move Up is off on the first row and Move Down is
	    // off on the last.
	    move_up_btn.setEnabled(index != 0 );
	    move_dn_btn.setEnabled(index != data.size()-1);
	    add_path.setText((String)data.get(ix[0]));
	}
	else {
	    // With several rows selected, Update is disabled because it edits a single entry.
	    update_btn.setEnabled(false);
	    remove_btn.setEnabled(true);
	    move_up_btn.setEnabled(true);
	    move_dn_btn.setEnabled(true);
	}
    }
    public void actionPerformed(ActionEvent evt) {
	String com = evt.getActionCommand();
	// Commands are matched against localized button labels, so this depends on AnLocale returning
	// the same strings that were used to build the buttons.
	if (com.equals(AnLocale.getString("Browse..."))) {
	    String fs;
	    // A browsed path is appended at once, subject to appendPath's checks for empty text and
	    // duplicates.
	    if ((fs = getFile()) != null) {
		add_path.setText(fs);
		appendPath();
	    }
	}
	else if (com.equals(AnLocale.getString("Update"))) {
	    updatePath();
	}
	else if (com.equals(AnLocale.getString("Append"))) {
	    appendPath();
	}
	else if (com.equals(AnLocale.getString("Remove"))) {
	    removePath();
	}
	else if (com.equals(AnLocale.getString("Move Up"))) {
	    moveUp();
	}
	else if (com.equals(AnLocale.getString("Move Down"))) {
	    moveDown();
	}
    }
    private String getFile() {
        String retVal;
	JFileChooser fc = new JFileChooser(start_dir);
	fc.setDialogTitle(AnLocale.getString("Search Path"));
        // Files and directories can both be chosen. The choice's absolute path is returned, or
        // null on cancel.
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (fc.showDialog(present.tab_pane, AnLocale.getString("Append")) == JFileChooser.APPROVE_OPTION) {
            File file=fc.getSelectedFile();
            if (file == null) { 
	        retVal=null;
            } else {
                retVal=file.getAbsolutePath();
           }
       } else {
           retVal=null;
       }
       // The directory is remembered whether or not anything was chosen.
       start_dir=fc.getCurrentDirectory().getAbsolutePath();
       return retVal;       
    }
    private void updateList(int n, int m) {
	int[] ix = new int[1];
	ix[0] = n;
	updateList(ix, m);
    }
    /**
     * Selects ix, scrolls row m into view and notifies change listeners; every edit that changes
     * data ends here.
     */
    private void updateList(int[] ix, int m) {
	list.setListData(data);
	list.setSelectedIndices(ix);
	list.ensureIndexIsVisible(m);

        fireStateChanged();


    }
    private void updatePath() {
	// getSelectedIndex gives the lowest selected row, so only that entry is replaced.
	int i = list.getSelectedIndex();
	if (i == -1) return;
	String s = add_path.getText().trim();
	// Empty text or an unchanged entry does nothing, and no listener is notified.
	if (s.length() == 0 || data.get(i).equals(s)) return;
	data.setElementAt(s, i);
        updateList(i, i);
    }
    private void appendPath() {
	String s = add_path.getText().trim();
	if (s.length() == 0) return;
	// Exact duplicates are ignored without notice. A new entry goes to the end and becomes the
	// selection.
	if (data.indexOf(s) == -1) {
	    data.add(s);
	    int i = data.size()-1;
	    updateList(i, i);
	}
    }
    private void removePath() {
	int[] si = list.getSelectedIndices();
	int n = si.length;
	if (n == 0) return;
	// Indices are removed from highest to lowest so that earlier removals don't shift later ones.
	// With {1,3} selected, index 3 goes first, then 1.
	for (int k = n-1; k >= 0; k--)
	    data.remove(si[k]);
	int i = 0;
	// Selection moves to the row above the first removed one, or to row 0 if that was the first
	// row.
	if (si[0] != 0) i = si[0]-1;
	updateList(i, i);
    }
    private void moveUp() {
	boolean m = false;
	int[] si = list.getSelectedIndices();
	int n = si.length;
	if (n == 0) return;
	// i is the next top slot already filled by a selected row. Selected rows packed against the
	// top, such as {0,1}, cannot move and are skipped.
	int i = 0;
	for (int k = 0; k < n; k++) {
	    int j = si[k];
	    if (j == i) {
		i++;
		continue;
	    }
	    // Example: with [a,b,c,d] and {0,2} selected, index 0 equals i so i becomes 1; then c
	    // moves to index 1, giving [a,c,b,d] and selection {0,1}.
	    data.add(j-1, data.remove(j));
	    si[k]--;
	    m = true;
	}
	// If nothing moved, the list is not refreshed and listeners are not notified.
	if (!m) return;
	updateList(si, si[0]);
    }
    private void moveDown() {
	boolean m = false;
	int[] si = list.getSelectedIndices();
	int n = si.length;
	if (n == 0) return;
	// Works like moveUp from the bottom. With [a,b,c,d] and {1,3} selected, 3 is already last so i
	// becomes 2; then b moves to index 2, giving [a,c,b,d] and selection {2,3}.
	int i = data.size()-1;
	for (int k = n-1; k >= 0; k--) {
	    int j = si[k];
	    if (j == i) {
		i--;
		continue;
	    }
	    data.add(j+1, data.remove(j));
	    si[k]++;
	    m = true;
	}
	if (!m) return;
	// Scrolls to the last moved row, where moveUp scrolls to the first.
	updateList(si, si[n-1]);
    }

    /**
     * This method fires state changed event for all ChangeListeners
     * attached to the PathChooser
     */
    private void fireStateChanged(){
        Object[] listeners = listenerList.getListenerList();
        // listenerList stores alternating class and listener entries, so the loop steps by two
        // from the end and calls only the entries registered under ChangeListener.
        for (int i=listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==changeListenerClass) {
                if (changeEvent == null)
                    changeEvent = new ChangeEvent(this);
                ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
            }
        }
      
    }
     

    /**
     * Adds a ChangeListener to the PathChooser.  
     *
     * @param cl a new ChangeListener to be added
     */
    public void addChangeListener(ChangeListener cl){
	listenerList.add(changeListenerClass,cl);
    }
	   
    /**
     * removes specified ChangeListener
     *
     * @param cl ChangeListener to be removed
     */
    public void removeChangeListener(ChangeListener cl){
	listenerList.remove(changeListenerClass,cl);
    }


    /**
     * Key under which change listeners are kept in listenerList.
     */
    static Class changeListenerClass;
    static {
     try {                   
        changeListenerClass = classForName("javax.swing.event.ChangeListener");
    } catch( ClassNotFoundException cnf )
        { }

    }
  
    static Class classForName(String className)
      throws ClassNotFoundException{
                                    
          try{
              return Class.forName( className );
          } catch( ClassNotFoundException e )  {
              // A missing class is rethrown as NoClassDefFoundError, an unchecked error, not as
              // ClassNotFoundException.
              throw new NoClassDefFoundError( e.getMessage() );
          }
      }
}
