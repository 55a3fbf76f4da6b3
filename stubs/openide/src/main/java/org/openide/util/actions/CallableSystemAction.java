/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.util.actions;

import java.awt.event.ActionEvent;
import javax.swing.JMenuItem;

public abstract class CallableSystemAction extends SystemAction {
    public abstract void performAction();

    public void actionPerformed(ActionEvent e) {
        performAction();
    }

    public JMenuItem getMenuPresenter() {
        JMenuItem item = new JMenuItem(this);
        org.openide.awt.Actions.setMenuText(item, getName(), true);
        return item;
    }

    public JMenuItem getPopupPresenter() {
        return getMenuPresenter();
    }
}
