/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** The dbx window: the dbx console of the current session. */
public class DbxWindow extends DebuggerWindow {
    private static DbxWindow singleton;

    public DbxWindow() {
        super("Dbx Commands");
        singleton = this;
    }

    public static DbxWindow getSingleton() {
        return singleton;
    }

    /** Without a terminal yet, it shows the console of its data source's session. */
    public void checkVisibility() {
        if (getTerm() == null && sessionEngine() != null) {
            setTerm(sessionEngine().getTerm());
        }
    }
}
