/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.filesystems;

import java.io.File;
import java.io.IOException;

/** A file or folder of the host's file systems; here always a local file. */
public class FileObject {
    final File file;

    public FileObject(File file) {
        this.file = file;
    }

    public String getName() {
        String n = file.getName();
        int dot = n.lastIndexOf('.');
        return dot < 0 ? n : n.substring(0, dot);
    }

    public String getExt() {
        String n = file.getName();
        int dot = n.lastIndexOf('.');
        return dot < 0 ? "" : n.substring(dot + 1);
    }

    public boolean hasExt(String ext) {
        return getExt().equals(ext);
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    public boolean isData() {
        return file.isFile();
    }

    public FileObject getParent() {
        File p = file.getParentFile();
        return p == null ? null : new FileObject(p);
    }

    /** Renames the file within its folder, keeping nothing of the old name. */
    public FileObject rename(String name) throws IOException {
        File to = new File(file.getParentFile(), name);
        if (!file.renameTo(to)) {
            throw new IOException("cannot rename " + file + " to " + to);
        }
        return new FileObject(to);
    }

    public boolean equals(Object o) {
        return o instanceof FileObject && ((FileObject) o).file.equals(file);
    }

    public int hashCode() {
        return file.hashCode();
    }
}
