/*
 * Opens a window's experiment list: with none, it asks the window to load one under an "Open
 * Experiment" title; otherwise a worker thread opens the list.
 */
package com.sun.forte.st.mpmt;

import java.util.Vector;

class ExpListOpener implements Runnable {
    final int expSize;
    final Vector expList;
    final boolean restart;
    final AnWindow outer;

    ExpListOpener(final AnWindow outer, final int expSize,
	    final Vector expList, final boolean restart) {
	this.outer = outer;
	this.expSize = expSize;
	this.expList = expList;
	this.restart = restart;
    }

    @Override
    public void run() {
        if (expSize == 0) {
	    boolean nochanges_needed = true;
	    String title = AnLocale.getString("Open Experiment");
	    outer.loadExp(title, nochanges_needed);
	} else {
	    // The thread joins the group made in Analyzer.init, whose uncaught-exception handler ends
	    // IPC with er_print.
	    Thread thread = new ExpListThread(this,
		    Analyzer.tgroup,
		    "Window_thread");
	    thread.start();
	}
    }
}
