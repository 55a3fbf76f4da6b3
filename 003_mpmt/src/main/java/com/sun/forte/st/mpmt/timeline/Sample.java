/*
 * Records one sample interval: its number, its start and end labels, its duration and total, and
 * an array of times per microstate. The event panel shows this as four fixed rows plus one row per
 * microstate. setExpName supplies the experiment's name after the sample is built.
 */
package com.sun.forte.st.mpmt.timeline;

/**
 * A sample interval of an experiment: its labels and the time spent in each microstate.
 */
public final class Sample extends Event implements DurationEvent {
    private final int number;
    private final String start_label, end_label;
    private final long duration, total;
    private final long[] mstates;
    /**
     * Starting at "" keeps the Experiment field from being null when setExpName is never called.
     */
    private String exp_name = "";

    public Sample(int number, String start_label, String end_label, long timestamp, long duration,
		  long total, long[] mstates) {
	super(timestamp);
	this.number = number;
	this.start_label = start_label;
	this.end_label = end_label;
	this.duration = duration;
	this.total = total;
	this.mstates = mstates;
    }

    public long getDuration() {
	return duration;
    }

    /** The microstate times; null on the event that ends a sample. */
    public Object getData() {
	return mstates;
    }

    public String getStartLabel() {
	return start_label;
    }

    public String getEndLabel() {
	return end_label;
    }

    public void setExpName(String name) {
	exp_name = name;
    }

    public double getTotalTime() {
	// total is widened from long to double.
	return total;
    }

    public String[] getEventSpecificLabels() {
	// Four fixed labels are followed by one per microstate, giving 14 with the ten microstates.
	// The order matches getEventSpecificInfo index for index.
	String[] l = new String[4 + TimelineVariable.MSTATE_DESC.length];
	l[0] = "Experiment:";
	l[1] = "Sample:";
	l[2] = "Start Label:";
	l[3] = "End Label:";
	for (int i = 0; i < TimelineVariable.MSTATE_DESC.length; i++)
	    l[4 + i] = TimelineVariable.MSTATE_DESC[i] + ":";
	return l;
    }

    public String[] getEventSpecificInfo() {
	String[] s = new String[4 + TimelineVariable.MSTATE_DESC.length];
	s[0] = exp_name;
	s[1] = String.valueOf(number);
	s[2] = start_label;
	s[3] = end_label;
	for (int i = 0; i < TimelineVariable.MSTATE_DESC.length; i++)
	    s[4 + i] = mstates == null || i >= mstates.length ? "" : TimelineVariable.strTimestamp(mstates[i]);
	return s;
    }
}
