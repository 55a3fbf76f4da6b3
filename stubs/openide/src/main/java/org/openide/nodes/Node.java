/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.nodes;

/** An item the host shows in its explorer. */
public abstract class Node {
    private String displayName;
    private Sheet sheet;

    /** Something a node can be asked for. */
    public interface Cookie {
    }

    /** A named value shown on a node's property sheet. */
    public abstract static class Property {
        private final String name;
        private final Class type;

        protected Property(String name, Class type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public abstract Object getValue() throws IllegalAccessException,
                java.lang.reflect.InvocationTargetException;
    }

    public abstract Cookie getCookie(Class type);

    /** The action a double click runs; none unless a node says. */
    public javax.swing.Action getPreferredAction() {
        return null;
    }

    public String getDisplayName() {
        // Null until set here; the host's node then gives its name.
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    protected Sheet createSheet() {
        return new Sheet();
    }

    public Sheet getSheet() {
        if (sheet == null) {
            sheet = createSheet();
        }
        return sheet;
    }
}
