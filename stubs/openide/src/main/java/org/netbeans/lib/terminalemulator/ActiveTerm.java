/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.lib.terminalemulator;

/** A terminal whose text holds active (clickable) regions. */
public class ActiveTerm extends Term {
}
