/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.execution;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/** A way the IDE runs things; the executors the modules have registered. */
public abstract class Executor {
    private static final Vector EXECUTORS = new Vector();

    public static Enumeration executors() {
        return EXECUTORS.elements();
    }

    /** What a module's layer registered: the IDE offers the executor from then on. */
    public static void register(Executor e) {
        EXECUTORS.add(e);
    }

    public abstract Process execute(ExecInfo info) throws IOException;
}
