/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** The Variables window. */
public class VariablesWindow extends DebuggerWindow {
    private static VariablesWindow singleton;

    public VariablesWindow() {
        super("Variables");
        noData();
        singleton = this;
    }

    public static VariablesWindow getSingleton() {
        return singleton;
    }
}
