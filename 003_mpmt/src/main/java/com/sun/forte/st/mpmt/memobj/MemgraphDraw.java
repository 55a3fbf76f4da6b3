/*
 * Paints one histogram row per metric, grouping each row's PlotObj entries into bins of
 * num_overlap consecutive objects and drawing each bin's summed metric as a bar scaled to that
 * row's largest bin. update reads data and flags shared through MemgraphDisp and its settings, and
 * rebins only when reclassify is set. It then passes the scroll range, ruler start and row height
 * to the ruler, the vertical ruler and the horizontal scroll bar. A left-button drag draws an XOR
 * rubber band and, on release, hands its pixel range to MemgraphZoom.rubberbandZoom, while a plain
 * click goes to canvas.update_evt.
 */
package com.sun.forte.st.mpmt.memobj;

import com.sun.forte.st.mpmt.AnLocale;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public final class MemgraphDraw extends JComponent
			implements MouseListener, MouseMotionListener {
	private final MemgraphDisp canvas;
	private final MemgraphRuler ruler;
	private final MemgraphVerticalRuler vRuler;
	private final MemgraphZoom zoomHandler;
	/**
	 * Pixel extents of the last drawn histogram; usedWidth becomes the scroll maximum, and drag
	 * rectangles span usedHeight.
	 */
	private int usedWidth, usedHeight;
	private double[][] bin_sum;	// sum of metric value for all events in each bin
	/**
	 * Rows of plotted objects, one per metric, taken from canvas.pdata on each full paint;
	 * classifyIntoBins writes each object's bin index back into it.
	 */
	public PlotObj[][] p_data;
	private double[] max_sum;	// max of the summed metric values
	private static final Font msg_font = new JLabel().getFont();
	/**
	 * Bin index where classifyIntoBins last found a new largest total; it is not reset between
	 * rows.
	 */
	private int max_bin;
	public static int barwidth = 4; // width of each bar in the histogram
	
	public MemgraphDraw(MemgraphDisp canvas) {
	    this.canvas = canvas;
	    ruler = canvas.getRuler();
	    vRuler = canvas.getVerticalRuler();
	    zoomHandler = canvas.getZoomHandler();
	    usedWidth = 0;
	    usedHeight = 0;
	    beginDragX = -1;
	    endDragX = -1;
	    setBackground(canvas.getBackground());
	    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	    addMouseListener(this);
	    addMouseMotionListener(this);
	}

	public void paint(Graphics g) {
	    update(g);
	}

	public void update(Graphics g) {
	    if(!canvas.isComputed()) {
		return;
	    }
	    if(canvas.renew_data) {
	    	String annoStr=AnLocale.getString("Refresh data...");
		FontMetrics fm = g.getFontMetrics();
	        g.setFont(msg_font);
	        g.drawString(annoStr,(this.getWidth()-fm.stringWidth(annoStr))/2, (this.getHeight()-fm.getHeight())/2);
	        return;
	    }
	    canvas.beingUpdated = true;
	    p_data = canvas.pdata;
	    if(p_data == null || p_data[0] == null || canvas.msettings.nrows <= 0) {
		String annoStr=AnLocale.getString("Data not available...");
		FontMetrics fm = g.getFontMetrics();
	        g.setFont(msg_font);
	        g.drawString(annoStr,(this.getWidth()-fm.stringWidth(annoStr))/2, (this.getHeight()-fm.getHeight())/2);
	        canvas.beingUpdated = false;
	        return;
	    }

	    int x_start = ruler.getLeftMargin();
	    int y_start = ruler.getTopMargin();

	    // Rows share the height evenly but are capped at a third of the component, so a 300 pixel
	    // tall view with one row gets a 100 pixel row, and bars may use that minus the ruler's top
	    // margin.
	    int rowHeight = getHeight()/canvas.msettings.nrows;
	    if(rowHeight > getHeight()/3) {
	        rowHeight = getHeight()/3;
	    }
	    int bar_height = rowHeight - y_start; // maximum bar height

	    int startx=canvas.getHScroll().getValue();
	    // Bars are always drawn from the left margin, so scrolling works by skipping the bins
	    // scrolled off: scroll 40 with bar width 4 starts at bin 10.
	    int firstBin = startx/barwidth; // first visible bin

	    if(canvas.reclassify) {
	      // Classify PlotObjs into bins
		int bins = (int) Math.round((((getWidth()-50)*canvas.msettings.zoom)/barwidth));
		int overlap = (int) Math.round((1.0*canvas.MAX_MOBJ/bins));
		 if(overlap == 0) {
			overlap = 1;
		 } 
		bins = canvas.MAX_MOBJ/overlap + 1;
		canvas.msettings.num_bins = bins;
		canvas.msettings.num_overlap = overlap;
		bin_sum = new double[canvas.msettings.nrows][canvas.msettings.num_bins];
		max_sum = new double[canvas.msettings.nrows];
		for(int j = 0; j < canvas.msettings.nrows; j++) {
		   if(p_data[j] == null)
		      return;
		   max_sum[j] = classifyIntoBins(p_data[j], bin_sum[j]);
		}
		// Clearing the flag makes later repaints, such as scrolling, reuse bin_sum and max_sum
		// until a zoom sets it again.
		canvas.reclassify = false;
	     }

	    for(int i = 0; i < canvas.msettings.nrows; i++) {
		usedWidth = 0;
		int xi = x_start;
		int yi = (i+1)*rowHeight;
		
		g.setColor(new Color(230, 230, 230));
		g.fillRect(xi, yi-(rowHeight-1), getWidth(), rowHeight-1); 

		drawBeveledLine(g, x_start, yi, getWidth(), yi, 1);
		g.setColor(canvas.msettings.getMetricColor(i));

		for(int j = firstBin; j < canvas.msettings.num_bins; j++) {
			// Height is first a whole percentage of the row's largest bin, then scaled to
			// bar_height: 3 of 8 gives 37 percent, or 22 pixels of 60.
			int bar_hi = (int) ((bin_sum[i][j]/max_sum[i])*100);
			bar_hi = bar_hi*bar_height/100;
			g.fill3DRect(xi, yi-bar_hi, barwidth, bar_hi, true);
			xi = xi + barwidth;
		}
		usedWidth = (canvas.msettings.num_bins+1) * barwidth + x_start;
	    }
	    usedHeight = (canvas.msettings.nrows)*rowHeight;

	    int ruler_interval = barwidth;
	    // The vertical ruler draws metric names only after this call, once the row height is
	    // known.
	    vRuler.setState(1);
	    ruler.setInterval(ruler_interval);
	    ruler.setStart(startx);
	    ruler.repaint();

	    JScrollBar hScroll = canvas.getHScroll();
	    hScroll.setMaximum (usedWidth);
	    hScroll.setMinimum (0);

	    // After a zoom the scroll is set so the bin holding object center lands at pixel centerX.
	    // Otherwise the value is pulled back inside the range if the content shrank, and each
	    // correction repaints.
	    if(zoomHandler.zoomevent) {
		int scroll_loc = p_data[0][zoomHandler.center].bin * barwidth;
		hScroll.setValue(scroll_loc - zoomHandler.centerX + x_start);
		canvas.setCurX();
		zoomHandler.zoomevent = false;
	    } else if(hScroll.getValue() + getWidth() > hScroll.getMaximum() && usedWidth > getWidth()) {
		hScroll.setValue(hScroll.getMaximum() - getWidth());
		repaint();
	    } else if(usedWidth < getWidth() && hScroll.getValue() != 0) {
		hScroll.setValue(0);
		repaint();
	    }
	    int thumbWidth = getWidth();
	    hScroll.setVisibleAmount (thumbWidth);

	    MemgraphVerticalRuler.segHt = rowHeight;

	    if(canvas.modechanged) {
		canvas.setSelectedObject();
		canvas.modechanged = false;
	    }
	    g.setColor(Color.black);
	    // The black marker goes at the current selection x while that lies within the drawn width,
	    // else at the histogram's end when the histogram ends inside the component.
	    if(canvas.getCurX() < usedWidth) {
		g.drawLine(canvas.getCurX(), 0, canvas.getCurX(), getHeight());
	    } else if(usedWidth < getWidth()) {
			g.drawLine(usedWidth, 0, usedWidth, getHeight());
	    }
	    canvas.setMenuButton(true);
	    canvas.beingUpdated = false;
	}

	/**
	 * Draws a gray line with a white copy one pixel below when dir is 1, otherwise one pixel to
	 * the right, for an etched look.
	 */
	private void drawBeveledLine( Graphics g, int x1, int y1, int x2, int y2, int dir) {
	    g.setColor(Color.gray);
	    g.drawLine(x1, y1, x2, y2);
	    g.setColor(Color.white);
	    if(dir == 1) {
		g.drawLine(x1, y1+1, x2, y2+1);
	    } else {
		g.drawLine(x1+1, y1, x2+1, y2);
	    }
	}

	/**
	 * Gives each run of num_overlap consecutive objects the same bin and stores the run total in
	 * sum. It stops at the first null and returns the largest total. With overlap 3 and values
	 * 1..5, sum[0] is 6. Objects 4 and 5 get bin 1, and their partial run writes sum[1] as 9.
	 */
	private double classifyIntoBins(PlotObj[] p, double[] sum) {
	    int i = 0;
	    int pts_so_far = 1;
	    double sum_metric = 0.0;  // sum of metric values for one bin
	    double max_sum = 0.0;
	    for(int j = 0; j < p.length; j++) {
		if(p[j] == null) {
		    break;
		}
		double met_val = p[j].met_val;
		if(canvas.msettings.num_overlap > 0 && pts_so_far < canvas.msettings.num_overlap) {
		    p[j].bin = i;
		    sum_metric += met_val;
		    pts_so_far++;
		} else if(canvas.msettings.num_overlap > 0 && pts_so_far == canvas.msettings.num_overlap) {
		    p[j].bin = i;
	            sum[i] = sum_metric + met_val;
		    // max_bin is tested before max_sum changes, so both tests compare against the previous
		    // maximum and pick the same bin.
		    max_bin = (max_sum < sum[i]) ? i : max_bin;
		    max_sum = (max_sum < sum[i]) ? sum[i] : max_sum ;
		    i++; pts_so_far = 1; sum_metric = 0.0;
		}
	    }
	    if(pts_so_far > 1) {
		sum[i] = sum_metric;
		max_bin = (max_sum < sum[i]) ? i : max_bin;
		max_sum = (max_sum < sum[i]) ? sum[i] : max_sum ;
	    }
	    return(max_sum);
	}

	public int getUsedWidth() { return(usedWidth); }

	public int getUsedHeight() { return(usedHeight); }

	public void mouseClicked(MouseEvent evt) {
	    if(SwingUtilities.isLeftMouseButton(evt)) {
		canvas.requestFocus();
		canvas.update_evt(evt.getX(), evt.getY());
		canvas.setMenuButton(true);
	    }
	}

	public void mouseEntered(MouseEvent evt) { }

	public void mouseExited(MouseEvent evt) { }

	/**
	 * beginDragX holds the press x negated until the first drag makes it positive, so
	 * mouseReleased can tell a drag from a plain click; endDragX is -1 while no rectangle is on
	 * screen.
	 */
	private int beginDragX;
	private int endDragX;
	private static final int HORIZONTAL = 1;
	private static final Stroke outlineStroke = new BasicStroke(2f);
 	public void mousePressed(MouseEvent evt) {
	   if(SwingUtilities.isLeftMouseButton(evt)) {
	    	beginDragX = -evt.getX();
	    }
	}

	public void mouseDragged(MouseEvent evt) {
	    if(!SwingUtilities.isLeftMouseButton(evt)) {
	    	return;
	    }
	    if(beginDragX < 0)
		beginDragX = -beginDragX;

	    // In XOR mode, drawing the same rectangle twice erases it, so the previous rectangle is
	    // redrawn to remove it before the new one is drawn.
	    Graphics2D g2d = (Graphics2D)getGraphics();
	    Stroke prev = g2d.getStroke();
            g2d.setStroke(outlineStroke);
            g2d.setColor(Color.black);
            g2d.setXORMode(Color.gray);

	    int x;
	    if(endDragX != -1) {
		x = Math.min(beginDragX, endDragX);
		g2d.drawRect(x, 0, Math.abs(endDragX-beginDragX), getUsedHeight());
	    }

	    endDragX = evt.getX();
	    x = Math.min(beginDragX, endDragX);
	    g2d.drawRect(x, 0, Math.abs(endDragX-beginDragX), getUsedHeight());
            g2d.setStroke(prev);
	}

	public void mouseReleased(MouseEvent evt) {
	    if(beginDragX < 0)
		return;
	    int begin, end;

	    begin = Math.min(beginDragX, evt.getX()) ;
	    end = Math.max(beginDragX, evt.getX());

	    Graphics2D g2d = (Graphics2D)getGraphics();
	    Stroke prev = g2d.getStroke();
            g2d.setStroke(outlineStroke);
            g2d.setColor(Color.black);
            g2d.setXORMode(Color.gray);
	    // Erases the last rubber band before zooming; ranges of 5 pixels or less do not zoom.
	    int x = Math.min(beginDragX, endDragX);
	    g2d.drawRect(x, 0, Math.abs(endDragX-beginDragX), getUsedHeight());
	    if(Math.abs(begin-end) > 5) {
		zoomHandler.rubberbandZoom(begin, end);
	    }
	    beginDragX = endDragX = -1;
            g2d.setStroke(prev);
	}

	public void mouseMoved(MouseEvent evt) { }

    }
