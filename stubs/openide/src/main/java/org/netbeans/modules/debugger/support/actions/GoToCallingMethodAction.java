/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support.actions;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/** A host action; the host runs it itself, the stand-in only lists it. */
public class GoToCallingMethodAction extends CallableSystemAction {
    public void performAction() {
    }

    public String getName() {
        return "Go to Calling Method";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
