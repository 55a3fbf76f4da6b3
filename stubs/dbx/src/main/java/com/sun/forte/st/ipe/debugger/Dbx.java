/*
 * Stand-in of the dbx engine and its glue (the dbx program cannot be had). It loads the program
 * of a session, runs it as a child process on go and the step operations (it cannot stop inside
 * the program: a step runs it), stops and continues it with signals, and reports loaded, running,
 * stopped and terminated through the IpeDebugger callbacks. It keeps the collector settings it is
 * sent and, with collection on, runs the program under bin/collect and reports the experiment
 * through CollectorInfo as the dbx glue does. Its console (the dbx window) shows a transcript.
 */
package com.sun.forte.st.ipe.debugger;

import com.sun.forte.st.base.UnixPty;
import com.sun.forte.st.glue.Notifier;
import com.sun.forte.st.glue.dbx.DbxHWCounter;
import com.sun.forte.st.glue.dbx.DbxPerfOptions;
import com.sun.forte.st.ipe.IpeModule;
import com.sun.forte.st.ipe.debugger.breakpoints.IpeBreakpointEvent;
import com.sun.forte.st.ipe.utils.ImageLabel;
import com.sun.forte.st.text.UnixTerm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.netbeans.lib.terminalemulator.ActiveTerm;
import org.netbeans.lib.terminalemulator.Term;
import org.openide.text.Line;

/**
 * Drives a program as dbx would for IpeDebugger, but with no debugger underneath. start checks
 * that the configured executable exists and, unless startup is LOADPROGRAM, posts a call to go,
 * which starts it (under bin/collect when collector_mode is nonzero) and leaves a daemon thread to
 * call ended on exit. Stopping, continuing, killing and detaching act on that one Process with
 * signals or destroy, update IpeDebuggerState, then post the debugger callbacks through the
 * Notifier.
 */
public final class Dbx implements IpeDebuggerEngine {
    private final Notifier notifier;
    private final IpeDebugger debugger;
    private final IpeDebugSession session;
    private final IpeDebuggerState state = new IpeDebuggerState();
    private final DbxPerfOptions options = new DbxPerfOptions();
    private int startup = IpeDebugger.RUNPROGRAM;
    private Term term, pioTerm;
    private UnixPty pty, pioPty;
    private Process process;
    private boolean stopped;
    private String expDir, expName, expGroup;

    public Dbx(Notifier notifier, int flags, IpeDebugger debugger, IpeDebugSession session) {
        this.notifier = notifier;
        this.debugger = debugger;
        this.session = session;
        options.profile_mode = 1;
        options.profile_resolution = 10;
        options.synctrace_threshold = 1000;
        options.sample_interval = 1;
        options.hw_array = new DbxHWCounter[0];
    }

    public void setStartupBehavior(int startup) {
        this.startup = startup;
    }

    public IpeDebugSession getSession() {
        return session;
    }

    private void post(Runnable r) {
        notifier.post(r);
    }

    /** A line of the dbx console. */
    private void say(String s) {
        if (pty != null) {
            byte[] b = (s + "\n").getBytes();
            pty.write(b, b.length);
        }
    }

    private String program() {
        RunConfig c = session.getConfig();
        return c == null || c.getProgram() == null ? null : c.getProgram().getExecutableName();
    }

    public boolean start(UnixTerm tterm, UnixPty tpty, UnixTerm pterm, UnixPty ppty, int debugMode,
            String[] target) {
        term = tterm;
        pty = tpty;
        pioTerm = pterm;
        pioPty = ppty;
        if (tpty != null) {
            tterm.connect(tpty.getOutputStream(), tpty.getInputStream(), null);
        }
        final String exe = program();
        File f = exe == null ? null : new File(exe);
        if (f == null || !f.isFile() || !f.canExecute()) {
            final String msg = "dbx: cannot find program `" + exe + "'";
            say(msg);
            post(new Runnable() {
                public void run() {
                    debugger.error(msg);
                }
            });
            return false;
        }
        say("Reading " + f.getName());
        state.setLoaded(true);
        post(new Runnable() {
            public void run() {
                debugger.finishStartDebugger(Dbx.this);
                debugger.cancelPopup(Dbx.this);
                debugger.updateState(Dbx.this);
                if (startup != IpeDebugger.LOADPROGRAM) {
                    go();
                }
            }
        });
        return true;
    }

    /** Where the next experiment goes: as set, or test.N.er (the first free N) in the run directory. */
    private void experimentDefaults() {
        RunConfig c = session.getConfig();
        File dir = new File(expDir != null ? expDir : c.getRunDir() != null ? c.getRunDir() : ".");
        expDir = dir.getAbsolutePath();
        if (expName == null) {
            int n = 1;
            while (new File(dir, "test." + n + ".er").exists()) {
                n++;
            }
            expName = "test." + n + ".er";
        }
    }

    /** The command line of a run: the program, under bin/collect when collection is on. */
    private List command() {
        RunConfig c = session.getConfig();
        List cmd = new ArrayList();
        if (options.collector_mode != 0) {
            experimentDefaults();
            cmd.addAll(Arrays.asList(new String[] {IpeModule.getFccDir() + "/bin/collect", "-o", expName, "-d",
                expDir, "-p", options.profile_mode != 0 ? String.valueOf(options.profile_resolution) : "off",
                "-H", options.heaptrace_mode != 0 ? "on" : "off", "-s", options.synctrace_mode != 0 ? "on" : "off"}));
        }
        cmd.add(program());
        if (c.getArgs() != null) {
            cmd.addAll(Arrays.asList(c.getArgs()));
        }
        return cmd;
    }

    public void go() {
        if (process != null) {
            if (stopped) {
                signal("CONT");
                stopped = false;
                running();
            }
            return;
        }
        RunConfig c = session.getConfig();
        final List cmd = command();
        say("(dbx) run " + (c.getArgs() == null ? "" : String.join(" ", c.getArgs())));
        final boolean collecting = options.collector_mode != 0;
        try {
            ProcessBuilder b = new ProcessBuilder(cmd).redirectErrorStream(true);
            if (c.getRunDir() != null) {
                b.directory(new File(c.getRunDir()));
            }
            String[] env = c.getEnvVars();
            for (int i = 0; env != null && i < env.length; i++) {
                int eq = env[i].indexOf('=');
                if (eq > 0) {
                    b.environment().put(env[i].substring(0, eq), env[i].substring(eq + 1));
                }
            }
            process = b.start();
            pioPty.attach(process);
        } catch (IOException e) {
            process = null;
            say("dbx: cannot run " + cmd.get(0) + ": " + e.getMessage());
            return;
        }
        if (collecting) {
            final String dir = expDir, name = expName, group = expGroup;
            post(new Runnable() {
                public void run() {
                    session.getConfig().getCollectorInfo().fileNotify(dir, name, group);
                }
            });
        }
        state.setProcess(true);
        state.setTerminated(false);
        running();
        final Process p = process;
        Thread waiter = new Thread("dbx: " + cmd.get(0)) {
            public void run() {
                int status;
                try {
                    status = p.waitFor();
                } catch (InterruptedException e) {
                    return;
                }
                ended(p, status, collecting);
            }
        };
        waiter.setDaemon(true);
        waiter.start();
    }

    private void running() {
        state.setRunning(true);
        post(new Runnable() {
            public void run() {
                debugger.processRunning(Dbx.this);
                debugger.disableStoppedActions(Dbx.this);
                debugger.updateState(Dbx.this);
            }
        });
    }

    private synchronized void ended(Process p, final int status, final boolean collecting) {
        if (process != p) {
            return;
        }
        process = null;
        stopped = false;
        state.setRunning(false);
        state.setProcess(false);
        state.setTerminated(true);
        say("execution completed, exit code is " + status);
        if (collecting) {
            if (expGroup != null && status == 0) {
                try {
                    FileWriter w = new FileWriter(expGroup, true);
                    w.write(new File(expDir, expName).getPath() + "\n");
                    w.close();
                } catch (IOException e) {
                    say("dbx: cannot add the experiment to group " + expGroup);
                }
            }
            expName = null;
        }
        post(new Runnable() {
            public void run() {
                debugger.processTerminated(Dbx.this, "exit", status);
                debugger.enableStoppedActions(Dbx.this);
                debugger.updateState(Dbx.this);
                if (collecting) {
                    session.getConfig().getCollectorInfo().progEndNotify();
                }
            }
        });
    }

    private void signal(String sig) {
        if (process != null) {
            try {
                new ProcessBuilder("kill", "-" + sig, String.valueOf(process.pid())).start().waitFor();
            } catch (Exception e) {
                say("dbx: cannot signal the program: " + e.getMessage());
            }
        }
    }

    /** Stops the running program where it is. */
    public void interrupt() {
        if (process != null && !stopped) {
            signal("STOP");
            stopped = true;
            state.setRunning(false);
            say("(dbx) stopped in the program");
            post(new Runnable() {
                public void run() {
                    // No function, file or line is given here, unlike dbx, which reports where the
                    // stopped program is.
                    debugger.makeCurrent(Dbx.this, null, 0, null, false, false, false, false);
                    debugger.enableStoppedActions(Dbx.this);
                    debugger.updateState(Dbx.this);
                }
            });
        }
    }

    public void interruptQuietly() {
        interrupt();
    }

    /** dbx cannot stop inside the program here: a step runs it on. */
    public void stepInto() {
        go();
    }

    public void stepOver() {
        go();
    }

    public void stepOut() {
        go();
    }

    public void stepTo() {
        go();
    }

    public void goTo(String path, int lineno) {
        go();
    }

    public synchronized void terminate() {
        Process p = process;
        if (p != null) {
            process = null;
            p.destroy();
            state.setRunning(false);
            state.setProcess(false);
            state.setTerminated(true);
            say("(dbx) kill");
            post(new Runnable() {
                public void run() {
                    debugger.processTerminated(Dbx.this, "kill", 0);
                    debugger.enableStoppedActions(Dbx.this);
                    debugger.updateState(Dbx.this);
                }
            });
        }
    }

    public void restart() {
        terminate();
        go();
    }

    public void detach() {
        synchronized (this) {
            if (process == null) {
                return;
            }
            if (stopped) {
                signal("CONT");
            }
            process = null;
            state.setRunning(false);
            state.setProcess(false);
        }
        say("(dbx) detach");
        post(new Runnable() {
            public void run() {
                debugger.processTerminated(Dbx.this, "detach", 0);
                debugger.updateState(Dbx.this);
            }
        });
    }

    public void quit() {
        Process p = process;
        process = null;
        if (p != null) {
            p.destroy();
        }
        say("(dbx) quit");
        post(new Runnable() {
            public void run() {
                debugger.sessionExited(session);
            }
        });
    }

    public void reload() {
        terminate();
        say("Reading " + program());
    }

    /** The dbx commands this stand-in knows: run, cont, step, next, kill, quit, status. */
    public void execute(String cmd) {
        String c = cmd.trim();
        if (c.equals("run") || c.equals("cont") || c.equals("step") || c.equals("next")) {
            say("(dbx) " + c);
            go();
        } else if (c.equals("kill")) {
            terminate();
        } else if (c.equals("quit")) {
            quit();
        } else if (c.equals("status")) {
            say("(dbx) status\n" + (process == null ? "no process" : stopped ? "stopped" : "running")
                + ", collector " + (options.collector_mode != 0 ? "on" : "off"));
        } else {
            say("(dbx) " + c + "\ndbx: `" + c + "' needs the real dbx; this stand-in runs, stops and kills only");
        }
    }

    public IpeDebuggerState getState() {
        return state;
    }

    public long getProcessId() {
        Process p = process;
        return p == null ? -1 : p.pid();
    }

    public Term getTerm() {
        return term;
    }

    public void setTerm(Term term) {
        this.term = term;
    }

    public Term getPioTerm() {
        return pioTerm;
    }

    public void setPioTerm(Term pioTerm) {
        this.pioTerm = pioTerm;
    }

    public UnixPty getPioPty() {
        return pioPty;
    }

    public ActiveTerm getAccessTerm() {
        return null;
    }

    public ActiveTerm getLeaksTerm() {
        return null;
    }

    public ActiveTerm getBlocksTerm() {
        return null;
    }

    public boolean isMemuseEnabled() {
        return false;
    }

    /* The collector settings, as the collector window and actions send them */

    public void setCollectorEnabled(boolean enabled, boolean addtocurrent) {
        options.collector_mode = enabled ? 3 : 0;
        say("(dbx) collector " + (enabled ? "enable" : "disable"));
    }

    public void setPauseCollector(boolean pause) {
        say("(dbx) collector " + (pause ? "pause" : "resume"));
    }

    public void setCollectorGroupFile(String grpname) {
        expGroup = grpname == null || grpname.length() == 0 ? null : grpname;
    }

    public void setCollectorStoreLocation(String dir, String name) {
        if (dir != null) {
            expDir = dir;
        }
        if (name != null) {
            expName = name;
        }
    }

    public void setCollectorExpSizeLimit(String limit) {
        try {
            options.size_limit = limit == null || limit.length() == 0 ? 0 : Integer.parseInt(limit.trim());
        } catch (NumberFormatException e) {
            say("dbx: not a size limit: " + limit);
        }
    }

    public void setdbxsampleToggle(boolean value) {
    }

    public void setCollectorProfiling(boolean on) {
        options.profile_mode = on ? 1 : 0;
    }

    public void setProfileTimerPeriod(int period) {
        options.profile_resolution = period;
    }

    public void setSyncTrace(boolean trace) {
        options.synctrace_mode = trace ? 1 : 0;
    }

    public void calibrateSyncTrace() {
        options.synctrace_threshold = -1;
    }

    public void setSynctraceThreshold(int value) {
        options.synctrace_threshold = value;
    }

    public void setHardwareProfiling(boolean mode) {
        options.hw_mode = mode ? 1 : 0;
    }

    public void setHardwareCounter(String counter) {
        options.hw_counter = counter;
    }

    public void toggleHeapTrace(boolean mode) {
        options.heaptrace_mode = mode ? 1 : 0;
    }

    public void toggleMpiTrace(boolean mode) {
        options.mpitrace_mode = mode ? 1 : 0;
    }

    public void toggleFollowDescProcesses(boolean mode) {
        options.follow_mode = mode ? 1 : 0;
    }

    public void collectAddressSpace(boolean space) {
        options.address_mode = space ? 1 : 0;
    }

    public void setManualSampling(boolean manual) {
        options.sample_mode = manual ? 1 : 0;
    }

    public void recordManualSample(String name) {
        say("(dbx) collector sample record " + (name == null ? "" : name));
    }

    public void setSamplePeriod(int period) {
        options.sample_interval = period;
    }

    /** The collector of this stand-in offers no hardware counters. */
    public String getHWCList() {
        return "";
    }

    public void showHWCList(String tag) {
    }

    /** The settings as the collector window shows them. */
    public void sendCollectorUpdates(boolean more) {
        RunConfig c = session.getConfig();
        if (c != null) {
            experimentDefaults();
            CollectorInfo info = c.getCollectorInfo();
            info.fileNotify(expDir, expName, expGroup);
            info.optionsNotify(options);
        }
    }

    /* What only the real dbx does: breakpoints, the stack, expressions, threads, checking */

    public void stopAt(String file, int line) {
        // In dbx, stop at sets a breakpoint at the file and line. Here execute only prints that
        // the command needs the real dbx, and no breakpoint is set; stopIn below behaves the same
        // way.
        execute("stop at " + file + ":" + line);
    }

    public void stopIn(String function) {
        if (function != null) {
            execute("stop in " + function);
        }
    }

    public void createHandler(IpeBreakpointEvent bpevent, int lang) {
    }

    public void clearAt(String file, int line, int id) {
    }

    public void deleteHandler(int id) {
    }

    /**
     * up, down and the pop methods below have empty bodies in this stub, whereas in dbx they move
     * through or pop frames of the stopped program's call stack.
     */
    public void upStack() {
    }

    public void downStack() {
    }

    public void pop() {
    }

    public void pop2cur() {
    }

    public void popFromCall() {
    }

    public void sendStackUpdates(boolean more) {
    }

    public void sendThreadUpdates(boolean more) {
    }

    public void sendAccessUpdates(boolean more) {
    }

    public void sendMemuseUpdates(boolean more) {
    }

    public void sendLocalVarUpdates(boolean more) {
    }

    public void sendDisplayUpdates(boolean more) {
    }

    public ImageLabel getStateDesc() {
        return new ImageLabel(process == null ? "no process" : stopped ? "stopped" : "running");
    }

    public void evaluate(RoutingToken tok, String expr) {
    }

    public void assign(String lexpr, String rexpr) {
    }

    public void typeof(String expr) {
    }

    public void addWatch(String expr, RoutingToken tok) {
    }

    public void removeWatch(int id) {
    }

    public void suspendThread(int tid) {
    }

    public void resumeThread(int tid) {
    }

    public void selectThread(int tid) {
    }

    public void setStackVerbosity(int sv) {
    }

    public void setOption(String opt, String arg) {
    }

    public void balloonEvaluate(int rtok, String expr, Object tcomp) {
    }

    public void setHandlerCountLimit(int handlerid, int count) {
    }

    public void resetHandlerCount(int handlerid) {
    }

    public void setHandlerEnabled(int handlerid, boolean enabled) {
    }

    public void deleteHandlers(int[] handlerids) {
    }

    public void updateHandler(IpeHandler ipehandler, boolean removeEnabled) {
    }

    public String getCurrentFunction() {
        // This is always null here, since the stub never stops inside a function, unlike dbx,
        // which knows the current function of a stopped program.
        return null;
    }

    public String getCurrentClass() {
        return null;
    }

    public IpeBreakpointEvent locateBreakpoint(Line lnref) {
        return null;
    }

    public void impStateChanged() {
    }
}
