/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.awt;

import javax.swing.AbstractButton;

public final class Actions {
    /** Sets the text, taking the letter after '&' as the mnemonic when asked. */
    public static void setMenuText(AbstractButton b, String text, boolean useMnemonic) {
        int i = text.indexOf('&');
        if (i < 0 || i == text.length() - 1) {
            b.setText(text);
            return;
        }
        b.setText(text.substring(0, i) + text.substring(i + 1));
        if (useMnemonic) {
            b.setMnemonic(text.charAt(i + 1));
        }
    }
}
