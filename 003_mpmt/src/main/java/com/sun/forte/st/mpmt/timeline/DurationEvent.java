package com.sun.forte.st.mpmt.timeline;

/**
 * An event that lasts: the timeline draws it from its time for its duration.
 */
public interface DurationEvent {
    /**
     * MPIEvent formats it with strTimestamp, as timestamps are formatted.
     */
    long getDuration();
}
