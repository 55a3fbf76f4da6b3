/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.debugger.IpeDebuggerEngine;

/** Stop In: a breakpoint in a function. */
public class StopInAction extends EngineAction {
    protected void perform(IpeDebuggerEngine engine) {
        engine.stopIn(javax.swing.JOptionPane.showInputDialog("Stop in function:"));
    }

    public String getName() {
        return "Stop In";
    }
}
