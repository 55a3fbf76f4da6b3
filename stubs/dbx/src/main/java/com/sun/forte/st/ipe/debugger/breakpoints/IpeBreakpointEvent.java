/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.breakpoints;

import com.sun.forte.st.ipe.debugger.IpeDebuggerEngine;

import org.netbeans.modules.debugger.CoreBreakpoint;

/** A breakpoint dbx made, handed to the engine (breakpoints need the real dbx: none here). */
public class IpeBreakpointEvent extends CoreBreakpoint.Event {
    public static void ignoreRemoves(boolean ignore) {
    }

    public void set(IpeDebuggerEngine engine) {
    }
}
