/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.debugger;

import org.openide.execution.ExecInfo;

/** What to debug: a program with arguments, and where to stop first. */
public class DebuggerInfo extends ExecInfo {
    private final String stopClassName;

    public DebuggerInfo(String className, String[] argv) {
        this(className, argv, null);
    }

    public DebuggerInfo(String className, String[] argv, String stopClassName) {
        super(className, argv);
        this.stopClassName = stopClassName;
    }

    public String getStopClassName() {
        return stopClassName;
    }
}
