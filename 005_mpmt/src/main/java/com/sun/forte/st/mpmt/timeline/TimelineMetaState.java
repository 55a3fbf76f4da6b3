package com.sun.forte.st.mpmt.timeline;

import java.util.HashSet;

public class TimelineMetaState extends AnalyzerState {

    /**
     * Holds every function number merged into this state, boxed as Long.
     */
    protected HashSet alias = new HashSet();

    /** 
     * Construct a new TimelineMetaState with the given parameters.
     * The function number is also recorded as the first alias.
     *
     * @param fname The function name of this state
     * @param fnumber The function number of this state
     * @param expr The experiment that this TimelineMetaState exists in
     */
    public TimelineMetaState (String fname, long fnumber, Experiment expr) {
	super (fname, fnumber, expr);

	alias.add (new Long (fnumber));
    }
    
    public HashSet getAliases() {
	return alias;
    }

    public void addAlias (long val) {
	alias.add (new Long (val));
    }

    public boolean hasAlias (long val) {
	return alias.contains (new Long (val));
    }

    /**
     * Copies the aliases too, so the clone matches the same function ids.
     */
    public Object clone() {
	TimelineMetaState s2 = new TimelineMetaState(name, pointer, (Experiment ) set);
	s2.color  = color;
	s2.timeIn = timeIn;

	s2.alias.addAll (alias);

	return s2;
    }
}
