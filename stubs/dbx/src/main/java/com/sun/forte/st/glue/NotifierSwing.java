/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.glue;

import javax.swing.SwingUtilities;

/** Delivers the engine's notifications on the event thread, in order. */
public class NotifierSwing extends Notifier {
    public void post(Runnable notification) {
        SwingUtilities.invokeLater(notification);
    }
}
