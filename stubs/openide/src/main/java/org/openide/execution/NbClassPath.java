/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.execution;

/** A class path, as the IDE passes it to the processes it starts. */
public class NbClassPath {
    private final String path;

    public NbClassPath(String path) {
        this.path = path;
    }

    public String getClassPath() {
        return path;
    }
}
