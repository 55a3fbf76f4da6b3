/*
 * Fetches the run statistics for this window from the engine and lists them as name and value rows
 * in a table. The reply is an array of two parallel string arrays, names and values, and row i
 * pairs names[i] with values[i]. Adding or dropping an experiment only clears computed, so the
 * next doCompute while the tab is selected refetches. The table model is refilled on the event
 * thread.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The Statistics tab: run statistics of the enabled experiments, together and one by one.
 */
public final class StatisticsDisp extends AnDisplay {
    private DefaultTableModel model;

    public StatisticsDisp(int win_id, int type, boolean sel, String help_tag) {
	super(win_id, type, sel, help_tag);
    }

    protected void initComponents() {
	setLayout(new BorderLayout());
	model = new DefaultTableModel(new Object[] {AnLocale.getString("Statistic"),
	    AnLocale.getString("Value")}, 0) {
	    // Every cell refuses edits, so the table is for display only.
	    public boolean isCellEditable(int row, int col) {
		return false;
	    }
	};
	add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    public void addExperiment(boolean do_stat) {
	computed = false;
    }

    public void dropExperiment(int[] indices) {
	computed = false;
    }

    public void doCompute(AnDisplay prev) {
	if (!selected || computed)
	    return;
	Object[] stats = getStatistics(win_id);
	// Element 0 holds the names and element 1 the values; a null reply gives an empty table.
	// values must be at least as long as names, because the loop runs over names.length.
	final String[] names = stats == null ? new String[0] : (String[]) stats[0];
	final String[] values = stats == null ? new String[0] : (String[]) stats[1];
	computed = true;
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		// Clearing the old rows first keeps a refetch from appending duplicates.
		model.setRowCount(0);
		for (int i = 0; i < names.length; i++)
		    model.addRow(new Object[] {names[i], values[i]});
	    }
	});
    }

    private static Object[] getStatistics(int win_id) {
	// The lock keeps this request and its reply together on the shared IPC streams.
	synchronized (IPC.lock) {
	    IPC.send("getStatistics");
	    IPC.send(win_id);
	    return (Object[]) IPC.recvObject();
	}
    }
}
