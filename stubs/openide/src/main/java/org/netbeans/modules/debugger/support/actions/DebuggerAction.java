/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support.actions;

import org.netbeans.modules.debugger.multisession.EnterpriseDebugger;
import org.openide.debugger.DebuggerException;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * A debugger action of the IDE: on the IDE's debugger, which passes it to the current one. It is
 * off until a debugger runs.
 */
public abstract class DebuggerAction extends CallableSystemAction {
    protected void initialize() {
        super.initialize();
        setEnabled(false);
    }

    protected abstract void perform(EnterpriseDebugger d) throws DebuggerException;

    public void performAction() {
        try {
            perform(EnterpriseDebugger.getDefault());
        } catch (DebuggerException e) {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
