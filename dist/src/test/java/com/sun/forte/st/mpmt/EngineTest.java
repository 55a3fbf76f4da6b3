/*
 * Sends the analyzer's requests to the engine through the child process started by Engine.start
 * and checks the replies for test.1.er and a few other experiments. Before each test a view with a
 * new id is initialised and test.1.er opened in it, so filters and hidden load objects set by one
 * test don't reach the next. Most checks go through FuncListDisp: setFuncData fixes the data type
 * and selection for the view, after which getFuncList, getNames and getTotalMax read its columns.
 * Two requests are written as raw IPC messages under IPC.lock.
 */
package com.sun.forte.st.mpmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The analyzer's requests to the engine stand-in, through the real child process. */
public class EngineTest {
    /**
     * Ids start at 90 and grow by one per test, so each test gets its own view.
     */
    private static int next = 90;
    /**
     * The current test's id, taken from next in open().
     */
    private static int W;

    @Before
    public void open() {
        W = next++;
        Engine.start();
        AnWindow.initView(W, -1);
        Vector v = new Vector(Arrays.asList(Engine.exp("test.1.er")));
        // A null message from openExperimentList means the experiment opened without errors.
        assertNull(AnUtility.openExperimentList(W, 1, v, true));
    }

    /**
     * Sets sel as the selection for data type type in this view, then returns the per-column
     * arrays for that type.
     */
    private static Object[] functions(int type, int sel) {
        FuncListDisp.setFuncData(W, sel, type, 0);
        return FuncListDisp.getFuncList(W, type, 0);
    }

    /**
     * Row of name in the list of the given type, or -1 when absent.
     */
    private static int row(String name, int type) {
        return Arrays.asList(FuncListDisp.getNames(W, type, 0)).indexOf(name);
    }

    @Test
    public void licenceIsRefused() throws Exception {
        // initApplication is private and reached by reflection; a serial file that doesn't exist
        // must give ERROR and a message naming its path.
        Method m = Analyzer.class.getDeclaredMethod("initApplication", boolean.class, String.class,
                String.class, String[].class);
        m.setAccessible(true);
        String[] r = (String[]) m.invoke(null, false, Engine.HOME, "/nowhere/serial.dat", new String[0]);
        assertEquals("ERROR", r[0]);
        assertTrue(r[1], r[1].contains("/nowhere/serial.dat"));
    }

    @Test
    public void functionListHasExclusiveAndInclusiveTimes() {
        Object[] cols = functions(1, 0);
        int main = row("main", 1), compute = row("compute", 1);
        double[] excl = (double[]) cols[0], incl = (double[]) cols[1];
        // Row 0 holds the total, and the same 0.05 comes back from getTotalMax below.
        assertEquals(0.05, excl[0], 1e-9);
        assertEquals(0.01, excl[main], 1e-9);
        assertEquals(0.04, incl[main], 1e-9);
        assertEquals(0.02, excl[compute], 1e-9);
        assertEquals(0.03, incl[compute], 1e-9);
        assertEquals("compute", FuncListDisp.getNames(W, 1, 0)[1]);
        Object[] tm = FuncListDisp.getTotalMax(W, 1, 0);
        assertEquals(0.05, ((double[]) tm[0])[0], 1e-9);
    }

    @Test
    public void callersAndCalleesOfTheSelectedFunction() {
        functions(1, 0);
        // The selection is set by row and read back as the object that setFuncData then uses: type
        // 7 lists compute's callers and type 8 its callees.
        AnDisplay.setSelObj(W, row("compute", 1), 1, 0);
        int compute = AnDisplay.getSelObj(W, 1, 0);
        FuncListDisp.setFuncData(W, compute, 7, 0);
        assertArrayEquals(new String[] {"main"}, FuncListDisp.getNames(W, 7, 0));
        double[] attributed = (double[]) FuncListDisp.getFuncList(W, 7, 0)[0];
        // main attributes 0.03 to compute, the same as compute's inclusive time.
        assertEquals(0.03, attributed[0], 1e-9);
        String[] callees = FuncListDisp.getNames(W, 8, 0);
        assertEquals(Arrays.asList("helper", "malloc"), Arrays.asList(callees));
    }

    @Test
    public void missingAndMalformedExperimentsAreReported() {
        Vector v = new Vector(Arrays.asList(Engine.exp("none.er"), Engine.exp("bad.er")));
        // Both failures come back in one message, and only test.1.er, opened before the test,
        // stays open.
        String msg = AnUtility.openExperimentList(W, 2, v, false);
        assertTrue(msg, msg.contains("none.er not found"));
        assertTrue(msg, msg.contains("bad.er, records line 3: malformed profile record"));
        assertTrue(msg.indexOf(AnLocale.getString("Error")) != -1);
        assertEquals(1, AnUtility.getExpName().length);
    }

    @Test
    public void filtersAndHiddenLoadObjectsChangeTheList() {
        // filterStr returns null on success and an error string otherwise; filtering on THRID == 2
        // leaves <Total>, worker and helper.
        assertTrue(filterStr("THRID == 2") == null);
        functions(1, 0);
        assertEquals(Arrays.asList("<Total>", "worker", "helper"), Arrays.asList(FuncListDisp.getNames(W, 1, 0)));
        String bad = filterStr("THRID === 2");
        assertTrue(bad, bad.startsWith("Error: Syntax error"));
        // An empty filter string is accepted too.
        assertTrue(filterStr("") == null);

        String[] los = AnUtility.getLoadObjectName(W);
        // Every load object except libc.so.1 stays shown.
        boolean[] shown = new boolean[los.length];
        for (int i = 0; i < los.length; i++)
            shown[i] = !los[i].equals("libc.so.1");
        // The request name, window id and flags are sent and the reply read while holding
        // IPC.lock, so no other code synchronizing on it can interleave its own messages.
        synchronized (IPC.lock) {
            IPC.send("setLoadObjectState");
            IPC.send(W);
            IPC.send(shown);
            IPC.recvString();
        }
        functions(1, 0);
        // With libc hidden its functions gather into one <libc.so.1> row and malloc no longer
        // appears.
        assertTrue(row("<libc.so.1>", 1) > 0);
        assertEquals(-1, row("malloc", 1));
    }

    @Test
    public void collectRecordsARunThatOpens() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("collect").toFile();
        java.io.File busy = new java.io.File(dir, "busy.sh");
        java.nio.file.Files.write(busy.toPath(),
                "i=0; while [ $i -lt 200000 ]; do i=$((i+1)); done\n".getBytes());
        // Runs the installed collect on a shell loop, writing dir/run.er; the process must exit
        // with status 0.
        Process p = new ProcessBuilder(Engine.HOME + "/bin/collect", "-o", "run.er", "-d", dir.getPath(),
                "sh", busy.getPath()).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        String exp = new java.io.File(dir, "run.er").getPath();
        assertNull(AnUtility.openExperimentList(W, 1, new Vector(Arrays.asList(exp)), true));
        double[] excl = (double[]) functions(1, 0)[0];
        // The new experiment has a positive total and lists sh among its functions.
        assertTrue(excl[0] > 0);
        assertTrue(row("sh", 1) > 0);
    }

    /**
     * Sends setFilterStr for this view and returns the engine's reply string, null when the filter
     * is accepted.
     */
    private static String filterStr(String s) {
        synchronized (IPC.lock) {
            IPC.send("setFilterStr");
            IPC.send(W);
            IPC.send(s);
            return IPC.recvString();
        }
    }
}
