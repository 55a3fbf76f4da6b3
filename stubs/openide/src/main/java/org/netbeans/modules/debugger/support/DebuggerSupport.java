/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger.support;

import java.util.ArrayList;
import java.util.List;

import org.netbeans.modules.debugger.DebuggerListener;
import org.netbeans.modules.debugger.State;
import org.netbeans.modules.debugger.multisession.EnterpriseDebugger;
import org.netbeans.modules.debugger.multisession.Session;
import org.openide.debugger.Breakpoint;
import org.openide.debugger.Debugger;
import org.openide.debugger.DebuggerException;
import org.openide.debugger.DebuggerInfo;
import org.openide.text.Line;

/** Base of a session debugger: its state, the last action, and the IDE's view of it. */
public abstract class DebuggerSupport extends Debugger {
    public static final int DEBUGGER_NOT_RUNNING = 1, DEBUGGER_STARTING = 2, DEBUGGER_RUNNING = 3,
        DEBUGGER_STOPPED = 4;

    private int state = DEBUGGER_NOT_RUNNING, lastAction;
    private State debuggerState;
    private Session session;
    private final List listeners = new ArrayList();

    public void startDebugger(DebuggerInfo info) throws DebuggerException {
        setState(DEBUGGER_STARTING);
    }

    /** The debugging is over: its session ends. */
    public void finishDebugger() throws DebuggerException {
        setState(DEBUGGER_NOT_RUNNING);
        if (session != null) {
            session.finish();
        }
    }

    public void setState(int state) {
        this.state = state;
        EnterpriseDebugger.getDefault().stateChanged(this, state);
    }

    public int getState() {
        return state;
    }

    public void setDebuggerState(State s) {
        debuggerState = s;
    }

    public State getDebuggerState() {
        return debuggerState;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session s) {
        session = s;
    }

    public void addDebuggerListener(DebuggerListener l) {
        listeners.add(l);
    }

    public void setLastAction(int action) {
        lastAction = action;
    }

    public int getLastAction() {
        return lastAction;
    }

    /** The line the debugger stopped at, as the IDE marks it; none here. */
    public Line getCurrentLine() {
        return null;
    }

    public Breakpoint[] getBreakpoints() {
        return EnterpriseDebugger.getDefault().getBreakpoints();
    }

    public abstract void pause() throws DebuggerException;

    public abstract void runToCursor(Line line);

    public abstract void goToCallingMethod();

    public abstract void goToCalledMethod();
}
