/*
 * Shows a list display's metric rows in a JTable whose model reads a column-major data array
 * through a view-to-engine row map, order, so sorting only permutes order. setData installs rows,
 * labels and selection; setLabel rebuilds the columns and sizes them from each label's sample
 * value; the public mutators first move themselves onto the event thread. The quiet flag is raised
 * around each change the code makes itself, so the Swing listeners report only user actions as
 * events 9, 12, 13 and 14, and header clicks sort and report 10.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The table of a list display: one column per visible metric, each showing the metric's time,
 * value and percentage parts as its label asks. Rows keep the engine's numbering: events and
 * selections use it even when the table is sorted here.
 * <p>
 * Events to listeners: 9 row picked (value: row), 10 sort by column (value: column, aux: the
 * column as an Integer), 12 horizontal scroll (value: position), 13 column moved (value: from,
 * aux: to), 14 column resized (value: column, aux: width).
 */
public final class AnTable extends JPanel {
    /**
     * Background of hot rows, those whose source type is negative.
     */
    private static final Color HOT = new Color(255, 255, 180);
    /**
     * Width slots per column in widths: time, value, percent, then the whole column.
     */
    private static final int PARTS = 4;

    private final int type;
    private final boolean header, sortable, one_row, hscroll, highlight;
    private Presentation.MetricLabel[] labels = new Presentation.MetricLabel[0];
    /**
     * Column-major: data[c][r] is column c's value for engine row r.
     */
    private Object[][] data = new Object[0][];
    private String[] names = new String[0];
    private int[] src_type = new int[0];
    /**
     * order[v] is the engine row shown at view row v; it starts as the identity and only sort
     * permutes it.
     */
    private Integer[] order = new Integer[0];
    private int[][] widths = new int[0][PARTS];
    private int sort_col = -1, name_col = -1;
    /**
     * Set while this class changes the table itself, so the listeners below fire no events for
     * those changes.
     */
    private boolean quiet;
    private final EventListenerList listeners = new EventListenerList();
    private final FListTableModel model = new FListTableModel();
    private final JTable table = new JTable(model);
    private final JScrollPane scroll = new JScrollPane(table);
    private final JLabel error = new JLabel("", SwingConstants.CENTER);

    public AnTable(int type, boolean header, boolean sortable, boolean one_row,
		   boolean hscroll, boolean highlight) {
	super(new BorderLayout());
	this.type = type;
	this.header = header;
	this.sortable = sortable;
	this.one_row = one_row;
	this.hscroll = hscroll;
	this.highlight = highlight;
	// Columns keep their preferred widths instead of being squeezed into the viewport, which is
	// what lets the horizontal scroll bar and the width events work.
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	table.setShowGrid(false);
	table.setDefaultRenderer(Object.class, new Renderer());
	table.getTableHeader().setDefaultRenderer(new HeaderRenderer());
	scroll.setHorizontalScrollBarPolicy(hscroll ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		: JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	if (one_row)
	    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	error.setBorder(AnVariable.boxBorder);
	add(scroll, BorderLayout.CENTER);

	table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		int view = table.getSelectedRow();
		// Only a settled selection is reported, and as the engine row, not the view row.
		if (!quiet && !e.getValueIsAdjusting() && view >= 0)
		    fire(9, order[view].intValue(), null);
	    }
	});
	table.getTableHeader().addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		// The click is converted to the model column, so a moved column still sorts on its own
		// data.
		int col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
		if (col >= 0 && AnTable.this.sortable) {
		    sort(col);
		    fire(10, col, new Integer(col));
		}
	    }
	});
	table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
	    public void columnMoved(TableColumnModelEvent e) {
		if (!quiet && e.getFromIndex() != e.getToIndex())
		    fire(13, e.getFromIndex(), new Integer(e.getToIndex()));
	    }

	    public void columnMarginChanged(javax.swing.event.ChangeEvent e) {
		javax.swing.table.TableColumn c = table.getTableHeader() == null ? null
		    : table.getTableHeader().getResizingColumn();
		// The resizing column is non-null only while the user drags a column edge, so widths set
		// by setColumn are not reported.
		if (!quiet && c != null)
		    fire(14, c.getModelIndex(), new Integer(c.getWidth()));
	    }

	    public void columnAdded(TableColumnModelEvent e) {
	    }

	    public void columnRemoved(TableColumnModelEvent e) {
	    }

	    public void columnSelectionChanged(ListSelectionEvent e) {
	    }
	});
	scroll.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {
	    public void adjustmentValueChanged(AdjustmentEvent e) {
		if (!quiet)
		    fire(12, e.getValue(), null);
	    }
	});
	if (!header)
	    table.setTableHeader(null);
    }

    public void addAnListener(AnListener l) {
	listeners.add(AnListener.class, l);
    }

    private void fire(int what, int value, Object aux) {
	AnEvent e = new AnEvent(this, what, value, aux);
	Object[] l = listeners.getListenerList();
	// EventListenerList keeps class and listener in pairs, so listeners sit at odd indices;
	// walking backwards notifies the last added listener first.
	for (int i = l.length - 2; i >= 0; i -= 2)
	    ((AnListener) l[i + 1]).valueChanged(e);
    }

    /*
     * The displays compute on a worker thread; the table changes only on the event thread. Called
     * from another thread, the change is run there and waited for, so the caller reads back what
     * it set, in its order; a caller holding the engine lock does not wait, as the event thread
     * may need that lock.
     */
    private static boolean onEventThread(Runnable change) {
	// false means the caller is already on the event thread and makes the change itself; true
	// means the change was handed off and the caller must return.
	if (SwingUtilities.isEventDispatchThread())
	    return false;
	// invokeLater returns at once, so here the change happens later and a read right after may
	// still see the old state.
	if (Thread.holdsLock(IPC.lock)) {
	    SwingUtilities.invokeLater(change);
	    return true;
	}
	try {
	    SwingUtilities.invokeAndWait(change);
	} catch (InterruptedException e) {
	    // The interrupt flag is restored and true returned, so the caller still skips its own copy
	    // of the change.
	    Thread.currentThread().interrupt();
	} catch (java.lang.reflect.InvocationTargetException e) {
	    // A failure inside the change reaches the caller as an unchecked exception carrying the
	    // original cause.
	    throw new RuntimeException(e.getCause());
	}
	return true;
    }

    /* Contents */

    public void setData(final Presentation.MetricLabel[] labels, final Object[][] data, final String[] names,
			final int[] src_type, final int sel_row, final int name_col, final int sort_col) {
	if (onEventThread(new Runnable() { public void run() {
		setData(labels, data, names, src_type, sel_row, name_col, sort_col); } }))
	    return;
	this.data = data;
	this.names = names == null ? new String[0] : names;
	this.sort_col = sort_col;
	this.name_col = name_col;
	// The row count comes from the first data column, or from names when there is none; a first
	// column of 120 values gives 120 rows whatever names holds.
	int rows = data.length > 0 && data[0] != null ? data[0].length : this.names.length;
	// Without source types every row counts as 0, so none is hot.
	this.src_type = src_type == null ? new int[rows] : src_type;
	// Any earlier sort is dropped and rows return to engine order, while sort_col keeps the
	// caller's column for the header icon.
	order = new Integer[rows];
	for (int i = 0; i < order.length; i++)
	    order[i] = new Integer(i);
	// These calls run directly, since this code is already on the event thread.
	setLabel(labels);
	setSelectedRow(sel_row);
    }

    public void setLabel(final Presentation.MetricLabel[] labels) {
	if (onEventThread(new Runnable() { public void run() { setLabel(labels); } }))
	    return;
	this.labels = labels == null ? new Presentation.MetricLabel[0] : labels;
	// Rebuilding the columns and setting their widths stays quiet, so none of it is reported as a
	// user action.
	quiet = true;
	// A structure change recreates the columns, so any user column order and widths are lost;
	// computeWidths and setColumn then apply fresh widths.
	model.fireTableStructureChanged();
	computeWidths();
	setColumn(getRowHeight());
	quiet = false;
	// Also puts the table back if showError had replaced it.
	setViewport();
    }

    private void computeWidths() {
	FontMetrics fm = table.getFontMetrics(table.getFont());
	widths = new int[labels.length][PARTS];
	for (int c = 0; c < labels.length; c++) {
	    Presentation.MetricLabel l = labels[c];
	    // Each part is measured from the label's max_obj, padded with two spaces.
	    String[] sample = parts(l, l.max_obj);
	    for (int p = 0; p < 3; p++)
		widths[c][p] = sample[p] == null ? 0 : fm.stringWidth(sample[p] + "  ");
	    // The header needs room for the unit with a percent sign, and 32 pixels beyond each title
	    // line.
	    int head = fm.stringWidth((l.unit == null ? "" : l.unit) + " %") + 16;
	    for (int t = 0; t < l.title.length; t++)
		head = Math.max(head, fm.stringWidth(l.title[t]) + 32);
	    // Example: parts of 40, 30 and 20 pixels sum to 90, plus 8 gives 98; a header need of 60
	    // is smaller, so the column is 98 wide.
	    widths[c][3] = Math.max(head, widths[c][0] + widths[c][1] + widths[c][2] + 8);
	}
    }

    /*
     * The time, value and percent texts of a cell, null where the label hides that part.
     */
    private static String[] parts(Presentation.MetricLabel l, Object v) {
	String[] p = new String[3];
	// Plain strings, AnString values and other objects take the else branch and show only as the
	// value part.
	if (v instanceof AnObject && !(v instanceof AnString)) {
	    AnObject o = (AnObject) v;
	    // The time part is the long count multiplied by the label's clock, only for AnLong values;
	    // a clock below 0 hides it.
	    if (l.clock >= 0 && v instanceof AnLong)
		p[0] = new AnDouble(((AnLong) v).longValue() * l.clock).toString();
	    // A null unit hides the value part and a total below 0 hides the percent part.
	    if (l.unit != null)
		p[1] = o.toString();
	    if (l.total >= 0)
		p[2] = o.toPercent(l.total);
	} else {
	    p[1] = v == null ? "" : v.toString();
	}
	return p;
    }

    public void removeAll() {
	if (onEventThread(new Runnable() { public void run() { removeAll(); } }))
	    return;
	// Labels go too, so the model reports zero rows and zero columns.
	data = new Object[0][];
	names = new String[0];
	src_type = new int[0];
	order = new Integer[0];
	labels = new Presentation.MetricLabel[0];
	quiet = true;
	model.fireTableStructureChanged();
	quiet = false;
    }

    public void removeAllRows() {
	if (onEventThread(new Runnable() { public void run() { removeAllRows(); } }))
	    return;
	// Labels, data and src_type stay, so the columns remain and only the rows vanish.
	names = new String[0];
	order = new Integer[0];
	quiet = true;
	model.fireTableDataChanged();
	quiet = false;
    }

    public void showError(final String msg) {
	if (onEventThread(new Runnable() { public void run() { showError(msg); } }))
	    return;
	error.setText(msg);
	// The message replaces the scroll pane until setViewport swaps them back.
	remove(scroll);
	add(error, BorderLayout.CENTER);
	revalidate();
	repaint();
    }

    public void setViewport() {
	if (onEventThread(new Runnable() { public void run() { setViewport(); } }))
	    return;
	if (error.getParent() == this) {
	    remove(error);
	    add(scroll, BorderLayout.CENTER);
	    revalidate();
	}
	repaint();
    }

    public FListTableModel getTableModel() {
	return model;
    }

    /* Selection and search */

    private int viewRow(int row) {
	// Linear search, as the map is kept only from view to engine; -1 when the engine row is not
	// shown.
	for (int i = 0; i < order.length; i++)
	    if (order[i].intValue() == row)
		return i;
	return -1;
    }

    public int getSelectedRow() {
	int view = table.getSelectedRow();
	return view < 0 ? -1 : order[view].intValue();
    }

    public void setSelectedRow(final int row) {
	if (onEventThread(new Runnable() { public void run() { setSelectedRow(row); } }))
	    return;
	int view = viewRow(row);
	quiet = true;
	// An engine row not in the table clears the selection instead of failing.
	if (view < 0)
	    table.clearSelection();
	else
	    table.setRowSelectionInterval(view, view);
	quiet = false;
	showSelectedRow();
    }

    public void clearSelectedRow() {
	if (onEventThread(new Runnable() { public void run() { clearSelectedRow(); } }))
	    return;
	quiet = true;
	table.clearSelection();
	quiet = false;
    }

    public void clearSelection() {
	clearSelectedRow();
    }

    public void showSelectedRow() {
	int view = table.getSelectedRow();
	if (view >= 0)
	    table.scrollRectToVisible(table.getCellRect(view, 0, true));
    }

    /*
     * The next row from the selection in the direction given (down for Find Next, up for Find
     * Previous) whose name holds the text, ignoring case, or, with no text, the next hot row (a
     * source or disassembly line over the highlight threshold).
     */
    public int findAfter(String text, boolean forward) {
	int sel = table.getSelectedRow();
	if (forward) {
	    // With no selection sel is -1, so a forward search starts at the first view row.
	    for (int v = sel + 1; v < order.length; v++)
		if (matches(order[v].intValue(), text))
		    return order[v].intValue();
	} else {
	    // With no selection a backward search starts at the last view row.
	    for (int v = (sel < 0 ? order.length : sel) - 1; v >= 0; v--)
		if (matches(order[v].intValue(), text))
		    return order[v].intValue();
	}
	return -1;
    }

    /*
     * The search wrapped around: from the top (Find Next) or the bottom (Find Previous) up to the
     * selection.
     */
    public int findBefore(String text, boolean forward) {
	int sel = table.getSelectedRow();
	if (forward) {
	    // Forward wrap covers the view rows above the selection, or all rows when nothing is
	    // selected.
	    for (int v = 0; v < (sel < 0 ? order.length : sel); v++)
		if (matches(order[v].intValue(), text))
		    return order[v].intValue();
	} else {
	    // Backward wrap covers the rows below the selection; with sel -1 that is the whole table.
	    for (int v = order.length - 1; v > sel; v--)
		if (matches(order[v].intValue(), text))
		    return order[v].intValue();
	}
	return -1;
    }

    private boolean matches(int row, String text) {
	if (text == null)
	    return row < src_type.length && src_type[row] < 0;
	// The name comes from the name column when it holds Strings, else from names, else it is
	// empty.
	String name = name_col >= 0 && name_col < data.length && data[name_col] instanceof String[]
	    ? (String) data[name_col][row] : row < names.length ? names[row] : "";
	// Case is ignored: searching Init finds a row named do_init.
	return name.toLowerCase().indexOf(text.toLowerCase()) >= 0;
    }

    /* Sorting, columns and scrolling */

    /*
     * Names sort up, metrics down; the <Total> row stays first in the lists that have one (not the
     * function, callers and callees of Callers-Callees).
     */
    public void sort(final int col) {
	// A column out of range or an empty table leaves everything as it is.
	if (col < 0 || col >= data.length || order.length == 0)
	    return;
	if (onEventThread(new Runnable() { public void run() { sort(col); } }))
	    return;
	// The selection is kept as an engine row and put back at its new view position after sorting.
	int sel = getSelectedRow();
	sort_col = col;
	final boolean text = data[col] instanceof String[];
	// Types 6, 7 and 8 have no pinned row; in all others engine row 0 stays first.
	final boolean total = type != 6 && type != 7 && type != 8;
	Arrays.sort(order, new Comparator() {
	    public int compare(Object a, Object b) {
		int x = ((Integer) a).intValue(), y = ((Integer) b).intValue();
		// x - y puts row 0 ahead of the other row.
		if (total && (x == 0 || y == 0))
		    return x - y;
		Object ox = data[col][x], oy = data[col][y];
		// Text compares with String.compareTo, ascending and case-sensitive; other values compare
		// with the operands swapped, so they run descending.
		int c = text ? ox.toString().compareTo(oy.toString()) : ((Comparable) oy).compareTo(ox);
		// Ties fall back to engine order. Example with row 0 pinned: rows 0, 1, 2, 3 holding 23,
		// 5, 9, 9 become 0, 2, 3, 1.
		return c != 0 ? c : x - y;
	    }
	});
	quiet = true;
	// Data changed rather than structure, so column order and widths survive the sort.
	model.fireTableDataChanged();
	if (table.getTableHeader() != null)
	    table.getTableHeader().repaint();
	quiet = false;
	setSelectedRow(sel);
    }

    public void moveColumn(int from, int to) {
	// A move made through this method is not reported as event 13.
	quiet = true;
	table.moveColumn(from, to);
	quiet = false;
    }

    public void setColumnWidth(int col, int width) {
	if (col >= 0 && col < table.getColumnCount()) {
	    quiet = true;
	    // col is a model column, converted to its current view position.
	    table.getColumnModel().getColumn(table.convertColumnIndexToView(col)).setPreferredWidth(width);
	    quiet = false;
	}
    }

    /*
     * Per column: the widths of its time, value and percent parts and of the whole column. The
     * array is this table's own; setColumn applies changes made to it.
     */
    public int[][] getColWidth() {
	return widths;
    }

    public void setColumn(final int row_height) {
	if (onEventThread(new Runnable() { public void run() { setColumn(row_height); } }))
	    return;
	quiet = true;
	table.setRowHeight(Math.max(1, row_height));
	// widths is indexed by model column, like labels, so each entry is mapped to its view column;
	// a row height below 1 was raised to 1 above.
	for (int c = 0; c < widths.length && c < table.getColumnCount(); c++) {
	    TableColumn tc = table.getColumnModel().getColumn(table.convertColumnIndexToView(c));
	    tc.setPreferredWidth(widths[c][3]);
	}
	if (one_row) {
	    // The pane is sized to hold every row: rows 16 pixels high and one row give 20.
	    int h = table.getRowHeight() * Math.max(1, order.length) + 4;
	    scroll.setPreferredSize(new java.awt.Dimension(scroll.getPreferredSize().width, h));
	}
	quiet = false;
	revalidate();
    }

    public int getRowHeight() {
	return table.getRowHeight();
    }

    public int getScroll() {
	return scroll.getHorizontalScrollBar().getValue();
    }

    public void setScroll(final int value) {
	if (onEventThread(new Runnable() { public void run() { setScroll(value); } }))
	    return;
	quiet = true;
	// Quiet, so a position set here is not reported as event 12.
	scroll.getHorizontalScrollBar().setValue(value);
	quiet = false;
    }

    /*
     * The table has no header of its own; the master's header stands for its columns.
     */
    public void setHeader(AnTable master) {
	table.setTableHeader(null);
    }

    public int stringWidth(String s) {
	return s == null ? 0 : table.getFontMetrics(table.getFont()).stringWidth(s);
    }

    public void requestFocus() {
	table.requestFocus();
    }

    /**
     * One column a metric, named by the metric's full name; cells are the metric's values.
     */
    public final class FListTableModel extends AbstractTableModel {
	public int getRowCount() {
	    return order.length;
	}

	public int getColumnCount() {
	    return Math.min(labels.length, data.length);
	}

	/* Data-derived metrics are named without their prefix, as the memory-object graph finds them. */
	public String getColumnName(int col) {
	    // Names beginning with the data prefix are shown without it; others pass unchanged.
	    String name = labels[col].getText();
	    return name.startsWith(Presentation.data_name) ? name.substring(Presentation.data_name.length()) : name;
	}

	public Object getValueAt(int row, int col) {
	    // Maps the view row to its engine row; a null column or one shorter than that row yields
	    // null.
	    int r = order[row].intValue();
	    return data[col] == null || r >= data[col].length ? null : data[col][r];
	}
    }

    private final class Renderer extends DefaultTableCellRenderer {
	/**
	 * One panel and three labels serve every cell and are refilled on each call.
	 */
	private final JPanel cell = new JPanel(new GridLayout(1, 3, 4, 0));
	private final JLabel[] part = {new JLabel(), new JLabel(), new JLabel()};

	Renderer() {
	    for (int i = 0; i < 3; i++) {
		part[i].setHorizontalAlignment(SwingConstants.RIGHT);
		part[i].setFont(table.getFont());
	    }
	}

	public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
		boolean focus, int row, int col) {
	    int r = order[row].intValue(), mcol = t.convertColumnIndexToModel(col);
	    // Rows beyond src_type count as source type 0.
	    int st = r < src_type.length ? src_type[r] : 0;
	    // Hot rows get the highlight background when highlight is set or the table type is 4 or 5;
	    // selection colours win over both.
	    Color back = selected ? t.getSelectionBackground()
		: st < 0 && highlight || st < 0 && type == 4 || st < 0 && type == 5 ? HOT : t.getBackground();
	    // In types 4 and 5, rows of source type 0 are drawn grey.
	    Color fore = selected ? t.getSelectionForeground() : st == 0 && (type == 4 || type == 5)
		? Color.gray : t.getForeground();
	    // Strings, and columns without a label, use the plain one-label rendering.
	    if (value instanceof String || mcol >= labels.length) {
		super.getTableCellRendererComponent(t, value, selected, false, row, col);
		setBackground(back);
		setForeground(fore);
		return this;
	    }
	    String[] p = parts(labels[mcol], value);
	    cell.removeAll();
	    for (int i = 0; i < 3; i++) {
		if (p[i] != null) {
		    part[i].setText(p[i]);
		    part[i].setForeground(fore);
		    cell.add(part[i]);
		}
	    }
	    // One grid column per part shown, at least one, so hidden parts leave no gap.
	    cell.setLayout(new GridLayout(1, Math.max(1, cell.getComponentCount()), 4, 0));
	    cell.setBackground(back);
	    return cell;
	}
    }

    private final class HeaderRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
		boolean focus, int row, int col) {
	    int mcol = t.convertColumnIndexToModel(col);
	    Presentation.MetricLabel l = labels[mcol];
	    // Title lines stack in HTML, then the unit on its own line, followed by a percent sign
	    // when the label shows percentages.
	    StringBuffer b = new StringBuffer("<html><center>");
	    for (int i = 0; i < l.title.length; i++)
		b.append(i > 0 ? "<br>" : "").append(l.title[i]);
	    if (l.unit != null && l.unit.length() > 0)
		b.append("<br>").append(l.unit);
	    if (l.total >= 0)
		b.append(" %");
	    b.append("</center></html>");
	    // The sort column shows the label's sort_icon, others its icon; the tooltip holds the full
	    // metric name.
	    JLabel h = new JLabel(b.toString(), mcol == sort_col ? l.sort_icon : l.icon,
		    SwingConstants.CENTER);
	    h.setToolTipText(l.getText());
	    h.setBorder(BorderFactory.createEtchedBorder());
	    return h;
	}
    }
}
