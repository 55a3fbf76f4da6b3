/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

import org.netbeans.lib.terminalemulator.Term;

/** The dbx window: the dbx console of the current session. */
public class DbxWindow extends DebuggerWindow {
    private static DbxWindow singleton;
    private Term term;

    public DbxWindow() {
        super("Dbx Commands");
        singleton = this;
    }

    public static DbxWindow getSingleton() {
        return singleton;
    }

    public void setTerm(Term t) {
        if (term != null) {
            remove(term);
        }
        term = t;
        if (t != null) {
            add(t);
        }
        revalidate();
    }

    public Term getTerm() {
        return term;
    }

    /** Without a terminal yet, it shows that of the engine of its data source's session. */
    public void checkVisibility() {
        DataSource s = getDataSource();
        IpeDebugSession session = s instanceof SessionDataSource ? ((SessionDataSource) s).getSession() : null;
        if (term == null && session != null && session.getEngine() != null) {
            setTerm(session.getEngine().getTerm());
        }
    }
}
