/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.nodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Sheet {
    public static final String PROPERTIES = "properties";
    private final Map sets = new LinkedHashMap();

    public Sheet() {
        // Starts with a properties set; the host's new Sheet() is empty.
        sets.put(PROPERTIES, new Set());
    }

    public Set get(String name) {
        return (Set) sets.get(name);
    }

    /** The properties of one section of the sheet. */
    public static final class Set {
        private final List properties = new ArrayList();

        public void put(Node.Property p) {
            properties.add(p);
        }

        public Node.Property[] getProperties() {
            return (Node.Property[]) properties.toArray(new Node.Property[0]);
        }
    }
}
