package com.sun.forte.st.ipe.debugger;

import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/** The dbx debugger type of executables: says how to debug the program of a data object. */
public final class IpeDebuggerType {
    private static final IpeDebuggerType DEFAULT = new IpeDebuggerType();

    public static IpeDebuggerType getDefault() {
        return DEFAULT;
    }

    /** The program of a local file, started as startup says; null for a file that is not local. */
    public IpeDebuggerInfo getIpeDebuggerInfo(DataObject dob, int startup) {
        java.io.File f = FileUtil.toFile(dob.getPrimaryFile());
        // FileUtil.toFile gives null for a file that is not on the local disk, such as an entry in
        // an archive.
        if (f == null) {
            return null;
        }
        // Pid -1 means the executable is started rather than attached to; the file's name becomes
        // the title.
        return new IpeDebuggerInfo(startup, dob, f.getAbsolutePath(), -1, null, null, null, null, null, null,
            null, f.getName());
    }
}
