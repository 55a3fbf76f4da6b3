/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support;

import org.openide.text.Line;

/** A mark the debugger puts on an editor line. */
public class DebuggerAnnotation {
    private Line line;

    public void attachLine(Line line) {
        this.line = line;
    }

    public void detachLine() {
        line = null;
    }

    /** The line the program stopped at. */
    public static class CurrentPC extends DebuggerAnnotation {
    }

    /** A call site the user visits on the stack. */
    public static class CallSite extends DebuggerAnnotation {
    }
}
