/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.util.Enumeration;
import java.util.Vector;

/** The loaders the host knows, in the order it asks them: its own first, then the modules'. */
public class LoaderPool {
    private final Vector loaders = new Vector();

    public LoaderPool() {
        loaders.add(new org.netbeans.modules.cpp.loaders.ElfLoader());
        loaders.add(new org.netbeans.modules.java.JavaDataLoader());
        loaders.add(new org.netbeans.modules.clazz.ClassDataLoader());
    }

    public Enumeration allLoaders() {
        return loaders.elements();
    }

    public void add(DataLoader loader) {
        loaders.add(loader);
    }
}
