package com.sun.forte.st.ipe.debugger;

import java.io.File;

/** The program of a debug session: its executable and, when a core is debugged, the core file. */
public final class IpeDebugProgram {
    private String executable;
    private final String corefile;

    public IpeDebugProgram(String executable, String corefile) {
        this.executable = executable;
        this.corefile = corefile;
    }

    public String getExecutableName() {
        return executable;
    }

    public String getExecutableBaseName() {
        // Only the last path element: /a/b/prog gives prog.
        return executable == null ? null : new File(executable).getName();
    }

    public String getCorefileName() {
        return corefile;
    }

    public void setExecutableName(String name) throws IpeException {
        // A null or empty name is refused, so this setter never leaves the executable empty; the
        // constructor accepts null.
        if (name == null || name.length() == 0) {
            throw new IpeException("A configuration names no executable");
        }
        executable = name;
    }
}
