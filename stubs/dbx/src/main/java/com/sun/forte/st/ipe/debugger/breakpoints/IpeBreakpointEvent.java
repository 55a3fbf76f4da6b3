/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.breakpoints;

import com.sun.forte.st.ipe.debugger.IpeDebuggerEngine;

import org.netbeans.modules.debugger.CoreBreakpoint;

/** A breakpoint dbx made: handed to the engine; removals can be ignored while the IDE's list is rebuilt. */
public class IpeBreakpointEvent extends CoreBreakpoint.Event {
    private static boolean ignoring;

    public static void ignoreRemoves(boolean ignore) {
        ignoring = ignore;
    }

    public void set(IpeDebuggerEngine engine) {
    }
}
