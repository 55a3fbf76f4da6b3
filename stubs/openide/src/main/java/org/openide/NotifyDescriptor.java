/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide;

public class NotifyDescriptor {
    public static final Object OK_OPTION = "OK";
    private final Object message;
    private Object value;

    public NotifyDescriptor(Object message) {
        this.message = message;
    }

    public Object getMessage() {
        return message;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
