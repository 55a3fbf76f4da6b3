package com.sun.forte.st.mpmt.leaklist;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.Presentation;
import com.sun.forte.st.mpmt.timeline.TimelineVariable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
  * Handles the data display section (no ruler) for the
  * LeakListDisp class.
  */
public class LeakListDraw extends JComponent
				  implements MouseListener {

	private static final int HORIZONTAL = 1;
	private static final int VERTICAL = 2;
	public static final int barwidth = 10;
	
	private LeakListDisp canvas; 		// parent component
	private LeakRuler ruler; 			// horizontal ruler
	private LeakVerticalRuler vRuler; 	// vertical ruler
	private int stack_depth; 			// number of stack frames shown per bar
	private int stack_align; 			// align top or bottom
	private boolean colorsBad; 			// when set, stack colors are always
										// recomputed
	private Color[] mstateColors;
	private HashMap stackColorMap; 		// map of precomputed stack colors
	private Color[] stackColors; 		// vector of stack colors
	private HashMap colorMap; 			// function to color mapping
										// ((Integer) -> (Color))

	/* PROCESSED DATA VECTORS */
	private int[] lineBounds;
	private int[] names;
	private int[] expids;
	private int[] barHeights;
	private String[] specialNames;
	private boolean[] special;
	private int lstart;					// left hand beginning for scrolling
	
	private int usedWidth; 			// current width of used canvas
	private ImageIcon iconArray[]; 
	private InfoStruct[] curinfo;	// leak information 
	private InfoStruct[] curainfo;	// allocation information

	public LeakListDraw(LeakListDisp canvas,
				     int stack_align,
				     int stack_depth)
	{
		super();
		this.canvas = canvas;
		this.stack_depth = stack_depth;
		this.stack_align = stack_align;
		
		colorsBad = false;

		ruler = canvas.getRuler();
		vRuler = new LeakVerticalRuler(canvas, "");

		colorsBad = false;
		mstateColors = new Color[TimelineVariable.MSTATE_COLORS.length];
		stackColorMap = new HashMap();
		stackColors = null;
		curinfo = null;
		curainfo = null;
		usedWidth = 0;
		lstart =0;
		
		setBackground(canvas.getBackground());
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		addMouseListener(this);
	}

	
	/**
	 * Update the stack data visualization bars
	 */
	public void update(Graphics gl) {

		// Six bands, so on a 600 pixel high painter segHt is 100.
		int numcols = 6; 	// use with segment heights

		int n = stack_depth;
		int stackbarht = 2; 		// height of stack colors on bar (2)
	 	
		int yy = 0; 		// leak y beginning
		int bb = 0; 		// alloc y beginning
		
		int alloc_x = 0; 	// draw alloc in increasing alloc x
		int leak_x = 0; 	// draw leaks in increasing leak x
		int i = 0;

		int length = 0;
		int yy_seg = 0;
		float math_result = 0;

		// With a depth of 8 frames at 2 pixels each, 16 pixels are kept free for the stack colors
		// of every bar.
		int stack_height = n * stackbarht;
		
		// Nothing is drawn until the parent has data, so rulers and scroll bar keep their last
		// state.
		if (!canvas.isComputed()) {
			return;
		}

		canvas.setRepainting(true);
		lstart = canvas.getHScroll().getValue();
		// One bar is barwidth (10) pixels wide, so a scroll value of 35 starts drawing at entry 3.
		int ileak = lstart/10;
		int i_alloc = lstart/10;
		
		// Get leak info from canvas
		int segHt = getHeight() / numcols;
		iconArray = new ImageIcon[numcols];
		
		curinfo = canvas.getinfo();
		curainfo = canvas.getainfo();
		colorMap = canvas.clmap;
		if (curinfo == null && curainfo == null) {
			setVisible(true);
			String noinfo = AnLocale.getString("No leak information\n");
			String noainfo = AnLocale.getString("No allocation information\n");
			
			
			gl.setFont(gl.getFont().deriveFont(Font.BOLD));
			gl.drawString(noinfo, 0, 20);
			gl.drawString(noainfo, 0, 40);
		}

		// if there is leak information, draw segment of leak bars on canvas 
		
		if (curinfo != null) {
			// A null entry ends the list early, so entries after a gap are never drawn.
			while (ileak < curinfo.length) {
				if (curinfo[ileak] == null)
					break;
	

				int amt = curinfo[ileak].getmembytes(); // get mem bytes
				int ainst = curinfo[ileak].getmeminst(); // get mem insts
				int ddepth = curinfo[ileak].getdepth(); 
			
					yy = 1 * segHt;
					yy_seg = yy + stack_height; // leave room for stack
					if (curinfo[ileak].gettype().equals(AnLocale.getString("LEAK"))) {
						length = ddepth;
						float bytes = (float) amt;
						float count = (float) ainst;
						// Height is scaled to the largest leak: with segHt 100 and a leak of half
						// leak_maxbytes the bar is 50 pixels high.
						math_result = (bytes * segHt);
						math_result = math_result / InfoStruct.leak_maxbytes;
	
						float math_result2 = 0;
						math_result2 = (count * segHt) / InfoStruct.leak_maxnum;

						int dd = 0;
						int dd2 = 0;

						float z1 = (float) segHt;
						float z2 = math_result;
						float z3 = z1 - z2;
						dd = Math.round(math_result); // round to nearest
						dd2 = Math.round(math_result2); // round to nearest
	 
						// The bar top is placed so the byte bar ends at y = segHt, growing upward
						// from the band line.
						int dd3 = Math.round(z3);
						gl.setColor(new Color(205, 0, 0));
						gl.fillRect(leak_x, dd3, barwidth, dd); // color leak
																// bars red
						gl.fillRect(leak_x, yy_seg, barwidth, dd2); // draw
																	// leak
																	// instance
																	// detail
						gl.setColor(Color.black);
						gl.drawRect(leak_x, dd3, barwidth, dd); // draw black
																// border
						gl.drawRect(leak_x, yy_seg, barwidth, dd2); // draw
																	// black
																	// border

						drawStack(ileak, curinfo[ileak].getStack()); 
						int currentbarht = yy_seg;
						// Frames beyond stack_depth are not shown, which also keeps i inside
						// stackColors.
						if (ddepth > n) {
							length = n;
						}
						/* Draw stack colors */
						for (i = 0; i < length; i++) {
							int stacky = currentbarht - stackbarht;
							gl.setColor(stackColors[i]);
							currentbarht = stacky;
							gl.fillRect(leak_x, stacky, barwidth, stackbarht);

						}

						/* Erase rest of stack bar */
						gl.setColor(Color.white);
						// Clears the unused part of the strip so a shorter stack does not leave
						// colors from an earlier paint.
						gl.fillRect(leak_x, yy_seg - stack_height, 10,
									stack_height - length * stackbarht);
						// Only LEAK entries move the x position, so other types leave no gap.
						leak_x += barwidth;

					}
				ileak++;
			}
		} 
			
		// if there is alloc information, draw segment of alloc bars on canvas
		if (curainfo != null) {	
			while (i_alloc < curainfo.length) {

				if (curainfo[i_alloc] == null)
					break;

				int aamt = curainfo[i_alloc].getmembytes(); // get mem bytes
				int ainst = curainfo[i_alloc].getmeminst(); // get mem insts
				int ddepth = curainfo[i_alloc].getdepth(); 

				if (curainfo[i_alloc].gettype().equals(AnLocale.getString("ALLOC"))) {

					bb = 5 * segHt;

					float bytes = (float) aamt;
					float count = (float) ainst;
					math_result = (bytes * segHt);
					math_result = math_result / InfoStruct.alloc_maxbytes;
					float math_result2 = 0;
					math_result2 = (count * segHt) / InfoStruct.alloc_maxnum;

					int dd = 0;
					int dd2 = 0;

					float z1 = (float) bb;
					float z2 = math_result;
					// The alloc byte bar ends just above the stack strip that sits over 5*segHt.
					float z3 = z1 - z2 - stack_height;
					dd = Math.round(math_result); // round to nearest
					dd2 = Math.round(math_result2); // round to nearest
	 
					int dd3 = Math.round(z3);

					gl.setColor(Color.green);
					gl.fillRect(alloc_x, dd3, barwidth, dd); // color alloc
																// bars green
					gl.fillRect(alloc_x, bb, barwidth, dd2); // draw alloc
																// instance
																// detail
					gl.setColor(Color.black);
					gl.drawRect(alloc_x, dd3, barwidth, dd); // draw black
																// border
					gl.drawRect(alloc_x, bb, barwidth, dd2); // draw black
																// border

					drawStack(-1 - i_alloc, curainfo[i_alloc].getStack());

					length = ddepth;
					if (ddepth > n) {
						length = n;
					}

					/* Draw stack colors */
					int currentbarht = bb;
					for (i = 0; i < length; i++) {
						int stacky = currentbarht - stackbarht;
						gl.setColor(stackColors[i]);
						currentbarht = stacky;
						gl.fillRect(alloc_x, stacky, barwidth, stackbarht);

					}

					/* Erase rest of stack bar */
					gl.setColor(Color.white);
					gl.fillRect(alloc_x, bb - stack_height, 10, stack_height
								- length * stackbarht);

					alloc_x += barwidth;
				}

				i_alloc++;
			}

			/* LINES SEPARATING DETAIL FROM SYMMETRY LINE */
			drawBeveledLine(gl, 0, 1 * segHt, getWidth(), 1 * segHt, HORIZONTAL);
			drawBeveledLine(gl, 0, 5 * segHt, getWidth(), 5 * segHt, HORIZONTAL);
			// yy_seg and bb are set only once an entry of that type was drawn; with none they stay
			// 0.
			drawBeveledLine(gl, 0, yy_seg, getWidth(), yy_seg, HORIZONTAL);
			drawBeveledLine(gl, 0, bb - stack_height, getWidth(), bb - stack_height, HORIZONTAL);


			gl.setColor(Color.black);
			gl.drawLine(0, 3*segHt, getWidth(), 3*segHt);

			gl.drawLine(0, 3*segHt + 1, getWidth(), 3*segHt + 1);
		}

		ruler.setInterval(10);
		int tempa = canvas.getleakcount();
		int tempb = canvas.getalloccount();
		// The wider of the two lists sets the scroll range, one barwidth per entry plus one spare.
		int numInst = Math.max(tempa,tempb);
		

		if (numInst == 0) {

			// -1 tells both rulers to draw no labels or ticks.
			vRuler.setState(-1);
			ruler.setStart(-1);
			usedWidth = 0;
		} else {

			vRuler.setState(1);
			ruler.setStart(lstart);
			usedWidth = (numInst + 1) * barwidth;
		}

		vRuler.setIcons(iconArray);
		vRuler.segHt = segHt;
		ruler.repaint();
		vRuler.repaint();
		int painter_width = getWidth();
		JScrollBar hScroll = canvas.getHScroll();
		// If the view is scrolled past the new end, it is pulled back and painted again with the
		// new start.
		hScroll.setMaximum(usedWidth);
		hScroll.setMinimum(0);
		if ((hScroll.getValue() + painter_width) > hScroll.getMaximum()
				&& usedWidth > painter_width) {
			hScroll.setValue(hScroll.getMaximum() - painter_width);

			repaint();
		} else if (usedWidth < painter_width && hScroll.getValue() != 0) {
			hScroll.setValue(0);
			repaint();
		}
		hScroll.setVisibleAmount(painter_width);

		/* DRAW CURRENT POINT */
		gl.setColor(Color.black);
		// The marker is drawn only strictly right of the scroll start and left of the used width.
		if (canvas.getCurX() < usedWidth && canvas.getCurX() > getStart()) {
			gl.drawLine(canvas.getCurX() - getStart(), 0, canvas.getCurX()
					- getStart(), getHeight());
		}

		// Stays true if an exception is thrown while painting.
		canvas.setRepainting(false);

	}

	
	/**
	 * Draw one stack
	 */
	private void drawStack(int key, int[] stack) {
		// Get existing stackColor array or make a new one
		Integer kkey = new Integer(key);
		if (!colorsBad && stackColorMap.containsKey(kkey))
			stackColors = (Color[]) stackColorMap.get(kkey);

		else {
			stackColors = new Color[stack_depth];
			int offset = 0;
			int pad = 0;

			// trim long stacks from the front
			if (stack_align == Presentation.TL_ROOT) {
				pad = stack_depth - stack.length;
				if (pad < 0) {
					offset = -pad;
				}
				pad = 0;
			}
			// Without align 1024, stacks are placed from slot 0 and frames past stack_depth are
			// dropped.
			for (int k = 0; k < stack_depth && k < stack.length; k++) {
				Color mapped_color = null;
				int index = k + pad;
				int stack_id = stack[k + offset];
				Integer stack_key = new Integer(stack_id);
				if (colorMap != null) {
					mapped_color = (Color) colorMap.get(stack_key);
				}

				if (mapped_color != null) {
					stackColors[index] = mapped_color;
				} else {
					// find function name hash code and
					// use this to choose color
					String stackname = LeakListDisp
							.getFuncName(stack_key.intValue());
					int hash = stackname.hashCode();
					// Functions with no mapped color get one from the name's hash code, so the
					// same name always gets the same color.
					stackColors[index] = new Color(hash);
				}

			}
			stackColorMap.put(kkey, stackColors);
		}

	}

	private void drawBeveledLine(Graphics gl, int x1, int y1,
									   int x2, int y2, int orientation)
	{
		gl.setColor(Color.gray);
		gl.drawLine(x1, y1, x2, y2);
		
		gl.setColor(Color.white);
		if(orientation == HORIZONTAL) {
		   gl.drawLine(x1, y1 + 1, x2, y2 + 1);
		} else {
		   gl.drawLine(x1 + 1, y1, x2 + 1, y2);
		}
	}


	/**
	 * Paint method to control scrolling
	 */
	public void paint(Graphics g) {
		update(g);

	}


	public void recomputeColors() {
		// After this call the cache is never reused again, since colorsBad is never cleared.
		colorsBad = true;
		colorMap = new HashMap();
		stackColorMap = new HashMap();
		repaint();
	}

	// =============================================================
	// Mouse handling ===============================================

	public void mouseClicked(MouseEvent e) {
		// The click x is shifted by the scroll start so the parent gets a position on the full bar
		// strip.
		canvas.update_evt(e.getX()+getStart(), e.getY());
		canvas.setMenuButton(true);
		canvas.requestFocus();
	}

	public void mousePressed(MouseEvent e) {

	}
	
	public void mouseDragged(MouseEvent e) {

	}
	
	public void mouseReleased(MouseEvent e) {

	}
	
	public void mouseEntered(MouseEvent e) {

	}
	
	public void mouseExited(MouseEvent e) {

	}

	/**
	 * return required width to display all bars
	 */
	public int getUsedWidth() {
		return usedWidth;
	}

	/**
	 * return the starting x pos for painter
	 */
	public int getStart() {
		return lstart;
	}

}
