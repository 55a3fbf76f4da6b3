/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.windows;

import javax.swing.JPanel;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;

/** A panel the host shows in the main window's tabs. */
public class TopComponent extends JPanel {
    private static final Registry REGISTRY = new Registry();
    private int closeOperation;
    private boolean shown;

    public static Registry getRegistry() {
        return REGISTRY;
    }

    public void setCloseOperation(int op) {
        closeOperation = op;
    }

    public void open() {
        WindowManager.getDefault().show(this);
        shown = true;
        componentOpened();
    }

    /** Closes the component once: closing a closed one does nothing. */
    public boolean close() {
        if (!shown) {
            return true;
        }
        if (!canClose(WindowManager.getDefault().getCurrentWorkspace(), true)) {
            return false;
        }
        shown = false;
        WindowManager.getDefault().hide(this);
        componentClosed();
        return true;
    }

    /** The host's tab shows the name. */
    public void setName(String name) {
        super.setName(name);
        WindowManager.getDefault().retitle(this);
    }

    public boolean canClose(Workspace workspace, boolean last) {
        return true;
    }

    protected void componentOpened() {
    }

    protected void componentClosed() {
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /** The nodes the user has selected in the host. */
    public static final class Registry {
        private Node[] activated = new Node[0];

        public Node[] getActivatedNodes() {
            return activated;
        }

        /**
         * NetBeans' Registry is an interface with no setter; in this stub any caller can replace
         * the activated nodes.
         */
        public void setActivatedNodes(Node[] nodes) {
            activated = nodes;
        }
    }
}
