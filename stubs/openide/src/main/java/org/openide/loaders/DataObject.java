/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.io.IOException;
import java.util.Enumeration;
import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;

/** A file (or folder) that a loader recognised. */
public abstract class DataObject implements Node.Cookie {
    private FileObject primary;
    private final DataLoader loader;
    private Node node;

    protected DataObject(FileObject primary, DataLoader loader) {
        this.primary = primary;
        this.loader = loader;
    }

    /** Asks the host's loaders, in order, for the file's data object. */
    public static DataObject find(FileObject fo) throws DataObjectNotFoundException {
        Enumeration e = TopManager.getDefault().getLoaderPool().allLoaders();
        while (e.hasMoreElements()) {
            DataObject d;
            try {
                d = ((DataLoader) e.nextElement()).findDataObject(fo);
            } catch (IOException x) {
                throw new DataObjectNotFoundException(fo);
            }
            if (d != null) {
                return d;
            }
        }
        throw new DataObjectNotFoundException(fo);
    }

    /** The folder that holds this object. */
    public DataFolder getFolder() {
        try {
            return (DataFolder) find(primary.getParent());
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes the object's file (a folder with all it holds). */
    public void delete() throws IOException {
        primary.delete();
        if (loader instanceof UniFileLoader) {
            ((UniFileLoader) loader).forget(this);
        }
    }

    public final DataObject copy(DataFolder folder) throws IOException {
        return handleCopy(folder);
    }

    /**
     * Throws here; in the host this method is abstract.
     */
    protected DataObject handleCopy(DataFolder folder) throws IOException {
        throw new IOException("cannot copy " + primary);
    }

    public FileObject getPrimaryFile() {
        return primary;
    }

    public DataLoader getLoader() {
        return loader;
    }

    public String getName() {
        return primary.getName();
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public Node.Cookie getCookie(Class type) {
        return type.isInstance(this) ? this : null;
    }

    protected abstract Node createNodeDelegate();

    public final synchronized Node getNodeDelegate() {
        if (node == null) {
            node = createNodeDelegate();
        }
        return node;
    }

    protected FileObject handleRename(String name) throws IOException {
        return primary.rename(name);
    }

    public final void rename(String name) throws IOException {
        primary = handleRename(name);
    }
}
