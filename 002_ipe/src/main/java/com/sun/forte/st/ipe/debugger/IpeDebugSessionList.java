/*
 * Keeps IpeDebugSession objects in a raw ArrayList and adds a pointer to the current session;
 * lookups scan the list in order.
 */
package com.sun.forte.st.ipe.debugger;

import java.util.ArrayList;

import org.netbeans.modules.debugger.multisession.Session;

/** The debug sessions, in the order they started, and which one is current. */
public final class IpeDebugSessionList extends ArrayList implements DataSource {
    private IpeDebugSession current;

    /**
     * Matches by identity, not equals, and returns the first hit or null; a null argument matches
     * the first session that has no core session yet.
     */
    public IpeDebugSession findSession(Session session) {
        for (int i = 0; i < size(); i++) {
            if (((IpeDebugSession) get(i)).getCoreSession() == session) {
                return (IpeDebugSession) get(i);
            }
        }
        return null;
    }

    public IpeDebugSession[] getSessions() {
        return (IpeDebugSession[]) toArray(new IpeDebugSession[0]);
    }

    /** Ends the engine of every session. */
    public void quitAll() {
        // Iterates over a copied array, so the list itself is not walked while engines quit.
        IpeDebugSession[] all = getSessions();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getEngine() != null) {
                all[i].getEngine().quit();
            }
        }
    }

    public void setCurrent(IpeDebugSession session) {
        current = session;
    }
}
