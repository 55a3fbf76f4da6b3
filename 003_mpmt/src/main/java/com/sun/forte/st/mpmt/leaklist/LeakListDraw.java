package com.sun.forte.st.mpmt.leaklist;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.GraphControls;
import com.sun.forte.st.mpmt.Presentation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * Paints leaks along the top half and allocations along the bottom half of the panel, one bar
 * column of barwidth pixels per entry, scrolled horizontally by the canvas scrollbar.
 */
public final class LeakListDraw extends JComponent
         implements MouseListener, Accessible {
    private static final int HORIZONTAL = 1;

    public static final int barwidth = 10;  // width of the bar element
    public static final int func_ht = 2;    // height of an individual stack element

    private LeakListDisp	canvas;
    private LeakRuler		ruler;
    private LeakVerticalRuler	vRuler;
    
    private int			stack_depth;
    private int			stack_align;
    // need to recompute the colorings
    private boolean		colorsBad;
    private HashMap		stackColorMap;
    private HashMap		colorMap;
    private Color[]		stackColors;    // current color data for the stack
    private int			lstart;		// horizontal scroll offset in pixels
    private int			usedWidth;	// how much of the width is used up
                                            // by graph; less than 100% means
                                            // scroller should not be active

    private ImageIcon[]		iconArray;
    private InfoStruct[]        curinfo;
    private InfoStruct[]        curainfo;	// allocations

    public int stack_baseline;

   /**
    * A constructor which sets up everything.
    * @param canvas The LeakListDisp that is the parent of this object
    */
    public LeakListDraw(LeakListDisp canvas, int stack_align, int stack_depth) {

        this.canvas = canvas;
        this.stack_depth = stack_depth;
        this.stack_align = stack_align;
	colorsBad = false;
	ruler = canvas.getRuler();
	vRuler = new LeakVerticalRuler(canvas);
	colorsBad = false;
	stackColorMap = new HashMap();
	stackColors = null;
	curinfo = null;
	curainfo = null;
	usedWidth = 0;
	lstart = 0;

        setBackground(canvas.getBackground());
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

        addMouseListener(this);
    }


   /**
    * Paint the list.
    * @param g The graphics area for drawing
    */
    public void update(Graphics g) {
	// dimensions for drawing
	int segments = 6;
	int segHt;			// computed

	// state variables
	int topbut_ht = 0;		// allocation ht of top bar, in bytes
	int topnum_ht = 0;		// allocation ht of top bar, in number
	int bottombut_ht = 0;		// allocation ht of bottom bar, in bytes
	int bottomnum_ht = 0;		// allocation ht of bottom bar, in number
	int myWidth;
	int top_base = 0;
	int bottom_base = 0;
	float y1;
	int myXpos;			// x position of leak bar
	int allocXpos;			// x position of allocation bar
	int ss_ht;			// stack size height;
	int lpos;			// leak position
	int apos;			// allocation position

	// functions
	int stack_depth = this.stack_depth;
	float bf_ht, bi_ht;
    	int depth;

       if (!canvas.isComputed()) {
          return;
       }

	// The scroll value is in pixels; dividing by barwidth gives the first entry index drawn, so a
	// value of 35 starts at entry 3 with column 0 at x = 0.
	lstart = canvas.getHScroll().getValue();
	// The height is split into six equal bands; leak bars use band 0, leak stacks sit above
	// top_base, and allocation bars and stacks are laid out around band 5.
	segHt = getHeight()/segments;	
	myXpos = 0;
	allocXpos = 0;
	iconArray = new ImageIcon[segments];

	topbut_ht = 0;
	topnum_ht = 0;
	bottombut_ht = 0;
	bottomnum_ht = 0;
	// Each stack frame takes func_ht pixels, so a depth limit of 20 reserves 40 pixels for the
	// stack area.
	ss_ht = stack_depth*2;	// 2 is func_ht
	
	apos = 0;
	lpos = lstart/barwidth;

	// get the information of the leaks and allocations
	curinfo = canvas.getinfo();
	curainfo = canvas.getainfo();
	colorMap = canvas.clmap;

       // With neither list present, a message is painted, but the code below still runs so the
       // rulers and scrollbar are reset.
       if (curinfo == null && curainfo == null) {
          setVisible(true);
          g.setFont(g.getFont().deriveFont(Font.BOLD, GraphControls.FONT_SIZE));
          int y = 4;
          if (GraphControls.FONT_SIZE > 4 ) y = 2 * (GraphControls.FONT_SIZE - 2);                                                                               
          g.drawString(AnLocale.getString("No leak information\n"), 0, y);
          g.drawString(AnLocale.getString("No allocation information\n"), 0, 2*y);
       }

	if (curinfo != null) {
	  // A null element ends the list early, so the arrays may be longer than the number of
	  // entries.
	  while ( lpos < curinfo.length && curinfo[lpos] != null) {
	    int mb = curinfo[lpos].getmembytes();
	    int mi = curinfo[lpos].getmeminst();
	    depth = curinfo[lpos].getdepth();
	    top_base = segHt + ss_ht; 
	    stack_baseline = top_base;
	    // Only type 1 entries are drawn and advance myXpos; other types are skipped without taking
	    // a column.
	    if (curinfo[lpos].gettype() == 1){ // type leak

	      // Heights are scaled against the overall maximum, so the largest leak fills a whole
	      // band; for example, 500 bytes with a maximum of 1000 and segHt 100 gives 50 pixels.
	      bf_ht = (float)mb*segHt/InfoStruct.leak_maxbytes;
	      bi_ht = (float)mi*segHt/InfoStruct.leak_maxnum;
	      // The byte bar grows upward from the leak axis at segHt, while the count bar hangs
	      // downward from top_base.
	      y1 = segHt - bf_ht;
	      topbut_ht = Math.round(bf_ht);
	      topnum_ht = Math.round(bi_ht);
	      int tss = Math.round(y1);
	      // draw bars
	      g.setColor(new Color(205,0,0));
	      g.fillRect(myXpos,tss,barwidth,topbut_ht);
	      g.fillRect(myXpos,top_base,barwidth, topnum_ht);
	      g.setColor(Color.black);
	      g.drawRect(myXpos,tss,barwidth,topbut_ht);
	      g.drawRect(myXpos,top_base,barwidth,topnum_ht);
	      
	      // set up the colors of the stack
	      drawStack(lpos,curinfo[lpos].getStack());

	      // draw the stack
	      int n = top_base;
	      // Stacks deeper than the limit are cut to stack_depth frames so they fit in ss_ht.
	      int ssl = (depth > stack_depth) ? stack_depth : depth;	
	      
	      for (int i=0; i < ssl; i++){
		g.setColor(stackColors[i]);
		n -= func_ht;
		g.fillRect(myXpos,n,barwidth,func_ht);
	      }

	      //draw background color from end of stack to top base
	      g.setColor(Color.white);
	      // Clears whatever of the reserved stack area the frames do not cover, so columns with
	      // short stacks leave no stale pixels.
	      g.fillRect(myXpos, top_base-ss_ht, barwidth, ss_ht - ssl*func_ht);
	      
	      myXpos += barwidth;	
	    }
	    lpos++;
	  }
	}

	// draw allocation information
	if (curainfo != null) {
	  // Allocations restart from the same scroll index, so both rows stay aligned column by
	  // column.
	  apos = lstart/barwidth;
	  while (apos <curainfo.length && curainfo[apos] != null) {
	    int mb = curainfo[apos].getmembytes();
	    int mi = curainfo[apos].getmeminst();
	    depth = curainfo[apos].getdepth();
	    
	    if (curainfo[apos].gettype() == 2){ // type allocation 
	      bottom_base = segHt*5; 
	      bf_ht = (float)mb*segHt/InfoStruct.alloc_maxbytes;
	      bi_ht = (float)mi*segHt/InfoStruct.alloc_maxnum;
	      // The allocation byte bar ends just above the stack area, which sits directly above
	      // bottom_base.
	      y1 = bottom_base - bf_ht - ss_ht;
	      bottombut_ht = Math.round(bf_ht);
	      bottomnum_ht = Math.round(bi_ht);
	      int bss = Math.round(y1);
	      // draw bars
	      g.setColor(Color.green);
	      g.fillRect(allocXpos,bss,barwidth,bottombut_ht);
	      g.fillRect(allocXpos,bottom_base,barwidth,bottomnum_ht);
	      g.setColor(Color.black);
	      g.drawRect(allocXpos,bss,barwidth,bottombut_ht);
	      g.drawRect(allocXpos,bottom_base,barwidth,bottomnum_ht);
	      // each allocation has stack frames, each with 
	      // a color (determined by function hash)
	      // and size and location specified by their
	      // respective stacknodes.
	      
	      // allocations use negative keys so they never share a cache entry with leaks
	      drawStack(-1 - apos,curainfo[apos].getStack());
	      
	      int ssl = (depth > stack_depth) ? stack_depth : depth;	
		int n = bottom_base;
		
		for (int i=0;i<ssl;i++){
		  g.setColor(stackColors[i]);
		  n -= func_ht;
		  g.fillRect(allocXpos,n,barwidth,func_ht);
		}
	      
	      //draw background color from end of stack to bottom base
	      g.setColor(Color.white);
	      g.fillRect(allocXpos, bottom_base-ss_ht, barwidth, ss_ht - ssl*func_ht);
	      allocXpos += barwidth;
	    }
	    apos++;
	  }

	  // The axis lines are drawn only when allocation data exists; with leaks alone they are not
	  // painted.
	  drawBeveledLine(g,0,segHt,getWidth(),segHt,HORIZONTAL); //leak axis
	  drawBeveledLine(g,0,segHt*5,getWidth(),segHt*5,HORIZONTAL); //alloc axis
	  drawBeveledLine(g,0,top_base,getWidth(),top_base,HORIZONTAL); //top baseline
	  drawBeveledLine(g,0,bottom_base-ss_ht, 
			  getWidth(),bottom_base-ss_ht, HORIZONTAL); //bottom baseline
	  g.setColor(Color.black);
	  g.drawLine(0, segHt*3, getWidth(), segHt*3);	// axis
	  g.drawLine(0, segHt*3 + 1, getWidth(), segHt*3 + 1); // shadow line
	}

	// Draw the horizontal ruler
	ruler.setInterval(barwidth);
	// The scroll width comes from the longer of the two lists, plus one spare column.
	int maxleak = Math.max(canvas.getleakcount(), canvas.getalloccount());
	if (maxleak == 0){
		vRuler.setState(-1);
		ruler.setStart(-1);
		usedWidth = 0;
	}
	else {
		vRuler.setState(1);
		ruler.setStart(lstart);
		usedWidth = (maxleak + 1)*barwidth;
	}
	// Draw icons on the left hand table
        vRuler.setIcons(iconArray);
	vRuler.segHt = segHt;
	ruler.repaint();
	vRuler.repaint();

        //  adjust scrollbar
        myWidth = getWidth();
        JScrollBar hScroll = canvas.getHScroll();
        hScroll.setMaximum(usedWidth);
        hScroll.setMinimum(0);
	
	// Clamps the scroll position after the content shrinks and repaints, since this pass used the
	// old offset.
	if ((hScroll.getValue() + myWidth > hScroll.getMaximum()) && usedWidth > myWidth) {
	    hScroll.setValue(hScroll.getMaximum() - myWidth);
	    repaint();
	}
	else if (usedWidth < myWidth) {
	    if (hScroll.getValue() != 0) {
	      hScroll.setValue(0);
	      repaint();
	    }
	}
	hScroll.setVisibleAmount(myWidth);

        // Draw current time line (if in bounds)
        g.setColor(Color.black);
        // The current-position marker is in content coordinates, so the scroll offset is
        // subtracted before drawing.
        if (canvas.getCurX() < usedWidth && canvas.getCurX() > getStart()) {
            g.drawLine(canvas.getCurX() - getStart(), 0, canvas.getCurX() - getStart(), getHeight());
	}
    }

  //Draw stack sets up and draws the stack
  private void drawStack(int leakNum, int[] stack) {
    Integer leakInt = new Integer(leakNum);
    int depth = stack.length;
    // cached 
    if (!colorsBad && stackColorMap.containsKey(leakInt))
      stackColors = (Color[])stackColorMap.get(leakInt); 
    else {
      // determine the colors
      stackColors = new Color[stack_depth];
      int fp = 0;
      int rp = 0;
      // With an alignment of 1024, stacks deeper than
      // stack_depth skip their first rp frames. For example, depth 25 with a limit of 20 gives rp
      // 5 and fp 0.
      if (stack_align == Presentation.TL_ROOT) { 
	fp = stack_depth - depth;
	if (fp < 0) {
	  rp = - fp;
	}
	fp = 0;
      }
      
      Integer key;
      for (int i = 0; i < stack_depth && i < depth; i++) {
	key = new Integer(stack[i+rp]);
	if (colorMap != null)
	  stackColors[i+fp] = (Color)colorMap.get(key);
	// Functions without a saved color get one derived from the hash of their name, so the same
	// name always gets the same color.
	if (stackColors[i+fp] == null) {
	  // no save color, create based on hash of function name
	  stackColors[i+fp] = 
	    new Color(LeakListDisp.getFuncName(0, key.intValue()).hashCode());
	}
      }
      stackColorMap.put(leakInt, stackColors);
    }
  }

    /**
     * Draw a beveled line.
     * @param x1 x location of beginning of line
     * @param y1 y location of beginning of line
     * @param x2 x location of end of line
     * @param y2 y location of end of line
     * @param orientation orientation of line (HORIZONTAL, otherwise vertical)
     */
    private void drawBeveledLine(Graphics g, int x1, int y1, int x2, int y2, int orientation) {

        g.setColor(Color.gray);

        g.drawLine(x1, y1, x2, y2);

        g.setColor(Color.white);

        if (orientation == HORIZONTAL)
            g.drawLine(x1, y1+1, x2, y2+1);
        else
            g.drawLine(x1+1, y1, x2+1, y2);
    }

   /**
    * The painting method.  Simply calls update.
    * @param g The graphics area for drawing
    */
    public void paint(Graphics g) {

	update(g);
      
    }

    /**
     * Discards both the saved colors and the per-entry cache, so the next paint rebuilds every
     * stack color.
     */
    public void recomputeColors() {
      // flag need to recompute the colors
      colorsBad = true;
      colorMap = new HashMap();
      stackColorMap = new HashMap();
      repaint();
    }

   /**
    * The user has clicked on a function.
    * @param evt Relevant data for the event
    */
    public void mouseClicked(MouseEvent evt) {

	// The click x is turned into content coordinates by adding the scroll offset.
	canvas.update_evt(evt.getX()+getStart(), evt.getY());
        canvas.setMenuButton(true);
        canvas.requestFocus();
        canvas.funcChanged(evt);
    }

    public void mousePressed(MouseEvent evt){}
    public void mouseReleased(MouseEvent evt){}
    public void mouseEntered(MouseEvent evt){}
    public void mouseExited(MouseEvent evt){}

    public int getUsedWidth() { return usedWidth; }
    private int getStart() { return lstart; }

    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleLeakList(this);
        }

        return accessibleContext;
    }

    final static class AccessibleLeakList extends AccessibleJComponent {

        private final LeakListDraw listDraw;

        AccessibleLeakList(LeakListDraw listDraw) {
            listDraw.super();
            this.listDraw = listDraw;
        }

        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.CANVAS;
        }
    }
}
