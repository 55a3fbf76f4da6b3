/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.cookies;

import java.io.IOException;

import org.openide.nodes.Node;

/** A data object that stands for an instance of a class. */
public interface InstanceCookie extends Node.Cookie {
    Object instanceCreate() throws IOException, ClassNotFoundException;
}
