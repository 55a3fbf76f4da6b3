/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.awt;

import javax.swing.JMenu;

public class JMenuPlus extends JMenu {
}
