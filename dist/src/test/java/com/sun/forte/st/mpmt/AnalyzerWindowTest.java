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

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 200; i++) {
            final boolean[] ok = new boolean[1];
            final java.util.concurrent.Callable<Boolean> cc = c;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        ok[0] = cc.call().booleanValue();
                    } catch (Exception e) {
                        ok[0] = false;
                    }
                }
            });
            if (ok[0])
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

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
        Engine.start();
        final AnFrame[] frame = new AnFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new AnFrame(-1);
            }
        });
        final AnWindow win = frame[0].getWindow();
        win.openExpList(AnUtility.getExpList(new String[] {Engine.exp("test.1.er")}), true);

        waitFor("the Functions tab", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                Object c = win.getTabPane().getSelectedComponent();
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
        int name = m.getColumnCount() - 1;
        assertEquals("Name", m.getColumnName(name));
        assertEquals("compute", m.getValueAt(1, name));
        assertEquals("0.020", m.getValueAt(1, 0).toString());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                funcs.table.setSelectedRow(2);
                AnDisplay.setSelObj(funcs.win_id, 2, 1, 0);
                funcs.updateSummary(2);
            }
        });
        final Container summary = (Container) win.getInfoTabPane().getComponentAt(0);
        waitFor("the summary of main", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return texts(summary, new ArrayList<String>()).contains("main");
            }
        });
        List<String> t = texts(summary, new ArrayList<String>());
        assertTrue(t.toString(), t.contains("0.040 (80.0%)"));
        assertTrue(t.toString(), t.contains("prog.c:8"));

        final int[] found = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                found[0] = funcs.find("work", true);
            }
        });
        assertEquals("worker", funcs.table.getTableModel().getValueAt(found[0], name));
        assertEquals(found[0], funcs.table.getSelectedRow());
    }

    @Test
    public void firstApplyOfANewWindowChangesTheColumns() throws Exception {
        final AnWindow win = openFrame().getWindow();
        final FuncListDisp funcs = (FuncListDisp) win.getTabPane().getSelectedComponent();
        final int before = funcs.table.getTableModel().getColumnCount();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Presentation p = win.present;
                    p.showDialog();
                    java.lang.reflect.Field f = Presentation.class.getDeclaredField("value_chks_ref");
                    f.setAccessible(true);
                    ((javax.swing.JCheckBox) ((Object[]) f.get(p))[1]).setSelected(false);
                    p.actionPerformed(new java.awt.event.ActionEvent(p, 0, AnLocale.getString("Apply")));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        waitFor("one column less", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return funcs.table.getTableModel().getColumnCount() == before - 1;
            }
        });
    }
}
