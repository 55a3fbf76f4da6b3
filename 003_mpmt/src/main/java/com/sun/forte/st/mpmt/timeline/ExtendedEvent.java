package com.sun.forte.st.mpmt.timeline;

/**
 * An event of a recorded thread: where it ran and the call stack it was recorded in. A stack id
 * of 0 marks the end of a duration event, which carries no data.
 */
public abstract class ExtendedEvent extends Event {
    private final int lwp, thread, cpu, stack, leaf;

    protected ExtendedEvent(int lwp, int thread, int cpu, long timestamp, int stack, int leaf) {
	super(timestamp);
	this.lwp = lwp;
	this.thread = thread;
	this.cpu = cpu;
	this.stack = stack;
	this.leaf = leaf;
    }

    public int getLWP() {
	return lwp;
    }

    public int getThread() {
	return thread;
    }

    public int getCPU() {
	return cpu;
    }

    public int getStack() {
	return stack;
    }

    public int getLeafFunction() {
	return leaf;
    }

    public Object getData() {
	// A stack id of 0 yields null, which ends a duration; any other id is boxed anew on each call.
	return stack == 0 ? null : new Integer(stack);
    }
}
