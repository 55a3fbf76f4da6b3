/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide;

import java.awt.event.ActionListener;
import org.openide.util.HelpCtx;

public class DialogDescriptor extends NotifyDescriptor {
    public static final int DEFAULT_ALIGN = 0;
    final String title;
    final boolean modal;
    final Object[] options;
    Object[] closing;

    public DialogDescriptor(Object inner, String title, boolean modal, Object[] options,
            Object initial, int align, HelpCtx help, ActionListener listener) {
        super(inner);
        this.title = title;
        this.modal = modal;
        this.options = options;
    }

    /** The options that close the dialog when pressed. */
    public void setClosingOptions(Object[] closing) {
        this.closing = closing;
    }
}
