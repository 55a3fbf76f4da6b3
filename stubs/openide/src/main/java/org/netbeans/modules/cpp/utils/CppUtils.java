/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.cpp.utils;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public class CppUtils {
    /** The file's local path. */
    public static String getPath(FileObject fo) {
        return FileUtil.toFile(fo).getAbsolutePath();
    }
}
