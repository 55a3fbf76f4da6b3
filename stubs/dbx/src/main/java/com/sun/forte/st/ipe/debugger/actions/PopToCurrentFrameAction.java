/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.debugger.IpeDebuggerEngine;

/** Pop to Current Frame: pops to the frame shown. */
public class PopToCurrentFrameAction extends EngineAction {
    protected void perform(IpeDebuggerEngine engine) {
        engine.pop2cur();
    }

    public String getName() {
        return "Pop to Current Frame";
    }
}
