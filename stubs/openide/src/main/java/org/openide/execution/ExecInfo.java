/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.execution;

/** What to run: a class (or program) name and its arguments. */
public class ExecInfo {
    private final String className;
    private final String[] argv;

    public ExecInfo(String className) {
        this(className, new String[0]);
    }

    public ExecInfo(String className, String[] argv) {
        this.className = className;
        this.argv = argv;
    }

    public String getClassName() {
        return className;
    }

    public String[] getArguments() {
        return argv;
    }
}
