package com.sun.forte.st.mpmt;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Starts the analyzer's engine link once for the tests, the way Analyzer.init does behind the
 * licence check; waits for what the windows show.
 */
public final class Engine {
    static final String HOME = System.getProperty("analyzer.home");
    static final String EXPS = System.getProperty("experiments");

    /**
     * Synchronized and guarded by Analyzer.IPC_started so that every test class in the JVM shares
     * one engine link. After a close clears the flag, the next call starts a new link.
     */
    static synchronized void start() {
        if (!Analyzer.IPC_started) {
            Analyzer.initPath(false);
            Analyzer.fdhome = HOME;
            Analyzer.startIPC();
            Analyzer.tgroup = new Analyzer.AnThreadGroup();
        }
    }

    static String exp(String name) {
        return new File(EXPS, name).getPath();
    }

    /** Waits (20 s at most) until the condition holds on the event thread. */
    public static void waitFor(String what, final Callable<Boolean> c) throws Exception {
        // 200 polls 100 ms apart give the 20 s limit. Each check runs on the event thread, and a
        // condition that throws counts as not yet true.
        for (int i = 0; i < 200; i++) {
            final boolean[] ok = new boolean[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        ok[0] = c.call().booleanValue();
                    } catch (Exception e) {
                        ok[0] = false;
                    }
                }
            });
            if (ok[0]) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
