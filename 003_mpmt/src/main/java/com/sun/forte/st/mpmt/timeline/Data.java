package com.sun.forte.st.mpmt.timeline;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * A kind of recorded data (clock profile, hardware counter, heap, synchronization, samples), as a
 * timeline bar shows it.
 */
public final class Data {
    private final String description;
    private final char mnemonic;
    private final int kind, aux;
    private ImageIcon icon;

    public Data(String description, char mnemonic, int kind, int aux) {
	this.description = description;
	this.mnemonic = mnemonic;
	this.kind = kind;
	this.aux = aux;
    }

    public Data(String description, int kind, int aux) {
	// '\0' means no mnemonic.
	this(description, '\0', kind, aux);
    }

    public Data(String description, int kind) {
	this(description, '\0', kind, 0);
    }

    public String getDescription() {
	return description;
    }

    public char getMnemonic() {
	return mnemonic;
    }

    public int getKind() {
	return kind;
    }

    /** The counter of hardware-counter data. */
    public int getAux() {
	return aux;
    }

    public ImageIcon getIcon() {
	if (icon == null) {
	    // The colour comes from the lowest set bit of kind. For kind 12 (two trailing zeros) it is
	    // colour 2; a kind of 0 or below gives colour 0. The icon is cached after the first call.
	    int i = Integer.numberOfTrailingZeros(Math.max(1, kind)) % TimelineVariable.allColors.length;
	    icon = new ImageIcon(State.createIcon(TimelineVariable.allColors[i]));
	}
	return icon;
    }
}
