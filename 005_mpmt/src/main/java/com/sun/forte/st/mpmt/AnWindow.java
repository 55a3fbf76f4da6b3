/*
 * Builds and runs one analyzer window: a toolbar, File, View and Help menus, a find bar with a
 * progress area, and a split pane that holds the data tabs beside a Summary tab. Every instance
 * joins a static list of open windows, and the static methods fan work out over that list:
 * recomputing, adding or dropping experiments, resetting timelines, switching data mode. The drop,
 * mapfile, print, presentation, filter and load-object dialogs are static and are created only by
 * the window whose id is 0, so all windows share them. Toolbar buttons, menu items and find
 * buttons share MenuAction objects, which dispatch on the localized action name. Tab changes are
 * handled later on the event thread, which marks the new display selected, computes it and updates
 * the find controls.
 */
package com.sun.forte.st.mpmt;

import com.sun.forte.st.mpmt.leaklist.LeakListDisp;
import com.sun.forte.st.mpmt.timeline.TimelineDisp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class to manage one analyzer document window.
 */

public class AnWindow {

    /**
     * Fixed width in pixels of the panel that holds the progress bar and its label.
     */
    private static final int PROGRESS_WIDTH = 250;
    /**
     * Height in pixels forced onto the progress bar; its preferred width is kept.
     */
    private static final int PROGRESS_HEIGHT = 10;
    /**
     * Tab position for DataObjects: after Functions, Callers-Callees, Source, Lines, Disassembly
     * and PCs at 0 to 5, so 6 puts it right after PCs and before Timeline.
     */
    private static final int TIND_DATAOBJ = 6;

    // global variables
    private static Vector win_list = new Vector();   // list of open windows
    /**
     * One flag for all windows; the static setDataMode returns early when the requested mode
     * equals this value.
     */
    private static boolean data_mode = false;
    
    /**
     * Shared dialogs, assigned in initTab only when win_id is 0; close() moves their ID to another
     * window when their current window goes away.
     */
    private static DropSelector drop   = null;
    private static MapfileChooser mapfile = null;
    private static PrintChooser print  = null;
    private static Presentation present = null;
    private static FilterSelector filter = null;
    private static LoadObjectSelector load_object = null;

    // instance variables
    AnWindow window;
    /**
     * Passed to the native initWindow and disposeWindow, to every display and dialog, and matched
     * by get_win.
     */
    private int win_id;
    private JFrame frame;
    private Container content_pane;
    private JComponent top_menu;
    private JToolBar tool_bar;
    private JTabbedPane tab_pane;
    private JProgressBar progress_bar;
    private AnUtility.AnLabel progress_label;
    private SummaryDisp summary;
    /**
     * The display that was showing before the latest tab change; DisplayHandler hands it to the
     * new display's compute and stores the combo index into it before moving on.
     */
    private AnDisplay cur_display;
    private FuncListDisp func_list;
    private CallDisp call_list;
    private FuncListDisp src_list;
    private FuncListDisp line_list;
    private FuncListDisp dis_list;
    private FuncListDisp pc_list;
    /**
     * Built in every window, but sits in tab_pane only while data_mode is true.
     */
    private FuncListDisp dobj_list;
    private TimelineDisp timeline;
    private StatisticsDisp statistic;
    private ExperimentDisp experiment;
    private LeakListDisp leaklist;

    // actions
    private MenuAction open_exp, add_exp, drop_exp, creat_map, print_dsp;
    private MenuAction new_win, close_act, exit_act;
    private MenuAction sel_present, sel_filter, show_hide_obj;
    private MenuAction find_up, find_down;
    
    /**
     * Find field with two entries: index 0 is free text and 1 is High Metric Value; its selected
     * index is saved per display as the find type.
     */
    private AnComboBox combo;
    private JSplitPane split_pane;
    /**
     * Right side of the split pane; holds the Summary tab at index 0.
     */
    private JTabbedPane info_tab_pane;     // summary

    // functions
    private native static void initWindow(int id);
    private native static void disposeWindow(int id);

    // constructor for entry window
    public  AnWindow(JFrame frame, Container con, JComponent menu, int id) {
	// The window joins the list before its toolbar is built, so initToolBar sees a count that
	// includes it; the first window sees 1.
	win_list.add(this);
	window = this;
	this.frame = frame;
	content_pane = con;
	top_menu = menu;
	win_id = id;
	// The native side learns this id before any display or dialog is created with it.
	initWindow(id);
	initComponents();
	// Gives the first tab change a previous display to pass to compute and to receive the old find
	// type.
	cur_display = func_list;
    }

    // create the GUI components
    private void initComponents() {
	// Must run first: initMenu adds the same MenuAction objects created here, and initAuxArea
	// places tool_bar into its panel.
	initToolBar();
	if (top_menu != null) {
	    initMenu();
	}
	content_pane.add(initTab(), BorderLayout.CENTER);
	content_pane.add(initAuxArea(), BorderLayout.NORTH);
	// the help menu goes last
	if (top_menu != null) {
	    initHelp();
	}
    }

    // create the toolbar
    private void initToolBar() {
	tool_bar = new JToolBar();
	// Each action's name is its localized label, and MenuAction.actionPerformed matches on that
	// same string, so a label changed here must also change there.
	open_exp = new MenuAction(this, AnLocale.getString("Open Experiment..."),
		AnUtility.open_icon);
	open_exp.setToolButton(tool_bar);

	add_exp = new MenuAction(this, AnLocale.getString("Add Experiment..."),
		AnUtility.add_icon);
	add_exp.setToolButton(tool_bar);

	drop_exp = new MenuAction(this, AnLocale.getString("Drop Experiment..."),
		AnUtility.drop_icon);
	drop_exp.setToolButton(tool_bar);
	tool_bar.addSeparator(new Dimension(4, 0));

	creat_map = new MenuAction(this, AnLocale.getString("Create Mapfile..."),
		AnUtility.map_icon);
	creat_map.setToolButton(tool_bar);
	tool_bar.addSeparator(new Dimension(4, 0));

	print_dsp = new MenuAction(this, AnLocale.getString("Print..."),
		AnUtility.prnt_icon);
	print_dsp.setToolButton(tool_bar);
	tool_bar.addSeparator(new Dimension(4, 0));

	new_win = new MenuAction(this, AnLocale.getString("Create New Window"),
		AnUtility.new_icon);
	new_win.setToolButton(tool_bar);

	close_act = new MenuAction(this, AnLocale.getString("Close"),
		AnUtility.clse_icon);
	close_act.setToolButton(tool_bar);
	// Under NetBeans the only window cannot be closed; Create New Window enables Close again when
	// a second window appears, and close() disables it when one remains.
	if (Analyzer.inNetBeans() && win_list.size() == 1) {
	    close_act.setEnabled(false);
	}

	tool_bar.addSeparator();
	sel_present = new MenuAction(this, AnLocale.getString("Set Data Presentation..."),
		AnUtility.pres_icon);
	sel_present.setToolButton(tool_bar);

	sel_filter = new MenuAction(this, AnLocale.getString("Filter Data..."),
		AnUtility.filt_icon);
	sel_filter.setToolButton(tool_bar);

	show_hide_obj = new MenuAction(this, AnLocale.getString("Show/Hide Functions..."),
		AnUtility.epcl_icon);
	show_hide_obj.setToolButton(tool_bar);

    }

    // create auxilliary area
    private JPanel initAuxArea() {

	JPanel p1 = new JPanel(new GridLayout(1, 1, 0, 0));
	p1.add(tool_bar);

	// Find combo box
	combo = new AnComboBox();
	combo.add(0, AnLocale.getString("Text:"), "");
	combo.add(1, AnLocale.getString("High Metric Value"), "");

	combo.setEnabled(false);
	// Pressing Enter in the find field searches forward, like Find Next.
	combo.getEditor().addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    int id = ae.getID();
		    if (id == ActionEvent.ACTION_PERFORMED) {
			find(combo.getText(), true);
		    }
		}
	    });
	// Alt+D moves focus to the find field's editor.
	JLabel lb = (JLabel) AnUtility.getTitle(AnLocale.getString("Find"));
	lb.setDisplayedMnemonic('d');
        lb.setLabelFor(combo.getEditorText());
	JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	p2.add(lb);
	p2.add(combo);

	JPanel p3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
	p3.add(p2);

	// The find buttons are standalone icon buttons from getButton, not toolbar entries.
	find_up = new MenuAction(this, AnLocale.getString("Find Previous"),
		AnUtility.prev_icon);
	p3.add(find_up.getButton());

	find_down = new MenuAction(this, AnLocale.getString("Find Next"),
		AnUtility.next_icon);
	p3.add(find_down.getButton());

	// Makes the toolbar panel as tall as the find panel so both sit on one row.
	Dimension d1 = p1.getPreferredSize();
	d1.height = p3.getPreferredSize().height;
	p1.setPreferredSize(d1);

	JPanel p4 = new JPanel(new BorderLayout());
	p4.add(p1, BorderLayout.WEST);
	p4.add(p3, BorderLayout.EAST);

	// The toolbar and find row is widened to at least AnVariable.WIN_WIDTH; a wider preferred
	// width is kept.
	Dimension d3 = p4.getPreferredSize();
	if (d3.width < AnVariable.WIN_WIDTH) {
	    d3.width = AnVariable.WIN_WIDTH;
	}
	p4.setPreferredSize(d3);

	// Progress bar on top and label below, in a two-row grid with fixed width PROGRESS_WIDTH.
	JPanel pro_city = new JPanel(new GridLayout(2, 1));
	progress_bar = new JProgressBar();
	Dimension d2 = progress_bar.getPreferredSize();
	d2.height = PROGRESS_HEIGHT;
	progress_bar.setPreferredSize(d2);
	// The border stays hidden until setProgress receives a nonzero percent.
	progress_bar.setBorderPainted(false);
	pro_city.add(progress_bar);
	progress_label =  (AnUtility.AnLabel) AnUtility.getTitle("");
	pro_city.add(progress_label);
	Dimension pc = pro_city.getPreferredSize();
	pc.width = PROGRESS_WIDTH;
	pro_city.setPreferredSize(pc);

	JPanel combo_and_prog = new JPanel(new BorderLayout());
	combo_and_prog.add(p4, BorderLayout.WEST);
	combo_and_prog.add(pro_city, BorderLayout.EAST);
	return combo_and_prog;
    }

    // build the menu
    private void initMenu() {
	// Runs only when a top menu component exists; it reuses the toolbar actions, so disabling an
	// action grays both the button and the menu item.
	JMenu menu = null;
	top_menu.add(menu = new JMenu(AnLocale.getString("File")));
	menu.setMnemonic('F');
	// open
	JMenuItem use_item = menu.add(open_exp);
	use_item.setMnemonic('O');
	// append to current load object list
	use_item = menu.add(add_exp);
	use_item.setMnemonic('A');
	// drop
	use_item = menu.add(drop_exp);
	use_item.setMnemonic('D');
	menu.addSeparator();
	// mapfile
	use_item = menu.add(creat_map);
	use_item.setMnemonic('M');
	menu.addSeparator();
	// print
	use_item = menu.add(print_dsp);
	use_item.setMnemonic('P');
	menu.addSeparator();
	// window
	use_item = menu.add(new_win);
	use_item.setMnemonic('N');

	// Close and Exit appear in the menu only outside NetBeans; under NetBeans exit_act stays null
	// and Close remains only on the toolbar.
	if (!Analyzer.inNetBeans()) {
	    // close
	    use_item = menu.add(close_act);
	    use_item.setMnemonic('C');
	    // exit
	    exit_act = new MenuAction(this, AnLocale.getString("Exit"),
		    AnUtility.spac_icon);
	    use_item = menu.add(exit_act);
	    use_item.setMnemonic('x');
	}

	top_menu.add(menu = new JMenu(AnLocale.getString("View")));
	menu.setMnemonic('V');
	// set presentation
	use_item = menu.add(sel_present);
	use_item.setMnemonic('P');
	// set filter
	use_item = menu.add(sel_filter);
	use_item.setMnemonic('F');
	// set load object list
	use_item = menu.add(show_hide_obj);
	use_item.setMnemonic('S');
    }

    // build the help menu
    private void initHelp() {
	JMenu menu = null;
	top_menu.add(menu = new JMenu(AnLocale.getString("Help")));
	menu.setMnemonic('H');
	// Help topics are added only when a help broker exists; the About item below is added in
	// either case.
	if (Analyzer.help_broker != null) {
	    Analyzer.help_broker.enableHelpKey(content_pane,
		    AnLocale.getString("Performance Analyzer"), null);

	    // update the help menu
	    JMenuItem menu_item = menu.add(new JMenuItem(
		    AnLocale.getString("Performance Analyzer")));
	    // Each item is tagged with a help ID and sends its action to the shared listener
	    // Analyzer.help_dhfs.
	    javax.help.CSH.setHelpIDString(menu_item, "Welcome_Analyzer");
	    menu_item.addActionListener(Analyzer.help_dhfs);
	    menu_item.setMnemonic('P');

	    menu_item = menu.add(new JMenuItem(AnLocale.getString("New Features")));
	    javax.help.CSH.setHelpIDString(menu_item, "Welcome_WhatsNew");
	    menu_item.addActionListener(Analyzer.help_dhfs);
	    menu_item.setMnemonic('N');

	    menu_item = menu.add(new JMenuItem(AnLocale.getString("Quick Reference")));
	    javax.help.CSH.setHelpIDString(menu_item, "Navigate_QuickRef");
	    menu_item.addActionListener(Analyzer.help_dhfs);
	    menu_item.setMnemonic('Q');

	    menu_item = menu.add(new JMenuItem(AnLocale.getString("Keyboard Shortcuts")));
	    javax.help.CSH.setHelpIDString(menu_item, "Navigate_Keyboard");
	    menu_item.addActionListener(Analyzer.help_dhfs);
	    menu_item.setMnemonic('K');

	    menu_item = menu.add(new JMenuItem(AnLocale.getString("Help Shortcuts")));
	    javax.help.CSH.setHelpIDString(menu_item, "Navigate_KbdNavHelp");
	    menu_item.addActionListener(Analyzer.help_dhfs);
	    menu_item.setMnemonic('S');

	    menu_item = menu.add(new JMenuItem(AnLocale.getString("Troubleshooting")));
	    javax.help.CSH.setHelpIDString(menu_item, "Trouble_Trouble");
	    menu_item.addActionListener(Analyzer.help_dhfs);
	    menu_item.setMnemonic('r');

	    menu_item = menu.add(new JMenuItem(AnLocale.getString("Tutorial")));
	    javax.help.CSH.setHelpIDString(menu_item, "Tutorial_Intro");
	    menu_item.addActionListener(Analyzer.help_dhfs);
	    menu_item.setMnemonic('T');
	}
	// Uses the constructor without an icon; the action name routes the click to showVersion.
	JMenuItem use_item = menu.add(new MenuAction(this,
		    AnLocale.getString("About Performance Analyzer")));
	use_item.setMnemonic('A');
    }

   // create the tab pane
    private JSplitPane initTab() {
	tab_pane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	info_tab_pane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	// Only window 0 creates the shared dialogs; later windows reuse the static instances.
	if (win_id == 0) {
	    drop = new DropSelector(win_id, frame);
	    mapfile = new MapfileChooser(win_id, frame);
	    print = new PrintChooser(win_id, frame);
	    present = new Presentation(win_id, frame);
	    filter = new FilterSelector(win_id, frame);
	    load_object = new LoadObjectSelector(win_id, frame);
	}
	// Each display receives this window's id, a type number, a boolean and a help ID; the type
	// numbers are the values DisplayHandler switches on.
	summary = new SummaryDisp(win_id, "Tabs_Summary");
	func_list = new FuncListDisp(win_id, 1,
		true, "Tabs_Functions");
	func_list.setValue(present);
	tab_pane.addTab(AnLocale.getString("Functions"), func_list);
	call_list = new CallDisp(win_id, 7,
		false, "Tabs_CallersCallees");
	call_list.setValue(present);
	tab_pane.addTab(AnLocale.getString("Callers-Callees"), call_list);
	src_list  = new FuncListDisp(win_id, 4,
		false, "Tabs_Source");
	src_list.setValue(present);
	tab_pane.addTab(AnLocale.getString("Source"), src_list);
	line_list = new FuncListDisp(win_id, 2,
		false, "Tabs_Lines");
	line_list.setValue(present);
	tab_pane.addTab(AnLocale.getString("Lines"), line_list);
	dis_list  = new FuncListDisp(win_id, 5,
		false, "Tabs_Disassembly");
	dis_list.setValue(present);
	tab_pane.addTab(AnLocale.getString("Disassembly"), dis_list);
	pc_list   = new FuncListDisp(win_id, 3,
		false, "Tabs_PCs");
	pc_list.setValue(present);
	tab_pane.addTab(AnLocale.getString("PCs"), pc_list);
	// Created but not added here; setDataMode inserts or removes it depending on data_mode.
	dobj_list  = new FuncListDisp(win_id, 4097,
		false, "Tabs_DataObject");
	dobj_list.setValue(present);
	timeline = new TimelineDisp(win_id, 10,
		false, "Tabs_Timeline");
	timeline.setValue(present);
	tab_pane.addTab(AnLocale.getString("Timeline"), timeline);
	// The leak list is given this window's timeline display.
	leaklist = new LeakListDisp(win_id, 13,
		false, "Tabs_Leaklist", timeline);
	tab_pane.addTab(AnLocale.getString("LeakList"), leaklist);
	statistic = new StatisticsDisp(win_id, 11,
		false, "Tabs_Statistics");
	tab_pane.addTab(AnLocale.getString("Statistics"), statistic);
	experiment = new ExperimentDisp (win_id, 12,
		false, "Tabs_Experiments");
	tab_pane.addTab(AnLocale.getString("Experiments"), experiment);
	// The static data_mode is refreshed from Presentation for this window id and then applied to
	// this window's tabs only.
	data_mode = Presentation.getDataMode(win_id);
	setDataMode();
	// Registered after all tabs exist, so the selection change fired by the first addTab does not
	// run the handler.
	tab_pane.addChangeListener(new DisplayHandler());

	info_tab_pane.insertTab(AnLocale.getString("Summary"), null, summary,
		"", 0);
	// Data tabs sit on the left and the info tabs on the right; with resize weight 1.0 all extra
	// width goes to the left side.
	split_pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tab_pane,
		info_tab_pane);
	split_pane.setContinuousLayout(true);
 	split_pane.setOneTouchExpandable(true);
	split_pane.setDividerSize(8);
	split_pane.setDividerLocation(AnVariable.WIN_WIDTH);
	split_pane.setResizeWeight(1.0);
	return split_pane;
    }

    // accessors
    public JFrame getFrame() { return frame; }
    public JToolBar getToolBar() { return tool_bar; }
    public JComponent getMenu() { return top_menu; }
    public JSplitPane getSplitPane() { return split_pane; }
    public JTabbedPane getInfoTabPane() { return info_tab_pane; }
    public JTabbedPane getTabPane() { return tab_pane; }
    
    public HashMap getColorMap() {
        // Comes from this window's timeline display.
        return timeline.getColorMap();
    }

    // static methods
    
    public static AnWindow get_win(int win_id) {
        // Returns null when no window is open, and otherwise falls back to the first window when
        // no id matches; with ids 0 and 2 open, asking for 1 returns window 0.
        int size = win_list.size();
        if (size == 0)
            return null;

        for (int i = 0; i < size; i++) {
            AnWindow win = (AnWindow)win_list.elementAt(i);
            if (win.win_id == win_id)
                return win;
        }
        return (AnWindow)win_list.elementAt(0);
    }

    public static void clearAll() {
        // Clears only the display selected in each window; other tabs are untouched.
        int size = win_list.size();
        for (int i = 0; i < size; i++) {
            AnWindow win = (AnWindow)win_list.elementAt(i);
            AnDisplay disp = (AnDisplay)win.tab_pane.
                    getSelectedComponent();
            disp.clear();
        }
    }

    /**
     * Nothing happens when the mode is unchanged; otherwise each open window inserts or removes
     * its DataObjects tab.
     */
    public static void setDataMode(boolean mode) {
	if (data_mode == mode) {
	    return;
	}
	data_mode = mode;
        int size = win_list.size();
        for (int i = 0; i < size; i++) {
            AnWindow win = (AnWindow)win_list.elementAt(i);
	    win.setDataMode();
        }
    }

    public void setDataMode() {
	// The tab goes back at index TIND_DATAOBJ, right after PCs.
	if (data_mode) {
	    tab_pane.insertTab(AnLocale.getString("DataObjects"), null,
		    dobj_list, null, TIND_DATAOBJ);
	} else {
	    // The index is read before removal; if DataObjects (index 6) was showing, selection jumps
	    // to Functions at 0.
	    int indx = tab_pane.getSelectedIndex();
	    tab_pane.remove(dobj_list);
	    if (indx == TIND_DATAOBJ) {
		tab_pane.setSelectedIndex(0);
	    }
	}
    }

    // recompute summary and current tab
    public void recompute() {

	// Builds the title from the first experiment's last path segment; for "/a/b/test.1.er" plus
	// one more, it shows "test.1.er, ...", and with none, the localized "empty".
	summary.reset();
	String[] exp_name = AnUtility.getExpName();
	String exp_string;
	if (exp_name != null && exp_name.length > 0) {
	    exp_string = exp_name[0];
	    int i = exp_string.lastIndexOf('/');
	    if (i != -1) {
		exp_string = exp_string.substring(i + 1);
	    }
	    if (exp_name.length > 1) {
		exp_string += ", ...";
	    }
	} else  {
	    exp_string = AnLocale.getString("empty");
	}
	// Under NetBeans the content pane is named instead of setting a frame title.
	if (Analyzer.inNetBeans()) {
	    content_pane.setName(exp_string);
	} else {
	    String title = AnLocale.getString("Performance Analyzer")
		+ " [" + exp_string + "]";
	    frame.setTitle(title);
	}
	compute();
    }

    // compute summary and current tab
    public void compute() {
	// Marks every display stale, then computes only the selected one; the others are computed
	// through DisplayHandler when their tab is selected.
	func_list.setComputed(false);
	call_list.setComputed(false);
	src_list.setComputed(false);
	line_list.setComputed(false);
	dis_list.setComputed(false);
	pc_list.setComputed(false);
	dobj_list.setComputed(false);
	timeline.setComputed(false);
	leaklist.setComputed(false);
	statistic.setComputed(false);
	experiment.setComputed(false);
	summary.setComputed(false);

	AnDisplay disp = (AnDisplay)tab_pane.getSelectedComponent();
	disp.compute(null);
    }

    // recomputeAll
    public static void recomputeAll() {
	int size = win_list.size();
	// The shared dialogs are refreshed once before each window recomputes.
	drop.setComponents();
	mapfile.setComponents();
	print.setComponents();
	present.setComponents();
	filter.setComponents();
	load_object.setComponents();
	for (int i = 0; i < size; i++) {
	    AnWindow win = (AnWindow) win_list.elementAt(i);
	    win.recompute();
	}
    }

    // computeAll
    public static void computeAll() {
	int size = win_list.size();
	for (int i = 0; i < size; i++) {
	    AnWindow win = (AnWindow) win_list.elementAt(i);
	    win.compute();
	}
    }
    // reset timeline
    public static void resetTimeline() {
	int size = win_list.size();
	for (int i = 0; i < size; i++) {
	    AnWindow win = (AnWindow) win_list.elementAt(i);
	    // Each window's timeline is reset in turn.
	    win.timeline.reset();
	}
    }
    // set the color of all functions
    public void setAllFuncColor(Color col) {
	// Delegated to the leak list, which received the timeline in initTab.
	leaklist.setAllFuncColor(col);
    }
    // reset current function color to the default
    public void resetFuncColor() {
	leaklist.resetFuncColor();
    }
    // add experiment to the experiment merge lists
    public static void addExperiment(boolean load_object) {
	// The flag is the clear value from doOpenExpList, or true when Create New Window fills a fresh
	// window.
	int size = win_list.size();
	for (int i = 0; i < size; i++) {
	    AnWindow win = (AnWindow) win_list.elementAt(i);
	    win.timeline.addExperiment(load_object);
	    win.statistic.addExperiment(load_object);
	    win.experiment.addExperiment(load_object);
	}
    }
    // remove experiment from the experiment merge lists
    public static void dropExperiment(int[] skip) {
	// The skip array is passed unchanged to the timeline, statistics and experiment displays of
	// every window.
	int size = win_list.size();
	for (int i = 0; i < size; i++) {
	    AnWindow win = (AnWindow) win_list.elementAt(i);
	    win.timeline.dropExperiment(skip);
	    win.statistic.dropExperiment(skip);
	    win.experiment.dropExperiment(skip);
	}
    }
    // print the current display
    public String print(String fname, String out) {
	// Prints whichever tab is selected; the display's result string is returned as is.
	AnDisplay disp = (AnDisplay)tab_pane.getSelectedComponent();
	return disp.print(fname, out);
    }

    // compute current function list data then tabulate summary metrics
    public void computeFuncData() {
	// Marks the function list selected for the computation and then restores its earlier selected
	// flag.
	boolean seld = func_list.isSelected();
	func_list.setSelected(true);
	func_list.doCompute(null);
	func_list.setSelected(seld);
    }

    public void updateSummary(int start, int end) {
	// When end is not 10, only the summary is recomputed for the range; when it is 10, the
	// selected display recomputes, unless it is the timeline, which recomputes the summary. So (0,
	// 10) on Functions recomputes the function list.
	if (end != 10) {
	    summary.doCompute(start, end);
	    return;
	}
	AnDisplay disp = (AnDisplay)tab_pane.getSelectedComponent();
	if (disp != timeline) {
	    disp.doCompute(null);
	} else  {
	    summary.doCompute(start, end);
	}
    }

    public void openExpList(Vector names, boolean clear) {
	// The arguments are copied into finals and handed to AnWindowClosure2, queued with
	// invokeLater, so the caller returns at once.
	final int nexp = names.size();
	final Vector fnames = names;
	final boolean clr = clear;
        SwingUtilities.invokeLater(new AnWindowClosure2(this, nexp, fnames, clr));
        
    }

    // open a list of experiments or archive files
    public void doOpenExpList(int nexp, Vector names, boolean clear) {

	// The selected display of every window is cleared before the experiments are opened.
	clearAll();
	String unable = AnUtility.openExperiment(nexp, names, clear);
	// showError ignores a null message, so a clean open shows nothing.
	showError(unable);
	// A message containing the localized word "Error" also switches to the Experiments tab.
	if (unable != null && unable.indexOf(AnLocale.getString("Error")) != -1) {
	    setSelectedDisplay(experiment);    // directly jump to Experiments page
	}
	// The merge lists are updated with the clear flag, then the shared dialogs and every window
	// recompute.
	addExperiment(clear);
	recomputeAll();
    }

    final void loadExp(String title, boolean clear) {
	// Opens the experiment chooser over this frame; clear tells it whether to replace or append.
	AnExpChooser fc  = new AnExpChooser(win_id, title, clear);
	fc.showOpenDialog(frame);
    }

    public void setSelectedDisplay(AnDisplay disp) {
	tab_pane.setSelectedComponent(disp);
    }

    private class DisplayHandler implements ChangeListener {
        /**
         * The tab count is captured now; the rest runs later on the event thread after the pane
         * finishes changing.
         */
        public void stateChanged(ChangeEvent e) {
	    final JTabbedPane source = (JTabbedPane) e.getSource();
	    final int size = source.getTabCount();
	    SwingUtilities.invokeLater(
	        new Runnable() {
		    public void run() {
			AnDisplay disp;
			// Every tab is deselected first, so only the new display ends up selected.
			for (int i = 0; i < size; i++) {
			    disp = (AnDisplay) source.getComponentAt(i);
			    disp.setSelected(false);
			}
			disp = (AnDisplay) source.getSelectedComponent();
			disp.setSelected(true);
			// The previous display is passed so the new one can compute relative to it.
			disp.compute(cur_display);
			boolean enable = false;
			boolean show_combo = false;
			// Types 4 and 5, the source and disassembly displays built in initTab, enable the
			// whole find bar; 1, 2, 3, 7 and 4097 enable text and buttons with the combo locked;
			// any other type disables all find controls.
			switch (disp.getType()) {
			case 4:
			case 5:
			    enable = true;
			    show_combo = true;
			    break;
			case 1:
			case 2:
			case 3:
			case 7:
			case 4097:
			    enable = true;
			    break;
			}
			// The old combo index is saved into the outgoing display before the combo changes.
			int itype = combo.getSelectedIndex();
			cur_display.setFindType(itype);
			if (!show_combo) {
			    combo.setSelectedIndex(0);
			} else {
			    int find_type = disp.getFindType();
			    // -1 means the new display has no saved find type, so it takes the current one;
			    // leaving Source on High Metric Value gives an unset Disassembly index 1.
			    if (find_type == -1) {
				find_type = itype;
				disp.setFindType(itype);
			    }
			    combo.setSelectedIndex(find_type);
			}
			combo.setEnabled(show_combo);
			combo.getEditorText().setEnabled(enable);
			find_up.setEnabled(enable);
			find_down.setEnabled(enable);
			// Updated last, so the next change sees this display as the previous one.
			cur_display = disp;
		    }
	        });
	    }
    }

    /**
     * One action object serves as toolbar button, menu item or find button, and acts on behalf of
     * its owner window.
     */
    private static class MenuAction extends AbstractAction {

        private final AnWindow owner;
        

	public MenuAction(AnWindow own, String command) {
	    super(command);
	    owner = own;
	}

	public MenuAction(AnWindow own, String command, Icon icon) {
	    super(command, icon);
	    owner = own;
        }

        public JButton setToolButton(JToolBar parent) {
            // The action command is set to the name, which actionPerformed matches on.
            String tip_text = (String)getValue(Action.NAME);
            JButton button = parent.add(this);
            button.setMargin(AnVariable.buttonMargin);
            button.setActionCommand(tip_text);
            button.setToolTipText(tip_text);
	    return button;
	}

	public JButton getButton() {
            String tip_text = (String)getValue(Action.NAME);
	    JButton b = new JButton((Icon)getValue(Action.SMALL_ICON));
	    // The button shows only the icon; the name appears as its tooltip.
	    b.putClientProperty("hideActionText", Boolean.TRUE);
	    b.setAction(this);
            b.setMargin(AnVariable.buttonMargin);
            b.setActionCommand(tip_text);
            b.setToolTipText(tip_text);
	    return b;
	}

        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            // Each branch compares against the localized labels used when the actions were built;
            // the dialogs opened are the shared static ones.
            if (command.equals(AnLocale.getString("Open Experiment..."))) {
		owner.loadExp(AnLocale.getString("Open Experiment"), true);
	    } else if (command.equals(AnLocale.getString("Add Experiment..."))) {
		owner.loadExp(AnLocale.getString("Add Experiment"), false);
	    } else if (command.equals(AnLocale.getString("Drop Experiment..."))) {
		drop.setVisible(true);
	    } else if (command.equals(AnLocale.getString("Create Mapfile..."))) {
		mapfile.setVisible(true);
	    } else if (command.equals(AnLocale.getString("Print..."))) {
		print.setVisible(true, owner.win_id);
	    } else if (command.equals(AnLocale.getString("Create New Window"))) {
		AnWindow win;
		if (Analyzer.inNetBeans()) {
		    win = AnTopComponent.createWindow();
		    // After the second window is created the count is 2, so the first window's Close,
		    // disabled while it was alone, is enabled again.
		    if (win_list.size() == 2) {
			AnWindow first_win = (AnWindow)win_list.elementAt(0);
			first_win.close_act.setEnabled(true);
		    }
		} else {
		    AnFrame anframe = new AnFrame();
		    win = anframe.getWindow();
		}
		// force to add experiments here
		win.statistic .addExperiment(true);
		win.experiment.addExperiment(true);
		win.recompute();
            } else if (command.equals(AnLocale.getString("Set Data Presentation..."))) {
		present.setVisible(true);
            } else if (command.equals(AnLocale.getString("Filter Data..."))) {
		filter.setVisible(true);
            } else if (command.equals(AnLocale.getString("Show/Hide Functions..."))) {
		load_object.setVisible(true);
            } else if (command.equals(AnLocale.getString("Find Previous"))) {
		owner.find(owner.combo.getText(), false);
            } else if (command.equals(AnLocale.getString("Find Next"))) {
		owner.find(owner.combo.getText(), true);
            } else if (command.equals(AnLocale.getString("About Performance Analyzer"))) {
		owner.showVersion();
	    } else if (command.equals(AnLocale.getString("Close"))) {
		// Under NetBeans the top component closes the window; otherwise close() is called
		// directly.
		if (Analyzer.inNetBeans()) {
		    AnTopComponent.closeWindow(owner.content_pane);
		} else {
		    owner.close();
		}
	    } else if (command.equals(AnLocale.getString("Exit"))) {
		System.exit(0);
            }
        }
    }

    public void find(String find_str, boolean down) {
	// An empty string does nothing; null is passed on to the display.
	if (find_str != null && find_str.length() == 0) {
	    return;
	}
	AnDisplay disp = (AnDisplay)tab_pane.getSelectedComponent();
	int retcode = disp.find(find_str, down);
	// A result of -1 is reported as an error; the message names the string unless it was null.
	if (retcode == -1) {
	    find_str = (find_str == null)
			? AnLocale.getString("Not found")
			: AnLocale.getString("String not found: ") + find_str;
	    showError (find_str);
	}
    }

    // show version dialog
    public void showVersion() {
	// The text holds the tool version and home, then the Java version and home.
	StringBuffer message = new StringBuffer();
	message.append(Analyzer.fdversion);
	message.append("\n").append(Analyzer.fdhome).append("\n\n");
	message.append(AnLocale.getString("J2SE[tm] ")).append(Analyzer.jvm_ver);
	message.append("\n").append(Analyzer.jvm_home);
	JOptionPane.showMessageDialog(frame, message.toString(),
		AnLocale.getString("About Performance Analyzer"),
		JOptionPane.INFORMATION_MESSAGE, AnUtility.anal_icon);
    }

    /// close this window
    public void close() {
	// Outside NetBeans, closing the last window exits the process.
	if (!Analyzer.inNetBeans() && win_list.size() == 1) {
	    System.exit(0);
	}
	win_list.remove(this);
	// If the shared dialogs belong to this window, their ID moves to the first remaining window.
	if (win_id == drop.getID()) {
	    AnWindow first = (AnWindow) win_list.elementAt(0);
	    int indx = first.win_id;
	    drop.setID(indx);
	    mapfile.setID(indx);
	    print.setID(indx);
	    present.setID(indx);
	    filter.setID(indx);
	    load_object.setID(indx);
	}
	// The native side is released only after the window has left the list.
	disposeWindow(win_id);
	if (Analyzer.inNetBeans()) {
	    // Under NetBeans, one remaining window gets Close disabled, matching initToolBar.
	    if (win_list.size() == 1) {
		AnWindow first_win = (AnWindow)win_list.elementAt(0);
		first_win.close_act.setEnabled(false);
	    }
	} else {
	    frame.dispose();
	}
    }

    // number of open windows
    public static int size() {
	// Counts entries in the static window list.
	return win_list.size();
    }

    // get first window
    public static AnWindow getRootWindow() {
	// The first window in the list, or null when none is open.
	return  win_list.size() == 0 ? null :
	    (AnWindow) win_list.elementAt(0);
    }

    // append to log
    public void appendLog(String str) {
	// Log lines go to this window's Experiments display.
	experiment.appendLog(str);
    }
    
     // display error message
    public void showError(String msg) {
        // A null message is ignored; otherwise it is logged with an "Error: " prefix and a dialog
        // is queued.
        if (msg != null ) {	
	    appendLog(AnLocale.getString("Error: ") + msg);
	    showMsg(frame, msg, AnLocale.getString("Error"), JOptionPane.ERROR_MESSAGE);
	}
    }
 
    // display warning message
    public void showWarning(String msg) {
        // Same as showError, with a "Warning: " prefix and a warning dialog.
        if (msg != null ) {
	    appendLog(AnLocale.getString("Warning: ") + msg);
	    showMsg(frame, msg, AnLocale.getString("Warning"),
		    JOptionPane.WARNING_MESSAGE);
	}
    }
 
    // display message later on the event dispatch thread
    public static void showMsg(final Component frame,
	    final String msg, final String head, final int mode) {
        // The dialog is queued on the event dispatch thread and this call returns without waiting
        // for it.
        SwingUtilities.invokeLater(
	    new Runnable() {
		public void run() {
		    JOptionPane.showMessageDialog(frame, msg, head, mode);
		}
	    });
    }
 
    public void setBusyCursor(boolean state) {
	Cursor cursor;
	// Switches between the busy and normal cursors from AnUtility on this window's frame.
	if (state == true)  {
	    cursor = AnUtility.wait_cursor;
	} else {
	    cursor = AnUtility.norm_cursor;
	}
	frame.setCursor(cursor);
    }

    public void setProgress(int percent, String str) {
	// The border appears only for a nonzero percent; a null str keeps the previous label text.
	progress_bar.setBorderPainted(percent == 0 ? false : true);
	progress_bar.setValue(percent);
	if (str != null) {
	    progress_label.setText(str);
	}
    }
}
