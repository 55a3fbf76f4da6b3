/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.multisession;

/** Told of the IDE's debug sessions. */
public interface SessionsListener {
    void sessionCreated(Session s);

    void sessionDeath(Session s);

    void setCurrentSession(Session s);
}
