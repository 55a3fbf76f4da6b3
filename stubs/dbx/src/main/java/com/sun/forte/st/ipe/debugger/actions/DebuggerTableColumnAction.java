/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.actions;

/** Choose the columns of the table in the debugger window that has the focus. */
public class DebuggerTableColumnAction extends TreeTableAction {
    public String getName() {
        return "Choose the columns";
    }
}
