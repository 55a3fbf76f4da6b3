/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.io.IOException;

import org.openide.filesystems.FileObject;

/** No loader recognises the file. */
public class DataObjectNotFoundException extends IOException {
    public DataObjectNotFoundException(FileObject fo) {
        super("no loader recognises " + fo);
    }
}
