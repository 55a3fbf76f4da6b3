package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnDisplay;
import com.sun.forte.st.mpmt.AnEvent;
import com.sun.forte.st.mpmt.AnInteger;
import com.sun.forte.st.mpmt.AnList;
import com.sun.forte.st.mpmt.AnListener;
import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.AnVariable;
import com.sun.forte.st.mpmt.IPC;
import com.sun.forte.st.mpmt.Analyzer;
import com.sun.forte.st.mpmt.Presentation;
import com.sun.forte.st.mpmt.leaklist.LeakListDisp;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.ColorSelectionModel;

/**
 * The Timeline display component.  Consists of the Timeline menu and toolbar
 * actions, and the display area, comprised of a Ruler at the top, Draw area
 * below it, VerticalRuler on the left side, scrollbars on the right and bottom
 * sides of the Draw area, and the info_tab on the right side.
 */
public class TimelineDisp extends AnDisplay implements AdjustmentListener,
	ComponentListener, MouseListener {
    private static final int SUMMARY_PANE = 0;
    private static final int EVENT_PANE = 1;
    private static final int LEGEND_PANE = 2;

    private static final int BIG_HEIGHT = 5000;
    private static final int NUM_EVT_SPC_LBL = 15;

    private TimelineDisp display;
    private Experiment experiment = null;

    // Used to indicate whether setExp() has been called once, to distinguish 
    // between the cases where no compute() has been called and two compute()
    // have been called in a row.
    private boolean done_set_exp = false;

    // Used to indicate whether the color map has changed, so it needs to be
    // reset.  This occurs when an experiment has been added or dropped.
    private boolean bad_color_map = false;
    private int sel_obj;

    // Used to indicate whether the extended fields for the selected event
    // are showing
    private boolean extendedShowing = true;

    // Used to indicate whether we are updating for a new selection (used to
    // eliminate unnecessary updates when responding to scroll bar events)
    private boolean repainting = false;

    // Last width handled on resize
    private int oldWidth = 0;

    // Current timeline settings
    private int tldata;         // timeline data source mask
    private String[] tldesc;     // array of Java thread descriptions
    private int tlmode;         // timeline LWP/java thread display mode
    private int stack_align;    // call stack alignment:  bottom or top align
    private int stack_depth;    // call stack depth:  maximum stack depth

    // Computes the drawing for timeline events
    private TimelineRenderer renderer;

    // The top Ruler object
    private Ruler ruler;

    // The VerticalRuler object on the left side of the display
    private VerticalRuler verticalRuler;

    // The horizontal scrollbar under the display
    private JScrollBar hScroll;

    // The vertical scrollbar on the right side of the display
    private JScrollBar vScroll;

    // Used for computing size and scroll positions, so try to keep it up to
    // date whenever size, scrollbar position, or mouse position changes.
    private TimelineEvent eventHolder;

    // Handle the zoom computation and changes
    private TimelineZoom zoomHandler;

    // The window menu the Timeline menu is added to
    private JComponent top_menu;
    private JMenu menu;	

    // Navigation buttons.  The Action created from a MenuAction can be used
    // on the menu to get a menu item or on the toolbar to get a button.
    private MenuAction tbar_backward;
    private MenuAction tbar_forward;
    private MenuAction tbar_up;
    private MenuAction tbar_down;

    private MenuAction tbar_zoom_reset;
    private MenuAction tbar_zoom_in;
    private MenuAction tbar_zoom_out;

    private MenuAction tbar_color;

    // Menu items, for access to enable & disable them
    private JMenuItem menu_backward;
    private JMenuItem menu_forward;
    private JMenuItem menu_up;
    private JMenuItem menu_down;

    private JMenuItem menu_zoom_reset;
    private JMenuItem menu_zoom_in;
    private JMenuItem menu_zoom_out;

    private JMenuItem menu_color;

    // Tab pane on the right of the display
    private JTabbedPane info_tab;

    // Content of the "Event" tab in the right tab pane
    private JComponent eventPane;

    // Call stack panel inside the "Event" tab
    private JComponent stackViewPane;

    // The stack view inside the event tab
    private StackView stack_view;

    // ANList management for the event and function info on the right side
    private AnList anList;
    private Vector allFields;		// everything in anList
    private Vector extendedFields;	// extended fields in anList
    private Vector extendedLabels;	// extended labels in anList
    private JTextField typeTxt;
    private JTextField expTxt;
    private JTextField functionTxt;
    private JTextField lwpTxt;
    private JTextField thrTxt;
    private JTextField cpuTxt;
    private JTextField timeTxt;
    private JTextField[] eventSpecText;
    private JLabel[] eventSpecLabels;

    // Cached last event and stack, for checking against new events
    private Event lastEvent;
    private int lastSelectedFunc;

    // Cached array of event specific labels, for checking validity
    // of eventSpecText entries
    private String[] oldLabels;

    // Experiment name
    private String expName;

    // References to other objects and values managed by Source Analyzer
    private Presentation present;

    // Table of functions in the right side tab pane of the Timeline display
    private TimelineFuncList func_list;

    // Color chooser for function coloring
    private AnColorChooser color_chooser;

    // Timeline data used for general computing
    private ThreadGroup group;
    private StateGroup stateGroup;
    private Collection states;
    private Vector threads;

    // Function colors.  The key is the function index (same as state number)
    // and value is the assigned state color.
    private HashMap colorMap = null;

    // The draw component
    private TimelineDraw draw;

    public
    TimelineDisp(int wid, int type, boolean visible, String cmd) {
	super(wid, type, visible, cmd);
    }

    // Set the Presentation object
    public void
    setValue(Presentation present) {
	this.present = present;
	present.addAnListener(new PresentHandler());
    }

    protected void
    initComponents() {
	// Use the Timeline layout for the panel
	setLayout(new TimelineLayout(this));
	display = this;

	// Get initial values from the presentation
	int[] tlvals = Presentation.getTLValue(win_id);
	tldesc = null;		// not yet initialized
	tldata = tlvals[0];
	tlmode = tlvals[1];
	stack_align = tlvals[2];
	stack_depth = tlvals[3];

	// Get the right tab pane for use later
	info_tab = window.getInfoTabPane();

	// The renderer may be used as we're rendering the graph, so we need
	// to instantiate it early on.
	renderer = new TimelineRenderer(this);

	// Create the toolbar actions first; the menu items are built from them.
	initToolBar();
	if ((top_menu = window.getMenu()) != null)
	    initMenu();

	// Create the information tab on the right side
	initTab();

	// Create the horizontal time ruler
	ruler = new Ruler(AnLocale.getString("sec."));
	add(ruler);

	// Create the vertical time ruler on the left side
	verticalRuler = new VerticalRuler(this,
		AnLocale.getString("Ex "));
	add(verticalRuler);

	// Create the horizontal and vertical scrollbars
	hScroll = new JScrollBar(Adjustable.HORIZONTAL);
	vScroll = new JScrollBar(Adjustable.VERTICAL);
	hScroll.addAdjustmentListener(this);
	vScroll.addAdjustmentListener(this);
	add(hScroll);
	add(vScroll);

	// Create the main graph canvas
	eventHolder = new TimelineEvent(this);
	eventHolder.width = 630;
	eventHolder.zoom = 1.0;
	eventHolder.windowWidth = 640;
	zoomHandler = new TimelineZoom(this);
	zoomHandler.setEventHolder(eventHolder);
	draw = new TimelineDraw(this, stack_align, stack_depth);
	add(draw);

	// Create the color chooser
	color_chooser = new AnColorChooser(win_id, window.getFrame(), this);
	ColorSelectionModel csm = color_chooser.getSelectionModel();
	// The stack view and legend are created in initTab, which must run before this point for them
	// to receive color changes.
	csm.addChangeListener(stack_view);
	csm.addChangeListener(func_list);

	// Things are disabled when nothing selected
	enableAction(false);

	// Register ComponentListener for component events
	addComponentListener(this);
    }

    // Initialize the menu of the main menubar of the editor.
    private void
    initMenu() {
	top_menu.add(menu = new JMenu(AnLocale.getString("Timeline")));
	menu.setMnemonic('T');

	// Backward One Event action
	menu_backward = menu.add(tbar_backward);
	menu_backward.setMnemonic('B');
	
	// Forward One Event action
	menu_forward = menu.add(tbar_forward);
	menu_forward.setMnemonic('F');
	
	// Up One Bar action
	menu_up = menu.add(tbar_up);
	menu_up.setMnemonic('U');
	
	// Down One Bar action
	menu_down = menu.add(tbar_down);
	menu_down.setMnemonic('D');
	
	// Separator
	menu.addSeparator();
	
	// Reset Display action
	menu_zoom_reset = menu.add(tbar_zoom_reset);
	menu_zoom_reset.setMnemonic('R');
	
	// Zoom In x2 action
	menu_zoom_in = menu.add(tbar_zoom_in);
	menu_zoom_in.setMnemonic('I');
	
	// Zoom Out x2 action
	menu_zoom_out = menu.add(tbar_zoom_out);
	menu_zoom_out.setMnemonic('O');
	
	// Separator
	menu.addSeparator();
	
	// Show Function Color Chooser action
	menu_color = menu.add(tbar_color);
	menu_color.setMnemonic('C');
    }

    // Initialize the toolbar buttons.  This is done even if there is no
    // associated menu, since the menu items are built from these actions.
    private void
    initToolBar() {
	// Get the toolbar
	JToolBar tbar = window.getToolBar();
	tbar.addSeparator();
	
	// Back button
	tbar_backward = new MenuAction(this, AnLocale.getString(
		"Back One Event"), AnUtility.back_icon, -3);
	tbar_backward.setToolButton(tbar);

	// Forward button
	tbar_forward = new MenuAction(this, AnLocale.getString(
		"Forward One Event"), AnUtility.forw_icon, -2);
	tbar_forward.setToolButton(tbar);

	// Up button
	tbar_up = new MenuAction(this, AnLocale.getString(
		"Up One Bar"), AnUtility.up_icon, -4);
	tbar_up.setToolButton(tbar);

	// Down button
	tbar_down = new MenuAction(this, AnLocale.getString(
		"Down One Bar"), AnUtility.down_icon, -5);
	tbar_down.setToolButton(tbar);

	// Create a toolbar group for zoom buttons
	tbar.addSeparator(new Dimension(4, 0));

	// Zoom reset button
	tbar_zoom_reset = new MenuAction(this,
		AnLocale.getString("Reset Display"), AnUtility.rset_icon);
	tbar_zoom_reset.setToolButton(tbar);

	// Zoom in button
	tbar_zoom_in = new MenuAction(this,
		AnLocale.getString("Zoom In x2"), AnUtility.zmin_icon);
	tbar_zoom_in.setToolButton(tbar);

	// Zoom out button
	tbar_zoom_out = new MenuAction(this,
		AnLocale.getString("Zoom Out x2"), AnUtility.zmot_icon);
	tbar_zoom_out.setToolButton(tbar);

	// Create a toolbar group for function coloring
	tbar.addSeparator(new Dimension(4, 0));

	// Function Color Editor button
	tbar_color = new MenuAction(this,
		AnLocale.getString("Show Function Color Chooser..."),
		AnUtility.colr_icon);
	tbar_color.setToolButton(tbar);

	// Register keystrokes
	tbar_backward.registerKeyboard(this, KeyEvent.VK_LEFT, 0);
	tbar_backward.registerKeyboard(this, KeyEvent.VK_NUMPAD4, 0);

	tbar_forward.registerKeyboard(this, KeyEvent.VK_RIGHT, 0);
	tbar_forward.registerKeyboard(this, KeyEvent.VK_NUMPAD6, 0);

	tbar_up.registerKeyboard(this, KeyEvent.VK_UP, 0);
	tbar_up.registerKeyboard(this, KeyEvent.VK_NUMPAD8, 0);

	tbar_down.registerKeyboard(this, KeyEvent.VK_DOWN, 0);
	tbar_down.registerKeyboard(this, KeyEvent.VK_NUMPAD2, 0);
	
	tbar_zoom_reset.registerKeyboard(this, KeyEvent.VK_ESCAPE, 0);

	tbar_zoom_in.registerKeyboard(this, KeyEvent.VK_ADD, InputEvent.CTRL_MASK);
	tbar_zoom_out.registerKeyboard(this, KeyEvent.VK_SUBTRACT, InputEvent.CTRL_MASK);
    }

    // Initialize the tab pane on the right side.
    private void
    initTab() {
	// Construct the pane to be displayed for the Event tab
	eventPane = new JPanel();
	eventPane.setLayout(new BoxLayout(eventPane, BoxLayout.Y_AXIS));
	eventPane.setBorder(BorderFactory.createEtchedBorder());
	JLabel header = (JLabel)AnUtility.getHeader(
		AnLocale.getString("Data for Current Timeline Selection"));
	eventPane.add(header);
	
	// Initialize the field Vectors and the AnList
	allFields = new Vector();
	extendedFields = new Vector();
	extendedLabels = new Vector();
	anList = new AnList(true);
	anList.setAlignmentY();
	anList.setBorder(AnVariable.boxBorder);
	
	// Add text fields to the anList, which is put inside eventPane
	expTxt = createField(AnLocale.getString("Experiment Name:"), 'E', anList);
	typeTxt = createField(AnLocale.getString("Event Type:"), 'p', anList);
	functionTxt = createField(AnLocale.getString("Leaf Function:"), 'n', anList);
	timeTxt = createField(AnLocale.getString("Timestamp (sec.):"), 'i', anList);
	lwpTxt = createField(AnLocale.getString("LWP:"), 'L', anList);
	thrTxt = createField(AnLocale.getString("Thread:"), 'h', anList);
	cpuTxt = createField(AnLocale.getString("CPU:"), 'c', anList);
	
	// Create text fields and labels for the specific
	// information for events
	eventSpecLabels = new JLabel[NUM_EVT_SPC_LBL];
	eventSpecText = new JTextField[NUM_EVT_SPC_LBL];
	// A fixed pool of NUM_EVT_SPC_LBL hidden label and field pairs is reused by every event;
	// redraw only changes text and visibility.
	for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
	    eventSpecLabels[i] = (JLabel)new AnUtility.AnLabel(TimelineVariable.MSTATE_DESC[5],
		    new ImageIcon(State.createIcon(Color.black)),
		    SwingConstants.RIGHT);
	    eventSpecText[i] = (JTextField)AnUtility.getText("", 0);
	    eventSpecLabels[i].setVisible(false);
	    eventSpecText[i].setVisible(false);
	    eventSpecLabels[i].setLabelFor(eventSpecText[i]);
	    anList.add(eventSpecLabels[i], eventSpecText[i]);
	    allFields.add(eventSpecText[i]);
	}
	eventPane.add(anList);
	
	// Initialize stack view panel
	stack_view = new StackView();
	stack_view.addMouseListener(this);
	header = (JLabel)AnUtility.getHeader(AnLocale.getString(
		"Call Stack for Selected Event"));
	header.setDisplayedMnemonic('k');
	header.setLabelFor(stack_view);
	stackViewPane = new JPanel();
	stackViewPane.setLayout(new BoxLayout(stackViewPane, BoxLayout.Y_AXIS));
	stackViewPane.setBorder(AnVariable.boxBorder);
	stackViewPane.add(header);
	stackViewPane.add(new JScrollPane(stack_view));
	
	// Add stack view panel to eventPane
	eventPane.add(new JSeparator(SwingConstants.HORIZONTAL));
	eventPane.add(stackViewPane);

	// Construct the pane to be displayed for the Legend tab
	func_list = new TimelineFuncList(this);
	func_list.addMouseListener(this);
	JScrollPane functionPane = new JScrollPane(func_list);
	
	// Add the panes to the information tab pane
	info_tab.addTab(AnLocale.getString("Event"), eventPane);
	info_tab.addTab(AnLocale.getString("Legend"), functionPane);
	
	// Enable help keys
	if (Analyzer.help_broker != null) {
	    Analyzer.help_broker.enableHelpKey(eventPane, "Tabs_Event", null);
	    Analyzer.help_broker.enableHelpKey(functionPane, "Tabs_Legend", null);
	}
    }

    /**
     * Create a text field in a TimelineDisp
     * @param labelText The text of the label
     * @param mnemonic  The 1-character mnemonic for the label
     * @param list      The AnList to put the text field in
     */
    public JTextField
    createField(String labelText, char mnemonic, AnList list) {
	JLabel label = (JLabel)AnUtility.getItem(labelText);
	JTextField textField = (JTextField)AnUtility.getText("", 0);
	label.setDisplayedMnemonic(mnemonic);
	label.setLabelFor(textField);
	list.add(label, textField);
	// Each field goes into allFields to be cleared and into extendedFields to be hidden for events
	// without extended data.
	allFields.add(textField);
	extendedFields.add(textField);
	extendedLabels.add(label);
	return textField;
    }

    /**
     * Action used to provide menu item and toolbar button
     * to use as an Action on a Menu or Button.
     */
    public static class MenuAction extends AbstractAction {
	// Set up for Up, Down, Forward, and Backward Buttons
	TimelineEvent tv_event;
	
	// Reference to the TimelineDisp object
	private final TimelineDisp owner;
	
	// Construct an Action with name.
	public MenuAction(TimelineDisp owner, String name) {
	    super(name);
	    this.owner = owner;
	    tv_event = null;
	}

	// Construct an Action with name and icon.
	public MenuAction(TimelineDisp owner, String name, Icon icon) {
	    super(name, icon);
	    this.owner = owner;
	    tv_event = null;
	}
	
	// Construct an Action with name, icon, and a movement direction.
	// This is only used for the Up, Down, Forward, and Backward actions, not
	// for zoom or function color control.
	public MenuAction(TimelineDisp owner, String name, Icon icon, int direction) {
	    // A direction makes the action a navigation step handed to the renderer; the negative
	    // codes select back, forward, up and down.
	    this(owner, name, icon);
	    // owner.display is set in initComponents before the toolbar is built, so this constructor
	    // must not run earlier.
	    tv_event = new TimelineEvent(owner.display);
	    tv_event.direction = direction;
	}
	
	// Set up this Action as a Button on a JToolBar.
	// Set the tooltip and action command.
	public JButton setToolButton(JToolBar toolbar) {
	    String actionName = (String)getValue(Action.NAME);
	     
	    // toolbar.add(Action) creates the button; it is returned so callers can adjust it further.
	    JButton button = toolbar.add(this);
	    button.setMargin(AnVariable.buttonMargin);
	    // The action command is the localized name, which actionPerformed compares against to pick
	    // the operation.
	    button.setActionCommand(actionName);
	    button.setToolTipText(actionName);
	    return button;
	}

	// Register a key stroke and modifiers for this Action, associated
	// with the specified component.  The action command text is registered
	// as the key binding in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT.
	public void
	registerKeyboard(JComponent component, int keyCode, int modifiers) {
	    String actionName = (String)getValue(Action.NAME);
	    component.registerKeyboardAction(this, actionName,
		    KeyStroke.getKeyStroke(keyCode, modifiers),
		    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	// Callback used when menu item / toolbar button is selected.
	public void actionPerformed(ActionEvent e) {
	    String actionCommand = e.getActionCommand();
	    AnDisplay disp = (AnDisplay)owner.window.getTabPane().getSelectedComponent();
	    
	    // Check if we're in the LeakList display
	    if (disp.getType() == 13) {
		LeakListDisp leakList = (LeakListDisp)disp;
		int eventY = leakList.getCurX(); 
		int eventMax;
		// Pressing in the upper half of this display's height steps through the leak count, the
		// lower half through the alloc count.
		if (leakList.getCurY() < owner.getHeight() / 2)
		    eventMax = leakList.getleakcount();
		else
		    eventMax = leakList.getalloccount();

		// Forward one event
		if (actionCommand.equals(AnLocale.getString("Forward One Event"))) {
		    // Forward is allowed while eventY stays within eventMax rows of 10 pixels each; with
		    // eventMax 3, eventY may reach 30 but not 40.
		    if (eventY + 10 <= eventMax * 10) {
			eventY += 10;
		    }
		    
		    // Back one event
		} else if (actionCommand.equals(AnLocale.getString("Back One Event"))) {
		    // Back stops one row short of zero, so the first row of 10 pixels is the lowest
		    // position a Back step can reach.
		    if (eventY - 10 > 0) {
			eventY -= 10;
		    }
		}
		
		leakList.update_evt(eventY, leakList.getCurY());
		leakList.setMenuButton(true);
	    } else if (tv_event != null)
		owner.renderer.computeDrawing(tv_event);
	    else {
		// Zoom times 1
		if (actionCommand.equals(AnLocale.getString("Reset Display"))) {
		    owner.zoomHandler.setZoom(1.0);
		    owner.zoomHandler.fitBarsToWindow();
		    
		    // Zoom In x2
		} else if (actionCommand.equals(AnLocale.getString("Zoom In x2")))
		    owner.zoomHandler.zoomInBy2();
		
		// Zoom Out x2
		else if (actionCommand.equals(AnLocale.getString("Zoom Out x2")))
		    owner.zoomHandler.zoomOutBy2();
		
		// Icon to edit color.
		else if (actionCommand.equals(
			    AnLocale.getString("Show Function Color Chooser...")))
		    owner.color_chooser.show();
	    }
	}
    }
    
    // Enable / disable top menu actions.
    public void
    enableAction(boolean value) {
	// Menu and toolbar
	if (top_menu != null) {
	    menu_zoom_reset.setEnabled(value);
	    menu_zoom_in.setEnabled(value);
	    menu_zoom_out.setEnabled(value);
	    menu_color.setEnabled(value);
	}
	tbar_zoom_reset.setEnabled(value);
	tbar_zoom_in.setEnabled(value);
	tbar_zoom_out.setEnabled(value);
	tbar_color.setEnabled(value);
	
	if (value)
	    update_nav(eventHolder);
	else {
	    // A fresh event has no selected state, so all navigation buttons are disabled.
	    update_nav(new TimelineEvent(this));
	    color_chooser.hide();
	}
    }    

    public void
    setSelected(boolean value) {
	super.setSelected(value);
	enableAction(value);

	// Keep the split pane divider within its maximum location
	if (value) {
	    JSplitPane split_pane = window.getSplitPane();
	    // Pulls the divider back when it sits at or beyond the largest allowed location.
	    if (split_pane.getDividerLocation() >=
		    split_pane.getMaximumDividerLocation()) {
		split_pane.setDividerLocation(
			split_pane.getMaximumDividerLocation());
	    }
	}
    }

    public void
    reset() {
	// If no experiment, do nothing
	if (experiment == null)
	    return;

	// Clear the experiment's data
	experiment.reset();
	experiment = null;
	done_set_exp = false;
	
	// Clear the display
	clearTimeline();
    }

    public void
    addExperiment(boolean multi_exp) {
	// Either start over, or add the experiment to the current one
	if (multi_exp)
	    reset();
	else {
	    bad_color_map = true;

	    if (experiment != null)
		experiment.addExp();
	}
    }

    public void
    dropExperiment(int[] d_exp) {
	bad_color_map = true;

	if (experiment != null)
	    experiment.dropExp(d_exp);
    }

    public void
    doCompute(AnDisplay caller) {
	// Check if timeline is selected
	if (!selected)
	    return;

	// Select the Event tab on the right side
	info_tab.setSelectedIndex(1);
	window.computeFuncData();

	// If experiment is not computed
	if (!computed) {
	    // Get experiment and timeline states
	    if (!done_set_exp) {
		done_set_exp = true;
		// getColorMap may already have created the experiment, in which case it is kept.
		if (experiment == null)	// check if still null, change if not
		    setExp();

		// Let the stack view pane take all available height
		stackViewPane.setPreferredSize(new Dimension(
			stackViewPane.getPreferredSize().width, BIG_HEIGHT));
	    } else {
		clearTimeline();
		experiment.gatherData(tlmode, tldata, tldesc);
	    }

	    // Set color map for drawing
	    setColorMap();

	    // Arrays for coordinates and list of states
	    draw.setExp(experiment, colorMap);
	    
	    // Compute timeline draw area size and from that, the scroll bar size
	    renderer.setExp(experiment);
	    renderer.computeDrawing(eventHolder);
	    
	    // Compute function information list
	    func_list.setComponents(experiment);
	    
	    // Reset progress bar
	    Analyzer.setProgress(0, "");

	    // Reset the summary object
	    sel_obj = 0;
	} else if (!updated) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	}
	
	// Do the summary for the selected object
	if (sel_obj != 0)
	    window.updateSummary(sel_obj, 10, 0);

	// Tell everyone we're done
	bad_color_map = false;
	computed = true;
	updated = true;
	draw.setEventHolder(eventHolder);
	draw.repaint();
    }

    public void
    updateSummary(State s) {
	// Get information on what we need to create the object reference
	int function_num = s.getNumber();
	long pc = s.getPC();

	// Find the object
	if ((sel_obj = getObject(win_id, function_num, pc)) != 0) {
	    setSelObj(win_id, sel_obj, type);
	    window.updateSummary(sel_obj, 10, 0);
	}
    }

    // Clear components of the timeline
    public void
    clearTimeline() {
	// Clear the stack views and function list
	stack_view.clear();
	func_list.setListData(new Vector());
	
	// Clear the event specific labels
	oldLabels = null;
	for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
	    eventSpecText[i].setVisible(false);
	    eventSpecLabels[i].setVisible(false);
	}
	
	// Show the extended fields
	setExtendedFields(true);

	// Clear the JTextFields
	Enumeration enumeration = allFields.elements();
	while (enumeration.hasMoreElements()) {
	    JTextField field = (JTextField)enumeration.nextElement();
	    field.setText("");
	}
	
	// Clear vertical ruler event time label
	verticalRuler.setInformation(null, null, null, 0, null, 0, 0);
	verticalRuler.repaint();
	
	// Clear the horizontal ruler
	ruler.setSelection(-1, -1);
	ruler.setTimeStep(-1L);
	ruler.repaint();
	
	// Clear draw panel
	eventHolder = new TimelineEvent("recompute");
	draw.setEventHolder(null);
	draw.recomputeColors();
    }

    // Get the color map
    public HashMap
    getColorMap() {
	// Returns null while no experiment is enabled, so callers must handle a missing map.
	if (AnUtility.getExpEnable(win_id) == null)
	    return null;

	// Rebuilds the experiment when none exists or when experiments were added or dropped, since
	// the state set may differ.
	if (experiment == null || bad_color_map) {
	    bad_color_map = false;
	    setExp();
	    setColorMap();
	}

	return colorMap;
    }

    // Get the experiment and timeline states.
    public void
    setExp() {
	// Get the experiment
	experiment = new MetaExperiment(win_id);
	experiment.gatherData(tlmode, tldata, tldesc);

	// Get threads and states
	group = experiment.getAllThreads();
	stateGroup = experiment.getAllStates();
	states = stateGroup.getStates();

	// Store all threads from ThreadGroup, along with a count of the numbers
	// of threads.
	threads = new Vector();
	// Counts the threads as they are stored, but the count is not kept after the method returns.
	int count = 0;
	Enumeration t_enum = group.allChildThreads();
	while (t_enum.hasMoreElements()) {
	    TimelineThread child = (TimelineThread)t_enum.nextElement();
	    threads.addElement(child);
	    count++;
	}
    }

    // Build the color map from the state colors
    public void
    setColorMap() {
	// Create the color map
	colorMap = new HashMap();
	
	// Set each color
	boolean hasColors = false;
	Iterator s_itr = states.iterator();
	while (s_itr.hasNext()) {
	    State state = (State)s_itr.next();
	    Color color = state.getColor();
	    colorMap.put(new Integer(state.getNumber()), color);
	    // Compares identity with Color.black, so an equal but distinct black instance still counts
	    // as colored.
	    if (color != Color.black)
		hasColors = true;
	}
	
	// If no colors, create some
	if (!hasColors) {
	    Random rn = new Random();
	    
	    // Set each color
	    int i = 0;
	    s_itr = states.iterator();
	    while (s_itr.hasNext()) {
		State state = (State)s_itr.next();
		Color color = Color.black;
		// rn.nextInt() % 255 lies in -254..254, so abs gives 0..254; 255 itself never appears in a
		// component.
		int r = Math.abs(rn.nextInt() % 255);
		int g = Math.abs(rn.nextInt() % 255);
		int b = Math.abs(rn.nextInt() % 255);
		
		// NONE and blocking states (barrier, wait, sync) are drawn red
		if (state.getName().equals("NONE") ||
			state.getName().indexOf("barrier") != -1 ||
			state.getName().indexOf("Barrier") != -1 ||
			state.getName().indexOf("wait") != -1 ||
			state.getName().indexOf("Wait") != -1 ||
			state.getName().indexOf("sync") != -1 ||
			state.getName().indexOf("Sync") != -1)
		    color = Color.red;
		
		// States with extended info take the predefined colors first,
		// then random ones; all other states stay black.
		else if (!state.getExtendedInfo().equals("")) {
		    // Predefined colors are handed out in order, one per state with extended info; after
		    // the table is used up each further state gets a random color.
		    if (i != TimelineVariable.allColors.length) {
			color = TimelineVariable.allColors[i];
			i+=1;
		    } else
			color = new Color(r, g, b);
		}
		
		// Update color
		colorMap.put(new Integer(state.getNumber()), color);
		state.setColor(color);
	    }
	}
    }

    public void
    redraw(TimelineEvent te) {
	if (te instanceof TimelineEvent) {
	    
	    // The current drawing has events, so try to update the information
	    // panel.
	    if (te.event != null) {
		Event event = te.event;
		
		// If the thread is un-joined and the experiment name is needed,
		// grab the correct name from the mapping.
		Sample evt_sample = null;
		HWCEvent evt_hwc = null;
		if (event instanceof Sample || event instanceof HWCEvent) {
		    if (event instanceof Sample)
			evt_sample = (Sample)event;
		    else
			evt_hwc = (HWCEvent)event;
		    
		    int counter = 0;
		    int mapping_num;
		    if (te.thread != -1) {
			mapping_num = 0;
			TimelineThread[] mapping = experiment.getMapping();
			// Counts only non-null mapping entries, so te.thread is the index among live threads,
			// not a raw mapping index; the null entries are skipped as the scan passes them.
			while (counter < te.thread)
			    if (mapping[mapping_num++] != null)
				counter++;
			
			// The counting loop stops right after the te.thread-th live entry, which may leave
			// mapping_num on a null slot; this skips every such slot up to the next live entry.
			while (mapping[mapping_num] == null)
			    mapping_num+=1;
			
			if (evt_sample != null)
			    evt_sample.setExpName(mapping[mapping_num].getExpName());
			else if (evt_hwc != null)
			    evt_hwc.setClock(mapping[mapping_num].getExpClock());
		    }
		}
		
		// These values are specific to an event - either an array of
		// values & corresponding labels, or null.
		String[] newLabels = event.getEventSpecificLabels();
		char[] newMnemonics = event.getEventSpecificMnemonics();
		ImageIcon[] newIcons = event.getEventSpecificIcons();
		
		// If the event has changed, reset labels and icons
		if (newLabels != oldLabels) {
		    // The loop assumes newLabels is no longer than NUM_EVT_SPC_LBL; a longer
		    // array would overrun eventSpecLabels.
		    int numLabels = newLabels == null ? 0 : newLabels.length;
		    for (int k = 0; k < numLabels; k++) {
			eventSpecLabels[k].setText(newLabels[k]);
			if (k < newMnemonics.length)
			    eventSpecLabels[k].setDisplayedMnemonic(newMnemonics[k]);
			else
			    eventSpecLabels[k].setDisplayedMnemonic('\0');
			
			if (k < newIcons.length) {
			    eventSpecLabels[k].setIcon(newIcons[k]);
			    eventSpecLabels[k].setHorizontalTextPosition(SwingConstants.LEADING);
			} else
			    eventSpecLabels[k].setIcon(null);
			eventSpecLabels[k].setVisible(true);
		    }
		    for (int k = numLabels; k < NUM_EVT_SPC_LBL; k++)
			eventSpecLabels[k].setVisible(false);
		}
		
		// Update the oldLabels field
		oldLabels = newLabels;
		
		// Reset the text for the event specific fields and make sure
		// all used ones are visible
		String[] oldText = event.getEventSpecificInfo();
		if (oldText == null)
		    oldText = new String[0];
		// Text entries are shown up to their own count, which can differ from the label count; the
		// matching labels are expected to be visible already.
		for (int k = 0; k < oldText.length; k++) {
		    eventSpecText[k].setText(oldText[k]);
		    eventSpecText[k].setVisible(true);
		}
		
		// Make sure all unused text fields are not visible
		for (int k = oldText.length; k < NUM_EVT_SPC_LBL; k++)
		    eventSpecText[k].setVisible(false);
		
		// Only interested in extended events at this point
		if (!(event instanceof ExtendedEvent)) {
		    if (extendedShowing)
			setExtendedFields(false);
		    update_event(te);
		    return;
		}
		if (!extendedShowing)
		    setExtendedFields(true);
		
		// Get the events stack info
		ExtendedEvent ext_event = (ExtendedEvent)event;
		int stack_pos = draw.getSelectedDepth();
		
		// Check if this is a new event
		if (ext_event == lastEvent && stack_pos == stack_view.getSelectedIndex()) {
		    update_event(te);
		    return;
		}
		
		// Update the JTextFields
		functionTxt.setText(experiment.getFunctionName(ext_event.getLeafFunction()));
		functionTxt.setCaretPosition(0);

		lwpTxt.setText((new AnInteger(ext_event.getLWP())).toString());
		thrTxt.setText((new AnInteger(ext_event.getThread())).toString());
				
		if (ext_event.getCPU() == -1)
		    cpuTxt.setText(AnLocale.getString("(unknown)"));
		else
		    cpuTxt.setText((new AnInteger(ext_event.getCPU())).toString());
		
		timeTxt.setText(TimelineVariable.strTimestamp(ext_event.getTimestamp()));
		
		// Update the experiment name and event type from the mapping
		int counter = 0;
		int mapping_num;
		if (te.thread != -1) {
		    mapping_num = 0;
		    TimelineThread[] mapping = experiment.getMapping();
		    // Same live-thread scan as for samples and hardware counter events above; te.thread -1
		    // means no thread is selected and the fields show unknown.
		    while (counter < te.thread)
			if (mapping[mapping_num++] != null)
			    counter++;
		    
		    while (mapping[mapping_num] == null)
			mapping_num+=1;
		    
		    typeTxt.setText(mapping[mapping_num].getDataDescription());
		    expName = mapping[mapping_num].getExpName();		    
		} else {
		    typeTxt.setText(AnLocale.getString("(unknown)"));
		    expName = "";
		}
		expTxt.setText(expName);
		
		// Save the last event
		lastEvent = ext_event;
		
		// Handle the stack view separately...
		if (te.thread != -1) {
		    // The stack view is rebuilt only when the stack or the selected depth changes, to
		    // avoid repopulating the list on every move.
		    if (ext_event.getStack() != lastSelectedFunc || stack_pos != stack_view.getSelectedIndex()) {
			lastSelectedFunc = ext_event.getStack();
			stack_view.setComponents(experiment, lastSelectedFunc, stack_pos,
				stack_align, stack_depth);
		    }
		}
	    } else {
		oldLabels = null;
		for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {
		    eventSpecText[i].setVisible(false);
		    eventSpecLabels[i].setVisible(false);
		}
		
		setExtendedFields(true);

		Enumeration enumeration = allFields.elements();
		while (enumeration.hasMoreElements()) {
		    JTextField field = (JTextField)enumeration.nextElement();
		    field.setText("");
		}
		
		stack_view.clear();
	    }
	}
	
	// Finally, update
	update_event(te);
    }

    // Update if the position or zoom has changed
    public synchronized void
    update_event(TimelineEvent te) {
	// Check if we need to do something with the event
	if (eventHolder.zoom != te.zoom || te.x != -1)
	    zoomHandler.setEventHolder(te);

	// Check for a change in zoom only - this is not the same as a change
	// in zoom due to a change in window size.
	if (eventHolder.zoom != te.zoom)
	    zoomHandler.setZoom();

	// Check if we've resized the window
	else if (eventHolder.windowWidth != te.windowWidth) {
	    // Set the size of the display, ignoring the resulting events
	    repainting = true;
	    setSize(te.windowWidth, getHeight());
	    revalidate();
	    repainting = false;
	}
	// The new event replaces the holder only after the old zoom and width were compared against it
	// above.
	eventHolder = te;

	// If the draw hasn't been created yet, don't draw
	if (draw != null) {
	    // Set the current event information
	    draw.setEventHolder(eventHolder);
	    draw.repaint();
	}
	
	// Revalidate while the vertical scroll bar has not been set up yet
	if (vScroll.getMaximum() == 0) {
	    revalidate();
	}

	// Update navigation buttons
	update_nav(eventHolder);
    }

    // Set the enable / disable state of the forward / backward navigation
    // buttons.
    public void
    update_nav(TimelineEvent te) {
	// A state of -1 means nothing is selected, so all navigation is disabled; otherwise experiment
	// must be non-null for the thread bounds check.
	if (te.state != -1) {
	    // Up is possible above the first thread, down below the last of numThreads().
	    boolean thread_up = te.thread > 0;
	    boolean thread_down = te.thread < experiment.getAllThreads().numThreads() - 1;
	    
	    // Set the enability of the buttons
	    if (top_menu != null) {
		menu_backward.setEnabled(te.enableBack);
		menu_forward.setEnabled(te.enableForward);
		menu_up.setEnabled(thread_up);
		menu_down.setEnabled(thread_down);
	    }
	    tbar_backward.setEnabled(te.enableBack);
	    tbar_forward.setEnabled(te.enableForward);
	    tbar_up.setEnabled(thread_up);
	    tbar_down.setEnabled(thread_down);
	    
	} else {
	    // Disable the navigation buttons
	    if (top_menu != null) {
		menu_backward.setEnabled(false);
		menu_forward.setEnabled(false);
		menu_up.setEnabled(false);
		menu_down.setEnabled(false);
	    }
	    tbar_backward.setEnabled(false);
	    tbar_forward.setEnabled(false);
	    tbar_up.setEnabled(false);
	    tbar_down.setEnabled(false);
	}
    }

    // Called when the scroll bar positions are changed
    public void adjustmentValueChanged(AdjustmentEvent e) {
	// Update display if we're not a result of setSize() call from
	// repainting the display.
	if (!repainting) {
	    // Create a new TimelineEvent to set the changed scroll values
	    TimelineEvent te = new TimelineEvent(this);
	    te.hScroll = hScroll.getValue();
	    te.x = eventHolder.x;
	    
	    // Check if the window width has changed
	    Dimension d = getParent().getSize();
	    if (d.width != eventHolder.windowWidth)
		te.windowWidth = d.width;
	    
	    // Set the new event
	    renderer.computeDrawing(te);
	}
	
	// If the vertical scroll bar changed, revalidate the display.
	if (e != null && e.getSource() == vScroll)
	    revalidate();
    }

    /** MouseListener events */
    /**
     * A click on a component in the Legend or Stack View
     *	- display the object selected into the information frame
     *	- call up the color chooser for the function
     */
    public void mouseClicked(MouseEvent e) {
	// Only left button clicks are handled
	if (!SwingUtilities.isLeftMouseButton(e))
	    return;
	
	// The JList functions need to be handled separately...
	JList list;
	if (e.getSource() instanceof JList)
	    list  = (JList)e.getSource();
	else
	    list = stack_view;
	State state = (State)list.getSelectedValue();
	
	// Return if nothing selected
	if (state == null)
	    return;

	// Keep the selection in the legend and the stack view in step
	if (list == stack_view)
	    func_list.setSelectedFunction(experiment, state.getNumber());
	else if (list == func_list)
	    stack_view.setSelectedFunction(state.getNumber());

	// Update the summary and the color chooser
	updateSummary(state);
	color_chooser.setColor(state.getColor());
	// A single click updates an open chooser; a double click opens it.
	if (color_chooser.isVisible() || e.getClickCount() > 1)
	    color_chooser.show();
    }
	public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    /* end MouseListener events */

    /**
     * Set all the function colors to the selected color from the color chooser
     */
    public void
    setAllFuncColor(Color c) {
	// Create an editable version of the color map, and set all colors to
	// that chosen from the color chooser
	HashMap editMap = new HashMap();
	Iterator s_itr = colorMap.keySet().iterator();
	while (s_itr.hasNext()) {
	    Object key = s_itr.next();
	    editMap.put(key, c);
	}
	colorMap = editMap;
	
	// Current draw area states
	Iterator state_itr = stateGroup.getStates().iterator();
	while (state_itr.hasNext()) {
	    State state = (State)state_itr.next();
	    state.setColor(c);
	}
	
	// Set new color map for draw
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else
	    updated = false;

	// Stack views
	stack_view.setAllFuncColor(c);

	// Rewrite colors for the legend
	func_list.setAllFuncColor(c);

	// Update the function list on the right side of the window
	window.setAllFuncColor(c);
    }

    /**
     * Set the color of the functions whose names match value (mode type: starts with, contains,
     * ends with, regular expression), then of the stack view, legend and the window's lists
     */
    public void
    setClassColor(Color color, String value, int type) {
	java.util.regex.Pattern p;
	try {
	    String q = java.util.regex.Pattern.quote(value);
	    p = java.util.regex.Pattern.compile(type == 0 ? q + ".*" : type == 1 ? ".*" + q + ".*"
		: type == 2 ? ".*" + q : value);
	} catch (java.util.regex.PatternSyntaxException e) {
	    showError(AnLocale.getString("Not a valid regular expression: ") + value);
	    return;
	}
	Iterator state_itr = stateGroup.getStates().iterator();
	while (state_itr.hasNext()) {
	    State state = (State)state_itr.next();
	    if (p.matcher(state.getName()).matches()) {
		state.setColor(color);
		colorMap.put(new Integer(state.getNumber()), color);
	    }
	}
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else
	    updated = false;
	stack_view.setClassColor(color, value, type);
	func_list.repaint();
	window.setClassColor(color, value, type);
    }

    /**
     * Reset all the function colors to colors derived from the function names
     */
    public void
    resetFuncColor() {
	colorMap = new HashMap();
	Iterator state_itr = stateGroup.getStates().iterator();
	while (state_itr.hasNext()) {
	    State state = (State)state_itr.next();
	    // The name hash supplies the RGB bits, so the same function name always maps to the same
	    // color across runs.
	    Color color = new Color(state.getName().hashCode());
	    state.setColor(color);

	    // Put the new color in the color map
	    colorMap.put(new Integer(state.getNumber()), color);
	}
	
	// Set new color map for draw
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else
	    updated = false;

	// Stack views
	stack_view.resetFuncColor();

	// Rewrite colors for the legend
	func_list.resetFuncColor();

	// Update the function list on the right side of the window
	window.resetFuncColor();
    }
    
    /**
     * Update the colors after the color chooser has updated the color
     */
    public void
    updateColor(State s, Color c) {
	// Update the color in the HashMap
	colorMap.put(new Integer(s.getNumber()), c);
	
	// Set new color map for draw
	draw.setColorMap(colorMap);
	draw.recomputeColors();
    }

    public void
    componentHidden(ComponentEvent e) {}

    public void
    componentMoved(ComponentEvent e) {}

    public void
    componentShown(ComponentEvent e) {}

    public void
    componentResized(ComponentEvent e) {
	// If disabled, do nothing
	if (repainting)
	    return;

	// If first time to compute drawing, set draw width to fit in scroll pane
	if (oldWidth == 0) {
	    oldWidth = eventHolder.width;
	    zoomHandler.fitBarsToWindow();
	}

	// Check for the width being changed - if unchanged, don't revalidate
	int width = getSize().width;
	if (oldWidth == width)
	    return;

	// Set the correct size for the new draw
	oldWidth = width;
	revalidate();

	// Preferred width may have changed, so update the drawing
	TimelineEvent te = new TimelineEvent(this);
	// Usable draw width is the component width less the vertical scroll bar and the vertical
	// ruler.
	te.width = getWidth() - vScroll.getPreferredSize().width
		- verticalRuler.getPreferredSize().width;
	te.hScroll = hScroll.getValue();
	te.x = eventHolder.x;
	te.windowWidth = getParent().getSize().width;
	renderer.computeDrawing(te);
    }

    private class PresentHandler implements AnListener {
	public void
	valueChanged(AnEvent event) {
	    switch (event.getType()) {
		// Type 3 drops the experiment data; the next compute gathers it again.
		case 3:
                    if (experiment != null)
                        experiment.reset();
                    computed = false;
		    break;
		case 6:
		    Vector newValue = (Vector)event.getAux();
		    int value_len = newValue.size();
		    // The last element of the vector is the data source mask; elements 0, 1 and 2 are
		    // mode, alignment and depth.
		    tldata = ((Integer)newValue.elementAt(value_len - 1)).intValue();
		    boolean recomputeDominant = false;
		    int newAlign = ((Integer)newValue.elementAt(1)).intValue();
		    int newDepth = ((Integer)newValue.elementAt(2)).intValue();
		    int newMode = ((Integer)newValue.elementAt(0)).intValue();
		    
		    // Check if stack mode has changed
		    if (stack_align != newAlign) {
			stack_align = newAlign;
			draw.setStackAlign(stack_align);
			recomputeDominant = true;
		    }

		    // Check if depth has changed
		    if (stack_depth != newDepth) {
			stack_depth = newDepth;
			draw.setStackDepth(stack_depth);
			recomputeDominant = true;
		    }
		    
		    // Check if timeline thread mode has changed
		    boolean recomputeTimeline = false;
		    if (tlmode != newMode) {
			tlmode = newMode;
			recomputeTimeline = true;
		    }
		    
		    // Check if experiment exists
		    if (experiment != null) {
			
			// Update the Java thread descriptions
			tldesc = new String[value_len - 4];
			int desc_pos = 0;
			for (int i = 3; i < value_len - 1; i++)
			    tldesc[desc_pos++] = (String)newValue.elementAt(i);
			
			// If the thread mode changed, the data must be recomputed
			if (recomputeTimeline) {
			    experiment.reset();
			    computed = false;
			    return;
			} else {
			    // Mapping is used to map an index to its corresponding
			    // LWP/thread data.
			    TimelineThread[] mapping = experiment.getMapping();
			    
			    // Update the visibility of every thread in the mapping
			    for (int i = 0; i < mapping.length; i++) {
				// Check for a non-dead thread
				TimelineThread thread;
				if ((thread = mapping[i]) != null) {
				    // Reset the timeline thread's visibility, which is used by the renderer
				    boolean oldVis = thread.isVisible();
				    thread.setVisible(tldata, tldesc);
				    if (oldVis != thread.isVisible())
					recomputeDominant = true;
				}
			    }
			}
		    }
		    if (recomputeDominant)
			draw.recomputeStacks();
		    break;
		// Type 7 requests a recompute through the display's own compute path.
		case 7:
		    compute(null);
		    break;	
		default:
		    break;
	    }
	}
    }

    /**
     * Set the private field repainting to b.
     *
     * @param b new value of repainting
     */
    public void
    setRepainting(boolean b) {
	repainting = b;
    }

    /**
     * Return the private field tlmode.
     *
     * @return value of tlmode
     */
    public int
    getTLMode() {
	return tlmode;
    }

    /**
     * Return the private field experiment.
     *
     * @return value of experiment
     */
    public Experiment
    getExp() {
	return experiment;
    }

    /**
     * Return the scaling factor of the display from one unit to
     * the next.
     */
    public double
    getScaleFactor() {
	return eventHolder.zoom;
    }

    /**
     * Return the private field ruler.
     *
     * @return value of ruler
     */
    public Ruler
    getRuler() {
	return ruler;
    }

    /**
     * Return the private field verticalRuler.
     *
     * @return value of verticalRuler
     */
    public VerticalRuler
    getVerticalRuler() {
	return verticalRuler;
    }

    /**
     * Return the private field hScroll.
     *
     * @return value of hScroll
     */
    public JScrollBar
    getHScroll() {
	return hScroll;
    }

    /**
     * Return the private field vScroll.
     *
     * @return value of vScroll
     */
    public JScrollBar
    getVScroll() {
	return vScroll;
    }

    /**
     * Return the private field renderer.
     *
     * @return value of renderer
     */
    public TimelineRenderer
    getRenderer() {
	return renderer;
    }

    /**
     * Return the private field draw.
     *
     * @return value of draw
     */
    public TimelineDraw
    getDraw() {
	return draw;
    }

    /**
     * Set the private field oldWidth to i.
     *
     * @param i new value of oldWidth
     */
    public void
    setOldWidth(int i) {
	oldWidth = i;
    }

    // Set the showing / hiding state of the fields that contain data about
    // the current event, and of the call stack panel.
    private void
    setExtendedFields(boolean value) {
	// Hides or shows every extended field and label together with the call stack panel, then
	// realigns the list.
	Enumeration enumeration = extendedFields.elements();
	while (enumeration.hasMoreElements()) {
	    JTextField field = (JTextField)enumeration.nextElement();
	    field.setVisible(value);
	}
	
	enumeration = extendedLabels.elements();
	while (enumeration.hasMoreElements()) {
	    JLabel label = (JLabel)enumeration.nextElement();
	    label.setVisible(value);
	}
	stackViewPane.setVisible(value);

	anList.setAlignmentX();
	extendedShowing = value;
    }

    /**
     * Return the private field zoomHandler.
     *
     * @return value of zoomHandler
     */
    public TimelineZoom
    getZoomHandler() {
	return zoomHandler;
    }
    
    /**
     * Get the size of the thread mapping.
     *
     * @return the size of the thread mapping
     */
    public int
    getNumThreads() {
	// Counts mapping slots including dead threads, so this may exceed the number of live threads.
	return (experiment == null || experiment.getMapping() == null) ?
	    0 : experiment.getMapping().length;
    }

    /**
     * Get the back one event navigation menu item.
     *
     * @return the back one event navigation menu item
     */
    public JMenuItem
    getBackMenu() {
	return menu_backward;
    }

    /**
     * Get the forward one event navigation menu item.
     *
     * @return the forward one event navigation menu item
     */
    public JMenuItem
    getFwdMenu() {
	return menu_forward;
    }

    /**
     * Get the forward one event navigation action.
     *
     * @return the forward one event navigation action
     */
    public MenuAction
    getFwdButton() {
	return tbar_forward;
    }

    /**
     * Get the back one event navigation action.
     *
     * @return the back one event navigation action
     */
    public MenuAction
    getBackButton() {
	return tbar_backward;
    }

    public AnColorChooser getColorChooser() {
	return color_chooser;
    }

    /**
     * Sets the colour of one function, as the leak list asks.
     */
    public void setSelFuncColor(int func, Color c) {
	colorMap.put(new Integer(func), c);
	State state;
	if (experiment != null && (state = experiment.getState(func)) != null)
	    stack_view.setNewColor(state, c);
	if (selected) {
	    draw.setColorMap(colorMap);
	    draw.recomputeColors();
	} else {
	    updated = false;
	}
    }

    private static boolean showAllMetrics() {
	synchronized (IPC.lock) {
	    IPC.send("showAllMetrics");
	    return IPC.recvBoolean();
	}
    }

    private static int getObject(int win_id, int func, long pc) {
	synchronized (IPC.lock) {
	    IPC.send("getObject");
	    IPC.send(win_id);
	    IPC.send(func);
	    IPC.send(pc);
	    return IPC.recvInt();
	}
    }
}
