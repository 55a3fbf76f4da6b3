package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Create and manage the metric list Swing components
 */
public final class AnMetricList extends JPanel implements AnListener,
    ActionListener,
    ListSelectionListener {
    /*
     * Fonts for the list items
     */
    private static final Font list_font =
	UIManager.getFont("List.font"); //NOI18N
    /**
     * The plain and bold variants let the renderer mark visible metrics in bold and hidden ones in
     * plain text while keeping the look-and-feel list font.
     */
    private static final Font plain_font = 
	list_font.deriveFont(Font.PLAIN);
    private static final Font bold_font =
	list_font.deriveFont(Font.BOLD);;

    private AnMetricData [] data = null;
    /**
     * Width of the header and height of the title, so every radio button lines up under the header
     * column.
     */
    private final Dimension check_size;

    // For handling events
    private transient ChangeEvent changeEvent;
    /**
     * Filled lazily by the classForName idiom in the listener methods, so add, remove and fire all
     * compare against the same Class object.
     */
    static Class changeListenerClass;

    /**
     * Constructs an AnMetricList
     *
     * @param header the string shown in the header button
     * @param mlt_title the string shown in the list title
     * @param tt the string passed to the check list
     * @param mn the mnemonic of the list title
     */
    public AnMetricList(String header, String mlt_title, String tt, char mn) {
	setLayout(new BorderLayout(4,4));
	final AnCheckList db = new AnCheckList(tt);
	list = db;
	add( new JScrollPane( list), BorderLayout.CENTER );
	list.setCellRenderer(new MetricListRenderer());
	list.addAnListener(this);
	list.addListSelectionListener(this);

	// Header
	JComponent jb = AnUtility.getHeader(header);
	// Label with mtna icon
	JLabel mlt = (JLabel) AnUtility.getTitle(mlt_title, AnUtility.mtna_icon);
	mlt.setDisplayedMnemonic(mn);

	// Set every accessible friends to the title
	mlt.getAccessibleContext().setAccessibleName(mlt_title);
	mlt.getAccessibleContext().setAccessibleDescription(mlt_title);
	mlt.setLabelFor(list);
	// Must run after the header and title exist; every AnMetricData built later copies this size,
	// so it stays fixed after construction.
	check_size = new Dimension(jb.getPreferredSize().width,
	    mlt.getPreferredSize().height);

	JPanel held = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	held.add(jb);
	held.add(mlt);
	add(held, BorderLayout.NORTH);

	/* Bottom button row, left empty */

	JPanel rb = new JPanel(new GridLayout(1, 0, 4, 0));
	add(rb, BorderLayout.SOUTH);
    }

    /**
     * Update the visibility of each metric in the List
     *
     * @param flags visibility flag for each metric
     */
    public void setVisible(boolean [] flags) {
	// flags must have at least as many entries as data, or indexing throws
	// ArrayIndexOutOfBoundsException.
	if (data == null) {
	    return;
	}
	int len = data.length;
	for (int ii = 0; ii < len; ii++) {
	    data[ii].visible = flags[ii];
	}
	list.repaint();
    }
    

    /**
     * Select the sort button of a metric
     * @param order The position of the metric in the list
     */
    public void setCheck(int order) {
	// The radio buttons share one ButtonGroup, so selecting this one deselects the previous sort
	// metric.
	data[order].getCheck().setSelected(true);
	list.repaint();
	list.ensureIndexIsVisible( order );
	return;
    }

    public AnMetric getMetric(int order) {
	return data[order].getMetric();
    }

    /**
     * Return the metric whose sort button is selected
     * @return The sort metric, or null if there is none
     */
    public AnMetric getSortMetric() {
	if (data == null) {
	    return null;
	} 
	// At most one button is selected because all share a ButtonGroup, so the first match is the
	// only one.
	int ndata = data.length;
	for (int ii = 0; ii < ndata; ii++) {
	    if (data[ii].getCheck().isSelected() == true) {
		return data[ii].getMetric();
	    }
	}
	return null;
    }

    /**
     * Update the data property to  metric property.
     *
     * @param data_list array of AnMetric
     */
    public void setListData(AnMetric [] data_list) {
	// A new ButtonGroup per call keeps old and new radio buttons from deselecting each other; an
	// empty array leaves data empty before setSelectedIndex(0).
	int len = data_list.length;
	data = new AnMetricData [len];

	ButtonGroup bg = new ButtonGroup();
	for (int ii = 0; ii < len; ii++) {
	    data[ii] = new AnMetricData(data_list[ii],bg);
	}
	list.setListData(data);
	list.setSelectedIndex(0);
    }

    /**
     * Empty the list
     */
    public void clear() {
	// The renderer is removed while the empty array is installed and then put back, so no stale
	// AnMetricData cell is rendered in between; data itself is left unchanged.
	list.setCellRenderer(null);
	list.setListData(new AnMetricList[0]);
	list.repaint();
	list.setCellRenderer(new MetricListRenderer());
    }

    /**
     * Move the name to the specified place in the list.
     * @param prev the from postion of the name which moves
     * @param post the to postion of the name which moves
     */
    public void moveOne(int prev, int post) {
	// prev and post must both lie in 0..length-1; the entries between them shift one place toward
	// prev. For example prev=1, post=3 turns A B C D into A C D B.
	int nsize = data.length;
	if (prev == post || nsize == 0) {
	    return;
	}
	int ii;
	AnMetricData tmp_metric = data[prev];
	if (prev < post) {
	    for (ii = prev; ii < post; ii++) {
		data[ii] = data[ii+1];
	    }
	} else {
	    for (ii = prev; ii > post; ii-- ) {
		data[ii] = data[ii-1];
	    }
	}
	data[post] = tmp_metric;
	int[] selected_p = new int[1];
	selected_p[0] = post;
	list.setListData(data);
	list.setSelectedIndices(selected_p);
	list.ensureIndexIsVisible(post);
    }


    /**
     * moves up the selected properties by one.
     * Consecutive selected properties will move together as a block. For
     * example, with the following selected (*) and unselected ( ) properties:
     * <PRE>
     * *
     *  *
     * *
     *  *
     * </PRE>
     * the properties after move would appear as follows:
     * <PRE>
     *  *
     * *
     *  *
     * *
     * </PRE>
     */
    private void moveUp () {
	// selected_p is ascending, so the top rows are handled first and firstok tracks a run of
	// selected rows already packed against the top, which cannot move.
	boolean any = false;

	int selected_p[] = list.getSelectedIndices();
	int nitems = selected_p.length;
	if (nitems == 0) {
	    /*
	     * Nothing selected
	     */
	    return;
	}
        
        // The first row can be moved "up" only if it is selected
	int firstok = 0;
	// For example, with rows 0, 1 and 3 selected, rows 0 and 1 stay (firstok becomes 2) and row 3
	// swaps with row 2, giving new selections 0, 1 and 2.
	for (int ii = 0; ii < nitems; ii++) {
	    int row = selected_p[ii];

	    // Does this row have to move up?
	    if (row == firstok) {
		// Leave as is
		// Next row can move up if it is selected
		firstok++;
		continue;
	    }
            
	    // Move data array contents of specified row
	    AnMetricData t_metric = data[row - 1];
	    data[row - 1] = data[row];
	    data[row] = t_metric;
	    selected_p[ii] -= 1;
       
	    // Something has moved
	    any = true;
	}
	// The data is pushed to the list before the selection is restored, because setListData clears
	// the selection.
	if (any) {
	    list.setListData(data);
	    fireStateChanged();
	    list.setSelectedIndices(selected_p);
	    list.ensureIndexIsVisible(selected_p[0]);
	}
    }
    
    /**
     * moves down the selected properties by one.
     * Consecutive selected properties will move together as a block. For
     * example, with the following selected (*) and unselected ( ) properties:
     * <PRE>
     * *
     *  *
     * *
     *  *
     * </PRE>
     * the properties after move would appear as follows:
     * <PRE>
     *  *
     * *
     *  *
     * *
     * </PRE>
     */
    private void moveDown () {
	// The mirror of moveUp: rows are walked from the bottom and lastok tracks a run of selected
	// rows packed against the end.
	boolean any = false;

	int selected_p[] = list.getSelectedIndices();
	int nitems = selected_p.length;
	if (nitems == 0) {
	    /*
	     * Nothing selected
	     */
	        return;
	}
        
        // The last row can be moved "down" only if it is selected
	int lastok = data.length - 1;
	// Here row is an index into selected_p and item is the list row, the reverse of the names in
	// moveUp.
	for (int row = nitems - 1; row >= 0; row--) {
	    int item = selected_p[row];

	    // Does this row have to move down?
	    if (item == lastok) {
		// Leave as is
		// Next row can move down if it is selected
		lastok--;
		continue;
	    }
        
	    // Move data array contents
	    AnMetricData t_metric = data[item+1];
	    data[item+1] = data[item];
	    data[item] = t_metric;
	    selected_p[row] += 1;
       
	    // Something has moved
	    any = true;
	}
	if (any) {
	    list.setListData(data);
	    fireStateChanged();
	    list.setSelectedIndices(selected_p);
	    // The last entry is the lowest moved row, so it is scrolled into view.
	    list.ensureIndexIsVisible(selected_p[nitems-1]);
	}
    }
    
    /**
     * Called from AnListener when an AnEvent occurs
     *
     * @param event the AnEvent that occurred
     */
    public void valueChanged( AnEvent event ) {
	// Only type 8 events act, and only on a visible metric; a hidden metric never becomes the sort
	// metric this way.
	if(event.getType() == 8 && 
		data[event.getValue()].isVisible()) {
	    data[event.getValue()].getCheck().setSelected(true);
	    list.repaint();
	    fireStateChanged();
	}
    }
    
    /**
     * Called by event handler for the Move Up and Move Down commands
     *
     * @param e the event that occurred
     */
    public final void actionPerformed( ActionEvent e ) {
	String cmd = e.getActionCommand();
	// Commands are compared with localized strings, so the action command has to be built from the
	// same AnLocale keys.
	if ( cmd.equals( AnLocale.getString("Move Up") ) ) {
	    // move selected items in "showing" up one
	    moveUp();
	} else if ( cmd.equals( AnLocale.getString("Move Down") ) ) {
	    // move selected items in "showing" down one
	    moveDown();
	} 
    }

    public void valueChanged(ListSelectionEvent e) {
	if (e.getValueIsAdjusting() == true) {
	    return;
	}
	int [] sels = list.getSelectedIndices();
	list.getSelectedIndex();
	if (sels.length == 1) {
	}
    }

    /**
     * Notify change of state to listeners
     */
    private void fireStateChanged() {
	// Guaranteed to return a non-null array
	Object[] lsnrs = listenerList.getListenerList();
	// listenerList stores pairs of class and listener, so the loop steps by two from the end and
	// notifies listeners in reverse order of registration.
	for (int ii = lsnrs.length - 2; ii >= 0; ii -= 2) {
	    if (lsnrs[ii] == (AnMetricList.changeListenerClass == null?
		    (AnMetricList.changeListenerClass =
		     AnMetricList.classForName(
			 "javax.swing.event.ChangeListener")):
		    AnMetricList.changeListenerClass)) {
		// One ChangeEvent is created lazily and reused, since its only content is the source.
		if (changeEvent == null) {
		    changeEvent = new ChangeEvent(this);
		}
		((ChangeListener) lsnrs[ii + 1]).stateChanged(changeEvent);
	    }
	}
    }

    /**
     * Add a listener to the list
     */
    public void addChangeListener(ChangeListener l) {
	listenerList.add(AnMetricList.changeListenerClass == null?
	    (AnMetricList.changeListenerClass =
	     AnMetricList.classForName(
		 "javax.swing.event.ChangeListener")):
		 AnMetricList.changeListenerClass,
	    l);
    }

    /**
     * Removes a listener from the list
     */
    public void removeChangeListener(ChangeListener l) {
	listenerList.remove(AnMetricList.changeListenerClass == null?
	    (AnMetricList.changeListenerClass =
	     AnMetricList.classForName(
		 "javax.swing.event.ChangeListener")):
		 AnMetricList.changeListenerClass,
	    l);
    }

    /**
     * Convenience method for alternative Class.forName() behavior
     */
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch(ClassNotFoundException ex) {
	    // A missing class is turned into an unchecked Error so callers need no try block.
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }

    /**
     * Renderer for list item panel
     */
    private static final class MetricListRenderer extends
	DefaultListCellRenderer {
	public final Component getListCellRendererComponent(JList list,
		Object value, int index, boolean isSelected, boolean cellHasFocus) {
	    AnMetricData data = (AnMetricData)value;
	    String nm = data.getName();

	    // Strip off the time suffix
	    String time = Presentation.time_str;
	    // The time suffix is removed before the prefix tests and before the text is shown.
	    if (nm.endsWith( time )) {
		nm = nm.substring(0, nm.length() - time.length());
	    }
	    setText(nm);
	    setFont(data.isVisible() ? AnMetricList.bold_font :
		    AnMetricList.plain_font);
	    setIcon(nm.startsWith(
		Presentation.excl_name) ? AnUtility.excl_icon : nm.startsWith(
		Presentation.incl_name) ? AnUtility.incl_icon :nm.startsWith(
		Presentation.attr_name) ? AnUtility.attr_icon :nm.startsWith(
		Presentation.data_name) ? AnUtility.data_icon :
				AnUtility.mtna_icon);

	    /** main panel */
	    JPanel item = new JPanel();
	    item.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
	    // One shared renderer label is placed in a new panel for each cell, beside the row's own
	    // radio button, so the panel is built again on every call.
	    item.setComponentOrientation(list.getComponentOrientation());
	    item.setEnabled( list.isEnabled() );
	    /** border */
	    Border border = null;
	    if (cellHasFocus == true) {
		border = AnVariable.listFocusBorder;
	    } else {
		border = noFocusBorder;
	    }
	    item.setBorder(border);
	    /** label */
	    JRadioButton check = data.getCheck();
	    item.add(check);
	    item.add(this);

	    // Set Color depending on selection
	    Color bg;
	    Color fg;
	    if( isSelected ) {
		bg = list.getSelectionBackground();
		fg = list.getSelectionForeground();
	    } else {
		bg = list.getBackground();
		fg = list.getForeground();
	    }
	    // The label, the panel and the radio button all get the same colours so the whole row
	    // shows as one block when selected.
	    setBackground(bg);
	    setForeground(fg);
	    item.setBackground(bg);
	    item.setForeground(fg);
	    check.setBackground(bg);
	    check.setForeground(fg);
	    return item;
	}
    }

    /**
     * Container for radio button and metric
     */
    public final class AnMetricData {

	final AnMetric metric;
	boolean visible;
	final JRadioButton check;

	/**
	 * Constructs a data object for the metric passed
	 */
	private AnMetricData(AnMetric mname, ButtonGroup bg) {
	    metric = mname;
	    // A metric counts as visible if any of its three visibility flags is set.
	    visible  = (mname.isVisible() || mname.isTVisible()
		       || mname.isPVisible());
	    check = new JRadioButton("", mname.isSorted());
	    // A copy is used so that no button shares the outer Dimension object.
	    check.setPreferredSize(new Dimension(check_size));
	    check.setHorizontalAlignment(SwingConstants.CENTER);
	    bg.add(check);
	}

	/**
	 * return the radio button
	 * @return A JRadioButton that represents current status
	 */
	public final JRadioButton getCheck(){
	    return check;
	}

	public final AnMetric getMetric() {
	    return metric;
	}
	public final String getName() {
	    return metric.getName();
	}

	public final boolean isVisible() {
	    return visible;
	}
    }

    private final AnCheckList list;
}
