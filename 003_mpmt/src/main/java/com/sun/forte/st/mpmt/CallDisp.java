package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

/*
 * This class is an extension of the FuncListDisp class.  It is used
 * for the caller-callee data representation.
 */

public final class CallDisp extends FuncListDisp {

    /* Layout parameters */
    private static final int CALLER_MIN_HEIGHT = 80;
    private static final int CALLEE_MIN_HEIGHT = 60;

    /* Local variables */
    private AnTable caller;         // callers area
    private AnTable func_item;      // selected function area
    private AnTable callee;         // callees area

    /**
     * The three data arrays are kept between calls so that a label-only refresh can rebuild the
     * labels without fetching the lists again.
     */
    private Object caller_data[][];
    private Object func_data[][];
    private Object callee_data[][];

    /**
     * Class constructor
     *
     * @param   win_id  Window identifier
     * @param   type	Data representation type
     * @param   subtype The subtype of this data representation
     * @param   display Display flag passed to FuncListDisp
     * @param   title   Display title
     */
    public CallDisp(int win_id, int type, int subtype,
		    boolean display, String title) {
	super(win_id, type, subtype, display, title);
	callee_data = caller_data = func_data = null;
    }

    /**
     * Initialize presentation components
     */
    protected void initComponents() {
	setLayout(new BorderLayout());

	// caller area
	table = caller = new AnTable(7, true, true, false,
				     false, false);
        AccessibleContext acc = caller.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Callers"));
        acc.setAccessibleDescription(AnLocale.getString("Callers"));

	// Only the caller and callee tables get a listener, so clicks on the selected-function row
	// trigger nothing here.
	caller.addAnListener(new TableHandler());

	// selected function area
	func_item = new AnTable(6, false, true, true, false, true);
        AccessibleContext acc1 = func_item.getAccessibleContext();
        acc1.setAccessibleName(AnLocale.getString("Self function"));
        acc1.setAccessibleDescription(AnLocale.getString("Self function"));

	func_item.setHeader(caller);

	// callee area
	callee = new AnTable(8, false, true, false,
			     true, false);
        AccessibleContext acc2 = callee.getAccessibleContext();
        acc2.setAccessibleName(AnLocale.getString("Callees"));
        acc2.setAccessibleDescription(AnLocale.getString("Callees"));

	callee.setHeader(caller);
	callee.addAnListener(new TableHandler());

	// divide area
	JPanel caller_panel = new JPanel(new BorderLayout());
	JLabel calr_label = new JLabel(AnUtility.calr_icon);
	calr_label.setToolTipText(AnLocale.getString("Callers"));
        AccessibleContext acc3 = calr_label.getAccessibleContext();
        acc3.setAccessibleName(AnLocale.getString("Callers"));
        acc3.setAccessibleDescription(AnLocale.getString("Callers"));

	// setup sane insets
	calr_label.setBorder(new EmptyBorder(40, 1, 0, 1));
	caller_panel.add(calr_label, BorderLayout.WEST);
	caller_panel.add(caller, BorderLayout.CENTER);

	JPanel func_panel = new JPanel(new BorderLayout());
	JLabel func_label = new JLabel(AnUtility.func_icon);
	func_label.setToolTipText(AnLocale.getString("Selected Function"));
        AccessibleContext acc4 = func_label.getAccessibleContext();
        acc4.setAccessibleName(AnLocale.getString("Selected Function"));
        acc4.setAccessibleDescription(AnLocale.getString("Selected Function"));

	func_label.setBorder(AnVariable.iconBorder);
	func_panel.add(func_label, BorderLayout.WEST);
	func_panel.add(func_item, BorderLayout.CENTER);

	JPanel callee_panel = new JPanel(new BorderLayout());
	JLabel cale_label = new JLabel(AnUtility.cale_icon);
	cale_label.setToolTipText(AnLocale.getString("Callees"));
        AccessibleContext acc5 = cale_label.getAccessibleContext();
        acc5.setAccessibleName(AnLocale.getString("Callees"));
        acc5.setAccessibleDescription(AnLocale.getString("Callees"));

	cale_label.setBorder(AnVariable.iconBorder);
	callee_panel.add(cale_label, BorderLayout.WEST);
	callee_panel.add(callee, BorderLayout.CENTER);

	JPanel func_callee_panel = new JPanel(new BorderLayout(0, 4));
	func_callee_panel.add(func_panel, BorderLayout.NORTH);
	func_callee_panel.add(callee_panel, BorderLayout.CENTER);

	// Set the minimum height of the caller panel
	Dimension dim = caller_panel.getMinimumSize();
	// JSplitPane will not drag the divider past a component's minimum size, so this keeps at least
	// 80 pixels of callers visible.
	dim.height = CALLER_MIN_HEIGHT;
	caller_panel.setMinimumSize(dim);

	// Same for callees
	dim = func_callee_panel.getMinimumSize();
	dim.height = CALLEE_MIN_HEIGHT;
	func_callee_panel.setMinimumSize(dim);

	JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					  caller_panel, func_callee_panel);
	split.setContinuousLayout(true);
	split.setDividerSize(8);
	// The divider starts at half the window height; the continuous layout repaints both halves
	// while it is dragged.
	split.setDividerLocation(AnVariable.WIN_HEIGHT/2);
	add(split, BorderLayout.CENTER);
    }

    /**
     * Clear presentation, remove all components, and reset values
     */
    public void clear() {
	caller.removeAll();
	func_item.removeAll();
	callee.removeAll();
    }

    /**
     * Clear presentation, reset table and reset values
     */
    public void reset() {
	caller.removeAllRows();
	func_item.removeAllRows();
	callee.removeAllRows();
    }


    /**
     *  Do real computation.  If display is true, then display the presentation
     */
    public void doCompute(AnDisplay anDisp) {
	// When not selected, the method returns before touching computed or updated, so the pending
	// work runs the next time this display is selected.
	if (!selected)
	    return;
	sel_func = getFuncObj();

	AnObject max_obj;
	Presentation.MetricLabel caller_label[] = null;
	Presentation.MetricLabel func_label[] = null;
	Presentation.MetricLabel callee_label[] = null;

	if (!computed) {        // The metrics haven't been initialized

	    reset();
	    setFuncData(win_id, sel_func, type, subtype);

	    // check for an error message
	    String s = AnUtility.getMsg(win_id, 1);

	    if (s != null) {
		window.appendLog(
		    AnLocale.getString("Error: ") + s);
		// On error, no table gets data and caller_label stays null, so the alignment block below
		// is skipped even though computed is still set to true.
		table.showError(s);
	    } else {
		showWarning(AnUtility.getMsg(win_id, 2));

		// The caller table becomes the current table, so find starts its search there after a
		// recompute.
		table = caller;
		table.setViewport();
		int[] caller_order;
		int[] callee_order;
		int selected;

		// get data array
		// 1st set the data array for the caller
		Object[] all_data = getCallerList(win_id);
		caller_data = FuncListDisp.processData(all_data);
		// The last element of each returned list is the row order array; the earlier elements are
		// the data handed to processData.
		caller_order = (int[]) all_data[all_data.length - 1];
		// compute 1 label for each column
		caller_label = present.getLabel(caller_data,
		    FuncListDisp.getTotalMax(win_id, 7, subtype),
		    type, caller);
		// name_col and names come from the caller pass and are reused for the function and callee
		// tables, so all three share one column layout.
		name_col = present.getNameCol();
		// get the names here
		names = getNames(win_id, type);
		// This local sort column index shadows the boolean field tested at the top of the method,
		// within this block only.
		selected = present.getSortCol(type);
		caller.setData(caller_label, caller_data, names, caller_order,
			       0, name_col, selected);

		// next do the current function
		all_data = getFuncItem(win_id);
		func_data = processData(all_data);
		int order[] = (int[]) all_data[all_data.length - 1];
		func_label = present.getLabel(func_data,
		    FuncListDisp.getTotalMax(win_id, 6, subtype),
		    type, func_item);
		func_item.setData(func_label, func_data, names, order, 0,
				  name_col, selected);

		// next do the callee
		all_data = getCalleeList(win_id);
		callee_data = processData(all_data);
		callee_order = (int[]) all_data[all_data.length - 1];
		callee_label = present.getLabel(callee_data,
		    FuncListDisp.getTotalMax(win_id, 8, subtype),
		    type, callee);
		callee.setData(callee_label, callee_data, names, callee_order, 0,
			       name_col, selected);
	    }
	} else if (!updated) {  // The metrics have been initialized
	    // This is the label-only path: the saved data arrays are relabelled against fresh totals
	    // and nothing is fetched.
	    caller_label = present.getLabel(caller_data,
		FuncListDisp.getTotalMax(win_id, 7, subtype),
		type, caller);
	    caller.setLabel(caller_label);
	    func_label = present.getLabel(func_data,
		FuncListDisp.getTotalMax(win_id, 6, subtype),
		type, func_item);
	    func_item.setLabel(func_label);
	    callee_label = present.getLabel(callee_data,
		FuncListDisp.getTotalMax(win_id, 8, subtype),
		type, callee);
	    callee.setLabel(callee_label);
	}

	// caller_label is null after an error or when both flags were already set; in those cases the
	// tables are not realigned.
	if (caller_label != null) {
	    // Calculate longest name width
	    max_obj = caller_label[name_col].max_obj;
	    int caller_max = caller.stringWidth(max_obj.toString());
	    AnObject func_obj = func_label[name_col].max_obj;
	    int func_max = func_item.stringWidth(func_obj.toString());
	    if (caller_max < func_max) {
		caller_max = func_max;
		max_obj = func_obj;
	    }
	    AnObject callee_obj = callee_label[name_col].max_obj;
	    if (caller_max < callee.stringWidth(callee_obj.toString()))
		max_obj = callee_obj;

	    Presentation.MetricLabel caller_name_lab = caller_label[name_col];
	    Presentation.MetricLabel call_name_lab = func_label[name_col];
	    callee_label[name_col].max_obj = max_obj;
	    call_name_lab.max_obj = max_obj;
	    caller_name_lab.max_obj = max_obj;

	    // Calculate highest row size
	    int max_row = caller.getRowHeight();
	    int height = func_item.getRowHeight();
	    if (max_row < height)
		max_row = height;
	    height = callee.getRowHeight();
	    if (max_row < height)
		max_row = height;

	    // Calculate biggest column size, adjust the rest
	    int caller_sizes[][] = caller.getColWidth();
	    int func_sizes[][] = func_item.getColWidth();
	    int callee_sizes[][] = callee.getColWidth();
	    // This assumes the function and callee tables have at least as many columns as the caller
	    // table, and at least four size entries per column. Each entry becomes the maximum of the
	    // three tables; for example, 50, 70 and 60 give 70 in all three.
	    for (int c = 0; c < caller_sizes.length; c++) {
		for (int s = 0; s < 4; s++) {
		    if (caller_sizes[c][s] < func_sizes[c][s])
		        caller_sizes[c][s] = func_sizes[c][s];
		    if (caller_sizes[c][s] < callee_sizes[c][s])
		        caller_sizes[c][s] = callee_sizes[c][s];
		    func_sizes[c][s] = callee_sizes[c][s] =
			caller_sizes[c][s];
		}
	    }

	    // Change all sizes
	    caller.setColumn(max_row);
	    func_item.setColumn(max_row);
	    callee.setColumn(max_row);

	    // clear all of the selected rows
	    caller.clearSelectedRow();
	    callee.clearSelectedRow();

	    // The callee table drives vertical scrolling, which matches the scroll case in
	    // TableHandler.
	    int y_scroll = callee.getScroll();
	    caller.setScroll(y_scroll);
	    func_item.setScroll(y_scroll);
	}

	window.updateSummary(0, 6, 0);
	computed = true;
	updated = true;
    }

    /**
     * Processes the <CODE>find</CODE> keyword.  Returns the row of
     * the next instance of <CODE>cur_name</CODE>, searching the other
     * table if needed.
     *
     * @param   cur_name        The name to search for
     *
     * @return  The row number of the match, or -1
     */
    public int find(String cur_name, boolean fromStart) {	

	// Return nothing if the cur_name is invalid
	if (cur_name == null)
	    return -1;

	// Searches run in this order: current table after, other table before, other table after, then
	// current table before. A hit in the other table makes it the current table, so the next find
	// continues from there.
	table.clearSelection();

	// Check the opposite table if a match cannot be found in the
	// current table
	AnTable other_table;
	// Any table other than the caller is paired with the caller.
	if (table == caller) {
	    other_table = callee;
	} else {
	    other_table = caller;
	}

	// Find the name in the current table
	int row_num = table.findAfter(cur_name, fromStart);
	if (row_num == -1) {
	    // If failed, check the other table for the name before
	    row_num = other_table.findBefore(cur_name, fromStart);
	    if (row_num == -1) {
		// If failed, check the other table for the name after
		row_num = other_table.findAfter(cur_name, fromStart);
		if (row_num == -1) {
		    // If failed, check the current table for the name before
		    row_num = table.findBefore(cur_name, fromStart);
		}
		else {
		    // Switch tables
		    table = other_table;
		}
	    }
	    else {
		// Switch tables
		table = other_table;
	    }

	}

	// Select the table row
	if (row_num != -1) {
	    table.setSelectedRow(row_num);
	}
	return row_num;
    }

    /**
     * Overrides FuncListDisp.sort method.  Sorts the caller and callee
     * tables.
     *
     * @param col The table column to sort by
     */
    public void sort(int col) {
	// The function table holds a single row and is not sorted.
	caller.sort(col);
	callee.sort(col);
    }

    // AnListener inner class
    private final class TableHandler implements AnListener {
	public void valueChanged (AnEvent e) {
	    AnTable t = (AnTable) e.getSource();

	    switch(e.getType()) {
	    // Selecting a caller or callee makes it the new selected function; 7 or 8 tells which list
	    // it came from, and a full recompute follows.
	    case 9:	// selection
		t.clearSelectedRow();
		AnDisplay.setSelObj (win_id, e.getValue(), (t == caller)?
		    7: 8, 0);
		computed = false;
		compute (null);
		break;
	    case 10:	// sort
		int cur_col = e.getValue();
		int disp = e.getDispType();

		int sort_col = present.getSortCol(type);
		// The direction toggles with true only when the same column of the same display type is
		// clicked again.
		if (disp == type && cur_col == sort_col)
		    present.toggleSortDirection(true);
		else
		    present.toggleSortDirection(false);
		present.updateSortList((Integer) e.getAux(), type);
		computed = false;
		compute (null);
		break;
	    case 99:	// column size
		// Only width changes made in the caller table are copied to the other two, because the
		// caller table acts as the header for them.
		if (t == caller) {
		    cur_col = e.getValue();
		    int width = ((Integer) e.getAux()).intValue();
		    func_item.setColumnWidth(cur_col, width);
		    callee.setColumnWidth(cur_col, width);
		}
		break;
	    case 13: {	// column move
		    int from = e.getValue();
		    int to = ((Integer) e.getAux()).intValue();
		    if (t == caller) {
			func_item.moveColumn(from, to);
			callee.moveColumn(from, to);
		    }
		    // The order list is updated whichever table moved the column.
		    present.updateOrderList(from, to, type);
		}
		break;
	    case 12:	// scroll
		// Only callee scrolling is propagated, so caller scrolling does not move the others.
		if (t == callee) {
		    int y_scroll = e.getValue();
		    caller.setScroll(y_scroll);
		    func_item.setScroll(y_scroll);
		}
		break;
	    default:
		break;
	    }
	}
    }

    /*-------------------------------------------------------------------------
     * Static methods to get special function list constants
     */
    private static Object[] getFuncItem(int win_id) {
	// 6, 7 and 8 select the function item, caller list and callee list; the same codes are passed
	// to getTotalMax and setSelObj.
	return getFuncList(win_id, 6, 0);
    }
    private static Object[] getCallerList(int win_id) {
	return getFuncList(win_id, 7, 0);
    }
    private static Object[] getCalleeList(int win_id) {
	return getFuncList(win_id, 8, 0);
    }
}
