/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.filesystems;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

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

    /** Renames the file within its folder; a file keeps its extension, a folder takes the name as given. */
    public FileObject rename(String name) throws IOException {
        String ext = getExt();
        File to = new File(file.getParentFile(), isData() && ext.length() > 0 ? name + "." + ext : name);
        if (!file.renameTo(to)) {
            throw new IOException("cannot rename " + file + " to " + to);
        }
        return new FileObject(to);
    }

    /** The mounted file system that holds this file: the one with the deepest root. */
    public FileSystem getFileSystem() throws IOException {
        return Repository.getDefault().fileSystemOf(file);
    }

    /** The path within its file system, folders separated by sep, then extSep and the extension. */
    public String getPackageNameExt(char sep, char extSep) {
        String root;
        try {
            root = getFileSystem().root.getPath();
        } catch (IOException e) {
            root = "";
        }
        String rel = file.getPath().substring(Math.min(root.length(), file.getPath().length()));
        rel = rel.startsWith(File.separator) ? rel.substring(1) : rel;
        String ext = getExt();
        String base = ext.length() == 0 ? rel : rel.substring(0, rel.length() - ext.length() - 1);
        return base.replace(File.separatorChar, sep) + (ext.length() == 0 ? "" : extSep + ext);
    }

    public FileObject createData(String name, String ext) throws IOException {
        File f = new File(file, ext == null || ext.length() == 0 ? name : name + "." + ext);
        if (!f.createNewFile()) {
            throw new IOException(f + " already exists");
        }
        return new FileObject(f);
    }

    /**
     * This stub never refuses a lock, unlike the real file object, which throws when the file is
     * already locked.
     */
    public FileLock lock() {
        return new FileLock();
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * The lock is ignored here, while the real file object refuses a lock that is not valid.
     */
    public OutputStream getOutputStream(FileLock lock) throws IOException {
        return new FileOutputStream(file);
    }

    public Date lastModified() {
        return new Date(file.lastModified());
    }

    /** Deletes the file, or the folder with all it holds. */
    public void delete() throws IOException {
        delete(file);
    }

    private static void delete(File f) throws IOException {
        File[] in = f.listFiles();
        for (int i = 0; in != null && i < in.length; i++) {
            delete(in[i]);
        }
        if (!f.delete()) {
            throw new IOException("cannot delete " + f);
        }
    }

    public boolean equals(Object o) {
        return o instanceof FileObject && ((FileObject) o).file.equals(file);
    }

    public int hashCode() {
        return file.hashCode();
    }

    public String toString() {
        return file.getPath();
    }
}
