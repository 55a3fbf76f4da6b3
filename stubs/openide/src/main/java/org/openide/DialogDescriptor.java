/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide;

import java.awt.event.ActionListener;

import org.openide.util.HelpCtx;

/** A dialog: its inner panel, title, options (buttons), and which options close it (default all). */
public class DialogDescriptor extends NotifyDescriptor {
    public static final int DEFAULT_ALIGN = 0, BOTTOM_ALIGN = 1;

    final String title;
    final boolean modal;
    final Object[] options;
    final ActionListener listener;
    Object[] closing;

    public DialogDescriptor(Object inner, String title, boolean modal, Object[] options,
            Object initial, int align, HelpCtx help, ActionListener listener) {
        // This stub ignores the initial option, alignment and help context.
        super(inner);
        this.title = title;
        this.modal = modal;
        this.options = options;
        this.listener = listener;
    }

    public DialogDescriptor(Object inner, String title, boolean modal, int optionType,
            Object initial, int align, HelpCtx help, ActionListener listener) {
        this(inner, title, modal, optionType == OK_CANCEL_OPTION ? new Object[] {OK_OPTION, CANCEL_OPTION}
            : new Object[] {OK_OPTION}, initial, align, help, listener);
    }

    /** The options that close the dialog when pressed. */
    public void setClosingOptions(Object[] closing) {
        this.closing = closing;
    }
}
