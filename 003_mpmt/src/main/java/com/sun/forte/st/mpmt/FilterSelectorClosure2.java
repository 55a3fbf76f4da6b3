package com.sun.forte.st.mpmt;

import javax.swing.JOptionPane;

/**
 * Worker of the Filter Data dialog's advanced clause: an accepted clause recomputes the window and
 * rebuilds the timelines; a refused one shows why.
 */
final class FilterSelectorClosure2 extends Thread {
    private final FilterSelector owner;
    private final String error;

    FilterSelectorClosure2(FilterSelector owner, ThreadGroup group, String name, String error) {
	super(group, name);
	this.owner = owner;
	this.error = error;
    }

    public void run() {
	// A refused clause changes nothing, so the error is shown and the window and timelines are
	// left as they were.
	if (error != null) {
	    AnUtility.showMessage(owner.panel, error, JOptionPane.ERROR_MESSAGE);
	    return;
	}
	// The timeline reset and the recompute run under one hold of worker_lock, so no other worker
	// that takes it can run between them.
	synchronized (AnVariable.worker_lock) {
	    AnWindow.resetTimeline();
	    AnWindow.get_win(owner.w_id).compute();
	}
    }
}
