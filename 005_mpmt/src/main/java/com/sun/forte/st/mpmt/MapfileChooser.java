/*
 * A save dialog creates a mapfile for one load object through the native createMapfile. An
 * accessory list holds the load object names. Choosing a name, or changing directory, proposes the
 * file name as that name's basename plus ".mapfile" in the current directory. setVisible is
 * overridden: it opens the save dialog, requires a selected load object and confirmation before
 * overwriting, and reopens itself if either check fails. The file is then created on a background
 * thread while it holds AnVariable.worker_lock.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class MapfileChooser extends JFileChooser implements PropertyChangeListener, ListSelectionListener {

    private int win_id;
    AnWindow window;
    private Frame frame;
    private JList list;

    public MapfileChooser(int id, Frame f) {
	super(Analyzer.pwd_dir);
	win_id = id;
	window = AnWindow.get_win(win_id);
	frame = f;
	setDialogTitle(AnLocale.getString("Create Mapfile"));
	setFileFilter(new MapfileFilter(this));
	setFileSelectionMode(JFileChooser.FILES_ONLY);
	addPropertyChangeListener(this);
	initComponents();
    }

    // just create the accessory
    private void initComponents() {
	list = new JList();
	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	list.addListSelectionListener(this);
	JScrollPane scrollPane = new JScrollPane(list);
	scrollPane.setPreferredSize(new Dimension(AnVariable.FVIEW_SIZE));
	JLabel label =
	    new JLabel(AnLocale.getString("Load Objects:"));
	label.setBorder(AnVariable.labelBorder);
	label.setDisplayedMnemonic('L');
	label.setLabelFor(list);
	JPanel panel = new JPanel(new BorderLayout());
	panel.add(label, BorderLayout.NORTH);
	panel.add(scrollPane, BorderLayout.CENTER);
	setAccessory(panel);
    }

    /**
     * The window is looked up again so that the busy cursor is shown on the window for the new id.
     */
    public void setID(int id) {
	win_id = id;
	window = AnWindow.get_win(win_id);
    }

    public int getID() {
	return win_id;
    }

    public void setComponents() {
	String[] loadobject = AnUtility.getLoadObjectName();
	if (loadobject == null) {
	    list.setListData(new String[0]);
	    return;
	}
	list.setListData(loadobject);
	// select 1st element always valid
	if (loadobject.length != 0) {
	    list.setSelectedIndex(0);
	}
    }

    public void valueChanged(ListSelectionEvent evt) {
	// Skipping events that are still adjusting sets the proposed name only once for each final
	// selection.
	if (evt.getValueIsAdjusting()) {
	    return;
	}
	setMapfile();
    }

    public void propertyChange(PropertyChangeEvent e) {
	if (e.getPropertyName().equals(
	    JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
	    setMapfile();
	}
    }

    private void setMapfile() {
	String select = (String)list.getSelectedValue();
	if (select == null) {
	    return;
	}
	// get basename
	int i;
	// Example: "/lib/libc.so.1" becomes "libc.so.1", and a bracketed name such as "<xyz>" loses
	// its brackets and becomes "xyz". The file proposed is then "libc.so.1.mapfile" or
	// "xyz.mapfile".
	if ((i = select.lastIndexOf('/')) != -1) {
	    select = select.substring(i + 1);
	}
	if (select.startsWith("<") && select.endsWith(">")) {
	    select = select.substring(1, select.length() - 1);
	}
	setSelectedFile(
	    new File(getCurrentDirectory(), select + ".mapfile"));
    }

    public void setVisible(boolean visible) {
	int state;
	// Any argument, true or false, opens the save dialog; nothing happens when the user cancels.
	if ((state = showSaveDialog(frame)) == JFileChooser.APPROVE_OPTION) {
	    File file;
	    if ((file = getSelectedFile()) != null) {
		final int selected;
		// The index is stored in a final variable because the thread below uses it after the
		// dialog has closed.
		if ((selected = list.getSelectedIndex()) == -1) {
		    showError(AnLocale.getString("No load object selected."));
		    setVisible(true);
		    return;
		}
		// An existing file is replaced only if the user answers Yes; answering No opens the
		// chooser again.
		if (!file.exists() ||
		    showWarning(AnLocale.getString("Overwrite existing") +
		    " \"" + file.getName() + "\".")) {
		    final File selectedFile = file;
		    new Thread() {
			public void run() {
			    // Holding worker_lock makes creation wait for other work that uses the same lock,
			    // and the busy cursor is shown until createMapfile returns.
			    synchronized (AnVariable.worker_lock) {
				window.setBusyCursor(true);
				doCreateMapfile(selectedFile, selected);
				window.setBusyCursor(false);
			    }
			}
		    }.start();
		} else {
		    setVisible(true);
		}
	    }
	}
    }

    // just create the file
    public void doCreateMapfile(File file, int selected) {
	// createMapfile returns a message to show; showError shows nothing when it is null.
	showError(createMapfile(win_id, file.getAbsolutePath(), selected));
    }

    private static class MapfileFilter extends FileFilter {
	private final MapfileChooser chooser;

	private MapfileFilter(MapfileChooser c) {
	    chooser = c;
	}
	
	public boolean accept(File file) {
	    // Directories are accepted so the user can still browse into them.
	    if (file.isDirectory()) {
		return true;
	    }
	    if (file.getName().endsWith(".mapfile")) {
		return true;
	    }
	    return false;
	}
	
	public String getDescription() {
	    return AnLocale.getString("Performance Analyzer Mapfile (*.mapfile)");
	}
    }

    private void showError(String s) {
	if (s != null) {
	    JOptionPane.showMessageDialog(
		frame, s, AnLocale.getString("Error"),
		JOptionPane.ERROR_MESSAGE);
	}
    }

    private boolean showWarning(String s) {
	int value = JOptionPane.showConfirmDialog(
	    frame, s, AnLocale.getString("Warning"), 
	    JOptionPane.YES_NO_OPTION,
	    JOptionPane.WARNING_MESSAGE);
	// Closing the confirm dialog without choosing counts as No.
	return value == JOptionPane.YES_OPTION;
    }

    private static native String createMapfile(int id, String file, int index);
}
