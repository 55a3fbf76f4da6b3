/*
 * Stand-in of the pty, process and terminal support the Collect window uses (not the real
 * library): a child process on pipes and a text component showing its output.
 */
package com.sun.tools.swdev.common.base;

/** A spawned child process. */
public class UnixProcess {
    /** Told the exit status when the process ends. */
    public interface ExitListener {
        void exited(int status);
    }

    private final Process process;

    UnixProcess(Process process) {
        this.process = process;
    }

    public long pid() {
        String s = process.toString();
        int i = s.indexOf("pid=");
        if (i < 0) {
            return -1;
        }
        int e = i + 4;
        while (e < s.length() && Character.isDigit(s.charAt(e))) {
            e++;
        }
        return Long.parseLong(s.substring(i + 4, e));
    }

    public void setExitListener(final ExitListener l) {
        Thread t = new Thread("exit watcher") {
            public void run() {
                int status;
                try {
                    status = process.waitFor();
                } catch (InterruptedException e) {
                    status = -1;
                }
                l.exited(status);
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public void terminate() {
        process.destroy();
    }
}
