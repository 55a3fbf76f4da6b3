/*
 * Starts programs under the debugger with IpeDebugger.start and the host's SystemActions, then
 * polls state read on the Swing thread until the debugger reports each step. One IpeDebugger is
 * created per class, after netbeans.user points at a temporary folder, and all tests share it and
 * its session list. Helpers write small shell scripts as targets: run starts one and presses
 * Continue once it is loaded, then waits for the pid file the script writes. alive checks that pid
 * with ProcessHandle. The two later tests end with Finish, so no session they start outlives them.
 */
package com.sun.forte.st.ipe.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.modules.debugger.support.DebuggerSupport;
import org.netbeans.modules.debugger.support.actions.ContinueAction;
import org.netbeans.modules.debugger.support.actions.FinishDebuggerAction;
import org.netbeans.modules.debugger.support.actions.PauseAction;
import org.openide.util.actions.SystemAction;
import org.openide.windows.WindowManager;

/** A debug session started the way the IDE starts one, over the dbx stand-in. */
public class DebugSessionTest {
    private static IpeDebugger debugger;

    @BeforeClass
    public static void ide() throws Exception {
        // netbeans.user is set before create, so the debugger's per-user location is a fresh
        // folder for each run.
        System.setProperty("netbeans.user", Files.createTempDirectory("nbuser").toString());
        debugger = IpeDebuggerImpl.create();
    }

    static void waitFor(String what, final Callable<Boolean> c) throws Exception {
        // Polls up to 100 times with 100 ms pauses, about ten seconds, and evaluates c on the
        // Swing thread. An exception in c counts as not yet true, so a null met while the session
        // is still starting does not end the wait.
        for (int i = 0; i < 100; i++) {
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
        fail("timed out waiting for " + what);
    }

    private static IpeDebuggerState state() {
        IpeDebugSession s = debugger.getCurrentSession();
        // Null when there is no current session or it has no engine yet, so callers check for null
        // before reading the flags.
        return s == null || s.getEngine() == null ? null : s.getEngine().getState();
    }

    @Test
    public void programLoadsRunsAndTerminates() throws Exception {
        File dir = Files.createTempDirectory("prog").toFile();
        final File prog = new File(dir, "hello");
        // The script sleeps one second so the running state can be seen, then prints its first
        // argument and exits with 3, which the status text must report.
        Files.write(prog.toPath(), "#!/bin/sh\nsleep 1\necho hello from $1\nexit 3\n".getBytes());
        prog.setExecutable(true);

        // "world" becomes the script's $1, so the output must read "hello from world".
        IpeDebugger.start(prog.getPath(), null, null, "world");
        waitFor("the program loaded", new Callable<Boolean>() {
            public Boolean call() {
                return state() != null && state().isLoaded() && !state().isRunning();
            }
        });
        assertEquals("hello", debugger.getCurrentSession().getShortName());
        assertTrue(SystemAction.get(ContinueAction.class).isEnabled());

        SystemAction.get(ContinueAction.class).actionPerformed(null);
        waitFor("the program running", new Callable<Boolean>() {
            public Boolean call() {
                return state().isRunning() && state().isProcess();
            }
        });
        waitFor("the program ended", new Callable<Boolean>() {
            public Boolean call() {
                return state().isTerminated() && !state().isProcess();
            }
        });
        waitFor("the exit status", new Callable<Boolean>() {
            public Boolean call() {
                return WindowManager.getDefault().getStatusText().equals("Program exited with status 3");
            }
        });
        waitFor("the program's output", new Callable<Boolean>() {
            public Boolean call() {
                return ProgramIOWindow.getSingleton().getTerm().getText().contains("hello from world");
            }
        });
        // Continue stays enabled after the program ends, so the program can be run again.
        assertTrue(SystemAction.get(ContinueAction.class).isEnabled());
    }

    /** A program that writes its process id to its file FILE.pid, then waits. */
    private static File waiting(File dir, String name) throws Exception {
        File prog = new File(dir, name);
        // $$ is the shell's pid and $0 the script's path, so the pid lands in NAME.pid next to the
        // script. sleep 60 keeps the process alive until it is ended.
        Files.write(prog.toPath(), ("#!/bin/sh\necho $$ > $0.pid\nsleep 60\n").getBytes());
        prog.setExecutable(true);
        return prog;
    }

    /** Starts the program and runs it, once it is loaded. */
    private static void run(final File prog, String args) throws Exception {
        IpeDebugger.start(prog.getPath(), null, null, args);
        waitFor(prog.getName() + " loaded", new Callable<Boolean>() {
            public Boolean call() {
                // The current session's name must match, because an earlier session may also be
                // loaded and not running.
                return debugger.getCurrentSession().getShortName().equals(prog.getName()) && state() != null
                    && state().isLoaded() && !state().isRunning();
            }
        });
        SystemAction.get(ContinueAction.class).actionPerformed(null);
        waitFor(prog.getName() + " running", new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty pid file shows the script itself has started running.
                return new File(prog + ".pid").length() > 0;
            }
        });
    }

    private static boolean alive(File prog) throws Exception {
        // The pid is read back from the file; ProcessHandle.of is empty once that process is gone.
        long pid = Long.parseLong(new String(Files.readAllBytes(new File(prog + ".pid").toPath())).trim());
        return ProcessHandle.of(pid).isPresent();
    }

    @Test
    public void eachProgramIsASessionAndFinishEndsThemAll() throws Exception {
        File dir = Files.createTempDirectory("progs").toFile();
        final File first = waiting(dir, "first"), second = waiting(dir, "second");
        // The count is taken relative to before, because the shared debugger may still hold
        // sessions from earlier tests.
        int before = debugger.getSessionList().size();
        run(first, null);
        run(second, "x y");
        assertEquals(before + 2, debugger.getSessionList().size());

        SystemAction.get(FinishDebuggerAction.class).actionPerformed(null);
        waitFor("both programs ended", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !alive(first) && !alive(second);
            }
        });
        assertEquals(0, debugger.getSessionList().size());
        assertFalse(SystemAction.get(PauseAction.class).isEnabled());
        assertFalse(SystemAction.get(ContinueAction.class).isEnabled());

        // Run again from its saved configuration: the transcript shows the arguments
        new File(second + ".pid").delete();
        run(second, null);
        waitFor("the run command", new Callable<Boolean>() {
            public Boolean call() {
                return DbxWindow.getSingleton().getTerm().getText().contains("(dbx) run x y");
            }
        });
        SystemAction.get(FinishDebuggerAction.class).actionPerformed(null);
    }

    @Test
    public void aMissingProgramIsReportedAndListsNoSession() throws Exception {
        File running = waiting(Files.createTempDirectory("progs").toFile(), "running");
        int before = debugger.getSessionList().size();
        run(running, null);
        // A missing program gives only a status message. The running session stays current, still
        // answers Pause and Continue, and the session count grows by one only.
        IpeDebugger.start("/nonexistent/prog", null, null, null);
        waitFor("the message", new Callable<Boolean>() {
            public Boolean call() {
                return WindowManager.getDefault().getStatusText().equals("dbx: cannot find program `/nonexistent/prog'");
            }
        });
        SystemAction.get(PauseAction.class).actionPerformed(null);
        waitFor("the program paused", new Callable<Boolean>() {
            public Boolean call() {
                return !state().isRunning();
            }
        });
        SystemAction.get(ContinueAction.class).actionPerformed(null);
        waitFor("the program running with Pause on", new Callable<Boolean>() {
            public Boolean call() {
                return debugger.getState() == DebuggerSupport.DEBUGGER_RUNNING
                    && SystemAction.get(PauseAction.class).isEnabled();
            }
        });
        assertEquals(before + 1, debugger.getSessionList().size());
        SystemAction.get(FinishDebuggerAction.class).actionPerformed(null);
    }
}
