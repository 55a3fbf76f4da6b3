/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.cookies;

import javax.swing.JEditorPane;

import org.openide.nodes.Node;

/** A document that can be edited: the editor panes it is open in. */
public interface EditorCookie extends Node.Cookie {
    JEditorPane[] getOpenedPanes();
}
