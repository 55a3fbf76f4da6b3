package com.sun.forte.st.mpmt;

import java.io.File;

/** Starts the analyzer's engine link once for the tests, the way Analyzer.init does behind the licence check. */
final class Engine {
    static final String HOME = System.getProperty("analyzer.home");
    static final String EXPS = System.getProperty("experiments");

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
}
