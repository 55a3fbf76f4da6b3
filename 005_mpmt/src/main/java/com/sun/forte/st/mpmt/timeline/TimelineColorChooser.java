package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnDialog;
import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.timeline.ats.PhatState;

import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TimelineColorChooser extends AnDialog implements ChangeListener, ListSelectionListener {

    private TimelineFunctionList list;
    private JColorChooser chooser;

    /** Creates new TimelineColorChooser */
    public TimelineColorChooser(int closing_method, TimelineFunctionList l) {
	// Non-modal with no parent, so it can stay open beside the timeline.
	super (closing_method, null, AnLocale.getString("Timeline Color Chooser"), false, null, null, null);
	list = l;
	list.addListSelectionListener (this);
	chooser = new JColorChooser();
	// An empty panel hides the default preview area.
	chooser.setPreviewPanel(new JPanel());
	chooser.getSelectionModel().addChangeListener(this);
	this.setAccessory(chooser);
	pack();
    }

    public void setComponents() { 
    }

    /** 
     * Empty. This has all been handled in the stateChanged method
     */
    public void actionPerformed (ActionEvent evt) { 
    }

    /**
     * Runs on every color change in the chooser and applies it at once to the selected state.
     */
    public void stateChanged(ChangeEvent e) {

	// Set the new color
	PhatState state = (PhatState ) list.getSelectedValue();
	if (state == null)
	    return;
	state.setColor (chooser.getColor());

	// Set the index into the MSTATE_COLORS array so that this new
	// color will show up in the timeline.
	if (state.getNumber() < AnalyzerTimeline.MSTATE_COLORS.length)
	    Sample.updateColor ((int ) state.getNumber(), chooser.getColor());

	// Now repaint the list
	list.repaint();
    }

    /**
     * Loads the selected state's color into the chooser; this in turn fires stateChanged with the
     * same color.
     */
    public void valueChanged (ListSelectionEvent evt) {
	if (list.getSelectedValue() == null)
	    return;
	PhatState f = (PhatState ) list.getSelectedValue();
	chooser.setColor(f.getColor());
    }
}// TimelineColorChooser
