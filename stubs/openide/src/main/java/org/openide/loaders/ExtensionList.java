/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.util.ArrayList;
import java.util.List;
import org.openide.filesystems.FileObject;

public class ExtensionList {
    private final List extensions = new ArrayList();

    /** Takes the extension with or without its leading dot. */
    public void addExtension(String ext) {
        extensions.add(ext.startsWith(".") ? ext.substring(1) : ext);
    }

    public boolean isRegistered(FileObject fo) {
        return extensions.contains(fo.getExt());
    }
}
