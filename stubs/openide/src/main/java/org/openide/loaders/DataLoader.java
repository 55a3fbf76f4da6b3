/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import org.openide.filesystems.FileObject;
import org.openide.util.actions.SystemAction;

/** Recognises files and makes data objects of them. */
public abstract class DataLoader {
    private final Class representation;
    private SystemAction[] actions = new SystemAction[0];
    private boolean initialized;

    protected DataLoader(Class representation) {
        this.representation = representation;
    }

    protected void initialize() {
    }

    final synchronized void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            initialize();
        }
    }

    public SystemAction[] getActions() {
        ensureInitialized();
        return actions;
    }

    public void setActions(SystemAction[] actions) {
        this.actions = actions;
    }

    /** The data object for the file, or null when this loader does not recognise it. */
    public abstract DataObject findDataObject(FileObject fo) throws java.io.IOException;
}
