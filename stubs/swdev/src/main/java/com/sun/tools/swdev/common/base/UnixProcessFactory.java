/*
 * Stand-in of the pty, process and terminal support the Collect window uses (not the real
 * library): a child process on pipes and a text component showing its output.
 */
package com.sun.tools.swdev.common.base;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Starts a command line, in a directory and environment, on a pty. */
public class UnixProcessFactory {
    private String[] argv;
    private final Env env = new Env();
    private String dir;

    /** The variables added to the child's environment. */
    public static final class Env {
        final Map<String, String> values = new HashMap<String, String>();

        public void setValueOf(String name, String value) {
            values.put(name, value);
        }
    }

    public UnixProcessFactory(String command) {
        argv = command.trim().split("\\s+");
    }

    public void setArgv(String[] argv) {
        this.argv = argv.clone();
    }

    public Env env() {
        return env;
    }

    public void setDirectory(String dir) {
        this.dir = dir;
    }

    public UnixProcess spawn(UnixPty pty) throws IOException {
        ProcessBuilder b = new ProcessBuilder(argv).redirectErrorStream(true);
        b.environment().putAll(env.values);
        if (dir != null && dir.length() > 0) {
            b.directory(new File(dir));
        }
        Process p = b.start();
        pty.attach(p);
        return new UnixProcess(p);
    }
}
