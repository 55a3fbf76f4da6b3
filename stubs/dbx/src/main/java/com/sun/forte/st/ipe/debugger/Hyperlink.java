/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

import java.util.ArrayList;
import java.util.List;

/** The hyperlinks of the debugger windows: their listeners. */
public final class Hyperlink {
    private static final List LISTENERS = new ArrayList();

    public static synchronized void addEventListener(EditorLinkListener l) {
        LISTENERS.add(l);
    }

    public static synchronized void removeEventListener(EditorLinkListener l) {
        LISTENERS.remove(l);
    }
}
