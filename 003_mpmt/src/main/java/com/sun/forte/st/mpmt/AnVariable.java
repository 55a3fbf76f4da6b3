/*
 * Holds constants shared by the analyzer's windows: default and dialog sizes, the screen size,
 * empty padding borders, a list focus border and a lock object. The two computed values come from
 * helper methods that run once while the class initializes. WIN_WIDTH and WIN_HEIGHT are
 * compile-time constants, so screenSize can use them as its fallback even during that static
 * setup.
 */
package com.sun.forte.st.mpmt;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Sizes, borders and locks shared by the analyzer's windows.
 */
public final class AnVariable {

    public static final int WIN_WIDTH = 800;
    public static final int WIN_HEIGHT = 600;
    public static final Dimension WIN_SIZE = new Dimension(WIN_WIDTH, WIN_HEIGHT);
    public static final Dimension FVIEW_SIZE = new Dimension(500, 300);
    public static final Dimension HELP_SIZE = new Dimension(700, 550);
    /**
     * Read once when the class loads. On a headless JVM this is the 800 by 600 window size, not
     * the real screen.
     */
    public static final Dimension SCREEN_SIZE = screenSize();

    public static final Insets buttonMargin = new Insets(2, 2, 2, 2);
    public static final Border boxBorder = BorderFactory.createEmptyBorder(6, 6, 6, 6);
    public static final Border fieldBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    public static final Border labelBorder = BorderFactory.createEmptyBorder(2, 4, 2, 4);
    public static final Border iconBorder = BorderFactory.createEmptyBorder(0, 1, 0, 1);
    public static final Border noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    /**
     * Uses the look and feel's list focus border if it defines one, and otherwise a black line
     * border.
     */
    public static final Border listFocusBorder = focusBorder();

    /*
     * Only one display computes at a time.
     */
    public static final Object worker_lock = new Object();

    private static Dimension screenSize() {
	try {
	    return Toolkit.getDefaultToolkit().getScreenSize();
	} catch (java.awt.HeadlessException e) {
	    // getScreenSize throws HeadlessException when no display is available, so the default
	    // window size stands in.
	    return new Dimension(WIN_WIDTH, WIN_HEIGHT);
	}
    }

    private static Border focusBorder() {
	Border b = UIManager.getBorder("List.focusCellHighlightBorder");
	return b != null ? b : BorderFactory.createLineBorder(java.awt.Color.black);
    }
}
