/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.multisession;

/** A debug session the IDE lists. */
public class Session {
    private final String name;

    Session(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The session is over: the IDE lists it no more. */
    public void finish() {
        EnterpriseDebugger.getDefault().finished(this);
    }
}
