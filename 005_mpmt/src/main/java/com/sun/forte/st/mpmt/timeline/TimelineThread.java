package com.sun.forte.st.mpmt.timeline;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.ImageIcon;

/**
 * Thread for Timeline.
 */
public class TimelineThread {
    private Event[] data;
    private Entity entity;
    private Data kind;
    private Experiment experiment;
    private boolean visible;
    private int number;
    private long[] times;

    public TimelineThread(Event[] data, Entity entity, Data kind, Experiment experiment) {
	this.data = data;
	this.entity = entity;
	this.kind = kind;
	this.experiment = experiment;
	this.visible = true;
	number = entity.getID(); 
	this.times = null;
    }

    /**
     * With names, the thread is visible only if its description equals one of them; otherwise its
     * kind bits must overlap entityKind, e.g. 0x3 shows kinds 0x1 and 0x2.
     */
    public void setVisible(int entityKind, String[] names) {
	if (names != null) {
	    visible = false;
	    String dataName = getDataDescription ();
	    for (String name : names) {
	    	if (dataName.equals (name)) {
		    visible = true;
		    return;
	    	}
	    }
	} else {
	    visible = (entityKind & kind.getKind()) != 0;
	}
    }

    public boolean isVisible() {
        return visible;
    }

    public int getEntityKind() {
        return entity.getKind();
    }

    public int getNumber() {
	return number;
    }

    public long[] getTimes() {
	return times;
    }

    public Experiment getExperiment() {
	return experiment;
    }

    public String getExpName() {
	return experiment.getName();
    }

    public int getExpNum() {
	// Experiment number counted from 1.
	return experiment.getID()+1;
    }

    public int getExpClock() {
	return experiment.getClock();
    }

    public int getKind() {
	return kind.getKind();
    }

    public String getDataDescription() {
	return kind.getDescription();
    }

    public ImageIcon getIcon() {
	return kind.getIcon();
    }

    public Event[] getData() {
	return data;
    }

    /**
     * Returns the start time of this thread.
     * This is relative to the Experiment's clock.
     * @return start time
     */
    public long getStartTime() {
	// An empty thread reports 0 for start and end, so its wall clock time is 0.
	if (data.length > 0) {
            return data[0].timestamp;
	}
	return 0;
    }

    /**
     * Returns the end time of this thread.
     * This is relative to the Experiment's clock.
     * @return end time
     */
    public long getEndTime() {
	if (data.length > 0) {
	    return data[data.length-1].timestamp;
	}
	return 0;
    }

    /**
     * Returns the total time for this thread.
     * This is relative to the Experiment's clock.
     * @return total time
     */
    public long getWallClockTime() {
    	return getEndTime() - getStartTime();
    }

    /**
     * Returns the total CPU time for this thread.
     * Uses the wall clock time.
     * @return total CPU time
     */
    public long getCPUTime() {
	return getWallClockTime();
    }

    public long getTimeIn(StateGroup group) {
	long time = 0;

        for (State state : (Collection<State>) new HashSet(group.getStates()))
	    time += getTimeIn(state);

        return time;
    }

    public long getTimeIn(StateGroup group, double startX, double endX) {
	long time = 0;

        for (State state : (Collection<State>) new HashSet(group.getStates()))
	    time += getTimeIn(state, startX, endX);

        return time;
    }

    public long getTimeIn(StateGroup group, long startTime, long endTime) {
	long time = 0;

        for (State state : (Collection<State>) new HashSet(group.getStates()))
	    time += getTimeIn(state, startTime, endTime);

        return time;
    }

    public long getTimeIn(State state) {
    	long time = 0;
	
    	return time;
    }

    /**
     * Returns the time spent in State in this thread, between the given
     * fractions of the wall clock time.
     * @param state
     * @param startX start fraction
     * @param endX end fraction
     * @return time spent in the state
     */
    public long getTimeIn(State state, double startX, double endX) {
	long wallClockTime = getWallClockTime();
	// Fractions are taken of the duration and measured from getStartTime, e.g. 2000 starting at
	// 100 with 0.25 and 0.5 gives 600 to 1100.
	long startTime = getStartTime() + (long)(wallClockTime * startX);
	long endTime = getStartTime() + (long)(wallClockTime * endX);

	return getTimeIn(state, startTime, endTime);
    }

    private long getTimeIn(State state, long startTime, long endTime) {
    	long time = 0;

    	return time;
    }

    /**
     * Shifts the time of all events by the given amount.
     **/
    public void adjustTime(long shiftTime) {
    	// Events are shifted in place, so every holder of the array from getData sees the new
    	// times.
    	int cnt = data.length;
	for (int i = 0; i < cnt; i++) {
    	   data[i].adjustTime(shiftTime);
	}
    }
}
