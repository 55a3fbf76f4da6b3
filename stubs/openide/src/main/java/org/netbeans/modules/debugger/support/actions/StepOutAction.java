/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support.actions;

import org.netbeans.modules.debugger.multisession.EnterpriseDebugger;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/** The IDE's Step Out action: the current debugger runs to the caller. */
public class StepOutAction extends CallableSystemAction {
    public void performAction() {
        try {
            EnterpriseDebugger.getDefault().stepOut();
        } catch (Exception e) {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    public String getName() {
        return "Step Out";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
