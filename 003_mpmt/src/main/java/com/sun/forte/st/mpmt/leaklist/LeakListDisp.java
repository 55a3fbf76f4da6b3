package com.sun.forte.st.mpmt.leaklist;

import com.sun.forte.st.mpmt.AnAddress;
import com.sun.forte.st.mpmt.AnDisplay;
import com.sun.forte.st.mpmt.AnInteger;
import com.sun.forte.st.mpmt.AnList;
import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.AnVariable;
import com.sun.forte.st.mpmt.AnWindow;
import com.sun.forte.st.mpmt.Analyzer;
import com.sun.forte.st.mpmt.GraphControls;
import com.sun.forte.st.mpmt.IPC;
import com.sun.forte.st.mpmt.timeline.AnColorChooser;
import com.sun.forte.st.mpmt.timeline.State;
import com.sun.forte.st.mpmt.timeline.TimelineDisp;
import com.sun.forte.st.mpmt.timeline.TimelineVariable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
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

public final class LeakListDisp extends AnDisplay 
			implements MouseListener, AdjustmentListener {
    private static final int NUM_EVT_SPC_LBL = 5;
    private static final int LA_PANE = 3;
    private int		curX;
    private int		curY;
    private int		sel_obj;
    private int	winId;
    private JScrollBar  hScroll;
    private JScrollBar  vScroll;
    private LeakRuler	ruler;
    private LeakVerticalRuler v_ruler;
    private LeakListDraw draw;
    private JScrollPane pane;
    private AnUtility.AnTextArea	log;
    private LeakStackView stack_view;

    private JTabbedPane	info_tab;
    private JComponent	eventPane;
    private JComponent	stackViewPane;
    private final JMenuItem back_menu;
    private final JMenuItem fwd_menu;
    private final GraphControls.MenuAction back_button;
    private final GraphControls.MenuAction fwd_button;

/** Leak/allocation data */
    private InfoStruct[] leakarray;
    private InfoStruct[] allocarray;

/** Color for the context (i.e. all the currently selected dislays) */
    public HashMap clmap;

/** Convenience labels into the data view (Event grid) */ 
    private JTextField typeTxt;
    private JTextField laBytes;
    private JTextField laInst;
    private JTextField laNum;

/** Members of the leak/alloc table */
    private AnList anList;

    /* Structures for extended data */
    private Vector allFields;
    private Vector extendedFields;
    private Vector extendedLabels;

    private JTextField[] eventSpecText;
    private JLabel[] eventSpecLabels;

    public final TimelineDisp timeinst;
    private AnColorChooser color_chooser;

    /** Create a new LeakList display */
    public LeakListDisp(int windowId, int type,
                    boolean closeable, String title, TimelineDisp theTimeinst) {
	super(windowId, type, closeable, title);

	this.timeinst = theTimeinst;
        // Each instance keeps the window id it was constructed for.
        winId = windowId;
	back_menu = AnWindow.get_win(winId).graphctl.menu_backward;
	fwd_menu = AnWindow.get_win(winId).graphctl.menu_forward;
	back_button = AnWindow.get_win(winId).graphctl.tbar_backward;
	fwd_button = AnWindow.get_win(winId).graphctl.tbar_forward;

        color_chooser = timeinst.getColorChooser();
	// Starts on the middle of the first 10-pixel column, item 0, which keeps Back disabled until
	// the cursor moves on.
	curX = 5;

        // Left arrow and keypad 4 step back, and right arrow and keypad 6 step forward, through
        // the shared toolbar actions.
        back_button.registerKeyboard(this, KeyEvent.VK_LEFT, 0);
	back_button.registerKeyboard(this, KeyEvent.VK_NUMPAD4, 0);

	fwd_button.registerKeyboard(this, KeyEvent.VK_RIGHT, 0);
	fwd_button.registerKeyboard(this, KeyEvent.VK_NUMPAD6, 0);
    }

    protected void initComponents() {
        setLayout(new LeakListLayout(this));

	// Tabbed Panes
        info_tab = window.getInfoTabPane();
	initTab();

	// hruler
	ruler = new LeakRuler("");
	add(ruler);

	// vruler
	v_ruler = new LeakVerticalRuler(this);
	add(v_ruler);

	hScroll = new JScrollBar(JScrollBar.HORIZONTAL);
	vScroll = new JScrollBar(JScrollBar.VERTICAL);
	hScroll.addAdjustmentListener(this);
	vScroll.addAdjustmentListener(this);
	add(hScroll);
	add(vScroll);

	// log
        log = new AnUtility.AnTextArea(null, false);

        log.getAccessibleContext().setAccessibleName(AnLocale.getString("Logs"));
        log.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Logs"));

	pane = new JScrollPane(log);
	add(pane);
	
	// draw
	draw = new LeakListDraw(this, 1, 20);
	add(draw);

	// Starts with the navigation actions disabled until the display is selected.
	setMenuButton(false);
	
    }

    private void initTab() {

	// eventPane and infoPane
	eventPane = new JPanel();
	eventPane.setLayout(new BoxLayout(eventPane, BoxLayout.Y_AXIS));
	eventPane.setBorder(BorderFactory.createEtchedBorder());
	eventPane.add(AnUtility.getHeader(AnLocale.getString("Data for LeakList")));

	allFields = new Vector();
	extendedFields = new Vector();
	extendedLabels = new Vector();

	anList = new AnList(true);
	anList.setAlignmentY();
	anList.setBorder(AnVariable.boxBorder);

        anList.getAccessibleContext().setAccessibleName(AnLocale.getString("Events"));
        anList.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Events"));

        typeTxt = createField(AnLocale.getString("Event Type:", "LEAK_LIST_EVENT_TYPE"), AnLocale.getString('T', "MNEM_LEAK_LIST_EVENT_TYPE"), anList);
        laNum = createField(AnLocale.getString("Leak/Alloc Num:"), AnLocale.getString('N', "MNEM_LEAK_LIST_LEAK_ALLOC_NUM"), anList);
        laBytes = createField(AnLocale.getString("Bytes Leak/Alloc:"), AnLocale.getString('B', "MNEM_LEAK_LIST_BYTES_LEAK_ALLOC"), anList);
        laInst = createField(AnLocale.getString("Instances Count:"), AnLocale.getString('C', "MNEM_LEAK_LIST_INSTANCES_COUNT"), anList);
        // A fixed pool of five hidden label/field pairs is created up front. Each label starts
        // with the longest MSTATE description as its text.
        eventSpecLabels = new JLabel[NUM_EVT_SPC_LBL];
        eventSpecText = new JTextField[NUM_EVT_SPC_LBL];
        int maxLenLabelIdx = TimelineVariable.getMaxLenLabelIdx(TimelineVariable.MSTATE_DESC, TimelineVariable.MSTATE_MAX_IND);

        for (int i = 0; i < NUM_EVT_SPC_LBL; i++) {

        eventSpecLabels[i] = new AnUtility.AnLabel(TimelineVariable.MSTATE_DESC[maxLenLabelIdx] + " ",
                        new ImageIcon(State.createIcon(Color.black)), SwingConstants.RIGHT, true);
        eventSpecText[i] = (JTextField) AnUtility.getText("", 0);
        eventSpecLabels[i].setVisible(false);
        eventSpecText[i].setVisible(false);

        eventSpecLabels[i].setLabelFor(eventSpecText[i]);
        anList.add(eventSpecLabels[i], eventSpecText[i]);
        allFields.add(eventSpecText[i]);

        }
        eventPane.add(anList);

	stack_view = new LeakStackView();
        stack_view.addMouseListener(this);
        JLabel stkLbl = (JLabel) AnUtility.getHeader(AnLocale.getString("Call Stack for Selected Event"));
        stkLbl.setDisplayedMnemonic(AnLocale.getString('k', 
                "MNEM_LEAK_LIST_CALL_STACK_FOR_SELECTED_EVENT"));
        stkLbl.getAccessibleContext().setAccessibleName(AnLocale.getString("Call Stack"));
        stkLbl.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Call Stack for Selected Event"));
        stkLbl.setLabelFor(stack_view);
        stackViewPane = new JPanel();
	
        stackViewPane.setLayout(new BoxLayout(stackViewPane, BoxLayout.Y_AXIS));
	stackViewPane.setBorder(AnVariable.boxBorder);
        stackViewPane.add(stkLbl);
        stackViewPane.add(new JScrollPane(stack_view));
	stackViewPane.setVisible(true);
	
	eventPane.add(new JSeparator(SwingConstants.HORIZONTAL));
	eventPane.add(stackViewPane);

        info_tab.addTab(AnLocale.getString("Leak"), eventPane);

	// Setup Help Key for Leak
        eventPane.registerKeyboardAction(new HelpAction("Tabs_Leak"), "help", 
	KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    /*
     * Select or deselect the LeakList display and update the
     * navigation menu buttons accordingly.
     */

    public void setSelected(boolean selected) {
	super.setSelected(selected);

	// Update the menu buttons according to selelction state
	setMenuButton(selected);

	if (selected) {
	    // Keep the divider from going past its maximum location
	    JSplitPane splitPane = window.getSplitPane();
	    // Clamps the split pane divider when it is at or past its maximum location, so the display
	    // keeps visible room.
	    if (splitPane.getDividerLocation() >=
		splitPane.getMaximumDividerLocation())
		splitPane.setDividerLocation(splitPane.getMaximumDividerLocation());
	}
    }

    private JTextField createField(String label, char mnem, AnList anList) {
        JLabel tempLabel = (JLabel) AnUtility.getItem(label);
        JTextField jtemp = (JTextField) AnUtility.getText("", 0);
        tempLabel.setDisplayedMnemonic(mnem);
        tempLabel.setLabelFor(jtemp);
        tempLabel.getAccessibleContext().setAccessibleName(label);
        tempLabel.getAccessibleContext().setAccessibleDescription(label);
        jtemp.getAccessibleContext().setAccessibleName(label);
        jtemp.getAccessibleContext().setAccessibleDescription(label);
        anList.add(tempLabel, jtemp);
        // Every field goes into allFields. Only the fields created here also go into the extended
        // field and label lists.
        allFields.add(jtemp);
        extendedFields.add(jtemp);
        extendedLabels.add(tempLabel);

        return jtemp;
    }

    /**
     * This is the main method to compute the leaklist.
     */
    public synchronized void doCompute(AnDisplay caller) {
	// Nothing is computed while the display is not selected. Color changes made meanwhile only
	// clear updated.
	if (!selected)
	    return;

	// Bring the LeakList Tab
	info_tab.setSelectedIndex(LA_PANE);

	//
	// Get the Colors used in the Context
	//
	clmap = AnWindow.get_win(winId).getColorMap();

	// Data is fetched only once until computed is cleared. After that, a stale color state
	// (updated false) only triggers recoloring.
	if (!computed) { // i.e. data is not there -- get it

	    clearLeaklist();

	    // Get all the leaklist info
	    buildObj(getNewLeakListInfo(winId, true), true);  // true = leak
	    buildObj(getNewLeakListInfo(winId, false), false); // false = alloc

	    updateLeaklist();

            // Resetting the progress bar
            Analyzer.setProgress(0, "");
	    // Clears the selection so no summary is pushed until a stack frame is chosen.
	    sel_obj = 0;

	} else if (!updated) {
	    // Got the leaklist data but need to update the colors
	    clmap = AnWindow.get_win(winId).getColorMap();
	    updateColorMap();
	}
 
	// set bottom summary
        if(sel_obj != 0)
            window.updateSummary(sel_obj, 13, 0);

	// Both flags are set even when the display was already current, so repeated calls do nothing
	// until a color change or reset clears them.
	computed = true;
	updated = true;
    }

    /** Clear the leaklist display */
    private void clearLeaklist() {
	ruler.setVisible(false);
	v_ruler.setVisible(false);
	draw.setVisible(false);
	hScroll.setVisible(false);
	vScroll.setVisible(false);
	
	draw.recomputeColors();
    }

    public void reset() {
	// Clear out the data
	typeTxt.setText("");
        laNum.setText("");
	laBytes.setText("");
	laInst.setText("");

        stack_view.setComponents(new Vector());
	
	// Clear the display
	clearLeaklist();
    }

    private void updateLeaklist() {
	// This invoke of update_evt should take place after revalidation of the
	// various components of LeakListDisp (draw, ruler, etc.) from
	// doCompute().
	SwingUtilities.invokeLater(new Runnable()
	{    
	    public void run()
	    {
		// Makes visible again the components that clearLeaklist hid.
		ruler.setVisible(true);
		v_ruler.setVisible(true);
		draw.setVisible(true);
		hScroll.setVisible(true);
		vScroll.setVisible(true);

		// Shows the first leak item. x = 5 is the middle of column 0, and a quarter of the height
		// falls in the leak half. For example, a height of 400 gives y = 100.
		update_evt(5, getHeight() / 4);
	    }
    });
    }

    private void buildObj(Object infoObj[], boolean leak) {
	// A null reply means there is no data of this kind. The matching array becomes null and the
	// event fields are blanked, so the counts for this kind read 0.
	if (infoObj == null) {
            if(leak) {
                leakarray = null;
            } else {
                allocarray = null;
            }
            typeTxt.setText("");
            laNum.setText("");
            laBytes.setText("");
            laInst.setText("");
            stack_view.setComponents(new Vector());
            return;
        }

	int[][] infoarray = (int[][])infoObj[0];
	int[][] memorybytearray = (int[][])infoObj[1];
	int[][] instanceearray = (int[][])infoObj[2];
	int[][] stackarray = (int[][])infoObj[3];
	int[][] totalleaks = (int[][])infoObj[4];

	// Sizes the target array from the reported total. This must equal the number of rows with type
	// 1 (leak) or other types (alloc), or the fill loop below overruns or leaves trailing null
	// entries.
	int count = totalleaks[0][0];

        // The shared maxima for this kind are zeroed before the array is rebuilt.
        if(leak) {
            leakarray = new InfoStruct[count];
            InfoStruct.leak_maxnum = 0;
            InfoStruct.leak_maxbytes = 0;
        } else {
            allocarray = new InfoStruct[count];
            InfoStruct.alloc_maxnum = 0;
            InfoStruct.alloc_maxbytes = 0;
        }

	int leakpos = 0;
	int allocpos = 0;
	String msg;
	for (int i = 0; i < infoarray.length; i++) {
            // Column 3 of each info row is the event type. A value of 1 sends the row to
            // leakarray, and any other value sends it to allocarray.
            if(infoarray[i][3] == 1) {
                msg = AnLocale.getString("Reading data for leaks");
                leakarray[leakpos] = new InfoStruct(infoarray[i],
                    memorybytearray[i], instanceearray[i], stackarray[i]);
                leakpos++;
            } else {
                msg = AnLocale.getString("Reading data for allocations");
                allocarray[allocpos] = new InfoStruct(infoarray[i],
                    memorybytearray[i], instanceearray[i], stackarray[i]);
                allocpos++;
            }
            // Progress is a percentage of rows read. For example, after 3 of 4 rows it is
            // (int)(100.0*3/4) = 75.
            int progress = (int)(100.0*(i+1)/infoarray.length);
            Analyzer.setProgress(progress, msg);
	}
    }

    /** Set the back and fwd menu buttons according to windows state */
    public void setMenuButton(boolean selected) {
	int loc_total; 

	// Picks the leak or allocation total according to which half the last cursor position is in.
	if (curY <= getHeight()/2) {
	    loc_total = getleakcount(); // total number of leaks
	} else {

	    loc_total = getalloccount(); // total number of allocations
	} 

	// Back menu/button
	 if(back_menu != null && back_button != null) {
            back_menu.setEnabled(selected);
	    back_button.setEnabled(selected);

	    // Back is disabled if no experiments are open or we are at the first item
	    if(!AnWindow.exps_available || curX < 10) {
                back_menu.setEnabled(false);
		back_button.setEnabled(false);
	    }
	 }

	 // Fwd menu/button
	 if(fwd_menu != null && fwd_button != null) {
            fwd_menu.setEnabled(selected);
	    fwd_button.setEnabled(selected);
	
	    // If the event number is the same as the total number of LeakList items
	    // then fwd is disabled.
	    try {
		// Forward is disabled when the shown item number equals the item total. An empty field, as
		// after reset(), fails to parse, and Forward then keeps the enabled state set above.
		if (!AnWindow.exps_available || (loc_total > 0 && 
		    Integer.parseInt(laNum.getText()) == loc_total)) { 
                    fwd_menu.setEnabled(false);
		    fwd_button.setEnabled(false);
		}
	     } catch (NumberFormatException ex) { ; }
	}
    }

    public LeakListDraw getDraw() { return draw; }
    public LeakRuler getRuler() { return ruler; }

    public LeakVerticalRuler getVerticalRuler() { return v_ruler; }
    public JScrollBar getHScroll() { return hScroll; }
    public JScrollBar getVScroll() { return vScroll; }

    // return the leak and allocation arrays
    public InfoStruct[] getinfo() { return leakarray; }
    public InfoStruct[] getainfo() { return allocarray; }

    // return leakarray total items
    public int getleakcount() {
        return (leakarray == null ? 0 : leakarray.length);
    }

    // return allocarray total items
    public int getalloccount() {
        return (allocarray == null ? 0 : allocarray.length);
    }

    public JScrollPane getPane() { return pane; }
    public int getCurX() { return curX; }
    public int getCurY() { return curY; }

    public void mouseClicked(MouseEvent ev) {
	if (!SwingUtilities.isLeftMouseButton(ev)) 
	    return;
	
	funcChanged(ev);
    }

    public void valueChanged(ListSelectionEvent e) { funcChanged(e); }
    
    /** Called when a new function is selected in the call stack view */
    public void funcChanged(EventObject e) {

	// Show the color choose if the mouse was double clicked or if
	// the user double clicked it previously so the function can be
	// selected from keyboard.
	if (e instanceof MouseEvent) {
	    // A double click opens the color chooser. If it is already open, any later selection
	    // re-shows it, so a function can also be chosen from the keyboard.
	    if (color_chooser.isVisible() || ((MouseEvent)e).
	    				getClickCount() > 1) { 
        	color_chooser.show(); // change color on double click
	    }
	} else { 
	    if (color_chooser.isVisible()) {
            	color_chooser.show();
	    }
	}

        // update summary 
        JList theList;
        // List selection events carry their own list, and mouse events fall back to the stack
        // view. An empty selection leaves the summary unchanged.
        if(e.getSource() instanceof JList) {
            theList = (JList)e.getSource();
        } else { 
            theList = stack_view;
        }
        LeakState theState = (LeakState)theList.getSelectedValue();
        if (theState == null)
	    return;
        updateSummary(theState);
    }

    /**
     * Update the summary for the function of the selected state.
     */
    private void updateSummary(LeakState state) {
	int func_index = state.getPC();
        setSelObj(win_id, func_index, type, subtype);
        window.updateSummary(sel_obj, 13, 0);
    }
    
    public void mouseEntered(MouseEvent e) { ; }
    public void mouseExited(MouseEvent e) { ; }
    public void mousePressed(MouseEvent e) { ; }
    public void mouseReleased(MouseEvent e) { ; }

    /*
     * update extended list (event data and call stack) for the item
     * at the given position
     */
    public void update_evt(int x, int y) {
	int index;
	InfoStruct[] r;
	InfoStruct[] lar = getinfo();
	InfoStruct[] aar = getainfo();

	// Each item occupies a 10-pixel column, so the index is the x position divided by 10. For
	// example, x = 5 gives item 0 and x = 37 gives item 3.
	index = x/10; // determine item index

	curX = x;
	curY = y;

        // Reserves a tall preferred height so the stack list can grow inside its scroll pane.
        stackViewPane.setPreferredSize(new Dimension(stackViewPane.
							getPreferredSize().width,
							5000));
	// select the usable InfoStruct[]
	// either leakarray or alloclist that was clicked on
	if (y < draw.getHeight()/2) {
	    r = lar;
	} else {
	    r = aar;
	}
        
        if (r == null)
            return;

	if (index < r.length && r[index] != null) {
	    // if event exist for the given index in InfoStruct[]
	     // Set Event Info
	    if (r[index].gettype() == 1)
		typeTxt.setText(AnLocale.getString("LEAK"));
	    else 
		typeTxt.setText(AnLocale.getString("ALLOC"));

	    laNum.setText(new AnInteger(r[index].getmemnum()).toString());
	    laBytes.setText(new AnInteger(r[index].getmembytes()).toString());
	    laInst.setText(new AnInteger(r[index].getmeminst()).toString());

	    // The name, pc and color arrays are sized by getdepth() but filled by stack.length.
	    // getdepth() must be at least the stack length, and the offset and fpc stacks must be at
	    // least as long.
	    int numStates = r[index].getdepth();
	    Integer[]	pcs =  new Integer[numStates];
	    String[]	names = new String[numStates];
	    Color[]	colors = new Color[numStates];
	    Vector	instate = new Vector();

	    // Build states arrays to be added to ComponentList
	    int[] stack = r[index].getStack();
	    int[] offsetStack = r[index].getOffsetStack();
	    int[] fpcStack = r[index].getfpcStack();
	    // Walks the stack from its last entry to its first, so instate holds the frames in reverse
	    // array order.
	    for (int j = stack.length -1; j >= 0; j--) {
		pcs[j] = new Integer(stack[j]);
		names[j] = getFuncName(win_id, stack[j]) + " + " +  
		AnAddress.toHexString(offsetStack[j]);

        // Look up function id in color map
        if (clmap != null)
		    colors[j] = (Color)clmap.get(pcs[j]);

        // Use a color derived from function name if not found in color map
        if (colors[j] == null)
		    colors[j] = new Color(
			    getFuncName(win_id, stack[j]).hashCode());
		instate.add(new LeakState(names[j], stack[j], colors[j], fpcStack[j]));
	    }

	    stackViewPane.setPreferredSize(new Dimension(stackViewPane
		.getPreferredSize().width, 5000));
	    this.revalidate();


	    // Scroll position in the stack view derived from the
	    // vertical position of the click
	    int c_pos = (draw.stack_baseline - y)/ 2;

	    stack_view.setComponents(instate, c_pos);


	}
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
	revalidate(); // update view
    }

    /** Update the color map */
    private void updateColorMap() {

	// Redraw the colors with the display temporarily marked as not computed
	boolean currTmp = computed;
	// The real computed flag is restored right after recoloring, so a later doCompute does not
	// refetch the data.
	computed = false;
	draw.recomputeColors();
	computed = currTmp;
    }

    /** GUI interface -- set color of selected function */
    public void setSelFuncColor(Color newColor) {

	// Update the Chooser's color map.
	clmap = AnWindow.get_win(winId).getColorMap(); 

	// Update the color of the selected function in the context menu.
	stack_view.setSelFuncColor(newColor, clmap);
	LeakState state = stack_view.getSelectedState();

	// Update the color map for the function in this experiment
        timeinst.setSelFuncColor(state.getNumber(), newColor);

	// Update the color of the selected function on the draw frame as well
	if (selected) {
	    updateColorMap();
	} else { 
	    // While unselected, the redraw is deferred and doCompute recolors on the next selection.
	    updated = false;
	}
    }

    /** GUI interface -- set colors based on selected class. */
    public void setClassColor(Color newColor, String className, int colorCount) {

	// Update the Filter/color chooser's color map.
	clmap = AnWindow.get_win(winId).getColorMap();

	// Update the color of the function on the draw frame as well
	if (selected) {
	    updateColorMap();
	} else {
	    updated = false;
	}

	// Update the color of the Class on the Context Menu as well
	stack_view.setClassColor(newColor, className, colorCount);
    }

    /** GUI interface -- set all functions to a particular color. */
    public void setAllFuncColor(Color newColor) {
	// Update the Filter/color chooser's color map.
	clmap = AnWindow.get_win(winId).getColorMap();

	if (selected) {
	    updateColorMap();
	} else {
	    updated = false;
	}

	// Update the color of the functions on the Context Menu as well
	stack_view.setAllFuncColor(newColor);
    }

    /*
     * Reset colors to default palette.
     */
    public void resetFuncColor() {
	// Update the Filter/color chooser's color map.
	clmap = AnWindow.get_win(winId).getColorMap();

	// Update the color of all the functions drawn
	if (selected) {
	    updateColorMap();
	} else {
	    updated = false;
	}

	// Update the color of the functions on the Context Menu as well
	stack_view.resetFuncColor(clmap);
    }

	/***************** Non - GUI methods below *************************/
    
    private static Object[] getNewLeakListInfo(int win_id, boolean isLeak) {
        // The request and its reply are sent under IPC.lock, so other threads cannot interleave
        // their own messages between them.
        synchronized (IPC.lock) {
            IPC.send("getNewLeakListInfo");
            IPC.send(win_id);
            IPC.send(isLeak);
            return (Object[]) IPC.recvObject();
        }
    }

    /** Get the name of a function */
    public static String getFuncName(int win_id, int func_index) {
        // One round trip per call. update_evt calls this twice for every frame that has no entry
        // in the color map.
        synchronized (IPC.lock) {
            IPC.send("getFuncName");
            IPC.send(win_id);
            IPC.send(func_index);
            return IPC.recvString();
        }
    }
}
