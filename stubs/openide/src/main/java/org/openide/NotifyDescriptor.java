/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide;

/** A message or question for the user; getValue is the option chosen. */
public class NotifyDescriptor {
    public static final Object OK_OPTION = "OK";
    public static final Object CANCEL_OPTION = "Cancel";
    public static final Object CLOSED_OPTION = "Closed";
    public static final int OK_CANCEL_OPTION = 2;
    public static final int ERROR_MESSAGE = 0, INFORMATION_MESSAGE = 1;

    private final Object message;
    final int type;
    private Object value;

    public NotifyDescriptor(Object message) {
        this(message, INFORMATION_MESSAGE);
    }

    NotifyDescriptor(Object message, int type) {
        this.message = message;
        this.type = type;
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

    /** A message (a text or an exception). */
    public static class Message extends NotifyDescriptor {
        public Message(Object message) {
            super(message);
        }

        public Message(Object message, int type) {
            super(message, type);
        }
    }

    /** An exception, with what was being done. */
    public static final class Exception extends Message {
        public Exception(Throwable t, String message) {
            super(message + ": " + t, ERROR_MESSAGE);
        }
    }
}
