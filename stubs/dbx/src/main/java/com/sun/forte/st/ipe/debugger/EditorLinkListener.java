/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** Shows in the editor the source a hyperlink of a debugger window names. */
public class EditorLinkListener {
    public void linkActivated(String file, int line) {
        org.openide.text.Line l = IpeDebugger.getLine(file, line);
        if (l != null) {
            IpeDebugger.showInEditor(l);
        }
    }
}
