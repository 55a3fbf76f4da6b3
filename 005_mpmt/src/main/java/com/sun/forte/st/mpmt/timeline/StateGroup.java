/*
 * Indexes a set of states for lookup by key. The constructor points each state at the experiment,
 * then stores plain states under their number as an Integer and each MetaState under every key
 * from getAliases. One MetaState can therefore appear under several keys, so getStates may repeat
 * it. getStatesMap hands out the live map, and clone builds a new group from the current values.
 */
package com.sun.forte.st.mpmt.timeline;

import java.awt.Color;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class StateGroup {
	private Experiment experiment;
	private HashMap states;

	public StateGroup(Vector vec, Experiment exp) {
		this.experiment = exp;
		states = new HashMap();
		Enumeration en = vec.elements();
		while (en.hasMoreElements()) {
			State state = (State) en.nextElement();
			state.setExp(exp);
			// Add all metastates as aliases
			if (state instanceof MetaState) {
				Iterator iter = ((MetaState) state).getAliases().
					iterator();
				while (iter.hasNext()) {
					Object key = iter.next();
					states.put(key, state);
				}
			} else {
				Integer key = new Integer(state.getNumber());
				states.put(key, state);
			}
		}
	}

	public void setExp(Experiment exp) {
		this.experiment = exp;
		Iterator itor = states.values().iterator();
		while (itor.hasNext()) {
			State state = (State) itor.next();
			state.setExp(exp);
		}
	}

	public Collection getStates() {
		return states.values();
	}

	public HashMap getStatesMap() {
		return states;
	}

	public State getState(int i) {
		Integer number = new Integer(i);
		return (State) states.get(number);
	}

	public Object clone() {
		// Repeated MetaState values are re-added once per occurrence and land on the same alias
		// keys, so the copy has the same keys.
		return new StateGroup(new Vector(states.values()), experiment);
	}

	public Color getColor() {
		return Color.black;
	}

	public String getExtendedInfo() {
		return "State Group";
	}
}
