/*
 * Shows memory leaks and allocations as a drawn strip with rulers and scrollbars, plus a detail
 * tab with the numbers and call stack of a chosen event. doCompute fetches two native batches,
 * leaks and then allocations, and buildObj turns each into an InfoStruct array. update_evt maps a
 * position to one entry, at ten pixels per entry, taken from the leak array in the upper half of
 * the drawing and the allocation array in the lower half. It then fills the tab fields and the
 * stack list, and a left click on a stack row selects that PC. setMenuButton enables or disables
 * the back and forward controls borrowed from the timeline display, based on curX and the number
 * shown in the tab.
 */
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
import com.sun.forte.st.mpmt.Presentation;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LeakListDisp extends AnDisplay implements MouseListener,
						       AdjustmentListener {

    /** number of labels in event specific fields */
    private final static int NUM_EVT_SPC_LBL = 5;
    /**
     * Index in the shared info tab pane that doCompute selects whenever this display computes.
     */
    private final static int LA_PANE = 3;
    /**
     * Last position passed to update_evt; curX below 10 means the first entry, and curY picks the
     * leak or allocation half.
     */
    private int curX ;
    private int curY ;
    private AnUtility.AnTextArea log;
    private JRadioButton Leak;
    private JRadioButton Alloc;
    private LeakListDisp display;
    /**
     * Left at 0 by doCompute, so its summary update only runs when this holds something else.
     */
    private int sel_obj; // should always be 0
    private LeakRuler ruler ;
    private LeakVerticalRuler v_ruler ;
    private JScrollBar hScroll ;
    private JScrollBar vScroll ;
    private JScrollPane pane ;
    private LeakListDraw draw ;
    private boolean repainting;
    private InfoStruct[] leakarray;
    private InfoStruct[] allocarray;
    private JTabbedPane info_tab;
    private JComponent eventPane;
    private JComponent stackViewPane;
    private LeakStackView stack_view;
    private AnList anList;
    private Vector allFields;
    private Vector extendedFields;
    private Vector extendedLabels;
    private JTextField typeTxt;
    private JTextField laBytes;
    private JTextField laInst;
    private JTextField laNum;
    private JTextField[] eventSpecText;
    private JLabel[] eventSpecLabels;
    private String[] oldLabels;
    private TimelineDisp tl ;
    public int winId;
    public JMenuItem back_menu, fwd_menu;
    public TimelineDisp.MenuAction  back_button, fwd_button;
    public HashMap clmap;

    /**
     * The arrow and numpad 4/6 keys are bound here to the timeline's back and forward actions.
     * This works only if the timeline display already has those buttons.
     */
    public LeakListDisp(int win_id, int type, boolean selected, 
                           String title, TimelineDisp tl) {

                super(win_id, type, selected,  title);
		this.tl = tl;
		winId=win_id;
		back_menu = tl.getBackMenu();
		fwd_menu  = tl.getFwdMenu();
		back_button = tl.getBackButton();
		fwd_button = tl.getFwdButton();
		curX=5;
		back_button.registerKeyboard(this, KeyEvent.VK_LEFT , 0);
		back_button.registerKeyboard(this, KeyEvent.VK_NUMPAD4 , 0);
		fwd_button.registerKeyboard(this, KeyEvent.VK_RIGHT , 0);
		fwd_button.registerKeyboard(this, KeyEvent.VK_NUMPAD6 , 0);		
    }
    public void addExperiment(boolean selected) {}
    public void dropExperiment(int [] drop_ids) {}


    /**
     * Creates the info tab before the rulers and drawing, because the tab fields exist from this
     * point on and update_evt writes into them.
     */
    protected void initComponents() {
   		display = this;
                setLayout(new LeakListLayout(this));
	        info_tab = window.getInfoTabPane();
		initTab(); 
	        ruler = new LeakRuler("");
                add(ruler); 
		v_ruler = new LeakVerticalRuler(this, "");
		add(v_ruler);

	        hScroll = new JScrollBar(JScrollBar.HORIZONTAL);
		vScroll = new JScrollBar(JScrollBar.VERTICAL);
		hScroll.addAdjustmentListener(this);
   		vScroll.addAdjustmentListener(this);
		add(hScroll);
		add(vScroll);

		log=new AnUtility.AnTextArea(null);
		pane=new JScrollPane(log);
		

		add(pane);
		
		
		// Return value is not kept.
		Presentation.getTLValue(win_id);
		draw = new LeakListDraw(this,1,20);
		add(draw);
		setMenuButton(false);
    
    }

    /**
     * Builds the "Leak" tab: four fixed fields, then NUM_EVT_SPC_LBL hidden label/field pairs,
     * then the call-stack list whose mouse clicks come back to this class.
     */
    private void initTab() {
	
	eventPane=new JPanel();
	eventPane.setLayout(new BoxLayout(eventPane, BoxLayout.Y_AXIS));
	eventPane.setBorder(BorderFactory.createEtchedBorder());
	eventPane.add((JLabel)AnUtility.getHeader(AnLocale.getString("Data for LeakList")));
	
	allFields = new Vector();
	extendedFields = new Vector();
	extendedLabels = new Vector();
	anList = new AnList(true);
	anList.setAlignmentY();
	anList.setBorder(AnVariable.boxBorder);
	typeTxt   =  createField(AnLocale.getString("Event Type:"), 'p', anList);
	laNum   =  createField(AnLocale.getString("Leak/Alloc Num:"), 'L', anList);
	laBytes   =  createField(AnLocale.getString("Bytes Leak/Alloc:"), 'h', anList);
	laInst   =  createField(AnLocale.getString("Instances Count:"), 'c', anList);
	int idx;
	
	eventSpecLabels = new JLabel[NUM_EVT_SPC_LBL]; 
	eventSpecText = new JTextField[NUM_EVT_SPC_LBL];
	
	// Each pair is created hidden with a placeholder label and black icon, and is registered in
	// allFields only.
	for (idx = 0; idx < NUM_EVT_SPC_LBL; idx++) {
	    eventSpecLabels[idx] = new AnUtility.AnLabel(TimelineVariable.MSTATE_DESC[5],
					       new ImageIcon(State.createIcon( Color.black)),
					       SwingConstants.RIGHT);
	    eventSpecText[idx] = (JTextField)AnUtility.getText("", 0);
	    eventSpecLabels[idx].setVisible(false);
	    eventSpecText[idx].setVisible(false);
	    eventSpecLabels[idx].setLabelFor(eventSpecText[idx]);
	    anList.add(eventSpecLabels[idx], eventSpecText[idx]);
	    allFields.add(eventSpecText[idx]);
	}
	
	eventPane.add(anList);

	    stack_view = new LeakStackView();
	    stack_view.addMouseListener(this);

	    JLabel stacktxt = (JLabel)AnUtility.getHeader(AnLocale.getString("Call Stack for Selected Event"));
	    stacktxt.setDisplayedMnemonic('k');
	    stacktxt.setLabelFor(stack_view);

	    stackViewPane = new JPanel();
	    stackViewPane.setLayout(new BoxLayout(stackViewPane, BoxLayout.Y_AXIS));
	    stackViewPane.setBorder(AnVariable.boxBorder);
	    stackViewPane.add(stacktxt);
	    stackViewPane.add(new JScrollPane(stack_view));
	    stackViewPane.setVisible(true);

	    eventPane.add(new JSeparator(SwingConstants.HORIZONTAL));
	    eventPane.add(stackViewPane);
	    info_tab.addTab(AnLocale.getString("Leak"), eventPane);
    }
	

    public void setSelected(boolean selected) {
    super.setSelected(selected);

    setMenuButton(selected);
	if( selected ) {
	    JSplitPane splPane = window.getSplitPane();

	    if (splPane.getDividerLocation() >= 
		    splPane.getMaximumDividerLocation()) {
		splPane.setDividerLocation(splPane.getMaximumDividerLocation());
	    }
	}
    }
       
    /**
     * Adds a labelled read-only field to anList and records it in allFields, extendedFields and
     * extendedLabels.
     */
    public JTextField createField(String title, char mnemonic, AnList anList) {
	JLabel tempLabel = (JLabel)AnUtility.getItem(title);
	JTextField tempField = (JTextField)AnUtility.getText("",0);
	tempLabel.setDisplayedMnemonic(mnemonic);
	tempLabel.setLabelFor(tempField);
	anList.add(tempLabel,tempField);
	allFields.add(tempField);
	extendedFields.add(tempField);
	extendedLabels.add(tempLabel);
	return tempField;
    }

    public static native String getLeakListInfo(boolean forLeak) ;
    public static native Object[] getNewLeakListInfo(boolean forLeak) ;
    public static native int[] getStackFunctions(int i) ;
    public static native String getFuncName(int i) ;

    /**
     * flag true replaces the log text; false appends to it.
     */
    public void appendLog(String s, boolean flag) {

        if(flag) {
            log.setText(s);
        }
        else {
	    log.append(s);
        }
    }

    /**
     * Does nothing unless this display is selected. The first pass rebuilds both arrays and later
     * passes only recolor if a color change was deferred. Both flags are set at the end so the
     * next call skips the rebuild.
     */
    public synchronized void doCompute(AnDisplay display) {
	if (!selected) {
	    return;
	}
	info_tab.setSelectedIndex(LA_PANE);

	clmap =  AnWindow.get_win(winId).getColorMap();

	if (computed == false) {
	    clearLeaklist();

	    // Leaks must be built before allocations; each call resets only its own kind's InfoStruct
	    // maxima.
	    buildObj(getNewLeakListInfo(true), true);
	    buildObj(getNewLeakListInfo(false), false);
	    updateLeaklist();

	    Analyzer.setProgress(0,"");

	    sel_obj = 0;
	}
	else if (updated == false) {
	    clmap =  AnWindow.get_win(winId).getColorMap();
	    updateColorMap();
	}
	// A nonzero sel_obj re-sends the summary with the fixed code 13, the same code updateSummary
	// uses.
	if (sel_obj != 0) {
	    window.updateSummary(sel_obj,13);
	}
	computed = true;
	updated  = true;

    }

      /**
       * Hides the strip while data is rebuilt and resets the drawing's colors.
       */
      public void clearLeaklist() {
          ruler.setVisible(false);
          v_ruler.setVisible(false);
          draw.setVisible(false);
          hScroll.setVisible(false);
          vScroll.setVisible(false);
	  draw.recomputeColors();
      }

      /**
       * Shows the strip on the Swing event thread and shows the first entry. xpos 5 gives index 0,
       * and a quarter of this display's height normally lands in the leak half of the drawing.
       */
      public void updateLeaklist() {
          SwingUtilities.invokeLater(new Runnable() {
	  public void run() {
	  ruler.setVisible(true);
          v_ruler.setVisible(true);
          draw.setVisible(true);
          hScroll.setVisible(true);
          vScroll.setVisible(true);
	  update_evt(NUM_EVT_SPC_LBL, (int)getHeight()/4);
	  }});
      }

  /**
   * objs holds five int[][] tables: info, function ids, offsets, fpc, and a count whose [0][0]
   * entry sizes the target array. A null batch clears that kind's array, the four fields and the
   * stack list.
   */
  public void     buildObj(Object[] objs, boolean islk) {
  if(objs ==  null) {
    if(islk)
    leakarray = null;
    else
    allocarray = null;

  typeTxt.setText("");
  laNum.setText("");
  laBytes.setText("");
  laInst.setText("");

  Vector comps = new Vector();
  stack_view.setComponents (comps);
  return;
    }
  int[][] mem_info = (int[][]) objs[0];
  String str;
  int[][] mem_funcs = (int[][]) objs[1];
  int[][] mem_offsets = (int[][]) objs[2];
  int[][] mem_fpc = (int[][]) objs[3];
  int[][] mem_cnt = (int[][]) objs[4];
  // Only the array for islk is allocated here; each row's flag picks the array it is stored in.
  int lacount = mem_cnt[0][0];
  int bcnt=0, lcnt=0;
  if(islk) {
  leakarray = new InfoStruct[lacount];
  InfoStruct.leak_maxbytes = 0;
  InfoStruct.leak_maxnum   = 0;
  }
  else {
  allocarray = new InfoStruct[lacount];
  InfoStruct.alloc_maxbytes = 0;
  InfoStruct.alloc_maxnum   = 0;
  }
  for (int ii = 0; ii < mem_info.length; ii++) {
     if( mem_info[ii][3] == 1) {
         str= AnLocale.getString("Reading data for leaks");
	leakarray[bcnt] = new  InfoStruct(mem_info[ii], mem_funcs[ii],
	mem_offsets[ii], mem_fpc[ii]);
	  bcnt++;	
      } else {
	str= AnLocale.getString("Reading data for allocations");
	allocarray[lcnt] = new  InfoStruct(mem_info[ii], mem_funcs[ii],
			mem_offsets[ii], mem_fpc[ii]);  	  
	  lcnt++;
      }	
      // Progress is the share of rows done; with 4 rows it reports 25, 50, 75 and then 100.
      Analyzer.setProgress((int)(100.0*(ii+1)/mem_info.length),str);
  }
  } // end of buildobj

    /**
     * The count comes from the leak or allocation array depending on whether curY is in the upper
     * half of this display. Back is off at the first entry (curX below 10). Forward is off when
     * the shown Leak/Alloc number equals that count. An empty or non-numeric field throws
     * NumberFormatException, which is caught and leaves forward as set by enable.
     */
    public void setMenuButton(boolean enable) {

	int max = 0;
	int count;

	if(curY <= (int)getHeight()/2)
	  count  = getleakcount();
	else
	  count  = getalloccount();
	if(back_menu != null && back_button != null) {
	    back_menu.setEnabled(enable);
	    back_button.setEnabled(enable);
	    if( curX < 10) {
		back_menu.setEnabled(false);
		back_button.setEnabled(false);
	    }
	}
	if(fwd_menu != null && fwd_button != null) {
	    fwd_menu.setEnabled(enable);
	    fwd_button.setEnabled(enable);	    
	    try {
		if(count > 0 &&
                       Integer.parseInt(laNum.getText()) == count){
		    fwd_menu.setEnabled(false);
		    fwd_button.setEnabled(false);
		}
	    }
	    catch( java.lang.NumberFormatException e ){}
	}
    }
    public LeakListDraw getDraw() { return draw; }
    public LeakRuler getRuler() { return ruler; }
    public LeakVerticalRuler getVerticalRuler() { return v_ruler; }
    public JScrollBar getHScroll() { return hScroll; }
    public JScrollBar getVScroll() { return vScroll; }
    public InfoStruct[] getinfo() { return leakarray; }
    public InfoStruct[] getainfo() { return allocarray; }

  /**
   * Returns 0 when no leak batch was built.
   */
  public int getleakcount() {
    int count; 
    if (leakarray == null)
      return 0;
    else
	  count = leakarray.length;
    return count;

  }
    public int getalloccount() {
    int count; 
    if (allocarray == null)
      return 0;
    else
	count = allocarray.length;
    return count;

  }
    public int getCurX() {return curX;}
    public int getCurY() {return curY;}
    public JScrollPane getPane() {return pane;}
    public void setRepainting(boolean repainting) {
        this.repainting = repainting;
    }
    /**
     * Only left clicks count. A click from any source other than a JList reads the selection of
     * stack_view, and nothing happens when no row is selected.
     */
    public void mouseClicked(MouseEvent e) {
    JList clickedList ;
    if(!SwingUtilities.isLeftMouseButton(e)) return ;

    if (e.getSource() instanceof JList) {
        clickedList = (JList)e.getSource();
    } else {
	clickedList = stack_view;
    }
    LeakState v=(LeakState)clickedList.getSelectedValue();
    if(v==null) 
	  return ;
    updateSummary(v);
  
  return;
}
  /**
   * Publishes the clicked row's PC as the selected object for this window and display type, then
   * asks the window to refresh its summary.
   */
  public void updateSummary (LeakState v) {
    int p = v.getPC();
       AnDisplay.setSelObj(win_id, p, type);
    window.updateSummary(sel_obj,13);
    
  }
 

  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) {}    
  public void mousePressed(MouseEvent e) { }
  public void mouseReleased(MouseEvent e) { }

    /**
     * The entry index is xpos/10, so xpos 27 gives entry 2. It returns early when the chosen array
     * is null, too short, or holds null at that index, which leaves the previous contents shown.
     */
    public void update_evt(int xpos, int ypos) {

    InfoStruct[] leakarray =  getinfo();
    InfoStruct[] allocarray =  getainfo();
    InfoStruct[] arr = null;
    int xx;
    Object p;
    xx = xpos/10;
    curX = xpos;
    curY = ypos;

    stackViewPane.setPreferredSize (new Dimension(stackViewPane.getPreferredSize().width, 5000));

    // The half is judged against the drawing's height, unlike setMenuButton, which uses this
    // display's height.
    if(curY < (int)draw.getHeight()/2)
	if (leakarray == null)
	    return;
	else
	arr = leakarray;
    else
	if (allocarray == null)
	  return;
	else
	    arr = allocarray;

    if(xx >= arr.length) 
	return;

    if(arr[xx] == null) 
	return;

	typeTxt.setText(arr[xx].gettype ());
	laNum.setText(new AnInteger(arr[xx].getmemnum ()).toString());
	laBytes.setText (new AnInteger(arr[xx].getmembytes ()).toString());
	laInst.setText (new AnInteger(arr[xx].getmeminst()).toString());

    int d = arr[xx].getdepth ();
    Integer []I = new Integer[d];
    String [] S = new String[d];
    Color  [] C = new Color[d];
    Vector comps = new Vector();
    int [] stack = arr[xx].getStack ();
    int [] offsetStack = arr[xx].getOffsetStack ();
    int [] fpcStack = arr[xx].getfpcStack ();
    // Fills the stack list from the deepest index down. A row takes its function's color from
    // clmap when one is mapped; otherwise it uses a color derived from the hash of the function
    // name, so the same name always gets the same color.
    for( int j=stack.length-1; j>=0; j-- ) {
      I[j] = new Integer(stack[j]);
      S[j] = getFuncName(stack[j]) + " + " + AnAddress.toHexString(offsetStack[j]);
      if(clmap != null)
          C[j] = (Color)clmap.get(I[j]);
      if(C[j] == null)
          C[j] = new Color(getFuncName(stack[j]).hashCode());
      comps.add( new LeakState( S[j], stack[j], C[j], fpcStack[j]) );
    } 
    // The fixed height of 5000 keeps the stack pane tall enough for the scroll pane to hold long
    // stacks.
    stackViewPane.setPreferredSize (new Dimension(stackViewPane.getPreferredSize().width, 5000));
    this.revalidate();
    stack_view.setComponents ( comps ); 


}
    
  /**
   * Any scrollbar movement re-lays out the display.
   */
  public void adjustmentValueChanged(AdjustmentEvent evt) {
  revalidate();
}

    /**
     * Clears computed while the drawing recomputes colors, then restores it, so the drawing sees a
     * not-yet-computed state during the recolor.
     */
    public void updateColorMap() {

        boolean tmpUpdate;

        tmpUpdate = computed;
        computed = false;
 
        draw.recomputeColors();
	computed = tmpUpdate;
 
    }

    /**
     * Refreshes clmap, then recolors now if selected. If not selected, it sets updated false so
     * the next doCompute recolors. Either way the new color is pushed to the stack list.
     */
    public void setAllFuncColor(Color color) {
    clmap =  AnWindow.get_win(winId).getColorMap();
    if(selected == true)
	updateColorMap();
    else
	updated = false;
    stack_view.setAllFuncColor(color);
  }

  /**
   * Same deferral as setAllFuncColor, but the stack list is recolored from the refreshed map.
   */
  public void resetFuncColor() {
    clmap =  AnWindow.get_win(winId).getColorMap();
    if(selected)
	updateColorMap();
    else
	updated = false;
    stack_view.resetFuncColor( clmap );
  }

}
