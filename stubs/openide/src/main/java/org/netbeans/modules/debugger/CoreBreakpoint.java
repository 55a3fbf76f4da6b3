/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger;

import org.netbeans.modules.debugger.multisession.EnterpriseDebugger;

/** A breakpoint of the IDE's debugger: what it stops on (its event) and what it does. */
public class CoreBreakpoint extends org.openide.debugger.Breakpoint {
    /** What a breakpoint stops on. */
    public abstract static class Event {
    }

    /** What a breakpoint does when it is hit. */
    public abstract static class Action {
    }

    private Event event;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void remove() {
        EnterpriseDebugger.getDefault().removeBreakpoint(this);
    }
}
