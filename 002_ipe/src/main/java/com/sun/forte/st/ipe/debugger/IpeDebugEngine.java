package com.sun.forte.st.ipe.debugger;

/** The kind of engine the debugger runs (dbx): it makes the programs that configurations name. */
public final class IpeDebugEngine {
    private static final IpeDebugEngine ENGINE = new IpeDebugEngine();

    public static IpeDebugEngine getEngine() {
        return ENGINE;
    }

    public IpeDebugProgram createProgram() {
        // The program starts with no executable and no core; setExecutableName fills in the
        // executable later.
        return new IpeDebugProgram(null, null);
    }
}
