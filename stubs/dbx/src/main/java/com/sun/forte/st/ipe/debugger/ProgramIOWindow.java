/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

import com.sun.forte.st.base.UnixPty;

/** The program's input and output. */
public class ProgramIOWindow extends DebuggerWindow implements UnixPty.ActivityListener {
    private static ProgramIOWindow singleton;

    public ProgramIOWindow() {
        super("Program I/O");
        singleton = this;
    }

    public static ProgramIOWindow getSingleton() {
        return singleton;
    }

    /** Without a terminal yet, it opens with the program's terminal of its data source's session. */
    public void checkVisibility() {
        if (getTerm() == null && sessionEngine() != null) {
            setTerm(sessionEngine().getPioTerm());
            open();
        }
    }

    public void activity(UnixPty pty) {
    }
}
