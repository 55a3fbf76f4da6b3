/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support.actions;

import org.netbeans.modules.debugger.multisession.EnterpriseDebugger;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/** The IDE's Step Over action: the current debugger steps over calls. */
public class StepOverAction extends CallableSystemAction {
    public void performAction() {
        try {
            EnterpriseDebugger.getDefault().traceOver();
        } catch (Exception e) {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    public String getName() {
        return "Step Over";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
