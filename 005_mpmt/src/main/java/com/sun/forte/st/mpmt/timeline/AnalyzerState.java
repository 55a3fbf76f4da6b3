/*
 * Timeline state that keeps the pointer given to its superclass in its own field, so clone can
 * build a copy tied to the same experiment.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.timeline.ats.PhatState;

public class AnalyzerState extends PhatState  {
    
    protected long pointer;

    public AnalyzerState(String name, long pointer, Experiment set) {
	super(name, pointer, null);
	this.pointer = pointer;
	setDataSet(set);
    }

    public AnalyzerState(String name, long pointer) {
	super(name, pointer, null);
	this.pointer = pointer;
    }

    /**
     * The copy gets the same name, pointer and experiment, and also takes over color and timeIn.
     */
    public Object clone() {
	AnalyzerState clone = new AnalyzerState(name, pointer, 
						(Experiment)set);
	clone.color = color;
	clone.timeIn = timeIn;

	return clone;
    }

}
