/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.netbeans.modules.cpp.loaders;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.netbeans.modules.java.JavaDataLoader;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/** The host's loader of executables: files that start with the ELF magic (AnalyzerModule finds it by this name). */
public class ElfLoader extends JavaDataLoader {
    protected FileObject findPrimaryFile(FileObject fo) {
        if (!fo.isData()) {
            return null;
        }
        byte[] magic = new byte[4];
        try {
            InputStream in = new FileInputStream(FileUtil.toFile(fo));
            try {
                return in.read(magic) == 4 && magic[0] == 0x7f && magic[1] == 'E' && magic[2] == 'L'
                    && magic[3] == 'F' ? fo : null;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
