/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;

public class MultiDataObject extends DataObject {
    private final CookieSet cookies = new CookieSet();

    public MultiDataObject(FileObject primary, UniFileLoader loader)
            throws DataObjectExistsException {
        super(primary, loader);
    }

    /** A file of a data object. */
    public abstract static class Entry {
        private final FileObject file;

        protected Entry(FileObject file) {
            this.file = file;
        }

        public FileObject getFile() {
            return file;
        }
    }

    public Entry getPrimaryEntry() {
        // Unlike the real MultiDataObject, which keeps one primary entry for the object's
        // lifetime, this stub builds a new FileEntry on every call.
        return new FileEntry(this, getPrimaryFile());
    }

    /** Copies the primary file (a folder with all it holds) into the folder. */
    protected DataObject handleCopy(DataFolder folder) throws IOException {
        java.io.File from = org.openide.filesystems.FileUtil.toFile(getPrimaryFile());
        java.io.File to = new java.io.File(org.openide.filesystems.FileUtil.toFile(folder.getPrimaryFile()),
            from.getName());
        copy(from, to);
        return find(org.openide.filesystems.FileUtil.toFileObject(to));
    }

    private static void copy(java.io.File from, java.io.File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] in = from.list();
            for (int i = 0; i < in.length; i++) {
                copy(new java.io.File(from, in[i]), new java.io.File(to, in[i]));
            }
        } else {
            java.nio.file.Files.copy(from.toPath(), to.toPath());
        }
    }

    public CookieSet getCookieSet() {
        return cookies;
    }

    public Node.Cookie getCookie(Class type) {
        if (type == org.openide.cookies.EditorCookie.class) {
            return org.openide.windows.WindowManager.getDefault().editorOf(this);
        }
        Node.Cookie c = cookies.get(type);
        return c != null ? c : super.getCookie(type);
    }

    protected Node createNodeDelegate() {
        return new DataNode(this, org.openide.nodes.Children.LEAF);
    }

    /** The cookies a data object holds. */
    public static final class CookieSet {
        private final List list = new ArrayList();

        public void add(Node.Cookie c) {
            list.add(c);
        }

        Node.Cookie get(Class type) {
            for (int i = 0; i < list.size(); i++) {
                if (type.isInstance(list.get(i))) {
                    return (Node.Cookie) list.get(i);
                }
            }
            return null;
        }
    }
}
