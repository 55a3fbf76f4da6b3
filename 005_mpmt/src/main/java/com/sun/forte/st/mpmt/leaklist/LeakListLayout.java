/*
 * Lays out the leak list canvas: a ruler across the top, a vertical ruler down the left, a
 * vertical scroll bar on the right, a horizontal scroll bar at the bottom and the bar painter in
 * the center. Each layout fetches the components from the canvas instead of tracking registered
 * children, so the add and remove hooks do nothing. Both scroll bars get their extents recomputed
 * from the new sizes, and the horizontal maximum comes from the painter's used width.
 */
package com.sun.forte.st.mpmt.leaklist;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

import javax.swing.JScrollBar;

/** Layout simplifies layout managers (custom).
*/
public class LeakListLayout implements LayoutManager, Serializable {
    /** Gap in pixels between the ruler and the view.
    */
    public static final int RULER_TO_VIEW_PIX = 0;

    /** The canvas to control. */
    private LeakListDisp canvas;
	
    /** Create a layout for the given canvas. */
    public LeakListLayout (LeakListDisp canvas) {
	this.canvas = canvas;
    }

    /** Layout the given container. */
    public void layoutContainer(Container parent) {
	Dimension d = parent.getSize ();
	int width = d.width, height = d.height;
	JScrollBar hScroll = canvas.getHScroll ();
	JScrollBar vScroll = canvas.getVScroll ();
	int hScrollHeight = hScroll.getPreferredSize().height;
	int vScrollWidth = vScroll.getPreferredSize().width;
	LeakRuler ruler = canvas.getRuler ();
	LeakVerticalRuler verticalRuler = canvas.getVerticalRuler ();
	LeakListDraw painter = canvas.getDraw ();
	canvas.getPane ();
	int verticalRulerWidth = verticalRuler.getPreferredSize ().width;

	// compute heights and widths
	int topPartWidth = width - verticalRulerWidth;
	int topPartHeight = ruler.getPreferredSize ().height;
	int bottomPartHeight = height - hScrollHeight;
	int bottomPartWidth = topPartWidth - vScrollWidth;
        
	// compute the component rectangle, preferred size is used
	// for rulers and scroll bars
	verticalRuler.setBounds (0,
				 topPartHeight,
				 verticalRulerWidth,
				 bottomPartHeight - topPartHeight);

	// The ruler spans the vertical ruler plus the painter, stopping short of the vertical scroll
	// bar.
	ruler.setBounds (0, 0, verticalRulerWidth + bottomPartWidth, topPartHeight);
			 
	vScroll.setBounds (bottomPartWidth + verticalRulerWidth,
			   topPartHeight,
			   vScrollWidth,
			   bottomPartHeight - topPartHeight);
	vScroll.setVisibleAmount (bottomPartHeight - topPartHeight);
	vScroll.setBlockIncrement (bottomPartHeight - topPartHeight);
	vScroll.setUnitIncrement ((bottomPartHeight - topPartHeight) / 2);
	// Pulls the value back when it lies past the maximum, as can happen after the view shrinks.
	if (vScroll.getValue () > vScroll.getMaximum ()) {
	    vScroll.setValue (vScroll.getMaximum ());
	    vScroll.setVisibleAmount (bottomPartHeight - topPartHeight);
	    vScroll.revalidate ();
	}

	hScroll.setBounds (verticalRulerWidth,
			   bottomPartHeight,
			   bottomPartWidth,
			   hScrollHeight);
	// With no painter yet, the maximum keeps its previous value.
	if (painter != null) {
	  hScroll.setMaximum (painter.getUsedWidth ());
	}
	hScroll.setVisibleAmount (bottomPartWidth);
	hScroll.setBlockIncrement (hScroll.getVisibleAmount ()); 
	hScroll.setUnitIncrement (hScroll.getVisibleAmount ()/2);	

	if (hScroll.getValue () > hScroll.getMaximum ()) {
	    hScroll.setValue (hScroll.getMaximum ());
	    hScroll.setVisibleAmount (
		    bottomPartWidth - verticalRulerWidth);
	    hScroll.revalidate ();
	}
	// also the painter is laid out in layout
	if (painter != null) {
	    // The painter fills the center: right of the vertical ruler, below the top ruler and above
	    // the horizontal scroll bar.
	    painter.setBounds (verticalRulerWidth,
		         0 + topPartHeight,
			 bottomPartWidth,
			 bottomPartHeight - topPartHeight);
	    painter.repaint ();
	}

	canvas.repaint ();
    }

    /** Specify the required minimum size.
    */
    public Dimension minimumLayoutSize(Container parent) {
	// Leaves room only for the rulers and scroll bars, with no space reserved for the painter.
	int width = canvas.getVerticalRuler ().getPreferredSize ().width +
                    canvas.getVScroll ().getPreferredSize ().width;
	int height = canvas.getRuler ().getPreferredSize ().height +
	             canvas.getHScroll ().getPreferredSize ().height;
	return new Dimension (width, height);
    }

    /** Specify the preferred size to be as much as possible.
     */
    public Dimension preferredLayoutSize(Container parent) {
	// Returning the current size means this layout never asks the parent to grow or shrink.
	return parent.getSize ();
    }

    public void removeLayoutComponent(java.awt.Component component) {
    }

    public void addLayoutComponent (String term, Component c) {
    }
}
