/*
 * Opens one experiment file in the Analyzer window. It first switches to the Analyzing workspace.
 * Then, on the Swing event thread, it expands the file's path into an experiment list and hands
 * that list, with the reload flag, to the root window.
 */
package com.sun.forte.st.mpmt.loaders;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.AnWindow;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Node;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

public class AnExpCookie implements Node.Cookie {

    private AnDataObject object;
    /**
     * Resolved once, when the class loads, from the IDE's top manager.
     */
    static WindowManager win_manager = TopManager.getDefault().getWindowManager();

    public AnExpCookie(AnDataObject object) {
	this.object = object;
    }

    public void openExp(final boolean reload) {

	// activate Analyzing workspace first
	Workspace workspace = win_manager.findWorkspace(
			AnLocale.getResource("CTL_Analyzing"));
	// When no Analyzing workspace is found, the current workspace stays active.
	if (workspace != null) {
	    workspace.activate();
	}

	// The window work is queued on the event thread and runs after the workspace switch above.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		FileObject fo = object.getPrimaryFile();
		String pathname = FileUtil.toFile(fo).getAbsolutePath();
		// The single path is wrapped as a one-group array, which getExpList expands into the
		// experiments to open.
		String groups[] = new String[] { pathname };

		Vector list = AnUtility.getExpList(groups);
		AnWindow window = AnWindow.getRootWindow();
		// When there is no root window, the list is dropped.
		if (window != null) {
		    window.openExpList(list, reload);
		}
	    }
	});
    }
}
