/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import org.openide.windows.WindowManager;

/** Shows a descriptor's component with its option buttons below it. */
public class DialogDisplayer {
    private static final DialogDisplayer DEFAULT = new DialogDisplayer();

    public static DialogDisplayer getDefault() {
        return DEFAULT;
    }

    public Dialog createDialog(DialogDescriptor d) {
        final JDialog dialog = new JDialog(WindowManager.getDefault().getMainWindow(), d.title, d.modal);
        dialog.getContentPane().add((Component) d.getMessage(), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; d.options != null && i < d.options.length; i++) {
            if (d.options[i] instanceof Component) {
                buttons.add((Component) d.options[i]);
            }
        }
        for (int i = 0; d.closing != null && i < d.closing.length; i++) {
            if (d.closing[i] instanceof AbstractButton) {
                ((AbstractButton) d.closing[i]).addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dialog.setVisible(false);
                    }
                });
            }
        }
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        return dialog;
    }
}
