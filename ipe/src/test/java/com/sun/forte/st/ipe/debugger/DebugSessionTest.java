package com.sun.forte.st.ipe.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.modules.debugger.support.actions.ContinueAction;
import org.openide.util.actions.SystemAction;
import org.openide.windows.WindowManager;

/** A debug session started the way the IDE starts one, over the dbx stand-in. */
public class DebugSessionTest {
    private static IpeDebugger debugger;

    @BeforeClass
    public static void ide() throws Exception {
        System.setProperty("netbeans.user", Files.createTempDirectory("nbuser").toString());
        debugger = IpeDebuggerImpl.create();
    }

    static void waitFor(String what, final Callable<Boolean> c) throws Exception {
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
        return s == null || s.getEngine() == null ? null : s.getEngine().getState();
    }

    @Test
    public void programLoadsRunsAndTerminates() throws Exception {
        File dir = Files.createTempDirectory("prog").toFile();
        final File prog = new File(dir, "hello");
        Files.write(prog.toPath(), "#!/bin/sh\nsleep 1\necho hello from $1\nexit 3\n".getBytes());
        prog.setExecutable(true);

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
        assertTrue(SystemAction.get(ContinueAction.class).isEnabled());
    }

    @Test
    public void aMissingProgramIsReported() throws Exception {
        IpeDebugger.start("/nonexistent/prog", null, null, null);
        waitFor("the message", new Callable<Boolean>() {
            public Boolean call() {
                return WindowManager.getDefault().getStatusText().equals("dbx: cannot find program `/nonexistent/prog'");
            }
        });
    }
}
