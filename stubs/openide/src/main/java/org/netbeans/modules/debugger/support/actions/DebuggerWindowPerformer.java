/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support.actions;

import org.netbeans.modules.debugger.support.nodes.DebuggerWindow;

/** Shows the IDE's debugger window. */
public class DebuggerWindowPerformer {
    private static DebuggerWindow window;

    public static synchronized DebuggerWindow getDebuggerWindow() {
        if (window == null) {
            window = new DebuggerWindow();
        }
        return window;
    }
}
