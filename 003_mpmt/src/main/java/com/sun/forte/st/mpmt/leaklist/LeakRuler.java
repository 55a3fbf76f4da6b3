/*
 * Draws the horizontal ruler above the leak graph: a label, a bottom line, and, once a start
 * offset is set, short tick marks every interval with longer numbered ticks every fifth interval.
 * setInterval and setStart must be called before paint; a start of -1, the initial value, hides
 * the "Leak#" caption and all ticks.
 */
package com.sun.forte.st.mpmt.leaklist;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.GraphControls;
import com.sun.forte.st.mpmt.timeline.Ruler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class LeakRuler extends Ruler {

    private static final int HEIGHT = 27;
    private static final int PAD = 30;

    private String label;
    private int interval; // tick mark interval
    private int nstart; // tick mark start

    /**
     * Constructor.
     * @param label The name for the ruler
     */
    public LeakRuler(String label) {
        super(label);

        this.label = label;
        nstart = -1;	//initially not set
    }
    public void setInterval(int nInterval) {
     interval = nInterval;	//set tick mark increment
    }
    public void setStart(int nstarti){
    	nstart = nstarti;
    }
    /************************* public methods ***********************/

    public void paint(Graphics g) {

		int i;
		int j;

        Rectangle clip = g.getClipBounds();
        int height = getPreferredSize().height;
        int textypos = height - 13;

        // Draw bottom line
        g.setColor(Color.gray);
        g.drawLine(0, height-2, clip.width, height-2);
        
        // Write label
        g.setFont(GraphControls.TEXT_FONT);
        g.setColor(Color.black);
        // Shifts the label left by about half its width around x = 15, at roughly 5 pixels per
        // character; a 4-character label starts at x = 5.
        g.drawString(label, 15 - label.length()*5/2, textypos);
	    
	// draw tick marks and leak numbers
	    int width = getWidth()-PAD;
            int xpos = PAD;
	    int nstart = this.nstart;
	    if (this.nstart != -1){
	    	String leakStr = AnLocale.getString("Leak#");
		    g.drawString( leakStr, 0, height/2);
			// Walks each pixel column after PAD while counting nstart up from the start offset;
			// with interval 10 and start 0, pixel 10 gets a 2-pixel tick and pixel 50 a 4-pixel
			// tick labelled 5, which is nstart/interval.
			for (i = 0; i < width; i++) {
				// Keeps the modulo below from dividing by zero.
				if (interval == 0) break;
		        if ( (nstart % (interval * 5))== 0) {
		        	g.drawLine(i + xpos, height - 3, i + xpos, height - 3 - 4);
	
					// The leftmost column may be ticked but is never numbered.
					if ( i != 0){
						j= nstart/interval;
						g.drawString( Integer.toString( j), i+xpos, textypos);
					}
		       	}
		        else if ( (nstart % interval)== 0) {
		        	g.drawLine(i + xpos, height - 3, i + xpos, height - 3 - 2);
		     }
		     nstart ++;
		 }
	    }

    }
}
