/*
 * Stand-in of the dbx debugger subsystem behind IpeDebugger (the dbx program, its glue, windows,
 * actions and breakpoint delegation cannot be had): only the members the plug-in calls, doing
 * what those calls need. Not the product's code.
 */
package com.sun.forte.st.text;

import com.sun.forte.st.base.UnixPty;

import org.netbeans.lib.terminalemulator.Term;

/** The terminal of a pty. */
public class UnixTerm extends Term {
    public UnixTerm(UnixPty pty) {
    }
}
