/*
 * Paints one horizontal bar per thread from run-length data held in a ThreadViewEvent and maps
 * mouse and key input back onto that picture. Each row of eventHolder.data is a series of (state,
 * pixel width) pairs that ends at a -1 state, and colours come from colorMap keyed by the state as
 * a Long. update and getThreadAt use the same row geometry, so a change to one must be mirrored in
 * the other. Clicks become a new event handed to the canvas renderer's computeDrawing.
 */
package com.sun.forte.st.mpmt.timeline.ats;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;

/**
 * Main drawing area for threadview
 */
public class ThreadDraw extends JComponent {
    
    /** canvas this belongs to */
    protected Timeline canvas;

    /** holder for all sorts of stuff */
    protected ThreadViewEvent eventHolder;
    
    /**
     * Per-thread flags; inactive rows are not drawn and move every later row up by one row pitch.
     */
    protected boolean [] activeArray;

    /** Map of state to color mappings */
    protected transient Hashtable colorMap;
    
    /** Number of threads to draw */
    protected int numThreads;

    /** horizontal axis ruler */
    protected transient TimeRule rule;
    
    /** vertical axis ruler */
    protected transient VerticalRuler vRule;
    
    /**
     * Create a visual timeline thread bar display
     */
    public ThreadDraw(Timeline canvas,  TimeRule rule, boolean [] activeArray, Hashtable colorMap, int numThreads) {
        
        this.canvas = canvas;
        
        this.rule = rule;
        this.numThreads = numThreads;
        this.activeArray = activeArray;
	this.colorMap = colorMap;
        vRule = (VerticalRuler) canvas.getVerticalRuler();
        // Placeholder event whose data is null, so update draws nothing until setEventHolder
        // supplies a filled event.
        eventHolder =  new ThreadViewEvent(this, "tmp");
  	setupActions();
    }
    
    public void setEventHolder(ThreadViewEvent event) {
        eventHolder = event;
    }
    
    public void setActiveArray(boolean [] active) {
        this.activeArray = active;
    }

    public void setColorMap(Hashtable colorMap) {
        this.colorMap = colorMap;
    }
    
    /**
     * Update the display
     * @param  g  graphis context
     */
    public void update(Graphics g) {
        
        if (eventHolder.data == null) {
	    return;
	}
        
        // The canvas repainting flag brackets the whole paint; the early return above happens
        // before the flag is set.
        canvas.setRepainting(true);
        int yval = canvas.getVScroll().getValue();
        int oldHeight, height;
        oldHeight = height = canvas.getBarHeight();
        int s = canvas.getBarSpace();
        int hc = s + height;
        int wc = 1;
        // The horizontal scroll bar is moved to the event's scroll offset on every paint.
        canvas.getHScroll().setValue(eventHolder.hScroll);
        
        for (int i=0; i < numThreads; i++) {
            
            // Row y is hc*i - yval, and adding a full pitch to yval for each hidden row closes its
            // gap. Example: height 10, space 2, row 1 hidden: row 2 draws at 24 - 12 = 12, where
            // row 1 would have been.
            if (!activeArray[i]) {
                yval += height + s;
            } else {
                int picos = 0;
                int scols = 0;
                long [] data = eventHolder.data[i];
                int len = data.length;

		height = oldHeight;
                // the segment under the cursor is marked only when a cursor position is set
                boolean draw = true;
                if (eventHolder.x != -1) {
                    draw = false;
                }
                
                for (int q=0; q < len; q += 2) {

		    // A -1 state ends the row; any entries after it are not read.
		    if (data[q] == -1) {
			break;
		    }
                    Color c = (Color)colorMap.get(new Long(data[q]));
                    scols = (int)data[q+1];
                    // The first segment whose right edge passes the cursor is the one under it.
                    // Example: widths 10 and 20 with x at 15: the first ends at 10, the second at
                    // 30, which is past 15, so the second is painted white and later segments in
                    // their own colours.
                    if (!draw && (picos + scols) > eventHolder.x) {
                        draw = true;
                        // On the selected thread when isSmall is set, only a one-pixel white
                        // column marks the segment and the rest of it keeps its state colour.
                        if (eventHolder.isSmall && i == eventHolder.thread) {
                            g.setColor(Color.white);
                            g.fillRect((int)picos, (hc * i)-yval, wc, height);
                            picos++;
                            scols--;
                            g.setColor(c);
                        } else {
                            g.setColor(Color.white);
                        }
                    } else {
                        g.setColor(c);
                    }
                    
                    g.fillRect((int)picos, (hc * i)-yval, scols, height);
                    picos += scols;
                }
                // XOR line through the middle of the selected thread's row; paint mode is restored
                // at once so later rows fill normally.
                if (eventHolder.thread == i) {
                    g.setColor(Color.white);
                    g.setXORMode(Color.gray);
                    g.drawLine(0, (hc * i)-yval+height/2, getWidth(), (hc * i)-yval+height/2);
                    g.setPaintMode();
                }
                
            }
        }
        // The ruler shows the visible time range, scroll offset to offset plus width, each times
        // timeStep; for example hScroll 100, width 500 and timeStep 20 give 2000 to 12000.
        rule.setUnits((long)eventHolder.hScroll*eventHolder.timeStep, (long)((eventHolder.hScroll+eventHolder.width))*eventHolder.timeStep);
        rule.repaint();
        vRule.repaint();
        
        // The vertical cursor line is drawn last so it is XORed over the finished bars.
        if (eventHolder.x != -1) {
            g.setColor(Color.white);
            g.setXORMode(Color.gray);
            g.drawLine(eventHolder.x, 0, eventHolder.x, getHeight());
        }
        canvas.setRepainting(false);
    }

    /**
     * Update the display
     * @param  g  graphis context
     */
    public void paint(Graphics g) {
	update(g);
    }

    /**
     * Returns the row under ypos using update's geometry, or -1 for gaps between rows, exact row
     * edges and space past the last row. Example: height 10, space 2, no hidden rows and yval 0:
     * ypos 15 lies inside 12 to 22 and gives 1.
     */
    public int getThreadAt(int ypos) {

        int height;
        int yval = canvas.getVScroll().getValue();
        int oldHeight;
        oldHeight = height = canvas.getBarHeight();
        int s = canvas.getBarSpace();
        int hc = s + height;
        // Also resets the horizontal scroll bar to the event's offset, as update does.
        canvas.getHScroll().setValue(eventHolder.hScroll);
        
        for (int i=0; i < numThreads ; i++) {
            
            if (!activeArray[i]) {
                yval += height + s;
            } else {
		height = oldHeight;
                if (((hc * i)-yval) < ypos && ((hc * i)-yval)+height > ypos) {
		    return i;
		}
            }
        }
        return -1;
    }

    /**
     * The event carries the clicked row, which may be -1, and the pixel x; the renderer does all
     * further work.
     */
    public void processClick(int xpos, int ypos) {
        ThreadViewEvent event = new ThreadViewEvent(canvas, "Clicked");
	event.thread = getThreadAt(ypos);
        event.x = xpos;
	canvas.getRenderer().computeDrawing(event);

    }

    public int getUsedHeight() {
        return getHeight();
    }

    public String getDescription(MouseEvent e) {
        return null;
    }

    public String getVersion() {
        return "ThreadDraw 1.6 08/21/00";
    }

    /** Key bindings for horizontal scrolling */

    protected void setupActions() {
             
        // Left and right move the horizontal scroll bar by one block increment, while Home and End
        // jump to 0 and to the maximum. These bindings fire only while this component has focus,
        // which the mouse adapter requests in mouseMoved.
        MoveLeft a1 = new MoveLeft();

        registerKeyboardAction(a1, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), WHEN_FOCUSED);
        registerKeyboardAction(a1, KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0), WHEN_FOCUSED);
        registerKeyboardAction(a1, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0), WHEN_FOCUSED);
        
        MoveRight a2 = new MoveRight();

        registerKeyboardAction(a2, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), WHEN_FOCUSED);
        registerKeyboardAction(a2, KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0), WHEN_FOCUSED);
        registerKeyboardAction(a2, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0), WHEN_FOCUSED);

	Home a3 = new Home();
        registerKeyboardAction(a3, KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), WHEN_FOCUSED);
        registerKeyboardAction(a3, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0), WHEN_FOCUSED);

	End a4 = new End();
        registerKeyboardAction(a4, KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), WHEN_FOCUSED);
        registerKeyboardAction(a4, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0), WHEN_FOCUSED);

    }
    
    protected class MoveLeft implements ActionListener, Serializable {
        public void actionPerformed(ActionEvent e) {
	    JScrollBar hs = canvas.getHScroll();
	    hs.setValue(hs.getValue() - hs.getBlockIncrement());
        }
    }

    protected class MoveRight implements ActionListener, Serializable {
        public void actionPerformed(ActionEvent e) {
	    JScrollBar hs = canvas.getHScroll();
	    hs.setValue(hs.getValue() + hs.getBlockIncrement());
        }
    }

    protected class Home implements ActionListener, Serializable {
        public void actionPerformed(ActionEvent e) {
	    JScrollBar hs = canvas.getHScroll();
	    hs.setValue(0);
        }
    }

    protected class End implements ActionListener, Serializable {
        public void actionPerformed(ActionEvent e) {
	    JScrollBar hs = canvas.getHScroll();
	    // JScrollBar clamps this to the maximum minus the visible amount, so End shows the last
	    // full page.
	    hs.setValue(hs.getMaximum());
        }
    }

}
