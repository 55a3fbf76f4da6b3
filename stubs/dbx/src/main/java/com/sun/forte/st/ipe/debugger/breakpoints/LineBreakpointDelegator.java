/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.breakpoints;

import org.netbeans.modules.debugger.support.LineBreakpointEvent;

/** A proxy of a user's line breakpoint for dbx (breakpoints need the real dbx: it passes nothing on). */
public class LineBreakpointDelegator extends LineBreakpointEvent {
    public LineBreakpointDelegator(LineBreakpointEvent user) {
    }

    public void set() {
    }
}
