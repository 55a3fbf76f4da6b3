/*
 * Declares what a timed object reports: start and end times, wall-clock and CPU totals, and time
 * spent in a given state or state group, optionally limited by a pair of bounds.
 */
package com.sun.forte.st.mpmt.timeline.ats;

public interface TimedObject {

    public long getStartTime();
 

    public long getEndTime();


    public long getWallClockTime();

    public long getCPUTime();

    public long getTimeIn(PhatState s);
    public long getTimeIn(PhatStateGroup h);

    public long getTimeIn(PhatState s, long t1, long t2);

    public long getTimeIn(PhatStateGroup h, long t1, long t2);


    public long getTimeIn(PhatState s, float f1, float f2);

    public long getTimeIn(PhatState s, double d1, double d2);


    public long getTimeIn(PhatStateGroup h, float f1, float f2);



}
