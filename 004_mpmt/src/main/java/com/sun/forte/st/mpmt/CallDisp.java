package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

/**
 * This class provide a display of caller-callee display.
 */
public final class CallDisp extends FuncListDisp {
    private AnTable	caller;			// caller list
    private AnTable	func_item;		// function name & metric value
    private AnTable	callee;			// callee list
    private Object[][]caller_data;		// a row data of caller list
    private Object[][]func_data;		// a row data of func_item
    private Object[][]callee_data;		// a row data of callee
    private static final int CALLER_MIN_HEIGHT = 80;
    private static final int CALLEE_MIN_HEIGHT = 60;

    public CallDisp(AnWindow awindow, int type, int subtype,
		    boolean withdetail, String id) {
	super(awindow, type, subtype, withdetail, id);

	caller_data = func_data = callee_data = null;
    }

    /**
     * initiate display manager
     */
    protected void initComponents() {

	setLayout(new BorderLayout());

	// instantiate components
	caller = new AnTable(7, true, true, false, false, false);
	AccessibleContext acc = caller.getAccessibleContext();
	acc.setAccessibleName(AnLocale.getString("Callers"));
	acc.setAccessibleDescription(AnLocale.getString("Callers"));
	caller.addAnListener(new TableHandler());
	// The caller table is the default current table for find() and for error display.
	table = caller;

	// table for a function name and its metric values
	func_item = new AnTable(6, false, true, true, false, true);
	func_item.addAnListener(new TableHandler());
	acc = func_item.getAccessibleContext();
	acc.setAccessibleName(AnLocale.getString("Self function"));
	acc.setAccessibleDescription(AnLocale.getString("Self function"));
	// func_item and callee use the caller table as their header, so only the caller table's header
	// drives column layout.
	func_item.setHeader(caller);

	callee = new AnTable(8, false, true, false, true, false);
	acc = callee.getAccessibleContext();
	acc.setAccessibleName(AnLocale.getString("Callees"));
	acc.setAccessibleDescription(AnLocale.getString("Callees"));
	callee.setHeader(caller);
	callee.addAnListener(new TableHandler());

	// set tree icon
	JPanel caller_pane = new JPanel(new BorderLayout());
	JLabel calr_icon = new JLabel(AnUtility.calr_icon);
	calr_icon.setToolTipText(AnLocale.getString("Callers"));
	acc = calr_icon.getAccessibleContext();
	acc.setAccessibleName(AnLocale.getString("Callers"));
	acc.setAccessibleDescription(AnLocale.getString("Callers"));

	calr_icon.setBorder(new EmptyBorder(40,1,0,1));
	caller_pane.add(calr_icon, BorderLayout.WEST);
	caller_pane.add(caller, BorderLayout.CENTER);

	JPanel func_pane = new JPanel(new BorderLayout());
	JLabel func_label = new JLabel(AnUtility.func_icon);
	func_label.setToolTipText(AnLocale.getString("Selected Function"));
	acc = func_label.getAccessibleContext();
	acc.setAccessibleName(AnLocale.getString("Selected Function"));
	acc.setAccessibleDescription(AnLocale.getString("Selected Function"));
	func_label.setBorder(AnVariable.iconBorder);
	func_pane.add(func_label, BorderLayout.WEST);
	func_pane.add(func_item, BorderLayout.CENTER);

	JPanel callee_pane = new JPanel(new BorderLayout());
	JLabel cale_icon = new JLabel(AnUtility.cale_icon);
	cale_icon.setToolTipText(AnLocale.getString("Callees"));
	acc = cale_icon.getAccessibleContext();
	acc.setAccessibleName(AnLocale.getString("Callees"));
	acc.setAccessibleDescription(AnLocale.getString("Callees"));
	cale_icon.setBorder(AnVariable.iconBorder);
	callee_pane.add(cale_icon, BorderLayout.WEST);
	callee_pane.add(callee, BorderLayout.CENTER);

	// set callee & func_item display
	JPanel callee_pane2 = new JPanel(new BorderLayout(0,4));
	callee_pane2.add(func_pane, BorderLayout.NORTH);
	callee_pane2.add(callee_pane, BorderLayout.CENTER);

	// set min size
	Dimension dim = caller_pane.getMinimumSize();
	dim.height = CALLER_MIN_HEIGHT;
	caller_pane.setMinimumSize(dim);
	dim = callee_pane2.getMinimumSize();
	dim.height = CALLEE_MIN_HEIGHT;
	callee_pane2.setMinimumSize(dim);

	// split window
	JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					      caller_pane, callee_pane2);
        splitPane.setContinuousLayout(true);
	splitPane.setDividerSize(8);
        splitPane.setDividerLocation(AnVariable.WIN_HEIGHT/2);
	add (splitPane, BorderLayout.CENTER);
    } //-- end of initComponents

    /** 
     * Clear window and reset labels
     */
    public void clear() {
	caller.removeAll();
	func_item.removeAll();
	callee.removeAll();
    }

    /** 
     * Reset data table
     */
    public void reset() {
	caller.removeAllRows();
	func_item.removeAllRows();
	callee.removeAllRows();
    }

    /** 
     * This method aggregates metric values
     * and displays aggregated data.
     */
    public void doCompute(AnDisplay display) {
	Presentation.MetricLabel[] caller_label = null;
	Presentation.MetricLabel[] callee_label = null;
	Presentation.MetricLabel[] func_item_label = null;

	if (selected == false) return;
	sel_func = getFuncObj();
	// A full refetch clears the rows first so stale data never mixes with new data. The else
	// branch below only rebuilds labels for data already held, for example after a metric change.
	if (computed != true) { // re-compute and re-fill table
	    reset();
	    setFuncData(sel_func, type, subtype);

	    // Message 1 is treated as an error and message 2 as a warning. On an error no data is
	    // loaded and the error is shown in the current table.
	    String err_msg = (String)window.getMsg(1);
	    if (err_msg == null) { 	// no error
		err_msg = (String)window.getMsg(2);
		showWarning(err_msg); // show warning

		// get callers / set display data
		table = caller;
		table.setViewport();
		Object call[] = getCallerList();
		caller_data = processData(call);
		// The last element of each list from getFuncList holds the rows array; processData is
		// given the whole array.
		int rows[] = (int[])call[call.length -1];
		int total_max = getTotalMax(7, subtype);
		caller_label = present.getLabel(caller_data, total_max, type, caller);
		name_col = present.getNameCol();
		names = getNames(type);
		int sort_col = present.getSortCol(type);
		caller.setData(caller_label, caller_data, names, rows, 0, name_col, sort_col);

		// get func_item / set display data
		Object item[] = getFuncItem();
		func_data  = processData(item);
		rows = (int[])item[item.length -1];
		total_max = getTotalMax(6, subtype);
		func_item_label = present.getLabel(func_data, total_max, type, func_item);
		func_item.setData(func_item_label, func_data, names, rows, 0, name_col, sort_col);

		// get callee / set display data
		Object call2[] = getCalleeList();
		callee_data = processData(call2);
		rows = (int[])call2[call2.length -1];
		total_max = getTotalMax(8, subtype);
		callee_label = present.getLabel(callee_data, total_max, type, callee);
		callee.setData(callee_label, callee_data, names, rows, 0, name_col, sort_col);
	    } else {
		window.appendLog(AnLocale.getString("Error: ")+err_msg);
		table.showError(err_msg);
	    }
	} else if (updated != true) {	// call updateData
	    caller_label = present.getLabel(caller_data, getTotalMax(7, subtype), type, caller);
	    caller.setLabel(caller_label);
	    func_item_label = present.getLabel(func_data, getTotalMax(6, subtype), type, func_item);
	    func_item.setLabel(func_item_label);
	    callee_label = present.getLabel(callee_data, getTotalMax(8, subtype), type, callee);
	    callee.setLabel(callee_label);
	}

	// caller_label is non-null only when data was fetched or relabelled without error, so on the
	// error path the three tables are left unaligned.
	if (caller_label != null) {
	    // unify maxObj
	    AnObject obj = caller_label[name_col].max_obj;
	    int max = caller.stringWidth(obj.toString());

	    obj = func_item_label[name_col].max_obj;
	    if (max < func_item.stringWidth(obj.toString())) {
		max = func_item.stringWidth(obj.toString());
	    } else
		obj = caller_label[name_col].max_obj;

	    AnObject obj2 = callee_label[name_col].max_obj;
	    if (max < callee.stringWidth(obj2.toString())) {
		obj = obj2;
	    }
	    // After this, caller, func_item and callee labels all point to the same widest max_obj.
	    Presentation.MetricLabel label = caller_label[name_col];
	    Presentation.MetricLabel label2 = func_item_label[name_col];
	    label2.max_obj = callee_label[name_col].max_obj = obj;
	    label2.max_obj = label.max_obj = obj;

	    // compute row height
	    int hc = caller.getRowHeight();
	    int hf = func_item.getRowHeight();
	    hc = (hc < hf)?hf:hc;
	    hf = callee.getRowHeight();
	    hc = (hc < hf)?hf:hc;

	    // set the same column width
	    int col_width[][] = caller.getColumnWidth();
	    int col_width2[][] = func_item.getColumnWidth();
	    int col_width3[][] = callee.getColumnWidth();
	    for (int i = 0; i < col_width.length; i++) {
		for (int j = 0; j < 4; j++) {
		    if (col_width[i][j] < col_width2[i][j])
			col_width[i][j] = col_width2[i][j];
		    if (col_width[i][j] < col_width3[i][j])
			col_width[i][j] = col_width3[i][j];
		    col_width2[i][j] = col_width3[i][j] = col_width[i][j];
		}
	    }
	    caller.setColumn(hc);
	    func_item.setColumn(hc);
	    callee.setColumn(hc);

	    // set scrollbar positon
	    caller.clearSelectedRow();
	    callee.clearSelectedRow();
	    // The callee table drives the horizontal scroll; caller and func_item follow its position,
	    // as in the scroll handler below.
	    int pos = callee.getScroll();
	    caller.setScroll(pos);
	    func_item.setScroll(pos);
	}

	window.updateSummary(0, 6, 0); // update summary
	// Both flags are set even after an error, so another compute does nothing until an event
	// clears computed.
	computed = true;
	updated = true;
    } //-- end of doCompute

    /**
     * This method searches a string in caller and callee list.
     * It starts searching from the current list.
     * If there is no funciton corresponding to it, it searches the other list.
     * @return found lineno
     */
    public int find(String str, boolean type) {
	// A null string returns -1 without changing the selection.
	if (str == null) return -1;
	table.clearSelection();
	AnTable alt;
	if (table == caller) alt = callee;
	else alt = caller;

	// Search order is rest of the current table, start of the other table up to its current point,
	// rest of the other table, then wrap to the start of the current table. A match in the other
	// table makes it the current table.
	int lineno = table.findAfter(str, type);
	if (lineno == -1) {
	    lineno = alt.findBefore(str, type);
	    if (lineno == -1) {
		lineno = alt.findAfter(str, type);
		if (lineno == -1)
		    lineno = table.findBefore(str, type);
		else
		    table = alt;
	    } else table = alt;
	}

	if (lineno != -1)
	    table.setSelectedRow(lineno);		
	return lineno;
    }

    /**
     * This method sorts contents according to a col and fill the table.
     * It re-arrange the table contents according to col and sort direction.
     */
    public void sort(int col) {
	// func_item is not sorted because it holds only the selected function's single row.
	caller.sort(col);
	callee.sort(col);
    }

    /**
     * This method gets the item of the selected function.
     * The last element of the returned array holds the rows.
     */
    private Object[] getFuncItem() {
	return (getFuncList(6, 0));	// 6 is selected mode
    }
    private Object[] getCallerList() {
	return (getFuncList(7, 0));	// 7 is caller mode
    }
    private Object[] getCalleeList() {
	return (getFuncList(8, 0));	// 8 is callee mode
    }

    /**
     * The handler which handles events of the caller, function
     * and callee tables.
     */
    private final class TableHandler implements AnListener {

        public void valueChanged(AnEvent event) {
	    AnTable our_table = (AnTable)event.getSource();

	    switch (event.getType()) {
	    // Width changes are only propagated when made in the caller table, because it supplies the
	    // header for the other two.
	    case 99: { // column width
		if (our_table == caller) {
		    int col = event.getValue();
		    int width = ((Integer)event.getAux()).intValue();		
		    func_item.setColumnWidth(col, width);
		    callee.setColumnWidth(col, width);
		}
		break;
	    }

	    // The order list is updated whatever table raised the move, but the other tables only
	    // follow moves made in the caller table.
	    case 13: { // col change
		int col = event.getValue();
		int step = ((Integer)event.getAux()).intValue();
		if (our_table == caller) {
		    func_item.moveColumn(col, step);
		    callee.moveColumn(col, step);
		}
		// update order list
		present.updateOrderList(col, step, type);
		break;
	    }
	    case 12: {// callee scrolled, keep the others in sync
		int scrl = event.getValue();
		if (our_table == callee) {
		    caller.setScroll(scrl);
		    func_item.setScroll(scrl);
		}
		break;
	    }

	    // Selecting a caller or callee row makes it the new selected function (mode 7 or 8) and
	    // forces a full recompute.
	    case 9: { // just for caller/callee
		our_table.clearSelectedRow();

		// store selected obj
		window.setSelObj(event.getValue(), (our_table == caller)?7:8, 0);
		computed = false;
		compute(null);
		window.showSummary();
		break;
	    }

	    case 10: { // update sort list
		int col = event.getValue();
		int dtype = ((Integer)event.getAux()).intValue();
		
		// Clicking the current sort column of this display reverses the direction; any other
		// column resets it before the sort list is updated.
		if (event.getDispType() == type &&
		    col == present.getSortCol(type))
		    present.toggleSortDirection(true);
		else
		    present.toggleSortDirection(false);

		present.updateSortList(dtype, type);
		computed = false;
		// rearrange display items
		compute(null);
		break;
	    }

	    default:
		break;
	    }
	}
    }
}
