package com.sun.forte.st.mpmt;

/**
 * Worker of the Filter Data dialog: when the experiment selection or the simple filters changed,
 * the window is recomputed and every timeline rebuilt.
 */
final class FilterSelectorClosure extends Thread {
    private final FilterSelector owner;
    private final boolean changed;

    FilterSelectorClosure(FilterSelector owner, ThreadGroup group, String name, boolean changed) {
	super(group, name);
	this.owner = owner;
	this.changed = changed;
    }

    public void run() {
	// When nothing changed the thread ends at once and never takes the worker lock or rebuilds the
	// timelines.
	if (!changed)
	    return;
	// Holding worker_lock keeps this rebuild from running alongside other workers that take the
	// same lock.
	synchronized (AnVariable.worker_lock) {
	    AnWindow.resetTimeline();
	    AnWindow.get_win(owner.w_id).compute();
	}
    }
}
