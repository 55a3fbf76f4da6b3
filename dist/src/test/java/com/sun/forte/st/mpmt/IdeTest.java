/*
 * Drives the analyzer module through the IDE host's APIs the way a user would. A class-level setup
 * starts the engine, adds the module's two loaders to the shared loader pool and makes one
 * temporary folder that tests write files into through file and find. Tests activate nodes in the
 * TopComponent registry and fire SystemActions, then poll with Engine.waitFor until the Swing
 * state shows the result. start and open must run in that order: start makes the AnTopComponent
 * and its window, and open then loads an experiment into the root window. The last test closes
 * that window and starts again, to check that the menus follow the new window.
 */
package com.sun.forte.st.mpmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.forte.st.mpmt.actions.AnMenuAction;
import com.sun.forte.st.mpmt.actions.FileAction;
import com.sun.forte.st.mpmt.actions.StartAction;
import com.sun.forte.st.mpmt.loaders.AnElfAction;
import com.sun.forte.st.mpmt.loaders.AnJarLoader;
import com.sun.forte.st.mpmt.loaders.AnJavaAction;
import com.sun.forte.st.mpmt.loaders.AnLoader;
import com.sun.forte.st.mpmt.loaders.OpenExpAction;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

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
    /**
     * Shared by every test and never cleared, so each test uses its own file names; Files.write on
     * an existing name would truncate it.
     */
    private static File dir;

    @BeforeClass
    public static void host() throws IOException {
        Engine.start();
        // The loaders join the pool once for the whole class, and every later find relies on them
        // being there.
        TopManager.getDefault().getLoaderPool().add(new AnLoader());
        TopManager.getDefault().getLoaderPool().add(new AnJarLoader());
        // A fresh temporary directory per run, so names left over from an earlier run cannot
        // collide.
        dir = Files.createTempDirectory("ide").toFile();
    }

    /**
     * ISO-8859-1 maps each char to one byte, so "\177ELF binary" begins with the four-byte ELF
     * magic. mkdirs lets a name such as run.er/records create the experiment folder first.
     */
    private static File file(String name, String text) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        return f;
    }

    private static DataObject find(File f) throws IOException {
        // The host picks the loader from the pool here, and tests compare the returned objects
        // with assertSame, so the identity of the DataObject matters.
        return DataObject.find(new FileObject(f));
    }


    @Test
    public void moduleAddsCollectBeforePropertiesAndCollectsAnExecutable() throws Exception {
        DataLoader elf = null;
        // The ELF loader is found by its class name. If no loader matches, elf stays null and the
        // assertions below throw a NullPointerException.
        for (Enumeration e = TopManager.getDefault().getLoaderPool().allLoaders(); e.hasMoreElements(); ) {
            DataLoader l = (DataLoader) e.nextElement();
            if (l.getClass().getName().equals("org.netbeans.modules.cpp.loaders.ElfLoader"))
                elf = l;
        }
        SystemAction collect = SystemAction.get(AnElfAction.class), props = SystemAction.get(PropertiesAction.class);
        // Each call uses a new module instance, so the change lives on the loader's action list:
        // Collect before Properties after installed, and only Properties after uninstalled.
        new AnalyzerModule().installed();
        assertArrayEquals(new SystemAction[] {collect, props}, elf.getActions());
        new AnalyzerModule().uninstalled();
        assertArrayEquals(new SystemAction[] {props}, elf.getActions());

        final File exe = file("prog", "\177ELF binary");
        assertSame(elf, find(exe).getLoader());
        // Collect acts on the activated nodes, so the executable's node is activated first. The
        // action returns before the window is ready, hence the poll on the collector's target
        // field.
        TopComponent.getRegistry().setActivatedNodes(new Node[] {find(exe).getNodeDelegate()});
        collect.actionPerformed(null);
        Engine.waitFor("the window", new Callable<Boolean>() {
            public Boolean call() {
                return CollectWindow.getDefault() != null
                    && Collector.getDefault().cpanel.target.getText().equals(exe.getPath());
            }
        });

        // A Java source is collected as its class: java runs the class of that name from its folder
        TopComponent.getRegistry().setActivatedNodes(new Node[] {find(file("Hello.java", "class Hello {}")).getNodeDelegate()});
        // The Collector is the same singleton as above, so its target and args now hold the Java
        // run, for example "java" and "-cp <dir> Hello".
        SystemAction.get(AnJavaAction.class).actionPerformed(null);
        Engine.waitFor("java with the class", new Callable<Boolean>() {
            public Boolean call() {
                return Collector.getDefault().cpanel.target.getText().equals("java")
                    && Collector.getDefault().cpanel.args.getText().equals("-cp " + dir + " Hello");
            }
        });
    }

    @Test
    public void experimentFoldersAndGroupsAreOneObjectEach() throws Exception {
        // file returns run.er/records, so its parent run.er is the experiment folder. Asking for
        // the folder and for a file inside it must give one and the same DataObject.
        File exp = file("run.er/records", "function main prog prog.c 8 64\n").getParentFile();
        File group = file("all.erg", "run.er\n");
        DataObject e = find(exp);
        assertSame(e, find(new File(exp, "records")));
        assertTrue(e.getNodeDelegate().getCookie(com.sun.forte.st.mpmt.loaders.AnExpCookie.class) != null);
        assertNotSame(e, find(group));
        // The jar is renamed without its extension, and the file on disk must keep .jar.
        DataObject jar = find(file("tool.jar", "PK"));
        assertTrue(jar.getLoader() instanceof AnJarLoader);
        jar.rename("tools");
        assertTrue(new File(dir, "tools.jar").isFile());
        // A plain text file must fall to a loader other than the analyzer's data object type.
        assertFalse(find(file("notes.txt", "text")) instanceof com.sun.forte.st.mpmt.loaders.AnDataObject);
    }

    @Test
    public void propertySheetShowsTheExperimentPreview() throws Exception {
        Node n = find(new File(Engine.exp("test.1.er"))).getNodeDelegate();
        List<String> shown = new ArrayList<String>();
        // Each property is flattened to name=value, so the checks compare text and the whole list
        // prints if an assertion fails.
        for (Node.Property p : n.getSheet().get(Sheet.PROPERTIES).getProperties())
            shown.add(p.getName() + "=" + p.getValue());
        assertTrue(shown.toString(), shown.contains("target=prog"));
        assertTrue(shown.toString(), shown.contains("Data=Clock Profiling, Heap Tracing"));

        // A group shows the data of each of its experiments
        n = find(file("pair.erg", Engine.exp("test.1.er") + "\n" + Engine.exp("test.2.er") + "\n")).getNodeDelegate();
        // The list is reused, so it is cleared first. Otherwise the single experiment's entries
        // would still be counted.
        shown.clear();
        for (Node.Property p : n.getSheet().get(Sheet.PROPERTIES).getProperties())
            shown.add(p.getName() + "=" + p.getValue());
        assertTrue(shown.toString(), shown.contains("Experiment=test.1.er") && shown.contains("Experiment=test.2.er"));
    }

    /**
     * Start, as the module's Start action does: the top component shows the licence error (the
     * engine stand-in refuses), which is dismissed; behind the check, the window AnTopComponent
     * makes after it.
     */
    private static AnTopComponent start() throws Exception {
        // Single-element arrays let the anonymous Callables hand their results back to this
        // method.
        final JDialog[] error = new JDialog[1];
        final AnTopComponent[] tc = new AnTopComponent[1];
        SystemAction.get(StartAction.class).actionPerformed(null);
        Engine.waitFor("the licence error", new Callable<Boolean>() {
            public Boolean call() {
                // Any showing JDialog whose first content child is a JOptionPane counts as the
                // error dialog. When several match, the last one found wins.
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                        error[0] = (JDialog) w;
                return error[0] != null;
            }
        });
        // The dispose runs on the Swing thread through invokeAndWait, so the dialog is gone before
        // the next poll starts.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                error[0].dispose();
            }
        });
        Engine.waitFor("the top component", new Callable<Boolean>() {
            public Boolean call() {
                // This relies on the main window being a JFrame whose first content component is
                // the tab pane holding the top components.
                JTabbedPane tabs = (JTabbedPane) ((JFrame) WindowManager.getDefault().getMainWindow())
                    .getContentPane().getComponent(0);
                for (Component c : tabs.getComponents())
                    if (c instanceof AnTopComponent)
                        tc[0] = (AnTopComponent) c;
                return tc[0] != null;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // cur_id is static, so it is read and written with a null target. It is raised
                    // by one and the old value goes to the new AnWindow, which is put into the top
                    // component's private window field. For example, cur_id 3 gives this window id
                    // 3 and leaves 4 for the next.
                    Field cur = AnTopComponent.class.getDeclaredField("cur_id");
                    Field window = AnTopComponent.class.getDeclaredField("window");
                    cur.setAccessible(true);
                    window.setAccessible(true);
                    int id = cur.getInt(null);
                    cur.setInt(null, id + 1);
                    window.set(tc[0], new AnWindow((JFrame) WindowManager.getDefault().getMainWindow(), tc[0],
                        AnTopComponent.getMenu(), id, -1));
                } catch (ReflectiveOperationException e) {
                    // invokeAndWait passes this on wrapped in an InvocationTargetException, so a
                    // missing field fails the test.
                    throw new RuntimeException(e);
                }
            }
        });
        return tc[0];
    }

    /** Open Experiment on the node of an experiment, once the root window shows its functions. */
    private static void open(final String exp) throws Exception {
        TopComponent.getRegistry().setActivatedNodes(new Node[] {find(new File(Engine.exp(exp))).getNodeDelegate()});
        SystemAction.get(OpenExpAction.class).actionPerformed(null);
        Engine.waitFor(exp + " in the window", new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends only when the selected tab is a function list with rows and the
                // first experiment's file name equals exp. The name check keeps a reused window
                // from passing on an earlier experiment's rows.
                Object c = AnWindow.getRootWindow().getTabPane().getSelectedComponent();
                return c instanceof FuncListDisp && ((FuncListDisp) c).table.getTableModel().getRowCount() > 0
                    && new File(AnUtility.getExpName()[0]).getName().equals(exp);
            }
        });
    }

    /** The action of the item of a File menu. */
    private static Object item(JMenu file, String text) {
        // Items are matched by their exact text, and components that are not JMenuItem, such as
        // separators, are skipped. A null result means no item matched.
        for (Component c : file.getMenuComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                return ((JMenuItem) c).getAction();
        return null;
    }

    @Test
    public void openExperimentThenCloseAndStartAgain() throws Exception {
        final AnMenuAction fileAction = (AnMenuAction) SystemAction.get(FileAction.class);
        // This one presenter is used with both windows, which is what the final assertSame relies
        // on.
        final JMenu file = (JMenu) fileAction.getMenuPresenter();
        final AnTopComponent first = start();
        open("test.1.er");
        // menuSelected fills the menu from the current window, and a count above zero shows that
        // it did.
        fileAction.menuSelected(new MenuEvent(file));
        assertTrue(file.getMenuComponentCount() > 0);

        // Closed as the host's tab does: menus off, Start on, no window and no engine left
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                first.close();
            }
        });
        // After close, every module menu must be disabled, Start enabled again, the root window
        // null and the IPC flag false.
        for (Object m : AnMenuAction.getMenuList())
            assertFalse(((JMenu) m).isEnabled());
        assertTrue(SystemAction.get(StartAction.class).isEnabled());
        assertEquals(null, AnWindow.getRootWindow());
        assertFalse(Analyzer.IPC_started);

        // Started again: a new engine; the module's File menu acts on the new window
        start();
        open("test.2.er");
        fileAction.menuSelected(new MenuEvent(file));
        // The first component of AnTopComponent's menu is taken as the window's File menu. The
        // module's File item must hold the very same Action object, which shows the menu was
        // rebuilt from the new window.
        JMenu source = (JMenu) AnTopComponent.getMenu().getMenuComponent(0);
        assertTrue(item(source, "Drop Experiment...") != null);
        assertSame(item(source, "Drop Experiment..."), item(file, "Drop Experiment..."));
    }
}
