package com.sun.forte.st.mpmt.timeline.ats;

/**
 * ThreadViewEvent
 * 
 * Handle passing to renderer
 */
public class ThreadViewEvent {
    
    /** zoom value */
    public float zoom = -1;

    /** width in time */
    public int width = -1;

    /** scroll value */
    public int hScroll = -1;

    /** withw in pixels */
    public int windowWidth = -1;

    /** time step per pixel */
    public long timeStep = -1;

    /** Current cursor position */    
    public int x = -1;
    
    /** We changed direction on event */
    public int direction;

    /** With verticals, thread number associated with event */
    public int thread = -1;

    /** State value to send with event. what we need to search for */
    public long state;

    /** Current time at cursor */
    public long time = -1;

    /** Later time */
    public long timeAt;

    /** Times are less than th pixel to step, e.g. timeStep < 0 */
    public boolean isSmall;

    /** Last found element index  */
    public int findIndex;

    /** Array of values found back from code analyzer, what we need */
    public long [][] data;

    /** Go forward ultimately possible */
    public boolean enableForward;
    
    /** Go back ultimately possible */
    public boolean enableBack;
    
    /**
     * Create a new event object
     */
    public ThreadViewEvent( Object source ) {
        this( source, "ThreadViewEvent" );
    }

    /**
     * Create a new event object
     */
    public ThreadViewEvent(Object source, String message) {
        // The message argument is not stored; -1 marks state, findIndex and direction as unset.
        state = -1;
        findIndex = -1;
        direction = -1;
        data = null;
    }
    
}
