/*
 * Builds and shows a top-level analyzer window, handing its content pane, empty menu bar and a
 * sequential number to a new AnWindow, then placing it near screen center and forwarding close
 * requests to that AnWindow.
 */
package com.sun.forte.st.mpmt;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class AnFrame extends JFrame {

    private static int cur_id = 0;
    private int win_id;
    private AnWindow window;

    /**
     ** Analyzer Frame construction.
     */
    public AnFrame() {
	super(AnLocale.getString("Performance Analyzer [empty]"));
	JMenuBar mbar;
	setJMenuBar(mbar = new JMenuBar());
	Container contentPane = getContentPane();
	// Numbers start at 0 and rise by one for each frame built, and each number also sets that
	// frame's screen offset.
	win_id = cur_id++;
	window = new AnWindow(this, contentPane, mbar, win_id);
	// Packing first lets getSize below return the laid-out size used for centering.
	pack();
	addWindowListener(new WindowHandler(this));
	Dimension d = getSize();
	// Offset each new frame so they do not stack exactly on top of each other
	int off = 25 * win_id;
	setLocation(off + (AnVariable.SCREEN_SIZE.width-d.width)/2,
		    off + (AnVariable.SCREEN_SIZE.height-d.height)/2);
	setIconImage(AnUtility.anal_icon.getImage());
	setVisible(true);
    }

    public AnWindow getWindow() {
	return window;
    }

    private static class WindowHandler extends WindowAdapter {
	private final AnFrame frame;
	private WindowHandler(AnFrame w) {
	    frame = w;
	}
	public void windowClosing(WindowEvent e) {
	    frame.window.close();
	}
    }
}
