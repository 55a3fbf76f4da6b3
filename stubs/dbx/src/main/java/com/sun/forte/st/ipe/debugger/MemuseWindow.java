/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** The Memory Use window. */
public class MemuseWindow extends DebuggerWindow {
    private static MemuseWindow singleton;

    public MemuseWindow() {
        super("Memory Use");
        noData();
        singleton = this;
    }

    public static MemuseWindow getSingleton() {
        return singleton;
    }
}
