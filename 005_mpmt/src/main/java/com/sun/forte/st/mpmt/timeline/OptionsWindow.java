/*
 * Runs a modal dialog where the user picks which data types' threads the timeline shows and how
 * many stack frames are drawn. update() takes the current experiment and its thread mapping from
 * the timeline. It then rebuilds one checkbox per data type through setComponents and applies the
 * choices through actionPerformed. show() first copies each thread's visibility and the draw
 * object's stack level back into the controls. Checkboxes and threads are linked only by the
 * checkbox text matching the thread's data description. update must run before show or
 * actionPerformed, because experiment and mapping stay null until then.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnDialog;
import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnVariable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class OptionsWindow extends AnDialog {

    /**
     * Floor for the slider maximum and divisor for its major tick spacing.
     */
    public static final int MIN_STACK =  5;
    // This is the maximum number of stack frames that we want
    // the user to see.
    public static final int MAX_STACK = 10;

    private AnalyzerTimeline timeline;
    private Experiment experiment;
    private AnalyzerThread[] mapping;

    /**
     * Holds the checkboxes in the order they were added; their text is what actionPerformed and
     * show match against thread data descriptions.
     */
    private Vector vector;	// JCheckBox vector of thread types
    private JPanel type_panel;	// JCheckBox goes here
    private JSlider slider;

    public OptionsWindow (int closing_method, JFrame parent, AnalyzerTimeline a) {
	super(closing_method, parent, AnLocale.getString("Timeline Options"), true, null, null, "Data_TimeOpt");
	timeline = a;
	vector = new Vector();
	initComponents();
    }

    /**
     * Builds the empty layout once; the checkboxes and the slider range are filled in later by
     * setComponents.
     */
    private void initComponents () {
	    
	JPanel pane = new JPanel ();
	pane.setLayout (new BoxLayout(pane, BoxLayout.Y_AXIS));
	pane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

	JPanel panel = new JPanel(new BorderLayout(4, 4));
	panel.setBorder(AnVariable.boxBorder);

	JLabel label = new JLabel (AnLocale.getString("Data Types:"));
	panel.add(label, BorderLayout.NORTH);

	type_panel = new JPanel ();
	type_panel.setLayout (new BoxLayout(type_panel, BoxLayout.Y_AXIS));
	panel.add(type_panel, BorderLayout.CENTER);

	pane.add(panel);
	pane.add(new JSeparator(SwingConstants.HORIZONTAL));

	panel = new JPanel(new BorderLayout(4, 4));
	panel.setBorder(AnVariable.boxBorder);
		
	label = new JLabel (AnLocale.getString("Stack Frames:"));
	label.setDisplayedMnemonic ('S');
	label.setAlignmentX (Component.LEFT_ALIGNMENT);
	panel.add(label, BorderLayout.NORTH);					    
	slider = new JSlider();
	// The slider never goes below one frame; its maximum is set per experiment in setComponents.
	slider.setMinimum (1);
	slider.setPaintLabels (true);
	slider.setPaintTicks (true);
	slider.setPaintTrack (true);
	// With minor ticks every 1, snapping keeps the value a whole frame count.
	slider.setSnapToTicks (true);
	slider.setMinorTickSpacing (1);
	panel.add(slider, BorderLayout.CENTER);					    
	label.setLabelFor (slider);

	pane.add(panel);

	this.setAccessory(pane);
    }

    public void setComponents () {

	int max_frames;

	// Clearing both first lets update run repeatedly without duplicating boxes.
	type_panel.removeAll ();
	vector.removeAllElements ();

	// Add the state button first
	JCheckBox button = new JCheckBox(Experiment.SAMPLE_DATA.getDescription(), true);
	button.setMnemonic(Experiment.SAMPLE_DATA.getMnemonic());
	type_panel.add (button);
	vector.add (button);

	// Now for the event buttons
	Data[] desc = experiment.getDataDescriptions();
	int length = desc.length;
	for (int ii=0; ii < length; ii++) {
	    button = new JCheckBox (desc[ii].getDescription(), true);
	    vector.add (button);
	    type_panel.add(button);
	}

	// Max out the stack frames at the value in the experiment
	max_frames = Math.min(experiment.getMaxStackFrames(), MAX_STACK);
	if (max_frames < MIN_STACK)
	    max_frames = MIN_STACK;
	slider.setMaximum (max_frames);
	slider.setMajorTickSpacing (max_frames/MIN_STACK);
	slider.setValue (Math.min (3, experiment.getMaxStackFrames()));
	// Resizes the dialog to fit the new number of checkboxes.
	pack();
    }

    /**
     * Each checkbox scans the whole mapping, skipping null entries, so the cost is boxes times
     * threads; evt is never read, which lets update pass null.
     */
    public void actionPerformed (ActionEvent evt) {
	Enumeration enumeration;
	JCheckBox button;
	AnalyzerThread thr;

	for (enumeration=vector.elements(); enumeration.hasMoreElements(); ) {

	    button = (JCheckBox ) enumeration.nextElement();

	    int length = mapping.length;
	    for (int ii=0; ii < length; ii++) {
		if ((thr = mapping[ii]) != null) {

		    // show or hide the threads of this datatype
		    if (thr.getDataDescription().equals (button.getText ())) {
			thr.setVisible (button.isSelected());
		    }
		}
	    }
	}

	// Set the number of stack frames that we want to draw.
	((AnalyzerThreadDraw) timeline.getThreadDraw()).setStackLevels (slider.getValue());
    }

    /**
     * Reverse of actionPerformed; if several threads share a description, the last one in the
     * mapping decides the box state.
     */
    public void show () {
	Enumeration enumeration;
	JCheckBox button;
	AnalyzerThread thr;

	for (enumeration=vector.elements(); enumeration.hasMoreElements(); ) {

	    button = (JCheckBox ) enumeration.nextElement();
	    int length = mapping.length;
	    for (int ii=0; ii < length; ii++) {
		if ((thr = mapping[ii]) != null) {

		    // turn the button on or off for this datatype
		    if (thr.getDataDescription().equals (button.getText())) {
			button.setSelected(thr.isVisible());
		    }
		}
	    }
	}

	slider.setValue (((AnalyzerThreadDraw) timeline.getThreadDraw()).getStackLevels());
	super.show();
    }

    public void update() {

	// The cast requires the timeline's data set to be an Experiment.
	experiment = (Experiment) timeline.getDataSet();

	mapping = experiment.getMapping ();
	
	setComponents ();
	// Applies the freshly built controls at once: every data type shown and the initial slider
	// value as stack levels.
	actionPerformed(null);
    }
}
