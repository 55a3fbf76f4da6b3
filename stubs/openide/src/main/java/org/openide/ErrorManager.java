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

    private final java.util.Map annotations = java.util.Collections.synchronizedMap(new java.util.WeakHashMap());

    public void notify(int severity, Throwable t) {
        Object what = annotations.get(t);
        // Only printed to standard error; the IDE shows errors to the user.
        System.err.println("[" + severity + "] " + (what == null ? "" : what + ": ") + t);
    }

    /** Says what was being done when t was thrown. */
    public Throwable annotate(Throwable t, String message) {
        annotations.put(t, message);
        return t;
    }

    public Throwable copyAnnotation(Throwable t, Throwable from) {
        Object what = annotations.get(from);
        annotations.put(t, what == null ? String.valueOf(from) : what + ": " + from);
        return t;
    }

    public void log(String message) {
        System.err.println("[log] " + message);
    }

    public void notify(Throwable t) {
        notify(ERROR, t);
    }
}
