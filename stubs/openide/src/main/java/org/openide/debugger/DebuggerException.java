/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.debugger;

public class DebuggerException extends Exception {
    public DebuggerException(String message) {
        super(message);
    }
}
