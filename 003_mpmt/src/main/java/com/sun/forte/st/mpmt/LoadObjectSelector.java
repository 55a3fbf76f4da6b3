/*
 * Shows the load objects of one analyzer window as a list of checkboxes and sends the chosen
 * show/hide states to the back end over IPC. setComponents fetches the names and states for w_id
 * and builds one checkbox per load object. Double-clicks, Select All and Clear All change only the
 * checkboxes. OK and Apply copy them into selected, send them to the back end and ask the window
 * to recompute. The buttons and frame come from a Provider that showDialog creates on first use.
 * setComponents(false) must fill data before that first call, because both Provider constructors
 * read owner.data.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;

/**
 * Classes: LoadObjectSelector
 * Contains: Controller class for the checkboxes used to select which
 *		loadobjects are to be displyed in list windows.
 * DESIGN:
 *	The load objects are presented as a scrollable windows of checkboxes.
 *	Along with the checkboxes are these buttons:
 *		OK - Applies changes and closes.
 *		Apply - Applies changes.
 *		Select All - Checks all checkboxes
 *		Clear All - Clears all checkboxes
 *		Close - Closes.
 *
 * Interions:
 *	Load objects reads the current load object state (select/not selected)
 *		whenever its components are reset. It also registers as an AnListener.
 *	Load objects intercepts any AnEvents, but does not pass them along.
 *	Load object windows request a recompute by calling AnWindow.compute().
 */

public final class LoadObjectSelector implements ActionListener, AnListener {
	/**
	 * Holds this object; getDefault returns it, so the nested providers send their button actions
	 * through the owner's actionPerformed.
	 */
	private LoadObjectSelector instance = null;
	/**
	 * Number of load objects now listed; compute and setState loop up to it, so it must match the
	 * lengths of data and selected.
	 */
	private int size = 0;
	/**
	 * Window id sent with every back end request and used by compute to find the AnWindow to
	 * recompute.
	 */
	private int w_id; 
	/**
	 * States last read from or sent to the back end, indexed in parallel with data; null while the
	 * list is empty.
	 */
	private boolean selected [] = null;

	private AnCheckList list;
	/**
	 * Live checkbox states, which may not be applied yet; both providers count these to enable
	 * Select All and Clear All.
	 */
	private JCheckBox data[];
	private final Frame frame;
	
	/**
	 * Created by showDialog and null until then, which is why setComponents tests it before
	 * updating buttons.
	 */
	private Provider lobject;

	/**
	 * Built once here and handed to whichever provider is created, either as an accessory or as an
	 * embedded panel.
	 */
	private JPanel lobjpanel;

	// array of command buttons
	private JButton[] buttons;	

	/**
	 * Builds the panel at once, but the list stays empty until setComponents is called.
	 */
	public LoadObjectSelector (int id, Frame f) {
	    instance = this;
	    w_id = id;
	    frame = f;
	    initComponents();
	}

	/**
	 * Contract for both front ends: setButtonsEnabled(true) marks pending changes by enabling OK
	 * and Apply, and updateAllButtons recomputes Select All and Clear All from the checkbox
	 * states.
	 */
	public interface Provider {
            public abstract void showDlg ();
            public abstract void setButtonsEnabled (boolean enable);
            public abstract void updateAllButtons ();
        }

	private LoadObjectSelector getDefault() {
	    return instance;
	}

	/**
	 * Called by LoadObjectWindow so that initButtons can label its buttons through owner.buttons
	 * by index.
	 */
	private void setButtons (JButton [] b) {
	    buttons = b;
	}

	public final void setID (int id) { w_id = id; }
	
	private void initComponents () {
	    list = new AnCheckList(AnLocale.getString("Double-click to select/clear the load object"));
	    // Registers this object as the AnListener, so list clicks reach valueChanged as type 8
	    // events.
	    list.addAnListener(this);
	    list.getAccessibleContext().setAccessibleDescription(AnLocale.getString("List of loadobjects to choose from"));

	    JLabel l = (JLabel) AnUtility.getTitle(AnLocale.getString(
		"Select/clear the checkbox for a load object to show/hide its functions"));
	    l.setDisplayedMnemonic(AnLocale.getString('S', 
	        "MNEM_LOAD_OBJECT_SELECT_CLEAR_CHECKBOX"));
	    l.setLabelFor(list);
	    l.getAccessibleContext().setAccessibleName(AnLocale.getString(
	        "Select/clear"));
	    l.getAccessibleContext().setAccessibleDescription(
	        AnLocale.getString("Select/clear the checkbox for a load object to show/hide its functions"));

	    JPanel jp = new JPanel(new BorderLayout());
	    jp.setBorder(AnVariable.boxBorder);
	    jp.setBackground(CollectUtility.text_color);
	    jp.add(list, BorderLayout.CENTER);
	    lobjpanel = new JPanel(new BorderLayout(4,4));
	    lobjpanel.add(l, BorderLayout.NORTH);
	    JScrollPane jsp = new JScrollPane(jp);
	    lobjpanel.add(jsp, BorderLayout.CENTER);
	    // Keeps the scroll pane's natural width but fixes its height to PRF_HEIGHT (200), so long
	    // lists scroll instead of growing the panel.
	    Dimension d = jsp.getPreferredSize();
	    d.height = PRF_HEIGHT;
	    jsp.setPreferredSize(d);
	}

	/** Called by various entities to reset all componets.
	 * Invldates any current set on states
	 */
	public void setComponents (boolean clear) {

	    // Passing clear=true skips the back end query and takes the empty path below.
	    String[] lobj = clear ? null : AnUtility.getLoadObjectName(w_id);

	    // An empty data array makes the loops skip, and updateAllButtons sees length 0, which
	    // leaves Select All enabled and Clear All disabled.
	    if (lobj == null) {
		size = 0;
		selected = null;
		data = new JCheckBox [0];
		list.setListData(data);
		return;
	    }
	    size = lobj.length;
	    // Each checkbox starts from the back end state at the same index as its name.
	    selected = getLoadObjectState(w_id);
	    
	    data = new JCheckBox [size];

	    for (int i = 0; i < size; i++) {
		data[i] = new JCheckBox(lobj[i], selected[i]);
		data [i].setMargin(AnVariable.buttonMargin);
	    }
	    // The new checkboxes match the applied states, so nothing is pending and OK and Apply are
	    // disabled.
	    if (lobject != null) {
		lobject.setButtonsEnabled(false);
		lobject.updateAllButtons();
	    }
	    list.setListData(data);
	    list.setSelectedIndex(0);
	}

	public void showDialog() {
	    if(lobject == null)
	        lobject = Analyzer.inNetBeans() ? 
			(Provider) new LoadObjectWindow(this) : (Provider) new LoadObjectDialog(this);
	    lobject.showDlg();
	}

	// button pressed
	public void valueChanged (AnEvent evt) {
	    switch (evt.getType()) {
	      case 8: // list control select
		// aux gives the number of rows to toggle. With 1, the event value is the row. Otherwise
		// every selected row is flipped; for example, rows 1 and 3 selected means both invert.
		// Only the checkboxes change here, and selected waits for OK or Apply.
		int nselection = ((Integer) evt.getAux()).intValue();
		int[] selection = nselection == 1 ? 
		    new int[] {evt.getValue()} : list.getSelectedIndices();
		for (int i = 0; i < nselection; i++) {
		    JCheckBox cb = data [selection[i]];
		    cb.setSelected(!cb.isSelected());
		}
		lobject.setButtonsEnabled(true);
		lobject.updateAllButtons();
		list.repaint();
		break;
	      default:
	    }
	}

	// Select/clear the checkboxes to show/unshow  the loadobjects
	public void actionPerformed (ActionEvent evt) {
	    String cmd = evt.getActionCommand();
	    // Commands are compared with the same localized strings that initButtons and aux assign.
	    // Close matches no branch and is left to the dialog.
	    if(cmd.equals(AnLocale.getString("OK")) || cmd.equals(AnLocale.getString("Apply"))) {
		compute();
		// After compute nothing is pending, so OK and Apply are disabled again.
		lobject.setButtonsEnabled(false);
	    } else if (cmd.equals(AnLocale.getString("Select All", "LOAD_OBJECT_SELECT_ALL"))) {
		setState(true);
	    } else if (cmd.equals(AnLocale.getString("Clear All", "LOAD_OBJECT_CLEAR_ALL"))) {
		setState(false);
	    }
	}
	
	/**
	 * Sends the states before asking the window to recompute, so the recompute sees the new
	 * visibility.
	 */
	private void compute () {
	    for (int i = 0; i < size; i++)
		selected[i] = data [i].isSelected();
	    setLoadObjectState(w_id, selected);
	    AnWindow.get_win(w_id).compute();
	}
	
	/**
	 * For example, with 4 boxes and 1 checked, Select All flips 3 and sets update. If every box
	 * already matches, no buttons change. selected is updated at once, but the back end only
	 * learns of it through OK or Apply.
	 */
	private void setState (boolean state) {
	    boolean update;
	    update = false;
	    for (int i = 0; i < size; i++) {
		JCheckBox cb = data [i];
		if (cb.isSelected() != state) {
		    cb.setSelected(state);
		    selected[i] = state;
		    update = true;
		}
	    }
	    if (update) { // skip no-ops.
		lobject.setButtonsEnabled(true);
		lobject.updateAllButtons();
		list.repaint();
	    }
	}
        
        
	// helper methods to call into back end to get update
	private static boolean[] getLoadObjectState(int w_id) {
	    boolean b[];
	    // Holding IPC.lock keeps the command, id and reply together, so no other request can
	    // interleave on the channel.
	    synchronized (IPC.lock) {
	    	IPC.send("getLoadObjectState");
	    	IPC.send(w_id);
	    	b = (boolean[]) IPC.recvObject();
	    }
	    return b;
	}
	
	private static void setLoadObjectState(int w_id, boolean[] b) {
	    synchronized (IPC.lock) {
	    	IPC.send("setLoadObjectState");
	    	IPC.send(w_id);
	    	IPC.send(b);
		// The reply is read and discarded so that the next request on the channel gets its own
		// response.
		IPC.recvString(); // ignore
	    }
	}
	
	/** Controller for the Load object dialog
	 */
	public static final class LoadObjectDialog extends AnDialog
					implements Provider {
	    
	    private final LoadObjectSelector owner;

	    /**
	     * Opens a modeless AnDialog with the shared title, the Select All/Clear All labels, the
	     * mnemonics and the help id. It hosts lobjpanel and starts with OK and Apply disabled.
	     */
	    public LoadObjectDialog(LoadObjectSelector impl) {
		super(impl.w_id, impl.frame, title,
		    /* modeless */ false, aux, mnemonic, help_id);
		owner = impl;
		setAccessory(impl.lobjpanel);
		updateAllButtons();
		setButtonsEnabled(false);
	    }

	    public void actionPerformed (ActionEvent evt) {
		// Sends button actions to the owner, where the command string selects the action.
		owner.getDefault().actionPerformed(evt);
	    }

	    public void showDlg() { 
	        setVisible(true); 
	    }

	    public void setButtonsEnabled(boolean b) {
		// Apply and OK are always enabled or disabled together.
		dialog.apply.setEnabled(b);
		dialog.ok.setEnabled(b);
	    }

	    /** Update aux buttons after changes.
		Disable Select All if all selected,
		disable Unselect All if none are selected.
	     */
	    public void updateAllButtons() {
		// Example: with 5 boxes, 0 checked enables only the first aux button, 5 checked enables
		// only the second, and 2 checked enables both. An empty list takes the first branch.
		int length = owner.data.length;
		int nsel = 0;
		for (int i = 0; i < length; i++)
		    if (owner.data[i].isSelected())
			nsel++;
		if (nsel == 0) { 
		    dialog.aux_actions[0].setEnabled(true);
		    dialog.aux_actions[1].setEnabled(false);
		} else if (nsel == length) {
		    dialog.aux_actions[0].setEnabled(false);
		    dialog.aux_actions[1].setEnabled(true);
		} else {
		    dialog.aux_actions[0].setEnabled(true);
		    dialog.aux_actions[1].setEnabled(true);
		}
	    }
	}   

	/** Controller for the Load object window
	 */
        public static final class LoadObjectWindow extends JPanel
                                        implements Provider {
	    private final JButton okButton;
            private final JButton applyButton;
	    private final JButton selectAllButton;
       	    private final JButton clearAllButton;
	    private final JButton closeButton;

            final Dialog dialog;

	    private final LoadObjectSelector owner;

            public LoadObjectWindow (LoadObjectSelector impl) {
	        owner = impl;
		okButton = new JButton();
		applyButton = new JButton();
		selectAllButton = new JButton();
		clearAllButton = new JButton();
		closeButton = new JButton();
		// initButtons addresses these by position, so the order OK, Apply, Select All, Clear All,
		// Close must stay fixed.
		JButton[] buttons = {okButton, applyButton, selectAllButton, clearAllButton, closeButton};
		impl.getDefault().setButtons(buttons);
		setLayout(new java.awt.BorderLayout());
		JPanel tmpPanel = new JPanel(new BorderLayout(4,4));
		tmpPanel.setBorder(AnVariable.boxBorder);
		tmpPanel.add(impl.lobjpanel, BorderLayout.CENTER);
		JPanel tmpPanel0 = new JPanel(new GridLayout(1, 1));
		tmpPanel0.setBorder(new BevelBorder(BevelBorder.LOWERED));
		tmpPanel0.add(tmpPanel);
		// Fixes the preferred size at 600 by 200 whatever the content asks for.
		Dimension d = getPreferredSize();
		d.height = 200;
		d.width = 600;
		setPreferredSize(d);
		add(tmpPanel0, BorderLayout.CENTER);
		// Non-modal descriptor whose options are the five buttons, with the shared help id.
		DialogDescriptor descr = new DialogDescriptor(this, title,
		    false, buttons, null,
		    DialogDescriptor.DEFAULT_ALIGN,
		    new HelpCtx(help_id), null);

		// Only OK stays default-capable, so Enter activates OK.
		applyButton.setDefaultCapable(false);
		closeButton.setDefaultCapable(false);
		selectAllButton.setDefaultCapable(false);
		clearAllButton.setDefaultCapable(false);

		// All five buttons report to the owner. Close finds no branch there and works through the
		// closing options.
		okButton.addActionListener(impl.getDefault());
		applyButton.addActionListener(impl.getDefault());
		selectAllButton.addActionListener(impl.getDefault());
		closeButton.addActionListener(impl.getDefault());
		clearAllButton.addActionListener(impl.getDefault());

		// OK and Close dismiss the dialog; Apply, Select All and Clear All leave it open.
		descr.setClosingOptions(new Object[] {okButton, closeButton});
		// The dialog is created once and showDlg only makes it visible again.
		dialog = DialogDisplayer.getDefault().createDialog(descr);
		initButtons();
		updateAllButtons();
		setButtonsEnabled(false);
            }

	    /**
	     * Action commands are set to the same localized strings actionPerformed compares. Close
	     * gets none, so its command falls back to its text.
	     */
	    private void initButtons() {
		owner.buttons[0].setText(AnLocale.getString("OK"));
		owner.buttons[0].setActionCommand(AnLocale.getString("OK"));
		owner.buttons[0].getAccessibleContext().setAccessibleDescription(AnLocale.getString("OK"));

		owner.buttons[1].setText(AnLocale.getString("Apply"));
		owner.buttons[1].setActionCommand(AnLocale.getString("Apply"));
		owner.buttons[1].setMnemonic(AnLocale.getString('A', "MNEM_DIALOG_APPLY"));
		owner.buttons[1].getAccessibleContext().setAccessibleDescription(
		    AnLocale.getString("Apply"));
    
		owner.buttons[2].setText(LoadObjectSelector.aux[0]);
		owner.buttons[2].setActionCommand(LoadObjectSelector.aux[0]);
		owner.buttons[2].setMnemonic(LoadObjectSelector.mnemonic[0]);
		owner.buttons[2].getAccessibleContext().setAccessibleDescription(
		    LoadObjectSelector.aux[0]);
    
		owner.buttons[3].setText(LoadObjectSelector.aux[1]);
		owner.buttons[3].setActionCommand(LoadObjectSelector.aux[1]);
		owner.buttons[3].setMnemonic(LoadObjectSelector.mnemonic[1]);
		owner.buttons[3].getAccessibleContext().setAccessibleDescription(
		    LoadObjectSelector.aux[1]);
    
		owner.buttons[4].setText(AnLocale.getString("Close", "DIALOG_CLOSE"));
		owner.buttons[4].setMnemonic(AnLocale.getString('C', "MNEM_DIALOG_CLOSE"));
		owner.buttons[4].getAccessibleContext().setAccessibleDescription(
		    AnLocale.getString("Close", "DIALOG_CLOSE"));
	    }

	    public void showDlg() {
		// Shows the dialog through invokeLater so it becomes visible on the event dispatch thread.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
		    LoadObjectWindow wnd = LoadObjectWindow.this;
		    public void run() {
			wnd.dialog.setVisible(true);
		    }
		});
	    }

	  public void setButtonsEnabled(boolean b) {
		applyButton.setEnabled(b);
		okButton.setEnabled(b);
	    }

	    /** Update aux buttons after changes.
		Disable Select All if all selected,
		disable Unselect All if none are selected.
	     */
	    public void updateAllButtons() {
		// Same rule as in LoadObjectDialog: none checked disables Clear All, all checked disables
		// Select All, and otherwise both are enabled.
		int length = owner.data.length;
		int nsel = 0;
		for (int i = 0; i < length; i++)
		    if (owner.data[i].isSelected())
			nsel++;
		if (nsel == 0) { 
		    selectAllButton.setEnabled(true);
		    clearAllButton.setEnabled(false);
		} else if (nsel == length) {
		    selectAllButton.setEnabled(false);
		    clearAllButton.setEnabled(true);
		} else {
		    selectAllButton.setEnabled(true);
		    clearAllButton.setEnabled(true);
		}
	    }
        }

	// extra buttons
	private static final String aux[] = {
	    AnLocale.getString("Select All", "LOAD_OBJECT_SELECT_ALL"),
            AnLocale.getString("Clear All", "LOAD_OBJECT_CLEAR_ALL")
	};
	
	/**
	 * Mnemonics parallel to aux: index 0 for Select All, index 1 for Clear All.
	 */
	private static final char[] mnemonic = {
	    AnLocale.getString('t', "MNEM_LOAD_OBJECT_SELECT_ALL"),
	    AnLocale.getString('r', "MNEM_LOAD_OBJECT_CLEAR_ALL")
	};
	
	private static final String help_id = "Data_ShowHide";
	
	private static final String title = AnLocale.getString("Show/Hide Functions");
	private static final int PRF_HEIGHT=200;
}
