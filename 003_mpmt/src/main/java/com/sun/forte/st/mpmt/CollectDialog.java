package com.sun.forte.st.mpmt;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * The CollectDialog class is a singleton.
 */

public final class CollectDialog extends AnDialog implements Collector.Provider {

    private final CollectPanel	cpanel;
    private final Collector	collector;
    private static CollectDialog instance = null;

    private CollectDialog(int win_id, JFrame owner) {
	super (win_id, owner, Collector.title, false,
		Collector.aux, Collector.mnemonic, "CollectAnalyzer");
	// extract out the buttons....
	JButton[] buttons = {ok, apply, aux_actions[0], aux_actions[1], close};
	close_on_enter = false;
	// IPC must be running before the Collector is built; started on its own, the paths are set first.
	if (!Analyzer.IPC_started) {
	    Analyzer.initPath(false);
	    Analyzer.startIPC();
	}
	collector = new Collector(this, buttons);
	cpanel = collector.getCPanel();
	dialog.setAccessory(cpanel.work_panel);
	// getDefault returns null until the first dialog is built.
	instance = this;
    }

    public static CollectDialog getDefault() {
	return instance;
    }

    // implement Collector.Provider
    public void setTitleStr(final String title) {
	setTitle (title);
    }

    public void actionPerformed(ActionEvent e) {
	collector.actionPerformed(e);
    }

    public static void main(String[] args) {
        // check if an instance already exists...
	CollectDialog cd = getDefault();
	// An existing dialog is reused with its experiment defaults reloaded.
	if (cd != null) {	// already exists
	    Collector.getDefault().loadExpDefaults();
	    cd.setVisible(true);
	    return;
	}
	AnWindow win = AnWindow.get_win(0);
	JFrame owner = (win != null) ? win.getFrame() : null;
	cd = new CollectDialog(0, owner);
	cd.addWindowListener(new WindowHandler());
	// if given arguments, use them (standalone mode)
	if (args != null) {
	    int cnt = args.length;
	    if (cnt > 0) {
		String progArgs = "";
		// args[0] is the target and the rest are joined with single spaces; for example,
		// {"a","-x","1"} gives "-x 1". An empty array sets nothing and loads no defaults.
		for (int i = 1; i < cnt; i++) {
		    if (i != 1)
			progArgs += " ";
		    progArgs += args[i];
		}
		Collector.getDefault().setComponents(args[0], progArgs, null,
			null);
	    }
	} else {
	    // no arguments given; load the experiment defaults
	    Collector.getDefault().loadExpDefaults();
	}
	cd.setVisible(true);
    }

    private final static class WindowHandler extends WindowAdapter {
	public void windowClosing(WindowEvent e) {
	    // The process exits only when running outside the analyzer.
	    if (!Analyzer.in_analyzer)
		System.exit(0);
	}
    }
}
