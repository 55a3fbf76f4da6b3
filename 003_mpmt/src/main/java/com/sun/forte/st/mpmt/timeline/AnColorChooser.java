/*
 * Wraps a JColorChooser in a dialog that applies colours to functions of a timeline window. Each
 * colour change in the chooser's selection model reaches stateChanged, which passes it on to the
 * window's leak list only while that tab is shown. Other listeners can subscribe through
 * getSelectionModel. Button presses are told apart by their localized label text. The set-all,
 * set-matching and reset actions go to the owning TimelineDisp.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The function colour chooser of the timeline and leak list. A chosen colour goes to the selected
 * function; the buttons give it to all functions, or to those whose names match, or reset the
 * colours.
 */
public final class AnColorChooser implements ActionListener, ChangeListener {
    private final int win_id;
    private final TimelineDisp owner;
    private final JDialog dialog;
    private final JColorChooser chooser = new JColorChooser();
    private final JTextField pattern = new JTextField(12);
    /**
     * setClassColor receives the selected index, so the order of these entries matters: 0 starts
     * with, 1 contains, 2 ends with, 3 matches.
     */
    private final JComboBox mode = new JComboBox(new String[] {AnLocale.getString("starts with"),
	AnLocale.getString("contains"), AnLocale.getString("ends with"), AnLocale.getString("matches")});

    public AnColorChooser(int win_id, Frame frame, TimelineDisp owner) {
	this.win_id = win_id;
	this.owner = owner;
	// The last argument makes the dialog non-modal, so the timeline stays usable while it is open.
	dialog = new JDialog(frame, AnLocale.getString("Function Color Chooser"), false);
	// Registering here makes every colour change call stateChanged.
	chooser.getSelectionModel().addChangeListener(this);
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttons.add(button(AnLocale.getString("Set All Functions")));
	buttons.add(mode);
	buttons.add(pattern);
	buttons.add(button(AnLocale.getString("Set Matching Functions")));
	buttons.add(button(AnLocale.getString("Reset Colors")));
	// Close has no branch of its own in actionPerformed; it falls through to the final else.
	buttons.add(button(AnLocale.getString("Close")));
	dialog.getContentPane().add(chooser, BorderLayout.CENTER);
	dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
	dialog.pack();
    }

    private JButton button(String text) {
	JButton b = new JButton(text);
	b.addActionListener(this);
	return b;
    }

    public ColorSelectionModel getSelectionModel() {
	return chooser.getSelectionModel();
    }

    public void setColor(Color c) {
	chooser.setColor(c);
    }

    public void show() {
	dialog.setVisible(true);
	// toFront also raises a dialog that is already visible but covered.
	dialog.toFront();
    }

    public void hide() {
	dialog.setVisible(false);
    }

    public boolean isVisible() {
	return dialog.isVisible();
    }

    /*
     * The timeline's views listen to the model themselves; the leak list takes the colour when it
     * is the tab shown.
     */
    public void stateChanged(ChangeEvent e) {
	// The window is looked up by id on each change rather than held in a field.
	AnWindow w = AnWindow.get_win(win_id);
	if (w.getTabPane().getSelectedComponent() == w.getLeakDisp())
	    w.getLeakDisp().setSelFuncColor(chooser.getColor());
    }

    public void actionPerformed(ActionEvent e) {
	// A JButton's action command defaults to its text, so these comparisons must use the same
	// localized strings passed to button().
	String cmd = e.getActionCommand();
	Color c = chooser.getColor();
	if (cmd.equals(AnLocale.getString("Set All Functions"))) {
	    owner.setAllFuncColor(c);
	} else if (cmd.equals(AnLocale.getString("Set Matching Functions"))) {
	    // The pattern text and the mode index go unchanged to the owner, which does the matching.
	    owner.setClassColor(c, pattern.getText(), mode.getSelectedIndex());
	} else if (cmd.equals(AnLocale.getString("Reset Colors"))) {
	    owner.resetFuncColor();
	} else {
	    // Any other command, which here can only be Close, just hides the dialog so it can be
	    // shown again later.
	    hide();
	}
    }
}
