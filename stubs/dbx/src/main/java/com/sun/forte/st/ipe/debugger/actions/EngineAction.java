/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.debugger.IpeDebugSession;
import com.sun.forte.st.ipe.debugger.IpeDebugger;
import com.sun.forte.st.ipe.debugger.IpeDebuggerEngine;
import com.sun.forte.st.ipe.debugger.IpeDebuggerImpl;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/** A debugger action on the current session's engine; with none, it beeps. */
public abstract class EngineAction extends CallableSystemAction {
    protected abstract void perform(IpeDebuggerEngine engine);

    public void performAction() {
        IpeDebugger d = IpeDebuggerImpl.getDebugger();
        IpeDebugSession s = d == null ? null : d.getCurrentSession();
        if (s == null || s.getEngine() == null) {
            java.awt.Toolkit.getDefaultToolkit().beep();
            return;
        }
        perform(s.getEngine());
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
