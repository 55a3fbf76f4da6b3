package com.sun.forte.st.mpmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.forte.st.mpmt.loaders.AnElfAction;
import com.sun.forte.st.mpmt.loaders.AnJarLoader;
import com.sun.forte.st.mpmt.loaders.AnLoader;
import com.sun.forte.st.mpmt.loaders.OpenExpAction;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.TopManager;
import org.openide.actions.PropertiesAction;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataLoader;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/** The analyzer's module in the IDE host stand-in, as the host example joins it. */
public class IdeTest {
    private static File dir;

    @BeforeClass
    public static void host() throws IOException {
        Engine.start();
        TopManager.getDefault().getLoaderPool().add(new AnLoader());
        TopManager.getDefault().getLoaderPool().add(new AnJarLoader());
        dir = Files.createTempDirectory("ide").toFile();
    }

    private static File file(String name, String text) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        return f;
    }

    private static DataObject find(File f) throws IOException {
        return DataObject.find(new FileObject(f));
    }


    @Test
    public void moduleAddsCollectBeforePropertiesAndCollectsAnExecutable() throws Exception {
        DataLoader elf = null;
        for (Enumeration e = TopManager.getDefault().getLoaderPool().allLoaders(); e.hasMoreElements(); ) {
            DataLoader l = (DataLoader) e.nextElement();
            if (l.getClass().getName().equals("org.netbeans.modules.cpp.loaders.ElfLoader"))
                elf = l;
        }
        SystemAction collect = SystemAction.get(AnElfAction.class), props = SystemAction.get(PropertiesAction.class);
        new AnalyzerModule().installed();
        assertArrayEquals(new SystemAction[] {collect, props}, elf.getActions());
        new AnalyzerModule().uninstalled();
        assertArrayEquals(new SystemAction[] {props}, elf.getActions());

        final File exe = file("prog", "\177ELF binary");
        assertSame(elf, find(exe).getLoader());
        TopComponent.getRegistry().setActivatedNodes(new Node[] {find(exe).getNodeDelegate()});
        collect.actionPerformed(null);
        Engine.waitFor("the window", new Callable<Boolean>() {
            public Boolean call() {
                return CollectWindow.getDefault() != null
                    && Collector.getDefault().cpanel.target.getText().equals(exe.getPath());
            }
        });
    }

    @Test
    public void experimentFoldersAndGroupsAreOneObjectEach() throws Exception {
        File exp = file("run.er/records", "function main prog prog.c 8 64\n").getParentFile();
        File group = file("all.erg", "run.er\n");
        DataObject e = find(exp);
        assertSame(e, find(new File(exp, "records")));
        assertTrue(e.getNodeDelegate().getCookie(com.sun.forte.st.mpmt.loaders.AnExpCookie.class) != null);
        assertNotSame(e, find(group));
        assertTrue(find(file("tool.jar", "PK")).getLoader() instanceof AnJarLoader);
        assertFalse(find(file("notes.txt", "text")) instanceof com.sun.forte.st.mpmt.loaders.AnDataObject);
    }

    @Test
    public void propertySheetShowsTheExperimentPreview() throws Exception {
        Node n = find(new File(Engine.exp("test.1.er"))).getNodeDelegate();
        List<String> shown = new ArrayList<String>();
        for (Node.Property p : n.getSheet().get(Sheet.PROPERTIES).getProperties())
            shown.add(p.getName() + "=" + p.getValue());
        assertTrue(shown.toString(), shown.contains("target=prog"));
        assertTrue(shown.toString(), shown.contains("Data=Clock Profiling, Heap Tracing"));
    }

    @Test
    public void openExperimentOnTheNodeShowsItsFunctions() throws Exception {
        // Behind the licence check: what AnTopComponent builds after it, an AnWindow in a top component
        final AnWindow[] win = new AnWindow[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TopComponent tc = new TopComponent();
                win[0] = new AnWindow((JFrame) WindowManager.getDefault().getMainWindow(), tc, new JMenu(), 0, -1);
                tc.open();
            }
        });
        TopComponent.getRegistry().setActivatedNodes(
            new Node[] {find(new File(Engine.exp("test.1.er"))).getNodeDelegate()});
        SystemAction.get(OpenExpAction.class).actionPerformed(null);
        Engine.waitFor("the window", new Callable<Boolean>() {
            public Boolean call() {
                Object c = win[0].getTabPane().getSelectedComponent();
                return c instanceof FuncListDisp && ((FuncListDisp) c).table.getTableModel().getRowCount() == 6;
            }
        });
        assertEquals("test.1.er", new File(AnUtility.getExpName()[0]).getName());
    }
}
