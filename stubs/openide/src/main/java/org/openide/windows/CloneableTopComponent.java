/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.windows;

/** A top component that can be cloned (an editor of a document). */
public class CloneableTopComponent extends TopComponent {
}
