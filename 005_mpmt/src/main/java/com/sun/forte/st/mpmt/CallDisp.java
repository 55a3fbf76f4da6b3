/*
 * Shows three stacked tables for the chosen function: its callers, the function itself, and its
 * callees. doCompute fetches the three lists by codes 7, 6 and 8, builds metric labels for each,
 * then gives all three the same name-column object, row height, column widths and scroll position
 * so the columns line up. The inner TableHandler mirrors sorting, scrolling, column moves and
 * width changes from one table onto the others. Choosing a row makes that function the new
 * selection and recomputes the display.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

public class CallDisp extends FuncListDisp {
	/**
	 * Minimum heights for the two halves of the split pane, so neither can be dragged shut.
	 */
	private static final int CALLER_MIN_HEIGHT	= 80;
	private static final int CALLEE_MIN_HEIGHT	= 60;

    private AnTable	caller;
    private AnTable	func_item;
    private AnTable	callee;
    
    private Object	caller_data[][] = null;
    private Object	func_data[][] = null;
    private Object	callee_data[][] = null;

    public
    CallDisp(int id, int type, boolean sortable, String name) {

	super(id, type, sortable, name);
    }

    protected void
    initComponents() {

	setLayout(new BorderLayout());

	// table starts as the caller table; find may switch it to callee.
	table = caller = new AnTable(7,
				     true, true, false, false, false);
	caller.addAnListener(new TableHandler());

	func_item = new AnTable(6,
				false, true, true, false, true);
	func_item.setHeader(caller);

	callee = new AnTable(8,
			     false, true, false, true, false);
	callee.setHeader(caller);
	callee.addAnListener(new TableHandler());

	JPanel callerp = new JPanel(new BorderLayout());
	JLabel label = new JLabel(AnUtility.calr_icon);
	label.setToolTipText(AnLocale.getString("Callers"));
	// The caller icon gets 40 pixels of top padding, while the other two use
	// AnVariable.iconBorder.
	EmptyBorder border = new EmptyBorder(40, 1, 0, 1);
	label.setBorder(border);
	callerp.add(label, BorderLayout.WEST);
	callerp.add(caller, BorderLayout.CENTER);

	JPanel funcp = new JPanel(new BorderLayout());
	label = new JLabel(AnUtility.func_icon);
	label.setToolTipText(AnLocale.getString("Selected Function"));
	label.setBorder(AnVariable.iconBorder);
	funcp.add(label, BorderLayout.WEST);
	funcp.add(func_item, BorderLayout.CENTER);

	JPanel calleep = new JPanel(new BorderLayout());
	label = new JLabel(AnUtility.cale_icon);
	label.setToolTipText(AnLocale.getString("Callees"));
	label.setBorder(AnVariable.iconBorder);
	calleep.add(label, BorderLayout.WEST);
	calleep.add(callee, BorderLayout.CENTER);

	JPanel item = new JPanel(new BorderLayout(0, 4));
	item.add(funcp, BorderLayout.NORTH);
	item.add(calleep, BorderLayout.CENTER);

	Dimension dim = callerp.getMinimumSize();
	dim.height = CALLER_MIN_HEIGHT;
	callerp.setMinimumSize(dim);
	dim = item.getMinimumSize();
	dim.height = CALLEE_MIN_HEIGHT;
	item.setMinimumSize(dim);
	// The top half holds the callers, and the bottom half holds the selected function above its
	// callees.
	JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					  callerp, item);
	split.setContinuousLayout(true);
	split.setDividerSize(8);
	split.setDividerLocation(AnVariable.WIN_HEIGHT / 2);
	add(split, BorderLayout.CENTER);
    }

    public void
    clear() {

	caller.removeAll();
	func_item.removeAll();
	callee.removeAll();
    }

    public void
    reset() {

	caller.removeAllRows();
	func_item.removeAllRows();
	callee.removeAllRows();
    }

    public void
    doCompute(AnDisplay dsp) {

	// Does nothing until this display is selected.
	if (!selected)
	    return;

	sel_func = getFuncObj();

	Presentation.MetricLabel caller_metric_lbl[] = null;
	Presentation.MetricLabel callee_metric_lbl[] = null;
	Presentation.MetricLabel func_item_metric_lbl[] = null;

	// If nothing is computed, all data is fetched again; if computed but not updated, only the
	// labels are rebuilt from the cached arrays; if both flags are set, only the summary is
	// refreshed.
	if (!computed) {
	    reset();
	    Object obj[];
	    setFuncData(win_id, sel_func, type);

	    String msg;

	    // A null error message (code 1) means success; message 2 is shown as a warning.
	    if ((msg = AnUtility.getMsg(win_id, 1)) == null) {
		showWarning(AnUtility.getMsg(win_id, 2));
		table = caller;
		table.setViewport();
		String names[];
		int sort_col;

		obj = getCallerList(win_id);
		caller_data = processData(obj);
		// The last element of each fetched array holds the sort metric as an int[].
		int sort_metric[] = (int[])obj[obj.length-1];
		caller_metric_lbl = present.getLabel(caller_data,
			getTotalMax(win_id, 7), type, caller);
		// name_col, names and sort_col are taken once after the caller labels and reused for the
		// other two tables.
		name_col = present.getNameCol();
		names = getNames(win_id, type);
		sort_col = present.getSortCol(type);
		caller.setData(caller_metric_lbl, caller_data, names,
		    sort_metric, 0, name_col, sort_col);

		obj = getFuncItem(win_id);
		func_data = processData(obj);
		sort_metric = (int[])obj[obj.length-1];
		func_item_metric_lbl = present.getLabel(func_data,
			getTotalMax(win_id, 6), type, func_item);
		func_item.setData(func_item_metric_lbl, func_data, names,
		    sort_metric, 0, name_col, sort_col);

		obj = getCalleeList(win_id);
		callee_data = processData(obj);
		sort_metric = (int[])obj[obj.length-1];
		callee_metric_lbl = present.getLabel(callee_data,
			getTotalMax(win_id, 8), type, callee);
		callee.setData(callee_metric_lbl, callee_data, names,
		    sort_metric, 0, name_col, sort_col);

	    } else {
		window.appendLog(AnLocale.getString("Error: ") + msg);
		table.showError(msg);
	    }

	} else if (!updated) {
		caller_metric_lbl = present.getLabel(caller_data,
		    getTotalMax(win_id, 7), type, caller);
		caller.setLabel(caller_metric_lbl);

		func_item_metric_lbl = present.getLabel(func_data,
		    getTotalMax(win_id, 6), type, func_item);
		func_item.setLabel(func_item_metric_lbl);

		callee_metric_lbl = present.getLabel(callee_data,
		    getTotalMax(win_id, 8), type, callee);
		callee.setLabel(callee_metric_lbl);
	}

	// Skipped when the labels were not rebuilt or the fetch failed; otherwise all three label
	// arrays were built together.
	if (caller_metric_lbl != null) {
	    // Picks the widest name object of the three tables and gives it to all of them. With
	    // widths 120, 90 and 150, the callee's object wins.
	    AnObject cobj = caller_metric_lbl[name_col].max_obj;
	    int max = caller.stringWidth(cobj.toString());
	    AnObject fobj = func_item_metric_lbl[name_col].max_obj;
	    int fmax = func_item.stringWidth(fobj.toString());
	    if (max < fmax) {
		max = fmax;
		cobj = fobj;
	    }
	    AnObject eobj = callee_metric_lbl[name_col].max_obj;
	    int emax = callee.stringWidth(eobj.toString());
	    if (max < emax) {
		max = emax;
		cobj = eobj;
	    }

	    Presentation.MetricLabel lbl1 = caller_metric_lbl[name_col];
	    Presentation.MetricLabel lbl2 = func_item_metric_lbl[name_col];

	    Presentation.MetricLabel lbl3 = callee_metric_lbl[name_col];
	    lbl3.max_obj = cobj;
	    lbl2.max_obj = cobj;
	    lbl1.max_obj = cobj;

	    int caller_rh = caller.getRowHeight();
	    int func_rh = func_item.getRowHeight();
	    // Uses the largest of the three row heights for every table.
	    int rh = caller_rh>func_rh ? caller_rh : func_rh;
	    int callee_rh = callee.getRowHeight();
	    rh = rh>callee_rh ? rh : callee_rh;

	    int crw[][] = caller.getColWidth();
	    int frw[][] = func_item.getColWidth();
	    int erw[][] = callee.getColWidth();
	    // Sets each of the first 4 columns of each row to the widest of the three tables: 40, 55
	    // and 30 give 55 everywhere. The frw and erw arrays must have at least as many rows as
	    // crw.
	    for (int row = 0; row < crw.length; row++) {
		for (int col = 0; col < 4; col++) {
		    if (crw[row][col] < frw[row][col])
			crw[row][col] = frw[row][col];
		    if (crw[row][col] < erw[row][col])
			crw[row][col] = erw[row][col];
		    erw[row][col] = frw[row][col] = crw[row][col];
		}
	    }

	    caller.setColumn(rh);
	    func_item.setColumn(rh);
	    callee.setColumn(rh);

	    caller.clearSelectedRow();
	    callee.clearSelectedRow();
	    // The callee table's scroll position is copied to the other two.
	    int scroll = callee.getScroll();
	    caller.setScroll(scroll);
	    func_item.setScroll(scroll);
	}

	window.updateSummary(0, 6, 0);

	// Both flags are set even after an error, so the next call only refreshes the summary.
	computed = true;
	updated = true;
    }

    public int
    find(String strval, boolean at_begin) {

	// A null search string returns -1 without searching.
	if (strval == null)
	    return -1;

	AnTable cur = table;
	AnTable tp = table == caller ? callee : caller;
	// Search order: the rest of the current table, then the other table before the position, then
	// after it, then the current table before. Any hit in the other table makes it current.
	int row = table.findAfter(strval, at_begin);
	if (row == -1) {
	    if ((row = tp.findBefore(strval, at_begin)) == -1) {
		row = tp.findAfter(strval, at_begin);
		if (row == -1)
		    row = table.findBefore(strval, at_begin);
		else
		    table = tp;
	    } else
		    table = tp;
	}
	if (row != -1) {
	    // Clears the selection in the table that was current before the search.
	    cur.clearSelection();
	    table.setSelectedRow(row);
	}
	return row;
    }

    public void
    sort(int col) {

	// The selected-function table is not sorted.
	caller.sort(col);
	callee.sort(col);
    }

    private static Object[]
    getFuncItem(int win_id) {

	return getFuncList(win_id, 6);
    }

    private static Object[]
    getCallerList(int win_id) {

	return getFuncList(win_id, 7);
    }

    private static Object[]
    getCalleeList(int win_id) {

	return getFuncList(win_id, 8);
    }

    /**
     * Attached to the caller and callee tables only; func_item has no listener.
     */
    private class TableHandler implements AnListener {

	public void
	valueChanged(AnEvent evt) {
	    AnTable rtab = (AnTable)evt.getSource();
	    switch (evt.getType()) {
	    // Makes the chosen row's object the new selection, tagged 7 if it came from the caller
	    // table and 8 otherwise, then forces a full recompute.
	    case 9:
		rtab.clearSelectedRow();
		AnDisplay.setSelObj(win_id, evt.getValue(),
		    rtab == caller ? 7 : 8);
		computed = false;
		compute((AnDisplay)null);
		break;
	    case 10:
		// A sort on the caller table is repeated on the callee table; the Integer in aux always
		// goes to the presentation's sort list.
		if (rtab == caller)
		    callee.sort(evt.getValue());
		present.updateSortList((Integer)evt.getAux(), type);
		break;
	    case 12:
		// Only callee scrolling drives the other two tables.
		if (rtab == callee) {
		    int scroll = evt.getValue();
		    caller.setScroll(scroll);
		    func_item.setScroll(scroll);
		}
		break;
	    case 13:
		int from_col = evt.getValue();
		int to_col = ((Integer)evt.getAux()).intValue();
		// Column moves made on the caller table are copied to the other two; the order list is
		// updated whichever table sent the event.
		if (rtab == caller) {
		    func_item.moveColumn(from_col, to_col);
		    callee.moveColumn(from_col, to_col);
		}
		present.updateOrderList(from_col, to_col, type);
		break;
	    case 14:
		// Only width changes made on the caller table are copied to the other two.
		if (rtab == caller) {
		    int col = evt.getValue();
		    int width = ((Integer)evt.getAux()).intValue();
		    func_item.setColumnWidth(col, width);
		    callee.setColumnWidth(col, width);
		}
		break;
	    }
	}
    }
}
