/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** The Breakpoints window. */
public class BreakpointsWindow extends DebuggerWindow {
    private static BreakpointsWindow singleton;

    public BreakpointsWindow() {
        super("Breakpoints");
        noData();
        singleton = this;
    }

    public static BreakpointsWindow getSingleton() {
        return singleton;
    }
}
