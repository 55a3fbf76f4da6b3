/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

import javax.swing.JList;
import javax.swing.JScrollPane;

/** The Sessions window: the debug sessions, the selected one is the others' data source. */
public class SessionsWindow extends DebuggerWindow implements SessionDataSource {
    private static SessionsWindow singleton;
    private final JList list = new JList();
    private IpeDebugSession session;

    public SessionsWindow() {
        super("Sessions");
        add(new JScrollPane(list));
        singleton = this;
    }

    public static SessionsWindow getSingleton() {
        return singleton;
    }

    public void setDataSource(DataSource source) {
        super.setDataSource(source);
        if (source instanceof IpeDebugSessionList) {
            list.setListData(((IpeDebugSessionList) source).getSessions());
        }
    }

    public void selectSession(IpeDebugSession s) {
        session = s;
        if (getDataSource() instanceof IpeDebugSessionList) {
            list.setListData(((IpeDebugSessionList) getDataSource()).getSessions());
        }
        list.setSelectedValue(s, true);
    }

    public IpeDebugSession getSession() {
        return session;
    }
}
