package com.sun.forte.st.mpmt;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/*
 * This class is a dialog which list all of the experiments for a particular
 * window and allows the user to drop the selected experiments.
 */

public final class DropSelector extends AnDialog {

    /* Local data */
    JList list;

    /**
     *  Create internals, but do not display
     *
     * @param   win_id          Window identifier
     * @param   owner           Owner frame
     */
    public DropSelector(int win_id, Frame owner) {
	super (win_id, owner, AnLocale.getString("Drop Experiment"), false,
		null, null, null);
	initComponents();
    }

    private void initComponents() {
	list = new JList();

	// list area - w/label & scroll pane
        JLabel list_label = AnUtility.setLabel(getWorkArea(),
		AnLocale.getString("Experiments:"));
        // Mnemonic
        list_label.setDisplayedMnemonic(AnLocale.getString('E',
                "MNEM_DROP_SELECTOR_EXPERIMENTS"));
        list_label.setLabelFor(list);
        AccessibleContext acc2 = list_label.getAccessibleContext();
        acc2.setAccessibleName(AnLocale.getString("Experiments"));
        acc2.setAccessibleDescription(AnLocale.getString("Experiments"));

	JScrollPane scroller = new JScrollPane(list);

	list.setCellRenderer(new ListRenderer());
        AccessibleContext acc3 = list.getAccessibleContext();
        acc3.setAccessibleName(AnLocale.getString("Experiments"));
        acc3.setAccessibleDescription(AnLocale.getString("Experiments"));

	setAccessory(scroller);
    }

    /**
     * Sets the data into the instance's components.
     *
     * @param   empty   If true, the JList component will have no data
     *                  displayed in it.
     */
    public void setComponents(boolean empty) {
	// get the experiment list
	AnTextIcon[] expList = (empty)? null: AnUtility.getExperimentList();
	// A null list, or a request for an empty display, leaves an empty model.
	if (expList == null) {
	    list.setListData (new AnTextIcon[0]);
	    return;
	}
	list.setListData (expList);
	// The first experiment is preselected.
	list.setSelectedIndex(0);
    }

    public void actionPerformed(ActionEvent e) {
	// The indices are taken on the calling thread and captured as final for the worker.
	final int[] selected = list.getSelectedIndices();
	if (selected.length == 0) // nothing is selected
	    return;

	new Thread (Analyzer.tgroup, "Selector_thread") {
	    public void run() {
		// Holding worker_lock serializes the drop with other work on the same lock.
		// AnWindow.dropExperiment runs first, then the drop and recompute under the busy cursor.
		synchronized (AnVariable.worker_lock) {
		    // Let AnWindow do other clean up things
		    AnWindow.dropExperiment(selected);
		    window.setBusyCursor(true);
		    doDropExperiment(selected);
		    window.setBusyCursor(false);
		    // The dialog is hidden once the list model holds nothing more to drop.
		    if (list.getModel().getSize() == 0)
			dialog.setVisible(false);
		}
	    }
	}.start();
    }

    /**
     * Custom label renderer for the experiment list
     */
    private final static class ListRenderer extends DefaultListCellRenderer {
	public Component getListCellRendererComponent(
			JList list, Object obj, int row,
			boolean isSelected, boolean focus) {
	    // Every element is assumed to be an AnTextIcon, as set by setComponents.
	    AnTextIcon a = (AnTextIcon) obj;
	    // Passing the text to the default renderer keeps its selection and focus colours; the icon
	    // is added afterward.
	    super.getListCellRendererComponent (list, a.getText(),
				row, isSelected, focus);
	    setIcon(a.getIcon());
	    return this;
	}
    }

    // drops experiment (by index) and recomputes
    final void doDropExperiment(int expr[]) {
	// The window size is read before the drop message is shown and everything is recomputed.
	AnWindow.get_win_size();
	AnUtility.showMessage(getWorkArea(),
				AnUtility.dropExperiment(win_id, expr),
				0);
	window.recomputeAll();
    }
}
