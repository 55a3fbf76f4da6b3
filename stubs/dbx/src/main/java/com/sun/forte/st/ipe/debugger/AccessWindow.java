/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** The Access Checks window. */
public class AccessWindow extends DebuggerWindow {
    private static AccessWindow singleton;

    public AccessWindow() {
        super("Access Checks");
        noData();
        singleton = this;
    }

    public static AccessWindow getSingleton() {
        return singleton;
    }
}
