/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.execution;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Runs things as external processes through its process descriptor. */
public abstract class ProcessExecutor extends Executor {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private NbProcessDescriptor external;

    public NbProcessDescriptor getExternalExecutor() {
        return external;
    }

    public void setExternalExecutor(NbProcessDescriptor external) {
        this.external = external;
    }

    protected abstract Process createProcess(ExecInfo info) throws IOException;

    /** Runs the process; its output shows in an output tab of the main window. */
    public Process execute(ExecInfo info) throws IOException {
        final Process p = createProcess(info);
        final org.netbeans.lib.terminalemulator.Term out = new org.netbeans.lib.terminalemulator.Term();
        out.connect(p.getOutputStream(), p.getInputStream(), null);
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                org.openide.windows.TopComponent tab = new org.openide.windows.TopComponent();
                tab.setName("Output");
                tab.setLayout(new java.awt.BorderLayout());
                tab.add(out);
                tab.open();
            }
        });
        return p;
    }

    public NbClassPath getClassPath() {
        return new NbClassPath(System.getProperty("java.class.path"));
    }

    public NbClassPath getBootClassPath() {
        return new NbClassPath("");
    }

    public NbClassPath getRepositoryPath() {
        return new NbClassPath(new File("").getAbsolutePath());
    }

    public NbClassPath getLibraryPath() {
        return new NbClassPath("");
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        support.firePropertyChange(name, oldValue, newValue);
    }

    /** The values a process descriptor's {keys} stand for: the run's class name and class paths. */
    public static class Format {
        private final Map map = new HashMap();

        public Format(ExecInfo info, NbClassPath classPath, NbClassPath bootClassPath, NbClassPath repository,
                NbClassPath library) {
            map.put("classname", info.getClassName());
            map.put("classpath", classPath.getClassPath());
            map.put("bootclasspath", bootClassPath.getClassPath());
            map.put("filesystems", repository.getClassPath());
            map.put("library", library.getClassPath());
        }

        public Map getMap() {
            return map;
        }
    }
}
