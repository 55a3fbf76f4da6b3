/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.debugger;

/** A debugger the IDE runs programs under. */
public abstract class Debugger {
    public abstract void startDebugger(DebuggerInfo info) throws DebuggerException;

    public abstract void finishDebugger() throws DebuggerException;

    public abstract void go() throws DebuggerException;

    public abstract void traceInto() throws DebuggerException;

    public abstract void traceOver() throws DebuggerException;

    public abstract void stepOut() throws DebuggerException;

    public abstract Breakpoint[] getBreakpoints();
}
