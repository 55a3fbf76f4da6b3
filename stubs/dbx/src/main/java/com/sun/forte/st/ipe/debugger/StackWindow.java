/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** The Call Stack window. */
public class StackWindow extends DebuggerWindow {
    private static StackWindow singleton;

    public StackWindow() {
        super("Call Stack");
        noData();
        singleton = this;
    }

    public static StackWindow getSingleton() {
        return singleton;
    }
}
