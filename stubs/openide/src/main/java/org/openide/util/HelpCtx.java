/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.util;

import javax.swing.JComponent;

public final class HelpCtx {
    public static final HelpCtx DEFAULT_HELP = new HelpCtx("default");
    private final String id;

    public HelpCtx(String id) {
        this.id = id;
    }

    public static void setHelpIDString(JComponent c, String id) {
        c.putClientProperty("HelpID", id);
    }
}
