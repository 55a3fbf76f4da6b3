package example;

import com.sun.forte.st.ipe.IpeModule;
import com.sun.forte.st.ipe.customactions.Command;
import com.sun.forte.st.ipe.perfnode.NB_AnalyzerDataLoader;
import com.sun.forte.st.ipe.utils.SendCommentDialog;
import com.sun.forte.st.ipe.debugger.IpeDebugger;
import com.sun.forte.st.ipe.debugger.actions.PauseCollector;
import com.sun.forte.st.ipe.debugger.actions.ResumeCollector;
import com.sun.forte.st.ipe.debugger.actions.ShowCollectorWindow;
import com.sun.forte.st.ipe.debugger.actions.StartCollector;
import com.sun.forte.st.ipe.debugger.actions.StopCollector;
import com.sun.forte.st.mpmt.AnalyzerModule;
import com.sun.forte.st.mpmt.actions.FileAction;
import com.sun.forte.st.mpmt.actions.StartAction;
import com.sun.forte.st.mpmt.actions.TimelineAction;
import com.sun.forte.st.mpmt.actions.ViewAction;
import com.sun.forte.st.mpmt.loaders.AnJarLoader;
import com.sun.forte.st.mpmt.loaders.AnLoader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.modules.debugger.support.actions.ContinueAction;
import org.netbeans.modules.debugger.support.actions.FinishDebuggerAction;
import org.netbeans.modules.debugger.support.actions.PauseAction;
import org.netbeans.modules.debugger.support.actions.StepIntoAction;
import org.netbeans.modules.debugger.support.actions.StepOutAction;
import org.netbeans.modules.debugger.support.actions.StepOverAction;
import org.openide.TopManager;
import org.openide.actions.StartDebuggerAction;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.LoaderPool;
import org.openide.modules.ModuleInfo;
import org.openide.nodes.Node;
import org.openide.text.Line;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Example: the IDE's part for the analyzer's module, on the host stand-in (stubs/openide). It
 * opens the host's main window, installs AnalyzerModule as the IDE installs a module, adds the
 * module's loaders to the pool, lists the data objects of the folder given on the command line
 * (right click: their actions; double click: the default action, or the host's editor) and shows
 * the module's menus and its Start action. It installs the plug-in's module (002_ipe) too: its
 * Debug menu holds the host's debugger actions and the plug-in's ways to start, steer and profile
 * with dbx; its Tools menu has Send Comments and custom-command expansion. With -plugin-nodes, the plug-in's experiment loader is
 * asked before the analyzer module's, so experiments show as the plug-in's nodes.
 */
public final class IdeExample {
    public static void main(String[] args) {
        // -plugin-nodes counts only as the first argument. The folder is then the next argument,
        // or the current directory when there is none.
        final boolean pluginNodes = args.length > 0 && args[0].equals("-plugin-nodes");
        final File folder = new File(args.length > (pluginNodes ? 1 : 0) ? args[pluginNodes ? 1 : 0] : ".")
            .getAbsoluteFile();
        // The host's windows are built on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                start(folder, pluginNodes);
            }
        });
    }

    /** Send Comments, and a custom command expanded from the active editor. */
    private static JMenu toolsMenu() {
        JMenu tools = new JMenu("Tools");
        tools.add(new AbstractAction("Send Comments...") {
            public void actionPerformed(ActionEvent e) {
                SendCommentDialog.showWindow();
            }
        });
        tools.add(new AbstractAction("Custom Command...") {
            public void actionPerformed(ActionEvent e) {
                String cmd = JOptionPane.showInputDialog("Command ({filename}, {location}, {selection}):");
                // Cancel gives null, and nothing is shown. Nothing is shown either when getCmd
                // gives null.
                String expanded = cmd == null ? null : new Command(cmd).getCmd();
                if (expanded != null) {
                    JOptionPane.showMessageDialog(null, expanded, "Custom Command", JOptionPane.PLAIN_MESSAGE);
                }
            }
        });
        return tools;
    }

    /** The host's debugger actions, and what the plug-in offers to start, steer and profile with dbx. */
    private static JMenu debugMenu() {
        JMenu debug = new JMenu("Debug");
        debug.add(SystemAction.get(StartDebuggerAction.class));
        debug.add(new AbstractAction("Debug Program...") {
            public void actionPerformed(ActionEvent e) {
                String exe = JOptionPane.showInputDialog("Program:");
                if (exe != null) {
                    // Cancelling the arguments prompt passes null arguments.
                    IpeDebugger.start(exe, null, null, JOptionPane.showInputDialog("Arguments:"));
                }
            }
        });
        // The host's own debugger actions come first, then the plug-in's collector actions after a
        // separator.
        Class[] host = {ContinueAction.class, PauseAction.class, StepIntoAction.class, StepOverAction.class,
            StepOutAction.class, FinishDebuggerAction.class};
        for (int i = 0; i < host.length; i++) {
            debug.add(SystemAction.get(host[i]));
        }
        debug.addSeparator();
        Class[] collector = {StartCollector.class, StopCollector.class, PauseCollector.class,
            ResumeCollector.class, ShowCollectorWindow.class};
        for (int i = 0; i < collector.length; i++) {
            debug.add(SystemAction.get(collector[i]));
        }
        debug.addSeparator();
        debug.add(new AbstractAction("Dbx Command...") {
            public void actionPerformed(ActionEvent e) {
                String cmd = JOptionPane.showInputDialog("dbx command:");
                if (cmd != null) {
                    IpeDebugger.executeCommand(cmd);
                }
            }
        });
        return debug;
    }

    static void start(File folder, boolean pluginNodes) {
        JFrame main = (JFrame) WindowManager.getDefault().getMainWindow();
        LoaderPool pool = TopManager.getDefault().getLoaderPool();
        // The pool asks loaders in the order they were added, so the plug-in's loader claims
        // experiments before AnLoader.
        if (pluginNodes) {
            pool.add(new NB_AnalyzerDataLoader());
        }
        pool.add(new AnLoader());
        pool.add(new AnJarLoader());
        new AnalyzerModule().installed();
        new IpeModule().installed();
        Lookup.getDefault().add(new ModuleInfo("com.sun.forte.st.ipe/1", "1.0", "1.0"));

        final Vector nodes = new Vector();
        File[] files = folder.listFiles();
        // Sorted so the explorer lists the files in name order.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            try {
                Node n = DataObject.find(new FileObject(files[i])).getNodeDelegate();
                // find can give the same data object for more than one file, and its node is
                // listed once.
                if (!nodes.contains(n)) {
                    nodes.add(n);
                }
            } catch (IOException e) {
                // no loader recognises the file: the explorer does not show it
            }
        }
        final JList explorer = new JList(nodes);
        explorer.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(JList l, Object v, int i, boolean s, boolean f) {
                return super.getListCellRendererComponent(l, ((Node) v).getDisplayName(), i, s, f);
            }
        });
        explorer.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Object[] sel = explorer.getSelectedValues();
                // Actions work on the activated nodes, so the list selection is copied there.
                TopComponent.getRegistry().setActivatedNodes((Node[]) Arrays.asList(sel).toArray(new Node[0]));
            }
        });
        explorer.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int row = explorer.locationToIndex(e.getPoint());
                if (row < 0) {
                    return;
                }
                // A press on an unselected row selects it first so that the popup and the default
                // action apply to it. A press inside an existing selection keeps that selection.
                if (!explorer.isSelectedIndex(row)) {
                    explorer.setSelectedIndex(row);
                }
                Node node = (Node) nodes.get(row);
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                    SystemAction[] actions = ((DataObject) node.getCookie(DataObject.class)).getLoader().getActions();
                    JPopupMenu popup = new JPopupMenu();
                    for (int i = 0; i < actions.length; i++) {
                        // A null entry in a loader's actions marks a separator.
                        if (actions[i] == null) {
                            popup.addSeparator();
                        } else {
                            popup.add(actions[i]);
                        }
                    }
                    popup.show(explorer, e.getX(), e.getY());
                } else if (e.getClickCount() == 2 && node.getPreferredAction() != null) {
                    node.getPreferredAction().actionPerformed(null);
                } else if (e.getClickCount() == 2) {
                    WindowManager.getDefault().showLine(new Line((DataObject) node.getCookie(DataObject.class), 0));
                }
            }
        });
        main.getContentPane().add(new JScrollPane(explorer), BorderLayout.WEST);

        JMenuBar bar = new JMenuBar();
        // No Help menu: the analyzer's window builds its Help menu only outside the IDE, so the
        // module's Help menu would have nothing to copy.
        Class[] menus = {FileAction.class, ViewAction.class, TimelineAction.class};
        for (int i = 0; i < menus.length; i++) {
            bar.add(((com.sun.forte.st.mpmt.actions.AnMenuAction) SystemAction.get(menus[i])).getMenuPresenter());
        }
        // StartAction is not an AnMenuAction, so it is cast on its own.
        bar.add(((StartAction) SystemAction.get(StartAction.class)).getMenuPresenter());
        bar.add(debugMenu());
        bar.add(toolsMenu());
        main.setJMenuBar(bar);
        main.setTitle("IDE: " + folder);
        // Closing the main window ends the example.
        main.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        main.setVisible(true);
    }
}
