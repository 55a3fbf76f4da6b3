/*
 * Groups timed threads and nested groups into a tree and answers aggregate timing questions over
 * it. The constructor caches the earliest start, the latest end and the summed CPU time of its
 * direct children, so the TimedObject getters only read fields. Each per-state query flattens the
 * tree into its leaf PhatThread objects with the private doRecurse walk and sums each thread's own
 * answer, so results cover all descendants, not only direct children. Child groups are given this
 * group's data set when the group is built.
 */
package com.sun.forte.st.mpmt.timeline.ats;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class PhatThreadGroup extends PhatObject implements TimedObject {

    /**
     * Holds only direct PhatThread children, keyed by thread number; threads inside nested groups
     * are not added here, unlike in getMap.
     */
    protected Hashtable threads = new Hashtable();
    protected Hashtable states;
    /**
     * Children are in reverse input order because each is inserted at index 0; elements() and
     * every recursive walk follow this order.
     */
    protected Vector threadVector = new Vector();
    protected long min; // these are used to cache some values
    protected long max;
    protected long wallClockTime;
    protected long cpuTime;
    protected String name;
    protected PhatDataSet data;

    protected static ResourceBundle messages;
    
    public PhatThreadGroup(Vector list, PhatDataSet data) {
        // Delegates with the fixed name "zzzz", which toString returns.
        this(list, data, "zzzz");
    }

    public PhatThreadGroup(Vector list, PhatDataSet newData, String newName) {
        TimedObject temp;
        data = newData;
        min = Long.MAX_VALUE;
        max = 0;
        cpuTime = 0;
        for (Enumeration e = list.elements(); e.hasMoreElements();) {
            // Each element must be a PhatThread or a PhatThreadGroup; any other TimedObject fails
            // the cast in the else branch.
            temp = (TimedObject) e.nextElement();
            threadVector.add(0, temp );
            if (temp instanceof PhatThread) {
                threads.put(new Integer(((PhatThread)temp).getNumber()), temp);
            } else {
                ((PhatThreadGroup)temp).data = data;
            }
            // Span example: children covering 100 to 200 and 150 to 300 give min 100 and max 300,
            // so wallClockTime is 200.
            if (temp.getStartTime() < min) {
                min = temp.getStartTime();
            }
            if (temp.getEndTime() > max) {
                max = temp.getEndTime();
            }
            // CPU times are added even when children overlap, so the total can exceed the wall
            // clock span.
            cpuTime += temp.getCPUTime();
        }
        wallClockTime = (max - min);
        name = newName;
    }

    /**
     * Collects every descendant thread keyed by number; a later thread with the same number
     * replaces an earlier one.
     */
    public Hashtable getMap() {
        return doRecurse(new Hashtable(), this);
    }
    
    public long getStartTime() {
        return min;
    }
    
    public long getEndTime() {
        return max;
    }
    
    public long getWallClockTime() {
        return wallClockTime;
    }

    public long getCPUTime() {
        return cpuTime;
    }

    /**
     * Total time in the state is divided by how many times all leaf threads entered it, then by
     * 1,000,000; for example 3,000,000 over 3 entries gives 1.0.
     */
    public double getAverageTimeIn(PhatState state)  {
        long time;
        long sum2 = 0;
        Enumeration e;
        time = getTimeIn(state);
        for (e = doRecurse(new Vector(), this); e.hasMoreElements();) {
            sum2 += ((PhatThread)e.nextElement()).getNumberTimesIn(state);
        }
        return ((double)time)/(double)sum2/(double)1000000.0;
    }

    public long getTimeIn(PhatState state) {
        Enumeration e;
        long sum = 0;
        for (e = doRecurse(new Vector(), this); e.hasMoreElements();) {
            sum += ((PhatThread)e.nextElement()).getTimeIn(state);
        }
        return sum;
    }

    /**
     * Walks the state group's map values, adding the whole-group time for each state and recursing
     * into nested state groups; values of other types are ignored.
     */
    public long getTimeIn(PhatStateGroup stateGroup) {
        Enumeration e;
        long sum = 0;

        e = stateGroup.getMap().elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof PhatState) {
                sum += getTimeIn((PhatState)o);
            } else if (o instanceof PhatStateGroup) {
                sum += getTimeIn((PhatStateGroup)o);
            }
        }
        return sum;
    }
    
    /**
     * The ranged overloads pass begin and end unchanged to each leaf thread; the long, double and
     * float forms differ only in which thread overload they reach.
     */
    public long getTimeIn(PhatState state, long begin, long end) {
        Enumeration e;
        long sum = 0;
        for (e = doRecurse(new Vector(), this); e.hasMoreElements();) {
            sum += ((PhatThread)e.nextElement()).getTimeIn(state, begin, end);
        }
        return sum;
    }

    public long getTimeIn(PhatStateGroup stateGroup, long begin, long end) {
        Enumeration e;
        long sum = 0;
        for (e = doRecurse(new Vector(), this); e.hasMoreElements();) {
            sum += ((PhatThread)e.nextElement()).getTimeIn(stateGroup, begin, end);
        }
        return sum;
    }
    
    public long getTimeIn(PhatState state, double begin, double end) {
        Enumeration e;
        long sum = 0;
        for (e = doRecurse(new Vector(), this); e.hasMoreElements();) {
            sum += ((PhatThread)e.nextElement()).getTimeIn(state, begin, end);
        }
        return sum;
    }

    public long getTimeIn(PhatStateGroup stateGroup, double begin, double end) {
        Enumeration e;
        long sum = 0;
        for (e = doRecurse(new Vector(), this); e.hasMoreElements();) {
            sum += ((PhatThread)e.nextElement()).getTimeIn(stateGroup, begin, end);
        }
        return sum;
    }
    
    public long getTimeIn(PhatState state, float begin, float end) {
        Enumeration e;
        long sum = 0;
        for (e = doRecurse(new Vector(), this); e.hasMoreElements();) {
            sum += ((PhatThread)e.nextElement()).getTimeIn(state, begin, end);
        }
        return sum;
    }

    public long getTimeIn(PhatStateGroup stateGroup, float begin, float end) {
        Enumeration e;
        long sum = 0;
        for (e = doRecurse(new Vector(), this); e.hasMoreElements();) {
            sum += ((PhatThread)e.nextElement()).getTimeIn(stateGroup, begin, end);
        }
        return sum;
    }
    
    /**
     * Yields only direct children, unlike allChildThreads, which flattens to leaf threads.
     */
    public Enumeration elements() {
        return threadVector.elements();
    }

    public Enumeration allChildThreads() {
        return doRecurse(new Vector(), this);
    }

    /**
     * Follows the first child down while it is a group and returns that deepest group's own child
     * vector, not every thread in the tree.
     */
    public Vector getAllThreads() {
        if(this.threadVector.elementAt(0) instanceof PhatThreadGroup)
            return ((PhatThreadGroup)threadVector.elementAt(0)).getAllThreads();
        else
            return threadVector;
    }

    public int numThreads() {
        Vector temp;
        temp = new Vector();
        doRecurse( temp, this );
        return temp.size();
    }

    /**
     * Depth-first walk that appends leaf threads to v in child order; the result enumerates v, so
     * a caller such as numThreads can also read v's size afterwards.
     */
    private Enumeration doRecurse( Vector v, PhatThreadGroup threadGroup ) {
        Enumeration e;
        Object temp;
        for(e=threadGroup.threadVector.elements(); e.hasMoreElements();) {
            temp = e.nextElement();
            if (temp instanceof PhatThread ) {
                v.add( temp );
            } else if (temp instanceof PhatThreadGroup ) {
                doRecurse( v, (PhatThreadGroup)temp );
            }
        }
        return v.elements();
    }

    /**
     * Same walk as the Vector form, filling h keyed by thread number.
     */
    private Hashtable doRecurse( Hashtable h, PhatThreadGroup threadGroup ) {
        Enumeration e;
        Object temp;
        for(e=threadGroup.threadVector.elements(); e.hasMoreElements();) {
            temp = e.nextElement();
            if (temp instanceof PhatThread ) {
                h.put( new Integer(((PhatThread)temp).getNumber() ), temp );
            } else if (temp instanceof PhatThreadGroup ) {
                doRecurse( h, (PhatThreadGroup)temp );
            }
        }
        return h;
    }
    
    public PhatDataSet getParentDataSet() {
        return data;
    }

    public String toString() {
        return name;
    }

    public boolean isRemovable() {
        return false;
    }
    
    public void status(String s) {
        System.out.println("PhatThreadGroup: " + s);
    }

    /**
     * Returns the live child vector; changes made through it do not update the cached min, max,
     * wallClockTime or cpuTime.
     */
    public Vector getObjects() {
        return threadVector;
    }
    
}
