package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The Summary panel: what the engine knows of the object selected in a display, with its metrics.
 */
public final class SummaryDisp extends AnDisplay {
    private AnList list;

    public SummaryDisp(int win_id, String help_tag) {
	super(win_id, DSP_NULL, true, help_tag);
    }

    protected void initComponents() {
	setLayout(new BorderLayout());
	list = new AnList(true);
	list.setBorder(AnVariable.boxBorder);
	add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /**
     * Only the list is cleared here; computed is left as it is.
     */
    public void reset() {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		list.removeAll();
		list.revalidate();
		list.repaint();
	    }
	});
    }

    /**
     * Empty, because a summary needs a selected object; it is computed only through the overload
     * below.
     */
    public void doCompute(AnDisplay prev) {
    }

    /*
     * Shows the object in row (or, for the timeline and leak list, the object) index of the
     * display type.
     */
    public void doCompute(int index, int type, int subtype) {
	// The caller must clear computed for each new selection, or the previous summary stays on
	// screen.
	if (computed)
	    return;
	Object[] info = getSummary(win_id, index, type, subtype);
	// The reply is a pair, names at 0 and values at 1, matched by index. A null reply shows an
	// empty list.
	final String[] names = info == null ? new String[0] : (String[]) info[0];
	final String[] values = info == null ? new String[0] : (String[]) info[1];
	computed = true;
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		list.removeAll();
		for (int i = 0; i < names.length; i++) {
		    JComponent text = AnUtility.getText(values[i], 0);
		    // Each name is shown as a label with a trailing colon, and its value beside it.
		    list.add(AnUtility.getItem(names[i] + ":"), text);
		}
		list.setAlignmentY();
		list.revalidate();
		list.repaint();
	    }
	});
    }

    private static Object[] getSummary(int win_id, int index, int type, int subtype) {
	synchronized (IPC.lock) {
	    IPC.send("getSummary");
	    IPC.send(win_id);
	    IPC.send(index);
	    IPC.send(type);
	    IPC.send(subtype);
	    return (Object[]) IPC.recvObject();
	}
    }
}
