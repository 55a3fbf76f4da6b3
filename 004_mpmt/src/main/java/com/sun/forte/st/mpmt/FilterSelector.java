/*
 * Builds the content of a modeless Filter Data dialog with two tabs. The Simple tab lists
 * experiments as check boxes, and the filter rows for the first selected experiment sit beside
 * them; the Advanced tab holds a free-form filter expression. Every exchange with the worker goes
 * through the request helpers at the end: each sends a command name and its arguments under
 * IPC.lock, then reads a single reply. OK or Apply sends the enable flags and filter texts, or the
 * expression, then starts a thread that recomputes the window under AnVariable.worker_lock. The
 * dialog is created lazily by showDialog, so several handlers check the filter field for null
 * before toggling its Apply/OK and Default buttons.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to its own buttons and to Enter in its text fields (ActionListener), to list selection
 * changes, to AnCheckList check events (AnListener) and to keys typed in the advanced text area.
 */
public final class FilterSelector implements
    java.awt.event.ActionListener,
    ListSelectionListener,
    AnListener,
    KeyListener
{
    /**
     * Number of experiments in the list; it bounds data and, when that array is non-null,
     * selected.
     */
    private int size;
    /**
     * Window id sent as the first argument of every worker request; setID can redirect later
     * requests.
     */
    private int w_id;
    /**
     * Count of selected list rows, incremented by getSelIdx; valueChanged zeroes it first, and
     * setEnabled skips the selected-only codes when it is 0.
     */
    private int nselected;
    /**
     * Per-row list selection flags, rewritten by getSelIdx and sent to the worker by
     * updateFilters.
     */
    private boolean[] selected;
    /**
     * Number of filter rows now shown; it bounds dtext, dpercent and i18n_name.
     */
    private int num_filter;
    private String[] i18n_name;
    /**
     * Rewritten for every filter row in createFilterPanel, so it ends up holding whether the last
     * row's selection differed from "-1".
     */
    private boolean has_cpu;
    /**
     * One check box per experiment; the checked state is sent to setExpEnable as that experiment's
     * enable flag.
     */
    private JCheckBox[] data;
    private AnCheckList list;
    /**
     * Reused as a scratch panel while the tabs are built; afterwards it holds the outer panel of
     * the Advanced tab and serves as the parent for messages.
     */
    private JPanel panel;
    private final Frame frame;
    /**
     * The dialog hosting tab_pane, null until showDialog first runs.
     */
    private Provider filter;

    // Dialog aux buttons
    private static final String[] aux =
	{AnLocale.getString("Default", "FILTER_DATA_DEFAULT")};
    // Mnemonics for aux
    private static final char[] mnemonic =
	{AnLocale.getString('f', "MNEM_FILTER_DATA_DEFAULT")};

    private static final String help_id = "Data_FilterData";

    // Text will be used as a title
    private static final String title = AnLocale.getString("Filter Data");

    // Constant values for switch statements
    private static final int LWPS_SEL = 0;
    private static final int THREADS_SEL = 1;
    private static final int CPUS_SEL = 2;
    private static final int SAMPLES_SEL = 3;
    /**
     * Codes dispatched by the switches in setSelected, setEnabled and setDefault.
     */
    private static final int SELECT_ALL = 5;
    private static final int CLEAR_ALL = 6;
    private static final int REVERSE_SEL = 7;
    private static final int ENABLE_ALL = 8;
    private static final int DISABLE_ALL = 9;
    private static final int ENABLE_SEL = 10;
    private static final int DISABLE_SEL = 11;
    private static final int SAMPLE_ALL = 12;
    private static final int THREAD_ALL = 13;
    private static final int LWP_ALL = 14;
    private static final int CPU_ALL = 15;
    private static final int DEFAULT = 16;

    private JButton[] buttons;
    /**
     * dpercent and dtext are parallel arrays of length num_filter, replaced each time
     * createFilterPanel builds rows.
     */
    private JLabel[] dpercent;
    private TextAction[] dtext;
    /**
     * Panel of filter rows placed at the north of rightpanel; null when no filters are shown.
     */
    private JPanel dynpanel;
    private JPanel rightpanel;
    /**
     * Tab 0 is Simple and tab 1 is Advanced; actionPerformed and setDefault branch on the selected
     * index.
     */
    private JTabbedPane tab_pane;

    // Advanced filter panel
    private AnUtility.AnTextArea filter_textarea;
	private TextAction new_clause;

    private AnWindow m_window;

    /**
     * Construction already talks to the worker, because initComponents fetches the current filter
     * string.
     */
    public FilterSelector(AnWindow awindow, Frame frame)
    {

	// With size 0, getSelIdx returns -2 during initComponents, so no filter panel is built and the
	// null selected array is never indexed.
	size = nselected = 0;
	has_cpu = false;
	selected = null;
	m_window = awindow;
	// w_id must be set before initComponents, which sends it with getFilterStr.
	w_id = m_window.getID();
	this.frame = frame;
	initComponents();
    }

    private void setButtons(JButton[] buttons)
    {
	this.buttons = buttons;
    }

    public final void setID(int other_id)
    {
	w_id = other_id;
    }
    
    // Create filter selector panel
    private void initComponents()
    {
	// Create tabbed pane
	tab_pane = new JTabbedPane();
	tab_pane.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Filter Tabs"));
	tab_pane.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Filter Tabs"));

	// experiment list
	list = new AnCheckList(
	    AnLocale.getString("Double-click to select/clear the experiment"));
	// Selection changes rebuild the filter rows; the AnListener path toggles check boxes.
	list.addListSelectionListener(this);
	list.addAnListener(this);
	list.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("List of experiments to choose from"));
	// The following two lines associate a label containing
	// 'Experiments:' with this list
	String s = AnLocale.getString("Experiments:");
	JLabel lab = (JLabel) AnUtility.getTitle(s);
	lab.setDisplayedMnemonic(
	    AnLocale.getString('p', "MNEM_FILTER_DATA_EXPERIMENTS"));
	lab.setLabelFor(list);
	// Change string for accessibles
	lab.getAccessibleContext().setAccessibleName(s);
	lab.getAccessibleContext().setAccessibleDescription(s);

	panel = new JPanel(new BorderLayout());
	panel.setBorder(AnVariable.boxBorder);
	panel.setBackground(CollectUtility.text_color);
	panel.add(list, BorderLayout.CENTER);

	JPanel leftpanel = new JPanel(new BorderLayout(4, 4));
	leftpanel.add(lab, BorderLayout.NORTH);
	JScrollPane lpane = new JScrollPane(panel);
	leftpanel.add(lpane, BorderLayout.CENTER);
	// Limit the height of the experiment list
	Dimension dim = lpane.getPreferredSize();
	// Only the height is capped at 250; the width keeps the list's preferred value.
	dim.height = 250;
	lpane.setPreferredSize(dim);

	JPanel center = (JPanel) new JPanel();
	center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));

	panel = new JPanel(new GridLayout(1, 3, 4, 4));
	// actionPerformed matches the event command against these same localized labels, so a label
	// change here must be made there as well.
	panel.add(new AnUtility.ResponseAction(
	    AnLocale.getString("Select All", "FILTER_DATA_SELECT_ALL"),
	    null, AnLocale.getString('S', "MNEM_FILTER_DATA_SELECT_ALL"),
	    AnLocale.getString("select all experiments"), null, this));
	panel.add(new AnUtility.ResponseAction(
	    AnLocale.getString("Clear All", "FILTER_DATA_CLEAR_ALL"),
	    null, AnLocale.getString('r', "MNEM_FILTER_DATA_CLEAR_ALL"),
	    AnLocale.getString("clear all experiments"), null, this));
	panel.add(new AnUtility.ResponseAction(
	    AnLocale.getString("Reverse"),
	    null, AnLocale.getString('v', "MNEM_FILTER_DATA_REVERSE"),
	    AnLocale.getString("select unselected experiments "
		+ "and clear selected experiments"), null, this));
	center.add(panel);

	center.add(Box.createVerticalStrut(4));

	panel = new JPanel(new GridLayout(2, 2, 4, 4));
	panel.add(new AnUtility.ResponseAction(
	    AnLocale.getString("Enable All"), null,
	    AnLocale.getString('n', "MNEM_FILTER_DATA_ENABLE_ALL"),
	    AnLocale.getString(
		"enable data display for all experiments"), null, this));
	panel.add(new AnUtility.ResponseAction(
	    AnLocale.getString("Disable All"), null,
	    AnLocale.getString('D', "MNEM_FILTER_DATA_DISABLE_ALL"),
	    AnLocale.getString(
		"disable data display for all experiments"), null, this));
	panel.add(new AnUtility.ResponseAction(
	    AnLocale.getString("Enable Selected"), null,
	    AnLocale.getString('b', "MNEM_FILTER_DATA_ENABLE_SELECTED"),
	    AnLocale.getString(
		"enable data display for selected experiments"), null, this));
	panel.add(new AnUtility.ResponseAction(
	    AnLocale.getString("Disable Selected"), null,
	    AnLocale.getString('i', "MNEM_FILTER_DATA_DISABLE_SELECTED"),
	    AnLocale.getString(
		"disable data display for selected experiments"), null, this));
	center.add(panel);

	// Add center stuff to the left panel
	leftpanel.add(center, BorderLayout.SOUTH);

	// Right panel
	rightpanel = new JPanel(new BorderLayout());
	rightpanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

	// Contruct the filter panel
	int selidx = getSelIdx();
	// At construction the list is empty, so this is skipped and the right panel stays empty until
	// an experiment is selected.
	if (selidx != -2)
	    createFilterPanel(getFilters(w_id, selidx));

	JPanel simplePanel = new JPanel(new BorderLayout(4, 4));
	simplePanel.add(leftpanel, BorderLayout.CENTER);
	simplePanel.add(rightpanel, BorderLayout.EAST);
	tab_pane.addTab(AnLocale.getString("Simple"), 
	    new JScrollPane(simplePanel));

	// Advanced filter tab
	JPanel advancedPanel = new JPanel(new BorderLayout(4, 4));
	advancedPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

	// A null reply from the worker leaves the text area empty.
	String filter_str = getFilterStr(w_id);
	AnUtility.AnLabel lbl = (AnUtility.AnLabel) AnUtility.getTitle(
		AnLocale.getString("Specify filter: "));
	lbl.setBorder(new EmptyBorder(new Insets(1, 4, 1, 1)));
	lbl.setHorizontalTextPosition(SwingConstants.LEADING);

	filter_textarea = new AnUtility.AnTextArea(
		(filter_str == null ? "" : AnUtility.trimNewLine(filter_str)),
		true);
	filter_textarea.setLineWrap(true);
	filter_textarea.setWrapStyleWord(true);
	filter_textarea.setFont(CollectUtility.text_font);
	// Typing in the expression area enables Apply, OK and Default through keyTyped.
	filter_textarea.addKeyListener(this);
 
	JScrollPane sp =
		new JScrollPane(filter_textarea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	lbl.setLabelFor(sp);

	// Force the scroll pane to be large
	JPanel tmpPanel = new JPanel();
	// Filler with a preferred height of 80 that keeps the area above it from collapsing.
	tmpPanel.setPreferredSize(new Dimension(40, 80));
	
	// Insert into panel
	advancedPanel.add(lbl, BorderLayout.NORTH);
	advancedPanel.add(sp, BorderLayout.CENTER);
	advancedPanel.add(tmpPanel, BorderLayout.SOUTH);

	// Filter clause panel
	JPanel clausePanel = new JPanel(new BorderLayout(4, 4));
	clausePanel.setBorder(AnVariable.fieldBorder);
	lbl = (AnUtility.AnLabel) AnUtility.getTitle(
		AnLocale.getString("Filter clause: "));
	clausePanel.add(lbl, BorderLayout.WEST);
	// As a TextAction, pressing Enter in this field sends the "Apply" command to actionPerformed.
	new_clause = new TextAction();
	new_clause.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("New Filter Clause"));
	new_clause.setText("");
	clausePanel.add(new_clause, BorderLayout.CENTER);
	
	JPanel buttonpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	// The AND, OR and Set buttons edit the expression text only; nothing reaches the worker until
	// OK or Apply.
	AnUtility.ResponseAction button = new AnUtility.ResponseAction(
		AnLocale.getString("AND", "FILTER_AND_CLAUSE"),
		null, AnLocale.getString('D', "MNEM_AND_CLAUSE"), 
		AnLocale.getString("And filter clause"), null, this);
	buttonpanel.add(button);
	
	button = new AnUtility.ResponseAction(
		AnLocale.getString("OR", "FILTER_OR_CLAUSE"), 
		null, AnLocale.getString('O', "MNEM_OR_CLAUSE"), 
		AnLocale.getString("Or filter clause"), null, this);
	buttonpanel.add(button);
	
	button = new AnUtility.ResponseAction(
		AnLocale.getString("Set", "FILTER_SET_CLAUSE"), null, 
		AnLocale.getString('S', "MNEM_SET_CLAUSE"), 
		AnLocale.getString("Set filter clause"), null, this);
	buttonpanel.add(button);
	
	clausePanel.add(buttonpanel, BorderLayout.EAST);
	
	panel = new JPanel(new BorderLayout(4, 4));
	panel.add(clausePanel, BorderLayout.NORTH);
	panel.add(advancedPanel, BorderLayout.CENTER);

	// Added second, so it is tab index 1.
	tab_pane.addTab(AnLocale.getString("Advanced"), panel);
    }

    /**
     * Reset the filter fields to the filters currently in use
     */
    public void resetPanelDisplay()
    {
	// getSelIdx also refreshes the selected array and adds to nselected.
	int selidx = getSelIdx();
	if (selidx == -2)	// Not a valid experiment ID
	    return;

	// Reply layout matches createFilterPanel: index 3 holds the current selection strings and
	// index 4 holds the percentage texts.
	Object[] vec = getFilters(w_id, selidx);
	String[] old_sel = (String[])vec[3];
	String[] percent = (String[])vec[4];

	// Bounded by num_filter, the row count of the last built panel, not by the length of the
	// reply.
	for (int ii = 0; ii < num_filter; ii++) {
	    dtext[ii].setText(old_sel[ii]);
	    dpercent[ii].setText(percent[ii]);
	}

	// Update dialog buttons
	if (filter != null) {
	    filter.setButtonsEnabled(false);
	    filter.setDefault(false);
	}

    }

    /**
     * v holds filter indices, type keys, display names, current selections and percentage texts at
     * positions 0 to 4; null removes the rows.
     */
    public void createFilterPanel(Object[] v)
    {
	// Parallel to filterChar; a type key not found here leaves that row's button mnemonic as the
	// zero char.
	String[] filterType = {
	    "sample",
	    "thread",
	    "LWP",
	    "cpu",
	    "memobj"
	};

	char[] filterChar = {
	    AnLocale.getString('e', "MNEM_FILTER_DATA_SAMPLES_SELECT_ALL"),
	    AnLocale.getString('T', "MNEM_FILTER_DATA_THREADS_SELECT_ALL"),
	    AnLocale.getString('L', "MNEM_FILTER_DATA_LWPS_SELECT_ALL"),
	    AnLocale.getString('U', "MNEM_FILTER_DATA_CPUS_SELECT_ALL"),
	    AnLocale.getString('M', "MNEM_FILTER_DATA_MEMOBJS_SELECT_ALL"),
	    };

	// Erase old data if nothing is selected
	if (v == null) {
	    num_filter = 0;
	    if (dynpanel != null) {
		rightpanel.remove(dynpanel);
		dynpanel = null;
	    }
	    return;
	}

	// Clear filter panel
	if (dynpanel != null) {
	    // The old panel is hidden, and the new one added at the north of the BorderLayout takes
	    // its place.
	    dynpanel.setVisible(false);
	    dynpanel = null;
	    num_filter = 0;
	    Object old_text = null;
	    Object old_percent = null;
	    i18n_name = null;
	}

	int[] idx = (int[])v[0];
	String[] filter_type = (String[])v[1];
	i18n_name = (String[])v[2];
	String[] old_sel = (String[])v[3];
	String[] percent = (String[])v[4];
	num_filter = idx.length;

	char[] mn = new char[num_filter];
	JLabel[] lab = new JLabel[num_filter];
	dtext = new TextAction[num_filter];
	dpercent = new JLabel[num_filter];
	char[] acl = new char[num_filter];

	for (int ii = 0; ii < num_filter; ii++) {
	    // The label number is the 1-based index, and its first digit is the mnemonic: index 0
	    // gives "1. name:" with '1', and index 11 gives "12" with '1'.
	    String num = String.valueOf(idx[ii] + 1);
	    mn[ii] = num.toCharArray()[0];
	    lab[ii] = (AnUtility.AnLabel) AnUtility.getItem(num + ". "
							    + i18n_name[ii] + ":");
	    dpercent[ii] = (AnUtility.AnLabel) AnUtility.getHeader(percent[ii]);
	    String tooltip = AnLocale.getString("Selected") + i18n_name[ii];
	    dtext[ii] = new TextAction(); 
	    dtext[ii].getAccessibleContext().setAccessibleDescription(tooltip);
	    dtext[ii].setText(old_sel[ii]);
	}

	// Adjust all the text labels' size
	Dimension dim = new Dimension(lab[0].getPreferredSize());
	int maxwidth = dim.width;
	for (int ii = 0; ii < num_filter; ii++) {
	    int tw = lab[ii].getPreferredSize().width;
	    if (maxwidth < tw)
		maxwidth = tw;
	}
	dim.width = maxwidth;
	for (int ii = 0; ii < num_filter; ii++)
	    lab[ii].setPreferredSize(new Dimension(dim));

	// Pick the mnemonic matching the type of each filter
	for (int ii = 0; ii < num_filter; ii++) {
	    for (int xx = 0; xx < filterType.length; xx++) {
		if (filter_type[ii].equals(filterType[xx])) {
		    acl[ii] = filterChar[xx];
		    break;
		}
	    }
	}

	// Set action and text field
	AnUtility.ResponseAction[] acs = new AnUtility.ResponseAction[num_filter];
	for (int ii = 0; ii < num_filter; ii++) {
	    String dmsg = AnLocale.getString("Select All ") + i18n_name[ii];
	    // The button text "Select All " plus the name is what the last branch of actionPerformed
	    // matches to fill "all".
	    acs[ii] = new AnUtility.ResponseAction(dmsg, acl[ii], this);
	    // A selection of "-1" marks a filter that cannot be used: its field is emptied and
	    // disabled, and its button is disabled.
	    has_cpu = !old_sel[ii].equals("-1");
	    dtext[ii].setText(has_cpu ? old_sel[ii] : "");
	    dtext[ii].setEnabled(has_cpu);
	    acs[ii].setEnabled(has_cpu);
	}

	// Size all of the actions
	Dimension sdim = new Dimension(acs[0].getPreferredSize());
	int maxw = sdim.width;
	for (int ii = 0; ii < num_filter; ii++) {
	    int tw = acs[ii].getPreferredSize().width;
	    if (maxw < tw)
		maxw = tw;
	}
	sdim.width = maxw;
	for (int ii = 0; ii < num_filter; ii++)
	    acs[ii].setPreferredSize(new Dimension(sdim));

	// Finally, construct the panel
	dynpanel = new JPanel();
	dynpanel.setLayout(new BoxLayout(dynpanel, BoxLayout.Y_AXIS));
	// A separator precedes each row.
	for (int ii = 0; ii < num_filter; ii++) {
	    dynpanel.add(new JSeparator(SwingConstants.HORIZONTAL));
	    dynpanel.add(AddSelectItem(mn[ii], acs[ii], lab[ii], dtext[ii], 
		dpercent[ii]));
	}
	rightpanel.add(dynpanel, BorderLayout.NORTH);
	rightpanel.revalidate();
    }

    /// Show filter dialog
    public void showDialog()
    {
	// Created on first use; the dialog adopts tab_pane as its accessory.
	if (filter == null)
	    filter = new FilterDialog();
	filter.showDlg();
    }

    /**
     * Puts label, field and button in one flow row, with the percentage label under them; the
     * label's mnemonic focuses the field.
     */
    private static JPanel AddSelectItem(char mnemonic, AnUtility.ResponseAction ra, 
	JLabel lab, TextAction text, JLabel percent)
    {
	lab.setDisplayedMnemonic(mnemonic);
	lab.setLabelFor(text);
	JPanel p = new JPanel();
	p.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
	p.add(lab);
	p.add(text);
	p.add(ra);

	JPanel p2 = new JPanel(new BorderLayout());
	p2.add(p, BorderLayout.CENTER);
	p2.add(percent, BorderLayout.SOUTH);
	return p2;
    }

    // Fill experiment list & init selected
    public void setComponents(boolean getData)
    {
	// true skips the worker query and simply empties the list; a null reply empties it as well.
	Object[] vec = getData ? null : getExpSelection(w_id);
	if (vec == null) {
	    size = 0;
	    nselected = 0;
	    selected = null;
	    // set the list
	    if (getData)
		list.removeListSelectionListener(this);
	    list.setListData(data = new JCheckBox[0]);
	    if (getData)
		list.addListSelectionListener(this);
	    return;
	}

	// vec[0] holds the experiment names and vec[1] their enable flags, which become the check box
	// states.
	String[] names = (String[])vec[0];
	boolean[] includes = (boolean[])vec[1];

	size = names.length;
	data = new JCheckBox[size];
	for (int i = 0; i < size; i++) {
	    data[i] = new JCheckBox(names[i], includes[i]);
	    data[i].setMargin(AnVariable.buttonMargin);
	}

	// set the list
	list.setListData(data);
	// first index will be selected
	selected = new boolean[size];
	// Marks the first row selected in both the array and the list; this needs at least one name in
	// the reply.
	selected[0] = true;
	list.setSelectedIndex(0);

	setStatus();
	// Update dialog buttons
	if (filter != null) {
	    // Nothing has been edited yet, so Apply, OK and Default start disabled.
	    filter.setButtonsEnabled(false);
	    filter.setDefault(false);
	}
    }

    private void setStatus()
    {
    }

    // Records the selection state of the list and returns
    // the first selected index, 0 if nothing is selected,
    // or -2 if the list is empty
    public int getSelIdx()
    {
	// Side effects: rewrites selected[i] for each row and adds to nselected without resetting it.
	// With 4 rows and rows 2 and 3 selected, it returns 2 and nselected grows by 2; with none
	// selected, it returns 0.
	int idx = -1;
	for (int i = 0; i < size; i++)
	    if ((selected[i] = list.isSelectedIndex(i))) {
		nselected++;
		if (idx == -1)
		    idx = i;
	    }
	// Checked after the loop; for an empty list the loop does nothing and -2 is returned.
	if (size == 0)
	    return -2;
	else if (idx == -1) {
	    idx = 0;
	}
	return idx;
    }

    /** Determine which experiment is selected
     * @param e ListSelectionEvent
     * @post selidx will be determined and this filter panel will be shown.
     */
    public void valueChanged(ListSelectionEvent e)
    {
	// Waits for the selection to settle before rebuilding.
	if (e.getValueIsAdjusting())// The user is in the middle of a selection.
	    return;

	// A fresh array and a zero count, so getSelIdx counts this selection alone.
	selected = new boolean[size];
	nselected = 0;
	int selidx = getSelIdx();
	if (selidx == -2)
	    return;			// Not a valid experiment ID
	// Contruct the filter panel
	createFilterPanel(getFilters(w_id, selidx));

	boolean enabled = (nselected == 1);
	// Update dialog buttons
	if (filter != null) {
	    // A different experiment's filters are shown, so Apply and Default become available.
	    filter.setButtonsEnabled(true);
	    filter.setDefault(true);
	}

	setStatus();
    }

    /** Handles the selection of an experiment
     * @param e AnEvent
     */
    public void valueChanged(AnEvent e)
    {
	// Only events of type 8 are handled; the aux value is the number of rows to toggle.
	if (e.getType() != 8)
	    return;

	int n = (Integer) e.getAux();
	int[] sels;
	// A count of 1 toggles the row carried in the event; otherwise the first n currently selected
	// rows are toggled, e.g. three selected rows and n of 3 flip all three check boxes.
	if (n == 1)
	    sels = new int[] {e.getValue()};
	else
	    sels = list.getSelectedIndices();
	for (int i = 0; i < n; i++)
	    data[sels[i]].setSelected(!data[sels[i]].isSelected());

	// Update dialog buttons
	if (filter != null) {
	    filter.setButtonsEnabled(true);
	    filter.setDefault(true);
	}

	// Repaints so the toggled check icons show.
	list.repaint();    // set checked icons properly
    }

    // Respond to buttons, do something
    public void actionPerformed(ActionEvent e)
    {

	// Commands are compared as localized text, so they must match the labels used when the buttons
	// were created.
	String label = e.getActionCommand();
	if (label.equals(AnLocale.getString("OK")) ||
	    label.equals(AnLocale.getString("Apply"))) {
	    // The Simple tab applies its check boxes and fields; the Advanced tab sends the expression
	    // text instead.
	    if (tab_pane.getSelectedIndex() == 0)
	    compute();
	else
		compute_advanced(filter_textarea.getText());

	    // Applied settings now match the display, so Apply and OK turn off.
	    filter.setButtonsEnabled(false);
	    return;
     }
	if (label.equals(AnLocale.getString("Select All", "FILTER_DATA_SELECT_ALL")))
	    setSelected(SELECT_ALL);
	else if (label.equals(AnLocale.getString("Clear All", "FILTER_DATA_CLEAR_ALL")))
	    setSelected(CLEAR_ALL);
	else if (label.equals(AnLocale.getString("Reverse")))
	    setSelected(REVERSE_SEL);
	else if (label.equals(AnLocale.getString("Enable All")))
	    setEnabled(ENABLE_ALL, true);
	else if (label.equals(AnLocale.getString("Disable All")))
	    setEnabled(DISABLE_ALL, false);
	else if (label.equals(AnLocale.getString("Enable Selected")))
	    setEnabled(ENABLE_SEL, true);
	else if (label.equals(AnLocale.getString("Disable Selected")))
	    setEnabled(DISABLE_SEL, false);
	else if (label.equals(AnLocale.getString("Default", "FILTER_DATA_DEFAULT"))) {
	    // Restores the defaults and applies them at once through compute when the Simple tab is
	    // shown.
	    setDefault(DEFAULT);
	    // Update dialog buttons
	    filter.setButtonsEnabled(true);
	    filter.setDefault(false);
	    // Process advanced tab
	} else if (label.equals(AnLocale.getString("AND"))) {
	    String filter = filter_textarea.getText();
	    filter_textarea.setText(filter.equals("") ? new_clause.getText(): 
		filter + " && " + new_clause.getText());
	    // Update dialog buttons
	    this.filter.setButtonsEnabled(true);
	    this.filter.setDefault(true);
	} else if (label.equals(AnLocale.getString("OR"))) {
	    String filter = filter_textarea.getText();
	    filter_textarea.setText(filter.equals("") ? new_clause.getText():
		filter + " || " + new_clause.getText());
	    // Update dialog buttons
	    this.filter.setButtonsEnabled(true);
	    this.filter.setDefault(true);
	} else if (label.equals(AnLocale.getString("Set"))) {
	    filter_textarea.setText(new_clause.getText());
	    // Update dialog buttons
	    this.filter.setButtonsEnabled(true);
	    this.filter.setDefault(true);
	} else {
	// Falls through to the per-filter "Select All <name>" buttons; the first matching row gets
	// "all".
	boolean matched = false;
	    for (int ii = 0; ii < num_filter && !matched; ii++) {
		if (label.equals(AnLocale.getString("Select All ") + i18n_name[ii])) {
		matched = true;
		dtext[ii].setText("all");
	}
    }
    }
    }

    // Apply the simple filter settings and recompute
    private void compute()
    {
	// Sends the check box states and the filter field texts, then recomputes on a worker thread if
	// either call reports a change.
	boolean redraw = false;
	boolean[] dflag = new boolean[size];

	for (int i = 0; i < size; i++) {
	    dflag[i] = data[i].isSelected();
	}

	String[] sels = new String[num_filter];
	for (int ii = 0; ii < num_filter; ii++) {
	    sels[ii] = dtext[ii].getText();
	}

	// Two separate ifs, so updateFilters is still sent when setExpEnable already returned true.
	if (setExpEnable(w_id, dflag))	// set the experiment flags
	    redraw = true;
	if (updateFilters(w_id, selected, sels))
	    redraw = true;

	final boolean f_redraw = redraw;
	// Runs in the parent's thread group and holds worker_lock, so it does not overlap other worker
	// threads; f_redraw is a final copy for the inner class.
	Thread worker = new Thread(m_window.get_parent().tgroup, "Filter_thread") {
		public void run() {
		    synchronized (AnVariable.worker_lock) {
		    // if anything needs redrawing, do it now
		    if (f_redraw) {
			    // After a recompute, the timeline is reset because sample selection may have
			    // changed.
			    m_window.get_win(w_id).compute();

			// we need to reset timeline after we do any sample selecting
			m_window.resetTimeline();
				}

			// reset display to filters that were used in computation
		    resetPanelDisplay();
			}
		    }
	};
	worker.start();

	setStatus();
	// Shown right after the thread starts, without waiting for it to finish.
	AnUtility.showMessage(panel, m_window.getMsg(1), 0);
	return;
    }

    // Compute filter if specified filter clause is valid in the context of this 
	// experiment
    private void compute_advanced(String filters)
    {
	// Sent on the calling thread; a null reply means the expression was accepted, and any other
	// reply is error text.
	final String msg = setFilterStr(w_id, filters);
	Thread worker = new Thread(m_window.get_parent().tgroup, "Filter_thread") {
		public void run() {
		    synchronized (AnVariable.worker_lock) {
		// if anything needs redrawing, do it now
		if (msg != null) {
			// A rejected expression is reported with an "Error: " prefix and nothing is
			// recomputed.
			String msg_alert = 
				AnLocale.getString("Error: ") + msg;
		    AnUtility.showMessage(panel, msg_alert, 0); 
		} else {
			    m_window.get_win(w_id).compute();

			// we need to reset timeline after we do any sample selecting
			m_window.resetTimeline();
		}
	    }
		}
	};
	worker.start();
    }

    // Change the selection of the experiment list
    private void setSelected(int sels)
    {
	// Changes only the list selection; experiment enable flags live in the check boxes.
	switch (sels) {
	  case SELECT_ALL:		// Select All
	    // The interval runs from 0 through size - 1 inclusive.
	    list.setSelectionInterval(0, size - 1);
	    break;
	  case CLEAR_ALL:		// Clear All
	    list.clearSelection();
	    break;
	  case REVERSE_SEL:		// Reverse
	    // Flips each row separately with single-row intervals.
	    for (int i = 0; i < size; i++)
		if (list.isSelectedIndex(i))
		    list.removeSelectionInterval(i, i);
		else
		    list.addSelectionInterval(i, i);
	    break;
	  default:
	}
	list.repaint();
    }

    private void checkPattern(String pattern, int n)
    {
	// Asks the worker to check the pattern against the selected rows and shows its reply.
	AnUtility.showMessage(panel, checkPattern(w_id, selected, pattern, n), 0);
    }

    // Perform buttons - all Enabled / all Disabled
    private void setEnabled(int code, boolean pressed)
    {
	// Sets check boxes to pressed; redraw turns true only if at least one box changed, so the
	// buttons stay as they are when nothing changed. Example: boxes T,F,T with Enable All change
	// only row 1.
	boolean redraw = false;
	switch (code) {
	  case ENABLE_ALL:		// Enable All
	  case DISABLE_ALL:		// Disable All
	    for (int i = 0; i < size; i++) {
		if (data[i].isSelected() != pressed) {
		    data[i].setSelected(pressed);
		    redraw = true;
		}
	    }
	    break;
	  case ENABLE_SEL:		// Enable Selected
	  case DISABLE_SEL:		// Disable Selected
	    // The selected-only codes do nothing when nselected is 0.
	    if (nselected == 0)
		break;
	    for (int i = 0; i < size; i++) {
		if (list.isSelectedIndex(i) && (data[i].isSelected() != pressed)) {
		    data[i].setSelected(pressed);
		    redraw = true;
		}
	    }
	    break;
	  default:
	}
	if (redraw) {
	    // Update dialog buttons
	    filter.setButtonsEnabled(true);
	    filter.setDefault(true);
	    list.repaint();
	}
    }

    // patterns
    private static String getPattern(int top, int bottom)
    {
	// For example, (3, 7) gives "3-7" and (4, 4) gives "4".
	String s = Integer.toString(top);
	if (top != bottom)
	    s += "-" + bottom;
	return s;
    }

    // Restore the default filter settings
    private void setDefault(int mode)
    {
	// On the Advanced tab, Default only clears the expression.
	if (tab_pane.getSelectedIndex() == 1) {
	    filter_textarea.setText("");
	    return;
	}

	if (size == 0)
	    return;

	if (mode == DEFAULT) {	// Default
		// Every filter is set to "all" and applied immediately.
		for (int ii = 0; ii < num_filter; ii++) {
			dtext[ii].setText("all");
		}
	    compute();

	    nselected = 1;
	    // Resets the list to exactly the first row; e.g. rows 1 and 2 selected become just row 0.
	    if (list.getSelectedIndex() != 0 || list.getSelectedIndices().length != 1) {
		list.clearSelection();
		list.setSelectionInterval(0, 0);
		selected[0] = true;
		for (int i = 1; i < size; i++)
		    selected[i] = false;
	    }
	    // Runs after compute, so re-enabled experiments reach the worker only on a later OK or
	    // Apply.
	    setEnabled(ENABLE_ALL, true);
	}
    }

    /**
     * 0 shows Simple and 1 shows Advanced.
     */
    public void setSelectedTab(int index) {
	    tab_pane.setSelectedIndex(index);
    }

    /**
     * This method is invoked from name selector so that it can display the result of a name
     * selection in the filter dialog.
     *
     */
    public void setClause(String clause) {
	    // setText here fires the field's document listener, which enables Apply and OK; the call
	    // below turns them off again.
	    new_clause.setText(clause);
	    if (filter != null) {
		filter.setButtonsEnabled(false);
	    // Default is offered only while there is an expression to clear.
	    if (!filter_textarea.getText().equals("")) {
		    filter.setDefault(true);
	    } else {
		filter.setDefault(false);
	    }
	}
    }

    // KeyListener methods
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Any key typed in the expression area enables Apply, OK and Default.
     */
    public void keyTyped(KeyEvent e) {
	// Update dialog buttons
	filter.setButtonsEnabled(true);
	filter.setDefault(true);
    }

    // Get experiment selection data from the worker.
    private Object[] getExpSelection(int w_id)
    {
	// Holding IPC.lock from the first send to the reply keeps other threads' requests from
	// interleaving with this exchange.
	synchronized (IPC.lock) {
	    m_window.IPC().send("getExpSelection");
	    m_window.IPC().send(w_id);

	    // Reply is names and include flags, or null.
	    Object[] v = (Object[]) m_window.IPC().recvObject();

	    return v;
	}
    }

    // Get sample selection, filters, and their descriptions from the worker
    private Object[] getFilters(int w_id, int sel_idx)
    {
	// Sends the window id and the index of the experiment whose filters are wanted.
	synchronized (IPC.lock) {
	    m_window.IPC().send("getFilters");
	    m_window.IPC().send(w_id);
	    m_window.IPC().send(sel_idx);

	    Object[] v = (Object[]) m_window.IPC().recvObject();

	    return v;
	}
    }

    // Get selected result using selected boolean list and 
    // h_pattern pattern
    private String checkPattern(int w_id, boolean selected[], String pattern, 
	int descr)
    {
	// Sends the window id, the row flags, the pattern and descr, then reads one string.
	synchronized (IPC.lock) {
	    m_window.IPC().send("checkPattern");
	    m_window.IPC().send(w_id);
	    m_window.IPC().send(selected);
	    m_window.IPC().send(pattern);
	    m_window.IPC().send(descr);

	    String result = m_window.IPC().recvString();

	    return result;
	}
    }

    /**
     * The boolean reply is used by compute as a sign that a recompute is needed.
     */
    private boolean setExpEnable(int w_id, boolean[] flags)
    {
	synchronized (IPC.lock) {
	    m_window.IPC().send("setExpEnable");
	    m_window.IPC().send(w_id);
	    m_window.IPC().send(flags);

	    return m_window.IPC().recvBoolean();
	}
    }

    /**
     * Same reply meaning as setExpEnable, for the selected rows' filter texts.
     */
    private boolean updateFilters(int w_id, boolean[] selected,
	String[] sels)
    {
	synchronized (IPC.lock) {
	    m_window.IPC().send("updateFilters");
	    m_window.IPC().send(w_id);
	    m_window.IPC().send(selected);
	    m_window.IPC().send(sels);

	    return m_window.IPC().recvBoolean();
	}
    }

    /**
     * Reply is null when the expression is accepted; otherwise it is the error text.
     */
    private String setFilterStr(int w_id, String f_str)
    {
	synchronized (IPC.lock) {
	    m_window.IPC().send("setFilterStr");
	    m_window.IPC().send(w_id);
	    m_window.IPC().send(f_str);

	    return m_window.IPC().recvString();
	}
    }

    /**
     * May return null, which initComponents turns into an empty text area.
     */
    private String getFilterStr(int w_id)
    {
	synchronized (IPC.lock) {
	    m_window.IPC().send("getFilterStr");
	    m_window.IPC().send(w_id);

	    return m_window.IPC().recvString();
	}
    }

    //
    // Inner classes
    //

    // Modeless dialog holding the filter tabs
    public final class FilterDialog
	extends AnDialog
	implements Provider
    {
	/**
	 * Non-modal, with one aux button, Default; Apply, OK and Default start disabled until
	 * something is edited.
	 */
	public FilterDialog()
	{
	    super(m_window, frame, FilterSelector.title, false, FilterSelector.aux,
		FilterSelector.mnemonic, "Data_FilterData");
	    this.setAccessory(FilterSelector.this.tab_pane);
	    // Apply and OK buttons disabled
	    this.setButtonsEnabled(false);
	    // Default button disabled
	    this.setDefault(false);
	}

	/**
	 * Routes the dialog's OK, Apply and Default buttons to the outer actionPerformed.
	 */
	public void actionPerformed(ActionEvent ev)
	{
	    FilterSelector.this.actionPerformed(ev);
	}

	public void showDlg()
	{
	    this.setVisible(true);
	}

	public void setButtonsEnabled(boolean enabled)
	{
	    // Apply and OK are always switched together.
	    this.dialog.apply.setEnabled(enabled);
	    this.dialog.ok.setEnabled(enabled);
	}

	public void setDefault(boolean enabled) {
	    // aux_actions[0] is the Default button named in aux.
	    this.dialog.aux_actions[0].setEnabled(enabled);
	}
    }

    private final class TextAction
	extends JTextField
	implements FocusListener, DocumentListener
    {
	/**
	 * 12 columns wide; Enter sends the "Apply" command to the outer actionPerformed.
	 */
	public TextAction()
	{
	    super(12);
	    addActionListener(FilterSelector.this);
	    addFocusListener(this);
	    this.getDocument().addDocumentListener(this);
	    this.setActionCommand(AnLocale.getString("Apply"));

	}

	public void setText(String text)
	{
	    super.setText(text);
	}

	public void focusLost(FocusEvent e)
	{
	    if (e.isTemporary() || nselected == 0)
		return;
	}

	public void focusGained(FocusEvent e)
	{
	    return;
	}

	// Implementation of the DocumentListener interface
	public void insertUpdate(DocumentEvent e) {
	    // Fires on every edit, including programmatic setText, so callers that need the buttons
	    // off must disable them after setting text.
	    if (FilterSelector.this.filter != null) {
		FilterSelector.this.filter.setButtonsEnabled(true);
		FilterSelector.this.filter.setDefault(true);
	    }
	}

	public void removeUpdate(DocumentEvent e) {
	    if (FilterSelector.this.filter != null) {
		FilterSelector.this.filter.setButtonsEnabled(true);
		FilterSelector.this.filter.setDefault(true);
	    }
	}

	public void changedUpdate(DocumentEvent e) {
	    if (FilterSelector.this.filter != null) {
	    FilterSelector.this.filter.setButtonsEnabled(true);
	    FilterSelector.this.filter.setDefault(true);
	    }
	}

    }

    /**
     * This interface provides a way for FilterSelector to communicate 
     * with the parent dialog.
     */
    public interface Provider {
	/**
	 * Makes the dialog visible.
	 */
	void showDlg();
	/**
	 * Toggles the Default button.
	 */
	void setDefault(boolean enabled);
	/**
	 * Toggles Apply and OK together.
	 */
	void setButtonsEnabled(boolean enabled);
    }
}
