/*
 * Hosts the collect form inside a non-modal IDE dialog. The constructor makes five buttons and
 * routes all of them to actionPerformed. It then starts the analyzer's IPC if needed, builds a
 * Collector that hides Apply and keeps Run and Terminate, and wraps the form in a dialog that OK
 * and Close dismiss. A click goes first to the Collector, and OK or Close then also hide the
 * dialog. setComponents turns the program picked in the IDE into a target, arguments and working
 * directory, and restoreOldWindow fills the form and then shows it.
 */
package com.sun.forte.st.mpmt;

import com.sun.forte.st.mpmt.loaders.AnExeAction;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;

/**
 * The IDE-hosted Collect Experiment dialog: the collect form for the program the user picked in
 * the IDE.
 */
public final class CollectWindow extends JPanel implements Collector.Provider, ActionListener {
    private static CollectWindow instance;
    private final Collector collector;
    private final Dialog dialog;

    public CollectWindow() {
	super(new BorderLayout());
	JButton ok = new JButton(AnLocale.getString("OK"));
	JButton apply = new JButton(AnLocale.getString("Apply"));
	JButton run = new JButton(Collector.aux[0]);
	JButton terminate = new JButton(Collector.aux[1]);
	JButton close = new JButton(AnLocale.getString("Close"));
	// Order matters: Collector takes Apply, Run and Terminate by their positions 1, 2 and 3.
	JButton[] buttons = {ok, apply, run, terminate, close};
	for (int i = 0; i < buttons.length; i++)
	    buttons[i].addActionListener(this);
	if (!Analyzer.IPC_started)
	    Analyzer.startIPC();
	collector = new Collector(this, buttons);
	add(collector.getCPanel().work_panel, BorderLayout.CENTER);
	DialogDescriptor d = new DialogDescriptor(this, Collector.title, false, buttons, null,
		DialogDescriptor.DEFAULT_ALIGN, new HelpCtx("Analyze_Tasks_CollectData"), null);
	d.setClosingOptions(new Object[] {ok, close});
	dialog = DialogDisplayer.getDefault().createDialog(d);
	// The most recently constructed window is the one getDefault returns.
	instance = this;
    }

    public static CollectWindow getDefault() {
	return instance;
    }

    public void showDlg() {
	dialog.setVisible(true);
    }

    public void setTitleStr(String title) {
	dialog.setTitle(title);
    }

    public void actionPerformed(ActionEvent e) {
	collector.actionPerformed(e);
	// Buttons are told apart by their localized label text, which matches the labels they were
	// created with.
	if (e.getActionCommand().equals(AnLocale.getString("OK"))
		|| e.getActionCommand().equals(AnLocale.getString("Close")))
	    dialog.setVisible(false);
    }

    /*
     * The form for a program picked in the IDE, of the collect action's type: a jar runs under
     * java -jar; a class, or a Java source as its class, under java from its folder.
     */
    public void setComponents(File program, int type) {
	String path = program.getAbsolutePath();
	if (type == AnExeAction.EXE_JAR) {
	    // A jar runs as java -jar with its full path, from the jar's own folder.
	    collector.setComponents("java", "-jar " + path, program.getParent(), null);
	} else if (type == AnExeAction.EXE_CLASS || type == AnExeAction.EXE_JAVA) {
	    String name = program.getName();
	    // For /work/app/Hello.class this gives target java, arguments -cp /work/app Hello, and
	    // working directory /work/app. The class name is the file name up to its last dot.
	    collector.setComponents("java", "-cp " + program.getParent() + " "
		    + name.substring(0, name.lastIndexOf('.')), program.getParent(), null);
	} else {
	    // Any other type runs the program itself with no arguments. The null experiment name makes
	    // Collector pick the next free test.N.er.
	    collector.setComponents(path, "", program.getParent(), null);
	}
    }

    public void restoreOldWindow(File program, int type) {
	setComponents(program, type);
	showDlg();
    }
}
