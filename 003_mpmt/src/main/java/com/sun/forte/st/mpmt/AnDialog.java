/*
 * Builds the common frame of the analyzer's dialogs and routes their button clicks. Every button
 * is made through button(), which gives it its own Handler. Handler deals with Close and Help
 * itself, passes every other click to the subclass's actionPerformed, and closes the dialog after
 * OK. setVisible packs and centres the dialog on first show, and setID rebinds it to another
 * analyzer window.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base of the analyzer's dialogs: a work area above a row of OK, Apply, extra and Close buttons.
 * OK, Apply and the extra buttons report to actionPerformed with their text as the command; OK and
 * Close then close the dialog as its title bar does.
 */
public abstract class AnDialog extends JDialog implements ActionListener {

    protected int win_id;
    protected AnWindow window;
    protected final AnDialog dialog = this;
    protected final JButton ok, apply, close;
    protected final JButton[] aux_actions;
    /**
     * When true, Enter presses OK; it is read at each setVisible(true), so a change takes effect
     * on the next show.
     */
    protected boolean close_on_enter = true;
    private final JPanel work_area;
    private final String help_id;

    public AnDialog(int win_id, Frame owner, String title, boolean modal, String[] aux,
		    char[] mnemonic, String help_id) {
	super(owner, title, modal);
	this.win_id = win_id;
	this.window = AnWindow.get_win(win_id);
	this.help_id = help_id;

	work_area = new JPanel(new BorderLayout(4, 4));
	work_area.setBorder(AnVariable.boxBorder);
	getContentPane().add(work_area, BorderLayout.CENTER);

	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	ok = button(buttons, AnLocale.getString("OK"), '\0');
	apply = button(buttons, AnLocale.getString("Apply"), AnLocale.getString('A', "MNEM_DIALOG_APPLY"));
	aux_actions = new JButton[aux == null ? 0 : aux.length];
	// Extra buttons sit between Apply and Close in the given order; a non-null mnemonic array
	// shorter than aux throws ArrayIndexOutOfBoundsException.
	for (int i = 0; i < aux_actions.length; i++)
	    aux_actions[i] = button(buttons, aux[i], mnemonic == null ? '\0' : mnemonic[i]);
	close = button(buttons, AnLocale.getString("Close", "DIALOG_CLOSE"),
		AnLocale.getString('C', "MNEM_DIALOG_CLOSE"));
	// The Help button is kept in no field; Handler recognises it by its text.
	if (help_id != null)
	    button(buttons, AnLocale.getString("Help"), AnLocale.getString('H', "MNEM_DIALOG_HELP"));
	buttons.setBorder(BorderFactory.createEtchedBorder());
	getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /*
     * The last argument lets the user resize the dialog.
     */
    public AnDialog(int win_id, Frame owner, String title, boolean modal, String[] aux,
		    char[] mnemonic, String help_id, boolean resizable) {
	this(win_id, owner, title, modal, aux, mnemonic, help_id);
	setResizable(resizable);
    }

    private JButton button(JPanel row, String text, char mnemonic) {
	JButton b = new JButton(text);
	// The command is the visible text, so subclasses compare it with the localized labels.
	b.setActionCommand(text);
	b.setMnemonic(mnemonic);
	b.addActionListener(new Handler());
	row.add(b);
	return b;
    }

    private final class Handler implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    Object src = e.getSource();
	    if (src == close) {
		closeWindow();
		return;
	    }
	    // Matching by text means an extra button with the same label as Help opens help instead of
	    // reaching the subclass.
	    if (e.getActionCommand().equals(AnLocale.getString("Help"))) {
		// The help broker is set up on first use; if it is still null afterwards, the click does
		// nothing.
		if (Analyzer.help_broker == null)
		    Analyzer.help_init(AnDialog.this);
		if (Analyzer.help_broker != null) {
		    Analyzer.help_broker.setCurrentID(help_id);
		    Analyzer.help_broker.setDisplayed(true);
		}
		return;
	    }
	    AnDialog.this.actionPerformed(e);
	    // OK closes only after the subclass has handled the click; Apply leaves the dialog open.
	    if (src == ok)
		closeWindow();
	}
    }

    /*
     * Closes the dialog as its title bar does, so its window listeners decide what else follows.
     */
    private void closeWindow() {
	dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    public JPanel getWorkArea() {
	return work_area;
    }

    public void setAccessory(Component c) {
	// The new component takes the place of any earlier accessory in the center region, and pack
	// resizes the dialog to fit it.
	work_area.add(c, BorderLayout.CENTER);
	pack();
    }

    public void setVisible(boolean visible) {
	if (visible) {
	    getRootPane().setDefaultButton(close_on_enter ? ok : null);
	    // Packing and centring only while not showing leaves a dialog the user has moved or
	    // resized where it is.
	    if (!isShowing()) {
		pack();
		setLocationRelativeTo(getOwner());
	    }
	}
	super.setVisible(visible);
    }

    public int getID() {
	return win_id;
    }

    public void setID(int id) {
	win_id = id;
	// The cached window is looked up again so that it matches the new id.
	window = AnWindow.get_win(id);
    }

    protected void showError(String msg) {
	AnUtility.showMessage(this, msg, javax.swing.JOptionPane.ERROR_MESSAGE);
    }
}
