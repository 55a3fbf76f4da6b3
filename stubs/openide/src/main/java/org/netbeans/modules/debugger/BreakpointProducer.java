/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger;

/** Makes breakpoints (hidden ones are not shown to the user). */
public interface BreakpointProducer {
    CoreBreakpoint createBreakpoint(boolean hidden);
}
