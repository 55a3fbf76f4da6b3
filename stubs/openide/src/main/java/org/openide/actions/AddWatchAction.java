/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.actions;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/** A host action; the host runs it itself, the stand-in only lists it. */
public class AddWatchAction extends CallableSystemAction {
    public void performAction() {
    }

    public String getName() {
        return "Add Watch";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
