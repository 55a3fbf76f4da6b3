/*
 * Wraps one entity's event array as a timeline thread, giving the renderer its events, experiment,
 * data kind and a visibility flag. Start and end times come from the first and last events, and an
 * empty array gives zero for both.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.timeline.ats.PhatThread;

import javax.swing.ImageIcon;

public class AnalyzerThread extends PhatThread {


    protected Event[] data;
    protected Data kind; 
    protected Entity entity;
    protected Experiment experiment;
    protected boolean visible;

    public AnalyzerThread(Event [] data, Entity entity, 
			  Data kind, Experiment experiment) {
	this.data = data;
	this.entity = entity;
	this.kind = kind;
	this.experiment = experiment;
	this.visible = true;
	number = entity.getID();
    }

    public int getNumber() {
	return entity.getID();
    }

    public int getExpNum() {
	// Experiment IDs are reported one-based, so ID 0 appears as 1.
	return experiment.getID() + 1;
    }

    public long getStartTime() {
	if(data.length > 0) {
	    return data[0].timestamp;
	}
	return 0l;
    }

    public long getEndTime() {
	if(data.length > 0) {
	    return data[data.length -1].timestamp;
	}
	return 0l;
    }

    public int getKind() {
	return kind.getKind();
    }

    public String getDataDescription() {
	return kind.getDescription();
    }

    public ImageIcon getIcon() {
	return kind.getIcon();
    }

    /**
     * Returns the field itself, not a copy, so adjustTime changes what the renderer sees.
     */
    public Event [] getData() {
	return data;
    }

    public void setVisible(boolean visible) {
	this.visible = visible;
    }

    public boolean isVisible() {
	return visible;
    }

    public Experiment getExperiment() {
	return experiment;
    }

    /**
     * Shifts each event by the same amount, so start and end times move together.
     */
    public void adjustTime(long adjust) {
	for(int i = 0; i < data.length; i++) {
	    data[i].adjustTime(adjust);
	}
    }
}
