package com.sun.forte.st.mpmt.leaklist;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.timeline.Ruler;
import com.sun.forte.st.mpmt.timeline.TimelineVariable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/** When drawn, shows a line near its bottom. Otherwise, the whole
 * component is transparent.
 */
public class LeakRuler extends Ruler {
    /** The ruler bar height. */
    private static final int HEIGHT = 27;
    /**
     * Left margin where the "Leak#" label sits; ticks start to its right.
     */
    private static final int PAD = 30;
    /** The ruler label to use. */
    private String label;
    
    private int interval;
    
    private int nstart;

    /** Create a ruler with the given properties. */
    public LeakRuler (String label) {
	super (label);
	this.label = label;
	// -1 means no data and hides ticks and numbers.
	nstart = -1;
    }
    
    public void setInterval (int in_inter) {
	    interval = in_inter;
    }
    
    public void setStart (int in_start) {
	    nstart = in_start;
    }

    public void paint (Graphics g) {
	Rectangle bounds = g.getClipBounds ();
	int height = getPreferredSize().height;
	// Text baseline 13 pixels above the bottom, over the tick marks.
	int text_y = height-13;
    	
		/* DRAW LINE UNDER RULER */
		g.setColor(Color.gray);
		g.drawLine(0, height-2, bounds.width, height-2);
	
	// draw the label
	g.setFont(TimelineVariable.TEXT_FONT);
	g.setColor(Color.black);
	g.drawString(label, 15 - (label.length()*5)/2, text_y);
	
	int trackht = getWidth() - PAD;
	int xox = PAD;		// starting x pos
	int markerht = 4;	// tick mark height
	int nstart = this.nstart;       // this is taken as start number if the interval is set
	if (nstart == -1)
	{
		return;
	}
	else
	{
		g.drawString(AnLocale.getString("Leak#"), 0, height/2); 

		// One pixel per step: with interval 10 (bar width) a short tick marks each bar and a long
		// one with a number every fifth bar.
		for (int i = 0; i < trackht; i++) {
			// An interval of 0 would divide by zero in the tests below.
			if (interval == 0)
				break;
					
			if ((nstart%(5*interval)) == 0) {
				g.drawLine(i+xox, height-3, i+xox, height-3-markerht);
				/* put out label of leak instance */
				if (i != 0)
					g.drawString(Integer.toString(nstart / interval), i+xox, text_y); 


			}
			else
				if ((nstart%interval) == 0)
					g.drawLine(i+xox, height-3, i+xox, height-3-(markerht/2));
					
			nstart++;
		}
	}
    }

}
