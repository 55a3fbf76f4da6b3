/*
 * Turns zoom requests into a new zoom factor and scroll offset written into canvas.msettings. It
 * then sets canvas.reclassify and zoomevent, so the next MemgraphDraw.update rebins the data and
 * scrolls the bin of object center to pixel centerX. setCommonSettings must be called before the
 * zoom methods, which read msettings.
 */
package com.sun.forte.st.mpmt.memobj;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

public final class MemgraphZoom {
    private final MemgraphDisp canvas;
    private final MemgraphRuler ruler;
    private double zoom;
    private static final int BAR_SPACE = 5, BAR_HEIGHT = 15;
    private int barSpace, barHeight;
    private JScrollBar hScroll;
    private CommonSettings msettings;
    public int center, centerX;
    public boolean zoomevent;
    private static final double ZOOM_MAXIMUM = 16384;
    
    public MemgraphZoom(MemgraphDisp ms_obj) {
    	canvas = ms_obj;
	zoom = 1.0; 
	barSpace = BAR_SPACE; 
	barHeight = BAR_HEIGHT;
	hScroll = canvas.getHScroll();
	ruler = canvas.getRuler();
	zoomevent = false;
	setDimensions(barHeight);
    }
    
    public void zoomInBy2() {
	if(msettings != null && msettings.x != -1) {
		// Rubberband selection
	    MemgraphDraw draw = canvas.getDraw();
	    // A range half the draw width wide makes rubberbandZoom double the zoom, since its new
	    // zoom is the old zoom times width over range.
	    int start = msettings.x/2;
	    int end = start + draw.getWidth()/2;
	    rubberbandZoom(start, end);
	    return;
	}
	// Maintain an upper limit so that zoom doesn't go beyond int. range
	if(2*hScroll.getValue() > Integer.MAX_VALUE) {
	    return;
	}
	int position = canvas.selected_bin*MemgraphDraw.barwidth;
	// Otherwise the zoom doubles and the scroll maps across: value 100 with width 400 gives
	// 2*(100+100) = 400.
	setZoom(2*zoom, (int)(2*(hScroll.getValue()+msettings.width/4.0))); 
    }
    
    public void zoomOutBy2() {
	if(zoom <= 1) {
	    return;
	}
	if(msettings != null && msettings.x != -1) {
		// Rubberband selection with negative values
	    MemgraphDraw draw = canvas.getDraw();
	    int start = -msettings.x;
	    // A range twice the draw width makes rubberbandZoom halve the zoom.
	    int end = start + draw.getWidth()*2;
	    rubberbandZoom(start, end);
	    return;
	}
	// Maintain zoom lower limit 
	if(0.5*msettings.zoom < 1.0) {
	    setZoom(1.0, 0);
	}
	else setZoom(0.5*msettings.zoom, (int)(0.5*(hScroll.getValue()-msettings.width/2.0)));
    }
    
    public void setZoom(double z) {
    	// Keeps the scroll proportional to zoom: value 200 at zoom 2 becomes 400 at zoom 4.
    	setZoom(z, (int)(hScroll.getValue()*z/msettings.zoom), -1);
    }
    private void setZoom(double z, int h) {
    	setZoom(z, h, -1);
    }
    
    /**
     * Re-applies the stored msettings zoom and scroll directly, without setting reclassify.
     */
    public void setZoom() {
    	canvas.beingUpdated = true;
    	canvas.requestFocus();
    	setDimensions(barHeight);
    	zoom = msettings.zoom;
    	hScroll.setMaximum( (int)(msettings.width*msettings.zoom));
    	hScroll.setValue(msettings.hScroll);
    	canvas.setOldWidth(msettings.width);
    	canvas.revalidate();
    	canvas.repaint();
    	canvas.beingUpdated =false;
    	ruler.revalidate();
    	ruler.repaint();
    }
    
    private void setZoom(double z, int h, int barHt) {
	if(z <= 1.01) { z = 1; }
	CommonSettings c_args = new CommonSettings();
	zoom = z;
	c_args.zoom = z;
	c_args.hScroll = h;
	c_args.x = msettings.x;

	if(c_args.zoom == -1 && c_args.width == -1 && c_args.hScroll == canvas.msettings.hScroll
	   && c_args.direction == -1 && c_args.x <= 0) {
	    return;
	}
	if(c_args.zoom != -1) canvas.msettings.zoom = c_args.zoom;
	if(c_args.hScroll != -1) canvas.msettings.hScroll = c_args.hScroll;
	if(barHt != -1) setDimensions(barHeight = barHt);
	// MemgraphDraw.update reads these flags on the repaint and clears them.
	canvas.reclassify = true;
	zoomevent = true;
	canvas.repaint();
   
    }

    private void setDimensions(int barHt) {
	barHeight = barHt;
	// barSpace is kept below barHeight and at least 1, so a bar height of 3 gives spacing 2.
	if(barSpace > barHeight) {
	    barSpace = Math.max(barHeight-1,1);
	}
	canvas.revalidate();
    }
    
    public void fitBarsToWindow() {
	JComponent c;
	if((c = canvas.getDraw()) == null) {
	    return;
	}
	int wd = c.getHeight() ;
    }
    
    public void setCommonSettings(CommonSettings c) {
	msettings = c;
    }

    public void rubberbandZoom(int x_start, int x_end) {
	MemgraphDraw draw = canvas.getDraw();
	    double zoom = canvas.getScaleFactor();
	    int size = draw.getWidth();
	    // The new zoom is the scale factor times draw width over range width, capped at 16384:
	    // scale 1, width 400 and range 100 give 4.
	    double newZoom = zoom*size/(x_end-x_start);

	    newZoom = Math.min(newZoom, ZOOM_MAXIMUM);
	    // If the marker lies in the range, the selected event stays the center. Otherwise the
	    // middle pixel becomes the first object of its bin: mid 200, scroll 0, margin 37, bar
	    // width 4 and overlap 10 give bin 40 and object 400.
	    if(canvas.getCurX() >= x_start && canvas.getCurX() <= x_end) {
		center = canvas.selected_event;
		centerX = canvas.getCurX();
	    } else {
		    int mid = x_start+(x_end-x_start)/2;
		    center = (mid+canvas.getHScroll().getValue()-ruler.getLeftMargin())
							/MemgraphDraw.barwidth*msettings.num_overlap;
		    centerX = mid;
	    }
	    if(center > canvas.MAX_MOBJ) 
		center = canvas.MAX_MOBJ -1 ;
	    // The range start in content pixels, scaled by the zoom ratio, becomes the new scroll.
	    int newScroll = (int)((canvas.getHScroll().getValue()+x_start)*newZoom/zoom);

	    setZoom(newZoom, newScroll, barHeight);
    }
}
