/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide;

public class ErrorManager {
    public static final int INFORMATIONAL = 1;
    public static final int ERROR = 0x10000;
    private static final ErrorManager DEFAULT = new ErrorManager();

    public static ErrorManager getDefault() {
        return DEFAULT;
    }

    public void notify(int severity, Throwable t) {
        System.err.println("[" + severity + "] " + t);
    }

    public void notify(Throwable t) {
        notify(ERROR, t);
    }
}
