/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support;

import org.openide.actions.StartDebuggerAction;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/** The IDE's debugger module. */
public class DebuggerModule {
    /** Makes the debugging workspace current. */
    public static void changeWorkspace() {
        Workspace w = WindowManager.getDefault().findWorkspace(StartDebuggerAction.getWorkspace());
        if (w != null) {
            w.activate();
        }
    }
}
