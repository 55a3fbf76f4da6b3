/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.windows;

public class Mode {
    private final String name;

    Mode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only records the mode name, unlike NetBeans, which docks the component.
     */
    public void dockInto(TopComponent tc) {
        tc.putClientProperty("mode", name);
    }
}
