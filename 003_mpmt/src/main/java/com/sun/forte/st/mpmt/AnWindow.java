/*
 * Builds and runs one analyzer window: a toolbar, optional menus, a find area, a progress bar, a
 * tab pane of displays and a side pane that holds the summary. A static list of every window lets
 * static methods apply experiment adds and drops, recomputes and timeline resets to all windows.
 * Toolbar, menu and find buttons go through MenuAction, which picks its work by comparing the
 * event's action command with localized strings. Tab switches go through DisplayHandler, which
 * computes the newly selected display and enables the find and filter controls for its type. Calls
 * to the native side go over IPC while holding IPC.lock: a command name, then its arguments, then
 * a read of the reply.
 */
package com.sun.forte.st.mpmt;

import com.sun.forte.st.mpmt.leaklist.LeakListDisp;
import com.sun.forte.st.mpmt.memobj.MemgraphDisp;
import com.sun.forte.st.mpmt.timeline.AnColorChooser;
import com.sun.forte.st.mpmt.timeline.TimelineDisp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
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
 * The class <code>AnWindow</code> controls the
 * whole application GUI window.
 *
 */

public final class AnWindow {

    /**
     * Width in pixels forced on the panel that holds the progress bar and its label.
     */
    private static final int PROGRESS_WIDTH = 250;
    /**
     * Height in pixels forced on the progress bar, so that it stays a thin strip above its label.
     */
    private static final int PROGRESS_HEIGHT = 10;
    /**
     * Static, so it is shared by every window; closeTopComp sets it for the length of its loop and
     * clears it when the loop ends.
     */
    public static boolean shut_down = false;
    /**
     * Static and shared by all windows; recompute sets it from the current experiment names, so
     * the window that recomputed last decides its value.
     */
    public static boolean exps_available;

    private static final int TIND_MEMOBJ = 8;

    private static final int TIND_DATAOBJ = 7;

    private static final int TIND_DLAYOUT = 6;

    /**
     * Registry of every live window, in creation order; the constructor appends to it, close and
     * closeAllButOne remove from it, and the first element serves as the root window and as the
     * fallback in get_win.
     */
    private static final Vector win_list = new Vector();
    /**
     * One drop dialog for the whole program, created only by the window whose id is 0; close and
     * closeAllButOne hand its id to the first remaining window when its owner goes away.
     */
    private static DropSelector drop = null;

    private MapfileChooser mapfile = null;
    private PrintChooser print = null;
    private LoadObjectSelector load_object = null;
    public Presentation present = null;
    public FilterSelector filter = null;
    public GraphControls graphctl;
    /**
     * Self reference, which the anonymous Runnables in addVisibleTabs and enableAction use to
     * reach the tab pane.
     */
    final AnWindow window;
    private final int win_id;
    /**
     * Set to win_id when the caller passes a negative parent id.
     */
    private final int parent_id;
    private final JFrame frame;
    private final Container content_pane;
    private final JComponent top_menu;
    private JToolBar tool_bar;
    private JTabbedPane tab_pane;
    private JProgressBar progress_bar;
    private AnUtility.AnLabel progress_label;
    private SummaryDisp summary;
    /**
     * Display that was selected last; DisplayHandler passes it to the next display's compute call
     * and saves the combo's find type into it before switching.
     */
    private AnDisplay cur_display;
    private FuncListDisp func_list;
    private CallDisp call_list;
    private FuncListDisp src_list;
    private FuncListDisp line_list;
    private FuncListDisp dis_list;
    private FuncListDisp pc_list;
    private FuncListDisp dlayout;
    private FuncListDisp dobj_list;
    private TimelineDisp timeline;
    private LeakListDisp leaklist;
    private StatisticsDisp statistic;
    private InstFreqDisp ifreq;
    /**
     * Every MemListDisp built by the memory-object AnDispTab constructor, kept so that compute can
     * mark them not computed even when they are not shown as tabs.
     */
    private Vector memlist_vec;
    /**
     * The MemgraphDisp partners of memlist_vec, kept for the same reason.
     */
    private Vector memgui_vec;
    public ExperimentDisp experiment;
    private MenuAction open_exp;
    private MenuAction add_exp;
    private MenuAction drop_exp;
    private MenuAction creat_map;
    private MenuAction print_dsp;
    private MenuAction new_win;
    private MenuAction close_act;
    private MenuAction exit_act;
    private MenuAction sel_present;
    private MenuAction sel_filter;
    private MenuAction show_hide_obj;
    private MenuAction tbar_color;
    private MenuAction find_up;
    private MenuAction find_down;
    private MenuAction edit_filter;
    private MenuAction collect_exp;
    private CollectUtility.AnComboBox combo;
    private JSplitPane split_pane;
    private JTabbedPane info_tab_pane;
    private JPanel top_panel;
    private AnColorChooser color_chooser;
    /**
     * Set while addVisibleTabs empties and refills tab_pane; DisplayHandler's queued task returns
     * at once while it is true.
     */
    private boolean tabs_in_transition;

    public AnWindow(JFrame frame, Container content_pane,
			JComponent top_menu, int win_id, int parent_id) {

	// The window joins the shared list before anything else runs, so the static helpers can see it
	// as soon as its displays exist.
	win_list.add(this);
	this.window = this;
	this.frame = frame;
	this.content_pane = content_pane;
	this.top_menu = top_menu;
	this.win_id = win_id;
	this.parent_id = parent_id >= 0 ? parent_id : win_id;

	// Tells the native side about the window before any display is built; initView receives the
	// parent id exactly as the caller passed it.
	initView(win_id, parent_id);

	// Builds the toolbar, menus, tabs and find area; timeline exists only after this call, so the
	// color chooser must be read after it.
	initComponents();

	color_chooser = timeline.getColorChooser();

	// Actions that need experiment data stay disabled until recompute finds experiment names.
	enableAction(false);
	cur_display = func_list;
	Analyzer.gui_initialized = true;
    }

    // A class representing a display/tab in the window.
    // A memory object tab has both a MemListDisp and a MemgraphDisp;
    // we have to keep track of that.
    public class AnDispTab {

	private int type;			// analyzer display type
	private int subtype;
	private String tname;			// tab name
	private char tmnem;			// tab mnemonic
	private AnDisplay tcomp;		// tab component
	private AnDisplay textcomp;
	private AnDisplay graphcomp;
	private String cmd;

	/**
	 * Builds a memory-object tab, whatever type is passed. It uses memlist_vec and memgui_vec, so
	 * it can run only after initTab has created them.
	 */
	public AnDispTab(int type, int subtype, String tname,
					char tmnem, String cmd) {
	    this.type = type;
	    this.cmd = cmd;
	    this.tname = tname;
	    this.tmnem = tmnem;
	    this.subtype = subtype;

	    // Both views are built with display type 14 and the given subtype; the subtype tells one
	    // memory-object tab from another.
	    MemListDisp tc =
		new MemListDisp(win_id, 14, subtype, false,
						"Tabs_MemObj");
	    tc.setValue(present);
            AccessibleContext ac = tc.getAccessibleContext();
            ac.setAccessibleName(AnLocale.getString("Memory Objects"));
            ac.setAccessibleDescription(AnLocale.getString("Memory Objects"));
            MemgraphDisp gc =
		new MemgraphDisp(win_id, 14, subtype, false,
						"Tabs_MemObj");
            ac = gc.getAccessibleContext();
            ac.setAccessibleName(AnLocale.getString("Memory Display"));
            ac.setAccessibleDescription(AnLocale.getString("Memory Display"));
	    textcomp = tc;
	    memlist_vec.add(tc);
	    // Each view is linked to the other, so that setMemDispMode can swap between them and each
	    // can compute from the other.
	    tc.setMemgraph(gc);
	    graphcomp = gc;
	    memgui_vec.add(gc);
	    gc.setMemlist(tc);
	    // A new memory tab starts in text mode.
	    tcomp = textcomp;
	}

	/**
	 * Builds a tab for one of the fixed display types; the type selects a display of the enclosing
	 * window, so that display must already exist.
	 */
	public AnDispTab(int type, String cmd) {
	    this.type = type;
	    this.cmd = cmd;
	    subtype = 0;
	    textcomp = null;
	    graphcomp = null;
	    initDispTab();
	}

	/**
	 * Maps a type code to the localized tab name, its mnemonic and the shared display. The codes
	 * match the ones passed to the display constructors in initTab; for example 7 gives
	 * "Callers-Callees" with call_list. Any other code, 14 included, leaves name and component
	 * null and tmnem at its default of zero.
	 */
	private void initDispTab() {
	    switch (type) {
	    case 1:
		tname = AnLocale.getString("Functions");
                tmnem = AnLocale.getString('F', "MNEM_TAB_FUNCTION");
		tcomp = func_list;
		break;
	    case 2:
		tname = AnLocale.getString("Lines");
                tmnem = AnLocale.getString('L', "MNEM_TAB_LINES");
		tcomp = line_list;
		break;
	    case 3:
		tname = AnLocale.getString("PCs");
                tmnem = AnLocale.getString('P', "MNEM_TAB_PCS");
		tcomp = pc_list;
		break;
	    case 4:
		tname = AnLocale.getString("Source");
                tmnem = AnLocale.getString('r', "MNEM_TAB_SOURCE");
		tcomp = src_list;
		break;
	    case 5:
		tname = AnLocale.getString("Disassembly");
                tmnem = AnLocale.getString('D', "MNEM_TAB_DISASM");
		tcomp = dis_list;
		break;
	    case 7:
		tname = AnLocale.getString("Callers-Callees");
                tmnem = AnLocale.getString('e', "MNEM_TAB_CALL");
		tcomp = call_list;
		break;
	    case 10:
		tname = AnLocale.getString("Timeline");
                tmnem = AnLocale.getString('T', "MNEM_TAB_TIMELINE");
		tcomp = timeline;
		break;
	    case 11:
		tname = AnLocale.getString("Statistics");
                tmnem = AnLocale.getString('i', "MNEM_TAB_STATIS");
		tcomp = statistic;
		break;
	    case 12:
		tname = AnLocale.getString("Experiments");
                tmnem = AnLocale.getString('n', "MNEM_TAB_EXPERIMENT");
		tcomp = experiment;
		break;
	    case 13:
		tname = AnLocale.getString("LeakList");
                tmnem = AnLocale.getString('k', "MNEM_TAB_LEAKLIST");
		tcomp = leaklist;
		break;
	    case 15:
		tname = AnLocale.getString("DataObjects");
                tmnem = AnLocale.getString('O', "MNEM_TAB_DATAOBJ");
		tcomp = dobj_list;
		break;
	    case 16:
		tname = AnLocale.getString("DataLayout");
                tmnem = AnLocale.getString('u', "MNEM_TAB_DATALAY");
		tcomp = dlayout;
		break;

	    case 18:
		tname = AnLocale.getString("Inst-Freq");
                tmnem = AnLocale.getString('q', "MNEM_TAB_IFREQ");
		tcomp = ifreq;
		break;
	    default:
		tname = null;
		tcomp = null;
		break;
	    }
	}

	public String getTName() {
	    return tname;
	}

	public char getTMnem() {
	    return tmnem;
	}

	public AnDisplay getTComp() {
	    return tcomp;
	}

	public AnDisplay getGraphComp() {
	    return graphcomp;
	}

	public AnDisplay getTextComp() {
	    return textcomp;
	}

	/**
	 * setMemDispMode calls this on a mode switch, so that a later rebuild of the tabs shows the
	 * view the user chose.
	 */
	public void setTComp(AnDisplay tc) {
	    tcomp = tc;
	}

	public String getTCmd() {
	    return cmd;
	}
    }

    /**
     * One Swing action per toolbar button, menu item or find button. The action's NAME is the
     * localized menu string, and actionPerformed picks its work by matching the event's action
     * command against the same strings.
     */
    private static final class MenuAction extends AbstractAction {

	/**
	 * The name as given to the constructor, used as the accessible name of any button made from
	 * this action.
	 */
	private final String text;
	private final AnWindow owner;

	public MenuAction(AnWindow owner, String name, Icon icon) {
	    super(name, icon);
	    this.owner = owner;
	    text = name;
	}

	public MenuAction(AnWindow owner, String name) {
	    super(name);
	    this.owner = owner;
	    text = name;
	}

        /**
         * Adds the action to the toolbar; the button's action command is the action's NAME, so the
         * match in actionPerformed works, while the separate toolbar text is used only as the
         * tooltip.
         */
        public void setToolButton(JToolBar tool, String text, String desc) {
	    String cmd = (String)getValue(Action.NAME);
            JButton button = tool.add(this);
            button.setMargin(AnVariable.buttonMargin);
            button.setActionCommand(cmd);
	    button.setToolTipText(text);
            AccessibleContext ac = button.getAccessibleContext();
            ac.setAccessibleName(this.text);
            ac.setAccessibleDescription(desc);
        }

        /**
         * Builds an icon-only button: the hideActionText property keeps Swing from drawing the
         * action's name next to the icon, and the tooltip shows that name.
         */
        public JButton getButton(String desc) {
	    String cmd = (String)getValue(Action.NAME);
            JButton button = new JButton((Icon)getValue(Action.SMALL_ICON));
	    button.putClientProperty("hideActionText", Boolean.TRUE);
            button.setAction(this);
            button.setMargin(AnVariable.buttonMargin);
            button.setActionCommand(cmd);
	    button.setToolTipText(cmd);
            AccessibleContext ac = button.getAccessibleContext();
            ac.setAccessibleName(text);
            ac.setAccessibleDescription(desc);
	    return button;
        }

	/**
	 * Each branch recomputes the same localized lookup that produced the action's NAME, so a
	 * changed string key has to be changed both here and where the action is created. A command
	 * that matches no branch does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
	    String action = e.getActionCommand();

	    if (action.equals(AnLocale.getString(
				"Open Experiment...", "MENU_OPEN_EXPERIMENT"))) {
		// Open replaces the experiment list (reset true); Add below appends to it (reset false).
		owner.loadExp(AnLocale.getString("Open Experiment"), true);
	    } else if (action.equals(AnLocale.getString(
			"Collect Experiment...", "MENU_COLLECT_EXPERIMENT"))) {
		// call collector on current win_id
		Collector.runCollector(owner.win_id);

	    } else if (action.equals(AnLocale.getString(
				"Add Experiment...", "MENU_ADD_EXPERIMENT"))) {
		owner.loadExp(AnLocale.getString("Add Experiment"), false);

	    } else if (action.equals(AnLocale.getString(
			"Drop Experiment...", "MENU_DROP_EXPERIMENT"))) {
		// one global dialog
		drop.setVisible(true);

	    } else if (action.equals(AnLocale.getString(
			"Create Mapfile...", "MENU_CREATE_MAPFILE"))) {
		// Each window has its own map file, print, filter, presentation and show/hide dialogs;
		// only the drop dialog is shared.
		owner.mapfile.setVisible(true);
	    }

	    else if (action.equals(AnLocale.getString(
				"Print...", "MENU_PRINT"))) {
		owner.print.setVisible(true, owner.win_id);

	    } else if (action.equals(AnLocale.getString(
		"Create New Window", "MENU_CREATE_NEW_WINDOW"))) {

		// A new window is built inside NetBeans as a top component and otherwise as a frame, in
		// both cases with the current window's id as parent.
		AnWindow w;
		if (Analyzer.inNetBeans()) {
		    w = AnTopComponent.createWindow(owner.win_id);
		} else {
		    w = (new AnFrame(owner.win_id)).getWindow();
		}

		// Hands the loaded experiments to the new window's timeline, statistics, experiments and
		// instruction frequency displays, then refreshes its dialogs and tabs.
		addExp(w, true);

		w.recomputeDialogs();
		w.recompute();

	    } else if (action.equals(AnLocale.getString(
		"Set Data Presentation...", "MENU_SET_DATA_PRESENTATION"))) {
		owner.present.showDialog();

	    } else if (action.equals(AnLocale.getString(
				"Filter Data...", "MENU_FILTER_DATA"))) {
		owner.filter.showDialog();

	    } else if (action.equals(AnLocale.getString(
			"Show/Hide Functions...", "MENU_SHOW_HIDE_FUNCS"))) {
		owner.load_object.showDialog();

	    } else if (action.equals(AnLocale.getString(
		"Show Function Color Chooser...", "MENU_SHOW_FUNCTION_COLOR_CHOOSER"))) {
		owner.color_chooser.show();

	    } else if (action.equals(AnLocale.getString("Find Previous"))) {
	        owner.find(owner.combo.getText(), false);

	    } else if (action.equals(AnLocale.getString("Find Next"))) {
	        owner.find(owner.combo.getText(), true);

	    } else if (action.equals(AnLocale.getString(
					"Compose Filter Clause"))) {
		// The cast assumes a FuncListDisp tab; DisplayHandler enables this button only for
		// function, data object, data layout and memory-object text tabs.
		FuncListDisp c = (FuncListDisp)owner.tab_pane.getSelectedComponent();
		String command = c.createFilterClause();
		owner.filter.showDialog();
		// Tab index 1 of the filter dialog receives the clause; if the display gives no clause the
		// dialog is still shown on that tab.
		owner.filter.setSelectedTab(1);

		if (command != null)
		    owner.filter.setClause(command);

	    // Help menu
	    } else if (action.equals(AnLocale.getString("Performance Analyzer"))) {
		owner.showHelp("Welcome_Analyzer");
	    } else if (action.equals(AnLocale.getString("New Features"))) {
		owner.showHelp("Welcome_WhatsNew");
	    } else if (action.equals(AnLocale.getString("Quick Reference"))) {
		owner.showHelp("Navigate_QuickRef");
	    } else if (action.equals(AnLocale.getString("Keyboard Shortcuts"))) {
		owner.showHelp("Navigate_Keyboard");
	    } else if (action.equals(AnLocale.getString("Help Shortcuts"))) {
		owner.showHelp("Navigate_KbdNavHelp");
	    } else if (action.equals(AnLocale.getString("Troubleshooting"))) {
		owner.showHelp("Trouble_Trouble");
	    } else if (action.equals(AnLocale.getString(
				"About Performance Analyzer"))) {
		owner.showVersion();
	    } else if (action.equals(AnLocale.getString("Close", "MENU_CLOSE"))) {
		if (Analyzer.inNetBeans()) {
		    AnTopComponent.closeWindow(owner.content_pane);
		} else {
		    owner.close();
		}
	    } else if (action.equals(AnLocale.getString("Exit", "MENU_EXIT"))) {
		// Ends the whole process, whatever other windows are open.
		System.exit(0);
	    }
	}
    }

    // Show the help topic for the given key.
    private void showHelp(String key) {
	// The help broker is created on first use, with this window's frame as its parent.
	if (Analyzer.help_broker == null) {
	    Analyzer.help_init(frame);
	}

	// Registers the key on this window's content pane, then shows that topic.
	Analyzer.help_broker.enableHelpKey(content_pane, key, null);
	Analyzer.help_broker.setCurrentID(key);
	Analyzer.help_broker.setDisplayed(true);
    }

    // Search the selected display for the given text.
    private void find(String text, boolean next) {
	// An empty string does nothing, while null is passed through to the display's find; the error
	// message then leaves out the text.
	if (text != null && text.length() == 0)
	    return;

	// A return of -1 from the selected display's find means no match.
	AnDisplay tcomp = (AnDisplay)tab_pane.getSelectedComponent();
	if (tcomp.find(text, next) == -1) {
	    showError(text == null ? AnLocale.getString("Not found") :
			AnLocale.getString("String not found: ") + text);
	}
    }

    // Show the version information dialog.
    private void showVersion() throws HeadlessException {
	// Message lines: tool version, tool home, a blank line, then the Java version and home.
	String msg = Analyzer.fdversion + "\n" + Analyzer.fdhome + "\n\n" +
			AnLocale.getString("J2SE[tm] ") + Analyzer.jvm_ver +
			"\n" + Analyzer.jvm_home;
	JOptionPane pane = new JOptionPane(msg, JOptionPane.INFORMATION_MESSAGE,
			JOptionPane.DEFAULT_OPTION, AnUtility.anal_icon);
	// Layout direction follows the frame, or Swing's shared root frame when this window has no
	// frame.
	pane.setComponentOrientation((frame == null ?
			JOptionPane.getRootFrame() : frame).getComponentOrientation());
	JDialog dialog = pane.createDialog(frame,
			AnLocale.getString("About Performance Analyzer"));
	dialog.getAccessibleContext().setAccessibleDescription(
			AnLocale.getString("About Performance Analyzer"));
	// createDialog makes a modal dialog, so show waits until the user closes it; dispose then
	// frees it.
	dialog.show();
	dialog.dispose();
    }

    // Create the whole GUI of the window.
    private void initComponents() {
	// The toolbar must come first: initMenu adds the same MenuAction objects that initToolBar
	// creates.
	initToolBar();
	if (top_menu != null) {
	    initMenu();
	}
	// Each window has its own graph controls, created before the tab area.
	graphctl = new GraphControls(win_id);
	content_pane.add(initTab(), BorderLayout.CENTER);
	top_panel = initAuxArea();
	content_pane.add(top_panel, BorderLayout.NORTH);
	// Inside NetBeans the Help menu is left out; so is any menu when no menu bar component was
	// passed.
	if (top_menu != null && !Analyzer.inNetBeans()) {
	    // not wanted inside NetBeans
	    initHelp();
	}
    }

    // Create the toolbar for the window.
    private void initToolBar() {
	// Each action's NAME comes from its MENU_ key and is the string actionPerformed matches; the
	// TOOLBAR_ key text is used only for the tooltip.
	tool_bar = new JToolBar();

        open_exp = new MenuAction(
	    this, AnLocale.getString("Open Experiment...",
					"MENU_OPEN_EXPERIMENT"), AnUtility.open_icon);
        open_exp.setToolButton(tool_bar, AnLocale.getString("Open Experiment...",
					"TOOLBAR_OPEN_EXPERIMENT"),
		AnLocale.getString("Open existing experiment"));

        add_exp = new MenuAction(
	    this, AnLocale.getString("Add Experiment...",
					"MENU_ADD_EXPERIMENT"), AnUtility.add_icon);
        add_exp.setToolButton(tool_bar, AnLocale.getString("Add Experiment...",
		"TOOLBAR_ADD_EXPERIMENT"),
		AnLocale.getString("Add existing experiment to the experiment list"));

        drop_exp = new MenuAction(
	    this, AnLocale.getString("Drop Experiment...",
					"MENU_DROP_EXPERIMENT"), AnUtility.drop_icon);
        drop_exp.setToolButton(tool_bar, AnLocale.getString("Drop Experiment...",
					"TOOLBAR_DROP_EXPERIMENT"),
		AnLocale.getString("Remove experiment from the experiment list"));

        collect_exp = new MenuAction(
	    this, AnLocale.getString("Collect Experiment...",
					"MENU_COLLECT_EXPERIMENT"), AnUtility.collect_icon);
        collect_exp.setToolButton(tool_bar, AnLocale.getString("Collect Experiment...",
		"TOOLBAR_COLLECT_EXPERIMENT"),
		AnLocale.getString("Open Collector Window to create new experiment"));

	// Narrow fixed-width separators group the experiment, map file, print and window buttons.
	tool_bar.addSeparator(new Dimension(4,0));

        creat_map = new MenuAction(
	    this, AnLocale.getString("Create Mapfile...",
					"MENU_CREATE_MAPFILE"), AnUtility.map_icon);
        creat_map.setToolButton(tool_bar, AnLocale.getString("Create Mapfile...",
					"TOOLBAR_CREATE_MAPFILE"),
		AnLocale.getString("Create new mapfile"));

	tool_bar.addSeparator(new Dimension(4,0));

        print_dsp = new MenuAction(
	    this, AnLocale.getString("Print...", "MENU_PRINT"),
					AnUtility.prnt_icon);
        print_dsp.setToolButton(tool_bar, AnLocale.getString("Print...",
					"TOOLBAR_PRINT"),
		AnLocale.getString("Print experiment results with printer or into file"));

	tool_bar.addSeparator(new Dimension(4,0));

        new_win = new MenuAction(
	    this, AnLocale.getString("Create New Window",
				"MENU_CREATE_NEW_WINDOW"), AnUtility.new_icon);
        new_win.setToolButton(tool_bar, AnLocale.getString("Create New Window",
				"TOOLBAR_CREATE_NEW_WINDOW"),
		AnLocale.getString("Create and open new Analyzer window"));

        close_act = new MenuAction(this, AnLocale.getString("Close",
						"MENU_CLOSE"), AnUtility.clse_icon);
        close_act.setToolButton(tool_bar, AnLocale.getString("Close",
						"TOOLBAR_CLOSE"),
		AnLocale.getString("Exit Analyzer window"));

	tool_bar.addSeparator();

        sel_present = new MenuAction(
	    this, AnLocale.getString("Set Data Presentation...",
				"MENU_SET_DATA_PRESENTATION"), AnUtility.pres_icon);
        sel_present.setToolButton(tool_bar, AnLocale.getString(
					"Set Data Presentation...",
					"TOOLBAR_SET_DATA_PRESENTATION"),
		AnLocale.getString("Open Data Presentation dialog"));

        sel_filter = new MenuAction(
	    this, AnLocale.getString("Filter Data...",
		"MENU_FILTER_DATA"), AnUtility.filt_icon);
        sel_filter.setToolButton(tool_bar, AnLocale.getString("Filter Data...",
		"TOOLBAR_FILTER_DATA"),
		AnLocale.getString("Open Filter Data dialog"));

        show_hide_obj = new MenuAction(this, AnLocale.getString(
					"Show/Hide Functions...",
					"MENU_SHOW_HIDE_FUNCS"), AnUtility.epcl_icon);
        show_hide_obj.setToolButton(tool_bar, AnLocale.getString(
					"Show/Hide Functions...",
		    "TOOLBAR_SHOW_HIDE_FUNCS"),
		AnLocale.getString("Open dialog to show or hide functions"));

	tool_bar.addSeparator();

        tbar_color = new MenuAction(this, AnLocale.getString(
			"Show Function Color Chooser...",
			"MENU_SHOW_FUNCTION_COLOR_CHOOSER"), AnUtility.colr_icon);
        tbar_color.setToolButton(tool_bar, AnLocale.getString(
			"Show Function Color Chooser...",
			"TOOLBAR_SHOW_FUNCTION_COLOR_CHOOSER"),
		AnLocale.getString("Show Function Color Chooser"));
    }

    // Create the label, text component and buttons for the search.
    private JPanel initAuxArea() {

	// A one-cell grid keeps the toolbar filling its panel.
	JPanel tool_pane = new JPanel(new GridLayout(1, 1, 0, 0));
	tool_pane.add(tool_bar);

	// Combo index 0 means a text search and index 1 a search for the high metric value;
	// DisplayHandler reads and sets these indexes as the find type.
	combo = new CollectUtility.AnComboBox();
	combo.add(0,
			AnLocale.getString("Text:"), "", true);
	combo.add(1,
			AnLocale.getString("High Metric Value"), "", false);
	// Starts disabled; DisplayHandler enables it only for source and disassembly tabs.
	combo.setEnabled(false);
	// Pressing Enter in the combo's editor searches forward, the same as Find Next.
	combo.getEditor().addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e) {
		    if (e.getID() == ActionEvent.ACTION_PERFORMED)
			find(combo.getText(), true);
		}
	    });
        AccessibleContext ac = combo.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Find"));
        ac.setAccessibleDescription(AnLocale.getString(
					"Find a match in the current pane"));

	JLabel label = (JLabel)AnUtility.getTitle(AnLocale.getString("Find"));
	label.setDisplayedMnemonic(AnLocale.getString('d', "MNEM_TOOLBAR_FIND"));
	// The label's mnemonic moves focus to the combo's text editor.
	label.setLabelFor(combo.getEditorText());
        ac = label.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Find"));
        ac.setAccessibleDescription(AnLocale.getString(
					"Find a match in the current pane"));
	JPanel expr_pane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	expr_pane.add(label);
	expr_pane.add(combo);

	JPanel search_pane = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
	search_pane.add(expr_pane);

        find_up = new MenuAction(this, AnLocale.getString("Find Previous"),
					    AnUtility.prev_icon);
        search_pane.add(find_up.getButton(AnLocale.getString(
				    "Find Previous match")));

        find_down = new MenuAction(this, AnLocale.getString("Find Next"),
					    AnUtility.next_icon);
        search_pane.add(find_down.getButton(AnLocale.getString(
				"Find Next match")));

	edit_filter = new MenuAction(this, AnLocale.getString(
				    "Compose Filter Clause"),
				    AnUtility.filtclause_icon);
        search_pane.add(edit_filter.getButton(AnLocale.getString(
				"Compose Filter Clause")));

	// The toolbar panel takes the search row's height, so the two halves of the top row line up.
	Dimension d = tool_pane.getPreferredSize();
	d.height = search_pane.getPreferredSize().height;
	tool_pane.setPreferredSize(d);

	JPanel top_pane = new JPanel(new BorderLayout());
	top_pane.add(tool_pane, BorderLayout.WEST);		// tool bar
	top_pane.add(search_pane, BorderLayout.EAST);		// find

	// The top row is widened to at least the default window width.
	d = top_pane.getPreferredSize();
	if (d.width < AnVariable.WIN_WIDTH)
	    d.width = AnVariable.WIN_WIDTH;
	top_pane.setPreferredSize(d);

	// Two stacked rows: the progress bar above, its status label below.
	JPanel linguist_pane = new JPanel(new GridLayout(2, 1));
	progress_bar = new JProgressBar();
	d = progress_bar.getPreferredSize();
	d.height = PROGRESS_HEIGHT;
	progress_bar.setPreferredSize(d);
	// The border stays hidden until setProgress reports a nonzero percent.
	progress_bar.setBorderPainted(false);
	linguist_pane.add(progress_bar);
	progress_label = (AnUtility.AnLabel)AnUtility.getTitle("");
	linguist_pane.add(progress_label);

	d = linguist_pane.getPreferredSize();
	d.width = PROGRESS_WIDTH;
	linguist_pane.setPreferredSize(d);

	JPanel bottom_pane = new JPanel(new BorderLayout());
	bottom_pane.add(top_pane, BorderLayout.WEST);
	bottom_pane.add(linguist_pane, BorderLayout.EAST);

	return bottom_pane;
    }

    // Create the menu of the main window.
    private void initMenu() {
	// Each menu item is built from the toolbar's action object, so enabling or disabling an action
	// changes both the button and the item.
	JMenu file_menu;
	top_menu.add(file_menu = new JMenu(AnLocale.getString("File")));
        file_menu.setMnemonic(AnLocale.getString('F', "MNEM_MENU_FILE"));
	file_menu.add(open_exp).
		    setMnemonic(
		AnLocale.getString('O', "MNEM_MENU_OPEN_EXPERIMENT"));
	file_menu.add(add_exp).setMnemonic(AnLocale.getString('A',
	    "MNEM_MENU_ADD_EXPERIMENT"));
	file_menu.add(drop_exp).setMnemonic(AnLocale.getString('D',
	    "MNEM_MENU_DROP_EXPERIMENT"));
	file_menu.add(collect_exp).setMnemonic(AnLocale.getString('E',
			    "MNEM_MENU_COLLECT_EXPERIMENT"));
	file_menu.addSeparator();

	file_menu.add(creat_map).
		setMnemonic(AnLocale.getString('M', "MNEM_MENU_CREATE_MAPFILE"));
	file_menu.addSeparator();

	file_menu.add(print_dsp).
		setMnemonic(AnLocale.getString('P', "MNEM_MENU_PRINT"));
	file_menu.addSeparator();

	file_menu.add(new_win).
	    setMnemonic(AnLocale.getString('N', "MNEM_MENU_CREATE_NEW_WINDOW"));

	// Close and Exit exist only outside NetBeans, so exit_act stays null there.
	if (!Analyzer.inNetBeans()) {
	    file_menu.add(close_act).setMnemonic(AnLocale.getString('C',
			    "MNEM_MENU_CLOSE"));

	    exit_act = new MenuAction(this, AnLocale.getString("Exit"),
					AnUtility.spac_icon);
	    file_menu.add(exit_act).setMnemonic(AnLocale.getString('x',
			    "MNEM_MENU_EXIT"));
	}

	JMenu view_menu;
	top_menu.add(view_menu = new JMenu(AnLocale.getString("View")));
        view_menu.setMnemonic(AnLocale.getString('V', "MNEM_MENU_VIEW"));
	view_menu.add(sel_present).
		setMnemonic(
	    AnLocale.getString('P',
	    "MNEM_MENU_SET_DATA_PRESENTATION"));
	view_menu.add(sel_filter).
		setMnemonic(AnLocale.getString('F', "MNEM_MENU_FILTER_DATA"));
	view_menu.add(show_hide_obj).
		setMnemonic(
	    AnLocale.getString('S',
	    "MNEM_MENU_SHOW_HIDE_FUNCS"));
	view_menu.addSeparator();

	view_menu.add(tbar_color).
		setMnemonic(
	    AnLocale.getString('C',
	    "MNEM_MENU_SHOW_FUNCTION_COLOR_CHOOSER"));
    }

    // Create the Help menu for the main window.
    private void initHelp() {

	// Each help item is a new MenuAction whose name is the topic title that actionPerformed
	// matches to a help key.
	JMenu help_menu;
	top_menu.add(help_menu = new
			JMenu(AnLocale.getString("Help", "MENU_HELP")));
        help_menu.setMnemonic(AnLocale.getString('H', "MNEM_MENU_HELP"));

	help_menu.add(new MenuAction(this,
		AnLocale.getString("Performance Analyzer"))).
		    setMnemonic(AnLocale.getString('P',
			"MNEM_MENU_PERFORMANCE_ANALYZER"));

	help_menu.add(new MenuAction(this,
		AnLocale.getString("New Features"))).
		    setMnemonic(AnLocale.getString('N',
			"MNEM_MENU_NEW_FEATURES"));

	help_menu.add(new MenuAction(this,
		AnLocale.getString("Quick Reference"))).
		    setMnemonic(AnLocale.getString('Q',
			"MNEM_MENU_QUICK_REFERENCE"));
	help_menu.add(new MenuAction(this,
		AnLocale.getString("Keyboard Shortcuts"))).
		    setMnemonic(AnLocale.getString('K',
			"MNEM_MENU_KEYBOARD_SHORTCUTS"));
	help_menu.add(new MenuAction(this,
		AnLocale.getString("Help Shortcuts"))).
		    setMnemonic(AnLocale.getString('S',
			"MNEM_MENU_HELP_SHORTCUTS"));

	help_menu.add(new MenuAction(this,
		AnLocale.getString("Troubleshooting"))).
		    setMnemonic(AnLocale.getString('r',
			"MNEM_MENU_TROUBLESHOOTING"));
	help_menu.addSeparator();

	help_menu.add(new MenuAction(this,
		AnLocale.getString("About Performance Analyzer"))).
		    setMnemonic(AnLocale.getString('A',
		"MNEM_MENU_ABOUT_PERFORMANCE_ANALYZER"));
    }

    // Create the tab for the window.
    private JSplitPane initTab() {
	// The main tabs wrap onto several rows; the side pane with the summary scrolls instead.
	tab_pane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
	info_tab_pane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

	// Only the window with id 0 creates the shared drop dialog; recomputeAll and close use it in
	// every window, so window 0 must be built first.
	if (win_id == 0)	// first window creates the shared drop dialog
	    drop = new DropSelector(win_id, frame);
	print = new PrintChooser(win_id, frame);
	mapfile = new MapfileChooser(win_id, frame);
	mapfile.setFileHidingEnabled(false);

	filter = new FilterSelector(win_id, frame);

	load_object = new LoadObjectSelector(win_id, frame);

	present = new Presentation(win_id, frame);

	// Each display gets its type code; these codes are the ones initDispTab and DisplayHandler
	// switch on (1 functions, 2 lines, 3 PCs, 4 source, 5 disassembly, 7 callers-callees, 10
	// timeline, 11 statistics, 12 experiments, 13 leak list, 15 data objects, 16 data layout, 18
	// instruction frequency).
	summary = new SummaryDisp(win_id, "Tabs_Summary");
        AccessibleContext ac = summary.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Summary"));
        ac.setAccessibleDescription(AnLocale.getString("Summary"));
	// Only the function list is created with true for its fourth argument.
	func_list = new FuncListDisp(win_id, 1,  0, true, "Tabs_Functions");
        func_list.setValue(present);
        ac = func_list.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Functions"));
        ac.setAccessibleDescription(AnLocale.getString("List of functions"));
	call_list = new CallDisp(win_id, 7, false, "Tabs_CallersCallees");
        ac = call_list.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Callers-Callees"));
        ac.setAccessibleDescription(AnLocale.getString("Callers and callees of the selected function"));
        call_list.setValue(present);
	src_list = new FuncListDisp(win_id, 4, 0, false, "Tabs_Source");
        src_list.setValue(present);
        ac = src_list.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Source"));
        ac.setAccessibleDescription(AnLocale.getString("Source"));
	line_list = new FuncListDisp(win_id, 2,  0, false, "Tabs_Lines");
        line_list.setValue(present);
        ac = line_list.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Lines"));
        ac.setAccessibleDescription(AnLocale.getString("Lines"));
	dis_list = new FuncListDisp(win_id, 5,  0, false, "Tabs_Disassembly");
        dis_list.setValue(present);
        ac = dis_list.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Disassembly"));
        ac.setAccessibleDescription(AnLocale.getString("Disassembly"));
	pc_list = new FuncListDisp(win_id, 3, 0, false, "Tabs_PCs");
        pc_list.setValue(present);
        ac = pc_list.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("PCs"));
        ac.setAccessibleDescription(AnLocale.getString("Program counters"));
        dlayout = new FuncListDisp(win_id, 16,  0, false, "Tabs_DataLayout");
        dlayout.setValue(present);
        ac = dlayout.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Data Layout"));
        ac.setAccessibleDescription(AnLocale.getString("Data Layout"));
	dobj_list = new FuncListDisp(win_id, 15, 0, false, "Tabs_DataObjects");
        dobj_list.setValue(present);
        ac = dobj_list.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Data Objects"));
        ac.setAccessibleDescription(AnLocale.getString("Data Objects"));
	timeline = new TimelineDisp(
	    win_id, 10, false, "Tabs_Timeline");
	timeline.setValue(present);
        ac = timeline.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Timeline"));
        ac.setAccessibleDescription(AnLocale.getString("Timeline"));

	// The memory view lists must exist before any memory-object AnDispTab is built, since that
	// constructor adds to them.
	memlist_vec = new Vector();
	memgui_vec = new Vector();
	// The leak list is given the timeline display.
	leaklist = new LeakListDisp(win_id, 13, false,
		"Tabs_Leaklist", timeline);
	ac = leaklist.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Leak List"));
        ac.setAccessibleDescription(AnLocale.getString("Leak List"));

	statistic = new StatisticsDisp(win_id, 11, false, "Tabs_Statistics");
        ac = statistic.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Statistics"));
        ac.setAccessibleDescription(AnLocale.getString("Statistics"));
	experiment = new ExperimentDisp(win_id, 12, false, "Tabs_Experiments");
        ac = experiment.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Experiments"));
        ac.setAccessibleDescription(AnLocale.getString("Experiments"));

	ifreq = new InstFreqDisp(win_id, 18, false, "Welcome_Analyzer");
        ac = ifreq.getAccessibleContext();
        ac.setAccessibleName(AnLocale.getString("Inst-Freq"));
        ac.setAccessibleDescription(AnLocale.getString("Instruction Frequency"));

	// No tabs are added here; addVisibleTabs fills tab_pane later from the presentation's chosen
	// tabs.
	tab_pane.addChangeListener(new DisplayHandler());

	// The summary lives in the side pane, not among the main tabs.
	info_tab_pane.insertTab(AnLocale.getString("Summary"),
				null, summary, "", 0);

	split_pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tab_pane, info_tab_pane);
	split_pane.setContinuousLayout(true);
        split_pane.setOneTouchExpandable(true);
        split_pane.setDividerSize(8);
	// Inside NetBeans the divider starts at the full default width; elsewhere 125 pixels short of
	// it, leaving room for the summary.
	if (Analyzer.inNetBeans()) {
	    split_pane.setDividerLocation(AnVariable.WIN_WIDTH);
	} else {
	    split_pane.setDividerLocation(AnVariable.WIN_WIDTH - 125);
	}
	// A resize weight of 1.0 gives all extra width to the main tab pane, so the summary keeps its
	// width when the window grows.
	split_pane.setResizeWeight(1.0);

	return split_pane;
    }

    /**
     * Rebuilds the main tabs on the event thread from present.chosen_tabs, in that list's order,
     * which setMemDispMode relies on when it maps a tab index to an AnDispTab. With no_data true
     * the tabs are only removed.
     */
    public void addVisibleTabs(final boolean no_data) {

	javax.swing.SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		// Remembers the selected display so it can be selected again once the tabs are rebuilt, if
		// it is still among them.
		AnDisplay tcomp = (AnDisplay)window.getTabPane().getSelectedComponent();
		tabs_in_transition = true;
		tab_pane.removeAll();

		if (no_data) {
		    tabs_in_transition = false;
		    return;
		}

		Vector vlist = present.chosen_tabs;

		if (vlist != null) {
		    int list = vlist.size();

		    for (int tind = 0; tind < list; tind++) {
			String title = ((AnDispTab)vlist.elementAt(tind)).getTName();
			AnDisplay tablecomp =
				((AnDispTab)vlist.elementAt(tind)).getTComp();

			tab_pane.addTab(title, tablecomp);
		    }

		    tabs_in_transition = false;
		}

		if (tcomp != null)
		    setSelectedDisplay(tcomp);
	    }
	});
    }

    /**
     * Runs on the event thread. The data actions follow cmd, while the color chooser action is
     * turned off first and turned back on only when the selected tab is the timeline (10) or the
     * leak list (13).
     */
    public void enableAction(final boolean cmd) {
	javax.swing.SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		drop_exp.setEnabled(cmd);
		print_dsp.setEnabled(cmd);
		sel_present.setEnabled(cmd);
		sel_filter.setEnabled(cmd);
		show_hide_obj.setEnabled(cmd);
		tbar_color.setEnabled(false);	// turned on only for timeline and leak

		AnDisplay tcomp = (AnDisplay)window.getTabPane().getSelectedComponent();

		// If no tab display
		if (tcomp == null)
		    return;

		// The leak list also has its own menu button, which follows the same flag.
		if (tcomp.getType() == 13)	// leak list
		    ((LeakListDisp)tcomp).setMenuButton(cmd);

		if (tcomp.getType() == 13 ||
				    tcomp.getType() == 10)	// leak list or timeline
		    tbar_color.setEnabled(cmd);
	    }
	});
    }

    // Return the window ID.
    protected int getID() {
	return win_id;
    }

    public JFrame getFrame() {
	return frame;
    }

    // Return top toolbar.
    public JToolBar getToolBar() {
	return tool_bar;
    }

    // Return top menu.
    public JComponent getMenu() {
	return top_menu;
    }

    public JSplitPane getSplitPane() {
	return split_pane;
    }

    public JTabbedPane getInfoTabPane() {
	return info_tab_pane;
    }

    // Return the tab pane.
    public JTabbedPane getTabPane() {
	return tab_pane;
    }

    // Return setting for color for timeline
    public HashMap getColorMap() {
	return timeline.getColorMap();
    }

    public LeakListDisp getLeakDisp() {
	return leaklist;
    }

    /**
     * Linear search by window id. An unknown id returns the first window rather than null; null
     * comes back only when no window exists.
     */
    public static AnWindow get_win(int id) {
	int size = win_list.size();
	if (size == 0)
	    return null;

	for (int i = 0; i < size; i++) {
	    AnWindow window = (AnWindow)win_list.elementAt(i);
	    if (window.win_id == id)
		return window;
	}

	return (AnWindow)win_list.elementAt(0);
    }

    // Return the number of windows in the list.
    public static int get_win_size() {
	return win_list.size();
    }

    /**
     * Reacts to a tab switch by queueing work on the event thread: it clears the selected flag of
     * every tab, sets it on the new one and computes it, passing the display that was current
     * before.
     */
    private final class DisplayHandler implements ChangeListener {

	public void stateChanged(ChangeEvent e) {
	    final JTabbedPane pane = (JTabbedPane)e.getSource();

		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
		public void run() {
		    boolean find_able; // if for find able stuff
		    boolean types_able; // if for top combo for lines etc
		    boolean rs_able; // if for right side combo for leak
		    boolean filter_able; // menu for filter
		    int nt = pane.getTabCount();

		    if (tabs_in_transition)
			return;

		    // If any tab has no component the handler stops here and changes nothing else.
		    for (int i = 0; i < nt; i++) {
			AnDisplay disp = (AnDisplay)pane.getComponentAt(i);
			if (disp == null)
			    return;
			disp.setSelected(false);
		    }

		    AnDisplay tcomp = (AnDisplay)pane.getSelectedComponent();
		    if (tcomp == null)
			return;
		    tcomp.setSelected(true);
		    tcomp.compute(cur_display);
		    // Picks which controls the new display allows: find for most text views, the find type
		    // combo only for source and disassembly, the color chooser for timeline and leak list,
		    // and Compose Filter Clause for function-like lists unless the display is a memory
		    // graph view.
		    switch (tcomp.getType()) {
		    case 4:	// source
		    case 5:	// disassembly
			find_able = true;
			types_able = true;
			rs_able = false;
			filter_able = false;
			break;
		    case 1:	// functions
		    case 15:	// data objects
		    case 16:	// data layout
		    case 14:	// memory objects
			find_able = true;
			types_able = false;
			rs_able = false;
			filter_able = !(tcomp instanceof MemgraphDisp);
			break;
		    case 2:	// lines
		    case 3:	// PCs
		    case 7:	// callers-callees
			find_able = true;
			types_able = false;
			rs_able = false;
			filter_able = false;
			break;
		    case 10:	// timeline
		    case 13:	// leak list
			find_able = false;
			types_able = false;
			rs_able = true;
			filter_able = false;
			break;
		    default:
			find_able = false;
			types_able = false;
			rs_able = false;
			filter_able = false;
			break;
		    }
		    // The outgoing display keeps the combo's index as its find type. Example: leaving
		    // Source with index 1 for Functions stores 1 in Source and resets the combo to 0;
		    // returning to Source reads 1 back and selects it again.
		    int find_type = combo.getSelectedIndex();
		    cur_display.setFindType(find_type);
		    if (!types_able) {
			combo.setSelectedIndex(0); // combo always set to text type
		    } else {
			int ft;
			// -1 means this display has no find type yet, so it takes the current one.
			if ((ft = tcomp.getFindType()) == -1) {
			    // not found
			    ft = find_type; // set by previous or default
			    tcomp.setFindType(find_type);
			}
			combo.setSelectedIndex(ft);
		    }

		    combo.setEnabled(types_able);
		    tbar_color.setEnabled(rs_able);
		    combo.getEditorText().setEnabled(find_able);
		    find_up.setEnabled(find_able);
		    find_down.setEnabled(find_able);
		    edit_filter.setEnabled(filter_able);

		    // Recorded last, so the next switch passes this display as the previous one.
		    cur_display = tcomp;
		}
		});
    }
}

    // Clear the data of all tabs in all windows.
    private static void clearAll() {
	// Clears only displays currently added as tabs, in every window; displays not shown as tabs
	// are left alone.
	int size = win_list.size();

	for (int i = 0; i < size; i++) {
	    AnWindow window = (AnWindow)win_list.elementAt(i);
	    int nt = window.tab_pane.getTabCount();

	    for (int j = 0; j < nt; j++)
		((AnDisplay)window.tab_pane.getComponentAt(j)).clear();
	}
    }

    // Switch the selected memory object tab between text (0) and graphics mode.
    public void setMemDispMode(int mode) {
	// Switches the selected memory-object tab between its text view (mode 0) and its graph view
	// (any other value). For a tab that is not a memory-object tab the text component is null and
	// nothing happens.
	AnDispTab dtab;
	MemListDisp tableview;
	MemgraphDisp graphview;

	int sind = tab_pane.getSelectedIndex();
	// The selected tab index is used as an index into chosen_tabs, which holds because
	// addVisibleTabs adds tabs in that list's order.
	dtab = (AnDispTab)present.chosen_tabs.get(sind);

	tableview = (MemListDisp)dtab.getTextComp();
	graphview = (MemgraphDisp)dtab.getGraphComp();
	if (tableview == null) {
	    return;
	}

	// Text mode hides the graph view, turns off its menu button and allows filter clauses again.
	if (mode == 0) { /* text */
	    cur_display = tableview;
	    graphview.setVisible(false);
	    graphview.setMenuButton(false);
	    edit_filter.setEnabled(true);
	    // The tab entry and the tab pane both take the new view, which is then computed from the
	    // view it replaces before its configuration state is set for the mode.
	    dtab.setTComp(cur_display);
	    tab_pane.setComponentAt(sind, tableview);
	    cur_display.compute(graphview);
	    ((MemListDisp)cur_display).mconfig.initState(mode);
	} else { /* graphics */
	    cur_display = graphview;
	    tableview.setVisible(false);
	    edit_filter.setEnabled(false);
	    dtab.setTComp(cur_display);
	    tab_pane.setComponentAt(sind, graphview);
	    cur_display.compute(tableview);
	    ((MemgraphDisp)cur_display).mconfig.initState(mode);
	}
    }

    // Update the title and tabs for the current experiments
    // and mark the displays as not computed.
    private void recompute() {
	// Resets the summary and the actions, sets the window title from the experiment names,
	// rebuilds the tabs and marks every display stale.
	String exp_name;
	summary.reset();

	String names[] = AnUtility.getExpName();

	if (names != null && names.length > 0) {
	    exps_available = true;
	    enableAction(true);
	    exp_name = names[0];
	    // The title shows only the last path segment of the first name, plus ", ..." when there
	    // are more; for example names "dir/a.er" and "dir/b.er" give "a.er, ...".
	    int si = exp_name.lastIndexOf('/');
	    if (si != -1)
		exp_name = exp_name.substring(si + 1);
	    if (names.length > 1)
		exp_name += ", ...";
	} else {
	    exps_available = false;
	    exp_name = AnLocale.getString("empty");
	}

	enableAction(exps_available);

	if (Analyzer.inNetBeans()) {
	    content_pane.setName(exp_name);
	} else {
	    String title = AnLocale.getString("Performance Analyzer") +
			    " [" + exp_name + "]";
	    frame.setTitle(title);
	}

	// With no experiments the tabs are only removed.
	addVisibleTabs(!exps_available);
	compute();
    }

    public void reinit() {
	closeAllButOne();
    }

    // Mark gui as not computed.
    public void compute() {
	// Marks every display stale, memory views included, whether or not it is shown; only the
	// selected tab is computed at once, and the others are computed by DisplayHandler when
	// selected.
	func_list.setComputed(false);
	call_list.setComputed(false);
	src_list.setComputed(false);
	line_list.setComputed(false);
	dis_list.setComputed(false);
	pc_list.setComputed(false);
	dobj_list.setComputed(false);
	dlayout.setComputed(false);

	int i = 0;
	for (Enumeration e = memlist_vec.elements() ; e.hasMoreElements() ;) {
	    MemListDisp memdisp = (MemListDisp)e.nextElement();
	    memdisp.setComputed(false);
	    i++;
	}
	i = 0;
	for (Enumeration e = memgui_vec.elements() ; e.hasMoreElements() ;) {
	    MemgraphDisp memdisp = (MemgraphDisp)e.nextElement();
	    memdisp.setComputed(false);
	    i++;
	}
	timeline.setComputed(false);
	leaklist.setComputed(false);
	statistic.setComputed(false);
	experiment.setComputed(false);
	ifreq.setComputed(false);

	summary.setComputed(false);

	AnDisplay c = (AnDisplay)tab_pane.getSelectedComponent();
	if (c != null)
	    c.compute(null);    // visible
    }

    // Recompute both tabs and dialogs.
    public void recomputeAll() {
	// The shared drop dialog is reset once, then each window refreshes its own dialogs and its
	// title and tabs.
	int size = win_list.size();
	drop.setComponents(false);

	for (int i = 0; i < size; i++) {
	    AnWindow window = (AnWindow)win_list.elementAt(i);
	    window.recomputeDialogs();
	    window.recompute();
	}
    }

    /**
     * Marks all displays stale in every window and computes each window's selected tab.
     */
    public static void computeAll() {
	int size = win_list.size();

	for (int i = 0; i < size; i++) {
	    AnWindow window = (AnWindow)win_list.elementAt(i);
	    window.compute();
	}
    }

    // Rebuild the memory object tab list of every window.
    public static void addCustomObjToAll() {
	// Asks each window's presentation to rebuild its list of memory-object tabs.
	int size = win_list.size();

	for (int i = 0; i < size; i++) {
	    AnWindow window = (AnWindow)win_list.elementAt(i);
	    window.present.buildMemoryTabList();
	}
    }

    /**
     * Resets the timeline of every window; doOpenExpList calls it when the experiment list is
     * replaced.
     */
    public static void resetTimeline() {
	int size = win_list.size();

	for (int i = 0; i < size; i++) {
	    AnWindow window = (AnWindow)win_list.elementAt(i);
	    window.timeline.reset();
	}
    }

    /**
     * Timeline color settings are applied to the leak list display, which draws with them too.
     */
    public void setClassColor(Color c, String allocs, int order) {
	leaklist.setClassColor(c, allocs, order);
    }

    public void setAllFuncColor(Color c) {
	leaklist.setAllFuncColor(c);
    }

    public void resetFuncColor() {
	leaklist.resetFuncColor();
    }

    // Add new experiment to all windows.
    private static void addExperiment(boolean do_stat) {
	// Runs for every window, the one that opened the experiment included.
	int size = win_list.size();

	for (int i = 0; i < size; i++) {
	    AnWindow window = (AnWindow)win_list.elementAt(i);
	    addExp(window, do_stat);
	}
    }

    // Add new experiment to the displays of the window.
    private static void addExp(AnWindow window, boolean do_stat) {
	// Only these four displays keep per-experiment state that has to be told about a new
	// experiment.
	window.timeline.addExperiment(do_stat);
	window.statistic.addExperiment(do_stat);
	window.experiment.addExperiment(do_stat);
	window.ifreq.addExperiment(do_stat);
    }

    // Called when experiments changed (added or dropped).
    private void recomputeDialogs() {
	// Per-window dialogs only; the shared drop dialog is reset in recomputeAll.
	mapfile.setComponents(false);
	present.setComponents(false);
	filter.setComponents(false);
	load_object.setComponents(false);
    }

    // Called when experiments dropped.
    public static void dropExperiment(int[] loadobj_map) {
	// The load object map passed to each window's timeline, statistics, experiments and
	// instruction frequency displays comes from the caller.
	int size = win_list.size();

	for (int i = 0; i < size; i++) {
	    AnWindow window = (AnWindow)win_list.elementAt(i);
	    window.timeline.dropExperiment(loadobj_map);
	    window.statistic.dropExperiment(loadobj_map);
	    window.experiment.dropExperiment(loadobj_map);
	    window.ifreq.dropExperiment(loadobj_map);

	    // Source and disassembly views that are current also refresh their gap handling after the
	    // drop.
	    if (window.cur_display == window.src_list ||
						    window.cur_display == window.dis_list) {
		((FuncListDisp)window.cur_display).updateGap();
	    }
	}
    }

    // Print data to the printer or file.
    public String print(String cmd, String opt) {
	// Prints whatever the selected tab shows, with the given command and options, and returns that
	// display's result.
	AnDisplay tcomp = (AnDisplay)tab_pane.getSelectedComponent();
	return tcomp.print(cmd, opt);
    }

    // Compute data for function list.
    public void computeFuncData() {
	// Does nothing if the function list is not among the current tabs.
	if (tab_pane.indexOfComponent(func_list) == -1)
	    return;

	// The selected flag is set only for the length of doCompute and then restored to its earlier
	// value.
	boolean isSelected = func_list.isSelected();
	func_list.setSelected(true);
	func_list.doCompute(null);
	func_list.setSelected(isSelected);
	}

    // Compute data for specified display type in specified experiment.
    public void updateSummary(int index, int type, int dsym) {
	// for timeline or leak list not being the selected tab, compute the selected tab
	AnDisplay tcomp;

	// Example: a type of 10 while the Functions tab is selected recomputes the Functions tab, not
	// the summary; the same holds for type 13 and the leak list. With the timeline or leak list
	// itself selected, the summary is recomputed.
	if (type == 10 && ((tcomp = (AnDisplay)tab_pane.getSelectedComponent()) !=
						timeline)) {
	    if (tcomp != null)
		tcomp.doCompute(null);
	} else if (type == 13 &&
	    ((tcomp = (AnDisplay)tab_pane.getSelectedComponent()) !=
						leaklist)) {
	    if (tcomp != null)
		tcomp.doCompute(null);
	} else {
	    summary.setComputed(false);
	    summary.doCompute(index, type, dsym);
	}
    }

    // Open experiment list by filling out structures and calling computes.
    public void openExpList(final Vector paths, final boolean reset) {
	// The size is read when the call is made; opening happens later on the event thread.
	final int size = paths.size();

	javax.swing.SwingUtilities.invokeLater(new Runnable()
	{
	    public void run() {
		doOpenExpList(size, paths, reset);
	    }
	});
    }

    /**
     * Clears every window's tabs and, when replacing the list, every timeline before opening;
     * afterwards the new experiments are added to all windows and everything is recomputed, even
     * if an error came back.
     */
    final void doOpenExpList(int size, Vector paths, boolean reset) {
	clearAll();
	if (reset) {
	    resetTimeline();
	}

	String err = AnUtility.openExperimentList(win_id, size, paths, reset);
	if (err != null) {
	    // A message containing the localized word "Error" is shown as an error, any other message
	    // as a warning; either way the Experiments tab is brought forward if it is shown.
	    if (err.indexOf(AnLocale.getString("Error")) != -1) {
		showError(err);
	    } else {
		showWarning(err);
	    }
	    setSelectedDisplay(experiment);
	}
	// Add the new experiment to all windows
	addExperiment(reset);
	recomputeAll();
    }

    // Invoke file chooser to get experiment name.
    final void loadExp(String title, boolean reset) {
	// The chooser receives the reset flag, so it knows whether to open or to add the chosen
	// experiments.
	AnChooser chooser =
		new AnChooser(frame, win_id, title, reset);
	chooser.showDialog(frame, null);
    }

    private void setSelectedDisplay(AnDisplay tcomp) {
	// Selecting a display that is not a tab is ignored.
	if (tab_pane.indexOfComponent(tcomp) != -1)
	    tab_pane.setSelectedComponent(tcomp);
    }

    // Close one top level window/frame of GUI.
    public void close() {

	// Outside NetBeans, closing the only window ends the process.
	if (!Analyzer.inNetBeans()) {
	    if (win_list.size() == 1) {
		System.exit(0);
	    }
	}

	// Inside NetBeans the last window is not disposed: its top component is reset and the IPC
	// process is stopped.
	if (Analyzer.inNetBeans() && win_list.size() == 1) {
	    AnTopComponent.resetAll(content_pane);
	    IPC.destroyIPCProc();
	    win_list.remove(this);
	    return;
	}

	win_list.remove(this);

	// If this window owned the shared drop dialog, ownership passes to the first remaining window.
	if (win_id == drop.getID() && win_list.size() != 0) {
	    int id = ((AnWindow)win_list.elementAt(0)).win_id;
	    drop.setID(id);
	}

	// The native side is told about the closed window before the frame is disposed.
	disposeWindow(win_id);
	if (!Analyzer.inNetBeans()) {
	    frame.dispose();
	}
    }

    // Close all windows except the first one
    private void closeAllButOne() {
	if (win_list.size() <= 1) {
	    return;
	}

	// Starting at index 1 keeps the first window; iter.remove drops each later one from the shared
	// list as it goes.
	ListIterator iter = win_list.listIterator(1);
	while (iter.hasNext()) {
	    AnWindow window = (AnWindow)iter.next();
	    iter.remove();
	    if (!Analyzer.inNetBeans()) {
		window.getFrame().dispose();
	    }
	}

	if (win_id == drop.getID() && win_list.size() != 0) {
	    int id = ((AnWindow)win_list.elementAt(0)).win_id;
	    drop.setID(id);
	}
    }

    // Close all top level windows
    public static void closeTopComp() {
	int size;

	shut_down = true;

	// Counts down from the number of windows and looks each up by that count through get_win,
	// which falls back to the first window for an unknown id. The last remaining window is reset
	// rather than closed.
	for (size = win_list.size(); size > 0; size--) {
	    AnWindow window = get_win(size);
	    if (win_list.size() == 1) {
		AnTopComponent.resetAll(window.content_pane);
		win_list.remove(window); // last window
	    } else if (window != null) {
		AnTopComponent.closeWindow(window.content_pane);
		win_list.remove(window);
	    }
	}

	shut_down = false;
	return;
    }

    // return top level window of GUI.
    public static AnWindow getRootWindow() {
	// The first window in the list counts as the root; null when no window is open.
	if (win_list.size() == 0)
	    return null;

	return (AnWindow)win_list.elementAt(0);
    }

    // Append log message to experiment manager.
    public void appendLog(String msg) {
	// Log text goes to the Experiments display of this window.
	experiment.appendLog(msg);
    }

    // Show message in dialog and log information of error.
    public void showError(String msg) {
	// Null messages are ignored; others are logged with a localized "Error: " prefix and then
	// shown in a dialog over this frame.
	if (msg != null) {
	    appendLog(AnLocale.getString("Error: ") + msg);
	    AnUtility.showMessage(frame, msg, JOptionPane.ERROR_MESSAGE);
	}
    }

    // Show message in dialog and log information of warning.
    public void showWarning(String msg) {
	if (msg != null) {
	    appendLog(AnLocale.getString("Warning: ") + msg);
	    AnUtility.showMessage(frame, msg, JOptionPane.WARNING_MESSAGE);
	}
    }

    // Show message in dialog and log information of warning for
    // processor change
    public void showProcessorWarning(String msg) {
	// Unlike showWarning, the message is logged without a prefix.
	if (msg != null) {
	    appendLog(msg);
	    AnUtility.showMessage(frame, msg, JOptionPane.WARNING_MESSAGE);
	}
    }

    // Change busy cursor.
    public void setBusyCursor(boolean on) {
	frame.setCursor(on ? AnUtility.wait_cursor :
			    AnUtility.norm_cursor);
    }

    // Set progress during compute or load.
    public void setProgress(final int percent, final String text) {
	// Meant for the event thread; elsewhere it prints a diagnostic line but still updates the bar.
	if (!SwingUtilities.isEventDispatchThread()) {
	    System.out.println("****DEBUG PROBLEM*****setProgress checkEDT: " + SwingUtilities.isEventDispatchThread());
	}

	// A zero percent with empty text means the progress has ended, so the whole top panel is
	// redrawn.
	if (percent == 0 && "".equals(text)) {
	    top_panel.updateUI();
	}

	progress_bar.setBorderPainted(percent != 0);
	progress_bar.setValue(percent);

	// Null text leaves the label as it was.
	if (text != null)
	    progress_label.setText(text);
    }

    public TimelineDisp getTimeline() {
	return timeline;
    }

    // Link to native code

    public static void initView(int id, int pid) {
	// IPC.lock is held for the whole exchange so that another thread's command and reply cannot
	// interleave with this one; the reply string is read and discarded.
	synchronized (IPC.lock) {
	    IPC.send("initView");
	    IPC.send(id);
	    IPC.send(pid);
	    IPC.recvString();
	}
    }

    private static void disposeWindow(int id) {
	synchronized (IPC.lock) {
	    // Releases the native state for this window id; close calls it.
	    IPC.send("disposeWindow");
	    IPC.send(id);
	    IPC.recvString();
	}
    }

    public Object[] getPathmaps() {
	synchronized (IPC.lock) {
	    IPC.send("getPathmaps");
	    // The native reply is cast to an array of objects.
	    return (Object []) IPC.recvObject();
	}
    }

    public String addPathmap(String from, String to) {
	synchronized (IPC.lock) {
	    IPC.send("addPathmap");
	    IPC.send(from);
	    IPC.send(to);
	    // Returns the native reply string for the new path mapping.
	    return IPC.recvString();
	}
    }

    private static Object[] getMemObjDescriptions(int id) {
	synchronized (IPC.lock) {
	    IPC.send("getMemObjDescriptions");
	    // Sends the window id and returns the native reply as an object array.
	    IPC.send(id);
	    return (Object[])IPC.recvObject();
	}
    }
}
