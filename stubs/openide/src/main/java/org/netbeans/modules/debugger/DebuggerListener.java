/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger;

import org.openide.debugger.Breakpoint;

/** Told of breakpoints and watches as they come and go. */
public interface DebuggerListener {
    void breakpointAdded(Breakpoint b);

    void breakpointRemoved(Breakpoint b);

    void watchAdded(AbstractWatch w);

    void watchRemoved(AbstractWatch w);
}
