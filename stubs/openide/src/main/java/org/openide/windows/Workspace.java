/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.windows;

import java.util.HashMap;
import java.util.Map;

public class Workspace {
    private final String name;
    private final Map modes = new HashMap();

    Workspace(String name) {
        this.name = name;
        // Only "display" exists, so findMode gives null for any other name, unlike NetBeans
        // workspaces, which hold more modes.
        modes.put("display", new Mode("display"));
    }

    public String getName() {
        return name;
    }

    public Mode findMode(String mode) {
        return (Mode) modes.get(mode);
    }

    public void activate() {
        WindowManager.getDefault().setCurrentWorkspace(this);
    }
}
