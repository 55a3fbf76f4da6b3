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
import org.netbeans.modules.debugger.State;
import org.netbeans.modules.debugger.support.DebuggerSupport;
import org.netbeans.modules.debugger.support.actions.ContinueAction;
import org.netbeans.modules.debugger.support.actions.FinishDebuggerAction;
import org.netbeans.modules.debugger.support.actions.GoToCalledMethodAction;
import org.netbeans.modules.debugger.support.actions.GoToCallingMethodAction;
import org.netbeans.modules.debugger.support.actions.PauseAction;
import org.netbeans.modules.debugger.support.actions.RunToCursorAction;
import org.netbeans.modules.debugger.support.actions.StepIntoAction;
import org.netbeans.modules.debugger.support.actions.StepOutAction;
import org.netbeans.modules.debugger.support.actions.StepOverAction;
import org.openide.debugger.Breakpoint;
import org.openide.debugger.Debugger;
import org.openide.debugger.DebuggerException;
import org.openide.debugger.DebuggerInfo;
import org.openide.debugger.DebuggerNotFoundException;
import org.openide.util.actions.SystemAction;

/**
 * The IDE's debugger: it starts each debug session with the debugger a module has added, lists
 * the session of each program started once that debugger runs it, and passes the debugger actions
 * to it; the actions follow the debugger's state.
 */
public class EnterpriseDebugger extends Debugger implements BreakpointProducer {
    private static final EnterpriseDebugger DEFAULT = new EnterpriseDebugger();
    private final List debuggers = new ArrayList(), sessions = new ArrayList(), breakpoints = new ArrayList();
    private final List sessionsListeners = new ArrayList(), debuggerListeners = new ArrayList();
    private DebuggerSupport current;
    private String title;
    private boolean starting;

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
            starting = true;
        }
        current.startDebugger(info);
    }

    /**
     * A debugger's state changed: the IDE's debugger actions show it, and the first time it runs a
     * program started, that program's session is listed and made current; a start that ends
     * before it runs lists none.
     */
    public void stateChanged(DebuggerSupport d, int state) {
        updateActions(d, state);
        SessionsListener[] ls;
        Session s;
        synchronized (this) {
            if (state == DebuggerSupport.DEBUGGER_NOT_RUNNING) {
                starting = false;
            }
            if (state != DebuggerSupport.DEBUGGER_RUNNING || !starting) {
                return;
            }
            starting = false;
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

    /** With no debugging running, the actions are off; else they ask the debugger's State. */
    private static void updateActions(DebuggerSupport d, int state) {
        State s = state == DebuggerSupport.DEBUGGER_NOT_RUNNING ? null : d.getDebuggerState();
        SystemAction.get(FinishDebuggerAction.class).setEnabled(state != DebuggerSupport.DEBUGGER_NOT_RUNNING);
        SystemAction.get(ContinueAction.class).setEnabled(s != null && s.isContinueEnabled());
        SystemAction.get(PauseAction.class).setEnabled(s != null && s.isPauseEnabled());
        SystemAction.get(StepIntoAction.class).setEnabled(s != null && s.isStepIntoEnabled());
        SystemAction.get(StepOverAction.class).setEnabled(s != null && s.isStepOverEnabled());
        SystemAction.get(StepOutAction.class).setEnabled(s != null && s.isStepOutEnabled());
        SystemAction.get(RunToCursorAction.class).setEnabled(s != null && s.isRunToCursorEnabled());
        SystemAction.get(GoToCallingMethodAction.class).setEnabled(s != null && s.isGoToCallingMethodEnabled());
        SystemAction.get(GoToCalledMethodAction.class).setEnabled(s != null && s.isGoToCalledMethodEnabled());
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
