/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide;

import org.openide.loaders.LoaderPool;

public class TopManager {
    private static final TopManager DEFAULT = new TopManager();
    private final LoaderPool pool = new LoaderPool();

    public static TopManager getDefault() {
        return DEFAULT;
    }

    public ErrorManager getErrorManager() {
        return ErrorManager.getDefault();
    }

    public LoaderPool getLoaderPool() {
        return pool;
    }

    /** Shows the message; the IDE goes on (the dialog does not wait). */
    public void notify(NotifyDescriptor d) {
        Object m = d.getMessage();
        javax.swing.JOptionPane pane = new javax.swing.JOptionPane(m instanceof Throwable ? m.toString() : m,
            d.type == NotifyDescriptor.ERROR_MESSAGE ? javax.swing.JOptionPane.ERROR_MESSAGE
            : javax.swing.JOptionPane.INFORMATION_MESSAGE);
        javax.swing.JDialog dialog = pane.createDialog(getWindowManager().getMainWindow(), "IDE");
        // Non-modal, and the value is always OK whatever the user does; the IDE's notify waits and
        // returns the option chosen.
        dialog.setModal(false);
        dialog.setVisible(true);
        d.setValue(NotifyDescriptor.OK_OPTION);
    }

    public java.awt.Dialog createDialog(DialogDescriptor d) {
        return DialogDisplayer.getDefault().createDialog(d);
    }

    public void setStatusText(String text) {
        getWindowManager().setStatusText(text);
    }

    public org.openide.windows.WindowManager getWindowManager() {
        return org.openide.windows.WindowManager.getDefault();
    }

    public org.openide.filesystems.Repository getRepository() {
        return org.openide.filesystems.Repository.getDefault();
    }

    /** The IDE's debugger: it runs debug sessions through the debuggers the modules add. */
    public org.openide.debugger.Debugger getDebugger() throws org.openide.debugger.DebuggerNotFoundException {
        return org.netbeans.modules.debugger.multisession.EnterpriseDebugger.getDefault();
    }

    public Places getPlaces() {
        return new Places();
    }

    /** The IDE's well-known folders. */
    public static final class Places {
        public Folders folders() {
            return new Folders();
        }
    }

    public static final class Folders {
        /** The projects folder of the system file system; it holds the "Default" project. */
        public org.openide.loaders.DataFolder projects() {
            java.io.File dir = new java.io.File(
                org.openide.filesystems.Repository.getDefault().getDefaultFileSystem().getDisplayName(), "Projects");
            new java.io.File(dir, "Default").mkdirs();
            try {
                return (org.openide.loaders.DataFolder) org.openide.loaders.DataObject.find(
                    org.openide.filesystems.FileUtil.toFileObject(dir));
            } catch (java.io.IOException e) {
                return null;
            }
        }
    }
}
