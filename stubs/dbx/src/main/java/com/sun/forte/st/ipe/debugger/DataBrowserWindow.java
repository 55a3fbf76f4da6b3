/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** The Data Browser window. */
public class DataBrowserWindow extends DebuggerWindow {
    private static DataBrowserWindow singleton;

    public DataBrowserWindow() {
        super("Data Browser");
        noData();
        singleton = this;
    }

    public static DataBrowserWindow getSingleton() {
        return singleton;
    }
}
