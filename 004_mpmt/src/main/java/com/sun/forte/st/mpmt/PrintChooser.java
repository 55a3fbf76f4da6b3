/*
 * Collects a print destination, either a printer name or an output file, and hands it to the
 * window that requested printing. Two radio buttons in one group switch which text field is
 * editable, and the Browse button fills the file field from a file chooser. Any other action asks
 * the window with the stored id to print and shows its returned text as a message. The last
 * browsed directory is kept in a static field, so it carries over between dialogs.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public final class PrintChooser extends AnDialog implements ItemListener {
    /**
     * Shared by every instance and rewritten by getFile after each browse, so the next chooser
     * opens in the last directory seen.
     */
    private static String	start_dir = Analyzer.pwd_dir;

    /**
     * Index passed to window.get_win when printing; set in the constructor and replaced each time
     * setVisible shows the dialog.
     */
    private int			active_id;
    private JRadioButton	chk_printer;
    private JRadioButton	chk_file;
    private JTextField		printer;
    private JTextField		file;
    private JButton		chooser;

    public PrintChooser(AnWindow w, Frame parent) {
	super(w, parent, AnLocale.getString("Print"), false, null, null, null);
	this.active_id = w.getID();
	initComponents();
    } // end of constructor

    private void initComponents() {
	AnList list = new AnList(false);
	list.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	list.getAccessibleContext().setAccessibleName(AnLocale.getString("Printer"));
	list.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Printer"));

	// set up printer choice
	ButtonGroup g = new ButtonGroup();
	// Printer starts selected, and the ButtonGroup keeps one of the two buttons selected at a
	// time; itemStateChanged relies on this to enable the matching field.
	g.add(chk_printer = new JRadioButton(AnLocale.getString("Printer:"),
		true));
	chk_printer.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Output to Printer"));
	chk_printer.setMnemonic(AnLocale.getString('P', "MNEM_PRINT_CHOOSER_PRINTER"));
	chk_printer.addItemListener(this);
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	panel.add(printer = new JTextField(20));
	printer.getAccessibleContext().setAccessibleName(AnLocale.getString("Enter printer name"));
	printer.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Enter printer name"));
	list.add(chk_printer, panel);

	// set up file choice
	g.add(chk_file = new JRadioButton(AnLocale.getString("File:"), false));
	chk_file.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Output to File"));
	chk_file.setMnemonic(AnLocale.getString('F', "MNEM_PRINT_CHOOSER_FILE"));
	chk_file.addItemListener(this);
	file = new JTextField(20);
	file.getAccessibleContext().setAccessibleName(AnLocale.getString("Enter file name"));
	file.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Enter file name"));
	chooser = new JButton(AnUtility.brws_icon);
	chooser.setMargin(AnVariable.buttonMargin);
	// The localized "Browse..." command set below is what actionPerformed compares against to tell
	// a browse from a print request.
	chooser.addActionListener(dialog);
	chooser.setActionCommand(AnLocale.getString("Browse..."));
	chooser.setToolTipText(AnLocale.getString("Browse..."));
	chooser.setMnemonic(AnLocale.getString('B', "MNEM_PRINT_CHOOSER_BROWSE"));
	panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	panel.add(file);
	panel.add(chooser);
	list.add(chk_file, panel);

	list.setAlignmentX();
	list.setAlignmentY();

	JPanel entire = new JPanel(new BorderLayout(4, 4));
	entire.add(AnUtility.getTitle(AnLocale.getString("Print to:")),
		BorderLayout.NORTH);
	entire.add(list, BorderLayout.CENTER);
	setAccessory(entire);
    } // end of initComponents

    /**
     * Only when showing does this record the new window id and set focus and enabled state from
     * whichever radio button is currently selected.
     */
    public void setVisible(boolean value, int w_id) {
	super.setVisible(value);
	if (value) {
	    this.active_id = w_id;
	    if (chk_printer.isSelected()) {
		printer.requestFocus();
		file.setEnabled(false);
		chooser.setEnabled(false);
	    } else {
		file.requestFocus();
		printer.setEnabled(false);
	    }
	}
    } // end of setVisible


    /* called when item selection changes */
    public void itemStateChanged(ItemEvent ie) {
	ItemSelectable sel = ie.getItemSelectable();
	// Only SELECTED events are acted on; the DESELECTED event of the other button needs no work
	// because the newly selected button's event sets all three widgets.
	if (sel == chk_printer) {
	    if (ie.getStateChange() == ItemEvent.SELECTED) {
		printer.setEnabled(true);
		file.setEnabled(false);
		chooser.setEnabled(false);
	    }
	} else if (sel == chk_file) {
	    if (ie.getStateChange() == ItemEvent.SELECTED) {
		printer.setEnabled(false);
		file.setEnabled(true);
		chooser.setEnabled(true);
	    }
	}
    } // end of itemStateChanged

    public void actionPerformed(ActionEvent ae) {
	if (ae.getActionCommand().equals(AnLocale.getString("Browse..."))) {
	    String filename;
	    if ((filename = getFile()) != null) {
		file.setText(filename);
	    }
	} else {
	    // With one button selected, one of the two arguments is the entered text and the other is
	    // null; the file name is expanded by getFullPath first.
	    AnUtility.showMessage(getWorkArea(),
		window.get_win(active_id).print(
		   chk_printer.isSelected() ? printer.getText() : null,
		   chk_file.isSelected() ?
			getFullPath(file.getText()) : null),
		0);
	}
    } // end of actionPerformed

    /**
     * Examples: "~/out.txt" becomes home_dir + "/out.txt", "~ann/out.txt" becomes
     * "/home/ann/out.txt", "/tmp/out.txt" is returned unchanged, and null gives null.
     */
    private static String getFullPath(String file) {
        String fullPath = null;

        if (file != null) {
            if (file.startsWith("~/")) {
                fullPath = file.replaceFirst("~/", Analyzer.home_dir + "/");
            } else if (file.startsWith("~")) {
                fullPath = file.replaceFirst("~", "/home/");
            } else {
                fullPath = file;
            }
        }
        return fullPath;
    }

    private String getFile() {
	String filename = null;
	JFileChooser fc = new JFileChooser(start_dir);
	fc.setFileHidingEnabled(false);
	fc.setDialogTitle(AnLocale.getString("Print to File"));
	fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

	if (fc.showDialog(dialog, AnLocale.getString("Set"))
							== JFileChooser.APPROVE_OPTION) {
	   File selectedFile = fc.getSelectedFile();
	   if (selectedFile != null) {
	       filename = selectedFile.getAbsolutePath();
	   }
	}
	// Runs whether the chooser was approved or cancelled, so even a cancelled browse moves the
	// remembered directory.
	start_dir = fc.getCurrentDirectory().getAbsolutePath();
	return filename;
    } // end of getFile
} // end of class PrintChooser
