package com.sun.forte.st.mpmt.timeline;

/**
 * A clock-profile tick: the microstate the thread was in and the time it stands for (ns).
 */
public final class ProfileEvent extends ExtendedEvent {
    private final int mstate, ticks;

    public ProfileEvent(int lwp, int thread, int cpu, long timestamp, int stack, int leaf,
			int mstate, int ticks) {
	super(lwp, thread, cpu, timestamp, stack, leaf);
	this.mstate = mstate;
	this.ticks = ticks;
    }

    public String[] getEventSpecificLabels() {
	return new String[] {"Microstate:", "Duration (sec.):"};
    }

    public String[] getEventSpecificInfo() {
	// A microstate outside MSTATE_DESC shows as its number instead of throwing. ticks is formatted
	// as a time value.
	String state = mstate >= 0 && mstate < TimelineVariable.MSTATE_DESC.length
	    ? TimelineVariable.MSTATE_DESC[mstate] : String.valueOf(mstate);
	return new String[] {state, TimelineVariable.strTimestamp(ticks)};
    }
}
