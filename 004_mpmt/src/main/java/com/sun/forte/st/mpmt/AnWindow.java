/*
 * Drives one analyzer window. The constructor adds the instance to the window list shared through
 * Analyzer and asks the backend over IPC to create a matching view. It then builds the tool bar,
 * optional menus, a split pane of display tabs and the find/progress strip. User actions reach
 * MenuAction, which dispatches on localized action-command strings to methods such as openExp,
 * find or closeWin. Opening experiments runs on a worker thread holding AnVariable.worker_lock,
 * then refreshes every window through addExperiment and recomputeAll. compute marks every display
 * stale and recomputes only the selected tab, while DisplayHandler computes the others when their
 * tab is chosen; each backend request is a send/receive sequence under IPC.lock.
 */
package com.sun.forte.st.mpmt;

import com.sun.forte.st.mpmt.leaklist.LeakListDisp;
import com.sun.forte.st.mpmt.memobj.MemgraphDisp;
import com.sun.forte.st.mpmt.timeline.AnColorChooser;
import com.sun.forte.st.mpmt.timeline.TimelineDisp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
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
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * One instance per analyzer window. Several windows share one backend session and one window list,
 * and recomputeAll, dropExperiment and clearAll walk that list and reach directly into the other
 * instances' private displays.
 */
public final class AnWindow {

    // experiment list status definition
    static final public int EXP_LIST_OPENED = 0;
    /**
     * Experiment-list status codes, delivered to listeners as the ActionEvent id.
     * openExperimentList reports EXP_LIST_OPENED when its clear flag is set and EXP_LIST_EXTENDED
     * otherwise; dropExperimentIPC reports EXP_LIST_REDUCED.
     */
    static final public int EXP_LIST_EXTENDED = 1;
    static final public int EXP_LIST_REDUCED = 2;

    // collecting status definition
    static final public int COLLECTING_RUNNING = 3;
    /**
     * Collecting status codes continue the numbering at 3, so they do not collide with the
     * experiment-list codes 0 to 2 when a listener reads only the event id.
     */
    static final public int COLLECTING_PAUSED = 4;
    static final public int COLLECTING_TERMINATED = 5;
    static final public int COLLECTING_COMPLETED = 6;
    static final public int COLLECTING_NONE = 7;

    /**
     * Experiment state values from getExpState, read by getExperimentList. Zero is a clean
     * experiment, while the other two are tested as bit flags, so one state may carry both at
     * once.
     */
    static final private int EXP_SUCCESS = 0;
    static final private int EXP_BROKEN = 4;
    static final private int EXP_OBSOLETE = 8;

    /**
     * Progress area size in pixels. initAuxArea forces the progress panel to PROGRESS_WIDTH wide
     * and the bar itself to PROGRESS_HEIGHT high, keeping the look-and-feel's default for the
     * other dimension of each.
     */
    static final private int PROGRESS_WIDTH = 250;
    static final private int PROGRESS_HEIGHT = 10;

    public boolean shut_down = false;
    /**
     * Set by recompute to whether the backend returned at least one experiment name; the same
     * value decides whether addVisibleTabs clears the tab panes.
     */
    public boolean exps_available;
    private Analyzer parent_Analyzer;

    static final private int TIND_MEMOBJ = 8;
    static final private int TIND_DATAOBJ = 7;
    static final private int TIND_DLAYOUT = 6;

    // dialogs
    private DropSelector drop = null;

    /**
     * Later windows find the shared selector through this getter. initTab of any window with a
     * nonzero id copies the first non-null selector from the window list instead of creating its
     * own.
     */
    public DropSelector getDropSelector() {
        return drop;
    }
    /**
     * The dialogs below are created per window in initTab and owned by this window's frame;
     * recomputeDialogs refreshes all four of them.
     */
    private MapfileChooser mapfile = null;
    private PrintChooser print = null;
    private LoadObjectSelector load_object = null;
    /**
     * The Presentation dialog also holds chosen_tabs, the ordered tab list that addVisibleTabs
     * turns into real tabs and that setMemDispMode indexes by tab position.
     */
    public Presentation present = null;
    public FilterSelector filter = null;

    // default visual layout
    final private AnWindow window;
    final private int win_id;
    /**
     * Equals the parent window passed to the constructor, or this window's own id when that
     * argument is negative.
     */
    final private int parent_id;
    final private JFrame frame;
    final private Container content_pane;
    final private JComponent top_menu;
    /**
     * Built by initToolBar and placed in the left part of the find strip by initAuxArea.
     */
    private JToolBar tool_bar;
    private JTabbedPane tab_pane;
    /**
     * Progress bar and its label in the upper right corner, both driven by setProgress.
     */
    private JProgressBar progress_bar;
    private AnUtility.AnLabel progress_label;

    // info scroll pane
    private SummaryDisp summary;

    // default display
    private AnDisplay cur_display;

    // function list display
    private FuncListDisp func_list;

    // caller-callees display
    private CallDisp call_list;

    // source display
    private FuncListDisp src_list;

    // line list display
    private FuncListDisp line_list;

    // disassembler code display
    private FuncListDisp dis_list;

    // pc list display
    private FuncListDisp pc_list;

    // data object display
    private FuncListDisp dlayout;
    private FuncListDisp dobj_list;

    // timeline display
    private TimelineDisp timeline;

    // leaks display
    private LeakListDisp leaklist;

    // statistics display
    private StatisticsDisp statistic;

    // instruction frequency display
    private InstFreqDisp ifreq;

    // races display
    private RacesDisp races;
    /**
     * Dual-source view of type 21; deselectRaceStack moves its focus to one of its two halves.
     */
    private RaceDualSource race_source;

    // deadlocks display
    private DeadlocksDisp deadlocks;
    private SrcDisamWin src_disam;

    // memory object displays
    private Vector memlist_vec;
    /**
     * Every MemListDisp and MemgraphDisp made by the memory-object AnDispTab constructor is
     * appended to memlist_vec and memgui_vec. This lets compute mark all of them stale even while
     * their tab is hidden.
     */
    private Vector memgui_vec;

    // experiments info
    public ExperimentDisp experiment;

    // menu item
    private MenuAction open_exp;
    /**
     * Each action field here stays null when its session flag on the parent Analyzer is off. The
     * later uses in initMenu, enableAction, setMemDispMode and DisplayHandler check the same flag
     * before touching the field.
     */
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
    private MenuAction find_up;
    private MenuAction find_down;
    private MenuAction edit_filter;
    private MenuAction collect_exp;

    // toolbar items
    private CollectUtility.AnComboBox combo;

    // view change components
    private JSplitPane split_pane;
    /**
     * Right-hand pane. It shows Summary first, then the info panels of the timeline, leak list,
     * races and deadlocks when their main tabs are shown.
     */
    private JTabbedPane info_tab_pane;
    private JPanel top_panel;
    /**
     * Taken from the timeline display after initComponents and made visible by the function color
     * chooser command.
     */
    private AnColorChooser color_chooser;
    /**
     * Set while addVisibleTabs rebuilds the tab panes. The deferred work in DisplayHandler returns
     * early whenever it finds this flag set.
     */
    private boolean tabs_in_transition;

    // graph controls
    public GraphControls graphctl;

    /** Listeners that want to know when the experiment list
     * status changes. */
    protected List experStatusListenersList; // of ActionListener
    /** Listeners that want to know when the collecting status
     * changes. */
    protected List collectingStatusListenersList; // of ActionListener

    public RacesDisp getRacesTab() {
        return races;
    }

    public DeadlocksDisp getDeadlocksDisp() {
        return deadlocks;
    }
    /**
     * Per-side flags for sides 1 and 2, written through setWasRaceAccessUpdated and consumed by
     * wasRaceAccessUpdated.
     */
    private boolean wasRaceAccessUpdated_1 = false;
    private boolean wasRaceAccessUpdated_2 = false;

    /**
     * Read-and-clear: returns the flag for side 1 or 2 and resets it to false, so a second call
     * without a new set returns false. Any other value returns false and changes nothing.
     */
    public boolean wasRaceAccessUpdated(int who) {
        boolean res = false;
        if (who == 1) {
            res = wasRaceAccessUpdated_1;
            wasRaceAccessUpdated_1 = false;
        } else if (who == 2) {
            res = wasRaceAccessUpdated_2;
            wasRaceAccessUpdated_2 = false;
        }
        return res;
    }
    /**
     * Selected PC for each of the two sides, stored by setSelPC and read back by getSelPC.
     */
    private int pc_1;
    private int pc_2;

    /**
     * Only side 1 is tested explicitly; any other value, including 0 or 3, writes side 2.
     * setWasRaceAccessUpdated and getSelPC follow the same rule, unlike wasRaceAccessUpdated.
     */
    public void setSelPC(int who, int pc) {
        if (who == 1) {
            pc_1 = pc;
        } else {
            pc_2 = pc;

        }
    }

    public void setWasRaceAccessUpdated(int who, boolean val) {
        if (who == 1) {
            wasRaceAccessUpdated_1 = val;
        } else {
            wasRaceAccessUpdated_2 = val;

        }
    }

    public int getSelPC(int who) {
        return ((who == 1) ? pc_1 : pc_2);
    }
    // pointer to parent

    public Analyzer get_parent() {
        return parent_Analyzer;
    }
    // related anwindow reference methods

    public Vector win_list() {
        // The window list belongs to the parent Analyzer and is shared by every window. close and
        // closeAllButOne remove entries from it, and its element 0 is what getRootWindow returns.
        return parent_Analyzer.win_list;
    }

    public AnWindow get_win(int win_id0) {
        return parent_Analyzer.get_win(win_id0);
    }
    // ipc reference method

    public IPC IPC() {
        // Every backend request in this class goes through this session object.
        return parent_Analyzer.IPC_session;
    }

    /** Creates a new instance of AnWindow */
    public AnWindow(Analyzer parent_Analyzer,
            JFrame frame, Container content_pane, JComponent top_menu,
            int win_id0, int parent_win0) {

        // Registration comes first, so this window is already in the list when initTab searches it
        // for a drop selector. Its own drop field is still null at that point, so the search
        // passes over it.
        this.parent_Analyzer = parent_Analyzer;
        win_list().add(this);
        window = this;
        this.frame = frame;

        this.content_pane = content_pane;
        this.top_menu = top_menu; // may be NULL in embedded cases

        this.win_id = win_id0;
        // Example: win_id0 = 3 with parent_win0 = -1 gives parent_id 3, and parent_win0 = 0 gives
        // 0. initView still receives the raw parent value.
        this.parent_id = (parent_win0 >= 0 ? parent_win0 : win_id0);

        // initialize the new display view
        initView(win_id, parent_win0);

        // initialize GUI
        initComponents();
        // The timeline display is created inside initComponents, so its color chooser can only be
        // fetched after that call.
        color_chooser = timeline.getColorChooser();
        // Experiment-dependent actions start disabled, and recompute enables them once the backend
        // reports experiments. The change itself runs later on the event thread.
        enableAction(false);
        // cur_display holds the display selected last. DisplayHandler passes it to the newly
        // selected display's compute and stores the find type on it, so it must not be null; it
        // starts as the function list.
        cur_display = func_list;

        // Tells the parent that a window's GUI has been built.
        parent_Analyzer.gui_initialized =
                true;

        // just before exiting the constructor, initialize the notifier
        // "who cares" about experiment list and collecting status changes
        experStatusListenersList = new ArrayList();
        // The listener lists are created last. Add/remove listener calls on this instance, and a
        // fire from any window, must therefore not reach it before the constructor returns.
        collectingStatusListenersList = new ArrayList();

    }

    /**
     * ArrayList keeps duplicates, so a listener added twice is notified twice per change, and each
     * remove call drops a single occurrence.
     */
    public void addExpListStatusListener(ActionListener listener) {

        // just add one listener
        experStatusListenersList.add(listener);

    }

    public void removeExpListStatusListener(ActionListener listener) {

        // and removes one listener
        experStatusListenersList.remove(listener);

    }

    // notifies the listeners of all windows that the experiment
    // list status was changed
    private void fireExpListStatusChanged(int status) {

        // Calls the listeners of every window, with that window as the event source and the status
        // code as the event id. Listeners run synchronously on the calling thread, which is the
        // worker thread when reached from doOpenExpList.
        for (Iterator it = win_list().iterator(); it.hasNext();) {
            AnWindow anw = (AnWindow) it.next();
            for (Iterator it1 = anw.experStatusListenersList.iterator();
                    it1.hasNext();) {
                ActionListener listener = (ActionListener) it1.next();
                listener.actionPerformed(new ActionEvent(anw, status, ""));
            }

        }

    }

    public void addCollectingStatusListener(ActionListener listener) {

        // just add one listener
        collectingStatusListenersList.add(listener);

    }

    public void removeCollectingStatusListener(ActionListener listener) {

        // and removes one listener
        collectingStatusListenersList.remove(listener);

    }

    // notifies the listeners of all windows that the collecting
    // status was changed

    private void fireCollectingStatusChanged(int status) {

        // Same fan-out as fireExpListStatusChanged, over each window's collecting-status
        // listeners.
        for (Iterator it = win_list().iterator(); it.hasNext();) {
            AnWindow anw = (AnWindow) it.next();
            for (Iterator it1 = anw.collectingStatusListenersList.iterator();
                    it1.hasNext();) {
                ActionListener listener = (ActionListener) it1.next();
                listener.actionPerformed(new ActionEvent(anw, status, ""));
            }

        }

    }

    /**
     * Holds the tab split pane in the centre and the tool/find/progress strip on top; switchView
     * swaps it in and out of the content pane.
     */
    private JPanel detailPane =
            new JPanel(new BorderLayout());

    // builds the tool bar, menus, tab panes and find/progress area
    private void initComponents() {

        // initToolBar must run before initMenu, because initMenu adds the MenuAction objects
        // created for the tool bar. Menus and the graph create-menu are added only when top_menu
        // is non-null.
        initToolBar();
        if (top_menu != null) {
            initMenu();
        }
        graphctl = new GraphControls(this);
        if (top_menu != null) {
            top_menu.add(graphctl.getCreateMenu());
        }
        // The tab split pane goes in the centre and the strip returned by initAuxArea goes on top.
        // initAuxArea also creates combo, progress_bar and the find actions used later.
        detailPane.add(initTab(), BorderLayout.CENTER);
        top_panel = initAuxArea();
        detailPane.add(top_panel, BorderLayout.NORTH);
        content_pane.add(detailPane);

        if (top_menu != null) {
            initHelp();
        }
    }

    /**
     * Assumes the current view is component 0 of the content pane and replaces it; passing null
     * puts detailPane back. validate and repaint redo the layout and redraw the frame so the swap
     * shows at once.
     */
    void switchView(final Container that) {
        if (that == null) {
            content_pane.remove(0);
            content_pane.add(detailPane);
        } else {
            content_pane.remove(0);
            content_pane.add(that);
        }

        frame.validate();
        frame.repaint();
    }

    /**
     * Each button is created only when its session flag on the parent Analyzer is set. The
     * resulting MenuAction doubles as the menu item in initMenu, so button and menu item share one
     * enabled state.
     */
    private void initToolBar() {
        tool_bar = new JToolBar();

        // experiment list management buttons
        if (parent_Analyzer.m_is_open_exp_avail_session) {
            open_exp = new MenuAction(AnLocale.getString(
                    "Open Experiment...", "MENU_OPEN_EXPERIMENT"),
                    AnUtility.open_icon);
            open_exp.setToolButton(tool_bar, AnLocale.getString(
                    "Open Experiment...", "TOOLBAR_OPEN_EXPERIMENT"),
                    AnLocale.getString("Open existing experiment"));
        }

        if (parent_Analyzer.m_is_add_exp_avail_session) {
            add_exp = new MenuAction(AnLocale.getString("Add Experiment...",
                    "MENU_ADD_EXPERIMENT"),
                    AnUtility.add_icon);
            add_exp.setToolButton(tool_bar, AnLocale.getString("Add Experiment...",
                    "TOOLBAR_ADD_EXPERIMENT"),
                    AnLocale.getString("Add existing experiment to the experiment list"));
        }

        if (parent_Analyzer.m_is_drop_exp_avail_session) {
            drop_exp = new MenuAction(AnLocale.getString("Drop Experiment...",
                    "MENU_DROP_EXPERIMENT"),
                    AnUtility.drop_icon);
            drop_exp.setToolButton(tool_bar, AnLocale.getString("Drop Experiment...",
                    "TOOLBAR_DROP_EXPERIMENT"),
                    AnLocale.getString("Remove experiment from the experiment list"));
        }

        if (parent_Analyzer.m_is_collect_exp_avail_session) {
            collect_exp = new MenuAction(AnLocale.getString(
                    "Collect Experiment...", "MENU_COLLECT_EXPERIMENT"),
                    AnUtility.collect_icon);
            collect_exp.setToolButton(tool_bar, AnLocale.getString(
                    "Collect Experiment...", "TOOLBAR_COLLECT_EXPERIMENT"),
                    AnLocale.getString("Open Collector Window to create new experiment"));
        }

        // One narrow separator after the experiment group, added only when at least one of its
        // four buttons exists.
        if (collect_exp != null || drop_exp != null ||
                add_exp != null || open_exp != null) {
            tool_bar.addSeparator(new Dimension(4, 0));
        }

        // mapfile creation button
        if (parent_Analyzer.m_is_creat_map_avail_session) {
            creat_map = new MenuAction(AnLocale.getString("Create Mapfile...",
                    "MENU_CREATE_MAPFILE"),
                    AnUtility.map_icon);
            creat_map.setToolButton(tool_bar, AnLocale.getString("Create Mapfile...",
                    "TOOLBAR_CREATE_MAPFILE"),
                    AnLocale.getString("Create new mapfile"));
            tool_bar.addSeparator(new Dimension(4, 0));
        }

        // printing button
        if (parent_Analyzer.m_is_print_dsp_avail_session) {
            print_dsp = new MenuAction(AnLocale.getString("Print...", "MENU_PRINT"),
                    AnUtility.prnt_icon);
            print_dsp.setToolButton(tool_bar, AnLocale.getString("Print...",
                    "TOOLBAR_PRINT"),
                    AnLocale.getString("Print experiment results with printer or into file"));
            tool_bar.addSeparator(new Dimension(4, 0));
        }

        // new_win/close buttons
        if (parent_Analyzer.m_is_new_win_avail_session) {
            new_win = new MenuAction(AnLocale.getString("Create New Window",
                    "MENU_CREATE_NEW_WINDOW"),
                    AnUtility.new_icon);
            new_win.setToolButton(tool_bar, AnLocale.getString("Create New Window",
                    "TOOLBAR_CREATE_NEW_WINDOW"),
                    AnLocale.getString("Create and open new Analyzer window"));
        }

        if (parent_Analyzer.m_is_close_act_avail_session) {
            close_act = new MenuAction(AnLocale.getString("Close", "MENU_CLOSE"),
                    AnUtility.clse_icon);
            close_act.setToolButton(tool_bar, AnLocale.getString("Close",
                    "TOOLBAR_CLOSE"),
                    AnLocale.getString("Exit Analyzer window"));
        }

        // A full-size separator follows the window group when either of its buttons exists; the
        // same pattern closes the present/filter group.
        if (new_win != null || close_act != null) {
            tool_bar.addSeparator();
        }

        // present/filter - dialog buttons
        if (parent_Analyzer.m_is_sel_present_avail_session) {
            sel_present = new MenuAction(AnLocale.getString(
                    "Set Data Presentation...", "MENU_SET_DATA_PRESENTATION"),
                    AnUtility.pres_icon);
            sel_present.setToolButton(tool_bar, AnLocale.getString(
                    "Set Data Presentation...", "TOOLBAR_SET_DATA_PRESENTATION"),
                    AnLocale.getString("Open Data Presentation dialog"));
        }

        if (parent_Analyzer.m_is_sel_filter_avail_session) {
            sel_filter = new MenuAction(AnLocale.getString("Filter Data...",
                    "MENU_FILTER_DATA"),
                    AnUtility.filt_icon);
            sel_filter.setToolButton(tool_bar, AnLocale.getString("Filter Data...",
                    "TOOLBAR_FILTER_DATA"),
                    AnLocale.getString("Open Filter Data dialog"));
        }

        if (parent_Analyzer.m_is_show_hide_obj_avail_session) {
            show_hide_obj = new MenuAction(AnLocale.getString(
                    "Show/Hide Functions...", "MENU_SHOW_HIDE_FUNCS"),
                    AnUtility.epcl_icon);
            show_hide_obj.setToolButton(tool_bar, AnLocale.getString(
                    "Show/Hide Functions...", "TOOLBAR_SHOW_HIDE_FUNCS"),
                    AnLocale.getString("Open dialog to show or hide functions"));
        }
        if (sel_present != null || sel_filter != null || show_hide_obj != null) {
            tool_bar.addSeparator();
        }
    } // initToolBar ()

    /**
     * Builds the strip above the tabs: tool bar on the left, find field and buttons to its right,
     * and progress bar and label at the far right. The combo and progress controls are created
     * even when the find feature is off, because enableAction, DisplayHandler and setProgress use
     * them.
     */
    private JPanel initAuxArea() {
        // text find command panel
        // create panel for left group
        JPanel panel = new JPanel(new GridLayout(1, 1, 0, 0));

        // move toolbar first
        panel.add(tool_bar);

        combo = new CollectUtility.AnComboBox();

        // filling with combo items
        combo.add(0, AnLocale.getString("Text:"), "", true);
        combo.add(1, AnLocale.getString("High Metric Value"), "", false);
        combo.setEnabled(false);

        // Pressing Enter in the editor runs a forward search, the same as Find Next.
        combo.getEditor().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (e.getID() == ActionEvent.ACTION_PERFORMED) {
                    find(combo.getText(), true);
                }
            }
        });

        AccessibleContext accCombo = combo.getAccessibleContext();
        accCombo.setAccessibleName(AnLocale.getString("Find"));
        accCombo.setAccessibleDescription(
                AnLocale.getString("Find a match in the current pane"));

        // The label carries the mnemonic and points at the combo's text editor, so the mnemonic
        // focuses the editable field.
        JLabel label = (JLabel) AnUtility.getTitle(AnLocale.getString("Find"));
        label.setDisplayedMnemonic(
                AnLocale.getString('d', "MNEM_TOOLBAR_FIND"));
        label.setLabelFor(combo.getEditorText());

        AccessibleContext accLabel = label.getAccessibleContext();
        accLabel.setAccessibleName(AnLocale.getString("Find"));
        accLabel.setAccessibleDescription(
                AnLocale.getString("Find a match in the current pane"));

        JPanel findPn = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        findPn.add(label);
        findPn.add(combo);

        // create second panel to contain the find buttons (aligned to the right)
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

        // The field and its label are placed only under this flag; the buttons below each have
        // their own flag.
        if (parent_Analyzer.m_is_find_avail_session) {
            panel2.add(findPn); // text field
        }

        // find up button, down button and edit filter clause
        if (parent_Analyzer.m_is_find_up_avail_session) {
            find_up = new MenuAction(AnLocale.getString("Find Previous"),
                    AnUtility.prev_icon);
            panel2.add(find_up.getButton(AnLocale.getString(
                    "Find Previous match")));
        }

        if (parent_Analyzer.m_is_find_down_avail_session) {
            find_down = new MenuAction(AnLocale.getString("Find Next"),
                    AnUtility.next_icon);
            panel2.add(find_down.getButton(AnLocale.getString("Find Next match")));
        }

        if (parent_Analyzer.m_is_edit_filter_avail_session) {
            edit_filter = new MenuAction(AnLocale.getString(
                    "Compose Filter Clause"),
                    AnUtility.filtclause_icon);
            panel2.add(edit_filter.getButton(AnLocale.getString(
                    "Compose Filter Clause")));
        }

        // correct main panel height according to the second panel,
        // e.g. tool bar has taller buttons then findPn
        Dimension panelSize = panel.getPreferredSize();
        // Gives the tool bar panel the find panel's height so both halves of the strip line up;
        // the width stays the tool bar's own.
        panelSize.height = panel2.getPreferredSize().height;
        panel.setPreferredSize(panelSize);

        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(panel, BorderLayout.WEST);
        panel1.add(panel2, BorderLayout.EAST);

        // set panel1 preferred size
        Dimension d1 = panel1.getPreferredSize();

        // Example: if WIN_WIDTH were 800 and the strip's natural width 650, the strip is widened
        // to 800; a strip wider than WIN_WIDTH keeps its own width.
        if (d1.width < AnVariable.WIN_WIDTH) {
            d1.width = AnVariable.WIN_WIDTH;
        // sets width at least for width of the main window
        }
        panel1.setPreferredSize(d1);

        // create Progress Panel
        JPanel panel2_0 = new JPanel(new GridLayout(2, 1));
        // Only the bar's height is overridden here; the width of the whole progress panel is fixed
        // at PROGRESS_WIDTH below.
        progress_bar = new JProgressBar();
        Dimension dim = progress_bar.getPreferredSize();
        dim.height = PROGRESS_HEIGHT;
        progress_bar.setPreferredSize(dim);

        // The border stays hidden while idle; setProgress paints it whenever the percentage is
        // nonzero.
        progress_bar.setBorderPainted(false);
        panel2_0.add(progress_bar);

        // create Progress Label
        progress_label = (AnUtility.AnLabel) AnUtility.getTitle("");
        panel2_0.add(progress_label);
        Dimension dim2 = panel2_0.getPreferredSize();
        dim2.width = PROGRESS_WIDTH;
        panel2_0.setPreferredSize(dim2);

        // create panel2
        JPanel panel2_ = new JPanel(new BorderLayout());
        panel2_.add(panel1, BorderLayout.WEST);
        panel2_.add(panel2_0, BorderLayout.EAST);

        return panel2_;
    } // initAuxArea ()

    /**
     * Builds the File and View menus from the actions made in initToolBar, so each flag check here
     * must match the one there, or a null action would be added. The Exit action exists only as a
     * menu item.
     */
    private void initMenu() {
        JMenu menu;

        top_menu.add(menu = new JMenu(
                AnLocale.getString("File")));
        menu.setMnemonic(AnLocale.getString('F', "MNEM_MENU_FILE"));

        if (parent_Analyzer.m_is_open_exp_avail_session) {
            menu.add(open_exp).setMnemonic(AnLocale.getString('O',
                    "MNEM_MENU_OPEN_EXPERIMENT"));
        }
        if (parent_Analyzer.m_is_add_exp_avail_session) {
            menu.add(add_exp).setMnemonic(AnLocale.getString('A',
                    "MNEM_MENU_ADD_EXPERIMENT"));
        }
        if (parent_Analyzer.m_is_drop_exp_avail_session) {
            menu.add(drop_exp).setMnemonic(AnLocale.getString('D',
                    "MNEM_MENU_DROP_EXPERIMENT"));
        }
        if (parent_Analyzer.m_is_collect_exp_avail_session) {
            menu.add(collect_exp).setMnemonic(AnLocale.getString('E',
                    "MNEM_MENU_COLLECT_EXPERIMENT"));
        }

        // This separator is added whatever flags are set, so the File menu starts with a separator
        // when no experiment actions exist.
        menu.addSeparator();

        if (parent_Analyzer.m_is_creat_map_avail_session) {
            menu.add(creat_map).setMnemonic(AnLocale.getString('M',
                    "MNEM_MENU_CREATE_MAPFILE"));

            menu.addSeparator();
        }

        if (parent_Analyzer.m_is_print_dsp_avail_session) {
            menu.add(print_dsp).setMnemonic(AnLocale.getString('P',
                    "MNEM_MENU_PRINT"));

            menu.addSeparator();
        }

        if (parent_Analyzer.m_is_new_win_avail_session) {
            menu.add(new_win).setMnemonic(AnLocale.getString('N',
                    "MNEM_MENU_CREATE_NEW_WINDOW"));
        }

        if (parent_Analyzer.m_is_close_act_avail_session) {
            menu.add(close_act).setMnemonic(AnLocale.getString('C',
                    "MNEM_MENU_CLOSE"));
        }

        if (parent_Analyzer.m_is_exit_act_avail_session) {
            // exit_act is created here rather than in initToolBar, so it exists only when a menu
            // bar was supplied.
            exit_act = new MenuAction(AnLocale.getString("Exit"), AnUtility.spac_icon);
            menu.add(exit_act).setMnemonic(AnLocale.getString('x', "MNEM_MENU_EXIT"));
        }

        top_menu.add(menu = new JMenu(
                AnLocale.getString("View")));
        menu.setMnemonic(AnLocale.getString('V', "MNEM_MENU_VIEW"));

        if (parent_Analyzer.m_is_sel_present_avail_session) {
            menu.add(sel_present).setMnemonic(AnLocale.getString('P',
                    "MNEM_MENU_SET_DATA_PRESENTATION"));
        }

        if (parent_Analyzer.m_is_sel_filter_avail_session) {
            menu.add(sel_filter).setMnemonic(AnLocale.getString('F',
                    "MNEM_MENU_FILTER_DATA"));
        }

        if (parent_Analyzer.m_is_show_hide_obj_avail_session) {
            menu.add(show_hide_obj).setMnemonic(AnLocale.getString('S',
                    "MNEM_MENU_SHOW_HIDE_FUNCS"));
        }

    }

    /**
     * The help items are created with text only, no icon, and are not kept in fields.
     */
    private void initHelp() {
        JMenu menu;

        top_menu.add(menu = new JMenu(
                AnLocale.getString("Help", "MENU_HELP")));
        menu.setMnemonic(AnLocale.getString('H', "MNEM_MENU_HELP"));

        // These items are tied to the help system via
        // the AnWindow inner class class MenuAction.
        // If the display is changed here, or
        // if these strings change, then care is needed in
        // the MenuAction inner class method actionPerformed
        menu.add(new MenuAction(AnLocale.getString("Analyzer"))).setMnemonic(
                AnLocale.getString('P', "MNEM_MENU_PERFORMANCE_ANALYZER"));
        menu.add(new MenuAction(AnLocale.getString("New Features"))).setMnemonic(
                AnLocale.getString('N', "MNEM_MENU_NEW_FEATURES"));
        menu.add(new MenuAction(AnLocale.getString("Quick Reference"))).setMnemonic(
                AnLocale.getString('Q', "MNEM_MENU_QUICK_REFERENCE"));
        menu.add(new MenuAction(AnLocale.getString("Keyboard Shortcuts"))).
                setMnemonic(AnLocale.getString('K', "MNEM_MENU_KEYBOARD_SHORTCUTS"));
        menu.add(new MenuAction(AnLocale.getString("Help Shortcuts"))).
                setMnemonic(AnLocale.getString('S', "MNEM_MENU_HELP_SHORTCUTS"));

        menu.add(new MenuAction(AnLocale.getString("Troubleshooting"))).setMnemonic(
                AnLocale.getString('r', "MNEM_MENU_TROUBLESHOOTING"));

        menu.addSeparator();

        menu.add(new MenuAction(AnLocale.getString("About Analyzer"))).setMnemonic(
                AnLocale.getString('A', "MNEM_MENU_ABOUT_PERFORMANCE_ANALYZER"));
    }

    /**
     * Creates the two tab panes, the dialogs and one instance of every standard display with its
     * type code, but adds no display tabs; addVisibleTabs fills tab_pane later from
     * present.chosen_tabs. Returns the split pane that initComponents puts in the centre.
     */
    private JSplitPane initTab() {

        // construct left-hand tab pane
        tab_pane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        // construct right-hand tab pane
        info_tab_pane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

        tab_pane.getAccessibleContext().setAccessibleName(
                AnLocale.getString("Main Navigation Pane"));
        tab_pane.getAccessibleContext().setAccessibleDescription(
                AnLocale.getString("Main Navigation Pane"));

        info_tab_pane.getAccessibleContext().setAccessibleName(
                AnLocale.getString("Informational Panel"));
        info_tab_pane.getAccessibleContext().setAccessibleDescription(
                AnLocale.getString("Informational Panel"));

        // F1 while either pane has focus opens the Welcome_Analyzer help topic.
        tab_pane.registerKeyboardAction(new AnDisplay.HelpAction("Welcome_Analyzer"),
                "help", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_FOCUSED);
        info_tab_pane.registerKeyboardAction(new AnDisplay.HelpAction("Welcome_Analyzer"),
                "help", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_FOCUSED);

        // create dialogs
        if (win_id != 0) {
            // reuse the drop selector of an existing window
            for (int k = 0; k < win_list().size(); k++) {
                // Takes the selector of the first window in the list that already has one; if none
                // has one, drop stays null.
                drop = ((AnWindow) win_list().elementAt(k)).getDropSelector();
                if (drop != null) {
                    break;
                }
            }
        } // if win_id != 0
        else {
            // Window 0 creates the DropSelector that the other windows reuse. close and
            // closeAllButOne hand it to another window when its owner goes away.
            drop = new DropSelector(this, frame);
        }
        print = new PrintChooser(this, frame);
        mapfile = new MapfileChooser(this, frame);
        mapfile.setFileHidingEnabled(false);

        filter = new FilterSelector(this, frame);

        load_object = new LoadObjectSelector(this, frame);

        // Presentation must exist before the displays below, each of which receives it through
        // setValue.
        present = new Presentation(this, frame);

        // add summary pane
        summary = new SummaryDisp(this, "Tabs_Summary");
        AccessibleContext acc = summary.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Summary"));
        acc.setAccessibleDescription(AnLocale.getString("Summary"));

        // add function list pane
        func_list = new FuncListDisp(this, 1, 0, true, "Tabs_Functions");
        func_list.setValue(present); // another initialization
        acc = func_list.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Functions"));
        acc.setAccessibleDescription(AnLocale.getString("List of functions"));

        // add caller-callee panel
        call_list = new CallDisp(this, 7, 0, false, "Tabs_CallersCallees");
        acc = call_list.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Callers-Callees"));
        acc.setAccessibleDescription(
                AnLocale.getString("Callers and callees of the selected function"));
        call_list.setValue(present); // another initialization

        // add source list pane
        src_list = new FuncListDisp(this, 4, 0, false, "Tabs_Source");
        src_list.setValue(present); // another initialization
        acc = src_list.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Source"));
        acc.setAccessibleDescription(AnLocale.getString("Source"));

        // add line list panel
        line_list = new FuncListDisp(this, 2, 0, false, "Tabs_Lines");
        line_list.setValue(present); // another initialization
        acc = line_list.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Lines"));
        acc.setAccessibleDescription(AnLocale.getString("Lines"));

        // add disassembler list panel
        dis_list = new FuncListDisp(this, 5, 0, false, "Tabs_Disassembly");
        dis_list.setValue(present); // another initialization
        acc = dis_list.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Disassembly"));
        acc.setAccessibleDescription(AnLocale.getString("Disassembly"));

        // add pc list panel
        pc_list = new FuncListDisp(this, 3, 0, false, "Tabs_PCs");
        pc_list.setValue(present); // another initialization
        acc = pc_list.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("PCs"));
        acc.setAccessibleDescription(AnLocale.getString("Program counters"));

        // add data object pane
        dlayout = new FuncListDisp(this, 16, 0, false, "Tabs_DataLayout");
        dlayout.setValue(present); // another initialization
        acc = dlayout.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Data Layout"));
        acc.setAccessibleDescription(AnLocale.getString("Data Layout"));

        dobj_list = new FuncListDisp(this, 15, 0, false, "Tabs_DataObjects");
        dobj_list.setValue(present); // another initialization
        acc = dobj_list.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Data Objects"));
        acc.setAccessibleDescription(AnLocale.getString("Data Objects"));

        // add timeline pane
        timeline = new TimelineDisp(this, 10, false, "Tabs_Timeline");
        timeline.setValue(present); // another initialization
        acc = timeline.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Timeline"));
        acc.setAccessibleDescription(AnLocale.getString("Timeline"));

        // memory object displays
        memlist_vec = new Vector();
        // Both vectors start empty; the memory constructor of AnDispTab fills them as memory and
        // index tabs are built.
        memgui_vec = new Vector();

        // add leak list pane
        leaklist = new LeakListDisp(this, 13, false, "Tabs_Leaklist", timeline);
        acc = leaklist.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Leak List"));
        acc.setAccessibleDescription(AnLocale.getString("Leak List"));

        // add statistics pane
        statistic = new StatisticsDisp(this, 11, false, "Tabs_Statistics");
        acc = statistic.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Statistics"));
        acc.setAccessibleDescription(AnLocale.getString("Statistics"));

        // add experiment pane
        experiment = new ExperimentDisp(this, 12, false, "Tabs_Experiments");
        acc = experiment.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Experiments"));
        acc.setAccessibleDescription(AnLocale.getString("Experiments"));

        // races
        races = new RacesDisp(this, 19, false, "Tabs_RaceList");
        races.setValue(present); // another initialization
        acc = races.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Races"));
        acc.setAccessibleDescription(AnLocale.getString("Data Race Detection"));

        // deadlocks
        deadlocks = new DeadlocksDisp(this, 23, false, "Tabs_DeadlocksList");
        deadlocks.setValue(present); // another initialization
        acc = deadlocks.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Deadlocks"));
        acc.setAccessibleDescription(AnLocale.getString("Deadlock Detection"));

        // Like the other displays here, it gets its tab title and mnemonic from initDispTab, under
        // type 21.
        race_source = new RaceDualSource(this, 21, false, "Tabs_RaceDualSrc");
        race_source.setValue(present); // another initialization
        acc = race_source.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Dual Source"));
        acc.setAccessibleDescription(
                AnLocale.getString("Sources for the two accesses for the selected Thread Analyzer event"));

        // add src disam pane
        src_disam = new SrcDisamWin(this, 22, false, "Tabs_SrcDisassm");
        src_disam.setValue(present); // another initialization
        acc = src_disam.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Source/Disassembly"));
        acc.setAccessibleDescription(AnLocale.getString("Paired Source with Disassembly"));

        // add instruction frequency pane
        ifreq = new InstFreqDisp(this, 18, false, "Welcome_Analyzer");
        acc = ifreq.getAccessibleContext();
        acc.setAccessibleName(AnLocale.getString("Inst-Freq"));
        acc.setAccessibleDescription(AnLocale.getString("Instruction Frequency"));

        // recompute the selected display on tab change
        tab_pane.addChangeListener(new DisplayHandler());

        // summary tab in info panel by default
        infoTabAddSummary();

        // add tab panes here
        split_pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tab_pane, info_tab_pane);
        split_pane.setContinuousLayout(true);
        split_pane.setOneTouchExpandable(true);

        split_pane.setDividerSize(8);

        // set preferred split location to 125 pixels shorter than
        // preferred window width
        split_pane.setDividerLocation(AnVariable.WIN_WIDTH - 125);
        // resize only the left-hand pane as the whole window is resized
        split_pane.setResizeWeight(1);

        return split_pane;
    }
    // initTab ()

    private void infoTabAddSummary() {
        // Summary is the first info tab: it is added here at start-up and again at each rebuild in
        // addVisibleTabs.
        info_tab_pane.addTab(AnLocale.getString("Summary"), summary);
    }

    /**
     * JTabbedPane throws IllegalArgumentException when the component is not one of its tabs. That
     * case is ignored, leaving the selection as it was.
     */
    public void setSelectedInfoTab(JComponent comp) {
        try {
            info_tab_pane.setSelectedComponent(comp);
        } catch (IllegalArgumentException e) {
        // swallow -- occurs with tab not present in info tab

        }
    }

    /**
     * Rebuilds both tab panes on the event thread. With clear set, both panes are emptied and left
     * empty, without even a Summary tab. Otherwise tab_pane gets one tab per entry of
     * present.chosen_tabs, in order. info_tab_pane gets Summary plus the timeline, leak list,
     * races and deadlocks panels, in that fixed order, for the types found among the chosen tabs.
     * The previously selected display is selected again if it is still a tab.
     */
    public void addVisibleTabs(final boolean clear) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                // need to save current tab to restore
                AnDisplay curr_comp =
                        (AnDisplay) window.getTabPane().getSelectedComponent();

                // begin multiple-step add
                tabs_in_transition = true;

                // Removing tabs changes the selection and fires change events to DisplayHandler.
                tab_pane.removeAll();
                info_tab_pane.removeAll();
                if (clear) // experiment list is empty
                {
                    // "end" multiple-step add (i.e. we're done removing
                    // the tabs early)

                    tabs_in_transition = false;

                    return;
                }

                boolean add_timeline = false;
                boolean add_leaklist = false;
                boolean add_races = false;
                boolean add_deadlocks = false;

                // A null chosen_tabs list yields no main tabs, but the Summary info tab is still
                // added below.
                Vector tab_list = present.chosen_tabs; // current tabs
                if (tab_list != null) {
                    int len = tab_list.size();
                    for (int i = 0; i < len; i++) {
                        AnDispTab dtab = (AnDispTab) tab_list.elementAt(i);

                        // which of the tabs
                        String tname = dtab.getTName();
                        AnDisplay tcomp = dtab.getTComp();

                        // For memory and index tabs, getTComp returns whichever of the text or
                        // graph views setMemDispMode chose last.
                        tab_pane.addTab(tname, tcomp);

                        // take action for info panel display (timeline, leaklist, races, deadlocks)
                        switch (dtab.getTType()) {
                            case 10: // timeline

                                add_timeline = true;
                                break;

                            case 13: // leak list

                                add_leaklist = true;
                                break;

                            case 19: // races

                                add_races = true;
                                break;
                            case 23: // deadlocks

                                add_deadlocks = true;
                                break;

                            default:
                                break;
                        } // switch

                    } // for len
                } // if tab_list != null

                // Alt+1 anywhere in the window cycles through the main tabs. Putting the same key
                // and action name again at each rebuild replaces the old binding instead of
                // stacking them.
                if (Analyzer.is_embedded) {
                    // after adding (or removing) all other tabs,
                    // do it here, once ...
                    KeyStroke k1 = KeyStroke.getKeyStroke(
                            KeyEvent.VK_1, ActionEvent.ALT_MASK);

                    // setup key action
                    tab_pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(k1, "EMBD_LEFT_VK_1");
                    tab_pane.getActionMap().put("EMBD_LEFT_VK_1", new AbstractAction() {

                        public void actionPerformed(ActionEvent e) {
                            // Example: with 3 tabs and index 2 selected, num becomes 3, equals the
                            // tab count and wraps to 0. With no selection (-1) it goes to the
                            // first tab.
                            int num = tab_pane.getSelectedIndex();
                            if (num == -1) {
                                num = 0; // first tab
                            } else {
                                num++; // advance to the next of one tab
                                if (num == tab_pane.getTabCount()) {
                                    num = 0;
                                }
                            }
                            tab_pane.setSelectedIndex(num);
                        }
                    });
                } // if

                // summary goes first
                infoTabAddSummary();

                // add Timeline/LeakList/Races/Deadlocks tab to info panel

                if (add_timeline) {
                    info_tab_pane.addTab(timeline.getInfoTabName(), timeline.getInfoTabComp());
                }
                if (add_leaklist) {

                    info_tab_pane.addTab(leaklist.getInfoTabName(), leaklist.getInfoTabComp());
                }
                if (add_races) {
                    info_tab_pane.addTab(races.getInfoTabName(), races.getInfoTabComp());
                }
                if (add_deadlocks) {
                    info_tab_pane.addTab(deadlocks.getInfoTabName(),
                            deadlocks.getInfoTabComp());
                }

                // multiple-step add is completed

                tabs_in_transition = false;

                // Alt+2 cycles the info tabs the same way and is bound after the info pane is
                // filled.
                if (Analyzer.is_embedded) {

                    // after adding (or removing) all other tabs,
                    // do it here, once ...
                    KeyStroke k2 = KeyStroke.getKeyStroke(
                            KeyEvent.VK_2, ActionEvent.ALT_MASK);

                    // setup key action
                    info_tab_pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(k2, "EMBD_LEFT_VK_2");
                    info_tab_pane.getActionMap().put("EMBD_LEFT_VK_2", new AbstractAction() {

                        public void actionPerformed(ActionEvent e) {
                            int num = info_tab_pane.getSelectedIndex();
                            if (num == -1) {
                                num = 0; // first tab
                            } else {
                                num++; // advance to the next of one tab
                                if (num == info_tab_pane.getTabCount()) {
                                    num = 0;
                                }
                            }
                            info_tab_pane.setSelectedIndex(num);
                        }
                    });
                } // if

                // setSelectedDisplay does nothing if that display is no longer a tab, which leaves
                // the pane's default selection.
                if (curr_comp != null) {
                    setSelectedDisplay(curr_comp); // restore tab to current component
                }

            } // run
        });
    }

    /**
     * Runs on the event thread. set toggles the experiment-dependent actions. The find buttons,
     * the find text field and both color buttons are switched off whatever set is, and only the
     * color button of a selected leak list or timeline is switched back to set. DisplayHandler
     * re-enables the find controls on the next tab change.
     */
    public void enableAction(final boolean set) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (parent_Analyzer.m_is_drop_exp_avail_session) {
                    drop_exp.setEnabled(set);
                }
                if (parent_Analyzer.m_is_print_dsp_avail_session) {
                    print_dsp.setEnabled(set);
                }
                if (parent_Analyzer.m_is_sel_present_avail_session) {
                    sel_present.setEnabled(set);
                }
                if (parent_Analyzer.m_is_sel_filter_avail_session) {
                    sel_filter.setEnabled(set);
                }
                if (parent_Analyzer.m_is_edit_filter_avail_session) {
                    edit_filter.setEnabled(set);
                }
                if (parent_Analyzer.m_is_show_hide_obj_avail_session) {
                    show_hide_obj.setEnabled(set);
                }
                leaklist.toolbar_gctl.tbar_color.setEnabled(false);
                timeline.toolbar_gctl.tbar_color.setEnabled(false);
                if (parent_Analyzer.m_is_find_up_avail_session) {
                    find_up.setEnabled(false);
                }
                if (parent_Analyzer.m_is_find_down_avail_session) {
                    find_down.setEnabled(false);
                }
                combo.getEditorText().setEnabled(false);

                AnDisplay curr_comp =
                        (AnDisplay) window.getTabPane().getSelectedComponent();
                // With no selected tab, as after a cleared rebuild, the controls stay as set
                // above.
                if (curr_comp == null) {
                    return;
                }
                if (curr_comp.getType() == 13) { // leak list
                    ((LeakListDisp) curr_comp).setMenuButton(set);
                }
                if (curr_comp.getType() == 13) { // leak list
                    leaklist.toolbar_gctl.tbar_color.setEnabled(set);
                }
                if (curr_comp.getType() == 10) { // timeline
                    timeline.toolbar_gctl.tbar_color.setEnabled(set);
                }
            }
        });
    }

    public int getID() {
        return win_id;
    }

    public JFrame getFrame() {
        return frame;
    }

    public JToolBar getToolBar() {
        return tool_bar;
    }

    public JComponent getMenu() {
        return top_menu;
    }

    public JSplitPane getSplitPane() {
        return split_pane;
    }

    public JTabbedPane getInfoTabPane() {
        return info_tab_pane;
    }

    public JTabbedPane getTabPane() {
        return tab_pane;
    }

    public HashMap getColorMap() {
        return timeline.getColorMap();
    }

    public LeakListDisp getLeakDisp() {
        return leaklist;
    }

    public int get_win_size() {
        return win_list().size();
    }

    /**
     * Clears the displays that are currently tabs in every window; displays not in a tab pane keep
     * their contents.
     */
    private void clearAll() {
        int size = win_list().size();
        for (int i = 0; i < size; i++) {
            AnWindow anw = (AnWindow) win_list().elementAt(i);
            int count = anw.tab_pane.getTabCount();
            for (int j = 0; j < count; j++) {
                ((AnDisplay) anw.tab_pane.getComponentAt(j)).clear();
            }
        }
    }

    /**
     * Switches the selected memory/index tab between its text view (mode 0) and its graph view
     * (any other mode). The tab index is used directly as an index into present.chosen_tabs,
     * relying on addVisibleTabs having added the tabs in that order. The incoming view computes
     * with the outgoing view as its argument. The tab entry's component is updated so that later
     * rebuilds show the same view.
     */
    public void setMemDispMode(int mode) {
        int index = tab_pane.getSelectedIndex();
        AnDispTab dtab = (AnDispTab) present.chosen_tabs.get(index);
        MemListDisp mdisp = (MemListDisp) dtab.getTextComp();
        MemgraphDisp mgui = (MemgraphDisp) dtab.getGraphComp();
        // Standard tabs have no text view, so they are left alone.
        if (mdisp == null) {
            return;
        }
        if (mode == 0) {
            // switch to the text display
            cur_display = mdisp;
            // The graph's menu button is turned off as the graph leaves. The filter action is
            // enabled for the text view and disabled for the graph view, which matches
            // DisplayHandler turning filtering off for MemgraphDisp.
            mgui.setVisible(false);
            mgui.setMenuButton(false);
            if (parent_Analyzer.m_is_edit_filter_avail_session) {
                edit_filter.setEnabled(true);
            }
            dtab.setTComp(cur_display);
            tab_pane.setComponentAt(index, mdisp);
            cur_display.compute(mgui);
            ((MemListDisp) cur_display).mconfig.initState(mode);
        } else {
            // switch to the graph display
            cur_display = mgui;
            mdisp.setVisible(false);
            if (parent_Analyzer.m_is_edit_filter_avail_session) {
                edit_filter.setEnabled(false);
            }
            dtab.setTComp(cur_display);
            tab_pane.setComponentAt(index, mgui);
            cur_display.compute(mdisp);
            ((MemgraphDisp) cur_display).mconfig.initState(mode);
        }
    }

    /**
     * Refreshes this window after the experiment list changes. It asks the backend for the names,
     * sets exps_available and the actions, titles the frame from the first name, rebuilds the tabs
     * and recomputes.
     */
    public void recompute() {
        summary.reset();
        String[] exp_names = getExpName();
        String title;
        if (exp_names != null && exp_names.length > 0) {
            exps_available = true;
            enableAction(true);
            title = exp_names[0];
            int slash;
            // Keeps the part after the last slash and marks any further experiments with an
            // ellipsis. Example: {"/a/b/t.1.er", "/c/u.er"} gives "t.1.er, ...", and a lone "x.er"
            // stays "x.er".
            if ((slash = title.lastIndexOf('/')) != -1) {
                title = title.substring(slash + 1);
            }
            if (exp_names.length > 1) {
                title = title + ", ...";
            }
        } else {
            // With no experiments the title uses the localized word for empty, and addVisibleTabs
            // below clears both panes.
            exps_available = false;
            title = AnLocale.getString("empty");
        }
        enableAction(exps_available);
        // In embedded mode the frame title is left untouched.
        if (!Analyzer.is_embedded) {
            String frame_title = AnLocale.getString("Sun Studio Analyzer") + " [" + title + "]";
            frame.setTitle(frame_title);
        }
        // addVisibleTabs is deferred to the event thread, so compute here still sees the tabs that
        // were present before the rebuild.
        addVisibleTabs(!exps_available);
        compute();
    }

    /**
     * Reinitialising drops every window but the first.
     */
    public void reinit() {
        closeAllButOne();
    }

    /**
     * Marks every display of this window stale, including every memory list and graph, then
     * computes only the selected tab, passing null as the previous display. Other displays compute
     * when DisplayHandler selects them.
     */
    public void compute() {
        func_list.setComputed(false);
        call_list.setComputed(false);
        src_list.setComputed(false);
        line_list.setComputed(false);
        dis_list.setComputed(false);
        pc_list.setComputed(false);
        dobj_list.setComputed(false);
        dlayout.setComputed(false);
        int mlist_count = 0;
        Enumeration mlist_enum = memlist_vec.elements();
        while (mlist_enum.hasMoreElements()) {
            ((MemListDisp) mlist_enum.nextElement()).setComputed(false);
            mlist_count++;
        }
        int mgui_count = 0;
        Enumeration mgui_enum = memgui_vec.elements();
        while (mgui_enum.hasMoreElements()) {
            ((MemgraphDisp) mgui_enum.nextElement()).setComputed(false);
            mgui_count++;
        }
        timeline.setComputed(false);
        leaklist.setComputed(false);
        statistic.setComputed(false);
        experiment.setComputed(false);
        ifreq.setComputed(false);
        races.setComputed(false);
        deadlocks.setComputed(false);
        summary.setComputed(false);
        AnDisplay curr_comp = (AnDisplay) tab_pane.getSelectedComponent();
        if (curr_comp != null) {
            curr_comp.compute(null);
        }
    }

    /**
     * The shared drop selector is refreshed once; then each window refreshes its own four dialogs
     * and recomputes.
     */
    public void recomputeAll() {
        int size = win_list().size();
        drop.setComponents(false);
        for (int i = 0; i < size; i++) {
            AnWindow anw = (AnWindow) win_list().elementAt(i);
            anw.recomputeDialogs();
            anw.recompute();
        }
    }

    /**
     * Runs compute on every window, without touching dialogs, titles or tabs.
     */
    public void computeAll() {
        int size = win_list().size();
        for (int i = 0; i < size; i++) {
            ((AnWindow) win_list().elementAt(i)).compute();
        }
    }

    /**
     * Each window rebuilds the memory-object tab list in its own Presentation dialog, then its
     * full tab list.
     */
    public void addCustomMemTabToAll() {
        int size = win_list().size();
        for (int i = 0; i < size; i++) {
            AnWindow anw = (AnWindow) win_list().elementAt(i);
            anw.present.buildMemTabList();
            anw.present.updateTabList();
        }
    }

    /**
     * Same as addCustomMemTabToAll, but for index-object tabs.
     */
    public void addCustomIndxTabToAll() {
        int size = win_list().size();
        for (int i = 0; i < size; i++) {
            AnWindow anw = (AnWindow) win_list().elementAt(i);
            anw.present.buildIndxTabList();
            anw.present.updateTabList();
        }
    }

    /**
     * Resets the timeline display of every window; doOpenExpList calls this before opening a new
     * list when restart is set.
     */
    public void resetTimeline() {
        int size = win_list().size();
        for (int i = 0; i < size; i++) {
            ((AnWindow) win_list().elementAt(i)).timeline.reset();
        }
    }

    /**
     * Color changes are forwarded to this window's leak list only.
     */
    public void setClassColor(Color color, String name, int index) {
        leaklist.setClassColor(color, name, index);
    }

    public void setAllFuncColor(Color color) {
        leaklist.setAllFuncColor(color);
    }

    public void resetFuncColor() {
        leaklist.resetFuncColor();
    }

    /**
     * Applies addExp to every window, passing clear unchanged.
     */
    private void addExperiment(boolean clear) {
        int size = win_list().size();
        for (int i = 0; i < size; i++) {
            addExp((AnWindow) win_list().elementAt(i), clear);
        }
    }

    /**
     * Tells the six displays that keep per-experiment state about the experiment list. clear is
     * true when the list replaced the old one, and createNewViewWin also passes true for a fresh
     * window.
     */
    public static void addExp(AnWindow anw, boolean clear) {
        anw.timeline.addExperiment(clear);
        anw.statistic.addExperiment(clear);
        anw.experiment.addExperiment(clear);
        anw.ifreq.addExperiment(clear);
        anw.races.addExperiment(clear);
        anw.deadlocks.addExperiment(clear);
    }

    /**
     * Refreshes the dialogs owned by this window; the shared drop selector is handled once in
     * recomputeAll.
     */
    public void recomputeDialogs() {
        mapfile.setComponents(false);
        present.setComponents(false);
        filter.setComponents(false);
        load_object.setComponents(false);
    }

    /**
     * Passes the dropped experiment ids to the same six displays in every window. A window
     * currently showing source or disassembly also refreshes its gap.
     */
    public void dropExperiment(int[] ids) {
        int size = win_list().size();
        for (int i = 0; i < size; i++) {
            AnWindow anw = (AnWindow) win_list().elementAt(i);
            anw.timeline.dropExperiment(ids);
            anw.statistic.dropExperiment(ids);
            anw.experiment.dropExperiment(ids);
            anw.ifreq.dropExperiment(ids);
            anw.races.dropExperiment(ids);
            anw.deadlocks.dropExperiment(ids);
            if (anw.cur_display == anw.src_list || anw.cur_display == anw.dis_list) {
                ((FuncListDisp) anw.cur_display).updateGap();
            }
        }
    }

    /**
     * Delegates to the selected display, so a tab must be selected.
     */
    public String print(String file, String comd) {
        return ((AnDisplay) tab_pane.getSelectedComponent()).print(file, comd);
    }

    /**
     * Forces the function list to compute even when it is not the visible tab, by marking it
     * selected for the call and then restoring the old flag. Does nothing when the function list
     * is not a tab.
     */
    public void computeFuncData() {
        if (tab_pane.indexOfComponent(func_list) == -1) {
            return;
        }
        boolean selected = func_list.isSelected();
        func_list.setSelected(true);
        func_list.doCompute(null);
        func_list.setSelected(selected);
    }

    /**
     * Decides what to refresh after a selection of the given type. A timeline (10), leak list
     * (13), race (19) or deadlock (23) selection made while a different display is on top
     * recomputes that display. A source (4) or disassembly (5) selection while Source/Disassembly
     * is on top recomputes it. Everything else recomputes the Summary for sel_index; for example,
     * type 10 with the timeline on top falls through to the Summary.
     */
    public void updateSummary(int sel_index, int type, int subtype) {
        AnDisplay curr_comp = (AnDisplay) tab_pane.getSelectedComponent();
        if (type == 10 && curr_comp != timeline) {
            if (curr_comp != null) {
                curr_comp.doCompute(null);
            }
        } else if (type == 13 && curr_comp != leaklist) {
            if (curr_comp != null) {
                curr_comp.doCompute(null);
            }
        } else if (type == 19 && curr_comp != races) {
            if (curr_comp != null) {
                curr_comp.doCompute(null);
            }
        } else if ((type == 4 || type == 5) && curr_comp == src_disam) {
            curr_comp.doCompute(null);
        } else if (type == 23 && curr_comp != deadlocks) {
            if (curr_comp != null) {
                curr_comp.doCompute(null);
            }
        } else {
            summary.setComputed(false);
            summary.doCompute(sel_index, type, subtype);
        }
    }

    /**
     * Brings the Summary info tab to the front, or does nothing if it is not there.
     */
    public void showSummary() {
        setSelectedInfoTab(summary);
    }

    /**
     * 0 means no side. 1 or 2 clears the stack selection in the races and deadlocks info panels
     * and moves the dual-source focus to that half.
     */
    public void deselectRaceStack(int which) {
        if (which == 0) {
            return;
        }
        ((RaceDetailedDisp) races.getInfoTabComp()).deselectStack(which);
        ((DeadlockDetailedDisp) deadlocks.getInfoTabComp()).deselectStack(which);
        race_source.focusInHalf(which);
    }

    /**
     * restart true replaces the experiment list; addExp passes false to extend it instead.
     */
    public void openExp() {
        loadExp(AnLocale.getString("Open Experiment"), true);
    }

    /**
     * Opens the collect dialog owned by this window's frame, with null as its argument.
     */
    public void collectExp() {
        new CollectDialog(window, window.getFrame()).doDialog(null);
    }

    public void addExp() {
        loadExp(AnLocale.getString("Add Experiment"), false);
    }

    /**
     * The drop selector is shared, so this shows the same dialog from any window.
     */
    public void dropExp() {
        drop.setVisible(true);
    }

    public void createMapfile() {
        mapfile.setVisible(true);
    }

    /**
     * The print dialog is told which window's data to print.
     */
    public void printWin() {
        print.setVisible(true, win_id);
    }

    /**
     * Creates a window whose parent is this one, primes its displays with the current experiments
     * (clear true), refreshes its dialogs and recomputes it.
     */
    public void createNewViewWin() {
        AnWindow anw = new AnFrame(parent_Analyzer, win_id).getWindow();
        addExp(anw, true);
        anw.recomputeDialogs();
        anw.recompute();
    }

    /**
     * Casts the selected tab to FuncListDisp. DisplayHandler enables this action for tabs of types
     * 1, 14, 15, 16 and 20 whose view is not a MemgraphDisp. The filter dialog opens on its second
     * tab and takes the composed clause when there is one.
     */
    public void composeFiltrClause() {
        String clause = ((FuncListDisp) tab_pane.getSelectedComponent()).createFilterClause();
        filter.showDialog();
        filter.setSelectedTab(1);
        if (clause != null) {
            filter.setClause(clause);
        }
    }

    /**
     * Opens the given paths in the background; an empty list shows the open dialog instead.
     * Otherwise a worker thread in the parent's thread group holds AnVariable.worker_lock for the
     * whole load, so loads started this way run one at a time, and shows a busy cursor meanwhile.
     */
    public void openExpList(final Vector exp_list, final boolean restart) {
        final int exp_size = exp_list.size();
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (exp_size == 0) {
                    loadExp(AnLocale.getString("Open Experiment"), true);
                    return;
                }
                new Thread(parent_Analyzer.tgroup, "Window_thread") {

                    @Override
                    public void run() {
                        synchronized (AnVariable.worker_lock) {
                            AnWindow.this.window.setBusyCursor(true);
                            AnWindow.this.doOpenExpList(exp_size, exp_list, restart);
                            AnWindow.this.window.setBusyCursor(false);
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Runs on the worker thread. The displays of every window are cleared first, and the timelines
     * too when restart is set; then the backend opens the list. A returned message containing the
     * localized word Error is shown as an error, any other as a warning, and the Experiments tab
     * is brought forward. Finally every window learns of the experiments and is recomputed.
     */
    private void doOpenExpList(int argc, Vector exp_list, boolean restart) {
        clearAll();
        if (restart) {
            resetTimeline();
        }
        String msg = openExperimentList(argc, exp_list, restart);
        if (msg != null) {
            if (msg.indexOf(AnLocale.getString("Error")) != -1) {
                showError(msg);
            } else {
                showWarning(msg);
            }
            setSelectedDisplay(experiment);
        }
        addExperiment(restart);
        recomputeAll();
    }

    /**
     * Local mode shows a file chooser. Client mode asks for a single path in a text box, which
     * getExpList turns into the list; cancelling the box returns null and nothing is opened.
     */
    private void loadExp(String title, boolean restart) {
        if (!Analyzer.is_client) {
            new AnChooser(frame, this, title, restart).showDialog(frame, null);
        } else {
            String path = JOptionPane.showInputDialog(null,
                    AnLocale.getString("Enter REMOTE path to experiment (or LOCAL path to group):"),
                    AnLocale.getString("Open Experiment"), JOptionPane.PLAIN_MESSAGE);
            if (path != null) {
                String[] paths = new String[1];
                paths[0] = path;
                openExpList(AnUtility.getExpList(paths), restart);
            }
        }
    }

    /**
     * Selects the display only if it is currently a tab; otherwise nothing changes.
     */
    private void setSelectedDisplay(AnDisplay disp) {
        if (tab_pane.indexOfComponent(disp) != -1) {
            tab_pane.setSelectedComponent(disp);
        }
    }

    // updates the selected display and the find/filter controls on tab change
    private final class DisplayHandler implements ChangeListener {

        /**
         * The work is deferred to the event thread. It returns early during a tab rebuild or when
         * any tab component is null. Otherwise it deselects all displays, selects and computes the
         * new one with the previous display as argument, and then sets the find, filter and color
         * controls for the new display's type.
         */
        public void stateChanged(ChangeEvent e) {
            final JTabbedPane src = (JTabbedPane) e.getSource();
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    int count = src.getTabCount();
                    if (tabs_in_transition) {
                        return;
                    }
                    for (int i = 0; i < count; i++) {
                        AnDisplay comp = (AnDisplay) src.getComponentAt(i);
                        if (comp == null) {
                            return;
                        }
                        comp.setSelected(false);
                    }
                    AnDisplay sel_comp = (AnDisplay) src.getSelectedComponent();
                    if (sel_comp == null) {
                        return;
                    }
                    sel_comp.setSelected(true);
                    sel_comp.compute(cur_display);

                    boolean find_enabled;
                    boolean metric_find;
                    boolean color_enabled;
                    boolean filter_enabled;
                    // Types follow initDispTab. 1 functions, 14 memory objects, 15 data objects,
                    // 16 data layout and 20 allow text find and filtering; 2 lines, 3 PCs and 7
                    // callers-callees allow text find only. 4 source, 5 disassembly and 21 dual
                    // source add metric find, while 10 timeline and 13 leak list get the color
                    // buttons instead of find.
                    switch (sel_comp.getType()) {
                        case 1:
                        case 14:
                        case 15:
                        case 16:
                        case 20:
                            find_enabled = true;
                            metric_find = false;
                            color_enabled = false;
                            // A memory or index tab that is showing its graph view gets no filter
                            // action.
                            filter_enabled = !(sel_comp instanceof MemgraphDisp);
                            break;
                        case 2:
                        case 3:
                        case 7:
                            find_enabled = true;
                            metric_find = false;
                            color_enabled = false;
                            filter_enabled = false;
                            break;
                        case 4:
                        case 5:
                        case 21:
                            find_enabled = true;
                            metric_find = true;
                            color_enabled = false;
                            filter_enabled = false;
                            break;
                        case 10:
                        case 13:
                            find_enabled = false;
                            metric_find = false;
                            color_enabled = true;
                            filter_enabled = false;
                            break;
                        default:
                            find_enabled = false;
                            metric_find = false;
                            color_enabled = false;
                            filter_enabled = false;
                            break;
                    }

                    // The combo index is saved on the outgoing display first. A metric-find
                    // display gets its own saved type restored, or adopts the current one if it
                    // has none (-1); other displays reset the combo to text search. Example:
                    // leaving Source with High Metric Value (1) for Functions stores 1 on Source
                    // and resets the combo to 0, and returning to Source restores 1.
                    int find_type = combo.getSelectedIndex();
                    cur_display.setFindType(find_type);
                    if (!metric_find) {
                        combo.setSelectedIndex(0);
                    } else {
                        int sel_find_type;
                        if ((sel_find_type = sel_comp.getFindType()) == -1) {
                            sel_find_type = find_type;
                            sel_comp.setFindType(find_type);
                        }
                        combo.setSelectedIndex(sel_find_type);
                    }
                    combo.setEnabled(metric_find);
                    timeline.toolbar_gctl.tbar_color.setEnabled(color_enabled);
                    leaklist.toolbar_gctl.tbar_color.setEnabled(color_enabled);
                    combo.getEditorText().setEnabled(find_enabled);
                    if (parent_Analyzer.m_is_find_up_avail_session) {
                        find_up.setEnabled(find_enabled);
                    }
                    if (parent_Analyzer.m_is_find_down_avail_session) {
                        find_down.setEnabled(find_enabled);
                    }
                    if (parent_Analyzer.m_is_edit_filter_avail_session) {
                        edit_filter.setEnabled(filter_enabled);
                    }
                    // Updated last, so the next change passes this display as the previous one.
                    cur_display = sel_comp;
                }
            });
        }
    }

    /**
     * Describes one entry of the chosen tab list: its type, tab name, mnemonic, the display shown
     * in the tab and a command string. Standard types point at this window's existing displays,
     * while memory and index types own a text and graph pair of their own. Being an inner class,
     * each entry is tied to the window that built it.
     */
    public class AnDispTab {

        private int type;
        private int subtype;
        private String tname;
        private char tmnem;
        private AnDisplay tcomp;
        private AnDisplay textcomp;
        private AnDisplay graphcomp;
        private String cmd;

        /**
         * Standard tab with subtype 0 and no text or graph view, so setMemDispMode ignores it. Its
         * name, mnemonic and display come from initDispTab.
         */
        public AnDispTab(int type, String cmd) {
            this.type = type;
            this.cmd = cmd;
            this.subtype = 0;
            textcomp = null;
            graphcomp = null;
            initDispTab();
        }

        /**
         * Memory or index tab. Each call creates a fresh MemListDisp and MemgraphDisp for the type
         * and subtype, links them to each other and registers them in the window's vectors so
         * compute can reach them. Type 14 is labelled as memory objects and any other type as
         * index objects.
         */
        public AnDispTab(int type, int subtype, String tname, char tmnem, String cmd) {
            this.type = type;
            this.cmd = cmd;
            this.tname = tname;
            this.tmnem = tmnem;
            this.subtype = subtype;

            // create corresponding new display
            MemListDisp mdisp = new MemListDisp(window, this.type, this.subtype,
                    false, "Tabs_MemObj");

            // initialize again ...
            mdisp.setValue(present);
            String ds = null;
            if (type == 14) { // memory objects
                ds = AnLocale.getString("Memory Objects");
            } else {
                ds = AnLocale.getString("Index Objects");
            }
            AccessibleContext acc = mdisp.getAccessibleContext();
            acc.setAccessibleName(ds);
            acc.setAccessibleDescription(ds);

            MemgraphDisp mgui = new MemgraphDisp(window, this.type, this.subtype,
                    false, "Tabs_MemObj");
            if (type == 14) { // memory objects
                ds = AnLocale.getString("Memory Display");
            } else {
                ds = AnLocale.getString("Index Display");
            }
            acc = mgui.getAccessibleContext();
            acc.setAccessibleName(ds);
            acc.setAccessibleDescription(ds);

            textcomp = mdisp;
            memlist_vec.add(mdisp);
            mdisp.setMemgraph(mgui);

            graphcomp = mgui;
            memgui_vec.add(mgui);
            mgui.setMemlist(mdisp);

            // The text view is shown first; setMemDispMode swaps in the graph.
            tcomp = textcomp; // default to text

        }

        /**
         * Maps a standard type code to its localized name, mnemonic and display. An unknown type
         * leaves tname and tcomp null and tmnem at its default value.
         */
        private void initDispTab() {

            switch (type) {
                case 1:
                    tname = AnLocale.getString("Functions");
                    tmnem = AnLocale.getString('F', "MNEM_TAB_FUNCTION");
                    tcomp = func_list;
                    break;
                case 13:
                    tname = AnLocale.getString("LeakList");
                    tmnem = AnLocale.getString('k', "MNEM_TAB_LEAKLIST");
                    tcomp = leaklist;
                    break;
                case 19:
                    tname = AnLocale.getString("Races");
                    tmnem = AnLocale.getString('c', "MNEM_TAB_RACES");
                    tcomp = races;
                    break;
                case 21:
                    tname = AnLocale.getString("Dual Source");
                    tmnem = AnLocale.getString('R', "MNEM_TAB_DUALSOURCES");
                    tcomp = race_source;
                    break;
                case 23:
                    tname = AnLocale.getString("Deadlocks");
                    tmnem = AnLocale.getString('l', "MNEM_TAB_DEADLOCKS");
                    tcomp = deadlocks;
                    break;
                case 22:
                    tname = AnLocale.getString("Source/Disassembly");
                    tmnem = AnLocale.getString('u', "MNEM_TAB_SOURCE_DISASM");
                    tcomp = src_disam;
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
                case 18:
                    tname = AnLocale.getString("Inst-Freq");
                    tmnem = AnLocale.getString('q', "MNEM_TAB_IFREQ");
                    tcomp = ifreq;
                    break;
                case 12:
                    tname = AnLocale.getString("Experiments");
                    tmnem = AnLocale.getString('n', "MNEM_TAB_EXPERIMENT");
                    tcomp = experiment;
                    break;
                default:
                    tname = null;
                    tcomp = null;
                    break;

            } // switch
        }

        public int getTType() {
            return type;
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
         * Used by setMemDispMode, so later rebuilds show the view the user chose.
         */
        public void setTComp(AnDisplay dcomp) {
            tcomp = dcomp;
        }

        public String getTCmd() {
            return cmd;
        }
    }    // inner class AnDispTab

    /**
     * One hover listener for all flat buttons: an enabled button shows its border and background
     * only while the mouse is over it. It casts the event source to JButton, so it may only be
     * added to JButton instances.
     */
    private static final MouseInputAdapter sharedMouseListener;
    static {
        sharedMouseListener = new MouseInputAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                JButton b = (JButton) e.getSource();
                if (b.isEnabled()) {
                    b.setBorderPainted(true);
                    b.setContentAreaFilled(true);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                JButton b = (JButton) e.getSource();
                if (b.isEnabled()) {
                    b.setBorderPainted(false);
                    b.setContentAreaFilled(false);
                }
            }
        };
    }

    /**
     * Makes a button flat and non-focusable and attaches the hover listener; the first two
     * settings are the ones the listener reverses on hover.
     */
    static void setButtonLF(JButton button) {
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusable(false);
        button.addMouseListener(sharedMouseListener);
    }

    /**
     * Inner class implementation for menu creation
     */
    private final class MenuAction extends AbstractAction {

        /**
         * Kept apart from the action's Name value and used as the buttons' accessible name.
         */
        final private String text;

        public MenuAction(String text) {
            super(text);
            this.text = text;
        }

        public MenuAction(String text, Icon icon) {
            super(text, icon);
            this.text = text;
        }

        /**
         * The tool bar builds the button from this action. Its action command is set to the
         * action's name so actionPerformed can tell the actions apart, and its tooltip comes from
         * tab.
         */
        public void setToolButton(JToolBar tool_bar, String tab, String acc_descr) {
            String tname = (String) getValue("Name");
            JButton b = tool_bar.add(this);
            b.setMargin(AnVariable.buttonMargin);
            setButtonLF(b);
            b.setActionCommand(tname);
            b.setToolTipText(tab);

            AccessibleContext acc = b.getAccessibleContext();
            acc.setAccessibleName(text);
            acc.setAccessibleDescription(acc_descr);
        }

        /**
         * Builds an icon-only button for the find strip. hideActionText keeps the name off the
         * button face, and the name serves as both tooltip and action command.
         */
        public JButton getButton(String acc_descr) {
            String tname = (String) getValue("Name");
            JButton b = new JButton((Icon) getValue("SmallIcon"));
            b.putClientProperty("hideActionText", java.lang.Boolean.TRUE);

            b.setAction(this);

            b.setMargin(AnVariable.buttonMargin);
            setButtonLF(b);

            b.setActionCommand(tname);
            b.setToolTipText(tname);

            AccessibleContext acc = b.getAccessibleContext();
            acc.setAccessibleName(text);
            acc.setAccessibleDescription(acc_descr);

            return b;
        }

        /**
         * Dispatches on the action command, which for these buttons and menu items is the action's
         * name. Each string here must equal the localized text the action was created with, or the
         * command is ignored. System.exit ends the whole process without closing the other windows
         * first.
         */
        public void actionPerformed(ActionEvent e) {

            String tname = e.getActionCommand();
            if (tname.equals(AnLocale.getString("Open Experiment...", "MENU_OPEN_EXPERIMENT"))) {
                openExp();
            } else if (tname.equals(AnLocale.getString("Collect Experiment...", "MENU_COLLECT_EXPERIMENT"))) {
                collectExp();
            } else if (tname.equals(AnLocale.getString("Add Experiment...", "MENU_ADD_EXPERIMENT"))) {
                addExp();
            } else if (tname.equals(AnLocale.getString("Drop Experiment...", "MENU_DROP_EXPERIMENT"))) {
                dropExp();
            } else if (tname.equals(AnLocale.getString("Create Mapfile...", "MENU_CREATE_MAPFILE"))) {
                createMapfile();

            } else if (tname.equals(AnLocale.getString("Print...", "MENU_PRINT"))) {
                printWin();

            } else if (tname.equals(AnLocale.getString("Create New Window", "MENU_CREATE_NEW_WINDOW"))) {
                createNewViewWin();
            } else if (tname.equals(AnLocale.getString("Set Data Presentation...", "MENU_SET_DATA_PRESENTATION"))) {
                present.showDialog();
            } else if (tname.equals(AnLocale.getString("Filter Data...", "MENU_FILTER_DATA"))) {
                filter.showDialog();
            } else if (tname.equals(AnLocale.getString("Show/Hide Functions...", "MENU_SHOW_HIDE_FUNCS"))) {
                load_object.showDialog();
            } else if (tname.equals(AnLocale.getString("Show Function Color Chooser...",
                    "MENU_SHOW_FUNCTION_COLOR_CHOOSER"))) {
                color_chooser.setVisible(true);
            } else if (tname.equals(AnLocale.getString("Find Previous"))) {
                find(combo.getText(), false);
            } else if (tname.equals(AnLocale.getString("Find Next"))) {
                find(combo.getText(), true);
            } else if (tname.equals(AnLocale.getString("Compose Filter Clause"))) {
                composeFiltrClause();
            } else if (tname.equals(AnLocale.getString("Analyzer"))) {
                showHelp("Welcome_Analyzer");
            } else if (tname.equals(AnLocale.getString("New Features"))) {
                showHelp("Welcome_WhatsNew");
            } else if (tname.equals(AnLocale.getString("Quick Reference"))) {
                showHelp("Navigate_QuickRef");
            } else if (tname.equals(AnLocale.getString("Keyboard Shortcuts"))) {
                showHelp("Navigate_Keyboard");
            } else if (tname.equals(AnLocale.getString("Help Shortcuts"))) {
                showHelp("Navigate_KbdNavHelp");
            } else if (tname.equals(AnLocale.getString("Troubleshooting"))) {
                showHelp("Trouble_Trouble");
            } else if (tname.equals(AnLocale.getString("About Analyzer"))) {
                showVersion();
            } else if (tname.equals(AnLocale.getString("Close", "MENU_CLOSE"))) {
                closeWin();
            } else if (tname.equals(AnLocale.getString("Exit", "MENU_EXIT"))) {
                System.exit(0);
            }

        }
    } // MenuAction inner class

    /**
     * Initialises the help broker on first use, then binds the help key on the content pane to the
     * topic and shows it.
     */
    private void showHelp(String topic_id) {
        if (Analyzer.help_broker == null) {
            Analyzer.help_init(frame);
        }

        Analyzer.help_broker.enableHelpKey(
                content_pane, topic_id, null);
        Analyzer.help_broker.setCurrentID(topic_id);
        Analyzer.help_broker.setDisplayed(true);

    }

    /**
     * An empty pattern does nothing; null is passed on and, when nothing matches, gives a plain
     * Not found message. direction true searches forward, as Find Next and Enter do. A result of
     * -1 from the selected display is reported through showError, which also logs it.
     */
    private void find(String pattern, boolean direction) {
        if (pattern != null && pattern.length() == 0) {
            return;
        }

        if (((AnDisplay) tab_pane.getSelectedComponent()).find(pattern, direction) == -1) {
            showError(pattern == null ? AnLocale.getString("Not found") : AnLocale.getString("String not found: ") + pattern);
        }
    }

    /**
     * Builds four lines of text: tool version and tool home, then, after a blank line, the JVM
     * version and JVM home. The dialog is modal, so dispose runs after the user closes it.
     */
    private void showVersion() throws HeadlessException {
        String version = Analyzer.fdversion +
                "\n" + Analyzer.fdhome +
                "\n\n" + AnLocale.getString("J2SE[tm] ") + Analyzer.jvm_ver +
                "\n" + Analyzer.jvm_home;

        JOptionPane messageDialog = new JOptionPane(version,
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, AnUtility.anal_icon);
        // The parent is used only for text orientation; createDialog still gets frame, which may
        // be null.
        Component parent = (frame == null
                ? JOptionPane.getRootFrame()
                : frame);
        messageDialog.setComponentOrientation(parent.getComponentOrientation());
        JDialog dialog = messageDialog.createDialog(frame, AnLocale.getString("About Analyzer"));
        dialog.getAccessibleContext().setAccessibleDescription(AnLocale.getString("About Analyzer"));
        dialog.setVisible(true);
        dialog.dispose();
    }

    public void closeWin() {
        close();
    }

    /**
     * Works in two modes. When the parent asks to exit as the last window closes, closing the only
     * window ends the process. Otherwise the window leaves the list, hands the drop selector on if
     * it owns it, optionally disposes its backend view and disposes its frame. Without that
     * setting, closing the last window shuts down the backend process and the window just leaves
     * the list.
     */
    public void close() {
        if (Analyzer.m_exit_as_last_win_closed) {
            if (win_list().size() == 1) {
                System.exit(0);
            }
            win_list().remove(this);
            // hand the drop selector over to a remaining window
            if (win_id == drop.getID() && win_list().size() != 0) {
                AnWindow anw = (AnWindow) win_list().elementAt(0);
                drop.setWin(anw);
            }
            if (Analyzer.m_dispose_frame_as_win_closed) {
                disposeWindow(win_id);
            }
            frame.dispose();
            return;
        }
        if (win_list().size() == 1) {
            parent_Analyzer.IPC_session.destroyIPCProc();
        }
        win_list().remove(this);
    }

    /**
     * Keeps element 0, removes every other window from the list and disposes its frame; their
     * backend views are not sent disposeWindow here. If this window owned the drop selector, it is
     * handed to the remaining window.
     */
    private void closeAllButOne() {
        if (win_list().size() <= 1) {
            return;
        }
        ListIterator it = win_list().listIterator(1);
        while (it.hasNext()) {
            AnWindow anw = (AnWindow) it.next();
            it.remove();
            anw.getFrame().dispose();
        }
        if (win_id == drop.getID() && win_list().size() != 0) {
            AnWindow anw = (AnWindow) win_list().elementAt(0);
            drop.setWin(anw);
        }
    }

    /**
     * Returns the first window in the list, or null when the list is empty.
     */
    public AnWindow getRootWindow() {
        return win_list().size() == 0 ? null : (AnWindow) win_list().elementAt(0);
    }

    /**
     * Messages are logged to the Experiments display.
     */
    public void appendLog(String msg) {
        experiment.appendLog(msg);
    }

    /**
     * A null message is ignored. Otherwise the text is logged with an Error prefix and shown in a
     * dialog over this frame.
     */
    public void showError(String msg) {
        if (msg != null) {
            appendLog(AnLocale.getString("Error: ") + msg);
            AnUtility.showMessage(frame, msg, JOptionPane.ERROR_MESSAGE);
        }
    }

    public void showWarning(String msg) {
        if (msg != null) {
            appendLog(AnLocale.getString("Warning: ") + msg);
            AnUtility.showMessage(frame, msg, JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Like showWarning, but logs the message without a prefix.
     */
    public void showProcessorWarning(String msg) {
        if (msg != null) {
            appendLog(msg);
            AnUtility.showMessage(frame, msg, JOptionPane.WARNING_MESSAGE);
        }
    }

    public void setBusyCursor(boolean busy) {
        frame.setCursor(busy ? AnUtility.wait_cursor : AnUtility.norm_cursor);
    }

    /**
     * percent 0 with an empty label is the reset case, and it also redraws the strip. The bar
     * border shows for any nonzero value, and a null label leaves the text unchanged; for example,
     * (40, null) shows 40 percent with the old label.
     */
    public void setProgress(int percent, String label) {
        if (percent == 0 && "".equals(label)) {
            top_panel.updateUI();
        }
        progress_bar.setBorderPainted(percent != 0);
        progress_bar.setValue(percent);
        if (label != null) {
            progress_label.setText(label);
        }
    }

    public TimelineDisp getTimeline() {
        return timeline;
    }

    public SummaryDisp getSummaryDisp() {
        return summary;
    }

    /**
     * Each request is a command name, its arguments and one reply. Holding IPC.lock across the
     * whole exchange keeps another thread's request from landing between them. Here the reply
     * string is read and discarded.
     */
    public void initView(int win_id1, int parent_win1) {
        synchronized (IPC.lock) {
            IPC().send("initView");
            IPC().send(win_id1);
            IPC().send(parent_win1);
            IPC().recvString();
        }
    }

    /**
     * Tells the backend to release the view with this id; close calls it when the parent disposes
     * frames as windows close.
     */
    private void disposeWindow(int win_id1) {
        synchronized (IPC.lock) {
            IPC().send("disposeWindow");
            IPC().send(win_id1);
            IPC().recvString();
        }
    }

    /**
     * Returns the backend's preview lines for a path before that path is opened.
     */
    public String[] getExpPreview(String sel_path) {
        synchronized (IPC.lock) {
            IPC().send("getExpPreview");
            IPC().send(sel_path);
            return (String []) IPC().recvObject();
        }
    }

    /**
     * Sends this window's id, argc, the names as a String array and the clear flag. It returns the
     * backend's message, which doOpenExpList shows as an error or warning when it is non-null.
     * Every element of exp_names must be a String, or the cast fails.
     */
    public String openExperimentList(int argc, Vector exp_names, boolean clear) {
        String res;
        int event;

        synchronized (IPC.lock) {
            IPC().send("openExperimentList");
            IPC().send(getID());
            IPC().send(argc);

            String[] strs = new String[exp_names.size()];
            for (int i = 0; i < strs.length; ++i) {
                strs[i] = (String) exp_names.elementAt(i); // path is string
            }
            IPC().send(strs);
            IPC().send(clear);

            res = IPC().recvString();

            event = (clear ? EXP_LIST_OPENED : EXP_LIST_EXTENDED);
        }

        // notify listeners outside the IPC lock
        fireExpListStatusChanged(event);

        return res;
    }

    /**
     * Sends this window's id and the ids to drop, then tells the listeners of every window that
     * the list shrank.
     */
    public String dropExperimentIPC(int[] id) {
        String res;
        synchronized (IPC.lock) {
            IPC().send("dropExperiment");
            IPC().send(getID());
            IPC().send(id);
            res = IPC().recvString();
        }
        // notify listeners outside the IPC lock
        fireExpListStatusChanged(EXP_LIST_REDUCED);

        return res;
    }

    /**
     * Unlike most queries here, no window id is sent.
     */
    public String[] getExpName() {
        synchronized (IPC.lock) {
            IPC().send("getExpName");
            return (String []) IPC().recvObject();
        }
    }

    /**
     * States come back in the same order as the names from getExpName, and getExperimentList pairs
     * the two by index.
     */
    private int[] getExpState() {
        synchronized (IPC.lock) {
            IPC().send("getExpState");
            return (int []) IPC().recvObject();
        }
    }

    /**
     * One flag per experiment, for this window.
     */
    public boolean[] getExpEnable() {
        synchronized (IPC.lock) {
            IPC().send("getExpEnable");
            IPC().send(getID());
            return (boolean []) IPC().recvObject();
        }
    }

    public String[] getExpInfo() {
        synchronized (IPC.lock) {
            IPC().send("getExpInfo");
            IPC().send(getID());
            return (String []) IPC().recvObject();
        }
    }

    public String[] getLoadObjectName() {
        synchronized (IPC.lock) {
            IPC().send("getLoadObjectName");
            IPC().send(getID());
            return (String []) IPC().recvObject();
        }
    }

    /**
     * Raw tab descriptions for this window, returned by the backend as an untyped array.
     */
    public Object[] getTabListInfo() {

        synchronized (IPC.lock) {
            IPC().send("getTabListInfo");
            IPC().send(getID());
            return (Object []) IPC().recvObject();
        }
    }

    /**
     * No window id is sent with this query.
     */
    public String[] getSearchPath() {
        synchronized (IPC.lock) {
            IPC().send("getSearchPath");
            return (String []) IPC().recvObject();
        }
    }

    public void setSearchPath(String[] path) {
        synchronized (IPC.lock) {
            IPC().send("setSearchPath");
            IPC().send(path);
            IPC().recvString(); // res ignored
        }
    }

    public Object[] getPathmaps() {
        synchronized (IPC.lock) {
            IPC().send("getPathmaps");
            return (Object []) IPC().recvObject();
        }
    }

    /**
     * Returns the backend's reply string for the new mapping.
     */
    public String addPathmap(String from, String to) {
        String res;
        synchronized (IPC.lock) {
            IPC().send("addPathmap");
            IPC().send(from);
            IPC().send(to);
            res = IPC().recvString();
        }
        return res;
    }

    /**
     * Reads the reply through window.IPC(), which is the same session as IPC().
     */
    public String getMsg(int type) {
        String msg;
        synchronized (IPC.lock) {
            IPC().send("getMsg");
            IPC().send(getID());
            IPC().send(type);
            msg = window.IPC().recvString();
        }
        return msg;
    }

    /**
     * Pairs each experiment name with a status icon, using names and states fetched in two
     * separate locked requests. State 0 is success; otherwise the obsolete bit wins over the
     * broken bit, and a state with neither bit gets the warning icon. Example: 12 is obsolete, 4
     * is broken and 2 is a warning. A null name list gives null.
     */
    public AnTextIcon[] getExperimentList() {
        String[] exp_names = getExpName();
        int[] exp_state = getExpState();
        if (exp_names == null) {
            return null;
        }
        int len = exp_names.length;
        AnTextIcon[] res = new AnTextIcon[len];
        for (int i = 0; i < len; i++) {
            ImageIcon icon;
            if (exp_state[i] == EXP_SUCCESS) {
                icon = AnUtility.expt_icon;
            } else if ((exp_state[i] & EXP_OBSOLETE) != 0) {
                icon = AnUtility.eold_icon;
            } else if ((exp_state[i] & EXP_BROKEN) != 0) {
                icon = AnUtility.ebad_icon;
            } else {
                icon = AnUtility.ewarn_icon;
            }
            AnTextIcon ti = new AnTextIcon(exp_names[i], icon);
            res[i] = ti;
        }
        return res;
    }
    /**
     * The last selection sent through setSelObj, cached so callers can read it without a backend
     * round trip.
     */
    private boolean selObjWasSet = false;
    private int selIndex;
    private int selType;
    private int selSubType;

    /**
     * The cached fields are written only after the backend replies, while the lock is still held.
     */
    public void setSelObj(int obj_index, int obj_type, int obj_subtype) {
        synchronized (IPC.lock) {
            IPC().send("setSelObj");
            IPC().send(getID());
            IPC().send(obj_index);
            IPC().send(obj_type);
            IPC().send(obj_subtype);
            IPC().recvString();
            selObjWasSet = true;
            selIndex = obj_index;
            selType = obj_type;
            selSubType = obj_subtype;
        }

    }

    /**
     * Becomes true at the first setSelObj, and nothing in this class sets it back.
     */
    public boolean wasASelDone() {
        return selObjWasSet;
    }

    public int getSelIndex() {
        return selIndex;
    }

    public int getSelType() {
        return selType;
    }

    public int getSelSubType() {
        return selSubType;
    }

    /**
     * Asks the backend for the selected object of obj_type as mapped by mapto and returns its
     * integer reply.
     */
    public int getSelObj(int obj_type, int mapto) {
        synchronized (IPC.lock) {
            IPC().send("getSelObj");
            IPC().send(getID());
            IPC().send(obj_type);
            IPC().send(mapto);
            return IPC().recvInt();
        }
    }

    public int getSelIndex(int num, int index_id, int sel_flag) {
        synchronized (IPC.lock) {
            IPC().send("getSelIndex");
            IPC().send(getID());
            IPC().send(num);
            IPC().send(index_id);
            IPC().send(sel_flag);
            return IPC().recvInt();
        }
    }

    /**
     * Function to print information from a data window to a printer or file.
     *
     * @param file Printer or file name
     * @param comd Printer command for printing
     */
    public String printData(int datawin_id, int print_num, String file, String comd) {
        // Returns the backend's reply string.
        String ret;
        synchronized (IPC.lock) {
            IPC().send("printData");
            IPC().send(getID());
            IPC().send(datawin_id);
            IPC().send(print_num);
            IPC().send(file);
            IPC().send(comd);

            ret = IPC().recvString();
        }
        return ret;
    }

    /**
     * Sends win_id directly, the same value getID returns; the table handle goes over as a long.
     */
    public int getObject(final int idxType, final long table) {

        synchronized (IPC.lock) {
            IPC().send("getObject");
            IPC().send(win_id);
            IPC().send(idxType);
            IPC().send(table);
            return IPC().recvInt();
        }

    }

    /**
     * No window id is sent with this query.
     */
    public Object[] getDataDescriptions(int type) {
        synchronized (IPC.lock) {
            IPC().send("getDataDescriptions");
            IPC().send(type);
            return (Object [])IPC().recvObject();
        }
    }

    /**
     * Returns the backend's boolean reply.
     */
    public boolean showAllMetrics() {
        synchronized (IPC.lock) {
            IPC().send("showAllMetrics");
            return IPC().recvBoolean();
        }
    }
}
