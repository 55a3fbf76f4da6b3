/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.execution;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A process to start: its program and arguments, where {key} stands for the value of key in the
 * format given to exec ({} is the key "").
 */
public class NbProcessDescriptor {
    private final String process, arguments;

    public NbProcessDescriptor(String process, String arguments) {
        this(process, arguments, null);
    }

    /**
     * The info text is dropped in this stub, while the real descriptor keeps it as the description
     * of the argument keys.
     */
    public NbProcessDescriptor(String process, String arguments, String info) {
        this.process = process;
        this.arguments = arguments;
    }

    private static String expand(String s, Map map) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            int close = s.indexOf('}', i);
            if (s.charAt(i) == '{' && close > i && map.containsKey(s.substring(i + 1, close))) {
                Object v = map.get(s.substring(i + 1, close));
                b.append(v == null ? "" : v.toString());
                i = close;
            } else {
                b.append(s.charAt(i));
            }
        }
        return b.toString();
    }

    /** Starts the process, its program and blank-separated arguments expanded by the format. */
    public Process exec(ProcessExecutor.Format format) throws IOException {
        List argv = new ArrayList();
        argv.add(expand(process, format.getMap()));
        String[] args = expand(arguments, format.getMap()).trim().split("\\s+");
        for (int i = 0; i < args.length; i++) {
            if (args[i].length() > 0) {
                argv.add(args[i]);
            }
        }
        return new ProcessBuilder((String[]) argv.toArray(new String[0])).redirectErrorStream(true).start();
    }

    public String toString() {
        return process + " " + arguments;
    }
}
