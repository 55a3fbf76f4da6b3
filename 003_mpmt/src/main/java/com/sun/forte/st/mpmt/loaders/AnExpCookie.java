/*
 * Opens the experiment behind an AnDataObject in the analyzer. openExp first activates the
 * "Analyzing" workspace if one exists. On the Swing event thread, it then builds an experiment
 * list from the file's absolute path and hands it, along with the reload flag, to the root
 * AnWindow. If no root window exists, it creates one.
 */
package com.sun.forte.st.mpmt.loaders;

import com.sun.forte.st.mpmt.AnTopComponent;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.AnWindow;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.openide.filesystems.FileUtil;
import org.openide.nodes.Node;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * AnalyzerApp exp retriever for DataObject
 */
public final class AnExpCookie implements Node.Cookie {
    private AnDataObject object;
    static WindowManager win_manager = WindowManager.getDefault();

    /** Creates a new instance of AnExpCookie */
    public AnExpCookie(AnDataObject object) {
	this.object = object;
    }

    public void openExp(final boolean reload) {

	Workspace ws = win_manager.findWorkspace("Analyzing");
	if (ws != null) {
	    ws.activate();
	}

	// The list lookup and the window calls are deferred to the event dispatch thread, so Swing
	// components are touched only there.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		String fullpath = FileUtil.toFile(object.getPrimaryFile()).getAbsolutePath();
		Vector val = AnUtility.getExpList(new String [] {fullpath});

		AnWindow win = AnWindow.getRootWindow();
		if (win == null)
		    win = AnTopComponent.createWindow(-1);
		if (win != null)
		    win.openExpList(val, reload);
	    }
	});
    }
}
