/*
 * Builds the analyzer's timeline view on top of the generic Timeline: a Timeline menu, reset and
 * zoom buttons, keyboard bindings, and Event and Legend tabs placed in the window's shared info
 * tab pane. compute loads or reloads experiment data into a TimelineMetaExperiment, wires the
 * renderer and thread drawer through setExp, and hides or shows the drawing with clear and
 * unclear. Each redraw carrying an AnalyzerTimelineEvent fills the Event tab from the chosen
 * event, maps the display row to its thread through the experiment's mapping array, and rebuilds
 * the call stack list. Selections in the stack list or the legend pass through valueChanged and
 * selectionUpdate to select a function in both the display and the legend. Setup must run in a
 * fixed order, since the color chooser is built with the legend list that initTab creates.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnInteger;
import com.sun.forte.st.mpmt.AnList;
import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.AnVariable;
import com.sun.forte.st.mpmt.AnWindow;
import com.sun.forte.st.mpmt.Analyzer;
import com.sun.forte.st.mpmt.timeline.ats.NavigationListener;
import com.sun.forte.st.mpmt.timeline.ats.PhatState;
import com.sun.forte.st.mpmt.timeline.ats.ThreadViewEvent;
import com.sun.forte.st.mpmt.timeline.ats.Timeline;
import com.sun.forte.st.mpmt.timeline.ats.ZoomHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Also acts as the selection listener for both the call stack list and the legend list.
 */
public class AnalyzerTimeline extends Timeline implements ListSelectionListener {

    /**
     * Fixed tab positions used by setSelected and setEventEnabledOnly. initTab finds its own tabs
     * with indexOfComponent instead, so these positions hold only while the summary tab sits at 0
     * and Event and Legend are appended at 1 and 2.
     */
    public static final int SUMMARY_PANE = 0;
    public static final int EVENT_PANE = 1;
    public static final int LEGEND_PANE = 2;

    /**
     * Shared formatter for the timestamp field: always six fraction digits and no grouping
     * separators, so 1.5 prints as 1.500000.
     */
    public static final NumberFormat TIMESTAMP_FMT = new DecimalFormat();
    /**
     * Scale applied to the raw event timestamp before it is shown in seconds; for example
     * 1500000000 times 1.0E-9 gives 1.5, shown as 1.500000.
     */
    public static final double TIMESTAMP_MULT = 1.0E-9;

    /**
     * Oversized preferred height given to the call stack pane in setExp, so that pane asks for far
     * more vertical room than its content needs.
     */
    protected static final int BIG_HEIGHT = 5000;

    static {
        TIMESTAMP_FMT.setMaximumFractionDigits(6);
        TIMESTAMP_FMT.setMinimumFractionDigits(6);
        TIMESTAMP_FMT.setGroupingUsed(false);
    }

    /**
     * Each row is one displayed microstate group, listing indices into MSTATE_DESC and
     * MSTATE_COLORS; row i is named by MSTATE_REMAP_DESC[i]. Both arrays are filled once, in the
     * static block below.
     */
    public static int[][] MSTATE_REMAP;
    public static String[] MSTATE_REMAP_DESC;

    /**
     * Ten microstate names; index k here matches color k in MSTATE_COLORS and the indices used in
     * MSTATE_REMAP.
     */
    public static final String[] MSTATE_DESC = new String[]{
        AnLocale.getString("User CPU"),
        AnLocale.getString("System CPU"),
        AnLocale.getString("Trap CPU"),
        AnLocale.getString("Text Page Fault"),
        AnLocale.getString("Data Page Fault"),
        AnLocale.getString("Kernel Page Fault"),
        AnLocale.getString("User Lock"),
        AnLocale.getString("Sleep"),
        AnLocale.getString("Wait CPU"),
        AnLocale.getString("Stopped")
    };

    /**
     * Parallel to MSTATE_DESC, so User CPU is drawn green and Stopped red.
     */
    public static final Color[] MSTATE_COLORS = {
        Color.green,
        Color.cyan,
        Color.blue,
        Color.pink,
        Color.magenta,
        Color.black,
        Color.orange,
        Color.gray,
        Color.yellow,
        Color.red
    };

    protected static final int COLUMNS = 0;//uniform for all

    static {
        // Chosen once at class initialization through the native showAllMetrics, so its native
        // implementation must be bound before this class is first used. The full form keeps all
        // ten states in their own rows, reordered so that Wait CPU and User Lock come right after
        // the three CPU states.
        if (showAllMetrics()) {
            MSTATE_REMAP = new int[][]{{0}, {1}, {2}, {8}, {6},
            {3}, {4}, {5}, {7},
            {9}};

            MSTATE_REMAP_DESC = new String[]{
                AnLocale.getString("User CPU"),
                AnLocale.getString("System CPU"),
                AnLocale.getString("Trap CPU"),
                AnLocale.getString("Wait CPU"),
                AnLocale.getString("User Lock"),
                AnLocale.getString("Text Page Fault"),
                AnLocale.getString("Data Page Fault"),
                AnLocale.getString("Kernel Page Fault"),
                AnLocale.getString("Sleep"),
                AnLocale.getString("Stopped")
            };
        } else {
            // Compact form with seven rows: {1, 2} merges System CPU with Trap CPU, and {7, 5, 9}
            // folds Sleep, Kernel Page Fault and Stopped into Other Wait. The description array
            // must have as many entries as there are rows.
            MSTATE_REMAP = new int[][]{{0}, {1, 2}, {8}, {6},
            {3}, {4}, {7, 5, 9}};

            MSTATE_REMAP_DESC = new String[]{
                AnLocale.getString("User CPU"),
                AnLocale.getString("System CPU"),
                AnLocale.getString("Wait CPU"),
                AnLocale.getString("User Lock"),
                AnLocale.getString("Text Page Fault"),
                AnLocale.getString("Data Page Fault"),
                AnLocale.getString("Other Wait")
            };
        }
    }

    /**
     * Size of the reusable pool of event-specific label and text rows built in initTab. redraw
     * indexes these arrays directly, so an event must supply at most this many labels and info
     * strings.
     */
    protected static final int NUM_EVT_SPC_LBL = 15; // number of event-specific label/field rows

    protected TimelineDisp display;
    /**
     * Always this instance; MenuAction reaches the timeline through it.
     */
    protected AnalyzerTimeline timeline;
    protected Experiment experiment;
    /**
     * Info tab index to restore on the next selection, or -1 once it has been restored. It starts
     * at EVENT_PANE, so the first selection opens the Event tab.
     */
    protected int last_selected;
    /**
     * Last mode passed to setEventEnabledOnly while the display was selected; setSelected applies
     * it again.
     */
    protected boolean only_event;
    protected JMenu menu;
    protected JTabbedPane info_tab;
    protected JComponent eventPane;
    protected JComponent stackViewPane;
    protected StackView stackView;
    protected AnList anList;
    /**
     * allFields holds every text field so a reset can blank them all. extendedFields and
     * extendedLabels hold only the seven fixed rows, which are hidden for events that carry no
     * thread details.
     */
    protected Vector allFields;
    protected Vector extendedFields;
    protected Vector extendedLabels;
    /**
     * Tracks whether the fixed rows are visible, so redraw toggles them only when that changes.
     */
    protected boolean extendedShowing = true;
    protected JTextField typeTxt;
    protected JTextField expTxt;
    protected JTextField functionTxt;
    protected JTextField lwpTxt;
    protected JTextField thrTxt;
    protected JTextField cpuTxt;
    protected JTextField timeTxt;
    protected JTextField[] eventSpecText;
    protected JLabel[] eventSpecLabels;
    /**
     * lastEvent, lastSelectedFunc and oldLabels remember what redraw last showed, so unchanged
     * parts of the Event tab aren't rebuilt.
     */
    protected Event lastEvent;
    protected long lastSelectedFunc;
    protected String[] oldLabels;
    /**
     * One flag per thread, in getAllThreads order, true for threads of kind 6; rebuilt by
     * computeSampleThreads.
     */
    protected boolean[] samplesThreads;
    protected String expName;
    protected TimelineFunctionList func_list;
    protected TimelineColorChooser chooser;
    protected OptionsWindow optionsWindow;

    // main constructor for AnalyzerTimeline
    public AnalyzerTimeline(int winIndex, TimelineDisp disp) {
        // display must be assigned before initComponents, because initBar registers the keyboard
        // actions on it. timeline is set before setup too, so the navigation actions built in
        // initMenu carry this instance.
        display = disp;
        timeline = this;
        experiment = null;
        last_selected = EVENT_PANE;
        only_event = true;
        initComponents(winIndex);
    }

    // this method calls off to each sub-routine to initialize the geomtry of
    // all the initial menu items and each tab pane accessable through
    // the mouse.
    protected void initComponents(int winIndex) {
        // The Event and Legend tabs go into the window's shared info tab pane rather than a pane
        // owned here.
        AnWindow anwin = AnWindow.get_win(winIndex);
        info_tab = anwin.getInfoTabPane();
        // Order matters: initTab creates func_list, which the color chooser below is built with,
        // and the menu is attached to the menu bar only after all its items exist.
        initMenu();
        initBar();
        initTab();
        // color chooser in TimelineColorChooser
        chooser = new TimelineColorChooser(winIndex, func_list);
        // please note, OptionsWindow calls upon Timeline
        optionsWindow = new OptionsWindow(winIndex, anwin, this);
        anwin.getJMenuBar().add(menu);
    }

    // sub-routine for AnalyterTimeline which specifies MENU geometry and
    // its relevant text.
    private void initMenu() {
        // The negative numbers passed to the four navigation actions are direction codes (-3 back,
        // -2 forward, -4 up, -5 down), carried in a ThreadViewEvent to the renderer; the arrow key
        // bindings in initBar use the same codes. Items without a code are dispatched by name in
        // MenuAction.
        menu = new JMenu(AnLocale.getString("Timeline"));
        menu.setMnemonic('T');
        menu.add(new MenuAction(this,
                AnLocale.getString("Back One Event"),
                AnUtility.leftIcon, -3)).setMnemonic('B');
        menu.add(new MenuAction(this,
                AnLocale.getString("Forward One Event"),
                AnUtility.rightIcon, -2)).setMnemonic('F');
        menu.add(new MenuAction(this,
                AnLocale.getString("Up One Bar"),
                AnUtility.upIcon, -4)).setMnemonic('U');
        menu.add(new MenuAction(this,
                AnLocale.getString("Down One Bar"),
                AnUtility.downIcon, -5)).setMnemonic('D');
        menu.addSeparator();
        menu.add(new MenuAction(this,
                AnLocale.getString("Reset Display"),
                AnUtility.resetIcon)).setMnemonic('R');
        menu.add(new MenuAction(this,
                AnLocale.getString("Zoom In x2"),
                AnUtility.zoomInIcon)).setMnemonic('I');
        menu.add(new MenuAction(this,
                AnLocale.getString("Zoom Out x2"),
                AnUtility.zoomOutIcon)).setMnemonic('O');
        menu.addSeparator();
        menu.add(new MenuAction(this,
                AnLocale.getString("Show Color Chooser"),
                AnUtility.spaceIcon)).setMnemonic('C');
        menu.add(new MenuAction(this,
                AnLocale.getString("Options..."),
                AnUtility.spaceIcon)).setMnemonic('P');

        // The menu starts disabled; setSelected enables it when the timeline display is chosen.
        enableMenu(false);
    }

    // sub-routine for AnalyzerTimeline which specifies NAVIGATION BAR geometry and
    // its relevant text.
    private void initBar() {
        // The reset and zoom buttons are appended after the existing bar contents. Each gets the
        // localized name as its action command, because MenuAction.actionPerformed picks its
        // branch by comparing against that text.
        navigationBar.removeLabels();
        navigationBar.addSeparator(new Dimension(20, 0));

        String reset = AnLocale.getString("Reset Display");
        JButton reset_btn =
                navigationBar.add(new MenuAction(this, reset, AnUtility.resetIcon));
        reset_btn.setActionCommand(reset);
        reset_btn.setToolTipText(reset);
        reset_btn.setMargin(AnVariable.buttonMargin);

        navigationBar.addSeparator(new Dimension(20, 0));
        String inc = AnLocale.getString("Zoom In x2");
        JButton inc_btn =
                navigationBar.add(new MenuAction(this, inc, AnUtility.zoomInIcon));
        inc_btn.setActionCommand(inc);
        inc_btn.setToolTipText(inc);
        inc_btn.setMargin(AnVariable.buttonMargin);

        String dec = AnLocale.getString("Zoom Out x2");
        JButton dec_btn =
                navigationBar.add(new MenuAction(this, dec, AnUtility.zoomOutIcon));
        dec_btn.setActionCommand(dec);
        dec_btn.setToolTipText(dec);
        dec_btn.setMargin(AnVariable.buttonMargin);

        // Escape, Ctrl with keypad plus or minus, and the arrow keys act whenever focus is inside
        // the display. The name-only MenuAction relies on the command string passed here to pick
        // its branch.
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        display.registerKeyboardAction(new MenuAction(this, AnLocale.getString("Reset Display")),
                AnLocale.getString("Reset Display"),
                escape, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        KeyStroke kpnorm = KeyStroke.getKeyStroke(KeyEvent.VK_ADD, KeyEvent.CTRL_MASK);
        display.registerKeyboardAction(new MenuAction(this, AnLocale.getString("Zoom In x2")),
                AnLocale.getString("Zoom In x2"),
                kpnorm, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        KeyStroke kpshift = KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_MASK);
        display.registerKeyboardAction(new MenuAction(this, AnLocale.getString("Zoom Out x2")),
                AnLocale.getString("Zoom Out x2"),
                kpshift, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Arrow keys go through NavigationListener, using the same direction codes as the
        // navigation menu items.
        KeyStroke left = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
        display.registerKeyboardAction(
                new NavigationListener(-3, this),
                "Back One Event",
                left, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        display.registerKeyboardAction(
                new NavigationListener(-2, this),
                "Forward One Event",
                right, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        display.registerKeyboardAction(
                new NavigationListener(-4, this),
                "Up One Bar",
                up, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        display.registerKeyboardAction(
                new NavigationListener(-5, this),
                "Down One Bar",
                down, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ((JComponent) navigationBar.getComponent(0)).setToolTipText(AnLocale.getString("Back One Event"));
        ((JComponent) navigationBar.getComponent(1)).setToolTipText(AnLocale.getString("Forward One Event"));
        ((JComponent) navigationBar.getComponent(2)).setToolTipText(AnLocale.getString("Up One Bar"));
        ((JComponent) navigationBar.getComponent(3)).setToolTipText(AnLocale.getString("Down One Bar"));

        navigationBar.add(Box.createHorizontalGlue());

        // Every zoom and reset action goes through this handler, so it must exist before any
        // MenuAction can fire.
        this.zoomHandler = new AnalyzerZoom(this);
        zoomHandler.setEventHolder(eventHolder);
    }

    // sub-routine for AnalyterTimeline which details the geometry of the tab panes residing in
    // the Timeline Display.
    private void initTab() {
        // Event tab layout, top to bottom: header, the list of label/field rows, a separator, and
        // the call stack pane.
        eventPane = new JPanel();
        eventPane.setLayout(new BoxLayout(eventPane, BoxLayout.Y_AXIS));
        eventPane.setBorder(BorderFactory.createEtchedBorder());
        eventPane.add((JLabel) AnUtility.getHeader(AnLocale.getString("Data for Current Timeline Selection")));

        // AnList is a List of Topic/Text TextFields for Timeline
        allFields = new Vector();
        // These collections must exist before the first createField call, which adds to all three.
        extendedFields = new Vector();
        extendedLabels = new Vector();
        anList = new AnList(true);
        anList.setAlignmentY();
        anList.setBorder(AnVariable.boxBorder);

        // The seven fixed rows; each goes into allFields and into the extended group that
        // setExtendedFields shows or hides.
        expTxt = createField(AnLocale.getString("Experiment Name:"), 'E', anList);

        typeTxt = createField(AnLocale.getString("Event Type:"), 'p', anList);

        functionTxt = createField(AnLocale.getString("Leaf Function:"), 'n', anList);

        timeTxt = createField(AnLocale.getString("Timestamp (sec.):"), 'i', anList);

        lwpTxt = createField(AnLocale.getString("LWP:"), 'L', anList);

        thrTxt = createField(AnLocale.getString("Thread:"), 'h', anList);

        cpuTxt = createField(AnLocale.getString("CPU:"), 'c', anList);

        eventSpecLabels = new JLabel[NUM_EVT_SPC_LBL];
        eventSpecText = new JTextField[NUM_EVT_SPC_LBL];

        // Builds the spare rows hidden, with a placeholder name and a black icon; redraw
        // overwrites the text, mnemonic and icon before showing them. Their text fields join
        // allFields so they get blanked, but not extendedFields, since redraw shows and hides them
        // row by row.
        for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
            eventSpecLabels[i] = new AnUtility.AnLabel(MSTATE_DESC[5], new ImageIcon(PhatState.createIcon(Color.black)), SwingConstants.RIGHT);
            eventSpecText[i] = (JTextField) AnUtility.getText("", COLUMNS);
            eventSpecLabels[i].setVisible(false);
            eventSpecText[i].setVisible(false);
            eventSpecLabels[i].setLabelFor(eventSpecText[i]);
            anList.add(eventSpecLabels[i], eventSpecText[i]);
            allFields.add(eventSpecText[i]);
        }
        eventPane.add(anList);

        // The stack list and the legend list both report their selections to valueChanged on this
        // instance.
        stackView = new StackView();
        stackView.addListSelectionListener(this);
        JLabel stack = (JLabel) AnUtility.getHeader(AnLocale.getString("Call Stack for Selected Event"));
        stack.setDisplayedMnemonic('k');
        stack.setLabelFor(stackView);

        stackViewPane = new JPanel();
        stackViewPane.setLayout(new BoxLayout(stackViewPane, BoxLayout.Y_AXIS));
        stackViewPane.setBorder(AnVariable.boxBorder);
        stackViewPane.add(stack);
        stackViewPane.add(new JScrollPane(stackView));
        eventPane.add(new JSeparator(SwingConstants.HORIZONTAL));
        eventPane.add(stackViewPane);

        func_list = new TimelineFunctionList();
        func_list.addListSelectionListener(this);
        // A mouse press on the legend opens the color chooser once for each selected row, or shows
        // an error when nothing is selected.
        func_list.addMouseListener(new AnMouseClickListener() {
            public void mousePress() {
                int rows[] = func_list.getSelectedIndices();
                if (rows.length < 1) {
                    AnUtility.showMessage(display, AnLocale.getString("Select at least one line"),
                    AnUtility.ERROR);
                    return;
                }
                for (int i = 0; i < rows.length; i++) {
                    if (rows[i] >= 0) {
                        chooser.showByIndex(rows[i]);
                    }
                }
            }
        }
        );

        JScrollPane legendPane = new JScrollPane(func_list);

        info_tab.addTab(AnLocale.getString("Event"), eventPane);
        info_tab.addTab(AnLocale.getString("Legend"), legendPane);

        // Both tabs stay disabled until setSelected(true) runs for the timeline display.
        info_tab.setEnabledAt(info_tab.indexOfComponent(eventPane), false);
        info_tab.setEnabledAt(info_tab.indexOfComponent(legendPane), false);

        // Help keys are registered only when a help broker exists.
        if (Analyzer.help_broker != null) {
            Analyzer.help_broker.enableHelpKey(eventPane, "Tabs_Event", null);
            Analyzer.help_broker.enableHelpKey(legendPane, "Tabs_Legend", null);
        }
    }

    // This sub-routine creates a typed label/textfield pared combination
    // for the "Topic/Text" fields of the Event pane.
    public JTextField createField(String label, char code, AnList tend) {
        // Builds one label/field row, with the label's mnemonic pointing at the field, adds it to
        // the list, and records both in the reset and extended groups. allFields, extendedFields
        // and extendedLabels must already exist.
        JLabel tlab = (JLabel) AnUtility.getItem(label);
        JTextField tfield = (JTextField) AnUtility.getText("", COLUMNS);
        tlab.setDisplayedMnemonic(code);
        tlab.setLabelFor(tfield);
        tend.add(tlab, tfield);

        allFields.add(tfield);
        extendedFields.add(tfield);
        extendedLabels.add(tlab);
        return tfield;
    }

    // Enables or disables the timeline menu and info panes when the timeline
    // display is selected or deselected.
    public void setSelected(boolean is_true) {
        // The menu and the Event and Legend tabs are switched together, with the tabs addressed by
        // their fixed positions.
        enableMenu(is_true);
        info_tab.setEnabledAt(EVENT_PANE, is_true);
        info_tab.setEnabledAt(LEGEND_PANE, is_true);
        // On selection the saved tab is restored and the marker set to -1. On deselection the
        // current tab is saved only when the marker is -1, so a second deselect in a row keeps the
        // first saved tab; the summary tab is then enabled and shown.
        if (is_true) {
            setEventEnabledOnly(only_event);
            info_tab.setSelectedIndex(last_selected);
            last_selected = -1;
        } else {
            if (last_selected == -1) {
                last_selected = info_tab.getSelectedIndex();
            }
            info_tab.setEnabledAt(SUMMARY_PANE, true);
            info_tab.setSelectedIndex(SUMMARY_PANE);
        }
    }

    // When in_boo is true only the Event pane is usable; otherwise the
    // summary and legend panes are enabled as well.
    public void setEventEnabledOnly(boolean in_boo) {
        // While the timeline display isn't selected nothing changes, not even only_event;
        // setSelected applies the stored mode later.
        if (!display.isSelected()) {
            return;
        }
        // The Event tab is selected before the other two are disabled, so the current tab isn't
        // left on one being disabled.
        if (in_boo) {
            info_tab.setSelectedIndex(EVENT_PANE);
        }
        info_tab.setEnabledAt(SUMMARY_PANE, !in_boo);
        info_tab.setEnabledAt(LEGEND_PANE, !in_boo);
        only_event = in_boo;
    }

    // Enables or disables every item of the timeline menu.
    public void enableMenu(boolean is_true) {
        // Walks every menu component, separators included.
        int count = menu.getMenuComponentCount();
        for (int i = 0; i < count; i++) {
            menu.getMenuComponent(i).setEnabled(is_true);
        }
    }

    // How a new experiment gets set inside the determinant variable "experiment"
    public void setExp() {
        // Expects experiment to be set. setDataSet runs before the thread drawer is built from the
        // superclass fields rule, activeArray, colorMap and numThreads; the legend and the sample
        // flags are then filled from the same experiment.
        super.setDataSet(experiment);
        setRenderer(new AnalyzerRenderer(experiment, this));
        setThreadDraw(new AnalyzerThreadDraw(this, rule, activeArray, colorMap, numThreads));
        setBarHeightMode(1);
        verticalRuler.setSpecialString(AnLocale.getString("Ex "));
        rule.setLabelString(AnLocale.getString("sec"));
        func_list.setComponents(experiment);
        stackViewPane.setPreferredSize(new Dimension(stackViewPane.getPreferredSize().width, BIG_HEIGHT));
        computeSampleThreads();
    }

    // Sub-routine of super.  The mechanism by which the timeline refreshes
    // itself.
    public void redraw(ThreadViewEvent tvEv_t) {
        // Only AnalyzerTimelineEvent is interpreted here; any other event goes straight to the
        // superclass redraw at the end.
        if (tvEv_t instanceof AnalyzerTimelineEvent) {
            AnalyzerTimelineEvent tvEv = (AnalyzerTimelineEvent) tvEv_t;
            if (tvEv.event != null) {
                Event event = tvEv.event;
                // Sample and HWCEvent get data from their own experiment (a name or a clock), set
                // before their labels and info are read below.
                if (event instanceof Sample || event instanceof HWCEvent) {
                    Sample sEvent = null;
                    HWCEvent hEvent = null;

                    if (event instanceof Sample) {
                        sEvent = (Sample) event;
                    } else {
                        hEvent = (HWCEvent) event;
                    }
                    // Maps display row tvEv.thread to a mapping slot by counting non-null entries.
                    // With mapping [A, null, B, C] and row 2, the loop stops at count 3 and yields
                    // C; with row 1 it stops at count 1, on the null, and the extra step moves on
                    // to B. Only one null is skipped after the loop.
                    if (tvEv.thread != -1) {
                        int count = 0;
                        int actual = 0;
                        AnalyzerThread mapping[] = experiment.getMapping();
                        while (actual < tvEv.thread) {
                            if (mapping[count] != null) {
                                actual++;
                            }
                            count++;
                        }
                        if (mapping[count] == null) {
                            count++;
                        }
                        if (sEvent != null) {
                            sEvent.setExpName(mapping[count].experiment.getName());
                        } else if (hEvent != null) {
                            hEvent.setclock(mapping[count].experiment.getClock());
                        }
                    }
                }
                String[] labels = event.getEventSpecificLabels();
                char[] mnems = event.getEventSpecificMnemonics();
                ImageIcon[] icons = event.getEventSpecificIcons();

                // Labels are compared by reference, so the label rows are rewritten only when the
                // event returns a different array object. Missing mnemonics become '\0' and
                // missing icons leave the row without an icon.
                if (labels != oldLabels) {
                    for (int i = 0; i < labels.length; i++) {
                        eventSpecLabels[i].setText(labels[i]);
                        eventSpecLabels[i].setDisplayedMnemonic(
                                i < mnems.length ? mnems[i] : '\0');
                        if (i < icons.length) {
                            eventSpecLabels[i].setIcon(icons[i]);
                            eventSpecLabels[i].setHorizontalTextPosition(JLabel.LEADING);
                        } else {
                            eventSpecLabels[i].setIcon(null);
                        }
                        eventSpecLabels[i].setVisible(true);
                    }
                    for (int i = labels.length; i < NUM_EVT_SPC_LBL; i++) {
                        eventSpecLabels[i].setVisible(false);
                    }
                }
                oldLabels = labels;

                // Fill in the event-specific values and hide the unused rows.
                String[] info = event.getEventSpecificInfo();
                // Labels and text are shown independently, so a row's text appears only when info
                // reaches that index.
                for (int i = 0; i < info.length; i++) {
                    eventSpecText[i].setText(info[i]);
                    eventSpecText[i].setVisible(true);
                }
                for (int i = info.length; i < NUM_EVT_SPC_LBL; i++) {
                    eventSpecText[i].setVisible(false);
                }

                // Events without thread details hide the fixed rows and the stack pane and lock
                // the info pane to the Event tab.
                if (!(event instanceof ExtendedEvent)) {
                    if (extendedShowing) {
                        setExtendedFields(false);
                    }
                    setEventEnabledOnly(true);
                    super.redraw(tvEv);
                    return;
                } else if (!extendedShowing) {
                    setExtendedFields(true);
                }
                // Thread details allow the summary and legend tabs again.
                setEventEnabledOnly(false);

                ExtendedEvent ex_event = (ExtendedEvent) event;
                // Stack depth selected in the drawing. The same event at the same depth as the
                // stack list's selection needs no refill.
                int level = ((AnalyzerThreadDraw) threadDraw).getSelectedLevel();

                if (ex_event == lastEvent && level == stackView.getSelectedIndex()) {
                    super.redraw(tvEv);
                    return;
                }
                functionTxt.setText(experiment.getFunctionName(ex_event.getLeafFunction()));
                functionTxt.setCaretPosition(0);

                AnInteger anLWP = new AnInteger(ex_event.getLWP());
                lwpTxt.setText(anLWP.toString());

                AnInteger anThr = new AnInteger(ex_event.getThread());
                thrTxt.setText(anThr.toString());

                // NO_CPU_INFO marks an event recorded without a CPU number.
                if (ex_event.getCPU() == ExtendedEvent.NO_CPU_INFO) {
                    cpuTxt.setText(AnLocale.getString("(unknown)"));
                } else {
                    AnInteger anCPU = new AnInteger(ex_event.getCPU());
                    cpuTxt.setText(anCPU.toString());
                }

                // Scaled to seconds with six decimals; for example 2500000 becomes 0.002500.
                String tempTS = TIMESTAMP_FMT.format(ex_event.getTimestamp() * TIMESTAMP_MULT);
                timeTxt.setText(tempTS);

                // Same row-to-slot walk as for samples above. An unknown row (-1) shows <unknown>
                // and an empty experiment name.
                if (tvEv.thread != -1) {
                    int count = 0;
                    int actual = 0;
                    AnalyzerThread mapping[] = experiment.getMapping();
                    while (actual < tvEv.thread) {
                        if (mapping[count] != null) {
                            actual++;
                        }
                        count++;
                    }
                    if (mapping[count] == null) {
                        count++;
                    }
                    typeTxt.setText(mapping[count].getDataDescription());
                    expName = mapping[count].experiment.getName();
                } else {
                    typeTxt.setText(AnLocale.getString("<unknown>"));
                    expName = "";
                }
                expTxt.setText(expName);

                // The stack list is rebuilt only for a known row whose stack id or selected depth
                // changed. The entry it selects is then pushed to the display and the legend
                // through selectionUpdate, which needs setComponents to leave an entry selected.
                lastEvent = ex_event;
                if (tvEv.thread != -1 && (ex_event.getStack() != lastSelectedFunc || level != stackView.getSelectedIndex())) {
                    stackView.setComponents(experiment, ex_event.getStack(), level);
                    selectionUpdate(((PhatState) stackView.getSelectedValue()).getNumber());
                    lastSelectedFunc = ex_event.getStack();
                }
            } else {
                // A null event resets the tab: labels forgotten, spare rows hidden, fixed rows
                // shown but blank, stack list emptied.
                oldLabels = null;

                for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
                    eventSpecText[i].setVisible(false);
                    eventSpecLabels[i].setVisible(false);
                }

                setExtendedFields(true);
                Enumeration all = allFields.elements();
                while (all.hasMoreElements()) {
                    JTextField field = (JTextField) all.nextElement();
                    field.setText("");
                }
                stackView.clear();
            }
        }
        // Paths that don't return early, and every other event type, end here in the superclass
        // redraw.
        super.redraw(tvEv_t);
    }

    // Sub-routine of redraw.
    // Shows or hides the extended fields of the information pane.
    protected void setExtendedFields(boolean show) {
        // Toggles the seven fixed rows and the call stack pane together; the spare event-specific
        // rows aren't touched.
        Enumeration e = extendedFields.elements();
        while (e.hasMoreElements()) {
            ((JTextField) e.nextElement()).setVisible(show);
        }

        e = extendedLabels.elements();
        while (e.hasMoreElements()) {
            ((JLabel) e.nextElement()).setVisible(show);
        }

        stackViewPane.setVisible(show);
        anList.setAlignmentX();

        extendedShowing = show;
    }

    // Sub-routine of super class.
    // Indicates whether a recompute is in progress.
    public boolean inRecompute() {
        // True while the display reports its data as not yet computed.
        return !display.isComputed();
    }

    // Sub_routine of super class.
    // Trigger for the recompute from experiments in memory.
    // And how the information for the log/ array holding all experiments
    // is derived and updated.
    public void compute() {
        // Three cases. With no experiments enabled the view is cleared and unclear is skipped. The
        // first call creates the experiment and wires it through setExp. Later calls reload only
        // when the experiment reports needReload, gathering data again for both the experiment and
        // the renderer.
        if (AnUtility.getExpEnable() == null) {
            clear();
            return;
        } else if (experiment == null) {
            experiment = new TimelineMetaExperiment();
            experiment.gatherData();
            setExp();
        } else if (experiment.needReload()) {
            clear();
            experiment.gatherData();
            ((AnalyzerRenderer) renderer).gatherData();
            // After a reload every thread starts active; the array is sized to the new thread
            // count and handed to the drawer before numThreads is updated.
            activeArray = new boolean[experiment.getAllThreads().numThreads()];
            for (int i = 0; i < activeArray.length; i++) {
                activeArray[i] = true;
            }
            threadDraw.setActiveArray(activeArray);
            computeSampleThreads();
            numThreads = activeArray.length;
        }
        // Reached only with a non-null experiment, which unclear needs for the legend; the
        // progress indicator is reset afterwards.
        unclear();
        Analyzer.setProgress(0, "");
    }

    // Sub_routine of Super class.
    // Must exist to clear past timeline display.
    public void clear() {
        // Empties the info panes the same way a null-event redraw does, then hides the drawing
        // parts until unclear shows them again.
        stackView.clear();
        func_list.setListData(new Vector());
        oldLabels = null;

        for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
            eventSpecText[i].setVisible(false);
            eventSpecLabels[i].setVisible(false);
        }

        setExtendedFields(true);
        Enumeration e = allFields.elements();
        while (e.hasMoreElements()) {
            JTextField field = (JTextField) e.nextElement();
            field.setText("");
        }

        rule.setVisible(false);
        verticalRuler.setVisible(false);
        threadDraw.setVisible(false);
        hScroll.setVisible(false);
        vScroll.setVisible(false);
        // A fresh eventHolder named recompute replaces the old one, and the drawer is detached
        // from any holder while data is gathered.
        eventHolder = new AnalyzerTimelineEvent("recompute");
        threadDraw.setEventHolder(null);
        ((AnalyzerThreadDraw) threadDraw).recomputeColors();
    }

    // Sub_routine of Super class.
    // Redraws timeline after computation.
    public void unclear() {
        // Counterpart of clear: shows the drawing parts, refills the legend, asks the renderer to
        // draw from the current eventHolder, and refreshes the options window.
        rule.setVisible(true);
        verticalRuler.setVisible(true);
        threadDraw.setVisible(true);
        hScroll.setVisible(true);
        vScroll.setVisible(true);
        func_list.setComponents(experiment);
        renderer.computeDrawing(eventHolder);
        optionsWindow.update();
    }

    // Marks which threads hold sample data (thread kind 6).
    public void computeSampleThreads() {
        // Entry i matches the i-th thread of getAllThreads; a thread counts as a sample thread
        // when getKind returns 6.
        samplesThreads = new boolean[experiment.getAllThreads().numThreads()];
        Enumeration all = experiment.getAllThreads().elements();
        int count = 0;
        while (all.hasMoreElements()) {
            AnalyzerThread cur = (AnalyzerThread) all.nextElement();
            samplesThreads[count++] = cur.getKind() == 6;
        }
    }

    // Top level getter method data which might be needed elsewhere.
    public ZoomHandler getZoomHandler() {
        return zoomHandler;
    }

    /**
     * Action shared by menu items, bar buttons and key bindings. Built with a direction, it always
     * sends a navigation event to the renderer. Otherwise it picks its work by comparing the
     * action command with localized names, so the command must be exactly that localized text.
     */
    public static class MenuAction extends AbstractAction {

        ThreadViewEvent tv_event;
        private final AnalyzerTimeline owner;

        public MenuAction(AnalyzerTimeline inParent, String name) {
            super(name);
            owner = inParent;
            tv_event = null;
        }

        public MenuAction(AnalyzerTimeline inParent, String name, Icon icon) {
            super(name, icon);
            owner = inParent;
            tv_event = null;
        }

        public MenuAction(AnalyzerTimeline inParent, String name, Icon icon, int dir) {
            this(inParent, name, icon);
            // The navigation event is built once and reused each time this action fires.
            tv_event = new ThreadViewEvent(owner.timeline, "Nav operation");
            tv_event.direction = dir;
        }

        public void actionPerformed(ActionEvent e) {
            String name = e.getActionCommand();
            if (tv_event != null) {
                owner.timeline.getRenderer().computeDrawing(tv_event);
            } else {
                // Reset returns the zoom to 1 before fitting the bars to the window; names that
                // match no branch do nothing.
                if (name.equals(AnLocale.getString("Reset Display"))) {
                    owner.zoomHandler.setZoom(1.0f);
                    owner.zoomHandler.fitBarsToWindow();
                } else if (name.equals(AnLocale.getString("Zoom In x2"))) {
                    owner.zoomHandler.zoomInBy2();
                } else if (name.equals(AnLocale.getString("Zoom Out x2"))) {
                    owner.zoomHandler.zoomOutBy2();
                } else if (name.equals(AnLocale.getString("Show Color Chooser"))) {
                    owner.chooser.show();
                } else if (name.equals(AnLocale.getString("Options..."))) {
                    owner.optionsWindow.show();
                }
            }
        }
    }

    public static String longToAddress(long longAddr) {
        // Pads on the left to at least eight hex digits and prefixes 0x, so 255 gives 0x000000ff.
        // Values wider than eight digits stay as they are, so -1 gives 0xffffffffffffffff.
        String hexString = Long.toHexString(longAddr);
        for (int i = hexString.length(); i < 8; i++) {
            hexString = "0" + hexString;
        }
        return "0x" + hexString;
    }

    /**
     * Colors are recomputed before the superclass handles the change.
     */
    public void propertyChange(PropertyChangeEvent ev) {
        ((AnalyzerThreadDraw) threadDraw).recomputeColors();
        super.propertyChange(ev);
    }

    public int getBarHeight() {
        // Height grows with stack depth, with a floor of 16: 2 levels give 4*2+6 = 14, raised to
        // 16, while 5 levels give 26.
        if (threadDraw instanceof AnalyzerThreadDraw) {
            return Math.max(16, 4 * ((AnalyzerThreadDraw) threadDraw).getStackLevels() + 6);
        } else {
            return 16;
        }
    }

    public int getBarSpace() {
        return 8;
    }

    public void valueChanged(ListSelectionEvent ev) {
        // Fires for both the stack list and the legend. Intermediate adjustments and empty
        // selections are ignored, and the selected element's number is passed on to
        // selectionUpdate.
        if (ev.getValueIsAdjusting()) {
            return;
        }
        JList source = (JList) ev.getSource();
        PhatState s = (PhatState) source.getSelectedValue();
        if (s == null) {
            return;
        }
        selectionUpdate(s.getNumber());
    }

    /**
     * Called from valueChanged and from redraw after a stack rebuild; experiment must already be
     * loaded.
     */
    public void selectionUpdate(long absoluteVal) {
        // Select the function in the display and in the legend's function list
        display.timelineSelect(absoluteVal);
        func_list.setSelectedFunction(experiment, absoluteVal);
    }

    public int getNumThreads() {
        // Counts mapping slots, null ones included, and returns 0 before any experiment is loaded.
        if (experiment != null && experiment.getMapping() != null) {
            return experiment.getMapping().length;
        } else {
            return 0;
        }
    }

// name of the experiment(s) in place
    public String getExpTxtName() {
        // Holds the experiment of the last ExtendedEvent shown; empty after clear or a null-event
        // redraw.
        return expTxt.getText();
    }

// Native check deciding whether all microstates are shown separately.
    public static native boolean showAllMetrics();
}
