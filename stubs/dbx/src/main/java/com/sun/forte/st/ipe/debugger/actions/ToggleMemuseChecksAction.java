/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.debugger.IpeDebuggerEngine;

/** Memory Use Checking: turns memory-use checking on or off. */
public class ToggleMemuseChecksAction extends EngineAction {
    protected void perform(IpeDebuggerEngine engine) {
        engine.execute("check -memuse");
    }

    public String getName() {
        return "Memory Use Checking";
    }
}
