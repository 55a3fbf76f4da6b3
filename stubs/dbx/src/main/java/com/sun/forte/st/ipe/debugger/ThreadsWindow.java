/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** The Threads window. */
public class ThreadsWindow extends DebuggerWindow {
    private static ThreadsWindow singleton;

    public ThreadsWindow() {
        super("Threads");
        noData();
        singleton = this;
    }

    public static ThreadsWindow getSingleton() {
        return singleton;
    }
}
