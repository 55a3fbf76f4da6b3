/*
 * Builds a save dialog that writes a mapfile for one load object of the analyzer window win_id.
 * setComponents fills an accessory list with load object names from the back end. Choosing a list
 * entry, or changing directory, proposes a file named after the load object with ".mapfile"
 * appended. setVisible runs the save dialog and checks that a load object is chosen. It asks
 * before overwriting, then runs the IPC createMapfile request on a worker thread and shows the
 * back end's reply.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JDialog;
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

public final class MapfileChooser extends JFileChooser 
			implements PropertyChangeListener, ListSelectionListener
{
	private int win_id;
	/**
	 * Window whose busy cursor is shown while the mapfile is built; setID refreshes it together
	 * with win_id.
	 */
	AnWindow window;
	
	private final Frame frame;
	
	private JList list;
	
	// Used by createDialog() to set the AccessibleContext Description of
	// the dialog we create to title_str. 
	private final String title_str;

	/**
	 * Starts in Analyzer.pwd_dir and listens to its own property changes, so switching directory
	 * re-proposes the file name.
	 */
	public MapfileChooser (int id, Frame f) {
	    super(Analyzer.pwd_dir);
	    win_id = id;
	    window = AnWindow.get_win(win_id);

	    frame = f;
	    title_str = AnLocale.getString("Create Mapfile");
	    setDialogTitle(title_str);
	    setFileFilter(new MapfileFilter());
	    setFileSelectionMode(JFileChooser.FILES_ONLY);
	    addPropertyChangeListener(this);
	    initComponents();
	}
	
	private void initComponents() {
	    list = new JList();
	    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    list.addListSelectionListener(this);
	    list.getAccessibleContext().setAccessibleName(AnLocale.getString("Load Objects"));
	    list.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Load Objects"));
	    JScrollPane sp = new JScrollPane(list);
	    sp.setPreferredSize(new Dimension(AnVariable.FVIEW_SIZE));

	    JLabel lbl = new JLabel(AnLocale.getString("Load Objects:"));
	    lbl.setBorder(AnVariable.labelBorder);
	    lbl.setDisplayedMnemonic(AnLocale.getString('L', "MNEM_MAPFILE_CHOOSER_LOAD_OBJECTS"));
	    lbl.setLabelFor(list);
	    lbl.getAccessibleContext().setAccessibleName(AnLocale.getString("Load Objects"));
	    lbl.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Load Objects"));
	    JPanel p = new JPanel(new BorderLayout());
	    p.add(lbl, BorderLayout.NORTH);
	    p.add(sp, BorderLayout.CENTER);
	    setAccessory(p);
	}

	// Override createDialog() to be sure to set the AccessibleDescription of 
	// the dialog we create
        protected JDialog createDialog(Component parent) {
            JDialog  d = super.createDialog(parent);
            d.getAccessibleContext().setAccessibleDescription(title_str);
            return d;
        }

	public void setID (int id) {
	    win_id = id;
	    window = AnWindow.get_win(win_id);
	}

	public void setComponents (boolean clear) {
	    // Passing clear=true skips the back end and empties the list.
	    String[] lobjs = clear ? null : AnUtility.getLoadObjectName(win_id);
	    if (lobjs == null) {
	    	list.setListData(new String[0]);
		return;
	    }
	    list.setListData(lobjs);
	    // Selecting the first entry fires valueChanged, which proposes a file name straight away.
	    if (lobjs.length != 0)
	        list.setSelectedIndex(0);
	}
	
	public void valueChanged (ListSelectionEvent lse) {
	    // Intermediate drag events are skipped, so the name is recomputed once per final
	    // selection.
	    if (lse.getValueIsAdjusting())
		return;
	    setMapfile();
	}
	
	// set mapfile name if settings change
	public void propertyChange (PropertyChangeEvent pe) {
	    String name = pe.getPropertyName();
	    if (name.equals("directoryChanged")) {
		setMapfile();
	    }
	}       

	/**
	 * Example: "/usr/lib/libx.so" becomes "libx.so.mapfile" in the current directory, and "<stub>"
	 * becomes "stub.mapfile". Nothing happens when no row is selected.
	 */
	private void setMapfile() {
	    String lobj = (String) list.getSelectedValue();
	    if (lobj == null)
	        return;
	    // strip path/<>
	    int posit = lobj.lastIndexOf('/');
	    if (posit != -1)
		lobj = lobj.substring(posit+1);
	    if (lobj.startsWith("<") && lobj.endsWith(">"))
		lobj = lobj.substring(1, lobj.length()-1);
	    File f = new File(getCurrentDirectory(), lobj + ".mapfile");
	    setSelectedFile(f);
	}   

	/**
	 * Opens the modal save dialog whatever b is. Rejected input reopens it by calling setVisible
	 * again.
	 */
	public void setVisible (boolean b) {
	    // Has a hidden modal dialog showSaveDialog
	    if (showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
	    	final File f = getSelectedFile();
	    	if (f == null)
		    return;
	    	// The back end receives the list index plus one; for example, row 0 is sent as 1.
	    	final int lobj_ix = list.getSelectedIndex();
	    	if (lobj_ix == -1) {
		    AnUtility.showMessage(this,
			AnLocale.getString("No load object selected."), 
			0);
		    setVisible(true); // Reopen the chooser.
		    return;
	    	}
	    	if (f.exists()) {
		    if (!showWarning(AnLocale.getString("Overwrite existing")
			+ " \"" + f.getName() + "\".")) {
		        setVisible(true); // Reopen the chooser.
		        return;
		    }
	        }

		// The work runs off the event thread under AnVariable.worker_lock, so it does not overlap
		// other worker tasks. The busy cursor is set around the call.
		Thread tw = new Thread(Analyzer.tgroup, "Mapfile_thread") {
		    public void run() {
			synchronized (AnVariable.worker_lock) {
	    		    window.setBusyCursor(true);
		            doCreateMapfile(f, lobj_ix+1);
			    window.setBusyCursor(false);
			}
		    }
		};
		tw.start();
	    }
	}

	/** Perform the actual work
	 */
	final void doCreateMapfile(File file, int lobj_id) {
	    // The message shown is the reply string returned by the back end.
	    AnUtility.showMessage(this, 
	    	createMapfile(win_id, file.getAbsolutePath(), lobj_id), 
		0);
	}

	private static final class MapfileFilter extends FileFilter {
	    public MapfileFilter() {
	    }

	    public final boolean accept (File f) {
	        // Directories are accepted so the user can still navigate.
	        if (f.isDirectory())
		    return true;
	        if (f.getName().endsWith(".mapfile"))
		    return true;
	        return false;
	    }

	    public final String getDescription() {
		String msg = AnLocale.getString("Performance Analyzer Mapfile (*.mapfile)");
		return msg;
	    }
	}
	
	/**
	 * Returns true only for Yes, the option at index 0.
	 */
	private boolean showWarning(String msg) {
	    return 0 == JOptionPane.showConfirmDialog(frame, msg, 
	    		AnLocale.getString("Warning"), 
			JOptionPane.YES_NO_OPTION, 
			JOptionPane.WARNING_MESSAGE);
	}
	
	// helper methods to call into back end to get update
	private static String createMapfile(int win_id, String m, int lobj_id) {
	    String retval;
	    // The four sends and the reply stay paired under IPC.lock.
	    synchronized (IPC.lock) {
	    	IPC.send("createMapfile");
	    	IPC.send(win_id);
	    	IPC.send(m);
	    	IPC.send(lobj_id);
	    	retval = IPC.recvString();
	    }
	    return retval;
	}

}
