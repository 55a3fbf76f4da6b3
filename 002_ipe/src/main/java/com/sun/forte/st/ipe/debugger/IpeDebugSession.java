package com.sun.forte.st.ipe.debugger;

import java.io.File;

import org.netbeans.modules.debugger.multisession.Session;

/**
 * One program under the debugger: its run configuration, the engine that debugs it, the process
 * or core it is attached to, and the IDE's session it stands for. A foreign session is one the
 * IDE made for another debugger.
 */
public final class IpeDebugSession {
    private final IpeDebugger debugger;
    private final RunConfig config;
    private IpeDebuggerEngine engine;
    private boolean foreign;
    /**
     * -1 until setPid gives a process id.
     */
    private long pid = -1;
    private String corefile;
    private Session coreSession;

    public IpeDebugSession(IpeDebugger debugger, RunConfig config) {
        this.debugger = debugger;
        this.config = config;
    }

    public IpeDebuggerEngine getEngine() {
        return engine;
    }

    public void setEngine(IpeDebuggerEngine engine) {
        this.engine = engine;
    }

    public RunConfig getConfig() {
        return config;
    }

    public boolean isForeign() {
        return foreign;
    }

    public void setForeign(boolean foreign) {
        this.foreign = foreign;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setCorefile(String corefile) {
        this.corefile = corefile;
    }

    public Session getCoreSession() {
        return coreSession;
    }

    public void setCoreSession(Session session) {
        coreSession = session;
    }

    /** The program's file name, or the configuration's name. */
    public String getShortName() {
        // A missing configuration, a missing program or an unnamed executable falls through to the
        // names below.
        IpeDebugProgram p = config == null ? null : config.getProgram();
        if (p != null && p.getExecutableName() != null) {
            return new File(p.getExecutableName()).getName();
        }
        // Next the configuration's name, then the IDE session's name, then the empty string when
        // there is none.
        return config != null && config.getName() != null ? config.getName()
            : coreSession != null ? coreSession.getName() : "";
    }

    public String toString() {
        // A session is shown by its short name wherever it is turned into text.
        return getShortName();
    }
}
