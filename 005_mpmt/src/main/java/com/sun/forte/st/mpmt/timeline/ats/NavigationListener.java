package com.sun.forte.st.mpmt.timeline.ats;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is used to implement the functionality of the
 * navigational buttons in the NavigationBar.
 */
 
public class NavigationListener implements ActionListener {

    /**
     * Direction codes, one per button, carried to the renderer in ThreadViewEvent.direction.
     */
    public static final int NAV_FORWARD  = -2;
    public static final int NAV_BACKWARD = -3;
    public static final int NAV_UP       = -4;
    public static final int NAV_DOWN     = -5;

    /**
     * Value passed to calling routine (Timeline)
     * indicating what type of navigation this listener
     * is being used for (e.g. NAV_UP, NAV_BACKWARD, etc)
     */
    int direction;
    
    /**
     * instance of Timeline to which this listener
     * is being applied.
     */
    Timeline canvas;
    
    public NavigationListener(int direction, Timeline canvas) {
        this.direction = direction;
        this.canvas = canvas;
    }
    
    /**
     * Each click builds a new event that carries only the direction, and the renderer works out
     * the resulting move.
     */
    public void actionPerformed(ActionEvent e) {
        
        ThreadViewEvent event = new ThreadViewEvent(canvas, "Nav operation");
        event.direction = direction;
        canvas.getRenderer().computeDrawing(event);
    }
}
