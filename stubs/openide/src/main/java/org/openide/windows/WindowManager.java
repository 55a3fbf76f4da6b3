/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.windows;

import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/** The host's main window: top components are shown as its tabs. */
public class WindowManager {
    private static WindowManager manager;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final Workspace[] workspaces = {new Workspace("Editing"), new Workspace("Debugging"),
        new Workspace("Analyzing")};
    private Workspace current = workspaces[0];
    private JFrame main;
    private JTabbedPane tabs;
    private final javax.swing.JLabel status = new javax.swing.JLabel(" ");
    private final java.util.Map editors = new java.util.HashMap();

    /**
     * This stub makes its own manager on first use. The real WindowManager is abstract, and its
     * default instance is supplied by the host.
     */
    public static synchronized WindowManager getDefault() {
        if (manager == null) {
            manager = new WindowManager();
        }
        return manager;
    }

    public synchronized Frame getMainWindow() {
        if (main == null) {
            main = new JFrame("IDE");
            tabs = new JTabbedPane();
            // A right click on a tab closes its top component.
            tabs.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mousePressed(java.awt.event.MouseEvent e) {
                    int i = tabs.indexAtLocation(e.getX(), e.getY());
                    if (i >= 0 && javax.swing.SwingUtilities.isRightMouseButton(e)) {
                        ((TopComponent) tabs.getComponentAt(i)).close();
                    }
                }
            });
            main.getContentPane().add(tabs);
            main.getContentPane().add(status, java.awt.BorderLayout.SOUTH);
            main.setSize(1000, 700);
        }
        return main;
    }

    public Workspace findWorkspace(String name) {
        for (int i = 0; i < workspaces.length; i++) {
            if (workspaces[i].getName().equals(name)) {
                return workspaces[i];
            }
        }
        return null;
    }

    public Workspace getCurrentWorkspace() {
        return current;
    }

    void setCurrentWorkspace(Workspace w) {
        Workspace old = current;
        current = w;
        support.firePropertyChange("currentWorkspace", old, w);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /** The main window's status line. */
    public void setStatusText(final String text) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                status.setText(text == null || text.length() == 0 ? " " : text);
            }
        });
    }

    public String getStatusText() {
        return status.getText().trim();
    }

    /** The editor a data object is open in, or null. */
    public synchronized org.openide.cookies.EditorCookie editorOf(org.openide.loaders.DataObject d) {
        return (Editor) editors.get(d.getPrimaryFile());
    }

    /** Opens the line's file in an editor tab, the line selected. */
    public synchronized void showLine(org.openide.text.Line line) {
        org.openide.loaders.DataObject d = line.getDataObject();
        Editor e = (Editor) editors.get(d.getPrimaryFile());
        if (e == null) {
            e = new Editor(d);
            editors.put(d.getPrimaryFile(), e);
        }
        if (!e.opened) {
            e.open();
        }
        e.select(line.getLineNumber());
    }

    /** The host's text editor of a file. */
    static final class Editor extends CloneableTopComponent implements org.openide.cookies.EditorCookie {
        private final javax.swing.JEditorPane pane = new javax.swing.JEditorPane();
        private final org.openide.loaders.DataObject object;
        boolean opened;

        Editor(org.openide.loaders.DataObject object) {
            this.object = object;
            setName(object.getPrimaryFile().toString());
            setLayout(new java.awt.BorderLayout());
            add(new javax.swing.JScrollPane(pane));
            try {
                pane.setText(new String(java.nio.file.Files.readAllBytes(
                    org.openide.filesystems.FileUtil.toFile(object.getPrimaryFile()).toPath())));
            } catch (java.io.IOException x) {
                pane.setText("");
            }
        }

        void select(int line) {
            javax.swing.text.Element root = pane.getDocument().getDefaultRootElement();
            if (line >= 0 && line < root.getElementCount()) {
                javax.swing.text.Element l = root.getElement(line);
                pane.select(l.getStartOffset(), l.getEndOffset() - 1);
            }
        }

        public javax.swing.JEditorPane[] getOpenedPanes() {
            return opened ? new javax.swing.JEditorPane[] {pane} : null;
        }

        protected void componentClosed() {
            opened = false;
        }

        protected void componentOpened() {
            opened = true;
            TopComponent.getRegistry().setActivatedNodes(new org.openide.nodes.Node[] {object.getNodeDelegate()});
        }
    }

    void show(TopComponent tc) {
        getMainWindow();
        tabs.addTab(tc.getName(), tc);
        tabs.setSelectedComponent(tc);
    }

    void retitle(TopComponent tc) {
        int i = tabs == null ? -1 : tabs.indexOfComponent(tc);
        if (i >= 0) {
            tabs.setTitleAt(i, tc.getName());
        }
    }

    void hide(TopComponent tc) {
        if (tabs != null) {
            tabs.remove(tc);
        }
    }
}
