/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.multisession;

import java.util.ArrayList;
import java.util.List;

import org.netbeans.modules.debugger.BreakpointProducer;
import org.netbeans.modules.debugger.CoreBreakpoint;
import org.netbeans.modules.debugger.DebuggerListener;
import org.netbeans.modules.debugger.support.DebuggerSupport;
import org.openide.debugger.Breakpoint;
import org.openide.debugger.Debugger;
import org.openide.debugger.DebuggerException;
import org.openide.debugger.DebuggerInfo;
import org.openide.debugger.DebuggerNotFoundException;

/**
 * The IDE's debugger: it starts each debug session with the debugger a module has added, lists
 * a session once that debugger runs, and passes the debugger actions to it.
 */
public class EnterpriseDebugger extends Debugger implements BreakpointProducer {
    private static final EnterpriseDebugger DEFAULT = new EnterpriseDebugger();
    private final List debuggers = new ArrayList(), sessions = new ArrayList(), breakpoints = new ArrayList();
    private final List sessionsListeners = new ArrayList(), debuggerListeners = new ArrayList();
    private DebuggerSupport current;
    private String title;

    public static EnterpriseDebugger getDefault() {
        return DEFAULT;
    }

    /** What a module's layer registers: the debugger that runs its sessions. */
    public synchronized void addDebugger(DebuggerSupport d) {
        debuggers.add(d);
    }

    public synchronized Session[] getSessions() {
        return (Session[]) sessions.toArray(new Session[0]);
    }

    public synchronized void addSessionsListener(SessionsListener l) {
        sessionsListeners.add(l);
    }

    public synchronized void addDebuggerListener(DebuggerListener l) {
        debuggerListeners.add(l);
    }

    private DebuggerSupport current() throws DebuggerException {
        if (current == null) {
            throw new DebuggerNotFoundException();
        }
        return current;
    }

    public void startDebugger(DebuggerInfo info) throws DebuggerException {
        synchronized (this) {
            if (debuggers.isEmpty()) {
                throw new DebuggerNotFoundException();
            }
            current = (DebuggerSupport) debuggers.get(0);
            title = info.getClassName();
        }
        current.startDebugger(info);
    }

    /** A debugger's state changed: the first time it runs, its session is listed and made current. */
    public void stateChanged(DebuggerSupport d, int state) {
        SessionsListener[] ls;
        Session s;
        synchronized (this) {
            if (state != DebuggerSupport.DEBUGGER_RUNNING || d.getSession() != null) {
                return;
            }
            s = new Session(title == null ? "session " + (sessions.size() + 1) : title);
            d.setSession(s);
            sessions.add(s);
            ls = (SessionsListener[]) sessionsListeners.toArray(new SessionsListener[0]);
        }
        for (int i = 0; i < ls.length; i++) {
            ls[i].sessionCreated(s);
            ls[i].setCurrentSession(s);
        }
    }

    synchronized void finished(Session s) {
        sessions.remove(s);
        for (int i = 0; i < debuggers.size(); i++) {
            if (((DebuggerSupport) debuggers.get(i)).getSession() == s) {
                ((DebuggerSupport) debuggers.get(i)).setSession(null);
            }
        }
    }

    public void finishDebugger() throws DebuggerException {
        current().finishDebugger();
    }

    public void go() throws DebuggerException {
        current().go();
    }

    public void traceInto() throws DebuggerException {
        current().traceInto();
    }

    public void traceOver() throws DebuggerException {
        current().traceOver();
    }

    public void stepOut() throws DebuggerException {
        current().stepOut();
    }

    public void pause() throws DebuggerException {
        current().pause();
    }

    public synchronized Breakpoint[] getBreakpoints() {
        return (Breakpoint[]) breakpoints.toArray(new Breakpoint[0]);
    }

    public CoreBreakpoint createBreakpoint(boolean hidden) {
        CoreBreakpoint b = new CoreBreakpoint();
        DebuggerListener[] ls;
        synchronized (this) {
            breakpoints.add(b);
            ls = (DebuggerListener[]) debuggerListeners.toArray(new DebuggerListener[0]);
        }
        for (int i = 0; i < ls.length; i++) {
            ls[i].breakpointAdded(b);
        }
        return b;
    }

    public void removeBreakpoint(CoreBreakpoint b) {
        DebuggerListener[] ls;
        synchronized (this) {
            if (!breakpoints.remove(b)) {
                return;
            }
            ls = (DebuggerListener[]) debuggerListeners.toArray(new DebuggerListener[0]);
        }
        for (int i = 0; i < ls.length; i++) {
            ls[i].breakpointRemoved(b);
        }
    }
}
