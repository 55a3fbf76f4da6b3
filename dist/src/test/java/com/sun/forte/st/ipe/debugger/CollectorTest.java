/*
 * Exercises the debugger's collector actions and a collected run against a debugger created once
 * per class. Before each test a new shell-script program is written to a fresh temporary directory
 * and loaded, and the test waits until the current session reports that program loaded. Start
 * Collector runs on its own thread; tests poll for the collector window, click one of its buttons
 * on the event thread and then join that thread. Settings are read back through collector(), which
 * requests collector updates from the engine before reading the session's collector info.
 */
package com.sun.forte.st.ipe.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.forte.st.ipe.debugger.actions.NB_AnalyzerExecutor;
import com.sun.forte.st.mpmt.Engine;
import com.sun.forte.st.ipe.debugger.actions.PauseCollector;
import com.sun.forte.st.ipe.debugger.actions.StartCollector;
import com.sun.forte.st.ipe.debugger.actions.StopCollector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.modules.debugger.support.actions.ContinueAction;
import org.openide.util.actions.SystemAction;

/** The collector actions, the collector window and a collected run, over the dbx stand-in. */
public class CollectorTest {
    /**
     * Created once in ide() and shared by every test; each test reads its current session.
     */
    private static IpeDebugger debugger;
    /**
     * Counts loaded programs so each test's script gets a new name (busy1, busy2, and so on),
     * letting load() tell its own session from the previous one.
     */
    private static int programs;
    /**
     * Per-test temporary directory holding the program and, in the collected-run test, the
     * experiment.
     */
    private File dir;

    @BeforeClass
    public static void ide() throws Exception {
        // Relative, as README's command gives it (the tests run in the install directory)
        System.setProperty("netbeans.home", ".");
        // A fresh user directory for each run of the class.
        System.setProperty("netbeans.user", Files.createTempDirectory("nbuser").toString());
        debugger = IpeDebuggerImpl.create();
    }


    /** A new session with a program loaded (a short shell script in a new directory). */
    @Before
    public void load() throws Exception {
        dir = Files.createTempDirectory("prog").toFile();
        // Pre-increment, so the first test loads busy1.
        final String name = "busy" + ++programs;
        File prog = new File(dir, name);
        // The counting loop gives the program work to do while collection is on.
        Files.write(prog.toPath(), "#!/bin/sh\ni=0; while [ $i -lt 20000 ]; do i=$((i+1)); done\n".getBytes());
        prog.setExecutable(true);
        IpeDebugger.start(prog.getPath(), null, null, null);
        Engine.waitFor("the program loaded", new Callable<Boolean>() {
            public Boolean call() {
                IpeDebugSession s = debugger.getCurrentSession();
                // The short-name check ties the loaded state to this test's program rather than an
                // earlier session's.
                return s != null && s.getEngine() != null && s.getEngine().getState().isLoaded()
                    && s.getShortName().equals(name);
            }
        });
    }

    private static IpeDebugSession session() {
        return debugger.getCurrentSession();
    }

    /**
     * Collector updates are requested before the config's CollectorInfo is read, so the fields
     * reflect the engine's current collector state.
     */
    private static CollectorInfo collector() {
        session().getEngine().sendCollectorUpdates(true);
        return session().getConfig().getCollectorInfo();
    }

    /**
     * Depth-first search for a component of the given type; when text is non-null the match must
     * also carry that text, read through an AbstractButton cast, so callers pair a non-null text
     * only with button types.
     */
    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T t = find((Container) k, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The thread that runs Start Collector: it waits while the modal collector window is open. */
    private static Thread starter;

    /** Starts the collector; the collector window it opens. */
    private static CollectorWindow startCollector() throws Exception {
        // Kept in starter so press() can join it after the window is closed.
        starter = new Thread() {
            public void run() {
                SystemAction.get(StartCollector.class).actionPerformed(null);
            }
        };
        starter.start();
        final CollectorWindow[] w = new CollectorWindow[1];
        Engine.waitFor("the collector window", new Callable<Boolean>() {
            public Boolean call() {
                for (Window x : Window.getWindows()) {
                    if (x instanceof JDialog && x.isShowing()) {
                        w[0] = find(((JDialog) x).getContentPane(), CollectorWindow.class, null);
                    }
                }
                return w[0] != null;
            }
        });
        return w[0];
    }

    /** Presses a button of the collector window and waits until Start Collector has done. */
    private static void press(final CollectorWindow w, final String button) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                find(SwingUtilities.getWindowAncestor(w), AbstractButton.class, button).doClick();
            }
        });
        // Waits at most 10 seconds for Start Collector to return after the click; join does not
        // fail if the thread is still running.
        starter.join(10000);
    }

    @Test
    public void startAndStopTurnCollectionOnAndOff() throws Exception {
        // OK turns collection on: Start becomes disabled while Stop and Pause become enabled, and
        // the mode reads CM_ENABLE.
        press(startCollector(), "OK");
        assertFalse(SystemAction.get(StartCollector.class).isEnabled());
        assertTrue(SystemAction.get(StopCollector.class).isEnabled());
        assertTrue(SystemAction.get(PauseCollector.class).isEnabled());
        assertEquals(CollectorInfo.CM_ENABLE, collector().collectorMode);

        // Stop reverses both the action states and the mode.
        SystemAction.get(StopCollector.class).actionPerformed(null);
        assertTrue(SystemAction.get(StartCollector.class).isEnabled());
        assertFalse(SystemAction.get(StopCollector.class).isEnabled());
        assertEquals(CollectorInfo.CM_DISABLE, collector().collectorMode);
    }

    @Test
    public void okSendsTheWindowsSettings() throws Exception {
        final CollectorWindow w = startCollector();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // The window's fields are private, so they are reached by reflection through
                    // field().
                    JTextField exp = (JTextField) field(w, "experimentTextField");
                    exp.setText(new File(dir, "mine.er").getPath());
                    ((AbstractButton) field(w, "heapTraceCheckBox")).setSelected(true);
                    ((AbstractButton) field(w, "clockBasedCheckBox")).setSelected(false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        press(w, "OK");
        CollectorInfo info = collector();
        // Only the name part of the path comes back as experimentName; the directory set in the
        // text field is not part of it.
        assertEquals("mine.er", info.experimentName);
        assertTrue(info.heaptrace_mode);
        // Unchecking clock-based profiling shows up as profileData false.
        assertFalse(info.profileData);
    }

    /**
     * Reads the named declared field of CollectorWindow from o with access checks lifted; an
     * unknown name throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = CollectorWindow.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void aCollectedRunLeavesAnExperimentForTheAnalyzer() throws Exception {
        IpeDebuggerEngine engine = session().getEngine();
        // Collection is turned on directly on the engine, not through the window, with the
        // experiment stored as dir/run.er.
        engine.setCollectorEnabled(true, false);
        engine.setCollectorStoreLocation(dir.getPath(), "run.er");
        // Start Collector is disabled by hand so its becoming enabled again marks the end of the
        // run, which the wait below polls for.
        SystemAction.get(StartCollector.class).setEnabled(false);
        SystemAction.get(ContinueAction.class).actionPerformed(null);
        Engine.waitFor("the end of the collected run", new Callable<Boolean>() {
            public Boolean call() {
                return SystemAction.get(StartCollector.class).isEnabled();
            }
        });
        // The run must leave a records file and must set the analyzer executor's static FileName
        // to the experiment name, read by reflection.
        assertTrue(new File(dir, "run.er/records").isFile());
        java.lang.reflect.Field name = NB_AnalyzerExecutor.class.getDeclaredField("FileName");
        name.setAccessible(true);
        assertEquals("run.er", name.get(null));
    }
}
