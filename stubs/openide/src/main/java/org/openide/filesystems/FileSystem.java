/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.filesystems;

import java.io.File;
import java.io.IOException;

/** A mounted file system: a local folder and everything under it. */
public class FileSystem {
    final File root;

    FileSystem(File root) {
        this.root = root;
    }

    /** The root's path, or "" for the file system root. */
    public String getDisplayName() {
        String p = root.getPath();
        return p.equals(File.separator) ? "" : p;
    }

    /** The file NAME.EXT in the folder of a dotted package (a.b.c is a/b/c), or null. */
    public FileObject find(String pkg, String name, String ext) {
        File dir = pkg == null || pkg.length() == 0 ? root : new File(root, pkg.replace('.', File.separatorChar));
        File f = new File(dir, ext == null || ext.length() == 0 ? name : name + "." + ext);
        return f.exists() ? new FileObject(f) : null;
    }

    /** Changes made as one. */
    public interface AtomicAction {
        void run() throws IOException;
    }

    /**
     * This stub only holds the monitor, while the real call also batches change events.
     */
    public void runAtomicAction(AtomicAction action) throws IOException {
        synchronized (this) {
            action.run();
        }
    }
}
