/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.actions;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/** Shows the property sheet of the activated node: each property's name and value. */
public class PropertiesAction extends CallableSystemAction {
    public void performAction() {
        Node[] nodes = TopComponent.getRegistry().getActivatedNodes();
        if (nodes.length == 0) {
            return;
        }
        // This stub shows only the first node, in a dialog, while the real action opens a property
        // sheet.
        Node.Property[] p = nodes[0].getSheet().get(Sheet.PROPERTIES).getProperties();
        Object[][] rows = new Object[p.length][2];
        for (int i = 0; i < p.length; i++) {
            rows[i][0] = p[i].getName();
            try {
                rows[i][1] = p[i].getValue();
            } catch (Exception e) {
                rows[i][1] = e.toString();
            }
        }
        JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                new JScrollPane(new JTable(rows, new Object[] {"Property", "Value"})),
                nodes[0].getDisplayName(), JOptionPane.PLAIN_MESSAGE);
    }

    public String getName() {
        return "Properties";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
