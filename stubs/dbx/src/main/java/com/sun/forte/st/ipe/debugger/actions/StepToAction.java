/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.debugger.IpeDebuggerEngine;

/** Step To: runs to the call chosen. */
public class StepToAction extends EngineAction {
    protected void perform(IpeDebuggerEngine engine) {
        engine.stepTo();
    }

    public String getName() {
        return "Step To";
    }
}
