package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;

/**
 * Table of per-function metrics for one window and display type. Rows, names and totals are
 * fetched through native calls keyed by win_id and type.
 */
public class FuncListDisp extends AnDisplay {
    protected Presentation present;		// presentation options
    protected AnTable table;			// table for data
    protected int sel_func = 0;			// index of selected function
    protected int name_col = 0;			// name column
    protected String[] names;			// function names
    protected int[] src_type;			// source/disassembly type
    private boolean init_focus;
    protected Object[][] table_data = null;	// table data

    public FuncListDisp(int id, int t, boolean i, String s) {
	this(id, t, 0, i, s);
    }

    public FuncListDisp(int id, int t, int sub, boolean i, String s) {
	super(id, t, sub, i, s);
	init_focus = i;
    }

    /* set presentation values */
    public void setValue(Presentation p) {
	present = p;
	// listener for presentation settings
	present.addAnListener(new PresentHandler());
    }

    /* setup display */
    protected void initComponents() {
	setLayout(new BorderLayout());
	table = new AnTable(type, true, can_sort, false, true, true);
	table.addAnListener(new TableHandler());
	add(table, BorderLayout.CENTER);
    }

    public void clear() {
	table.removeAll();
	return;
    }

    /* return function or callee using selected object */
    protected int getFuncObj() {
	// sync with caller/callees
	window.computeFuncData();
	int sel_obj = AnDisplay.getSelObj(win_id, 1);
	// A selection that differs from the cached one clears computed, so the next doCompute
	// refetches the data.
	if (sel_func != sel_obj) {
	    computed = false;
	}
	return sel_obj;
    }

    public void doCompute(AnDisplay creq) {
	// check if this tab is active
	if (!selected) {
	    return;
	}
	int sel_obj = AnDisplay.getSelObj(win_id, type, subtype);
	boolean force = false;
	// Sortable displays track their own selected object, and any nonzero selection sets force.
	// Others follow the object selected in display type 1 through getFuncObj.
	if (can_sort) {
	    sel_func = sel_obj;
	    if (sel_obj != 0) {
		force = true;
	    }
	} else {
	    sel_func = getFuncObj();
	}

	if (!computed) {
	    // reset display before recomputing
	    reset();
	    // setup function data
	    int fobj = setFuncData(win_id, sel_func, type, subtype);

	    // The error message is checked first. If one exists, the table shows it instead of data
	    // and the warning message is ignored.
	    String msg = AnUtility.getMsg(win_id, 1); // MSG_ERROR
	    if (msg == null) {
		showWarning(AnUtility.getMsg(win_id, 2)); // MSG_WARN

		table.setViewport();

		// get data in double, long, int, addr or Object
		Object[] odata = getFuncList(win_id, type, subtype);
		// get function names
		names = getNames(win_id, type, subtype);
		// process data into an array of Object[]
		// Long represents either long or address
		table_data = processData(odata);
		// set source/disassembly type
		src_type = (int[])odata[odata.length - 1];

		// set labels
		Presentation.MetricLabel[] labels = present.getLabel(table_data,
		    getTotalMax(win_id, type, subtype), type, table);
		name_col = present.getNameCol();
		int sort_col = present.getSortCol(type);
		// A result of -1 from setFuncData means no row matched, so the first row is used.
		int sel_row = (fobj == -1) ? 0 : fobj;
		table.setData(labels, table_data, 
		    names, src_type, sel_row, name_col, sort_col);
		// The row is written back as the selection only when nothing was selected before or this
		// is display type 1.
		if (sel_func == 0 || type == 1) {
		    AnDisplay.setSelObj(win_id, sel_row, type, subtype);
		}
	    } else { // has error message, report it
		window.appendLog(AnLocale.getString("Error: ") + msg);
		table.showError(msg);
	    }
	} else if (!updated) {
	    Presentation.MetricLabel[] labels = present.getLabel(table_data,
		getTotalMax(win_id, type, subtype), type, table);
	    table.setLabel(labels);
	}

	// check if need to select
	int sel_row = AnDisplay.getSelIndex(win_id, sel_obj, type, subtype);
	// A result of -1 means the selected object has no row here, so the table keeps and shows its
	// current row.
	if (sel_row == -1) {
	    sel_row = table.getSelectedRow();
	    table.showSelectedRow();
	} else {
	    table.setSelectedRow(sel_row);
	}
	updateSummary(sel_row);
	// Focus is taken only on the first compute of a display built with i true.
	if (init_focus) {
	    init_focus = false;
	    table.requestFocus();
	}
	// finished
	computed = true;
	// Both flags are set even after an error, so the error table stays until an event clears
	// computed.
	updated = true;
	return;
    }

    public void updateSummary(int sel_row) {
	sel_func = can_sort ? sel_row : getFuncObj();
	// update summary
	window.updateSummary(sel_row, type, subtype);
    }

    // return selected row if found; otherwise, return -1
    public int find(String text, boolean case_sensitive) {
	// search forward then from top, otherwise search backward
	if (text == null && type != 4 && type != 5) {
	    // Null text gives no match, except for types 4 and 5, which pass null on to the table
	    // search.
	    return -1;
	}
	// The search wraps around: first the rows after the current one, then the rows before it.
	int sel_row = table.findAfter(text, case_sensitive);
	if (sel_row == -1) {
	    sel_row = table.findBefore(text, case_sensitive);
	}
	if (sel_row != -1) {
	    table.setSelectedRow(sel_row);
	    AnDisplay.setSelObj(win_id, sel_row, type, subtype);
	    updateSummary(sel_row);
	}
	return sel_row;
    }

    public void sort(int col) {
	table.sort(col);
    }

    protected Object[][] processData(Object[] odata) {
	// The last element of odata is the src_type int[], not a column. A 4-element odata gives 3
	// columns.
	int len = odata.length - 1;
	Object[][] result = new Object[len][];
	for (int i = 0; i < len; i++) {
	    // convert to Object since can be either double[], long[] or int[]
	    if (odata[i] instanceof double[]) {
		result[i] = AnDouble.toArray((double[])odata[i]);
	    } else if (odata[i] instanceof int[]) {
		result[i] = AnInteger.toArray((int[])odata[i]);
	    } else if (odata[i] instanceof long[]) {
		// Only the first value decides between address and long. An empty long[] is treated as
		// plain longs.
		if (((long[])odata[i]).length == 0 ||
		    !AnAddress.isAddress(((long[])odata[i])[0])) {
		    result[i] = AnLong.toArray((long[])odata[i]);
		} else {
		    result[i] = AnAddress.toArray((long[])odata[i]);
		}
	    } else {
		result[i] = (Object[])odata[i];
	    }
	}
	return result;
    }

    /*
     * A clause of the Filter Data dialog that keeps the events of the selected row's object.
     */
    public String createFilterClause() {
	int row = table.getSelectedRow();
	if (row < 0 || names == null || row >= names.length || row == 0)
	    return null;
	if (type == 1)
	    return "FUNC(\"" + names[row] + "\")";
	return null;
    }

    /*
     * Source and disassembly lists are refetched once the experiments they came from change.
     */
    public void updateGap() {
	computed = false;
	if (selected)
	    compute(null);
    }

    // Link to native code

    protected static int setFuncData(int id, int sel_obj, int type) {
	return setFuncData(id, sel_obj, type, 0);
    }

    protected static int setFuncData(int id, int sel_obj, int type, int subtype) {
	synchronized (IPC.lock) {
	    IPC.send("setFuncData");
	    IPC.send(id);
	    IPC.send(sel_obj);
	    IPC.send(type);
	    IPC.send(subtype);
	    return IPC.recvInt();
	}
    }

    protected static Object[] getFuncList(int id, int type) {
	return getFuncList(id, type, 0);
    }

    protected static Object[] getFuncList(int id, int type, int subtype) {
	synchronized (IPC.lock) {
	    IPC.send("getFuncList");
	    IPC.send(id);
	    IPC.send(type);
	    IPC.send(subtype);
	    return (Object[]) IPC.recvObject();
	}
    }

    protected static String[] getNames(int id, int type) {
	return getNames(id, type, 0);
    }

    protected static String[] getNames(int id, int type, int subtype) {
	synchronized (IPC.lock) {
	    IPC.send("getNames");
	    IPC.send(id);
	    IPC.send(type);
	    IPC.send(subtype);
	    return (String[]) IPC.recvObject();
	}
    }

    protected static Object[] getTotalMax(int id, int type) {
	return getTotalMax(id, type, 0);
    }

    protected static Object[] getTotalMax(int id, int type, int subtype) {
	synchronized (IPC.lock) {
	    IPC.send("getTotalMax");
	    IPC.send(id);
	    IPC.send(type);
	    IPC.send(subtype);
	    return (Object[]) IPC.recvObject();
	}
    }

    /**
     * Presentation events 1 to 5 clear computed or updated for the affected displays. Event 7
     * recomputes at once.
     */
    private class PresentHandler implements AnListener {
	public void valueChanged(AnEvent event) {
	    switch (event.getType()) {
	    case 1:
		computed = false;
		break;
	    case 2:
		updated = false;
		break;
	    case 3:
		if (can_sort) {
		    computed = false;
		}
		break;
	    case 4:
		if (type == 4) {
		    computed = false;
		}
		break;
	    case 5:
		if (type == 5) {
		    computed = false;
		}
		break;
	    case 7:
		compute(null);
		break;
	    case 10:
		// An event whose value equals this type started here and is ignored. A valid sort column
		// re-sorts in place; anything else forces a refetch.
		if (!can_sort || event.getValue() == type) {
		    return;
		}
		int sort_col = present.getSortCol(type);
		if (sort_col >= 0) {
		    sort(sort_col);
		} else {
		    computed = false;
		}
		break;
	    case 11:
		if (event.getValue() == type) {
		    return;
		}
		computed = false;
		break;
	    default:
		break;
	    }
	}
    }

    // process user actions on the table
    private class TableHandler implements AnListener {
	public void valueChanged(AnEvent event) {
	    switch (event.getType()) {
	    case 9:
		int sel_row = event.getValue();
		boolean updsum = true;
		// In non-sortable displays, only rows whose src_type magnitude is 1, 3 or 5 change the
		// selection. Negative values are compared by magnitude.
		if (!can_sort) {
		    // unselect source/disassembly lines
		    int src_type = FuncListDisp.this.src_type[sel_row];
		    // keep negs for source annotation
		    if (src_type < 0) {
			src_type = -src_type;
		    }
		    if (src_type != 1 &&
			src_type != 3 &&
			src_type != 5) {
			updsum = false;
		    }
		}
		if (updsum) {
		    AnDisplay.setSelObj(win_id, sel_row, type, subtype);
		    updateSummary(sel_row);
		}
		break;
	    case 10:
		present.updateSortList((Integer)event.getAux(), type);
		break;
	    case 13:
		int col = event.getValue();
		int ordering = ((Integer)event.getAux()).intValue();
		present.updateOrderList(col, ordering, type);
		break;
	    }
	}
    }
}
