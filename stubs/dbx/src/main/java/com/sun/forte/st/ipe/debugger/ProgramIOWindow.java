/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

import com.sun.forte.st.base.UnixPty;

import org.netbeans.lib.terminalemulator.Term;

/** The program's input and output; it comes to the front when the program writes. */
public class ProgramIOWindow extends DebuggerWindow implements UnixPty.ActivityListener {
    private static ProgramIOWindow singleton;
    private Term term;

    public ProgramIOWindow() {
        super("Program I/O");
        singleton = this;
    }

    public static ProgramIOWindow getSingleton() {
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

    /** Without a terminal yet, it opens with that of the engine of its data source's session. */
    public void checkVisibility() {
        DataSource s = getDataSource();
        IpeDebugSession session = s instanceof SessionDataSource ? ((SessionDataSource) s).getSession() : null;
        if (term == null && session != null && session.getEngine() != null) {
            setTerm(session.getEngine().getPioTerm());
            open();
        }
    }

    public void activity(UnixPty pty) {
    }
}
