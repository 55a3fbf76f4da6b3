package com.sun.forte.st.ipe.debugger;

import org.openide.debugger.DebuggerInfo;
import org.openide.loaders.DataObject;

/**
 * What to debug: an executable (or a process id, or a core file) with its arguments, how far to
 * start it (IpeDebugger.LOADPROGRAM, STEPPROGRAM or RUNPROGRAM) and, once known, its run
 * configuration.
 */
public final class IpeDebuggerInfo extends DebuggerInfo {
    private final int startup;
    private final DataObject dataObject;
    private final String executable, corefile;
    private final long pid;
    /**
     * The only mutable field: null until the configuration is known and set.
     */
    private RunConfig config;

    public IpeDebuggerInfo(int startup, DataObject dataObject, String executable, long pid, String host,
            String classname, String[] args, String corefile, String project, String stdout, String stderr,
            String title) {
        // DebuggerInfo keeps the title and arguments; this class keeps the startup mode, data
        // object, executable, pid and core file.
        super(title, args);
        this.startup = startup;
        this.dataObject = dataObject;
        this.executable = executable;
        // A pid of -1 means there is no process to attach to, as IpeDebuggerType passes it.
        this.pid = pid;
        this.corefile = corefile;
    }

    public int getStartupBehavior() {
        return startup;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    public String getExecutable() {
        return executable;
    }

    public long getPid() {
        return pid;
    }

    public String getCorefile() {
        return corefile;
    }

    public RunConfig getConfig() {
        return config;
    }

    public void setConfig(RunConfig config) {
        this.config = config;
    }
}
