/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The Sessions window: the debug sessions, as they are each time it is shown; the selected one is
 * the others' data source.
 */
public class SessionsWindow extends DebuggerWindow implements SessionDataSource {
    private static SessionsWindow singleton;
    private final JList list = new JList();
    private IpeDebugSession session;

    public SessionsWindow() {
        super("Sessions");
        add(new JScrollPane(list));
        singleton = this;
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                if (getDataSource() instanceof IpeDebugSessionList) {
                    list.setListData(((IpeDebugSessionList) getDataSource()).getSessions());
                }
            }
        });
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
