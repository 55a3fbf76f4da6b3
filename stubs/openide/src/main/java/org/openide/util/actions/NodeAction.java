/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.util.actions;

import java.awt.event.ActionEvent;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/** An action on the nodes the host has activated. */
public abstract class NodeAction extends SystemAction {
    protected abstract boolean enable(Node[] nodes);

    protected abstract void performAction(Node[] nodes);

    public void actionPerformed(ActionEvent e) {
        Node[] nodes = TopComponent.getRegistry().getActivatedNodes();
        if (enable(nodes)) {
            performAction(nodes);
        }
    }
}
