/*
 * Opens test.1.er in new analyzer frames and checks what the Functions, Callers-Callees and
 * Summary views, the presentation dialog and the collect dialog do with it. Each test starts the
 * engine link through Engine.start, builds an AnFrame on the event thread and waits until the
 * Functions tab has its rows before going on. Selections are set in the table and through
 * AnDisplay.setSelObj for the view's window id, and view updates run inside invokeAndWait; results
 * computed on other threads are awaited with Engine.waitFor. Private presentation state is reached
 * by reflection.
 */
package com.sun.forte.st.mpmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The standalone window behind the licence check: an experiment opened in a new frame shows its
 * computed functions, and the Summary panel follows the selected function.
 */
public class AnalyzerWindowTest {


    /**
     * Adds the text of every JTextField under c to out, depth first in child order, and returns
     * out; a text field's own children are not searched.
     */
    private static List<String> texts(Container c, List<String> out) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextField)
                out.add(((JTextField) k).getText());
            else if (k instanceof Container)
                texts((Container) k, out);
        }
        return out;
    }

    /** A new frame with test.1.er open, once its Functions tab shows. */
    private static AnFrame openFrame() throws Exception {
        // Engine.start only starts the link on its first call, so every test may call it.
        Engine.start();
        final AnFrame[] frame = new AnFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new AnFrame(-1);
            }
        });
        final AnWindow win = frame[0].getWindow();
        win.openExpList(AnUtility.getExpList(new String[] {Engine.exp("test.1.er")}), true);

        Engine.waitFor("the Functions tab", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                Object c = win.getTabPane().getSelectedComponent();
                // Six rows in the Functions table are the sign that the experiment's data has
                // arrived.
                return c instanceof FuncListDisp && ((FuncListDisp) c).table.getTableModel().getRowCount() == 6;
            }
        });
        return frame[0];
    }

    @Test
    public void functionsTabAndSummaryOfAnOpenedExperiment() throws Exception {
        final AnFrame[] frame = {openFrame()};
        final AnWindow win = frame[0].getWindow();
        assertEquals("Performance Analyzer [test.1.er]", frame[0].getTitle());
        final FuncListDisp funcs = (FuncListDisp) win.getTabPane().getSelectedComponent();
        AnTable.FListTableModel m = funcs.table.getTableModel();
        // The Name column is the last one, after the metric columns.
        int name = m.getColumnCount() - 1;
        assertEquals("Name", m.getColumnName(name));
        assertEquals("compute", m.getValueAt(1, name));
        // Column 0 is the first metric; compute's value there formats as 0.020.
        assertEquals("0.020", m.getValueAt(1, 0).toString());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Row 2 is selected in the table, in the shared selection for this window id and
                // in the Summary panel, so the summary must come to show main.
                funcs.table.setSelectedRow(2);
                AnDisplay.setSelObj(funcs.win_id, 2, 1, 0);
                funcs.updateSummary(2);
            }
        });
        // The Summary panel is the first tab of the info pane.
        final Container summary = (Container) win.getInfoTabPane().getComponentAt(0);
        Engine.waitFor("the summary of main", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return texts(summary, new ArrayList<String>()).contains("main");
            }
        });
        List<String> t = texts(summary, new ArrayList<String>());
        // main's 0.040 is shown with its share of the 0.050 total: 0.040 / 0.050 = 80.0%.
        assertTrue(t.toString(), t.contains("0.040 (80.0%)"));
        assertTrue(t.toString(), t.contains("prog.c:8"));

        final int[] found = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // find with true searches down from the selection and selects the matching row, so
                // "work" lands on worker and that row becomes selected.
                found[0] = funcs.find("work", true);
            }
        });
        assertEquals("worker", funcs.table.getTableModel().getValueAt(found[0], name));
        assertEquals(found[0], funcs.table.getSelectedRow());

        // Find Next searches down from the selection, Find Previous up, both ignoring case
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // From main on row 2, searching up for E finds compute on row 1, while searching
                // down below finds helper; case is ignored since the names are lower case.
                funcs.table.setSelectedRow(2);
                found[0] = funcs.find("E", false);
            }
        });
        assertEquals("compute", funcs.table.getTableModel().getValueAt(found[0], name));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                funcs.table.setSelectedRow(2);
                found[0] = funcs.find("E", true);
            }
        });
        assertEquals("helper", funcs.table.getTableModel().getValueAt(found[0], name));
    }

    @Test
    public void callersSortAndFindMoveOn() throws Exception {
        final AnWindow win = openFrame().getWindow();
        final FuncListDisp funcs = (FuncListDisp) win.getTabPane().getSelectedComponent();
        final CallDisp[] calls = new CallDisp[1];
        // One-element array so the name can be read inside the anonymous Runnable.
        final String[] select = {"helper"};
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < win.getTabPane().getTabCount(); i++)
                    if (win.getTabPane().getComponentAt(i) instanceof CallDisp)
                        calls[0] = (CallDisp) win.getTabPane().getComponentAt(i);
                // helper's row in the Functions list is looked up by name and made the shared
                // selection before the Callers-Callees tab is shown.
                int row = java.util.Arrays.asList(FuncListDisp.getNames(funcs.win_id, 1, 0)).indexOf(select[0]);
                AnDisplay.setSelObj(funcs.win_id, row, 1, 0);
                win.getTabPane().setSelectedComponent(calls[0]);
            }
        });
        final AnTable.FListTableModel callers = calls[0].table.getTableModel();
        Engine.waitFor("the callers of helper", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // helper has two callers; the count shows the tab has computed for it.
                return callers.getRowCount() == 2;
            }
        });
        // Computed again on the worker, twice in a row: the callers show unselected, with no fault
        final Throwable[] fault = new Throwable[1];
        // Uncaught exceptions from any thread are recorded in fault so the check below can see
        // whether one was thrown during the recomputes.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                fault[0] = e;
            }
        });
        java.util.concurrent.Callable<Boolean> computed = new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return calls[0].computed;
            }
        };
        Engine.waitFor("the first compute", computed);
        for (int i = 0; i < 2; i++) {
            // computed is cleared before each compute so the wait only passes once that compute
            // has set it again.
            calls[0].computed = false;
            calls[0].compute((AnDisplay) null);
            Engine.waitFor("Callers-Callees computed", computed);
        }
        assertEquals(null, fault[0]);
        // -1 means no caller row is selected after recomputing.
        assertEquals(-1, calls[0].table.getSelectedRow());
        final int name = callers.getColumnCount() - 1;
        assertEquals("compute", callers.getValueAt(0, name));
        // Sorting by Attributed System CPU Time puts worker ahead of compute among helper's
        // callers.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int c = 0; c < callers.getColumnCount(); c++)
                    if (callers.getColumnName(c).equals("Attributed System CPU Time"))
                        calls[0].sort(c);
            }
        });
        assertEquals("worker", callers.getValueAt(0, name));

        // Find Next goes on from the row found before: main's callees are compute and malloc
        final int[] found = new int[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                int row = java.util.Arrays.asList(FuncListDisp.getNames(funcs.win_id, 1, 0)).indexOf("main");
                AnDisplay.setSelObj(funcs.win_id, row, 1, 0);
                // doCompute runs on the event thread here, so both finds see main's callees; both
                // compute and malloc contain O, and the second find must start after the first
                // match and land on another row.
                calls[0].doCompute(null);
                found[0] = calls[0].find("O", true);
                found[1] = calls[0].find("O", true);
            }
        });
        assertTrue(found[0] != found[1]);
    }

    @Test
    public void firstApplyOfANewWindowChangesTheColumns() throws Exception {
        final AnWindow win = openFrame().getWindow();
        final FuncListDisp funcs = (FuncListDisp) win.getTabPane().getSelectedComponent();
        // Column count before the change, compared after Apply.
        final int before = funcs.table.getTableModel().getColumnCount();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // present is the window's Presentation dialog; its checkbox and metric arrays
                    // are private and read by reflection.
                    Presentation p = win.present;
                    p.showDialog();
                    // Clearing the value checkbox at index 1 and applying must remove exactly one
                    // column from the Functions table.
                    java.lang.reflect.Field f = Presentation.class.getDeclaredField("value_chks_ref");
                    f.setAccessible(true);
                    ((javax.swing.JCheckBox) ((Object[]) f.get(p))[1]).setSelected(false);
                    // The action command is the localized Apply label, the same command the
                    // dialog's own button carries.
                    p.actionPerformed(new java.awt.event.ActionEvent(p, 0, AnLocale.getString("Apply")));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Engine.waitFor("one column less", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return funcs.table.getTableModel().getColumnCount() == before - 1;
            }
        });

        // The percent of a metric already shown goes to the engine
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Presentation p = win.present;
                    java.lang.reflect.Field f = Presentation.class.getDeclaredField("percent_chks_ref");
                    java.lang.reflect.Field m = Presentation.class.getDeclaredField("met_ref");
                    f.setAccessible(true);
                    m.setAccessible(true);
                    Object[] metrics = (Object[]) m.get(p);
                    // The percent checkbox at the index where met_ref names Inclusive System CPU
                    // Time is ticked; both arrays are indexed by the same i.
                    for (int i = 0; i < metrics.length; i++)
                        if (metrics[i].toString().equals("Inclusive System CPU Time"))
                            ((javax.swing.JCheckBox) ((Object[]) f.get(p))[i]).setSelected(true);
                    p.actionPerformed(new java.awt.event.ActionEvent(p, 0, AnLocale.getString("Apply")));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The private static getters return arrays the test reads as parallel lists: reference
        // entry 0 holds metric ids and entry 1 their names, current entry 0 holds ids and entry 4
        // percent flags.
        java.lang.reflect.Method ref = Presentation.class.getDeclaredMethod("getReferenceMetrics", int.class, int.class);
        java.lang.reflect.Method cur = Presentation.class.getDeclaredMethod("getCurrentMetrics", int.class, int.class);
        ref.setAccessible(true);
        cur.setAccessible(true);
        Object[] r = (Object[]) ref.invoke(null, funcs.win_id, 0), c = (Object[]) cur.invoke(null, funcs.win_id, 0);
        int metric = ((int[]) r[0])[java.util.Arrays.asList((String[]) r[1]).indexOf("Inclusive System CPU Time")];
        boolean percent = false;
        // Scans the current metrics for that metric's reference id; percent keeps the flag of the
        // last match and stays false when none matches.
        for (int k = 0; k < ((int[]) c[0]).length; k++)
            if (((int[]) c[0])[k] == metric)
                percent = ((boolean[]) c[4])[k];
        assertTrue("the percent of Inclusive System CPU Time", percent);
    }

    @Test
    public void aFailedCollectOpensNoExperiment() throws Exception {
        openFrame();
        final java.io.File dir = java.nio.file.Files.createTempDirectory("collect").toFile();
        final java.io.File taken = new java.io.File(dir, "taken.er");
        // taken.er already exists with a records file, so a collect into that name is expected to
        // fail.
        taken.mkdir();
        java.nio.file.Files.write(new java.io.File(taken, "records").toPath(),
                "function main prog prog.c 8 64\n".getBytes());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The collect dialog is created for /bin/true, aimed at taken.er in dir and
                // started with the command Collector.aux[0].
                CollectDialog.main(new String[] {"/bin/true"});
                Collector c = Collector.getDefault();
                c.cpanel.exp_dir.setText(dir.getPath());
                c.cpanel.exp_name.setText("taken.er");
                c.actionPerformed(new java.awt.event.ActionEvent(c, 0, Collector.aux[0]));
            }
        });
        final CollectPanel panel = Collector.getDefault().cpanel;
        Engine.waitFor("collect to refuse the name", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // Failure shows as status 1 in the output log together with the last tab selected.
                return panel.out_log.getText().contains("status 1")
                    && panel.tab_pane.getSelectedIndex() == panel.tab_pane.getTabCount() - 1;
            }
        });
        // The sleep and then an empty invokeAndWait let any work queued after the failure run
        // before the open experiments are checked.
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // The refused experiment must not appear among the open experiments.
        assertTrue(!java.util.Arrays.asList(AnUtility.getExpName()).contains(taken.getPath()));
    }
}
