/*
 * Places a timeline display's parts: the horizontal ruler along the top, the vertical ruler on the
 * left, the vertical scroll bar on the right, the horizontal scroll bar along the bottom, and the
 * drawing area in the remaining rectangle. It also sets the range and increments of both scroll
 * bars from the area's size, the drawing's used height, and the display's scale factor. It reads
 * every part from the display on each call instead of keeping them.
 */
package com.sun.forte.st.mpmt.timeline;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

import javax.swing.JScrollBar;

public class TimelineLayout implements LayoutManager, java.io.Serializable {

    private TimelineDisp parent;

    public final static int RULER_TO_VIEW_PIX = 0;

    public TimelineLayout(TimelineDisp parent) {
        this.parent = parent;
    }

    public void layoutContainer(Container target) {

	Dimension ds = target.getSize();

        int w = ds.width;
        int h = ds.height;

        double scl = parent.getScaleFactor();

	JScrollBar hSB = parent.getHScroll();
	JScrollBar vSB = parent.getVScroll();

	int hSBheight, vSBwidth;
	    hSBheight = hSB.getPreferredSize().height;
	    vSBwidth  = vSB.getPreferredSize().width;

	Ruler ruler = parent.getRuler();
	VerticalRuler vRuler = parent.getVerticalRuler();
	TimelineDraw draw = parent.getDraw();

	int vRulerWidth, rulerHeight;
        rulerHeight = ruler.getPreferredSize().height;
        vRulerWidth = vRuler.getPreferredSize().width;

	// For example, an 800x600 area with a 50 px vertical ruler, 16 px scroll bars and a 20 px
	// ruler gives w=734 and h=584, so the drawing area is (50,20,734,564).
	w = w - vRulerWidth;
	h = h - hSBheight;
	// set up bounds for vertical ruler
	vRuler.setBounds(0, rulerHeight,
			vRulerWidth, h - rulerHeight);
	// set up bounds for ruler
	w = w - vSBwidth;
	// The ruler covers the vertical ruler's column plus the drawing width, so it ends where the
	// vertical scroll bar begins.
	ruler.setBounds(0, 0,
			w + vRulerWidth, rulerHeight);
	// set up bounds for vertical scroll bar
	vSB.setBounds(w + vRulerWidth, rulerHeight,
			vSBwidth, h - rulerHeight);
	// Without a drawing, the vertical maximum keeps its old value and no drawing bounds are set.
	if (draw != null) {
	    vSB.setMaximum(draw.getUsedHeight());
	}
	// One block is a full page of the viewport and one unit is half a page; for example, 564 px
	// gives a unit of 282.
	vSB.setVisibleAmount(h - rulerHeight);
	vSB.setBlockIncrement(h - rulerHeight);
	vSB.setUnitIncrement((h - rulerHeight) /2);
	// If the range has shrunk below the current position, the value is pulled back to the new
	// maximum.
	if (vSB.getValue() > vSB.getMaximum()) {
	    vSB.setValue(vSB.getMaximum());
	    vSB.setVisibleAmount(h - rulerHeight);
	    vSB.revalidate();
	}
	if (scl > 1.0) { 
	    // set up bounds for horizontal scroll bar
	    hSB.setBounds(vRulerWidth, h,
			w,     hSBheight);
	    // When zoomed in, the range is the scaled width; for example, scale 2.0 and w=734 give a
	    // maximum of 1468 with 734 visible.
	    hSB.setMaximum((int)(scl * w));
	    hSB.setVisibleAmount(w);
	}
	else {
	    hSB.setBounds(vRulerWidth, h,
			w,     hSBheight);
	    hSB.setVisibleAmount(w);
	    // When not zoomed, the range collapses and the view goes back to the start.
	    hSB.setMaximum(0);
	    hSB.setValue(0);
	}
	// The increments come from the visible amount the scroll bar actually kept, not from w
	// directly.
	hSB.setBlockIncrement(hSB.getVisibleAmount());
	hSB.setUnitIncrement(hSB.getVisibleAmount()/2);
	
	if (draw != null) {
            // set up bounds for drawing area
	    draw.setBounds(vRulerWidth, 0 + rulerHeight,
			w, h - rulerHeight);
	    draw.repaint();
	}
         parent.repaint();
    }

    /**
     * Only the rulers and scroll bars count, so the drawing area may shrink to zero.
     */
    public Dimension minimumLayoutSize(Container target) {
	int w, h;
        w = parent.getVerticalRuler().getPreferredSize().width;
        w += parent.getVScroll().getPreferredSize().width;
        h = parent.getRuler().getPreferredSize().height;
        h += parent.getHScroll().getPreferredSize().height;
	return new Dimension(w, h);
    }

    /**
     * Returning the current size means the layout never asks its container to grow.
     */
    public Dimension preferredLayoutSize(Container target) {
	return target.getSize();
    }

    public void removeLayoutComponent(Component comp) {}

    public void addLayoutComponent(String name, Component comp) {}
}
