package com.sun.forte.st.mpmt;

/*
 * ExpListThread - A thread that opens the experiment list held by
 * its ExpListOpener.  While it runs it holds the worker lock, so
 * only one such worker is active at a time.
 */
class ExpListThread extends Thread {
    private final ExpListOpener owner;

    ExpListThread(final ExpListOpener owner, final ThreadGroup group,
	    final String name) {
	super(group, name);
	this.owner = owner;
    }

    @Override
    public void run() {
	// Holding the worker lock for the whole open keeps other workers that take this lock from
	// running at the same time.
	synchronized (AnVariable.worker_lock) {
	    owner.outer.window.setBusyCursor(true);

	    owner.outer.doOpenExpList(owner.expSize, owner.expList,
		    owner.restart);

	    // If doOpenExpList throws, this line is skipped and the busy cursor stays on.
	    owner.outer.window.setBusyCursor(false);
	}
    }
}
