/*
 * Stand-in of the pty, process and terminal support the Collect window uses (not the real
 * library): a child process on pipes and a text component showing its output.
 */
package com.sun.tools.swdev.common.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The terminal line of a child process: its input and its (merged) output. */
public class UnixPty {
    private boolean packetMode, ready;
    private Process process;

    public void setPacketMode(boolean on) {
        packetMode = on;
    }

    public void setup() throws IOException {
        ready = true;
    }

    void attach(Process p) throws IOException {
        if (!ready) {
            throw new IOException("pty not set up");
        }
        process = p;
    }

    public OutputStream getOutputStream() {
        return process.getOutputStream();
    }

    public InputStream getInputStream() {
        return process.getInputStream();
    }
}
