/*
 * Shows the loaded experiments with their icons in a non-modal dialog and drops the selected ones.
 * setComponents reloads the list from AnUtility.getExperimentList and selects the first row.
 * actionPerformed hands the selected indices to a new thread. That thread holds
 * AnVariable.worker_lock, calls AnWindow.dropExperiment, then runs doDropExperiment with the busy
 * cursor shown. doDropExperiment reports any error and recomputes every window.
 */
package com.sun.forte.st.mpmt;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class DropSelector
    extends AnDialog
{
    private JList list;

    public DropSelector(int id, Frame parent) {
	super(id, parent, AnLocale.getString("Drop Experiment"), false,
	      null, null, null);
	initComponents();
    }

    private void initComponents() {

	list = new JList();

	JLabel title = setLabel(AnLocale.getString("Experiments:"));
	title.setDisplayedMnemonic('E');
	title.setLabelFor(list);

	JScrollPane jsp = new JScrollPane(list);
	// The renderer is needed because the list holds AnTextIcon objects, not strings, so each row
	// must be told its text and icon.
	list.setCellRenderer(new ListRenderer(this));

	setAccessory(jsp);
    }

    /*-------------------------------------------------------- setComponents */
    public void setComponents() {
	AnTextIcon[] experiments = AnUtility.getExperimentList();
	if (experiments == null) {
	    // Clears the list instead of leaving the rows from an earlier call, so indices from a
	    // stale list can never reach the drop.
	    list.setListData(new AnTextIcon[0]);
	    return;
	}

	list.setListData(experiments);
	// Selects the first row so the user can drop without clicking first.
	list.setSelectedIndex(0);
    }

    /*----------------------------------------------------- actionPerformed */
    public void actionPerformed(ActionEvent ev) {
	// Selection is read on the event thread, and the final array is captured by the worker thread
	// below.
	final int[] selectedIndices = list.getSelectedIndices();
	if (selectedIndices.length == 0) {
	    return;
	}

	// The drop runs off the event thread so the dialog stays responsive while the lock is
	// contended or the drop is slow.
	Thread thread = new Thread() {
	    public void run() {
		// hold the worker lock so the drop does not run
		// concurrently with compute requests
		synchronized (AnVariable.worker_lock) {
		    AnWindow.dropExperiment(selectedIndices);
		    window.setBusyCursor(true);
		    doDropExperiment(selectedIndices);
		    window.setBusyCursor(false);
		}
	    }
	};
	thread.start();
    }

    /*--------------------------------------------------- class ListRenderer */
    private static class ListRenderer extends DefaultListCellRenderer {
	private final DropSelector owner;

	private ListRenderer(DropSelector owner) {
	    this.owner = owner;
	}

	/*--------------------------------------- getListCellRendererComponent */
	public Component getListCellRendererComponent(
	    JList list, Object item, int index,
	    boolean isSelected, boolean cellHasFocus)
	{
	    // Every item is an AnTextIcon, as setComponents supplies, so the cast holds; the text goes
	    // through the default renderer and the icon is set after it.
	    AnTextIcon text = (AnTextIcon) item;
	    super.getListCellRendererComponent(
		list, text.getText(), index, isSelected, cellHasFocus);
	    setIcon(text.getIcon());
	    return this;
	}
    }

    public void doDropExperiment(int[] indices) {

	// The result of AnUtility.dropExperiment goes straight to showError, then all windows
	// recompute.
	showError(AnUtility.dropExperiment(indices));
	AnWindow.recomputeAll();
    }
}
