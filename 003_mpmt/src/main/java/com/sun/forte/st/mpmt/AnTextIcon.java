package com.sun.forte.st.mpmt;

import javax.swing.Icon;

/**
 * A text with an icon, such as an experiment and its state.
 */
public final class AnTextIcon {
    private final String text;
    private final Icon icon;

    public AnTextIcon(String text, Icon icon) {
	this.text = text;
	this.icon = icon;
    }

    public String getText() {
	return text;
    }

    public Icon getIcon() {
	return icon;
    }

    /**
     * Renderers that draw the value by toString show the text alone.
     */
    public String toString() {
	return text;
    }
}
