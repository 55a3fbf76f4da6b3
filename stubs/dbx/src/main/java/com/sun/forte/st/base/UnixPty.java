/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A terminal line: its terminal reads getInputStream (what the program side writes) and writes
 * getOutputStream (what goes to the program side). The program side is a process attached to it,
 * or text written to it directly.
 */
public class UnixPty {
    /** Told when the program side writes. */
    public interface ActivityListener {
        void activity(UnixPty pty);
    }

    private final LinkedBlockingQueue toTerm = new LinkedBlockingQueue();
    private final List listeners = new ArrayList();
    private OutputStream toProgram;
    private boolean ready;

    public void setPacketMode(boolean on) {
    }

    public void setup() throws IOException {
        ready = true;
    }

    public void addActivityListener(ActivityListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /** Writes text on the program side, as if the program printed it. */
    public void write(byte[] b, int n) {
        byte[] copy = new byte[n];
        System.arraycopy(b, 0, copy, 0, n);
        toTerm.add(copy);
        ActivityListener[] ls;
        synchronized (listeners) {
            ls = (ActivityListener[]) listeners.toArray(new ActivityListener[0]);
        }
        for (int i = 0; i < ls.length; i++) {
            ls[i].activity(this);
        }
    }

    /** The process's output comes to the terminal, what is typed goes to its input. */
    public void attach(final Process p) throws IOException {
        if (!ready) {
            throw new IOException("pty not set up");
        }
        toProgram = p.getOutputStream();
        Thread t = new Thread("pty") {
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    InputStream in = p.getInputStream();
                    for (int n; (n = in.read(buf)) > 0; ) {
                        write(buf, n);
                    }
                } catch (IOException e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public InputStream getInputStream() {
        return new InputStream() {
            private byte[] chunk = new byte[0];
            private int at;

            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    while (at >= chunk.length) {
                        chunk = (byte[]) toTerm.take();
                        at = 0;
                    }
                } catch (InterruptedException e) {
                    return -1;
                }
                int n = Math.min(len, chunk.length - at);
                System.arraycopy(chunk, at, b, off, n);
                at += n;
                return n;
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            public void write(int c) throws IOException {
                if (toProgram != null) {
                    toProgram.write(c);
                    toProgram.flush();
                }
            }
        };
    }
}
