/*
 * Builds and shows one analyzer top-level window. The frame creates a menu bar and passes it, with
 * the content pane, to an AnWindow, then sizes itself and offsets its position by a per-frame
 * number. Window-closing events go to that AnWindow's close.
 */
package com.sun.forte.st.mpmt;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public final class AnFrame extends JFrame {
    private static int cur_id = 0;
    private final AnWindow window;
    private final int win_id;

    public AnFrame(int analyzer_mode) {
	super(AnLocale.getString("Performance Analyzer [empty]"));

	JMenuBar menubar;
	setJMenuBar(menubar = new JMenuBar());
	Container contentPane = getContentPane();
	// Ids come from a static counter, so frames are numbered 0, 1, 2 and so on in creation order.
	win_id = cur_id++;
	window = new AnWindow(this, contentPane, menubar, win_id, analyzer_mode);
	// pack runs after AnWindow fills the pane, so getSize below reflects its contents.
	pack();
	addWindowListener(new WindowHandler(this));

	// Try to place frame in center of screen, shifted per window
	Dimension descrip = getSize();
	// Each later frame moves 25 pixels right and down from center, so the third frame (id 2) is 50
	// pixels off in each direction.
	int xoffset = win_id * 25;
	int yoffset = win_id * 25;
	int xlocation = ((AnVariable.SCREEN_SIZE.width-descrip.width)/2) + xoffset;
	int ylocation = ((AnVariable.SCREEN_SIZE.height-descrip.height)/2) + yoffset;
        setLocation(xlocation, ylocation);

	if (AnUtility.anal_icon != null)
	    setIconImage(AnUtility.anal_icon.getImage());
	setVisible(true);
    }

    public AnWindow getWindow() {
	return window;
    }

    private final static class WindowHandler extends WindowAdapter {
	private final AnFrame frame;

	private WindowHandler(AnFrame frame) {
	    this.frame = frame;
	}

	public void windowClosing(WindowEvent e) {
	    frame.window.close();
	}
    }
}
