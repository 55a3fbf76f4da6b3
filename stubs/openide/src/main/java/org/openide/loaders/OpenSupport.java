/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import org.openide.windows.CloneableTopComponent;

/** Opens a data object: in the top component it makes, if it makes one. */
public abstract class OpenSupport {
    protected final MultiDataObject.Entry entry;

    protected OpenSupport(MultiDataObject.Entry entry) {
        this.entry = entry;
    }

    public void open() {
        // Makes a new component each call; the host reuses an open one.
        CloneableTopComponent tc = createCloneableTopComponent();
        if (tc != null) {
            tc.open();
        }
    }

    protected abstract CloneableTopComponent createCloneableTopComponent();
}
