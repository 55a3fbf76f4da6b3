/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.modules;

/** A module's install hooks, called by the host. */
public class ModuleInstall {
    public void installed() {
    }

    public void restored() {
    }

    public void uninstalled() {
    }
}
