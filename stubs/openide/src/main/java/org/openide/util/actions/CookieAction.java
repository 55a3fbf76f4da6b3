/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.util.actions;

import org.openide.nodes.Node;

/** Enabled when the activated nodes hold the cookies it names. */
public abstract class CookieAction extends NodeAction {
    public static final int MODE_ALL = 4;

    protected abstract int mode();

    protected abstract Class[] cookieClasses();

    protected boolean enable(Node[] nodes) {
        if (nodes == null || nodes.length == 0) {
            return false;
        }
        Class[] cookies = cookieClasses();
        int with = 0;
        for (int i = 0; i < nodes.length; i++) {
            for (int k = 0; k < cookies.length; k++) {
                if (nodes[i].getCookie(cookies[k]) != null) {
                    with++;
                    break;
                }
            }
        }
        // Any mode other than MODE_ALL means "at least one node" in this stub, unlike NetBeans,
        // which also counts MODE_EXACTLY_ONE.
        return mode() == MODE_ALL ? with == nodes.length : with > 0;
    }
}
