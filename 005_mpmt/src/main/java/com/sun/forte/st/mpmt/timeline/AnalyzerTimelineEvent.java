package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.timeline.ats.ThreadViewEvent;

/**
 * Carries selection state from hit testing to drawing: the hit event, the width of its highlight
 * and the event grid with one row per data line.
 */
public class AnalyzerTimelineEvent extends ThreadViewEvent {
     // events that are hit with the mouse
    public Event event;

    // used to keep track of the lables
    public int[] labels;

    // the events for the selected areas
    public Event[][] events;

    // flag used to determine if it is the first pass through a set of
    // events
    public boolean firstPass = false;

     // keeps track of the current select width
    public int selectWidth = 1;

    /**
     * Constructor
     *
     * @param target the target of the selected event that caused the object to be created
     */
    public AnalyzerTimelineEvent(Object target) {
        // The selection width starts at 1, which update() draws as a single line rather than a
        // band.
        super(target);
    } // Constructor
}
