/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.breakpoints;

import org.netbeans.modules.debugger.support.LineBreakpointEvent;

/** A proxy of a user's line breakpoint, which passes it on to dbx. */
public class LineBreakpointDelegator extends LineBreakpointEvent {
    private final LineBreakpointEvent user;

    public LineBreakpointDelegator(LineBreakpointEvent user) {
        this.user = user;
    }

    public void set() {
    }
}
