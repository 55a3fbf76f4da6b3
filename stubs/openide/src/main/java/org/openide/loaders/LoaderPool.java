/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The loaders the host knows, in the order it asks them: its own, the modules', and last the
 * host's loaders of any XML file, any folder and any other file.
 */
public class LoaderPool {
    private final Vector loaders = new Vector();
    private final DataLoader[] last = {new XMLDataObject.Loader(), new DataFolder.Loader(), new AnyFile()};

    /** The host's loader of any file no other loader claims. */
    private static final class AnyFile extends UniFileLoader {
        AnyFile() {
            super(MultiDataObject.class);
        }

        protected org.openide.filesystems.FileObject findPrimaryFile(org.openide.filesystems.FileObject fo) {
            return fo.isData() ? fo : null;
        }

        protected MultiDataObject createMultiObject(org.openide.filesystems.FileObject primary)
                throws DataObjectExistsException {
            return new MultiDataObject(primary, this);
        }
    }

    public LoaderPool() {
        // Module loaders are fixed here; the host fills its pool from installed modules.
        loaders.add(new org.netbeans.modules.cpp.loaders.ElfLoader());
        loaders.add(new org.netbeans.modules.java.JavaDataLoader());
        loaders.add(new org.netbeans.modules.clazz.ClassDataLoader());
    }

    public Enumeration allLoaders() {
        Vector all = new Vector(loaders);
        all.addAll(java.util.Arrays.asList(last));
        return all.elements();
    }

    public void add(DataLoader loader) {
        loaders.add(loader);
    }
}
