/*
 * Builds a tree whose leaves are TimelineThreads and whose inner nodes are nested ThreadGroups.
 * The constructor stores the children in reverse order, and records the earliest start, the latest
 * end, the summed CPU time and their wall-clock span. The two doRecurse overloads flatten the tree
 * depth-first into leaf threads, either as a list or as a number-to-thread map. Every getTimeIn
 * overload except the StateGroup one sums a per-thread query over that flattened list.
 * State.getExtendedInfo divides getTimeIn by getCPUTime to give a percentage.
 */
package com.sun.forte.st.mpmt.timeline;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class ThreadGroup {
	/**
	 * Holds only direct TimelineThread children; threads inside nested groups are found through
	 * getMap.
	 */
	private HashMap threads;
	private Vector threadVector;
	private Experiment experiment;
	private long wallClockTime;
	private long min, max, cpuTime;

	/*
	 * The controlling constructor for ThreadGroup. Note: The vector should
	 * contain either TimelineThreads or ThreadGroups.
	 */
	public ThreadGroup(Vector vec, Experiment exp) {
		threads = new HashMap();
		threadVector = new Vector();
		experiment = exp;
		min = Long.MAX_VALUE;
		// With an empty vector min stays Long.MAX_VALUE, so wallClockTime becomes 0 -
		// Long.MAX_VALUE.
		max = 0;
		cpuTime = 0;
		Enumeration en = vec.elements();
		while (en.hasMoreElements()) {
			Object e = en.nextElement();
			// Inserting at the front reverses order, e.g. input [a, b, c] is stored as [c, b, a].
			threadVector.add(0, e);
			if (e instanceof TimelineThread) {
				TimelineThread t = (TimelineThread) e;
				threads.put(new Integer(t.getNumber()), e);
				if (t.getStartTime() < min) {
					min = t.getStartTime();
				}
				if (t.getEndTime() > max) {
					max = t.getEndTime();
				}
				cpuTime += t.getCPUTime();
			} else {
				// Any element that is not a TimelineThread is cast here, so another type throws
				// ClassCastException.
				ThreadGroup tgroup = (ThreadGroup) e;
				// Writes the child's field directly, so grandchildren keep their own experiment.
				tgroup.experiment = exp;
				if (tgroup.getStartTime() < min) {
					min = tgroup.getStartTime();
				}
				if (tgroup.getEndTime() > max) {
					max = tgroup.getEndTime();
				}
				cpuTime += tgroup.getCPUTime();
			}
		}
		wallClockTime = max - min;
	}

	public HashMap getMap() {
		// Two leaves with the same number keep only the later one in traversal order.
		return doRecurse(new HashMap(), this);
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

	public long getTimeIn(State state) {
		long time = 0;
		Enumeration en = doRecurse(new Vector(), this);
		while (en.hasMoreElements()) {
			TimelineThread t = (TimelineThread) en.nextElement();
			time += t.getTimeIn(state);
		}
		return time;
	}

	/**
	 * Adds the time of each member state across all leaf threads; a state under several aliases
	 * counts once.
	 */
	public long getTimeIn(StateGroup group) {
		long time = 0;
		Iterator itor = new HashSet(group.getStates()).iterator();
		while (itor.hasNext()) {
			Object e = itor.next();
			if (e instanceof State) {
				// A State is counted once here even if the group stores it under several alias
				// keys.
				time += getTimeIn((State) e);
			} else if (e instanceof StateGroup) {
				time += getTimeIn((StateGroup) e);
			}
		}
		return time;
	}

	public long getTimeIn(State state, long start, long end) {
		long time = 0;
		Enumeration en = doRecurse(new Vector(), this);
		while (en.hasMoreElements()) {
			TimelineThread t = (TimelineThread) en.nextElement();
			// Each thread's ranged query is summed; a state active in two threads over the same
			// span counts twice.
			time += t.getTimeIn(state, start, end);
		}
		return time;
	}

	public long getTimeIn(StateGroup group, long start, long end) {
		long time = 0;
		Enumeration en = doRecurse(new Vector(), this);
		while (en.hasMoreElements()) {
			TimelineThread t = (TimelineThread) en.nextElement();
			time += t.getTimeIn(group, start, end);
		}
		return time;
	}

	public long getTimeIn(State state, double start, double end) {
		long time = 0;
		Enumeration en = doRecurse(new Vector(), this);
		while (en.hasMoreElements()) {
			TimelineThread t = (TimelineThread) en.nextElement();
			time += t.getTimeIn(state, start, end);
		}
		return time;
	}

	public long getTimeIn(StateGroup group, double start, double end) {
		long time = 0;
		Enumeration en = doRecurse(new Vector(), this);
		while (en.hasMoreElements()) {
			TimelineThread t = (TimelineThread) en.nextElement();
			time += t.getTimeIn(group, start, end);
		}
		return time;
	}

	public Enumeration elements() {
		return threadVector.elements();
	}

	public Enumeration allChildThreads() {
		return doRecurse(new Vector(), this);
	}

	public Vector getAllThreads() {
		// Follows the first stored child, the last one passed in, down while it is a group; an
		// empty group throws ArrayIndexOutOfBoundsException.
		if (threadVector.elementAt(0) instanceof ThreadGroup) {
			return ((ThreadGroup) threadVector.elementAt(0)).
				getAllThreads();
		} else {
			// Returns the live vector, so callers' changes alter this group.
			return threadVector;
		}
	}

	public int numThreads() {
		Vector vector = new Vector();
		doRecurse(vector, this);
		return vector.size();
	}

	/**
	 * Appends leaves depth-first in stored order; a nested group's leaves appear where that group
	 * sits.
	 */
	private Enumeration doRecurse(Vector vec, ThreadGroup current) {
		Enumeration e2 = current.threadVector.elements();
		while (e2.hasMoreElements()) {
			Object e = e2.nextElement();
			if (e instanceof TimelineThread) {
				vec.add(e);
			} else if (e instanceof ThreadGroup) {
				doRecurse(vec, (ThreadGroup) e);
			}
		}
		return vec.elements();
	}

	private HashMap doRecurse(HashMap map, ThreadGroup current) {
		Enumeration e = current.threadVector.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof TimelineThread) {
				map.put(new Integer(((TimelineThread) o).getNumber()), o);
			} else if (o instanceof ThreadGroup) {
				doRecurse(map, (ThreadGroup) o);
			}
		}
		return map;
	}
}
