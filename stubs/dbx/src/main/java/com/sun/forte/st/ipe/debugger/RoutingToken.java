/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.ipe.debugger;

/** Where an engine's answer goes: the tree table of the watches. */
public final class RoutingToken {
    public static final RoutingToken TREETABLE = new RoutingToken();
}
