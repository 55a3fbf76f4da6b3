package com.sun.forte.st.mpmt;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * Chooses an experiment (an .er directory) or an experiment group (.erg file) and opens it in the
 * window, replacing its experiments or adding to them.
 */
public final class AnChooser extends JFileChooser {
    /**
     * Static, so every chooser opens where the last one was left.
     */
    private static String start_dir = Analyzer.pwd_dir;
    private final int win_id;
    private final boolean reset;

    public AnChooser(JFrame frame, int win_id, String title, boolean reset) {
	super(start_dir);
	this.win_id = win_id;
	this.reset = reset;
	setDialogTitle(title);
	setFileSelectionMode(FILES_AND_DIRECTORIES);
	setFileFilter(new FileFilter() {
	    public boolean accept(File f) {
		// Folders stay visible both to navigate and to choose .er experiments.
		return f.isDirectory() || f.getName().endsWith(".erg");
	    }

	    public String getDescription() {
		return AnLocale.getString("Experiments (*.er, *.erg)");
	    }
	});
    }

    /*
     * An experiment directory is chosen like a file, not entered.
     */
    public boolean isTraversable(File f) {
	return super.isTraversable(f) && !f.getName().endsWith(".er");
    }

    public int showDialog(Component parent, String text) {
	int ret = super.showDialog(parent, text == null ? AnLocale.getString("Open") : text);
	// Remembered even when the dialog is cancelled.
	start_dir = getCurrentDirectory().getPath();
	File f = getSelectedFile();
	// Only an approved choice opens; reset says whether it replaces the window's experiments or
	// adds to them.
	if (ret == APPROVE_OPTION && f != null) {
	    AnWindow.get_win(win_id).openExpList(
		    AnUtility.getExpList(new String[] {f.getAbsolutePath()}), reset);
	}
	return ret;
    }
}
