/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** The Watches window. */
public class WatchWindow extends DebuggerWindow {
    private static WatchWindow singleton;

    public WatchWindow() {
        super("Watches");
        noData();
        singleton = this;
    }

    public static WatchWindow getSingleton() {
        return singleton;
    }
}
