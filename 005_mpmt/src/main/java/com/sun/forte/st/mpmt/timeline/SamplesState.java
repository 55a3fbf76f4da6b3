package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.timeline.ats.PhatState;

/** 
 * A State represents a function/state combination.  This class represents
 * a state that belongs to the sample data of an experiment.
 *
 * @see Experiment
 */
public class SamplesState extends PhatState {
    
    /**
     * Construct a new SamplesState with the given parameters.
     *
     * @param name The function name of this state
     * @param number The state number of this state
     * @param samples The experiment that this SamplesState exists in
     */
    public SamplesState(String name, long number, Experiment samples) {
	// The data set is passed separately rather than through the super constructor.
	super (name, number, null);
	setDataSet (samples);
    }
    
   /** 
     * Create a new SamplesState using the old one.  Note that we have to clone
     * the base classes members ourselves
     */
    public Object clone() {
	SamplesState s2 = new SamplesState(name, number, (Experiment ) set);
	s2.color  = color;
	s2.timeIn = timeIn;
	return s2;
    }
}
