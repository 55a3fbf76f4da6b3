/*
 * Builds and drives a filter dialog for the window identified by w_id: a Simple tab that lists
 * experiments as checkboxes beside one text field per filter, and an Advanced tab that holds a
 * free-form filter expression built from clauses. Every value is read from and written back to a
 * backend through the IPC request methods at the end, each of which sends a command name and its
 * arguments and then reads one reply. setComponents loads the experiments. A change of list
 * selection fetches the filters of the first selected experiment and rebuilds the right-hand
 * panel. Buttons and the Enter key route through actionPerformed, which applies the Simple or the
 * Advanced settings and starts a thread to announce the result. The dialog shell is a Provider
 * that showDialog creates on first use, and edits switch its OK/Apply and Default buttons on or
 * off.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dialog;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;

public final class FilterSelector implements
							   ActionListener,
							   ListSelectionListener,
							   AnListener, KeyListener {

    /**
     * Set to this in the constructor and returned by getDefault, so each listener registered
     * through getDefault() is this same object.
     */
    private FilterSelector instance = null;
    /**
     * size is the number of experiments loaded by setComponents. nselected counts the experiments
     * selected in the list; getSelIdx adds to it and does not reset it, so callers zero it first.
     */
    private int size = 0, nselected = 0;
    int  w_id;
    /**
     * Snapshot of which list rows are highlighted, one entry per experiment. This is separate from
     * the checkbox state in data, which records whether an experiment is enabled.
     */
    private boolean selected[] = null;
    private boolean has_cpu = false;
    private AnCheckList list;
    /**
     * One checkbox per experiment; the ticked state is the enabled flag that compute sends to the
     * backend.
     */
    private JCheckBox data[];
    /**
     * Reused as a scratch panel while building the tabs. After initComponents it holds the
     * Advanced tab panel, which compute and checkPattern pass to showMessage.
     */
    JPanel panel;
    private final Frame frame;
    /**
     * Dialog shell, created lazily by showDialog. Methods that call it without a null check rely
     * on showDialog having run first.
     */
    private Provider filter;
    private JButton buttons[];
    /**
     * Number of filter rows in the current right-hand panel; dtext, dpercent and i18n_name have
     * this many entries.
     */
    private int num_filter;
    private String i18n_name[];
    private TextAction dtext[];
    private JLabel dpercent[];
    private JPanel dynpanel, rightpanel;
    private JTabbedPane tab_pane;
    private AnUtility.AnTextArea filter_textarea;
    private TextAction new_clause;
    /**
     * Label and mnemonic of the extra Default button, shared by FilterDialog and FilterWindow. The
     * label is also the command that actionPerformed matches to run setDefault.
     */
    private static final String aux[] = {
	AnLocale.getString("Default", "FILTER_DATA_DEFAULT")
    };
    private static final char mnemonic[] = {
	AnLocale.getString('f', "MNEM_FILTER_DATA_DEFAULT")
    };
    private static final String help_id = "Data_FilterData";
    private static final String title = AnLocale.getString("Filter Data");

    // action keys
    private static final int LWPS_SEL	    = 0;
    /**
     * Option codes passed to setSelected, setEnabled and setDefault. No constant takes the value
     * 4.
     */
    private static final int THREADS_SEL    = 1;
    private static final int CPUS_SEL	    = 2;
    private static final int SAMPLES_SEL    = 3;
    private static final int SELECT_ALL	    = 5;
    private static final int CLEAR_ALL	    = 6;
    private static final int REVERSE_SEL    = 7;
    private static final int ENABLE_ALL	    = 8;
    private static final int DISABLE_ALL    = 9;
    private static final int ENABLE_SEL	    = 10;
    private static final int DISABLE_SEL    = 11;
    private static final int SAMPLE_ALL	    = 12;
    private static final int THREAD_ALL	    = 13;
    private static final int LWP_ALL	    = 14;
    private static final int CPU_ALL	    = 15;
    private static final int DEFAULT	    = 16;

    public FilterSelector(int w_id, Frame frame) {
	this.w_id = w_id;
	this.frame = frame;
	// instance must be set before initComponents, because the buttons built there register
	// getDefault() as their listener.
	instance = this;
	initComponents();
    }

    public FilterSelector getDefault() {
	return instance;
    }

    private void setButtons(JButton buttons[]) {
	this.buttons = buttons;
    }

    public final void setID(int w_id) {
	this.w_id = w_id;
    }

    /**
     * Builds both tabs once. The label of each ResponseAction doubles as the action command that
     * actionPerformed compares against, so changing a label string here means changing the
     * matching test there too.
     */
    private void initComponents() {
	AnUtility.ResponseAction b = null;

	tab_pane = new JTabbedPane();
	tab_pane.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Filter Tabs"));
	tab_pane.getAccessibleContext().setAccessibleName(AnLocale.getString("Filter Tabs"));
	list = new AnCheckList(AnLocale.getString("Double-click to select/clear the experiment"));
	// Two channels reach this object from the list: ordinary selection changes go to
	// valueChanged(ListSelectionEvent), and AnEvents such as double-clicks go to
	// valueChanged(AnEvent).
	list.addListSelectionListener(this);
	list.addAnListener(this);
	list.getAccessibleContext().setAccessibleDescription(AnLocale.getString("List of experiments to choose from"));

	// list label
	String s = AnLocale.getString("Experiments:");
	JLabel exp = (JLabel) AnUtility.getTitle(s);
	exp.setDisplayedMnemonic(AnLocale.getString('p', "MNEM_FILTER_DATA_EXPERIMENTS"));
	exp.setLabelFor(list);
	exp.getAccessibleContext().setAccessibleName(s);
	exp.getAccessibleContext().setAccessibleDescription(s);

	// list panel
	panel = new JPanel(new BorderLayout());
	panel.setBorder(AnVariable.boxBorder);
	panel.setBackground(CollectUtility.text_color);
	panel.add(list, BorderLayout.CENTER);

	JPanel pl = new JPanel(new BorderLayout(4, 4));
	pl.add(exp, BorderLayout.NORTH);
	JScrollPane sp = new JScrollPane(panel);
	pl.add(sp, BorderLayout.CENTER);
	Dimension d = sp.getPreferredSize();
	// Only the height is forced to 250 so that the scroll pane keeps its natural width.
	d.height = 250;
	sp.setPreferredSize(d);

	// list button panel
	JPanel list_button_panel = new JPanel();

	// BoxLayout axis 1 is Y_AXIS, which stacks the two rows of buttons vertically.
	list_button_panel.setLayout(new BoxLayout(list_button_panel, 1));
	panel = new JPanel(new GridLayout(1, 3, 4, 4));

	b = new AnUtility.ResponseAction(
	    AnLocale.getString("Select All", "FILTER_DATA_SELECT_ALL"),
	    null, 
	    AnLocale.getString('S', "MNEM_FILTER_DATA_SELECT_ALL"),
	    AnLocale.getString("select all experiments"),
	    null,
	    getDefault());

	panel.add(b);
	b = new AnUtility.ResponseAction(
	    AnLocale.getString("Clear All", "FILTER_DATA_CLEAR_ALL"),
	    null, 
	    AnLocale.getString('r', "MNEM_FILTER_DATA_CLEAR_ALL"),
	    AnLocale.getString("clear all experiments"),
	    null,
	    getDefault());

	panel.add(b);
	b = new AnUtility.ResponseAction(
	    AnLocale.getString("Reverse"), null,
	    AnLocale.getString('v', "MNEM_FILTER_DATA_REVERSE"),
	    AnLocale.getString(
		"select unselected experiments and clear selected experiments"), null,
	    getDefault());

	panel.add(b);
	list_button_panel.add(panel);
	list_button_panel.add(Box.createVerticalStrut(4));
	panel = new JPanel(new GridLayout(2, 2, 4, 4));
	b = new AnUtility.ResponseAction(AnLocale.getString("Enable All"),
	    null, 
	    AnLocale.getString('n', "MNEM_FILTER_DATA_ENABLE_ALL"),
	    AnLocale.getString("enable data display for all experiments"), null,
	    getDefault());

	panel.add(b);
	b = new AnUtility.ResponseAction(AnLocale.getString("Disable All"),
	    null, 
	    AnLocale.getString('D', "MNEM_FILTER_DATA_DISABLE_ALL"),
	    AnLocale.getString("disable data display for all experiments"), null,
	    getDefault());

	panel.add(b);
	b = new AnUtility.ResponseAction(AnLocale.getString("Enable Selected"),
	    null, 
	    AnLocale.getString('b', "MNEM_FILTER_DATA_ENABLE_SELECTED"),
	    AnLocale.getString("enable data display for selected experiments"),
	    null,
	    getDefault());

	panel.add(b);
	b = new AnUtility.ResponseAction(AnLocale.getString("Disable Selected"),
	    null, 
	    AnLocale.getString('i', "MNEM_FILTER_DATA_DISABLE_SELECTED"),
	    AnLocale.getString("disable data display for selected experiments"),
	    null,
	    getDefault());

	panel.add(b);
	list_button_panel.add(panel);
	pl.add(list_button_panel, BorderLayout.SOUTH);
	rightpanel = new JPanel(new BorderLayout());
	rightpanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

	// create filter frame
	int act_selected = getSelIdx();
	if (act_selected != -2)
	    createFilterPanel(getFilters(w_id, act_selected));
	panel = new JPanel(new BorderLayout(4, 4));
	panel.add(pl, BorderLayout.CENTER);
	panel.add(rightpanel, BorderLayout.EAST);
	tab_pane.addTab(AnLocale.getString("Simple"), new JScrollPane(panel));

	// construct the text panel
	JPanel cle = new JPanel(new BorderLayout(4, 4));
	cle.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	String str = getFilterStr(w_id);
	AnUtility.AnLabel tl = (AnUtility.AnLabel) AnUtility.getTitle(AnLocale.getString("Specify filter: "));
	tl.setBorder(new EmptyBorder(new Insets(1, 4, 1, 1)));
	tl.setHorizontalTextPosition(JLabel.LEADING);
	// Starts with the backend's current filter expression, trimmed by trimNewLine, or empty when
	// the backend returns null.
	filter_textarea = new AnUtility.AnTextArea(str == null ?
					"" : AnUtility.trimNewLine(str), true);
	filter_textarea.setLineWrap(true);
	filter_textarea.setWrapStyleWord(true);
	filter_textarea.setFont(CollectUtility.text_font);
	// Typing in the expression area enables OK/Apply and Default through keyTyped.
	filter_textarea.addKeyListener(this);
	JScrollPane tje = new JScrollPane(
			    filter_textarea,
			    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	tl.setLabelFor(tje);
	JPanel tfii2 = new JPanel();
	tfii2.setPreferredSize(new Dimension(40, 80));
	cle.add(tl, BorderLayout.NORTH);
	cle.add(tje, BorderLayout.CENTER);
	cle.add(tfii2, BorderLayout.SOUTH);

	// construct the clause panel
	JPanel hb = new JPanel(new BorderLayout(4, 4));
	hb.setBorder(AnVariable.fieldBorder);
	tl = (AnUtility.AnLabel) AnUtility.getTitle(AnLocale.getString("Filter clause: "));
	hb.add(tl, BorderLayout.WEST);
	// The single-clause field. Its text is appended or copied into filter_textarea by the AND, OR
	// and Set buttons in actionPerformed.
	new_clause = new TextAction(this);
	new_clause.getAccessibleContext().setAccessibleDescription(
					    AnLocale.getString("New Filter Clause"));
	new_clause.setText("");
	hb.add(new_clause, BorderLayout.CENTER);
	JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	p.add(new AnUtility.ResponseAction(AnLocale.getString("AND", "FILTER_AND_CLAUSE"),
				null, 
				AnLocale.getString('D', "MNEM_AND_CLAUSE"),
				AnLocale.getString("And filter clause"), null,
				getDefault()));
	p.add(new AnUtility.ResponseAction(AnLocale.getString("OR", "FILTER_OR_CLAUSE"),
				null, 
				AnLocale.getString('O', "MNEM_OR_CLAUSE"),
				AnLocale.getString("Or filter clause"), null,
				getDefault()));
	p.add(new AnUtility.ResponseAction(AnLocale.getString("Set", "FILTER_SET_CLAUSE"),
				null, 
				AnLocale.getString('S', "MNEM_SET_CLAUSE"),
				AnLocale.getString("Set filter clause"), null,
				getDefault()));
	hb.add(p, BorderLayout.EAST);

	panel = new JPanel(new BorderLayout(4, 4));
	panel.add(hb, BorderLayout.NORTH);
	panel.add(cle, BorderLayout.CENTER);
	tab_pane.addTab(AnLocale.getString("Advanced"), panel);
    }

    /**
     * Refreshes the filter field texts and percentages from the backend for the first selected
     * experiment, without rebuilding the panel. It indexes the returned arrays up to num_filter,
     * so it assumes the backend returns as many filters as the panel already shows. Afterwards
     * OK/Apply and Default are disabled, since the fields now match the stored state.
     */
    public void resetPanelDisplay() {
	int pos;

	if ((pos = getSelIdx()) != -2) {
	    Object filters[] = getFilters(w_id, pos);
	    String[] strVal = (String []) filters[3];
	    String[] strPct = (String []) filters[4];

	    for (int i = 0; i < num_filter; i++) {
		dtext[i].setText(strVal[i]);
		dpercent[i].setText(strPct[i]);
	    }
	    if (filter != null) {
		filter.setButtonsEnabled(false);
		filter.setDefault(false);
	    }
	}
    }

    // Create filter frame.
    public void createFilterPanel(Object filterData[]) {
	AnUtility.ResponseAction[] item = null; 
	JLabel[] label = null;
	int maxsize;
	// Filter keys that have a fixed mnemonic; mnem_val holds the mnemonic for the key at the same
	// position.
	String key_val[] = {
	    "sample",
	    "thread",
	    "LWP",
	    "cpu",
	    "memobj",
	};
	char mnem_val[] = {
	    AnLocale.getString('e', "MNEM_FILTER_DATA_SAMPLES_SELECT_ALL"),
	    AnLocale.getString('T', "MNEM_FILTER_DATA_THREADS_SELECT_ALL"),
	    AnLocale.getString('L', "MNEM_FILTER_DATA_LWPS_SELECT_ALL"),
	    AnLocale.getString('U', "MNEM_FILTER_DATA_CPUS_SELECT_ALL"),
	    AnLocale.getString('M', "MNEM_FILTER_DATA_MEMOBJS_SELECT_ALL")
	};

	if (filterData == null) {
	    num_filter = 0;

	    if (dynpanel != null) {
		rightpanel.remove(dynpanel);
		dynpanel = null;
	    }
	    return;
	}
	// The previous panel is hidden and dropped. Adding the new one at NORTH below makes
	// BorderLayout lay out only the new panel in that slot.
	if (dynpanel != null) {
	    dynpanel.setVisible(false);
	    dynpanel = null;
	    num_filter = 0;
	    item = null;
	    label = null;
	    i18n_name = null;
	}

	int i = 0;
	int indices[] = (int []) filterData[i++];
	String keys[] = (String []) filterData[i++];
	i18n_name = (String []) filterData[i++];
	String strVal[] = (String []) filterData[i++];
	String strPct[] = (String []) filterData[i++];

	num_filter = indices.length;
	char accel[] = new char[num_filter];
	label = new JLabel[num_filter];
	dtext = new TextAction[num_filter];
	dpercent = new JLabel[num_filter];
	char mnemonics[] = new char[num_filter];

	for (i = 0; i < num_filter; i++) {
	    // Rows are numbered from 1. The accelerator is the first digit of that number, so index 0
	    // gives '1' and index 11 gives "12", which yields '1' as well.
	    int elem = indices[i] + 1;
	    accel[i] = (String.valueOf(elem).toCharArray()) [0];
	    String s;
	    label[i] = (AnUtility.AnLabel) AnUtility.getItem(elem + ". " + i18n_name[i] + ":");
	    dpercent[i] = (AnUtility.AnLabel) AnUtility.getHeader(strPct[i]);
	    s = AnLocale.getString("Selected") + i18n_name[i];
	    dtext[i] = new TextAction(this);
	    dtext[i].getAccessibleContext().setAccessibleDescription(s);
	    dtext[i].setText(strVal[i]);
	}
	// Each label is widened to the widest label so that the text fields line up in one column. For
	// example, widths 60, 85 and 70 all become 85.
	Dimension d = new Dimension(label[0].getPreferredSize());

	for (i = 0, maxsize = d.width; i < num_filter; i++) {
	    int j = label[i].getPreferredSize().width;
	    if (maxsize < j)
		maxsize = j;
	}
	d.width = maxsize;

	for (i = 0; i < num_filter; i++) {
	    label[i].setPreferredSize(new Dimension(d));
	}

	// A key that matches none of key_val leaves that row's mnemonic as the char 0.
	for (i = 0; i < num_filter; i++) {
	    for (int k = 0; k < key_val.length; k++) {
		if (keys[i].equals(key_val[k])) {
		    mnemonics[i] = mnem_val[k];
		    break;
		}
	    }
	}
	item = new AnUtility.ResponseAction[num_filter];

	for (i = 0; i < num_filter; i++) {
	    String s = AnLocale.getString("Select All ") + i18n_name[i];
	    // The button label "Select All " plus the filter name is also its action command. The loop
	    // at the end of actionPerformed matches that command to set the row's field to "all".
	    item[i] = new AnUtility.ResponseAction(s, mnemonics[i], getDefault());
	    // a value of "-1" marks a filter that cannot be edited
	    has_cpu = !strVal[i].equals("-1");
	    dtext[i].setText(has_cpu ? strVal[i] : "");
	    dtext[i].setEnabled(has_cpu);
	    item[i].setEnabled(has_cpu);
	}
	// Button widths are equalized in the same way as the label widths above.
	d = new Dimension(item[0].getPreferredSize());

	for (i = 0, maxsize = d.width; i < num_filter; i++) {
	    int j = item[i].getPreferredSize().width;
	    if (maxsize < j)
		maxsize = j;
	}
	d.width = maxsize;

	for (i = 0; i < num_filter; i++)
	    item[i].setPreferredSize(new Dimension(d));

	dynpanel = new JPanel();
	dynpanel.setLayout(new BoxLayout(dynpanel, 1));

	for (i = 0; i < num_filter; i++) {
	    dynpanel.add(new JSeparator(JSeparator.HORIZONTAL));
	    dynpanel.add(AddSelectItem(accel[i], item[i], label[i], dtext[i],
				       dpercent[i]));
	}
	rightpanel.add(dynpanel, BorderLayout.NORTH);
	rightpanel.revalidate();
    }

    /**
     * Creates the dialog shell on first call: a FilterWindow when running inside NetBeans,
     * otherwise a FilterDialog. Later calls reuse the same shell.
     */
    public void showDialog() {
	if (filter == null) {
	    if (Analyzer.inNetBeans()){
		filter = new FilterWindow(this);
	    } else {
		filter = new FilterDialog(this);
	    }
	}
	filter.showDlg();
    }

    /**
     * Lays out one filter row: label, field and Select All button side by side, with the
     * percentage label beneath them. The label's mnemonic moves focus to the field.
     */
    private static JPanel AddSelectItem(char accelerator, AnUtility.ResponseAction item,
				JLabel label, TextAction text, JLabel dpercent) {
	label.setDisplayedMnemonic(accelerator);
	label.setLabelFor(text);
	JPanel panel = new JPanel();
	panel.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
	panel.add(label);
	panel.add(text);
	panel.add(item);
	JPanel panel1 = new JPanel(new BorderLayout());
	panel1.add(panel, BorderLayout.CENTER);
	panel1.add(dpercent, BorderLayout.SOUTH);
	return panel1;
    }

    /**
     * With init true it empties the list; otherwise it loads experiment names and enabled flags
     * from the backend. The listener is detached only on the init path, so that clearing the list
     * does not trigger valueChanged.
     */
    public void setComponents(boolean init) {
	Object expData[] = init ? null : getExpSelection(w_id);
	if (expData == null) {
	    size = 0;
	    nselected = size;
	    selected = null;

	    if (init)
		list.removeListSelectionListener(this);
	    data = new JCheckBox[0];
	    list.setListData(data);

	    if (init)
		list.addListSelectionListener(this);
	    return;
	}

	// Reply layout: element 0 is the experiment names and element 1 is their enabled flags, in the
	// same order.
	String names[] = (String []) expData[0];
	boolean enabled[] = (boolean []) expData[1];

	size = names.length;
	data = new JCheckBox[size];

	for (int i = 0; i < size; i++) {
	    data[i] = new JCheckBox(names[i], enabled[i]);
	    data[i].setMargin(AnVariable.buttonMargin);
	}
	list.setListData(data);
	// A non-null reply is assumed to list at least one experiment, since index 0 is written and
	// selected. setSelectedIndex(0) fires valueChanged, which builds the filter panel for the
	// first experiment.
	selected = new boolean[size];
	selected[0] = true;
	list.setSelectedIndex(0);
	setStatus();

	// The freshly loaded state has nothing to apply yet, so OK/Apply and Default start disabled.
	if (filter != null) {
	    filter.setButtonsEnabled(false);
	    filter.setDefault(false);
	}
    }

    private void setStatus() {
    }

    // Return the index of the first selected experiment (0 if none is
    // selected), or -2 if there are no experiments.
    public int getSelIdx() {
	// selected must already have at least size entries. Example: size 3 with rows 1 and 2
	// highlighted gives selected [false, true, true], adds 2 to nselected and returns 1.
	int first = -1;

	for (int i = 0; i < size; i++) {
	    selected[i] = list.isSelectedIndex(i);
	    if (selected[i]) {
		nselected++;
		if (first == -1)
		    first = i;
	    }
	}

	if (size == 0)
	    return -2;

	if (first == -1)
	    first = 0;
	return first;
    }

    /**
     * Ignores intermediate events while the user is still dragging a selection. On the final event
     * it resets the selection snapshot and counter, then rebuilds the filter panel for the first
     * selected experiment.
     */
    public void valueChanged(ListSelectionEvent evt) {
	int selidx;

	if (evt.getValueIsAdjusting())
	    return;
	selected = new boolean[size];
	nselected = 0;

	if ((selidx = getSelIdx()) == -2)
	    return;

	Object filterData[] = getFilters(w_id, selidx);
	createFilterPanel(filterData);
	boolean one = ((nselected == 1) ? true : false);

	if (filter != null) {
	    filter.setButtonsEnabled(true);
	    filter.setDefault(true);
	}
	setStatus();
    }

    // Toggle the enabled state of the clicked or selected experiments.
    public void valueChanged(AnEvent event) {
	int subtype = event.getType();

	if (subtype != 8)
	    return;

	int aux = ((Integer) event.getAux()).intValue();
	int index_arr[] = (aux == 1) ? new int[]{event.getValue()} :
				    list.getSelectedIndices();

	for (int cnt = 0; cnt < aux; cnt++) {
	    data[index_arr[cnt]].setSelected(!(data[index_arr[cnt]].isSelected()));
	}
	if (filter != null) {
	    filter.setButtonsEnabled(true);
	    filter.setDefault(true);
	}
	list.repaint();
    }

    /**
     * Dispatches on the action command text, compared against the same localized strings used as
     * button labels. The first match wins and returns. Commands not matched earlier fall through
     * to the per-filter Select All loop at the end.
     */
    public void actionPerformed(ActionEvent ae) {
	boolean state = false;
	String selectall = AnLocale.getString("Select All ");
	String cmd = ae.getActionCommand();

	// OK and Apply, including Enter in a filter field, apply whichever tab is showing: tab 0 is
	// Simple, any other tab is Advanced. Afterwards OK/Apply are disabled until the next edit.
	if (cmd.equals(AnLocale.getString("OK"))
	|| cmd.equals(AnLocale.getString("Apply"))) {
	    if (tab_pane.getSelectedIndex() == 0) {
		compute();
	    } else {
		compute_advanced(filter_textarea.getText());
	    }
	    filter.setButtonsEnabled(false);
	    return;
	}

	if (cmd.equals(AnLocale.getString("Select All", "FILTER_DATA_SELECT_ALL"))) {
	    setSelected(SELECT_ALL);
	    return;
	}

	if (cmd.equals(AnLocale.getString("Clear All", "FILTER_DATA_CLEAR_ALL"))) {
	    setSelected(CLEAR_ALL);
	    return;
	}

	if (cmd.equals(AnLocale.getString("Reverse"))) {
	    setSelected(REVERSE_SEL);
	    return;
	}

	if (cmd.equals(AnLocale.getString("Enable All"))) {
	    setEnabled(ENABLE_ALL, true);
	    return;
	}

	if (cmd.equals(AnLocale.getString("Disable All"))) {
	    setEnabled(DISABLE_ALL, false);
	    return;
	}

	if (cmd.equals(AnLocale.getString("Enable Selected"))) {
	    setEnabled(ENABLE_SEL, true);
	    return;
	}

	if (cmd.equals(AnLocale.getString("Disable Selected"))) {
	    setEnabled(DISABLE_SEL, false);
	    return;
	}

	if (cmd.equals(AnLocale.getString("Default", "FILTER_DATA_DEFAULT"))) {
	    setDefault(DEFAULT);

	    filter.setButtonsEnabled(true);
	    filter.setDefault(false);
	    return;
	}

	// Joins the clause onto the expression. For example, text "a" and clause "b" give "a && b",
	// while an empty text becomes just "b". OR works the same way with "||".
	if (cmd.equals(AnLocale.getString("AND"))) {
	    String str = filter_textarea.getText();
	    filter_textarea.setText(str.equals("") ? new_clause.getText() :
				    str + " && " + new_clause.getText());

	    filter.setButtonsEnabled(true);
	    filter.setDefault(true);
	    return;
	}

	if (cmd.equals(AnLocale.getString("OR"))) {
	    String str = filter_textarea.getText();
	    filter_textarea.setText(str.equals("") ? new_clause.getText() :
				    str + " || " + new_clause.getText());

	    filter.setButtonsEnabled(true);
	    filter.setDefault(true);
	    return;
	}

	if (cmd.equals(AnLocale.getString("Set"))) {
	    filter_textarea.setText(new_clause.getText());

	    filter.setButtonsEnabled(true);
	    filter.setDefault(true);
	    return;
	}

	// The experiment-level "Select All" command has no trailing space, so it was already handled
	// above and is not taken for a per-filter button here.
	for (int k = 0; (k < num_filter) && !state; k++) {
	    String s = selectall + i18n_name[k];
	    if (cmd.equals(s)) {
		state = true;
		dtext[k].setText("all");
	    }
	}
    }

    // Apply the settings of the Simple panel.
    private void compute() {
	boolean state = false;
	final boolean selected[] = new boolean[size];
	String strVal[] = new String[num_filter];

	for (int i = 0; i < size; i++)
	    selected[i] = data[i].isSelected();

	for (int j = 0; j < num_filter; j++)
	    strVal[j] = dtext[j].getText();

	// Update the experiment enable or disable state.
	boolean val = setExpEnable(w_id, selected);
	if (val)
	    state = true;

	// Update the filter strings.
	val = updateFilters(w_id, this.selected, strVal);
	if (val)
	    state = true;

	// Announce the change on a background thread.
	new FilterSelectorClosure(this, Analyzer.tgroup, "Filter_thread", state).start();

	setStatus();
	// Shows the backend's message number 1 for this window.
	AnUtility.showMessage(panel, AnUtility.getMsg(w_id, 1), 0);
    }

    // Compute using Advanced panel.
    private void compute_advanced(String s) {
	// The backend receives the raw expression text and returns a string, which is handed to the
	// announcing thread.
	String s1 = setFilterStr(w_id, s);
	// Announce a change to the filtering within the Analyzer process.
	new FilterSelectorClosure2(this, Analyzer.tgroup, "Filter_thread", s1).start();
    }

    // Select/Deselect all the experiment names.
    private void setSelected(int sel_option) {
	switch (sel_option) {
	    case SELECT_ALL:
		// With size 0 the interval is (0, -1).
		list.setSelectionInterval(0, size - 1);
		break;

	    case CLEAR_ALL:
		list.clearSelection();
		break;

	    case REVERSE_SEL:
		// Toggles each row on its own, so highlighted rows are cleared and the rest become
		// highlighted.
		for (int i = 0; i < size; i++)
		    if (list.isSelectedIndex(i)) {
			list.removeSelectionInterval(i, i);
		    } else {
			list.addSelectionInterval(i, i);
		    }
		break;
	}
	list.repaint();
	return;
    }

    // Check the syntax of the input string and show message in status
    // bar based on syntax checking.
    private void checkPattern(String str, int field) {
	String s = checkPattern(w_id, selected, str, field);
	AnUtility.showMessage(panel, s, 0);
    }

    // Enable or disable all experiment names.
    private void setEnabled(int which, boolean state) {
	boolean change = false;
	switch (which) {
	    case ENABLE_ALL:
	    case DISABLE_ALL:
		for (int i = 0; i < size; i++) {
		    if (data[i].isSelected() != state) {
			change = true;
			data[i].setSelected(state);
		    }
		}
		break;

	    case ENABLE_SEL:
	    case DISABLE_SEL:
		if (nselected == 0) {
		    return;
		}

		for (int i = 0; i < size; i++)
		    if (list.isSelectedIndex(i)) {
			if (data[i].isSelected() != state) {
			    change = true;
			    data[i].setSelected(state);
			}
		    }
		break;
	}
	if (change) {
	    filter.setButtonsEnabled(true);
	    filter.setDefault(true);
	    list.repaint();
	}
	return;
    }

    // Return string that represents entry i to j.
    private static String getPattern(int i, int j) {
	String k = Integer.toString(i);

	if (i != j)
	    k = k + "-" + j;
	return k;
    }

    // Modify components in window based on default button.
    private void setDefault(int which) {
	if (tab_pane.getSelectedIndex() == 1) {
	    filter_textarea.setText("");
	    return;
	}

	if (size == 0) {
	    return;
	}

	switch (which) {
	    case DEFAULT:
		for (int i = 0; i < num_filter; i++)
		    dtext[i].setText("all");

		compute();
		nselected = 1;

		// The selection is reset only when it is not already exactly row 0. Changing it fires
		// valueChanged, which rebuilds the filter panel.
		if ((list.getSelectedIndex() != 0) ||
		    (list.getSelectedIndices().length != 1)) {
		    list.clearSelection();
		    list.setSelectionInterval(0, 0);
		    selected[0] = true;

		    for (int index = 1; index < size; index++)
			selected[index] = false;
		}
		setEnabled(ENABLE_ALL, true);
		break;
	}
    }

    public void setSelectedTab(int selectedIndex) {
	tab_pane.setSelectedIndex(selectedIndex);
    }

    /**
     * Replacing the clause text leaves OK/Apply disabled. Default is enabled only if the
     * expression area holds text.
     */
    public void setClause(String text) {
	new_clause.setText(text);

	if (filter != null) {
	    filter.setButtonsEnabled(false);
	    if (!filter_textarea.getText().equals("")) {
		filter.setDefault(true);
	    } else {
		filter.setDefault(false);
	    }
	}
    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {
    }

    /**
     * Calls filter without a null check, so it relies on showDialog having created the shell; the
     * tabs are only shown inside it.
     */
    public void keyTyped(KeyEvent event) {
	filter.setButtonsEnabled(true);
	filter.setDefault(true);
    }

    // Inner classes
    private static final class TextAction extends JTextField
					implements FocusListener, DocumentListener {

	private final FilterSelector owner;

	public TextAction(FilterSelector fs) {
	    super(12);
	    this.owner = fs;
	    addActionListener(fs.getDefault());
	    addFocusListener(this);
	    getDocument().addDocumentListener(this);
	    setActionCommand(AnLocale.getString("Apply"));
	}

	public void setText(String str) {
	    super.setText(str);
	}

	public void focusLost(FocusEvent fe) {
	    if (!fe.isTemporary() && owner.nselected != 0) {
		return;
	    }
	}

	public void focusGained(FocusEvent fe) {
	}

	public void insertUpdate(DocumentEvent e) {
	    if (owner.filter != null) {
		owner.filter.setButtonsEnabled(true);
		owner.filter.setDefault(true);
	    }
	}

	public void removeUpdate(DocumentEvent e) {
	    if (owner.filter != null) {
		owner.filter.setButtonsEnabled(true);
		owner.filter.setDefault(true);
	    }
	}

	public void changedUpdate(DocumentEvent e) {
	    if (owner.filter != null) {

		owner.filter.setButtonsEnabled(true);
		owner.filter.setDefault(true);
	    }
	}
    }

    /**
     * Standalone shell built on AnDialog, carrying the tab pane as its accessory and aux as its
     * extra Default button. Its button events are forwarded to the owning FilterSelector.
     */
    public final static class FilterDialog extends AnDialog implements Provider {

	private final FilterSelector owner;

	public FilterDialog(FilterSelector fs) {
	    // The false argument is passed through to AnDialog unchanged, and the title, aux, mnemonic
	    // and help_id values are the shared statics.
	    super(fs.w_id, fs.frame, title, false, aux, mnemonic, help_id);
	    this.owner = fs;
	    setAccessory(fs.tab_pane);
	    setButtonsEnabled(false);
	    setDefault(false);
	}

	public void actionPerformed(ActionEvent ev) {
	    owner.getDefault().actionPerformed(ev);
	}

	public void showDlg() {
	    setVisible(true);
	}

	public void setButtonsEnabled(boolean which) {
	    dialog.apply.setEnabled(which);
	    dialog.ok.setEnabled(which);
	}

	public void setDefault(boolean which) {
	    dialog.aux_actions[0].setEnabled(which);
	}
    }

    /**
     * Shell used inside NetBeans: wraps the tab pane in a DialogDescriptor with four buttons, all
     * wired to the owning FilterSelector. OK and Close close the dialog.
     */
    public final static class FilterWindow extends JPanel implements Provider {

	private final JButton okButton, applyButton, defaultButton, closeButton;
	final Dialog dialog;
	private final FilterSelector owner;

	public FilterWindow(FilterSelector fs) {
	    this.owner = fs;
	    okButton = new JButton();
	    applyButton = new JButton();
	    defaultButton = new JButton();
	    closeButton = new JButton();
	    JButton[] buttons = new JButton[] {
		okButton,
		applyButton,
		defaultButton,
		closeButton
	    };
	    // Must run before initButtons, which reads the buttons back through owner.buttons at
	    // positions 0 to 3: OK, Apply, Default, Close.
	    fs.getDefault().setButtons(buttons);
	    this.setLayout(new BorderLayout());
	    JPanel fp = new JPanel(new BorderLayout(4, 4));
	    fp.setBorder(AnVariable.boxBorder);
	    fp.add(fs.tab_pane, BorderLayout.CENTER);
	    JPanel mp = new JPanel(new GridLayout(1, 1));
	    mp.setBorder(new BevelBorder(BevelBorder.LOWERED));
	    mp.add(fp);
	    add(mp, BorderLayout.CENTER);
	    DialogDescriptor dd = new DialogDescriptor(
		this,
		title,
		false,
		buttons,
		null,
		0,
		new HelpCtx(help_id),
		null);
	    // Only OK stays default-capable, so Enter in the dialog triggers OK.
	    applyButton.setDefaultCapable(false);
	    closeButton.setDefaultCapable(false);
	    defaultButton.setDefaultCapable(false);
	    okButton.addActionListener(fs.getDefault());
	    applyButton.addActionListener(fs.getDefault());
	    defaultButton.addActionListener(fs.getDefault());
	    closeButton.addActionListener(fs.getDefault());
	    Object[] closingOptions = {
		okButton,
		closeButton
	    };
	    dd.setClosingOptions(closingOptions);
	    dialog = DialogDisplayer.getDefault().createDialog(dd);
	    initButtons();
	    setButtonsEnabled(false);
	    setDefault(false);
	}

	private void initButtons() {
	    owner.buttons[0].setText(AnLocale.getString("OK"));
	    owner.buttons[0].setActionCommand(AnLocale.getString("OK"));
	    owner.buttons[0].getAccessibleContext().setAccessibleDescription(AnLocale.getString("OK"));
	    owner.buttons[1].setText(AnLocale.getString("Apply"));
	    owner.buttons[1].setActionCommand(AnLocale.getString("Apply"));
	    owner.buttons[1].setMnemonic(AnLocale.getString('A', "MNEM_DIALOG_APPLY"));
	    owner.buttons[1].getAccessibleContext().setAccessibleDescription(AnLocale.getString("Apply"));
	    owner.buttons[2].setText(aux[0]);
	    // The Default button's command is aux[0], which actionPerformed matches to run setDefault.
	    owner.buttons[2].setActionCommand(aux[0]);
	    owner.buttons[2].setMnemonic(mnemonic[0]);
	    owner.buttons[2].getAccessibleContext().setAccessibleDescription(aux[0]);
	    owner.buttons[3].setText(AnLocale.getString("Close", "DIALOG_CLOSE"));
	    owner.buttons[3].setMnemonic(AnLocale.getString('C', "MNEM_DIALOG_CLOSE"));
	    owner.buttons[3].getAccessibleContext().setAccessibleDescription(AnLocale.getString("Close", "DIALOG_CLOSE"));
	}

	public void showDlg() {
	    // Defers showing the dialog to the Swing event thread.
	    SwingUtilities.invokeLater(new FilterSelectorClosure3(this));
	}

	public void setButtonsEnabled(boolean which) {
	    applyButton.setEnabled(which);
	    okButton.setEnabled(which);
	}

	public void setDefault(boolean which) {
	    defaultButton.setEnabled(which);
	}
    }

    /**
     * Interface between the selector and its dialog shell. setButtonsEnabled switches OK and Apply
     * together; setDefault switches the Default button.
     */
    public interface Provider {

	public void showDlg();

	public void setButtonsEnabled(boolean which);

	public void setDefault(boolean which);
    }

    /**
     * Holds IPC.lock for the whole exchange so that requests from other threads cannot interleave
     * between the sends and the reply. The reply is cast to an Object array; setComponents treats
     * null as no experiments.
     */
    private static Object[] getExpSelection(int w_id) {
	Object obj = null;
	synchronized (IPC.lock) {
	    IPC.send("getExpSelection");
	    IPC.send(w_id);
	    obj = IPC.recvObject();
	}
	return (Object[]) obj;
    }

    /**
     * Same locked request/reply pattern. The reply layout is the five-element array read by
     * createFilterPanel, or null.
     */
    private Object[] getFilters(int w_id, int selidx) {
	Object obj = null;
	synchronized (IPC.lock) {
	    IPC.send("getFilters");
	    IPC.send(w_id);
	    IPC.send(selidx);
	    obj = IPC.recvObject();
	}
	return (Object[]) obj;
    }

    private static String checkPattern(int w_id, boolean array[], String str, int field) {
	String str1 = null;
	synchronized (IPC.lock) {
	    IPC.send("checkPattern");
	    IPC.send(w_id);
	    IPC.send(array);
	    IPC.send(str);
	    IPC.send(field);
	    str1 = IPC.recvString();
	}
	return str1;
    }

    /**
     * Sends the per-experiment enabled flags and returns the backend's boolean reply.
     */
    private static boolean setExpEnable(int w_id, boolean array[]) {
	boolean val = false;
	synchronized (IPC.lock) {
	    IPC.send("setExpEnable");
	    IPC.send(w_id);
	    IPC.send(array);
	    val = IPC.recvBoolean();
	}
	return val;
    }

    /**
     * Sends the selection snapshot and the filter texts in row order and returns the backend's
     * boolean reply.
     */
    private static boolean updateFilters(int w_id, boolean array1[], String array2[]) {
	boolean val = false;
	synchronized (IPC.lock) {
	    IPC.send("updateFilters");
	    IPC.send(w_id);
	    IPC.send(array1);
	    IPC.send(array2);
	    val = IPC.recvBoolean();
	}
	return val;
    }

    /**
     * Sends the Advanced expression and returns the backend's string reply.
     */
    private static String setFilterStr(int w_id, String str) {
	String str1 = null;
	synchronized (IPC.lock) {
	    IPC.send("setFilterStr");
	    IPC.send(w_id);
	    IPC.send(str);
	    str1 = IPC.recvString();
	}
	return str1;
    }

    /**
     * Returns the current expression for the window; initComponents treats null as empty.
     */
    private static String getFilterStr(int w_id) {
	String str = null;
	synchronized (IPC.lock) {
	    IPC.send("getFilterStr");
	    IPC.send(w_id);
	    str = IPC.recvString();
	}
	return str;
    }
}
