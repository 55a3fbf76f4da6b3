/*
 * Records one MPI call event, with its duration, call kind, peer and byte count. Through
 * DurationEvent it exposes the duration, which lets the timeline draw the call as a span.
 */
package com.sun.forte.st.mpmt.timeline;

/**
 * An MPI call: its time is when the call returned.
 */
public final class MPIEvent extends ExtendedEvent implements DurationEvent {
    private final long duration, bytes;
    private final int kind, peer;

    public MPIEvent(int lwp, int thread, int cpu, long timestamp, int stack, int leaf,
		    long duration, int kind, int peer, long bytes) {
	super(lwp, thread, cpu, timestamp, stack, leaf);
	this.duration = duration;
	this.kind = kind;
	this.peer = peer;
	this.bytes = bytes;
    }

    public long getDuration() {
	return duration;
    }

    public String[] getEventSpecificLabels() {
	return new String[] {"MPI Time (sec.):", "MPI Call:", "Peer:", "Bytes:"};
    }

    public String[] getEventSpecificInfo() {
	// The duration is in nanoseconds and is shown as seconds. The call kind and peer are shown as
	// plain numbers, not names.
	return new String[] {TimelineVariable.strTimestamp(duration), String.valueOf(kind),
	    String.valueOf(peer), String.valueOf(bytes)};
    }
}
