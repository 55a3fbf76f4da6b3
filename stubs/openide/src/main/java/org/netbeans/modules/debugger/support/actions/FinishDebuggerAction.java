/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support.actions;

import org.netbeans.modules.debugger.multisession.EnterpriseDebugger;
import org.openide.debugger.DebuggerException;

/** The IDE's Finish Debugging action: the current debugger ends its sessions. */
public class FinishDebuggerAction extends DebuggerAction {
    protected void perform(EnterpriseDebugger d) throws DebuggerException {
        d.finishDebugger();
    }

    public String getName() {
        return "Finish Debugging";
    }
}
