package com.sun.forte.st.mpmt.timeline;

/**
 * This class holds various data transfer values for rendering the timeline
 */

public class TimelineEvent {

    /**
	 *  Holds the zoom level
     */
	public double zoom;

    /**
     * Holds the width of the data
     */
	public int width;

    /**
     * Holds the how much the timeline is scrolled horizontal
     */
	public int hScroll;

    /**
     * Holds the window width
     */
	public int windowWidth;

    /**
     * Holds the current timestep
     */
	public long timeStep;

    /**
     * Holds the selected x value (used for centering)
     */
	public int x;

    /**
     * Holds the current direction for findEvents
     */
	public int direction;

    /**
     * Holds the current thread
     */
	public int thread;

    /**
     * Holds the state
	 */
	public int state;
	
    /**
     * Holds the time used to find the location
	 * of an event
     */
	public long time;

    /**
     * Holds the find index
	 */
	public int findIndex;

	// Data used for finding a state
    /**
	 *  Holds state information for rendering
     */
	public int[][] data;
	public int[] labels;
	/**
	 * events[thread][x] is the event for cell x of data[thread]. A null entry or null data means
	 * the cell is empty.
	 */
	public Event[][] events;

    /**
     * Holds the selected time
     */
	public long timeAt;

    /**
     * Is this a small time interval
     */
	public boolean isSmall;

    /**
     * Is forward enabled
     */
	public boolean enableForward;

    /**
     * Is backward enabled
     */
	public boolean enableBack;
				
    /**
     * Holds the current event object
	 */
	public Event event;

	// If this is the first pass for finding an element
	public boolean firstPass;
	
	// The width of the selected event (determines size of selection bar)
	public int selectWidth; 
	
	/**
	 * Create a new TimelineEvent object
     */
	public TimelineEvent(Object startingPoint) {
		// -1 means unset. update treats x == -1 as no selection, and getThreadAt returns -1 for no
		// row.
		zoom = -1;
		width = -1;
		hScroll = -1;
		windowWidth = -1;
		timeStep = -1;
		x = -1;
		direction = -1;
		thread = -1;
		state = -1;
		time = -1;
		findIndex = -1;
		data = null;
	    events = null;
	    firstPass = false;
		// A width of 1 draws a single-line marker. Only a DurationEvent with a width over 1 draws
		// a selected span.
		selectWidth = 1;
	}
}
