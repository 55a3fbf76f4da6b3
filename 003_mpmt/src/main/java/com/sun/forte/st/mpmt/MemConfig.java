/*
 * Provides a two-button panel that switches a memory window between text and graphical display.
 * Selecting a radio button calls setMemDispMode on the AnWindow for winId. Choosing graphical also
 * sends a type 15 AnEvent to registered AnListeners. The ButtonGroup keeps exactly one mode
 * selected.
 */
package com.sun.forte.st.mpmt;

import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.event.EventListenerList;

/**
 * Contains: GUI responsible for the Configuration pane of memory windows.
 */

public final class MemConfig extends JPanel implements ItemListener {
    public static final int TEXT_MODE = 0;
    public static final int GRAPH_MODE = 1;

    // context 
    private int winId;

    // radio buttons
    private JRadioButton [] m_mode;

    /** Event management support. */
    private final EventListenerList listenerList = new EventListenerList();

    public MemConfig (int w_id) {
	initTopPane();
	winId = w_id;
    }

    /**
     * setSelected fires item events when the state changes, so this can reach setMemDispMode. Any
     * mode other than TEXT_MODE selects graphical.
     */
    public void initState(int mode) {
	if (mode == TEXT_MODE) {
	    m_mode[0].setSelected(true);
	    m_mode[1].setSelected(false);
	} else {
	    m_mode[0].setSelected(false);
	    m_mode[1].setSelected(true);
	}
    }

    private void initTopPane() {
	setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

	JPanel jp = new JPanel(new FlowLayout());
	jp.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
 	ButtonGroup bg = new ButtonGroup();
	JLabel label = new JLabel("Display Mode:");
	jp.add(label);

	// the mode buttons
	m_mode = new JRadioButton[2];
	// Created already selected, before its listener is added, so building the panel fires no
	// event.
	m_mode[0] = new JRadioButton(AnLocale.getString("Text"), true);
	m_mode[0].setMnemonic(AnLocale.getString('T', "MNEM_PRESENT_TEXT"));
	m_mode[0].addItemListener(this);
	bg.add(m_mode[0]);
	jp.add(m_mode[0]);

	m_mode[1] = new JRadioButton(AnLocale.getString("Graphical"), false);
	m_mode[1].setMnemonic(AnLocale.getString('G', "MNEM_PRESENT_GRAPHICAL"));
	m_mode[1].addItemListener(this);
	bg.add(m_mode[1]);
	jp.add(m_mode[1]);

	add(jp);
    }

    /**
     * Only SELECTED events act; the matching DESELECTED event from the other button is ignored, so
     * each switch makes one call.
     */
    public void itemStateChanged(ItemEvent evt) {
	ItemSelectable source = evt.getItemSelectable();
	if (source == m_mode[0]) {
	    if (evt.getStateChange() == ItemEvent.SELECTED) {
		AnWindow.get_win(winId).setMemDispMode(TEXT_MODE);
	    }
	} else if (source == m_mode[1]) {
	    if (evt.getStateChange() == ItemEvent.SELECTED) {
		AnWindow.get_win(winId).setMemDispMode(GRAPH_MODE);
		fireAnEvent(new AnEvent (this, 15, 0, null));
	    }
	}
    }

    /**
     * Fires events of types 1, 15 and 7, in that order.
     */
    private void fireUpdateEvents() {
	fireAnEvent(new AnEvent (this, 1, 0, null));
	fireAnEvent(new AnEvent (this, 15, 0, null));
	fireAnEvent(new AnEvent (this, 7, 0, null));
    }

    /** Adds a listener to the listener list. */
    public final void addAnListener(AnListener l) {
	listenerList.add(AnListener.class, l);
    }

    private void fireAnEvent(AnEvent evt) {
	Object[] listeners = listenerList.getListenerList();
	// The list holds class and listener pairs, walked from the end, so the listener added last is
	// notified first.
	for (int i = listeners.length-2; i >= 0; i-=2) {
	    if (listeners[i] == AnListener.class)
		((AnListener) listeners[i+1]).valueChanged(evt);
        }
    }

    /**
     * Enables or disables both mode buttons together.
     */
    public void setComponents (boolean enable) {
	for (int i=0; i<m_mode.length; i++) {
	    m_mode[i].setEnabled(enable);
	}
    }
}
