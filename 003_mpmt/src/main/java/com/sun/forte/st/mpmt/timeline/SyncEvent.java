/*
 * Records one synchronization wait, with its delay and the address of the object waited on. The
 * delay is exposed through DurationEvent.
 */
package com.sun.forte.st.mpmt.timeline;

/**
 * A synchronization wait; its time is when the wait ended.
 */
public final class SyncEvent extends ExtendedEvent implements DurationEvent {
    private final long duration, object;

    public SyncEvent(int lwp, int thread, int cpu, long timestamp, int stack, int leaf,
		     long duration, long object) {
	super(lwp, thread, cpu, timestamp, stack, leaf);
	this.duration = duration;
	this.object = object;
    }

    public long getDuration() {
	return duration;
    }

    public String[] getEventSpecificLabels() {
	return new String[] {"Sync Delay (sec.):", "Sync Object:"};
    }

    public String[] getEventSpecificInfo() {
	// A duration of 2500000 ns shows as "0.002500000", and an object of 4096 as "0x1000".
	return new String[] {TimelineVariable.strTimestamp(duration), "0x" + Long.toHexString(object)};
    }
}
