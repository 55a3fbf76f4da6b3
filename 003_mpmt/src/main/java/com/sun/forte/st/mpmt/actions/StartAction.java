/*
 * Switches to the "Analyzing" workspace when it exists, then opens the analyzer window later on
 * the event thread. Whether the action is enabled depends on AnTopComponent.canRestart(), checked
 * once in initialize.
 */
package com.sun.forte.st.mpmt.actions;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnTopComponent;
import com.sun.forte.st.mpmt.AnWindow;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

public final class StartAction extends CallableSystemAction
{
    public void performAction()
    {
	final JFrame frame = (JFrame)
	    WindowManager.getDefault().getMainWindow();
	Workspace wspace = WindowManager.getDefault().findWorkspace("Analyzing");
	if (wspace != null)
	    wspace.activate();
	// Deferred so the workspace switch is handled first; the repaint then draws the frame before
	// the window is created.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
                ((JComponent)frame.getContentPane()).paintImmediately(frame.getBounds());
                // Creates the window only when no root window exists yet, so starting twice does
                // not open a second one.
                if (AnWindow.getRootWindow() == null)
		    AnTopComponent.createWindow(-1);
	    }
	});
    }

    public String getName()
    {
	return AnLocale.getString("&Start");
    }

    protected String iconResource()
    {
	return null;
    }

    public HelpCtx getHelpCtx()
    {
	return HelpCtx.DEFAULT_HELP;
    }

    protected void initialize()
    {
	super.initialize();
	if (AnTopComponent.canRestart()) {
	    setEnabled(true);
	} else {
	    setEnabled(false);
	}
    }
}
