/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.util.actions;

import java.util.HashMap;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import org.openide.util.HelpCtx;

/** One shared instance per action class, initialized on first use. */
public abstract class SystemAction extends AbstractAction {
    private static final Map INSTANCES = new HashMap();

    public static synchronized SystemAction get(Class c) {
        SystemAction a = (SystemAction) INSTANCES.get(c);
        if (a == null) {
            try {
                a = (SystemAction) c.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(c.getName(), e);
            }
            INSTANCES.put(c, a);
            a.initialize();
        }
        return a;
    }

    protected void initialize() {
        putValue(NAME, getName());
    }

    public abstract String getName();

    public abstract HelpCtx getHelpCtx();

    protected String iconResource() {
        return null;
    }

    public Icon getIcon() {
        String r = iconResource();
        java.net.URL url = r == null ? null : getClass().getResource(r);
        return url == null ? null : new ImageIcon(url);
    }
}
