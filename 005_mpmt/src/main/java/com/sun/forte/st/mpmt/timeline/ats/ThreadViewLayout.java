/*
 * Positions the vertical ruler, the top time ruler, both scroll bars and the ThreadDraw area
 * inside the timeline container, and sets the scroll bar ranges to match. Each component's
 * preferred width or height is subtracted from the container size in turn, and the draw area gets
 * what is left. The horizontal range comes from the canvas scale factor and the vertical range
 * from the draw area's used height.
 */
package com.sun.forte.st.mpmt.timeline.ats;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

class ThreadViewLayout implements LayoutManager, Serializable {

    public static final int RULER_TO_VIEW_PIX = 0;
    
    private Timeline canvas;
    
    ThreadViewLayout(Timeline canvas) {
        this.canvas = canvas;
    }
    
    public void layoutContainer (Container parent) {
        
        Dimension d = parent.getSize();
        int availWidth = d.width;
        int availHeight = d.height;
        float scale = canvas.getScaleFactor();
        JScrollBar hScroll = canvas.getHScroll();
        JScrollBar vScroll = canvas.getVScroll();
        int hScrollHeight = hScroll.getPreferredSize().height;
        int sWidth = vScroll.getPreferredSize().width;
        JComponent ruler = canvas.getRuler();
	JComponent vRuler = canvas.getVerticalRuler();
        ThreadDraw draw = (ThreadDraw) canvas.getThreadDraw();
	int vRulerWidth = vRuler.getPreferredSize().width;
        availWidth -= vRulerWidth;
        int rulerHeight = ruler.getPreferredSize().height;
        // Height left after the bottom scroll bar; saved as availTimelineHeight to place that bar.
        availHeight -= hScrollHeight;
        int availTimelineHeight = availHeight;

	// lay out left vertical time ruler
	vRuler.setBounds(0, rulerHeight, vRulerWidth, availHeight-rulerHeight);

        // set up horizontal ruler and draw rectangle
        ruler.setBounds(0,0, vRulerWidth + availWidth - sWidth, rulerHeight);
        // From here availHeight and availWidth are the draw area size, below the top ruler and
        // left of the vertical scroll bar.
        availHeight -= rulerHeight;
        availWidth -= sWidth;
        
        vScroll.setBounds(availWidth + vRulerWidth, rulerHeight, sWidth, availHeight);
        
        if (draw != null) {
            vScroll.setMaximum(draw.getUsedHeight());
        }
        
        // One page is the visible height and one arrow step half of it.
        vScroll.setVisibleAmount(availHeight);
        vScroll.setBlockIncrement(availHeight);
        vScroll.setUnitIncrement(availHeight/2);
        
        // Pulls back a value that is past the maximum after the content shrank.
        if (vScroll.getValue() > vScroll.getMaximum()) {
            vScroll.setValue(vScroll.getMaximum());
            vScroll.setVisibleAmount(availHeight);
            vScroll.revalidate();
        }
        
        // A scale above 1 makes the range scale times the visible width; for example width 800 at
        // scale 2.5 gives maximum 2000 with 800 visible. Otherwise maximum and value are set to 0,
        // so there is no horizontal scrolling.
        if (scale > 1.0) {
            hScroll.setBounds (vRulerWidth, availTimelineHeight, availWidth, hScrollHeight);
            hScroll.setMaximum((int) (scale * availWidth));
            hScroll.setVisibleAmount(availWidth);
        } else {
            hScroll.setBounds (vRulerWidth, availTimelineHeight, availWidth, hScrollHeight);
            hScroll.setVisibleAmount(availWidth);
            hScroll.setMaximum(0);
            hScroll.setValue(0);
        }
        
        // Paging moves by one visible width and arrow steps by half of it.
        hScroll.setBlockIncrement(hScroll.getVisibleAmount());
        hScroll.setUnitIncrement(hScroll.getVisibleAmount() / 2);
        
        if (draw != null) {
            // RULER_TO_VIEW_PIX is the gap between ruler and bars, 0 here.
            draw.setBounds(vRulerWidth, rulerHeight + RULER_TO_VIEW_PIX, 
                           availWidth, (availHeight - RULER_TO_VIEW_PIX));
            draw.repaint();
        }
        
        canvas.repaint();
        
    }
    
    /**
     * Smallest size that fits both rulers and both scroll bars with no drawing area.
     */
    public Dimension minimumLayoutSize (Container target) {
        
        int hspace, wspace;
        wspace = canvas.getVerticalRuler().getPreferredSize().width + 
	    canvas.getVScroll().getPreferredSize().width;
        hspace = canvas.getRuler().getPreferredSize().height +
            canvas.getHScroll().getPreferredSize().height;
        return new java.awt.Dimension (wspace, hspace);
        
    }
    
    public Dimension preferredLayoutSize (Container target) {
        // Returns the container's current size, so this layout never asks it to grow or shrink.
        return target.getSize();
    }
    
    /**
     * Components are reached through the canvas getters, so add and remove need no bookkeeping.
     */
    public void  removeLayoutComponent(Component comp) {
    }
    
    public void addLayoutComponent (String name, Component comp) {
    }
    
}
