/*
 * Shows a profiling experiment as a timeline in the analyzer window. It owns the rulers, scroll
 * bars and drawing surface, and fills an info tab with the selected event's details and call
 * stack, plus a function legend. Presentation events and display selection lead to doCompute,
 * which builds or regathers the experiment data and a state-to-color map, then hands both to the
 * draw and renderer objects. Scroll, resize and navigation input becomes fresh TimelineEvent
 * holders passed to the renderer, while redraw and update_event take a holder and refresh the
 * fields, zoom and navigation enablement. The experiment object is locked whenever it is reset,
 * gathered or handed to the drawing components.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnDisplay;
import com.sun.forte.st.mpmt.AnEvent;
import com.sun.forte.st.mpmt.AnInteger;
import com.sun.forte.st.mpmt.AnList;
import com.sun.forte.st.mpmt.AnListener;
import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.AnVariable;
import com.sun.forte.st.mpmt.Analyzer;
import com.sun.forte.st.mpmt.GraphControls;
import com.sun.forte.st.mpmt.IPC;
import com.sun.forte.st.mpmt.Presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class TimelineDisp extends AnDisplay
			    implements AdjustmentListener, ComponentListener,
				       MouseListener, ListSelectionListener {
    /**
     * Tab index passed to info_tab.setSelectedIndex each time doCompute runs for a selected
     * display.
     */
    private static final int EVENT_PANE = 1;
    /**
     * Preferred height forced on the call stack pane the first time data is set, so the box layout
     * hands that pane the spare vertical room.
     */
    private static final int BIG_HEIGHT = 5000;
    /**
     * Capacity of the event-specific label and text arrays; redraw indexes them directly, so an
     * event must report at most this many labels and info strings.
     */
    private static final int NUM_EVT_SPC_LBL = 15;

    /**
     * Set to this in initComponents.
     */
    private TimelineDisp		display;
    private Experiment			experiment = null;
    /**
     * False until doCompute has run once after a reset; that first run creates the experiment, and
     * later runs clear the timeline and regather into it.
     */
    private boolean			done_set_exp = false;
    /**
     * Set when experiments are added or dropped, so the next getColorMap rebuilds the experiment
     * and its colors; cleared by doCompute and getColorMap.
     */
    private boolean			bad_color_map = false;
    /**
     * Object id from the last getObject reply; nonzero ids make doCompute refresh the window
     * summary, and a fresh compute resets it to 0.
     */
    private int				sel_obj;
    /**
     * Tracks whether the extended fields and call stack pane are visible, so setExtendedFields
     * only runs when the visibility has to flip.
     */
    private boolean			extendedShowing = true;
    /**
     * True while update_event resizes the display itself (or a caller sets it via setRepainting);
     * componentResized and adjustmentValueChanged then skip rendering.
     */
    private boolean			repainting = false;
    /**
     * Width seen by the last handled resize; 0 means no resize has been handled yet, which
     * triggers a fit-to-window in componentResized.
     */
    private int				oldWidth = 0;

    // Information used to setup analyzer data collection
    private int				tldata;
    /**
     * Data descriptions from aux elements 3 up to the last one; null until a type 6 event arrives
     * while an experiment exists.
     */
    private String []			tldesc;
    private int				tlmode;
    private int				stack_align;
    private int				stack_depth;

    private TimelineRenderer		renderer;
    private Ruler			ruler;
    private VerticalRuler		verticalRuler;
    private JScrollBar			hScroll;
    private JScrollBar			vScroll;
    private TimelineEvent		eventHolder;
    private TimelineDraw		draw;
    private TimelineZoom		zoomHandler;

    // Menu items which require enabling and disabling.
    // They are only touched while top_menu is set.
    private JComponent			top_menu;
    private JMenu			menu;
    private JMenuItem			menu_backward;
    private JMenuItem			menu_forward;
    private JMenuItem			menu_up;
    private JMenuItem			menu_down;
    private JMenuItem			menu_zoom_reset;
    private JMenuItem			menu_zoom_in;
    private JMenuItem			menu_zoom_out;
    private JMenuItem			menu_color;

    // Tool bar items which require enabling and disabling
    private GraphControls.MenuAction	tbar_backward;
    private GraphControls.MenuAction	tbar_forward;
    private GraphControls.MenuAction	tbar_up;
    private GraphControls.MenuAction	tbar_down;
    private GraphControls.MenuAction	tbar_zoom_reset;
    private GraphControls.MenuAction	tbar_zoom_in;
    private GraphControls.MenuAction	tbar_zoom_out;
    private GraphControls.MenuAction	tbar_color;

    private JTabbedPane			info_tab;
    private JPanel			eventPane;
    private JPanel			stackViewPane;
    private StackView			stack_view;
    private AnList			anList;
    private Vector			allFields;
    private Vector			extendedFields;
    private Vector			extendedLabels;
    private JTextField			typeTxt;
    private JTextField			expTxt;
    private JTextField			functionTxt;
    private JTextField			lwpTxt;
    private JTextField			thrTxt;
    private JTextField			cpuTxt;
    private JTextField			timeTxt;
    private JTextField []		eventSpecText;
    private JLabel []			eventSpecLabels;
    /**
     * Last extended event whose fields were filled; redraw skips refilling when the same event
     * comes back at the same stack depth.
     */
    private Event			lastEvent;
    /**
     * Stack value of the last event shown in stack_view, compared so the call stack is only
     * rebuilt when it or the depth changes.
     */
    private int				lastSelectedFunc;
    /**
     * Label array last applied to the event-specific labels; compared by reference, so texts and
     * icons are only reset when the event returns a different array.
     */
    private String []			oldLabels;
    private String			expName;
    private TimelineFuncList		func_list;
    private AnColorChooser		color_chooser;
    private ThreadGroup			group;
    private StateGroup			stateGroup;
    private Collection			states;
    private Vector			threads;
    /**
     * Maps Integer state number to Color; replaced wholesale by setColorMap and most color
     * setters, and handed to draw.
     */
    private HashMap			colorMap = null;

    private final class PresentHandler implements AnListener {
	/**
	 * Reacts to presentation changes by event type: 3 discards gathered data, 6 applies new
	 * timeline settings, 7 recomputes; others are ignored.
	 */
	public void valueChanged(AnEvent anEvent) {
	    switch (anEvent.getType()) {
	    // Resetting the experiment and clearing computed makes the next doCompute regather data
	    // instead of reusing it.
	    case 3:
		if (experiment != null) {
		    experiment.reset();
		}
		computed = false;
		break;

	    case 6:
		// The aux vector holds mode, stack alignment and stack depth at indices 0 to 2,
		// descriptions in the middle and the data selection last; for a size of 6, descriptions
		// come from indices 3 and 4 and tldata from index 5.
		Vector aux = (Vector) anEvent.getAux();
		int lastElement = aux.size() - 1;
		boolean tlmode_changed = false;

		tldata = ((Integer) aux.elementAt(lastElement)).intValue();
		int new_tlmode    = ((Integer) aux.elementAt(0)).intValue();
		int new_stk_align = ((Integer) aux.elementAt(1)).intValue();
		int new_stk_depth = ((Integer) aux.elementAt(2)).intValue();
		boolean stack_changed = false;
		// Alignment and depth changes are pushed to draw at once, and either one forces a stack
		// recompute at the end.
		if (stack_align != new_stk_align) {
		    stack_align = new_stk_align;
		    stack_changed = true;
		    draw.setStackAlign(stack_align);
		}
		if (stack_depth != new_stk_depth) {
		    stack_depth = new_stk_depth;
		    stack_changed = true;
		    draw.setStackDepth(stack_depth);
		}
		if (tlmode != new_tlmode) {
		    tlmode = new_tlmode;
		    tlmode_changed = true;
		}
		// Without an experiment only the scalar settings are stored; tldesc keeps its old value
		// until data exists.
		if (experiment != null) {
		    tldesc = new String[lastElement - 3];
		    int g = 0;
		    for (int i = 3; i < lastElement; i++)
			tldesc[g++] = (String) aux.elementAt(i);

		    // A mode change needs a full regather, so the experiment is reset and the handler
		    // returns before any stack recompute; the next doCompute rebuilds everything.
		    if (tlmode_changed) {
			experiment.reset();
			computed = false;
			return;
		    } else {
			// Same mode: each mapped thread rereads its visibility from the new data and
			// descriptions; null slots are skipped, and any visibility flip counts as a stack
			// change.
			TimelineThread[] mapping = experiment.getMapping();
			for (int i = 0; i < mapping.length; i++) {
			    TimelineThread t;
			    if ((t = mapping[i]) == null)
				continue;
			    boolean oldV = t.isVisible();
			    t.setVisible(tldata, tldesc);
			    if (oldV != t.isVisible())
				stack_changed = true;
			}
		    }
		}
		if (stack_changed)
		    draw.recomputeStacks();

		break;

	    case 7:
		// Passing null is fine here, because doCompute ignores its argument and works only from
		// this display's own fields.
		compute(null);
		break;

	    default:
		break;
	    }
	}
    }

    /**
     * Only forwards to AnDisplay; components are built later in initComponents.
     */
    public TimelineDisp(int win_id, int type, boolean pres_type, String name) {
	super(win_id, type, pres_type, name);
    }

    /**
     * Registers a fresh handler, so each call adds another listener to the presentation.
     */
    public void setValue(Presentation presentation) {
	presentation.addAnListener(new PresentHandler());
    }

    protected void initComponents() {
	// Reads the stored timeline settings for this window before building the draw object, which
	// takes the stack alignment and depth at construction.
	setLayout(new TimelineLayout(this));

	display = this;

	int[] tlValues = Presentation.getTLValue(win_id);
	tldesc = null;
	tldata = tlValues[0];
	tlmode = tlValues[1];
	stack_align = tlValues[2];
	stack_depth = tlValues[3];

	info_tab = window.getInfoTabPane();

	renderer = new TimelineRenderer(this);

	initToolBar();
	initTab();

	ruler = new Ruler(AnLocale.getString("sec."));
	add(ruler);

	verticalRuler = new VerticalRuler(this, AnLocale.getString("Ex "));
	add(verticalRuler);
	hScroll = new JScrollBar(JScrollBar.HORIZONTAL);
	vScroll = new JScrollBar(JScrollBar.VERTICAL);

	hScroll.addAdjustmentListener(this);
	vScroll.addAdjustmentListener(this);

	add(hScroll);
	add(vScroll);

	// Starting holder with a 630 wide timeline in a 640 wide window at zoom 1.0; the first
	// componentResized copies this width into oldWidth before fitting the bars to the window.
	eventHolder = new TimelineEvent(this);
	eventHolder.width = 630;
	eventHolder.zoom = 1.0;
	eventHolder.windowWidth = 640;

	zoomHandler = new TimelineZoom(this);
	zoomHandler.setEventHolder(eventHolder);

	// draw is created after the rulers and scroll bars are added, and it receives the stack
	// settings read above.
	draw = new TimelineDraw(this, stack_align, stack_depth);

	add(draw);

	color_chooser = new AnColorChooser(win_id,
					   window.getFrame(),
					   this);

	// Disable everything until an experiment has been
	// loaded.  The enableAction method does this (when the argument
	// is true, it also does other things, but for the first call
	// when the argument is false, this holds).
	enableAction(false);

	addComponentListener(this);
    }

    // Initialize toolbar
    private void initToolBar() {
	// Copies the shared toolbar and menu actions from the window's graph controls so update_nav
	// can enable or disable them.
	GraphControls graphctl = window.graphctl;
	tbar_backward = graphctl.tbar_backward;
	tbar_forward = graphctl.tbar_forward;
	tbar_up = graphctl.tbar_up;
	tbar_down = graphctl.tbar_down;
	menu_backward = graphctl.menu_backward;
	menu_forward = graphctl.menu_forward;
	menu_up = graphctl.menu_up;
	menu_down = graphctl.menu_down;
	tbar_zoom_reset = graphctl.tbar_zoom_reset;
	tbar_zoom_in = graphctl.tbar_zoom_in;
	tbar_zoom_out = graphctl.tbar_zoom_out;
	menu_zoom_reset = graphctl.menu_zoom_reset;
	menu_zoom_in = graphctl.menu_zoom_in;
	menu_zoom_out = graphctl.menu_zoom_out;

	// set keystrokes
	// left arrow or keypad 4 is left
	tbar_backward.registerKeyboard(this, KeyEvent.VK_LEFT, 0);
	tbar_backward.registerKeyboard(this, KeyEvent.VK_NUMPAD4, 0);

	// right arrow or keypad 6 is right
	tbar_forward.registerKeyboard(this, KeyEvent.VK_RIGHT, 0);
	tbar_forward.registerKeyboard(this, KeyEvent.VK_NUMPAD6, 0);

	// up arrow or keypad 8 is up
	tbar_up.registerKeyboard(this, KeyEvent.VK_UP, 0);
	tbar_up.registerKeyboard(this, KeyEvent.VK_NUMPAD8, 0);

	// down arrow or keypad 2 is down
	tbar_down.registerKeyboard(this, KeyEvent.VK_DOWN, 0);
	tbar_down.registerKeyboard(this, KeyEvent.VK_NUMPAD2, 0);

	// escape key
	tbar_zoom_reset.registerKeyboard(this, KeyEvent.VK_ESCAPE, 0);

	// + or - keys
	tbar_zoom_in.registerKeyboard(this, KeyEvent.VK_ADD, KeyEvent.CTRL_MASK);
	tbar_zoom_out.registerKeyboard(this, KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_MASK);
    }

    // Initialize info tab
    private void initTab() {

	// Event pane
	eventPane = new JPanel();
	eventPane.setLayout(new BoxLayout(eventPane, BoxLayout.Y_AXIS));
	eventPane.setBorder(BorderFactory.createEtchedBorder());

	// Header
	eventPane.add(AnUtility.getHeader(AnLocale.getString("Data for Current Timeline Selection")));

	// Every text field lands in allFields so clearing code can blank them in one pass; only
	// createField fields also go into the extended lists.
	allFields = new Vector();

	extendedFields = new Vector();
	extendedLabels = new Vector();

	anList = new AnList(true);
	AccessibleContext accessibleContext = anList.getAccessibleContext();
	accessibleContext.setAccessibleName(AnLocale.getString("Events"));
	accessibleContext.setAccessibleDescription(AnLocale.getString("Events"));
	anList.setAlignmentY();
	anList.setBorder(AnVariable.boxBorder);

	// Each fixed field gets a localized label and mnemonic and is added to anList in the order
	// shown here.
	expTxt = createField(AnLocale.getString("Experiment Name:"),
	    AnLocale.getString('E',  "MNEM_TIMELINE_EVENT_EXPERIMENT_NAME"),
	    anList);
	typeTxt = createField(AnLocale.getString("Event Type:", "TIMELINE_EVENT_EVENT_TYPE"),
	    AnLocale.getString('p',  "MNEM_TIMELINE_EVENT_EVENT_TYPE"),
	    anList);
	functionTxt = createField(AnLocale.getString("Leaf Function:"),
	    AnLocale.getString('n',  "MNEM_TIMELINE_EVENT_LEAF_FUNCTION"),
	    anList);
	timeTxt = createField(AnLocale.getString("Timestamp (sec.):"),
	    AnLocale.getString('i',  "MNEM_TIMELINE_EVENT_TIMESTAMP"),
	    anList);
	lwpTxt = createField(AnLocale.getString("LWP:"),
	    AnLocale.getString('W',  "MNEM_TIMELINE_EVENT_LWP"),
	    anList);
	thrTxt = createField(AnLocale.getString("Thread:"),
	    AnLocale.getString('h',  "MNEM_TIMELINE_EVENT_THREAD"),
	    anList);
	cpuTxt = createField(AnLocale.getString("CPU:"),
	    AnLocale.getString('c',  "MNEM_TIMELINE_EVENT_CPU"),
	    anList);

	// create two arrays so we can refer to them later
	eventSpecLabels = new JLabel[NUM_EVT_SPC_LBL];
	eventSpecText = new JTextField[NUM_EVT_SPC_LBL];

	// Find the label with the longest text, so all labels start
	// with the same width.
	int maxLenLabelIdx = TimelineVariable.getMaxLenLabelIdx(TimelineVariable.MSTATE_DESC,
							 TimelineVariable.MSTATE_MAX_IND);

	// Create labels and text fields.  Fill arrays.
	for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
	    eventSpecLabels[i] =
		new AnUtility.AnLabel(TimelineVariable.MSTATE_DESC[maxLenLabelIdx] + " ",
			    new ImageIcon(State.createIcon(Color.black)),
			    SwingConstants.RIGHT, true);
	    // Placeholders start hidden; redraw shows only as many as the selected event reports.
	    eventSpecText[i] = (JTextField) AnUtility.getText("", 0);
	    eventSpecLabels[i].setVisible(false);
	    eventSpecText[i].setVisible(false);
	    eventSpecLabels[i].setLabelFor(eventSpecText[i]);
	    anList.add(eventSpecLabels[i], eventSpecText[i]);
	    allFields.add(eventSpecText[i]);
	}

	// Add the text fields and the call stack list
	eventPane.add(anList);

	// Both stack_view and func_list report clicks and selection changes to this display, which
	// keeps the two lists in step in funcSelChanged.
	stack_view = new StackView();
	stack_view.addMouseListener(this);
	stack_view.addListSelectionListener(this);
	JLabel lbl = (JLabel)
	    AnUtility.getHeader(AnLocale.getString("Call Stack for Selected Event"));
	lbl.setDisplayedMnemonic(
	    AnLocale.getString('k', "MNEM_TIMELINE_LEAK_CALL_STACK_FOR_SELECTED_EVENT"));
	lbl.setLabelFor(stack_view);
	accessibleContext = stack_view.getAccessibleContext();
	accessibleContext.setAccessibleName(lbl.getText());
	accessibleContext.setAccessibleDescription(lbl.getText());
	stackViewPane = new JPanel();
	stackViewPane.setLayout(new BoxLayout(stackViewPane, BoxLayout.Y_AXIS));
	stackViewPane.setBorder(AnVariable.boxBorder);
	stackViewPane.add(lbl);
	stackViewPane.add(new JScrollPane(stack_view));
	eventPane.add(new JSeparator(SwingConstants.HORIZONTAL));
	eventPane.add(stackViewPane);

	// Function list
	func_list = new TimelineFuncList();
	func_list.addMouseListener(this);
	func_list.addListSelectionListener(this);

	JScrollPane scrollPane = new JScrollPane(func_list);
	accessibleContext = scrollPane.getAccessibleContext();
	accessibleContext.setAccessibleName(AnLocale.getString("Function List"));
	accessibleContext.setAccessibleDescription(AnLocale.getString("Function List"));
	accessibleContext = func_list.getAccessibleContext();
	accessibleContext.setAccessibleName(AnLocale.getString("Function List"));
	accessibleContext.setAccessibleDescription(AnLocale.getString("Function List"));
	// The Event tab holds the field list and call stack; the Legend tab holds the function list
	// inside its scroll pane.
	info_tab.addTab(AnLocale.getString("Event"), eventPane);
	info_tab.addTab(AnLocale.getString("Legend"), scrollPane);

	// Help for Tabs
	eventPane.registerKeyboardAction(new HelpAction("Tabs_Event"),
			     "help",
			    KeyStroke.getKeyStroke(KeyEvent.VK_F1,0),
			    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	scrollPane.registerKeyboardAction(new HelpAction("Tabs_Legend"),
			     "help",
			    KeyStroke.getKeyStroke(KeyEvent.VK_F1,0),
			    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    // create a text field with the provided label
    private JTextField createField(String desc, char mnemonic, AnList anList) {
	// Wires label, mnemonic and accessibility name to the new field, then records the pair so
	// clearing and extended-field hiding reach it.
	JLabel lbl = (JLabel) AnUtility.getItem(desc);
	JTextField txt = (JTextField) AnUtility.getText("", 0);

	lbl.setDisplayedMnemonic(mnemonic);
	lbl.setLabelFor(txt);

	AccessibleContext accessibleContext = lbl.getAccessibleContext();
	accessibleContext.setAccessibleName(desc);
	accessibleContext.setAccessibleDescription(desc);
	accessibleContext = txt.getAccessibleContext();
	accessibleContext.setAccessibleName(desc);
	accessibleContext.setAccessibleDescription(desc);
	anList.add(lbl, txt);
	allFields.add(txt);
	extendedFields.add(txt);
	extendedLabels.add(lbl);
	return txt;
    }

    /**
     * With true, the current holder's selection and flags drive update_nav; with false, a freshly
     * built holder is judged instead and the color chooser is hidden.
     */
    private void enableAction(boolean enable) {
	if (enable)
	    update_nav(eventHolder);
	else {
	    update_nav(new TimelineEvent(this));
	    color_chooser.hide();
	}
    }

    // Enable or disable the navigation actions along with the selection
    // of this display.
    public void setSelected(boolean selected) {
	super.setSelected(selected);
	enableAction(selected);

	if (selected) {
	    // When the split pane divider sits at or beyond its maximum, it is clamped back to the
	    // maximum on selection.
	    JSplitPane Pane = window.getSplitPane();
	    if ( Pane.getDividerLocation() >=
		 Pane.getMaximumDividerLocation() ) {
		Pane.setDividerLocation( Pane.getMaximumDividerLocation() );
	    }
	}

    }

    /**
     * The lock keeps the reset and nulling from interleaving with doCompute or setExp work on the
     * same experiment; done_set_exp is cleared so the next compute creates a new experiment.
     */
    public void reset() {
	if (experiment == null)
	    return;
	synchronized(experiment) {
	    experiment.reset();
	    experiment = null;
	}
	done_set_exp = false;
	clearTimeline();
    }

    /**
     * A reset request drops everything; otherwise the experiment grows in place and the color map
     * is marked stale for rebuilding.
     */
    public void addExperiment(boolean reset) {
	if (reset)
	    reset();
	else {
	    bad_color_map = true;
	    if (experiment != null)
		experiment.addExp();
	}
    }

    /**
     * Marks colors stale even when no experiment exists yet, so the next getColorMap rebuilds
     * them.
     */
    public void dropExperiment(int [] droppedExpIds) {
	bad_color_map = true;
	if (experiment != null) {
	    experiment.dropExp(droppedExpIds);
	}
    }

    public void dropAllExperiments() {
	bad_color_map = true;
	if (experiment != null){
	    experiment.dropAllExps();
	}
    }

    /**
     * Only a selected display computes. Uncomputed data is gathered or regathered and handed to
     * the drawing parts; computed but not updated data only has its colors pushed again.
     */
    public void doCompute(AnDisplay display) {
	if (!selected)
	    return;

	info_tab.setSelectedIndex(EVENT_PANE);
	window.computeFuncData();
	if (!computed) {

	    // On the first pass setExp builds the experiment and already gathers data; on later passes
	    // the old display state is cleared and the existing experiment regathers with the current
	    // mode, data and descriptions.
	    if (!done_set_exp) {
		done_set_exp = true;
		if (experiment == null)
		    setExp();
		// give the call stack pane all the height it can get
		stackViewPane.setPreferredSize(new Dimension(
			stackViewPane.getPreferredSize().width,
			BIG_HEIGHT));
	    } else {
		clearTimeline();
		experiment.gatherData(tlmode, tldata, tldesc);
	    }

	    // Colors are rebuilt from the states gathered above before draw receives them.
	    setColorMap();
	    if (experiment == null)
		return;
	    // Drawing setup runs under the experiment lock so a concurrent reset cannot null or reset
	    // it partway through.
	    synchronized (experiment) {
		draw.setExp(experiment, colorMap);
		renderer.setExp(experiment);
		renderer.computeDrawing(eventHolder);
		func_list.setComponents(experiment);
	    }
	    Analyzer.setProgress(0, "");
	    sel_obj = 0;
	} else {
	    if (!updated) {
		draw.setColorMap(colorMap);
		draw.recomputeColors();
	    }
	}
	// Refreshes the summary only when a previous selection resolved to a nonzero object.
	if (sel_obj != 0)
	    window.updateSummary(sel_obj, 10, 0);
	// After this point the color map, computed and updated flags all say the drawing matches the
	// data.
	bad_color_map = false;
	computed = true;
	updated = true;
	draw.setEventHolder(eventHolder);
	draw.repaint();
    }

    /**
     * Asks the backend which object the state's number and program counter resolve to; a zero
     * reply leaves the selection and summary unchanged.
     */
    private void updateSummary(State state) {
	int tnum = state.getNumber();
	long pc = state.getPC();
	if ((sel_obj = getObject(win_id, tnum, pc)) != 0) {
	    setSelObj(win_id, sel_obj, type, subtype);
	    window.updateSummary(sel_obj, 10, 0);
	}
    }

    /**
     * Returns the info tab, rulers and drawing to their empty state and installs a holder built
     * with the "recompute" argument; draw keeps no holder until doCompute sets one.
     */
    private void clearTimeline() {
	stack_view.clear();
	func_list.setListData(new Vector());
	oldLabels = null;
	for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
	    eventSpecText[i].setVisible(false);
	    eventSpecLabels[i].setVisible(false);
	}
	setExtendedFields(true);
	Enumeration enumeration = allFields.elements();
	while (enumeration.hasMoreElements())
	    ((JTextField) enumeration.nextElement()).setText("");
	verticalRuler.setInformation(null, null, null, 0, null, 0, 0);
	verticalRuler.repaint();
	ruler.setSelection(- 1, - 1);
	ruler.setTimeStep(- 1L);
	ruler.repaint();
	eventHolder = new TimelineEvent("recompute");

	draw.setEventHolder(null);
	draw.recomputeColors();
    }

    /**
     * Returns null when AnUtility.getExpEnable has nothing for this window; otherwise the
     * experiment and colors are rebuilt first if missing or stale.
     */
    public HashMap getColorMap() {
	if (AnUtility.getExpEnable(win_id) == null) {
	    return null;
	}

	if ((experiment == null) || bad_color_map) {
	    bad_color_map = false;
	    setExp();
	    setColorMap();
	}

	return colorMap;
    }

    /**
     * Always builds a new MetaExperiment and gathers it with the current mode settings; group,
     * stateGroup and states are cached from it for the color code.
     */
    private void setExp() {
	experiment = new MetaExperiment(win_id);

	synchronized (experiment) {
	    experiment.gatherData(this.tlmode, this.tldata, this.tldesc);
	    group = experiment.getAllThreads();
	    stateGroup = experiment.getAllStates();
	    states = stateGroup.getStates();
	}

	// Threads are copied into a new vector each call, so earlier copies are not touched.
	threads = new Vector();
	Enumeration enumeration = group.allChildThreads();

	while (enumeration.hasMoreElements()) {
	    TimelineThread thread = (TimelineThread) enumeration.nextElement();
	    threads.addElement(thread);
	}
    }

    // Build the color map; if all states are black, assign colors.
    private void setColorMap() {

	// First pass copies each state's own color and notes whether any differs from the Color.black
	// object; if one does, those colors are kept as they are.
	colorMap = new HashMap();
	boolean defColors = false;
	for (Iterator si = states.iterator(); si.hasNext(); ) {
	    State state = (State) si.next();
	    Color sc = state.getColor();
	    colorMap.put(new Integer(state.getNumber()), sc);
	    if (sc != Color.black)
		defColors = true;
	}

	if (!defColors) {
	    Random rand = new Random();
	    int current_color = 0;

	    for (Iterator si = states.iterator(); si.hasNext(); ) {
		State state = (State) si.next();

		Color color = Color.black;
		// Math.abs of a remainder by 255 keeps each channel from 0 to 254.
		int r = Math.abs(rand.nextInt() % 255);
		int g = Math.abs(rand.nextInt() % 255);
		int b = Math.abs(rand.nextInt() % 255);

		// NONE, barrier, wait and sync states are drawn red

		if (!state.getName().equals("NONE") &&
			state.getName().indexOf("barrier")== -1 &&
			state.getName().indexOf("Barrier") == -1 &&
		    state.getName().indexOf("wait") == -1 &&
		    state.getName().indexOf("Wait") == -1 &&
		    state.getName().indexOf("sync") == -1 &&
			state.getName().indexOf("Sync") == -1) {
		    // States with extended info take palette colors in order until allColors is used up,
		    // then random ones; states with empty extended info stay black. With a 3-entry
		    // palette, the fourth such state gets a random color.
		    if (!state.getExtendedInfo().equals("") && current_color != TimelineVariable.allColors.length) {
			color = TimelineVariable.allColors[current_color];
			current_color++;
		    } else if (!state.getExtendedInfo().equals("")) {
			color = new Color(r, g, b);
		    }
		} else
		    color = Color.red;
		colorMap.put(new Integer(state.getNumber()), color);
		// The chosen color is written back into the state as well, so the other lists show the
		// same color.
		state.setColor(color);
	    }
	}
    }

    public void redraw(TimelineEvent eventHolder) {
	if (eventHolder instanceof TimelineEvent) {
            TimelineEvent tlev = (TimelineEvent) eventHolder;
	    // With an event and an experiment, the fields are filled from it; otherwise the
	    // event-specific rows are hidden and every field is blanked.
	    if (tlev.event != null && experiment != null) {
		Event event = tlev.event;
		if (event instanceof Sample || event instanceof HWCEvent) {
		    Sample sample = null;
		    HWCEvent hwc = null;
		    if (event instanceof Sample) {
			sample = (Sample) event;
		    } else {
			hwc = (HWCEvent) event;
		    }

		    TimelineThread[] mapping;
		    int mIndex = 0;
		    // Finds the mapping slot of the visible thread index by counting non-null slots. For
		    // mapping [A, null, B, C] and thread 2, the loop passes A and B and ends on slot 3, so
		    // C is used.
		    if (eventHolder.thread != -1) {
			int i = 0;
			mapping = experiment.getMapping();
			while (i < eventHolder.thread) {
			    if (mapping[mIndex] != null)
				i++;
			    mIndex++;
			}
			// After the loop any null slots are stepped over before the entry is read.
			while (mapping[mIndex] == null)
			    mIndex++;
			// Samples learn their experiment name and hardware counter events their clock from the
			// matching thread before their labels and info are read.
			if (sample != null) {
			    sample.setExpName(mapping[mIndex].getExpName());
			} else if (hwc != null) {
			    hwc.setClock(mapping[mIndex].getExpClock());
			}
		    }
		}
		String [] labels = event.getEventSpecificLabels();
		char [] mnemonics = event.getEventSpecificMnemonics();
		ImageIcon [] icons = event.getEventSpecificIcons();

		// If new labels, show them
		if (labels != oldLabels) {
		    // Labels beyond the mnemonic or icon arrays get no mnemonic or no icon; rows past the
		    // label count are hidden.
		    for (int i = 0; i < labels.length; i++) {
			eventSpecLabels[i].setText(labels[i]);
			eventSpecLabels[i].setDisplayedMnemonic(
						i < mnemonics.length ? mnemonics[i] : '\0');
			if (i < icons.length) {
			    eventSpecLabels[i].setIcon(icons[i]);
			    eventSpecLabels[i].setHorizontalTextPosition(SwingConstants.LEADING);
			} else {
			    eventSpecLabels[i].setIcon(null);
			}
			eventSpecLabels[i].setVisible(true);
		    }
		    for (int i = labels.length; i < NUM_EVT_SPC_LBL; i++)
			eventSpecLabels[i].setVisible(false);
		}

		oldLabels = labels;
		// A null info array ends the method here, skipping update_event.
		String [] infos = event.getEventSpecificInfo();
		if (infos == null)
		    return;

		// Text fields follow the info count separately from the labels, so a row can show a label
		// with its text hidden.
		for (int i = 0; i < infos.length; i++) {
		    eventSpecText[i].setText(infos[i]);
		    eventSpecText[i].setVisible(true);
		}
		for (int i = infos.length; i < NUM_EVT_SPC_LBL; i++)
		    eventSpecText[i].setVisible(false);

		// Events that are not extended hide the fixed fields and call stack pane, then only
		// refresh zoom and navigation.
		if (!(event instanceof ExtendedEvent)) {
		    if (extendedShowing)
			setExtendedFields(false);
		    update_event(eventHolder);
		    return;
		}

		if (!extendedShowing)
		    setExtendedFields(true);

		ExtendedEvent extEvent = (ExtendedEvent) event;
		int depth = draw.getSelectedDepth();
		// Same event at the same stack depth means every field is already current.
		if (extEvent == lastEvent &&
			depth == stack_view.getSelectedIndex()) {
		    update_event(eventHolder);
		    return;
		}

		functionTxt.setText(experiment.getFunctionName(
						    extEvent.getLeafFunction()));
		functionTxt.setCaretPosition(0);
		lwpTxt.setText(new AnInteger(extEvent.getLWP()).toString());
		thrTxt.setText(new AnInteger(extEvent.getThread()).toString());

		// A CPU of -1 is shown as unknown rather than as a number.
		if (extEvent.getCPU() == - 1)
		    cpuTxt.setText(AnLocale.getString("(unknown)"));
		else
		    cpuTxt.setText(new AnInteger(extEvent.getCPU()).toString());
		timeTxt.setText(TimelineVariable.strTimestamp(extEvent.getTimestamp()));
		TimelineThread[] mapping;
		int mIndex = 0;
		// The thread's slot is found as above; an unknown thread shows unknown type and an empty
		// experiment name.
		if (eventHolder.thread != -1) {
		    int i = 0;
		    mapping = experiment.getMapping();
		    while (i < eventHolder.thread) {
			if (mapping[mIndex] != null)
			    i++;
			mIndex++;
		    }
		    while (mapping[mIndex] == null)
			mIndex++;
		    typeTxt.setText(mapping[mIndex].getDataDescription());
		    expName = mapping[mIndex].getExpName();
		} else {
		    typeTxt.setText(AnLocale.getString("(unknown)"));
		    expName = "";
		}
		expTxt.setText(expName);
		lastEvent = extEvent;

		// Update the call stack view if the selection changed
		if (eventHolder.thread != -1 &&
			(extEvent.getStack() != lastSelectedFunc ||
			depth != stack_view.getSelectedIndex())) {
		    lastSelectedFunc = extEvent.getStack();
		    stack_view.setComponents(experiment,
					     lastSelectedFunc,
					     depth,
					     stack_align,
					     stack_depth);
		}
	    } else {
		oldLabels = null;
		for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
		    eventSpecText[i].setVisible(false);
		    eventSpecLabels[i].setVisible(false);
		}
		setExtendedFields(true);
		Enumeration enumeration = allFields.elements();
		while (enumeration.hasMoreElements())
		    ((JTextField) enumeration.nextElement()).setText("");
		stack_view.clear();
	    }
	}
	update_event(eventHolder);
    }

    /**
     * Synchronized so holder replacement and zoom handling run one at a time. A zoom change
     * re-zooms around the center; otherwise a width change resizes the display with repainting set
     * so the resulting events do not render again.
     */
    private synchronized void update_event(TimelineEvent eventHolder) {
	if (this.eventHolder.zoom != eventHolder.zoom ||
		eventHolder.x != - 1) {
	    zoomHandler.setEventHolder(eventHolder);
	}
	if (this.eventHolder.zoom != eventHolder.zoom) {
	    // user changed zoom.  Zoom around center.
	    zoomHandler.setZoom();
	} else if (this.eventHolder.windowWidth != eventHolder.windowWidth) {
	    // Window was just resized.  The repainting flag keeps
	    // componentResized and adjustmentValueChanged from reacting
	    // to this resize.
	    repainting = true;
	    setSize(eventHolder.windowWidth, getHeight());
	    revalidate();
	    repainting = false;
	}
	// The new holder replaces the current one only after its zoom and width were compared with the
	// old values above.
	this.eventHolder = eventHolder;
	if (draw != null) {
	    draw.setEventHolder(this.eventHolder);
	    draw.repaint();
	}

	// if the timeline just turned bigger than our viewport, redo a
	// revalidate to get the vScroll bar to show
	if (vScroll.getMaximum() == 0)
	    revalidate();

	// update navigation
	update_nav(this.eventHolder);
    }

    /**
     * Actions are enabled only when the holder has a state other than -1 and an experiment exists.
     * Up needs a thread above 0 and down a thread below the last: with 4 threads, thread 3
     * disables down.
     */
    private void update_nav(TimelineEvent eventHolder) {
	if (eventHolder.state != - 1 && experiment != null) {
	    boolean enable_up = eventHolder.thread > 0;
	    boolean enable_down =
		eventHolder.thread <
		 experiment.getAllThreads().numThreads() - 1;

	    // update the enable state of the menu items
	    if (top_menu != null) {
		menu_backward.setEnabled(eventHolder.enableBack);
		menu_forward.setEnabled(eventHolder.enableForward);
		menu_up.setEnabled(enable_up);
		menu_down.setEnabled(enable_down);
		menu_zoom_reset.setEnabled(true);
		menu_zoom_in.setEnabled(true);
		menu_zoom_out.setEnabled(true);
	    }

	    // update the enable state of the tool bar items
	    tbar_backward.setEnabled(eventHolder.enableBack);
	    tbar_forward.setEnabled(eventHolder.enableForward);
	    tbar_up.setEnabled(enable_up);
	    tbar_down.setEnabled(enable_down);
	    tbar_zoom_reset.setEnabled(true);
	    tbar_zoom_in.setEnabled(true);
	    tbar_zoom_out.setEnabled(true);
	} else {
	    // update the menu items
	    if (top_menu != null) {
		menu_backward.setEnabled(false);
		menu_forward.setEnabled(false);
		menu_up.setEnabled(false);
		menu_down.setEnabled(false);
		menu_zoom_reset.setEnabled(false);
		menu_zoom_in.setEnabled(false);
		menu_zoom_out.setEnabled(false);
	    }

	    // update the tool bar items
	    tbar_backward.setEnabled(false);
	    tbar_forward.setEnabled(false);
	    tbar_up.setEnabled(false);
	    tbar_down.setEnabled(false);
	    tbar_zoom_reset.setEnabled(false);
	    tbar_zoom_in.setEnabled(false);
	    tbar_zoom_out.setEnabled(false);
	}
    }

    /**
     * Renders again with the scroll bar's value and the current x, passing the parent's width only
     * when it differs from the recorded one; vertical scrolling also needs a relayout.
     */
    public void adjustmentValueChanged(AdjustmentEvent evt) {
	// return if this is a scrollbar adjusted by redraw()
	if (!repainting) {
	    TimelineEvent tlev = new TimelineEvent(this);
	    tlev.hScroll = hScroll.getValue();
	    tlev.x = eventHolder.x;
	    Dimension size = getParent().getSize();
	    if (size.width != eventHolder.windowWidth)
		tlev.windowWidth = size.width;
	    renderer.computeDrawing(tlev);
	}

	if (evt != null && evt.getSource() == vScroll) {
	    revalidate();
	}
    }

    // Function selection changed in call stack or function list
    private void funcSelChanged(EventObject e) {
	JList sourceList;

	// Get selector's list
	if (e.getSource() instanceof JList) {
	    sourceList = (JList) e.getSource();
	} else {
	    sourceList = stack_view;	// assume call stack
	}
	// Nothing is selected while a list is being cleared or changed, so a null value ends the
	// handling.
	State sel = (State) sourceList.getSelectedValue();
	if (sel == null)
	    return;

	// Update the other selector.
	if (sourceList == stack_view) {
	    func_list.setSelectedFunction(experiment, sel.getNumber());
	} else if (sourceList == func_list) {
	    stack_view.setSelectedFunction(sel.getNumber());
	}

	updateSummary(sel);

	// Update color chooser
	color_chooser.setColor(sel.getColor());

	// Show the color chooser on a double click, or reshow it
	// if it is already visible.
	if (e instanceof MouseEvent) {
	    if (color_chooser.isVisible() || ((MouseEvent) e).getClickCount() > 1) {
		color_chooser.show();
	    }
	} else if (color_chooser.isVisible()) {
	    color_chooser.show();
	}
    }

    public void valueChanged(ListSelectionEvent evt) {
	funcSelChanged(evt);
    }

    /**
     * Only left clicks count, so the list selection listener handles keyboard changes and right
     * clicks do nothing here.
     */
    public void mouseClicked(MouseEvent evt) {
	if (!SwingUtilities.isLeftMouseButton(evt))
	    return;
	funcSelChanged(evt);
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseReleased(MouseEvent evt) {
    }

    public void componentHidden(ComponentEvent evt) {
    }

    public void componentMoved(ComponentEvent evt) {
    }

    public void componentShown(ComponentEvent evt) {
    }

    /**
     * Fits the bars the first time, then renders again only when the width actually changes. The
     * drawing width is the display width minus the vertical scroll bar and vertical ruler: 800
     * minus 16 minus 60 gives 724.
     */
    public void componentResized(ComponentEvent evt) {
	// return if this is a resize done by update_event()
	if (repainting)
	    return;

	if (oldWidth == 0) {
	    oldWidth = eventHolder.width;
	    zoomHandler.fitBarsToWindow();
	}

	// Update the zoom to fit as the window resizes.
	int newW = getSize().width;
	if (oldWidth == newW)
	    return;
	oldWidth = newW;

	// Relayout runs before the new width is measured for the drawing.
	revalidate();

	TimelineEvent tlev = new TimelineEvent(this);
	tlev.width = getWidth() -
		    vScroll.getPreferredSize().width -
		    verticalRuler.getPreferredSize().width;
	tlev.hScroll = hScroll.getValue();
	tlev.x = eventHolder.x;
	tlev.windowWidth = getParent().getSize().width;
	renderer.computeDrawing(tlev);
    }

    /**
     * Lets other timeline parts suppress the resize and scroll handlers while they change sizes
     * themselves.
     */
    public void setRepainting(boolean repainting) {
	this.repainting = repainting;
    }

    // Return the timeline mode
    public int getTLMode() {
	return tlmode;
    }

    public double getScaleFactor() {
	return eventHolder.zoom;
    }

    public Ruler getRuler() {
	return ruler;
    }

    public VerticalRuler getVerticalRuler() {
	return verticalRuler;
    }

    public JScrollBar getHScroll() {
	return hScroll;
    }

    public JScrollBar getVScroll() {
	return vScroll;
    }

    public TimelineRenderer getRenderer() {
	return renderer;
    }

    public TimelineDraw getDraw() {
	return draw;
    }

    public void setOldWidth(int oldWidth) {
	this.oldWidth = oldWidth;
    }

    /**
     * Shows or hides the fixed fields, their labels and the call stack pane together, then
     * realigns the list and records the new visibility.
     */
    private void setExtendedFields(boolean show) {
	Enumeration enumeration;
	enumeration = extendedFields.elements();
	while (enumeration.hasMoreElements()) {
	    ((JTextField) enumeration.nextElement()).setVisible(show);
	}
	enumeration = extendedLabels.elements();
	while (enumeration.hasMoreElements()) {
	    ((JLabel) enumeration.nextElement()).setVisible(show);
	}
	stackViewPane.setVisible(show);
	anList.setAlignmentX();
	extendedShowing = show;
    }

    public TimelineZoom getZoomHandler() {
	return zoomHandler;
    }

    /**
     * Counts mapping slots, null ones included, so this can exceed the number of visible threads.
     */
    public int getNumThreads() {
	if (experiment != null && experiment.getMapping() != null)
	    return experiment.getMapping().length;
	else
	    return 0;
    }

    /**
     * The command is matched against localized menu texts, so callers must pass the same localized
     * strings. A direction of 0 means the call only handled a menu command; any other value is
     * rendered as a move.
     */
    public void handleTimelineGraph(String cmd, int direction) {
	if (cmd.equals(AnLocale.getString("Reset Display", "MENU_RESET_DISPLAY"))) {
	    zoomHandler.setZoom(1.0);
	    zoomHandler.fitBarsToWindow();
	}
	else if (cmd.equals(AnLocale.getString("Zoom In x2", "MENU_ZOOM_IN"))) {
	    zoomHandler.zoomInBy2();
	}
	else if (cmd.equals(AnLocale.getString("Zoom Out x2", "MENU_ZOOM_OUT"))) {
	    zoomHandler.zoomOutBy2();
	}
	else if (cmd.equals(AnLocale.getString("Show Function Color Chooser...", "MENU_SHOW_FUNCTION_COLOR_CHOOSER"))) {
	    color_chooser.show();
	}

	if (direction == 0) {
	    return;
	}

	// The navigation holder is created with the window's timeline as its owner.
	TimelineEvent tlev = new TimelineEvent(window.getTimeline());
	tlev.direction = direction;
	renderer.computeDrawing(tlev);
    }

    public AnColorChooser getColorChooser() {
	return color_chooser;
    }

    /**
     * The request name, window id, state number and program counter go out and the integer reply
     * comes back while IPC.lock is held, so callers using the same lock cannot interleave their
     * messages.
     */
    private static int getObject(int win_id, int tnum, long pc) {
	int result;
	synchronized (IPC.lock) {
	    IPC.send("getObject");
	    IPC.send(win_id);
	    IPC.send(tnum);
	    IPC.send(pc);
	    result = IPC.recvInt();
	}
	return result;
    }

    // Color the states whose names match value (0: prefix, 1: contains,
    // 2: suffix, otherwise: regular expression).
    public void setClassColor( Color color, String value, int type){
	colorMap = new HashMap();
	switch ( type ){
	case 0:
	    for (Iterator si = stateGroup.getStates().iterator();
		 si.hasNext();) {
	        State state = (State) si.next();

		Color mapColor;
		if (state.getName().startsWith( value) ){
		    mapColor = color;
		    state.setColor(color);
		} else {
		    mapColor = state.getColor();
		}
		colorMap.put(new Integer(state.getNumber()), mapColor);
	    }
	    break;

	case 1:
	    for (Iterator si = stateGroup.getStates().iterator();
		 si.hasNext();) {
	        State state = (State) si.next();

		Color mapColor;
		if (state.getName().indexOf( value) != -1){
		    mapColor = color;
		    state.setColor(color);
		} else {
		    mapColor = state.getColor();
		}
		colorMap.put(new Integer(state.getNumber()), mapColor);
	    }
	    break;

	case 2:
	    for (Iterator si = stateGroup.getStates().iterator();
		 si.hasNext();) {
	        State state = (State) si.next();

		Color mapColor;
		if (state.getName().endsWith( value) ){
		    mapColor = color;
		    state.setColor(color);
		} else {
		    mapColor = state.getColor();
		}
		colorMap.put(new Integer(state.getNumber()), mapColor);
	    }
	    break;

	default:
	    try {
		// The pattern must match the whole name: "foo" matches "foo" but not "foobar". An invalid
		// pattern shows an error and returns before draw or the other lists are told.
		Pattern p = Pattern.compile( value);
		for (Iterator si = stateGroup.getStates().iterator();
			si.hasNext();) {
		    State state = (State) si.next();

		    Color mapColor;
		    if (p.matcher(state.getName()).matches() ){
			mapColor = color;
			state.setColor(color);
		    } else {
			mapColor = state.getColor();
		    }
		    colorMap.put(new Integer(state.getNumber()), mapColor);
		}
	    } catch (PatternSyntaxException e) {
		showError(AnLocale.getString("Not a valid regular expression: ") + value);
		return;
	    }
	    break;
	}
	// A selected display recolors at once; otherwise updated is cleared so the next doCompute
	// pushes the map.
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else {
	    updated = false;
	}
	// update the other lists
	stack_view.setClassColor(color, value, type);
	func_list.setClassColor();
	window.setClassColor(color, value, type);
    }

    /**
     * Only this one map entry changes; the call stack is recolored when the experiment knows the
     * state.
     */
    public void setSelFuncColor( int func, Color c){
	colorMap.put(new Integer(func), c);
	State state;
	if ((state = experiment.getState(func)) != null){
	    stack_view.setNewColor(state,  c);
	}
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else {
	    updated = false;
	}
    }

    public void setSelFuncColor( Color color){
	stack_view.setSelFuncColor( color);
	// The function list reports which state it recolored; with no selection there, colorMap is
	// left as it is.
	State s = func_list.setSelFuncColor( color);
	if ( s != null){
	    colorMap.put(new Integer(s.getNumber()), color);
	}
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else {
	    updated = false;
	}
    }

    public void setAllFuncColor( Color color){
	// Set all functions in the current presentation
	// to the given color.
	HashMap newColorMap = new HashMap();
	// Keeps every key of the current map and gives each the new color, then writes that color into
	// each state.
	Iterator it = colorMap.keySet().iterator();
	while (it.hasNext()) {
	    newColorMap.put(it.next(), color);
	}
	colorMap = newColorMap;

	for (Iterator si = stateGroup.getStates().iterator();
	    si.hasNext();) {
	    State state = (State) si.next();
	    state.setColor(color);
	}

	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else {
	    updated = false;
	}

	stack_view.setAllFuncColor( color);
	func_list.setAllFuncColor();
	window.setAllFuncColor(color);
    }

    public void resetFuncColor(){
	colorMap = new HashMap();
	for (Iterator si = stateGroup.getStates().iterator(); si.hasNext(); ) {
	    State state = (State) si.next();
	    // Each state's color comes from the low 24 bits of its name's hash, so the same name
	    // always gets the same color.
	    Color color = new Color(state.getName().hashCode());
	    state.setColor(color);
	    colorMap.put(new Integer(state.getNumber()), color);
	}
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else {
	    updated = false;
	}

	stack_view.resetFuncColor();
	func_list.resetFuncColor();
	window.resetFuncColor();
    }

    /**
     * The idle color setting is always handed to draw, but repainting waits until the display is
     * selected.
     */
    public void setCPUIdleColor( boolean show, Color cpuIdleColor) {
	draw.setCPUIdleColor( show, cpuIdleColor);
	if ( selected) {
	    draw.repaint();
	} else {
	    updated = false;
	}
    }

}
