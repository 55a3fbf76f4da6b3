/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support.nodes;

import org.netbeans.modules.debugger.GUIManager;
import org.openide.windows.TopComponent;

/** The IDE's debugger window, which holds the debugger views. */
public class DebuggerWindow extends TopComponent {
    public boolean isVisible(GUIManager.View view) {
        // Always false here; the IDE's window reports the views it shows.
        return false;
    }
}
