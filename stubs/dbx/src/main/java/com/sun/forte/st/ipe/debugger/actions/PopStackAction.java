/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.debugger.IpeDebuggerEngine;

/** Pop Stack: pops the topmost frame. */
public class PopStackAction extends EngineAction {
    protected void perform(IpeDebuggerEngine engine) {
        engine.pop();
    }

    public String getName() {
        return "Pop Stack";
    }
}
