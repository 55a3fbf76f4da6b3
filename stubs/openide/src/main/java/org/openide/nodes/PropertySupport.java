/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.nodes;

public class PropertySupport {
    /** A property that can only be read. */
    public abstract static class ReadOnly extends Node.Property {
        private final String displayName;

        /**
         * The short description is ignored here, unlike the host's property.
         */
        public ReadOnly(String name, Class type, String displayName, String shortDescription) {
            super(name, type);
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
