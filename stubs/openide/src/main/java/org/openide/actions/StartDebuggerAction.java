/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.actions;

/** The host's Start Debugger action: its workspace is where debugging happens. */
public class StartDebuggerAction {
    public static String getWorkspace() {
        return "Debugging";
    }
}
