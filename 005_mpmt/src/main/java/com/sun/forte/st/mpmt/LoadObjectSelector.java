/*
 * A dialog shows every load object as a checkbox whose state decides whether its functions are
 * shown or hidden. setComponents builds one checkbox per name from AnUtility and takes the
 * starting states from the native getLoadObjectState. Clicks in the list, Select All and Clear All
 * only change the checkboxes until OK or Apply. compute then copies the checkbox states into
 * selected, passes them to setLoadObjectState and recomputes every window. Closing the dialog
 * reloads the stored states into the checkboxes, which drops unapplied changes.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LoadObjectSelector extends AnDialog implements AnListener {
    private static final String[] aux = { // auxiliary buttons
	AnLocale.getString("Select All"),
	AnLocale.getString("Clear All"),
    };
    private static final char[] mnemonic = {'t', 'r'};
    private static final int PRF_HEIGHT = 200;
    /**
     * Number of checkboxes; every loop uses it as its bound instead of data.length, and it is 0
     * when no load object names are available.
     */
    private int size = 0;
    private boolean[] selected = null;		// load object visibility
    private AnCheckList list;			// list for displaying load objects
    private JCheckBox[] data;

    public LoadObjectSelector(int id, Frame f) {
	super(id, f, AnLocale.getString("Show/Hide Functions"),
	    false, aux, mnemonic, "Data_ShowHide");
	initComponents();
    }

    private void initComponents() {
	// create list for displaying load objects
	list = new AnCheckList(
	    AnLocale.getString("Double-click to select/clear the load object"));
	list.addAnListener(this);

	// label as checkbox header
	JLabel label = setLabel(
	    AnLocale.getString("Select/clear the checkbox for a load object to show/hide its functions"));
	label.setDisplayedMnemonic('S');
	label.setLabelFor(list);

	// insert list into scrollpanel
	JPanel panel = new JPanel(new BorderLayout());
	panel.setBorder(AnVariable.boxBorder);
	panel.setBackground(AnUtility.text_color);
	panel.add(list, BorderLayout.CENTER);
	JScrollPane scrollp = new JScrollPane(panel);
	// This local Dimension is the scroll pane's preferred size and hides the size field only
	// inside this method.
	Dimension size = scrollp.getPreferredSize();
	size.height = PRF_HEIGHT;
	scrollp.setPreferredSize(size);
	setAccessory(scrollp);
    }

    public void setComponents() {
	// update load object states
	String[] name = AnUtility.getLoadObjectName();
	if (name == null) {
	    size = 0;
	    selected = null;
	    data = new JCheckBox[0];
	    list.setListData(data);
	    return;
	}
	size = name.length;
	selected = getLoadObjectState();
	data = new JCheckBox[size];

	for (int i = 0; i < size; i++) {
	    data[i] = new JCheckBox(name[i], selected[i]);
	    data[i].setMargin(AnVariable.buttonMargin);
	}
	list.setListData(data);
	list.setSelectedIndex(0);
    }

    public void valueChanged(AnEvent event) {
	switch (event.getType()) {
	case 8:
	    // The aux value is the number of rows to toggle; for one row the event value is its index,
	    // otherwise the list's selected indices are used.
	    int nrespond = ((Integer)event.getAux()).intValue();
	    int[] responder;
	    if (nrespond == 1) {
		responder = new int[1];
		responder[0] = event.getValue();
	    } else {
		responder = list.getSelectedIndices();
	    }
	    for (int i = 0; i < nrespond; i++) {
		JCheckBox button = data[responder[i]];
		// Each listed checkbox is inverted on its own, so a mixed selection swaps states rather
		// than all taking one value.
		button.setSelected(!button.isSelected());
	    }
	    list.repaint();
	    return;
	}
    }

    public void actionPerformed(ActionEvent evt) {
	String cmd = evt.getActionCommand();
	// Commands are compared with the same localized strings used as button labels, so both must
	// come from AnLocale.
	if (cmd.equals(AnLocale.getString("OK")) ||
	    cmd.equals(AnLocale.getString("Apply"))) {
	    compute();
	} else if (cmd.equals(AnLocale.getString("Select All"))) {
	    setState(true);
	} else if (cmd.equals(AnLocale.getString("Clear All"))) {
	    setState(false);
	}
    }

    public void closePerformed(ActionEvent evt) {
	// restore to the stored state
	selected = getLoadObjectState();
	for (int i = 0; i < size; i++) {
	    data[i].setSelected(selected[i]);
	}
    }

    private void compute() {
	// store the new state
	for (int i = 0; i < size; i++) {
	    selected[i] = data[i].isSelected();
	}
	// propagate the new state
	setLoadObjectState(selected);
	AnWindow.computeAll();
    }

    private void setState(boolean state) {
	for (int i = 0; i < size; i++) {
	    JCheckBox button = data[i];
	    // selected is updated here too, but the native state changes only through compute.
	    selected[i] = state;
	    button.setSelected(state);
	}
	list.repaint();
    }

    public static native boolean[] getLoadObjectState();
    public static native void setLoadObjectState(boolean[] sel_obj);
}
