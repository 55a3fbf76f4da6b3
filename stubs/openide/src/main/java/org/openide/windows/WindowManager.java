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
    private final Workspace[] workspaces = {new Workspace("Editing"), new Workspace("Analyzing")};
    private Workspace current = workspaces[0];
    private JFrame main;
    private JTabbedPane tabs;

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

    void show(TopComponent tc) {
        getMainWindow();
        tabs.addTab(tc.getName(), tc);
        tabs.setSelectedComponent(tc);
    }

    void hide(TopComponent tc) {
        if (tabs != null) {
            tabs.remove(tc);
        }
    }
}
