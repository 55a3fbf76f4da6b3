/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.filesystems;

import java.io.File;

public final class FileUtil {
    public static File toFile(FileObject fo) {
        return fo.file;
    }

    public static FileObject toFileObject(File f) {
        return new FileObject(f.getAbsoluteFile());
    }
}
