/*
 * Checks the views the engine computes for one analyzer window, using static calls and the IPC
 * protocol directly rather than the GUI. Before each test, open starts the engine, takes a new
 * window id from a static counter and opens both test experiments in that window, so every test
 * sees both of them. select fills the function list (type 1) and marks a function by name, and the
 * source and disassembly calls then take that selection as their context. Raw requests hold
 * IPC.lock from the first send to the reply, so no other message can come between them.
 */
package com.sun.forte.st.mpmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.forte.st.mpmt.timeline.MetaExperiment;
import com.sun.forte.st.mpmt.timeline.TimelineThread;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The data behind the analyzer's other tabs and File menu jobs, computed by the engine. */
public class ViewsTest {
    /**
     * Window ids start at 200 and grow by one per test, so no two tests share an id. For example,
     * the first test gets 200 and leaves next at 201.
     */
    private static int next = 200;
    private int w;

    @Before
    public void open() {
        Engine.start();
        w = next++;
        AnWindow.initView(w, -1);
        Vector v = new Vector(Arrays.asList(Engine.exp("test.1.er"), Engine.exp("test.2.er")));
        // A null result means no error string came back, so both experiments are open.
        assertNull(AnUtility.openExperimentList(w, 2, v, true));
    }

    private int select(String function) {
        // The list is filled at type 1 and the function's row is looked up by name; indexOf gives
        // -1 if the name is absent. The returned value is the engine's selected object, read back
        // after the selection is set.
        FuncListDisp.setFuncData(w, 0, 1, 0);
        AnDisplay.setSelObj(w, Arrays.asList(FuncListDisp.getNames(w, 1, 0)).indexOf(function), 1, 0);
        return AnDisplay.getSelObj(w, 1, 0);
    }

    @Test
    public void sourceAndDisassemblyMarkTheHotLines() {
        int compute = select("compute");
        // The returned value is the row of the function's first source line. The kind array is the
        // last element of getFuncList and holds one int per row; the test expects -1 on the loop
        // line and 1 on the declaration line.
        int first = FuncListDisp.setFuncData(w, compute, 4, 0);
        List<String> src = Arrays.asList(FuncListDisp.getNames(w, 4, 0));
        assertEquals("    19. int compute(int n)", src.get(first));
        int[] kind = (int[]) FuncListDisp.getFuncList(w, 4, 0)[FuncListDisp.getFuncList(w, 4, 0).length - 1];
        assertEquals(-1, kind[src.indexOf("    22.     for (i = 0; i < n; i++)")]);
        assertEquals(1, kind[src.indexOf("    21.     int i, sum = 0;")]);

        FuncListDisp.setFuncData(w, compute, 5, 0);
        List<String> dis = Arrays.asList(FuncListDisp.getNames(w, 5, 0));
        assertEquals("<Function: compute>", dis.get(0));
        assertTrue(dis.toString(), dis.contains("        [    22] 100000050:  add"));
    }

    @Test
    public void aSourceLineStaysPickedUnderItsFunctionOnly() {
        FuncListDisp.setFuncData(w, select("compute"), 4, 0);
        // A line picked under compute must survive reselecting compute. After switching to main,
        // that same object has no row in main's source, so getSelIndex gives -1.
        AnDisplay.setSelObj(w, 30, 4, 0);
        int line = AnDisplay.getSelObj(w, 4, 0);
        select("compute");
        assertEquals(line, AnDisplay.getSelObj(w, 4, 0));
        int main = select("main");
        int sel = AnDisplay.getSelObj(w, 4, 0);
        FuncListDisp.setFuncData(w, main, 4, 0);
        assertEquals(-1, AnDisplay.getSelIndex(w, sel, 4, 0));
    }

    @Test
    public void leaksAreTheAllocationsNeverFreed() {
        // true asks for leaks and false for all allocations. Element 4 holds the counts (2 and 3),
        // and the first allocation row holds 1024 at index 2 and 2 at index 3.
        Object[] leaks = (Object[]) leakList(true), allocs = (Object[]) leakList(false);
        assertEquals(2, ((int[][]) leaks[4])[0][0]);
        assertEquals(3, ((int[][]) allocs[4])[0][0]);
        int[] biggest = ((int[][]) allocs[0])[0];
        assertEquals(1024, biggest[2]);
        assertEquals(2, biggest[3]);
    }

    private static Object leakList(boolean leak) {
        synchronized (IPC.lock) {
            IPC.send("getNewLeakListInfo");
            // next - 1 equals this test's w, because open took its value before incrementing next.
            IPC.send(next - 1);
            IPC.send(leak);
            return IPC.recvObject();
        }
    }

    @Test
    public void timelineHasThreadsAndSamples() {
        MetaExperiment exp = new MetaExperiment(w);
        exp.gatherData(Presentation.TL_THR, 0x3f, null);
        int events = 0, bars = 0;
        // Bars are the non-null entries of the mapping, and events are the sum of their data
        // lengths. The span from start to end is expected to be exactly 100000000.
        for (TimelineThread t : exp.getMapping()) {
            if (t != null) {
                bars++;
                events += t.getData().length;
            }
        }
        assertTrue("bars " + bars, bars >= 4);
        assertTrue("events " + events, events >= 13);
        assertEquals(100000000L, exp.getEndTime() - exp.getStartTime());
    }

    @Test
    public void dataAndMemoryObjectsFromCounterAddresses() {
        FuncListDisp.setFuncData(w, 0, 15, 0);
        assertEquals(Arrays.asList("<Total>", "node.value", "node.next", "<Unknown>"),
                Arrays.asList(FuncListDisp.getNames(w, 15, 0)));
        synchronized (IPC.lock) {
            IPC.send("defineMemObj");
            // Page4K is defined as the virtual address shifted right by 12, and a null reply means
            // it was accepted. The type 14 list then names pages such as 0x5 and 0x9.
            IPC.send("Page4K");
            IPC.send("VADDR>>12");
            assertNull(IPC.recvString());
        }
        FuncListDisp.setFuncData(w, 0, 14, 3);
        assertEquals(Arrays.asList("<Total>", "Page4K 0x5", "Page4K 0x9"),
                Arrays.asList(FuncListDisp.getNames(w, 14, 3)));
    }

    @Test
    public void mapfileAndPrintWriteTheLists() throws Exception {
        File dir = Files.createTempDirectory("out").toFile();
        File map = new File(dir, "prog.map"), listing = new File(dir, "functions.txt");
        String[] los = AnUtility.getLoadObjectName(w);
        synchronized (IPC.lock) {
            IPC.send("createMapfile");
            IPC.send(w);
            IPC.send(map.getPath());
            // The load object is sent as its position in the name list plus one; for example,
            // position 0 sends 1.
            IPC.send(Arrays.asList(los).indexOf("prog") + 1);
            assertNull(IPC.recvString());
        }
        List<String> lines = Files.readAllLines(map.toPath());
        // The third line of the mapfile must name compute.
        assertEquals("\tcompute;", lines.get(2));
        FuncListDisp.setFuncData(w, 0, 1, 0);
        assertNull(AnDisplay.printData(w, 1, null, listing.getPath()));
        assertTrue(new String(Files.readAllBytes(listing.toPath())).contains("compute"));
        // Type 10 is expected to fail, and the failure comes back as a string beginning with
        // "Error" instead of null.
        assertTrue(AnDisplay.printData(w, 10, null, listing.getPath()).startsWith("Error"));
    }

    @Test
    public void droppedExperimentsLeaveTheList() {
        // Dropping index 0 removes test.1.er and leaves one name, whose information mentions the
        // cycle counter.
        assertNull(AnUtility.dropExperiment(w, new int[] {0}));
        String[] names = AnUtility.getExpName();
        assertEquals(1, names.length);
        assertTrue(names[0].endsWith("test.2.er"));
        assertTrue(AnUtility.getExpInfo()[0].contains("HW Counter cycles"));
    }
}
