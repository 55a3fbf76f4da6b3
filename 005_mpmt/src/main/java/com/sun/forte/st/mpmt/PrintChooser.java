/*
 * Shows a print dialog in which two radio buttons choose between a printer name and an output
 * file, with a Browse button that fills the file field from a file chooser. Any other action
 * command that reaches the handler asks the window named by active_id to print. It passes null for
 * the target not chosen and hands the result to showError.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/*
 * Print dialog
 * 
 */

public class PrintChooser extends AnDialog {
    /**
     * Static, so the last directory chosen in the Print to File chooser is reused by every
     * PrintChooser.
     */
    private static String	start_dir = Analyzer.pwd_dir;

    private int 		active_id;
    private JRadioButton	chk_printer, chk_file;
    private JTextField		printer, file;

    public PrintChooser(int active_id, Frame f) {
	super(active_id, f, AnLocale.getString("Print"), 
		false, null, null, null);
	this.active_id = active_id;
	initComponents();
    }

    private void initComponents() {
	AnList l = new AnList(false);
	l.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

	ButtonGroup bgroup = new ButtonGroup();
	bgroup.add(chk_printer = 
	    new JRadioButton(AnLocale.getString("Printer:"), true));
	chk_printer.setMnemonic('P');
	JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
	p.add(printer = new JTextField(20));
	l.add(chk_printer, p);

	bgroup.add(chk_file = 
	    new JRadioButton(AnLocale.getString("File:"), false));
	chk_file.setMnemonic('F');
	file = new JTextField(20);
	JButton btn = new JButton(AnUtility.brws_icon);
	btn.setMargin(AnVariable.buttonMargin);
	btn.addActionListener(dialog);
	btn.setActionCommand(AnLocale.getString("Browse..."));
	btn.setToolTipText(AnLocale.getString("Browse..."));
	p = new JPanel(new FlowLayout(FlowLayout.LEFT));
	p.add(file);
	p.add(btn);
	l.add(chk_file, p);
	l.setAlignmentX();
	l.setAlignmentY();

	p = new JPanel(new BorderLayout(4, 4));
	p.add(AnUtility.getTitle(AnLocale.getString("Print to:")), 
		BorderLayout.NORTH);
	p.add(l, BorderLayout.CENTER);
	setAccessory(p);

	// Sets focus traversal so it runs from each radio button to its own text field.
	chk_printer.setNextFocusableComponent(printer);
	printer.setNextFocusableComponent(chk_file);
	chk_file.setNextFocusableComponent(file);
    }

    public void setComponents() {
    }

    /**
     * active_id is refreshed on every show, so printing targets the window the dialog was last
     * opened for; focus then goes to the field of the chosen target.
     */
    public void setVisible(boolean visible, int active_id) {
	super.setVisible(visible);
	if (visible) {
	    this.active_id = active_id;
	    if (chk_printer.isSelected()) {
		printer.requestFocus();
	    } else {
		file.requestFocus();
	    }
	}
    }

    public void actionPerformed(ActionEvent ev) {
	if (ev.getActionCommand().equals(AnLocale.getString("Browse..."))) {
	    String f;
	    if ((f = getFile()) != null) {
		file.setText(f);
	    }
	} else {
	    // The button group always keeps exactly one radio button selected, so exactly one of the
	    // two arguments is non-null.
	    showError(AnWindow.get_win(active_id)
		.print(chk_printer.isSelected() ? printer.getText() : null,
		chk_file.isSelected() ? file.getText() : null));
	}
    }

    private String getFile() {
	String path = null;
	JFileChooser chooser = new JFileChooser(start_dir);
	chooser.setDialogTitle(AnLocale.getString("Print to File"));
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	if (chooser.showDialog(dialog, AnLocale.getString("Set")) == 
			JFileChooser.APPROVE_OPTION) {
	    File fn = chooser.getSelectedFile();
	    if (fn != null) {
		path = fn.getAbsolutePath();
	    }
	}
	// The directory is remembered even when the chooser is cancelled.
	start_dir = chooser.getCurrentDirectory().getAbsolutePath();
	return path;
    }
}
