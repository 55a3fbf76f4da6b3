/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import org.netbeans.lib.terminalemulator.Term;
import org.netbeans.modules.debugger.GUIManager;
import org.openide.windows.TopComponent;

/**
 * Base of the debugger windows: each is a top component of its own (not docked in the IDE's
 * debugger window), showing the data of its data source.
 */
public class DebuggerWindow extends TopComponent {
    private IpeDebugger debugger;
    private DataSource source;
    private Term term;

    protected DebuggerWindow(String name) {
        setName(name);
        setLayout(new BorderLayout());
    }

    /** A window whose data only dbx can give. */
    protected void noData() {
        add(new JLabel(getName() + ": dbx gives this data; the dbx stand-in does not"), BorderLayout.NORTH);
    }

    /** Shows a terminal (the dbx and program I/O windows). */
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

    /** The engine of the data source's session, or null. */
    protected IpeDebuggerEngine sessionEngine() {
        IpeDebugSession s = source instanceof SessionDataSource ? ((SessionDataSource) source).getSession() : null;
        return s == null ? null : s.getEngine();
    }

    public void setDebugger(IpeDebugger debugger) {
        this.debugger = debugger;
    }

    public void setDataSource(DataSource source) {
        this.source = source;
    }

    public DataSource getDataSource() {
        return source;
    }

    public void checkVisibility() {
    }

    public boolean getInView() {
        return false;
    }

    public java.awt.Component getView() {
        return null;
    }

    public GUIManager.View getDelegatingView() {
        return null;
    }

    public void requestVisible() {
        open();
    }
}
