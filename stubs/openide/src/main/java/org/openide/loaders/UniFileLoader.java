/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.openide.filesystems.FileObject;

/** A loader whose data objects have one primary file. */
public abstract class UniFileLoader extends DataLoader {
    private final Map objects = new HashMap();
    private ExtensionList extensions = new ExtensionList();

    protected UniFileLoader(Class representation) {
        super(representation);
    }

    public ExtensionList getExtensions() {
        return extensions;
    }

    public void setExtensions(ExtensionList extensions) {
        this.extensions = extensions;
    }

    protected String defaultDisplayName() {
        return getClass().getName();
    }

    /**
     * Folders are not excluded here, unlike the host's loader, which claims data files only.
     */
    protected FileObject findPrimaryFile(FileObject fo) {
        return extensions.isRegistered(fo) ? fo : null;
    }

    protected abstract MultiDataObject createMultiObject(FileObject primary)
            throws DataObjectExistsException, IOException;

    synchronized void forget(DataObject d) {
        objects.values().remove(d);
    }

    public synchronized DataObject findDataObject(FileObject fo) throws IOException {
        ensureInitialized();
        FileObject primary = findPrimaryFile(fo);
        if (primary == null) {
            return null;
        }
        DataObject d = (DataObject) objects.get(primary);
        if (d == null) {
            d = createMultiObject(primary);
            objects.put(primary, d);
        }
        return d;
    }
}
