/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support;

import org.netbeans.modules.debugger.CoreBreakpoint;

/** A breakpoint on a line of a file. */
public class LineBreakpointEvent extends CoreBreakpoint.Event {
}
