/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import java.util.HashMap;
import java.util.Map;

import org.openide.filesystems.FileObject;

/** The arguments the IDE runs a program with, kept per file. */
public class ExecSupport {
    private static final Map ARGUMENTS = new HashMap();

    public static void setArguments(MultiDataObject.Entry entry, String[] args) {
        // Kept in memory only; the host keeps them as file attributes.
        ARGUMENTS.put(entry.getFile(), args == null ? null : args.clone());
    }

    public static String[] getArguments(FileObject file) {
        return (String[]) ARGUMENTS.get(file);
    }
}
