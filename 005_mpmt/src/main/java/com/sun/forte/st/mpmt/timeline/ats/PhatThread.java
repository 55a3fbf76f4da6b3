/*
 * Holds one thread's recorded run: parallel arrays where states[i] is the state held from times[i]
 * until times[i+1]. computeTimeIns adds up time and visit counts per state code over the whole
 * run. The windowed getTimeIn methods find the array indexes that bracket a time window, then
 * compute clips the state's intervals to that window. Fractional windows are mapped onto the run's
 * span, and group totals add up the results for each member state.
 */
package com.sun.forte.st.mpmt.timeline.ats;

import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class PhatThread implements TimedObject {

    protected int 			number;

    /**
     * The arrays must be the same length, and times must be ascending, since the window search and
     * the totals rely on that order.
     */
    protected transient short[] 	states;
    protected transient long[]		times;
    protected JPopupMenu		popup;

    protected static ResourceBundle messages;

    // internal
    protected long[]			timeIn;
    protected long[] 			numberTimesIn;

    public PhatThread() {
	states = null;
	times = null;
	number = 0;
        // Indexed directly by state code, so every code in states must lie between 0 and 254.
        timeIn = new long[255];
        numberTimesIn = new long[255];
    }

    public PhatThread(int number, short[] states, long[] times) {
	this.number = number;
	this.states = states;
	this.times = times;
        timeIn = new long[255];
        numberTimesIn = new long[255];
	computeTimeIns();
    }

    public int getNumber() {
	return number;
    }
    
    public short[] getStates() {
	return states;
    }

    public long[] getTimes() {
	return times;
    }

    public long getStartTime() {
        return times[0];
    }

    public long getEndTime() {
        return times[times.length-1];
    }

    public long getWallClockTime() {
        return getEndTime()-getStartTime();
    }

    /**
     * Reported as the wall-clock span from first to last timestamp.
     */
    public long getCPUTime() {

	return getWallClockTime();
    }

    public JPopupMenu getPopupMenu() {

	if (popup == null) {
	    popup = new JPopupMenu();
	    JCheckBoxMenuItem item;
	    item = new JCheckBoxMenuItem("Visible", true);
	    item.setActionCommand("Toggle thread");
	    popup.add(item);
	}

	return popup;
    }

    public long getNumberTimesIn(PhatState state) {
        return 0;
    }

    public long getTimeIn(PhatState state) {
        return 0;
    }

    /**
     * The scans find the first index whose time is at least startTime, then the first later index
     * at least endTime. With times {0,10,20,30}, start 5 and end 25 this gives startIndex 1 and
     * stopIndex 3.
     */
    public long getTimeIn(PhatState searchState, long startTime, long endTime) {
        int index=0;
        int startIndex, stopIndex;

        for (; index<times.length && times[index++]<startTime; );
        startIndex=index-1;
        for (; index<times.length && times[index++]<endTime; );
        stopIndex=index-1;
        
        return compute(searchState, startIndex, stopIndex, startTime, endTime);
    }

    /**
     * Fractions are scaled by the span and offset by the start time, e.g. 0.5 of a 1000 span
     * starting at 200 is 700.
     */
    public long getTimeIn(PhatState searchState, float startTime, float endTime) {
        
	long wallClkTime = getWallClockTime();
        return getTimeIn(searchState, getStartTime() + (long) (wallClkTime*startTime), getStartTime() + (long) (wallClkTime*endTime));
    }

    public long getTimeIn(PhatState searchState, double startTime, double endTime) {
        
        long wallClkTime = getWallClockTime();
        return getTimeIn(searchState, getStartTime() + (long) (wallClkTime*startTime), getStartTime() + (long) (wallClkTime*endTime));
    }

    
    /**
     * Adds the whole intervals from startIndex to stopIndex, then clips the ends. Using the times
     * {0,10,20,30} with window 5 to 25, it adds the 10 to 20 and 20 to 30 intervals. It then adds
     * 5 for the part of the 0 to 10 interval after 5, and takes 5 off the part of 20 to 30 beyond
     * 25, in each case only when the state matches. If the window lies inside one interval, the
     * whole window length is counted when that interval's state matches.
     */
    public long compute(PhatState searchState, int startIndex, int stopIndex, long startTime, long endTime) {

        long getNum = searchState.getNumber();
        int index;
        long count = 0;

        index=startIndex;
        if (times[startIndex] < endTime) {
            
            while (index<stopIndex) {
                if (states[index++]==getNum) {
                    count += times[index]-times[index-1];
                }
            }
            if (startIndex > 0 && states[startIndex-1]==getNum && times[startIndex]>startTime)
                count += times[startIndex]-startTime;
            if (states[startIndex]==getNum && times[startIndex] < startTime )
                count -= startTime-times[startIndex];
            if (states[stopIndex-1]==getNum && times[stopIndex] > endTime)
                count -= times[stopIndex]-endTime;

        } else if (startIndex > 0 && states[startIndex-1]==getNum && times[startIndex-1]<startTime && times[startIndex]>endTime)
            count += endTime-startTime;

        return count;
    }

    /**
     * Sums the per-state totals of every state in the group's map.
     */
    public long getTimeIn(PhatStateGroup group) {
	long timeIn = 0;
	Enumeration enumeration = group.getMap().elements();
	while (enumeration.hasMoreElements()) {
	    timeIn += getTimeIn((PhatState) enumeration.nextElement());
	}
	return timeIn; 
    }

    public long getTimeIn(PhatStateGroup group, float startTime, float endTime) {
	long timeIn = 0;
	Enumeration enumeration = group.getMap().elements();
	while (enumeration.hasMoreElements()) {
	    timeIn += getTimeIn((PhatState) enumeration.nextElement(), startTime, endTime);
	}
	return timeIn; 
    }

    public long getTimeIn(PhatStateGroup group, double startTime, double endTime) {
	long timeIn = 0;
	Enumeration enumeration = group.getMap().elements();
	while (enumeration.hasMoreElements()) {
	    timeIn += getTimeIn((PhatState) enumeration.nextElement(), startTime, endTime);
	}
	return timeIn; 
    }

    public long getTimeIn(PhatStateGroup group, long startTime, long endTime) {
	long timeIn = 0;
	Enumeration enumeration = group.getMap().elements();
	while (enumeration.hasMoreElements()) {
	    timeIn += getTimeIn((PhatState) enumeration.nextElement(), startTime, endTime);
	}
	return timeIn; 
    }

    /**
     * New arrays are made on each call, so totals never build up across calls. Each interval's
     * length, and one visit, goes to the state it was in. The last timestamp only closes the final
     * interval.
     */
    public void computeTimeIns() {

	timeIn = new long[255];
	numberTimesIn = new long[255];

        
        /* Loop to count all time spent by thread in a particularly state. */
	for (int i = 0; i < times.length-1; i++) {
	    timeIn[(int) states[i]] += times[i+1] - times[i];
            numberTimesIn[(int) states[i]] += 1;
	}
    }

    public String toString() {
	return "Thread: "+number;
    }

    public String getVersion() {
	return "PhatThread 1.5 03/07/02";
    }
}
