/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support.actions;

import org.netbeans.modules.debugger.multisession.EnterpriseDebugger;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/** The IDE's Continue action: the current debugger goes on. */
public class ContinueAction extends CallableSystemAction {
    public void performAction() {
        try {
            EnterpriseDebugger.getDefault().go();
        } catch (Exception e) {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    public String getName() {
        return "Continue";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
