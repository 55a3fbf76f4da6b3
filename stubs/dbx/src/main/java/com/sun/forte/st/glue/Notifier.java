/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.glue;

/** Carries the engine's notifications to the debugger. */
public abstract class Notifier {
    public abstract void post(Runnable notification);
}
