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

    /**
     * A dialog of the descriptor's panel and options: an option pressed becomes the descriptor's
     * value, goes to its listener and, if it is a closing option, closes the dialog.
     */
    public Dialog createDialog(final DialogDescriptor d) {
        final JDialog dialog = new JDialog(WindowManager.getDefault().getMainWindow(), d.title, d.modal);
        dialog.getContentPane().add((Component) d.getMessage(), BorderLayout.CENTER);
        d.setValue(NotifyDescriptor.CLOSED_OPTION);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; d.options != null && i < d.options.length; i++) {
            final Object option = d.options[i];
            AbstractButton b = option instanceof AbstractButton ? (AbstractButton) option
                : new javax.swing.JButton(option.toString());
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    d.setValue(option);
                    if (d.listener != null) {
                        d.listener.actionPerformed(e);
                    }
                    if (d.closing == null || java.util.Arrays.asList(d.closing).contains(option)) {
                        dialog.setVisible(false);
                    }
                }
            });
            buttons.add(b);
        }
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        return dialog;
    }
}
