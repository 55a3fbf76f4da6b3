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
}
