package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnDisplay;
import com.sun.forte.st.mpmt.AnEvent;
import com.sun.forte.st.mpmt.AnInteger;
import com.sun.forte.st.mpmt.AnList;
import com.sun.forte.st.mpmt.AnListener;
import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.AnVariable;
import com.sun.forte.st.mpmt.AnWindow;
import com.sun.forte.st.mpmt.GraphControls;
import com.sun.forte.st.mpmt.Presentation;

import java.awt.BorderLayout;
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
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class TimelineDisp extends AnDisplay implements 
		AdjustmentListener, ComponentListener, MouseListener,
		ListSelectionListener {
    private static final int BIG_HEIGHT = 5000;

    private static final int NUM_EVT_SPC_LBL = 15;

    private TimelineDisp display;

    private Experiment experiment = null;

    private boolean done_set_exp = false;

    private boolean bad_color_map = false;
    
    private int sel_obj;
    
    private boolean extendedShowing = true;

    private boolean repainting = false;

    private int oldWidth = 0;

    private int tldata;
    
    private String[] tldesc;
    
    private int tlmode;

    private int stack_align;

    private int stack_depth;

    private TimelineRenderer renderer;
    
    private Ruler ruler;
    
    private VerticalRuler verticalRuler;
    
    private JScrollBar hScroll;
    
    private JScrollBar vScroll;
    
    private TimelineEvent eventHolder;
    
    private TimelineZoom zoomHandler;

    private JComponent top_menu;

    private JMenu menu;

    private JMenuItem menu_backward;

    private JMenuItem menu_forward;

    private JMenuItem menu_up;

    private JMenuItem menu_down;

    private JMenuItem menu_zoom_reset;

    private JMenuItem menu_zoom_in;

    private JMenuItem menu_zoom_out;

    private JMenuItem menu_color;

    private GraphControls.MenuAction tbar_backward;

    private GraphControls.MenuAction tbar_forward;

    private GraphControls.MenuAction tbar_up;

    private GraphControls.MenuAction tbar_down;

    private GraphControls.MenuAction tbar_zoom_reset;

    private GraphControls.MenuAction tbar_zoom_in;

    private GraphControls.MenuAction tbar_zoom_out;

    private GraphControls.MenuAction tbar_color;

    private JPanel eventPane;

    private JPanel stackViewPane;
    
    private StackView stack_view;

    private AnList anList;

    private Vector allFields;

    private Vector extendedFields;

    private Vector extendedLabels;

    private JTextField typeTxt;

    private JTextField expTxt;

    private JTextField functionTxt;

    private JTextField lwpTxt;

    private JTextField thrTxt;

    private JTextField cpuTxt;

    private JTextField timeTxt;

    // Event-specific text
    private JTextField[] eventSpecText;

    // Event-specific labels
    private JLabel[] eventSpecLabels;

    private Event lastEvent;

    // Global index of last function selected
    private int lastSelectedFunc;

    private String[] oldLabels;

    private String expName;
    
    private TimelineFuncList func_list;

    private AnColorChooser color_chooser;

    private ThreadGroup group;

    private StateGroup stateGroup;

    private Collection states;

    private Vector threads;

    private HashMap colorMap = null;
    
    private TimelineDraw draw;

    public GraphControls toolbar_gctl;

    JScrollPane functionListPane;    

    /**
     * Creates new form TimelineDisp
     */
    public TimelineDisp(AnWindow awin, int type, boolean os, String title) {
	super(awin, type, os, title);

	top_menu = awin.getMenu();
    }

    public void setValue(Presentation obj) {
	obj.addAnListener(new PresentHandler());
    }

    // The method which does the actual work of construction
    protected void initComponents() {
	TimelineVariable.initTimeLineVariable(window.showAllMetrics());
	Sample.initSamples();
	setLayout(new TimelineLayout(this));

	// don't know what type is - record for now, but haven't
	// figured out how to use.
	display = this;
	
	// read in current setting for experiment to display,
	// set locals values tldata
	int[] vals = window.present.getTLValue();
	tldesc = null;
	tldata = vals[0];
	tlmode = vals[1];
	stack_align = vals[2];
	stack_depth = vals[3];
	renderer = new TimelineRenderer(this);

	initToolBar();
	initTab();
	
	ruler = new Ruler(AnLocale.getString("sec."));
	add(ruler);

	verticalRuler = new VerticalRuler(this, AnLocale.getString("Ex "));
	add(verticalRuler);

	hScroll = new JScrollBar(0);
	vScroll = new JScrollBar(1);
	hScroll.addAdjustmentListener(this);
	vScroll.addAdjustmentListener(this);
	add(hScroll);
	add(vScroll);
	
	eventHolder = new TimelineEvent(this);
	eventHolder.width = 630;
	eventHolder.zoom = 1.0;
	eventHolder.windowWidth = 640;
	
	zoomHandler = new TimelineZoom(this);
	zoomHandler.setEventHolder(eventHolder);
	
	draw = new TimelineDraw(this, stack_align, stack_depth);
	add(draw);

        //create and initialize the color chooser too
	color_chooser = new AnColorChooser(window, window.getFrame(), this);
	
	//Initialize the state of the Action buttons, etc
	//Start out deselected
	enableAction(false);
	addComponentListener(this);
    } // End of initComponents

    /**
     * Initialize menu bar, tool bar and graph controls.
     */
    private void initToolBar() {
	toolbar_gctl = new GraphControls(window);

	//Add tool bar first so that it shows up under the menu bar.
	toolbar_gctl.getCreateToolbar();
	((JToolBar)toolbar_gctl.getToolbar()).setFloatable(false);

	GraphControls ctl = window.graphctl;
	tbar_backward = toolbar_gctl.tbar_backward;
	tbar_forward = toolbar_gctl.tbar_forward;
	tbar_up = toolbar_gctl.tbar_up;
	tbar_down = toolbar_gctl.tbar_down;
	menu_backward = ctl.menu_backward;
	menu_forward = ctl.menu_forward;
	menu_up = ctl.menu_up;
	menu_down = ctl.menu_down;

	tbar_zoom_reset = toolbar_gctl.tbar_zoom_reset;
	tbar_zoom_in = toolbar_gctl.tbar_zoom_in;
	tbar_zoom_out = toolbar_gctl.tbar_zoom_out;
	menu_zoom_reset = ctl.menu_zoom_reset;
	menu_zoom_in = ctl.menu_zoom_in;
	menu_zoom_out = ctl.menu_zoom_out;

	tbar_backward.registerKeyboard(this, KeyEvent.VK_LEFT, 0);
	tbar_backward.registerKeyboard(this, KeyEvent.VK_NUMPAD4, 0);

	tbar_forward.registerKeyboard(this, KeyEvent.VK_RIGHT, 0);
	tbar_forward.registerKeyboard(this, KeyEvent.VK_NUMPAD6, 0);

	tbar_up.registerKeyboard(this, KeyEvent.VK_UP, 0);
	tbar_up.registerKeyboard(this, KeyEvent.VK_NUMPAD8, 0);

	tbar_down.registerKeyboard(this, KeyEvent.VK_DOWN, 0);
	tbar_down.registerKeyboard(this, KeyEvent.VK_NUMPAD2, 0);

	tbar_zoom_reset.registerKeyboard(this, KeyEvent.VK_ESCAPE, 0);
	tbar_zoom_in.registerKeyboard(this, KeyEvent.VK_ADD, KeyEvent.CTRL_MASK);
        tbar_zoom_out.registerKeyboard(this, KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_MASK);
    }

    // Initialize the events tab
    private void initTab() {
	eventPane = new JPanel();
	eventPane.setLayout(new BoxLayout(eventPane, BoxLayout.Y_AXIS));
	eventPane.setBorder(BorderFactory.createEtchedBorder());
	eventPane.add(AnUtility.getHeader(
		AnLocale.getString("Data for Current Timeline Selection")));

	JPanel ctlsPanel = new JPanel(new BorderLayout());
	JToolBar ctlsBar = toolbar_gctl.getToolbar();
	ctlsPanel.add(ctlsBar, BorderLayout.PAGE_START);
	eventPane.add(ctlsPanel);

	allFields = new Vector();
	extendedFields = new Vector();
	extendedLabels = new Vector();

	anList = new AnList(true);
	AccessibleContext ac = anList.getAccessibleContext();
	ac.setAccessibleName(AnLocale.getString("Events"));
	ac.setAccessibleDescription(AnLocale.getString("Events"));
	
	anList.setAlignmentY();
	anList.setBorder(AnVariable.boxBorder);
	expTxt = createField(AnLocale.getString("Experiment Name:"),
		AnLocale.getString('E', "MNEM_TIMELINE_EVENT_EXPERIMENT_NAME"), 
		anList);
	typeTxt = createField(AnLocale.getString("Event Type:",
						 "TIMELINE_EVENT_EVENT_TYPE"),
		AnLocale.getString('p', "MNEM_TIMELINE_EVENT_EVENT_TYPE"), 
		anList);
	functionTxt = createField(AnLocale.getString("Leaf Function:"),
		AnLocale.getString('n', "MNEM_TIMELINE_EVENT_LEAF_FUNCTION"), 
		anList);
	timeTxt = createField(AnLocale.getString("Timestamp (sec.):"),
		AnLocale.getString('i', "MNEM_TIMELINE_EVENT_TIMESTAMP"), 
		anList);
	lwpTxt = createField(AnLocale.getString("LWP:"),
		AnLocale.getString('W', "MNEM_TIMELINE_EVENT_LWP"), 
		anList);
	thrTxt = createField(AnLocale.getString("Thread:"),
		AnLocale.getString('h', "MNEM_TIMELINE_EVENT_THREAD"), 
		anList);
	cpuTxt = createField(AnLocale.getString("CPU:"),
		AnLocale.getString('c', "MNEM_TIMELINE_EVENT_CPU"), 
		anList);
	
	// Event-specific labels and text boxes
	eventSpecLabels = new JLabel[NUM_EVT_SPC_LBL];
	eventSpecText = new JTextField[NUM_EVT_SPC_LBL];
	int labelNum = TimelineVariable.getMaxLenLabelIdx(
	    TimelineVariable.MSTATE_DESC, TimelineVariable.MSTATE_MAX_IND);

	for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
	    
	    // Can't specify mnemonics here since not using fixed labels - need
	    // to set them in another method.
	    eventSpecLabels[i] = new AnUtility.AnLabel(
		(TimelineVariable.MSTATE_DESC[labelNum]) + " ",
		new ImageIcon(State.createIcon(Color.black)),
		SwingConstants.RIGHT, true);
	    eventSpecText[i] =
		    (JTextField) AnUtility.getText("", 0);
	    eventSpecLabels[i].setVisible(false);
	    eventSpecText[i].setVisible(false);
	    eventSpecLabels[i].setLabelFor(eventSpecText[i]);
	    anList.add(eventSpecLabels[i], eventSpecText[i]);
	    allFields.add(eventSpecText[i]);
	}
	eventPane.add(anList);
	stack_view = new StackView();
	stack_view.addMouseListener(this);
	stack_view.addListSelectionListener(this);

	JLabel l =
		(JLabel) AnUtility.getHeader(AnLocale.getString(
		    "Call Stack for Selected Event"));
	l.setDisplayedMnemonic(AnLocale.
	    getString('k', "MNEM_TIMELINE_LEAK_CALL_STACK_FOR_SELECTED_EVENT"));
	l.setLabelFor(stack_view);

	ac = stack_view.getAccessibleContext();
	ac.setAccessibleName(l.getText());
	ac.setAccessibleDescription(l.getText());
	
	// The JPanel is necessary so that the header text works when BoxLayout
	// is used
	stackViewPane = new JPanel();
	stackViewPane.setLayout(new BoxLayout(stackViewPane, BoxLayout.Y_AXIS));
	stackViewPane.setBorder(AnVariable.boxBorder);
	stackViewPane.add(l);
	stackViewPane.add(new JScrollPane(stack_view));
	eventPane.add(new JSeparator(SwingConstants.HORIZONTAL));
	eventPane.add(stackViewPane);

	// Initialize the function list
	func_list = new TimelineFuncList();
	func_list.addMouseListener(this);
	func_list.addListSelectionListener(this);
	functionListPane = new JScrollPane(func_list);

	ac = functionListPane.getAccessibleContext();
	ac.setAccessibleName(AnLocale.getString("Function List"));
	ac.setAccessibleDescription(AnLocale.getString("Function List"));

	ac = func_list.getAccessibleContext();
	ac.setAccessibleName(AnLocale.getString("Function List"));
	ac.setAccessibleDescription(AnLocale.getString("Function List"));

	
	// Add keybinding for help button
	eventPane.registerKeyboardAction(new HelpAction("Tabs_Event"), "help", 
		KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
		JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	functionListPane.registerKeyboardAction(new HelpAction("Tabs_Legend"), "help", 
		KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
		JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Gets the JComponent for the display's info tab.
     * @return		the info tab component.
     * @overrides	AnDisplay#getInfoTabComp() */
    public JComponent getInfoTabComp() {
	return (JComponent) eventPane;
    }

    /**
     * Gets the name for the display's info tab.
     * @return		the info tab name.
     * @overrides	AnDisplay#getInfoTabName() */
    public String getInfoTabName() {
	return AnLocale.getString("Event");
    } // End of getInfoTabName
    
    // Creates a text field and associates it with its label
    private JTextField createField(String fieldName, 
    	   char mnemonic, AnList list) {
	JLabel but = (JLabel) AnUtility.getItem(fieldName);
	JTextField txt =
	    (JTextField) AnUtility.getText("", 0);
	but.setDisplayedMnemonic(mnemonic);
	but.setLabelFor(txt);
	AccessibleContext ac = but.getAccessibleContext();
	ac.setAccessibleName(fieldName);
	ac.setAccessibleDescription(fieldName);
	
	ac = txt.getAccessibleContext();
	ac.setAccessibleName(fieldName);
	ac.setAccessibleDescription(fieldName);
	
	list.add(but, txt);
	
	allFields.add(txt);
	extendedFields.add(txt);
	extendedLabels.add(but);
	
	return txt;
    }
    
    /**
     * Called when this display becomes selected/deselected.
     * Enables/disables the navigation and zoom actions. */
    private void enableAction(boolean enabled) {
	if (enabled) {
	    update_nav(eventHolder);
	} else {
	    update_nav(new TimelineEvent(this));
	    
	    // Disappear the color chooser if display is not selected
	    color_chooser.setVisible(false);
	}
    }

    /**
     * Sets the display selection status.
     * @param selected		true if selected, otherwise false.
     * @overrides	AnDisplay#setSelected(boolean) */
    public void setSelected(boolean selected) {
	super.setSelected(selected);
	enableAction(selected);
	if (selected) {
	    
	    // Adjust the divider value to show the entire scrollbar
	    JSplitPane j = window.getSplitPane();
	    if (j.getDividerLocation() >= j.getMaximumDividerLocation()) {
		j.setDividerLocation(j.getMaximumDividerLocation());
	    }
	}
    }

    /**
     * Reset experiment concerning this display.
     * @overrides	AnDisplay#reset() */
    public void reset() {
	
	// Need to check whether experiment is null or not first, otherwise 
	// will get a null pointer exception when checking this display for the
	// first time, but reset has been invoked from elsewhere
	if (experiment == null) {
	    return;
	}
	
	// Need to clear this here - if experiment is reset, will have random
	// categories left over
	synchronized (experiment) {
	    experiment.reset();
	    experiment = null;
	}
	done_set_exp = false;
	clearTimeline();
    }

    /**
     * Add experiment for this display.
     * @param reset		if true, reset everything. otherwise, add
     *				experiment to this display.
     * @overrides	AnDisplay#addExperiment(boolean) */
    public void addExperiment(boolean reset) {
	if (reset) {
	    reset();
	} else {
	    // Adding or dropping experiments only marks the color map as stale; it is rebuilt the next
	    // time getColorMap runs.
	    bad_color_map = true;
	    if (experiment != null) {
		experiment.addExp();
	    }
	}
    }

    /**
     * Drop given experiments for this display.
     * @overrides	AnDisplay#dropExperiment(int[]) */
    public void dropExperiment(int[] exp_ids) {
	bad_color_map = true;
	if (experiment != null) {
	    experiment.dropExp(exp_ids);
	}
    }

    /**
     * Drop all experiments for this display.
     * @overrides	AnDisplay#dropAllExperiments() */
    public void dropAllExperiments() {
	bad_color_map = true;
	if (experiment != null) {
	    experiment.dropAllExps();
	}
    }

    /**
     * Invoked by the window to request the display
     * to (re)compute its contents.
     * @param caller		caller this display that called doCompute().
     * @overrides	AnDisplay#doCompute(AnDisplay) */
    public void doCompute(final AnDisplay caller) {
	// Work is deferred while the display is not on top; computed and updated stay false, so the
	// next doCompute after selection does it.
	if (selected == false) {

	    // Return immediately if not on top
	    return;
	}

	// Make sure all experiment data is available.
	window.computeFuncData();
	
	if (computed == false) {

	    // Must do a complete (re)computation of the contents
	    // Will do something different if this is the first time
	    if (!done_set_exp)
	    {
		done_set_exp = true;
		
		if (experiment == null) {
		    setExp();
		}

		// Set icon and label sizes correctly
		Dimension stack_size = stackViewPane.getPreferredSize();
		stackViewPane.setPreferredSize(new Dimension(stack_size.width,
		    BIG_HEIGHT));        
	    
	    } else {
		clearTimeline();		
		experiment.gatherData(tlmode, tldata, tldesc);
	    }

	    // Runs before the null check below, so states must already be set by an earlier setExp, or
	    // this throws.
	    setColorMap();
	    
	    if (experiment == null) {
		return;
	    }

	    // Don't want anything else accessing experiment until data is ready
	    synchronized (experiment) {
	        draw.setExp(experiment, colorMap);
	        renderer.setExp(experiment);
	        renderer.computeDrawing(eventHolder);
	        func_list.setComponents(experiment);
	    }
	    window.setProgress(0, "");
	    // Any existing selection becomes stale
	    sel_obj = 0;

	} else if (updated == false) {
	    
	    // Don't need to recompute; an update will suffice.
	    // Colormap and updated layouts must be set
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	    // Now fall through to the bottom of the routine to do the update.
	}
	if (sel_obj != 0) {
	    window.updateSummary(sel_obj, 10, 0);
	}
	bad_color_map = false;
	computed = true;
	updated = true;
	draw.setEventHolder(eventHolder);
	draw.repaint();
    }

    // Update summary statistics based on a state selection
    private void updateSummary(State state) {
	int thread = state.getNumber();
	long pc = state.getPC();
	
	sel_obj = window.getObject(thread, pc);
	
	// Was something selected (not always the case
	// since annotations and such might occur in the timeline)
	if (sel_obj != 0) {
	    window.setSelObj(sel_obj, type, subtype);
	    window.updateSummary(sel_obj, 10, 0);
	}
    }
    
    // Set up the timeline - only called when an experiment is either removed
    // or replaced, or whenever any filter settings have changed
    private void clearTimeline() {
	stack_view.clear();
	func_list.setListData(new Vector());

	oldLabels = null;
	for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
	    eventSpecText[i].setVisible(false);
	    eventSpecLabels[i].setVisible(false);
	}
	setExtendedFields(true);

	// Reset view information
	for (Enumeration e = allFields.elements(); e.hasMoreElements();) {
	    ((JTextField) (e.nextElement())).setText("");
	}
	 
	verticalRuler.setInformation(null, null, null, 0,
		null, 0, 0);
	verticalRuler.repaint();

	ruler.setSelection(-1, -1);
	ruler.setTimeStep(-1L);
	ruler.repaint();
	
	eventHolder = new TimelineEvent("recompute");
	draw.setEventHolder(null);
	draw.recomputeColors();
    } // end of clearTimeline

    /**
     * Get master color map.
     * @return		color map.
     * @overrides	AnDisplay#getColorMap() */
    public HashMap getColorMap() {
	
	// If there is no experiment, don't create a color map, and 
	// don't grab data
	if (window.getExpEnable() == null) {
	    return null;
	}

	// If experiment is null, or the colormap is out of date,
	// do everything for the timeline
	if ((experiment == null) || (bad_color_map == true)) {
	    bad_color_map = false;
	    setExp();
	    setColorMap();
	}
	return colorMap;
    }

    private void setExp() {
	experiment = new MetaExperiment(window);

	synchronized (experiment) {
	    experiment.gatherData(tlmode, tldata, tldesc);
	    group = experiment.getAllThreads();
	    stateGroup = experiment.getAllStates();
	    states = stateGroup.getStates();
        }

	threads = new Vector();
	for (Enumeration e = group.allChildThreads(); e.hasMoreElements();) {
	    TimelineThread thread = (TimelineThread) e.nextElement();
	    threads.addElement(thread);
	}
    }

    private void setColorMap() {
        colorMap = new HashMap();
	Color tempColor;
	boolean someColorsExist = false;
	
	for (Iterator o = states.iterator(); o.hasNext();) {
	    State state = (State) o.next();
	    tempColor = state.getColor();
	    colorMap.put(new Integer(state.getNumber()), tempColor);
	    // Black is treated as "no color assigned"; reference comparison suffices only while black
	    // states hold the Color.black constant.
	    if (tempColor != Color.black) {
		someColorsExist = true;
	    }
	}
		
	// If no colors are set yet, assign colors
        if (!someColorsExist) {
	    Random r = new Random();
	    int red, green, blue;
	    int i = 0;
	    for (Iterator o = states.iterator(); o.hasNext();) {
		State state = (State) o.next();
		tempColor = Color.black;
		// Each component falls in 0..254; abs is applied after the remainder, so negative ints
		// land in range too.
		red = Math.abs(r.nextInt() % 255);
		green = Math.abs(r.nextInt() % 255);
		blue = Math.abs(r.nextInt() % 255);
		// Name checks come first, so wait, barrier and sync states turn red even when palette
		// colors remain.
		if (state.getName().equals("NONE") ||
		    (state.getName().indexOf("barrier") != -1) ||
		    (state.getName().indexOf("Barrier") != -1) ||
		    (state.getName().indexOf("wait") != -1) ||
		    (state.getName().indexOf("Wait") != -1) ||
		    (state.getName().indexOf("sync") != -1) ||
		    (state.getName().indexOf("Sync") != -1)) {
		    // Assign barrier and wait functions bright red
		    tempColor = Color.red;
		    
		} else if (!state.getExtendedInfo().equals("") &&
		    (i != TimelineVariable.allColors.length)) {
		    
		    // Note that it's possible to have more defined leaf functions 
		    // than there are items in allColors - only assign colors 
		    // if there are items available, otherwise use random colors
		    tempColor = TimelineVariable.allColors[i];
		    i++;
			     
		} else if (!state.getExtendedInfo().equals("")) {
		    
		    // Palette exhausted - use a random color; states without
		    // extended info stay black
		    tempColor = new Color(red, green, blue);
		}
		colorMap.put(new Integer(state.getNumber()), tempColor);
		state.setColor(tempColor);
	    }
	}
    }

    public void redraw(TimelineEvent eventHolder) {
	if (!(eventHolder instanceof TimelineEvent)) {
	    update_event(eventHolder);
	    return;
	}
	TimelineEvent holder = (TimelineEvent) eventHolder;

	if (holder.event == null) {
	    
	    // Blank out fields when event is null
	    oldLabels = null;
	    for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
		eventSpecText[i].setVisible(false);
		eventSpecLabels[i].setVisible(false);
	    }
	    setExtendedFields(true);

	    // Reset view information
	    for (Enumeration e = allFields.elements(); e.hasMoreElements();) {
		((JTextField) (e.nextElement())).setText("");
	    }
	    stack_view.clear();
	    
	} else if (experiment != null) {
	    Event event = holder.event;
	    String[] eventSpecificLabels;
	    char[] eventSpecificMnemonics;
	    ImageIcon[] eventSpecificIcons;
	    String[] eventSpecificInfo;
	    
	    if (event instanceof Sample || event instanceof HWCEvent) {
		Sample samp_tmp = null;
		HWCEvent hwc_tmp = null;
		
		// For this display, currently only have to see if we
		// have clock or HWC events
		if (event instanceof Sample) {
		    samp_tmp = (Sample) event;
		} else {
		    hwc_tmp = (HWCEvent) event;
		}
		
		// For HWC events, need to get expClock from the
		// expName, which can only be done from the thread
		// dimension
		TimelineThread[] allThreads = null;
		int j = 0;
		if (holder.thread != -1) {
		    int i = 0;
		    allThreads = experiment.getMapping();
		    // Skips null slots in the mapping until holder.thread non-null entries have been
		    // passed, so the visible thread index becomes an index into the full array, which may
		    // hold null slots for hidden threads.
		    while (i < holder.thread) {
			if (allThreads[j] != null) {
			    i++;
			}
			j++;
		    }
		    // While the slot reached is null, moves further until a non-null entry is reached.
		    while (allThreads[j] == null) {
			j++;
		    }
		    if (samp_tmp != null) {
			samp_tmp.setExpName(allThreads[j].getExpName());
		    } else if (hwc_tmp != null) {
			hwc_tmp.setClock(allThreads[j].getExpClock());
		    }
		}
	    }
	    
	    // Set event-specific information
	    eventSpecificLabels = event.getEventSpecificLabels();
	    eventSpecificMnemonics = event.getEventSpecificMnemonics();
	    eventSpecificIcons = event.getEventSpecificIcons();

	    // If anything has changed with respect to labels from the 
	    // old event, update the labels and icons now
	    if (eventSpecificLabels != oldLabels) {
		// Assumes the event never reports more than NUM_EVT_SPC_LBL labels; a longer array would
		// run past the end of eventSpecLabels.
		for (int i = 0; i < eventSpecificLabels.length; i++) {
		    
		    eventSpecLabels[i].setText(eventSpecificLabels[i]);
		    
		    // Mnemonic may not have a corresponding icon, but still
		    // set in for just in case the user expands the tab
		    eventSpecLabels[i].setDisplayedMnemonic(
			(i < eventSpecificMnemonics.length) ? 
			eventSpecificMnemonics[i] : '\0');
		    
		    if (i < eventSpecificIcons.length) {
			eventSpecLabels[i].setIcon(eventSpecificIcons[i]);
			eventSpecLabels[i].setHorizontalTextPosition(SwingConstants.LEADING);
		    } else {
			eventSpecLabels[i].setIcon(null);
		    }
		    eventSpecLabels[i].setVisible(true);
		}

		for (int i = eventSpecificLabels.length;
		     i < NUM_EVT_SPC_LBL;
		     i++) {
		    eventSpecLabels[i].setVisible(false);
		}
	    } // End of if for changing labels
	    
	    // Set the old labels with the current labels, regardless if they
	    // changed and re-labeling was necessary. This is because labels
	    // could be switched back and forth among two variables.
	    oldLabels = eventSpecificLabels;
	    
	    eventSpecificInfo = event.getEventSpecificInfo();
	    // With no info array the method returns here and never reaches update_event, so the zoom,
	    // scroll and navigation state from this holder is not applied.
	    if (eventSpecificInfo == null) {
		return;
	    }
		
	    // The same limit of NUM_EVT_SPC_LBL applies to the info values written into eventSpecText.
	    for (int i = 0; i < eventSpecificInfo.length; i++) {
		eventSpecText[i].setText(eventSpecificInfo[i]);
		eventSpecText[i].setVisible(true);
	    }

	    for (int i = eventSpecificInfo.length;
		 i < NUM_EVT_SPC_LBL;
		 i++) {
		eventSpecText[i].setVisible(false);
	    }

	    // Update tab if event is not extended
	    if (!(event instanceof ExtendedEvent)) {
		if (extendedShowing) {
		    setExtendedFields(false);
		}
		update_event(eventHolder);
		return;
	    }

	    // Must re-show hidden fields for extended events
	    if (!extendedShowing) {
		setExtendedFields(true);
	    }
	    ExtendedEvent newEvt = (ExtendedEvent) event;

	    // Track this locally now
	    int depth_sel = draw.getSelectedDepth();

	    // Only update the fields if the event or the selected depth changed
	    if ((newEvt != lastEvent) ||
		(depth_sel != stack_view.getSelectedIndex())) {
		functionTxt.setText(
		    experiment.getFunctionName(newEvt.getLeafFunction()));
		functionTxt.setCaretPosition(0);
		lwpTxt.setText(new AnInteger(newEvt.getLWP()).toString());
		thrTxt.setText(new AnInteger(newEvt.getThread()).toString());
		if (newEvt.getCPU() == -1) {
		    cpuTxt.setText(AnLocale.getString("(unknown)"));
		} else {
		    cpuTxt.setText(new AnInteger(newEvt.getCPU()).toString());
		}
		timeTxt.setText(TimelineVariable.strTimestamp(newEvt.getTimestamp()));
		
		// Set experiment name and container data
		int j = 0;
		if (holder.thread != -1) {
		    
		    // Existing experiment - just set directly
		    int i = 0;
		    TimelineThread[] allThreads = experiment.getMapping();
		    // Same visible-to-array index mapping as for samples: counts non-null entries up to
		    // holder.thread, then steps past any trailing nulls.
		    while (i < holder.thread) {
			if (allThreads[j] != null) {
			    i++;
			}
			j++;
		    }
		    while (allThreads[j] == null) {
			j++;
		    }
		    typeTxt.setText(allThreads[j].getDataDescription());
	    
		    expName = allThreads[j].getExpName();
		} else {
		    
		    // Unexpected event!
		    typeTxt.setText(AnLocale.getString("(unknown)"));
	    
		    // Set expName blank
		    expName = "";
		}
		expTxt.setText(expName);
		
		// Set field to reflect this event as the current
		lastEvent = newEvt;

		// Do the following only if stack trace is expected
		if ((holder.thread != -1) && 
		    ((newEvt.getStack() != lastSelectedFunc) || 
		     (depth_sel != stack_view.getSelectedIndex()))) {
		    
		    // Now do the work of updating the call stack - only
		    // done here if either the event has changed relative to 
		    // another event, or the stack trace has changed
		    lastSelectedFunc = newEvt.getStack();
		    
		    stack_view.setComponents(experiment, lastSelectedFunc, 
			depth_sel,
			stack_align, stack_depth);
		}// End of setting stack view
	    }
	} else {

	    // Clear all values if event is non-null, but experiment is null
	    oldLabels = null;
	    for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
		eventSpecText[i].setVisible(false);
		eventSpecLabels[i].setVisible(false);
	    }
	    setExtendedFields(true);

	    // Reset view information
	    for (Enumeration e = allFields.elements(); e.hasMoreElements();) {
		((JTextField) (e.nextElement())).setText("");
	    }
	    stack_view.clear();
	}
	update_event(eventHolder);
    }
    
    /**
     * Synchronized so the stored holder is swapped as one step.
     */
    private synchronized void update_event(TimelineEvent eventHolder) {
	// A change of zoom, or any holder carrying a selected x position (x other than -1), must reach
	// the zoom handler before zoom is recomputed below.
	if ((this.eventHolder.zoom != eventHolder.zoom) ||
	    !(eventHolder.x == -1)) {
	    zoomHandler.setEventHolder(eventHolder);
	}

	if (this.eventHolder.zoom != eventHolder.zoom) {
	    zoomHandler.setZoom();
	} else if (this.eventHolder.windowWidth != 
		   eventHolder.windowWidth) {

	    // If right-click on scrollbar has been done, need to change width
	    // of window
	    repainting = true;
	    setSize(eventHolder.windowWidth, getHeight());
	    revalidate();
	    repainting = false;
	}
	this.eventHolder = eventHolder;
	
	if (draw != null) {
	    draw.setEventHolder(this.eventHolder);
	    draw.repaint();
	}
	// A maximum of 0 means the vertical scrollbar has not been laid out yet, so another layout
	// pass is requested.
	if (vScroll.getMaximum() == 0) {
	    revalidate();
	}
	update_nav(this.eventHolder);
    } // End of update_event
    
    private void update_nav(final TimelineEvent eventHolder) {
	// Enabling is deferred to the event thread, and it reads the holder passed in, so a later
	// update_nav call with a newer holder overwrites these states.
	SwingUtilities.invokeLater (
	    new Runnable () {
		public void run () {
		    // If there has been data, and computation has occurred (i.e., 
		    // the eventHolder has data), enable everything, otherwise 
		    // downplay it.
		    if ((eventHolder.state != -1) && experiment != null) {
			boolean up, down;
			
			// Up/down are available unless already on the first/last thread
			up = (eventHolder.thread > 0);
			// Down is enabled while the thread index is below numThreads - 1; with 3 threads,
			// index 1 allows down and index 2 does not.
			down = (eventHolder.thread < (experiment.getAllThreads().numThreads() - 1));
			
			if (top_menu != null) {
			    menu_backward.setEnabled(eventHolder.enableBack);
			    menu_forward.setEnabled(eventHolder.enableForward);
			    menu_up.setEnabled(up);
			    menu_down.setEnabled(down);
			    menu_zoom_reset.setEnabled(true);
			    menu_zoom_in.setEnabled(true);
			    menu_zoom_out.setEnabled(true);
			}
			
			tbar_backward.setEnabled(eventHolder.enableBack);
			tbar_forward.setEnabled(eventHolder.enableForward);
			tbar_up.setEnabled(up);
			tbar_down.setEnabled(down);
			tbar_zoom_reset.setEnabled(true);
			tbar_zoom_in.setEnabled(true);
			tbar_zoom_out.setEnabled(true);
		    } else {
			// If there has been no computation and there is no data to work
			// on, disable everything
			if (top_menu != null) {
			    menu_backward.setEnabled(false);
			    menu_forward.setEnabled(false);
			    menu_up.setEnabled(false);
			    menu_down.setEnabled(false);
			    menu_zoom_reset.setEnabled(false);
			    menu_zoom_in.setEnabled(false);
			    menu_zoom_out.setEnabled(false);
			}
			
			tbar_backward.setEnabled(false);
			tbar_forward.setEnabled(false);
			tbar_up.setEnabled(false);
			tbar_down.setEnabled(false);
			tbar_zoom_reset.setEnabled(false);
			tbar_zoom_in.setEnabled(false);
			tbar_zoom_out.setEnabled(false);
		    }
		}
	    }
	);
    }

    ////////////////////////
    // End of update_nav
    ////////////////////////

    ///////////////////////////
    // Start of event listeners
    ///////////////////////////
    public void adjustmentValueChanged(AdjustmentEvent ae) {
	if (!repainting) {
	    TimelineEvent eventHolder = new TimelineEvent(this);
	    eventHolder.hScroll = hScroll.getValue();
	    eventHolder.x = this.eventHolder.x;

	    // this.eventHolder.windowWidth may not be set yet, so take the
	    // width from the parent if it differs
	    Dimension d = getParent().getSize();
	    if (d.width != this.eventHolder.windowWidth) {
		eventHolder.windowWidth = d.width;
	    }
	    
	    renderer.computeDrawing(eventHolder);
	}
	// Only vertical scrolling needs a new layout; horizontal changes are handled by the rendering
	// above.
	if ((ae != null) && (ae.getSource() == vScroll)) {
	    revalidate();
	}
    }
    
    private void funcSelChanged(EventObject ae) {
	
	// Change to events tab for the user here 
        window.setSelectedInfoTab(eventPane);

	JList findList;
	// List selection events carry their JList as source; any other source is treated as the stack
	// view.
	if (ae.getSource() instanceof JList) {
	    findList = (JList) ae.getSource();
	} else {
	    findList = stack_view;
	}
	
	State state = (State) findList.getSelectedValue();
	if (state == null) {

	    // Selection of no entries in the JList sometimes cause events, even
	    // through none of the fields fire them, so need to protect against
	    // null pointers
	    return;
	}
	
	// Keeps the stack view and the function list pointing at the same state, whichever one was
	// clicked.
	if (findList == stack_view) {
	    func_list.setSelectedFunction(experiment, state.getNumber());
	} else if (findList == func_list) {
	    stack_view.setSelectedFunction(state.getNumber());
	}

	// Update global values here that have changed based on whatever was 
	// just selected in the timeline.
	updateSummary(state);

	color_chooser.setColor(state.getColor());
	// A double click opens the color chooser; a single click or keyboard selection only updates it
	// if it is already open.
	if (ae instanceof MouseEvent) {
	    if (color_chooser.isVisible() || 
		(((MouseEvent) ae).getClickCount() > 1)) {
		color_chooser.setVisible(true);
	    }
	} else {
            if (color_chooser.isVisible()) {
                color_chooser.setVisible(true);
            }
        }
    } // end funcSelChanged

    public void valueChanged(ListSelectionEvent ae) {
	funcSelChanged(ae);
    }

    public void mouseClicked(MouseEvent me) {
	
	// Only left-button clicks change the selection
	if (!SwingUtilities.isLeftMouseButton((MouseEvent) me)) {
	    return;
	} 
	funcSelChanged(me);
    }

    // Set the color of all states whose names match the given string:
    // 0 = prefix, 1 = substring, 2 = suffix, otherwise regular expression
    public void setClassColor(Color color, String cname, int match) {
	colorMap = new HashMap();
	switch (match) {
	case 0:
	    for (Iterator o = stateGroup.getStates().iterator(); o.hasNext();) {
		State state = (State) o.next();
		Color newColor;
		if (state.getName().startsWith(cname)) {
		    newColor = color;
		    state.setColor(color);
		} else {
		    newColor = state.getColor();
		}
		colorMap.put(new Integer(state.getNumber()), newColor);
	    }
	    break;
	case 1:
	    for (Iterator o = stateGroup.getStates().iterator(); o.hasNext();) {
		State state = (State) o.next();
		Color newColor;
		if (state.getName().indexOf(cname) != -1) {
		    newColor = color;
		    state.setColor(color);
		} else {
		    newColor = state.getColor();
		}
		colorMap.put(new Integer(state.getNumber()), newColor);
	    }
	    break;
	case 2:
	    for (Iterator o = stateGroup.getStates().iterator(); o.hasNext();) {
		State state = (State) o.next();
		Color newColor;
		if (state.getName().endsWith(cname)) {
		    newColor = color;
		    state.setColor(color);
		} else {
		    newColor = state.getColor();
		}
		colorMap.put(new Integer(state.getNumber()), newColor);
	    }
	    break;
	default:
	    try {
		Pattern pattern = Pattern.compile(cname);
		for (Iterator o = stateGroup.getStates().iterator(); o.hasNext();) {
		    State state = (State) o.next();
		    Color newColor;
		    if (pattern.matcher(state.getName()).matches()) {
			newColor = color;
			state.setColor(color);
		    } else {
			newColor = state.getColor();
		    }
		    colorMap.put(new Integer(state.getNumber()), newColor);
		}
	    } catch (PatternSyntaxException e) {
		showError(AnLocale.getString("Not a valid regular expression: ") + cname);
		return;
	    }
	    break;
	}
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else {
	    // While hidden, only the update flag is cleared; the next doCompute takes the updated ==
	    // false branch and pushes colorMap into the drawing.
	    updated = false;
	}
	stack_view.setClassColor(color, cname, match);
	func_list.setClassColor();
	window.setClassColor(color, cname, match);
    }

    public void setSelFuncColor(int func, Color color) {
	// Requires that colorMap and experiment already exist, which holds only after the first
	// compute.
	colorMap.put(new Integer(func), color);
	State state;
	if ((state = experiment.getState(func)) != null) {
	    stack_view.setNewColor(state, color);
	}
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else {
	    updated = false;
	}
    }

    public void setSelFuncColor(Color color) {
	stack_view.setSelFuncColor(color);
	State state = func_list.setSelFuncColor(color);
	if (state != null) {
	    colorMap.put(new Integer(state.getNumber()), color);
	}
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else {
	    updated = false;
	}
    }

    public void setAllFuncColor(Color color) {
	HashMap newMap = new HashMap();
	// Keeps the same keys and replaces every value with the given color.
	for (Iterator o = colorMap.keySet().iterator(); o.hasNext();) {
	    newMap.put(o.next(), color);
	}
	colorMap = newMap;
	for (Iterator o = stateGroup.getStates().iterator(); o.hasNext();) {
	    State state = (State) o.next();
	    state.setColor(color);
	}
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else {
	    updated = false;
	}
	stack_view.setAllFuncColor(color);
	func_list.setAllFuncColor();
	window.setAllFuncColor(color);
    }

    // Reset every state to a color derived from its name
    public void resetFuncColor() {
	colorMap = new HashMap();
	for (Iterator o = stateGroup.getStates().iterator(); o.hasNext();) {
	    State state = (State) o.next();
	    // Uses the low 24 bits of the name's hash as RGB, so the same name always gets the same
	    // color across resets.
	    Color newColor = new Color(state.getName().hashCode());
	    state.setColor(newColor);
	    colorMap.put(new Integer(state.getNumber()), newColor);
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

    public void setCPUIdleColor(boolean set, Color color) {
	draw.setCPUIdleColor(set, color);
	if (selected) {
	    draw.repaint();
	} else {
	    updated = false;
	}
    }

    public void mouseEntered(MouseEvent me) { }

    public void mouseExited(MouseEvent me) { }

    public void mousePressed(MouseEvent me) { }

    public void mouseReleased(MouseEvent me) { }
    
    public void componentHidden(ComponentEvent event) { }

    public void componentMoved(ComponentEvent event) { }

    public void componentShown(ComponentEvent event) { }
    
    public void componentResized(ComponentEvent event) {
	if (repainting) {
	    return;
	}

	// First resize: record the initial width and fit the bars to the window
	if (oldWidth == 0) {
	    oldWidth = eventHolder.width;
	    zoomHandler.fitBarsToWindow();
	}
	
	// Use this component's own width
	int newWidth = getSize().width;
	if (oldWidth == newWidth) {
	    return;
	}
	oldWidth = newWidth;
	// For any actual change, need to re-validate now
	revalidate();
	TimelineEvent eventHolder = new TimelineEvent(this);
	// The drawing width is what is left after the vertical scrollbar and the ruler; with a
	// 700-pixel component, a 15-pixel bar and a 40-pixel ruler it is 645.
	eventHolder.width = getWidth() - vScroll.getPreferredSize().width -
		verticalRuler.getPreferredSize().width;
	eventHolder.hScroll = hScroll.getValue();
	eventHolder.x = this.eventHolder.x;
	eventHolder.windowWidth = getParent().getSize().width;
	renderer.computeDrawing(eventHolder);
    }
    /////////////////////////
    // End of event listeners
    /////////////////////////
    
    // Class that handles events from present, changing values of time line data
    // if necessary
    private final class PresentHandler implements AnListener {
	public void valueChanged(AnEvent event) {
	    int k;
	    switch (event.getType()) {
	    case 6:
	        int newTldata, newMode;
		int newStkAlign, newStkDepth;
		Vector v = (Vector) event.getAux();
		// Vector layout: element 0 is the mode, 1 the stack alignment, 2 the stack depth, 3 to k-1
		// the descriptors, and the last element the data value.
		k = v.size() - 1;
		newTldata = ((Integer) v.elementAt(k)).intValue();
		newMode = ((Integer) v.elementAt(0)).intValue();
		newStkAlign = ((Integer) v.elementAt(1)).intValue();
		newStkDepth = ((Integer) v.elementAt(2)).intValue();
		boolean needRedraw = false;
		if (stack_align != newStkAlign) {
		    stack_align = newStkAlign;
		    needRedraw = true;
		    draw.setStackAlign(stack_align);
		}
		if (stack_depth != newStkDepth) {
		    stack_depth = newStkDepth;
		    needRedraw = true;
		    draw.setStackDepth(stack_depth);
		}
		tldata = newTldata;
			
		// A mode change invalidates the current data and forces a
		// full recomputation
		boolean normalState = true; 
		if (tlmode != newMode) {
		    tlmode = newMode;
		    normalState = false;
		}

		// If experiment is null, changes in thread will take care of
		// themselves when experiment is created - no need to do it 
		// here
		if (experiment != null) {
		    // Takes the k - 3 descriptors between index 3 and the last element; a vector of 4
		    // elements gives an empty array.
		    tldesc = new String[k - 3];
		    int j = 0;
		    for (int i = 3; i < k; i++) {
			tldesc[j] = (String) v.elementAt(i);
			j++;
		    }
		
		    // A mode change resets the experiment and exits early; the stack-driven redraw below
		    // is left to the recompute that follows.
		    if (!normalState) {
			// Another view mode is in use, so the experiment
			// needs to be reset
			experiment.reset();

			// Force recomputation
			computed = false;
			return;
		    } else {
			TimelineThread[] threads;
			TimelineThread tmp;
			threads = experiment.getMapping();
			for (int i = 0; i < threads.length; i++) {
			    if ((tmp = threads[i]) != null) {
				boolean state = tmp.isVisible();
				// Applies the new visibility filter to each thread; any thread whose visibility
				// flips means the stack offsets must be rebuilt.
				tmp.setVisible(tldata, tldesc);
				if (state != tmp.isVisible()) {
				    needRedraw = true;
				}
			    }
			}
		    }
		}

		// Stack offsets have likely changed, so adjust stacks accordingly
		if (needRedraw) {
		    draw.recomputeStacks();
		}
		break;
	    case 7:
		compute(null);
		break;
	    // A reset keeps the experiment object and only clears its data; computed = false makes the
	    // next doCompute rebuild from it.
	    case 3:

		// Need to recompute upon a reset - new experiment will be in place
		if (experiment != null) {
		    experiment.reset();
		}

		computed = false;
		break;
		
	    default:
	    } // End of switch
	}
    }

    public void setRepainting(boolean val) {
	repainting = val;
    }
    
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

    public void setOldWidth(int val) {
	oldWidth = val;
    }

    /**
     * Turns the shared fields, their labels and the stack pane on or off together; the
     * event-specific fields are not affected.
     */
    private void setExtendedFields(boolean visible) {
	for (Enumeration e = extendedFields.elements(); e.hasMoreElements();) {
	    ((JTextField) (e.nextElement())).setVisible(visible);
	}

	for (Enumeration ee = extendedLabels.elements(); ee.hasMoreElements();) {
	    ((JLabel) (ee.nextElement())).setVisible(visible);
	}
	stackViewPane.setVisible(visible);
	anList.setAlignmentX();
	extendedShowing = visible;
    }

    public TimelineZoom getZoomHandler() {
	return zoomHandler;
    }

    // Utility routine to allow for other objects to check if its time to disallow
    // action - if any data is missing, don't allow user to operate on the display
    // note that if experiment is null and mapping is null, the user could have
    // closed the experiment, so no threads exist.
    public int getNumThreads() {	
        // Returns 0 when there is no experiment or no mapping, which callers treat as nothing to
        // act on.
        return ((experiment == null) || (experiment.getMapping() == null) ?
                 0 : experiment.getMapping().length);
    }

    public void handleTimelineGraph(final String ae, int mode) {
	// Matching is on the localized menu text, so these keys have to agree with those used when the
	// menus are built.
	if (ae.equals(AnLocale.getString("Reset Display", 
	    "MENU_RESET_DISPLAY"))) {
	    zoomHandler.setZoom(1d);
	    zoomHandler.fitBarsToWindow();
	} else if (ae.equals(AnLocale.getString("Zoom In x2", 
	    "MENU_ZOOM_IN"))) {	    
	    zoomHandler.zoomInBy2();
        } else if (ae.equals(AnLocale.getString("Zoom Out x2",
            "MENU_ZOOM_OUT"))) {
            zoomHandler.zoomOutBy2();
	} else if (ae.equals(AnLocale.getString("Show Function Color Chooser...", 
            "MENU_SHOW_FUNCTION_COLOR_CHOOSER"))) {
	    color_chooser.setVisible(true);
	}
	    
	// A nonzero mode means a navigation step is requested.
	// TimelineEvent is being reused here for convenience.
	if (mode == 0) {
	    return;
	}

	TimelineEvent eventHolder = new TimelineEvent(window.getTimeline());
	eventHolder.direction = mode;
		
	if (eventHolder != null) {
	    renderer.computeDrawing(eventHolder);
	}
    } // end timelineGraph
    
    public AnColorChooser getColorChooser() {
	return color_chooser;
    }

    JScrollPane getFunctionListPane() {
        return functionListPane;
    }
}
