/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.filesystems;

import java.io.File;

/**
 * The host's mounted file systems: its system file system (netbeans.user/system, which holds the
 * IDE's Projects folder), the working directory and the whole local disk.
 */
public class Repository {
    private static final Repository DEFAULT = new Repository();
    private final FileSystem disk = new FileSystem(new File(File.separator));

    public static Repository getDefault() {
        return DEFAULT;
    }

    public FileSystem getDefaultFileSystem() {
        return new FileSystem(new File(System.getProperty("netbeans.user", System.getProperty("user.home")),
            "system"));
    }

    FileSystem fileSystemOf(File f) {
        FileSystem sys = getDefaultFileSystem();
        return f.getAbsolutePath().startsWith(sys.root.getAbsolutePath() + File.separator) ? sys : disk;
    }

    /** A file by its path relative to the working directory, or null. */
    public FileObject findResource(String name) {
        // The real repository looks the name up in every mounted file system.
        File f = new File(name);
        return f.exists() ? new FileObject(f.getAbsoluteFile()) : null;
    }
}
