/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import org.openide.filesystems.FileObject;

/** A file of a data object. */
public class FileEntry extends MultiDataObject.Entry {
    public FileEntry(MultiDataObject owner, FileObject file) {
        // The owner is ignored here, unlike the host's entry.
        super(file);
    }
}
