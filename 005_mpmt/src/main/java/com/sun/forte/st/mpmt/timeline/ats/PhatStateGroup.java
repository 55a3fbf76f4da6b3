/*
 * Groups states, and possibly nested groups, under their names for one data set. The constructor
 * binds each state to the data set, and getStates(true) walks nested groups for deep traversals
 * such as rebinding and cloning. makeRandomName produces eight-letter names with no repeats within
 * one group, which randomizeStateNames uses to rename the group and its members recursively.
 */
package com.sun.forte.st.mpmt.timeline.ats;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

public class PhatStateGroup extends PhatObject {

    // optional
    private Hashtable 		states;
    /**
     * Records every name this group has made, so makeRandomName can reject repeats; nested groups
     * keep their own records.
     */
    private Hashtable 		madeRandomName;
    private Color		color = Color.black;

    private static ResourceBundle messages;

    // relationships
    protected PhatDataSet 	set;

    // optional
    protected String 		timeIn = null;

    /**
     * Entries are keyed by toString, which is the state's name, so two states with the same name
     * leave only the later one in the map.
     */
    public PhatStateGroup(Vector states, PhatDataSet set) {
	this.states = new Hashtable();
	this.set = set;
	this.madeRandomName = new Hashtable();

	Enumeration enumeration = states.elements();
	Object obj = null;
	while (enumeration.hasMoreElements() ) {
	    obj = enumeration.nextElement();
	    ((PhatState) obj).setDataSet(set);
	    this.states.put(((PhatState) obj).toString(), obj);
	}
	setDataSet(set);
        name = "States";
    }

    public void setDataSet(PhatDataSet set) {

	Enumeration enumeration = getStates(true).elements();
	while (enumeration.hasMoreElements()) {
	    ((PhatState) enumeration.nextElement()).setDataSet(set);
	}
    }

    public Hashtable getMap() {
	return states;
    }

    public Vector getStates() {
	return getStates(false);
    }

    /**
     * With deep set, a nested group is listed itself and then followed by all its own members.
     */
    public Vector getStates(boolean deep) {
	Vector returnVal = new Vector();
	Enumeration enumeration = states.elements();
	Object obj;
	while (enumeration.hasMoreElements()) {
	    obj = enumeration.nextElement();
	    returnVal.addElement(obj);
	    if (obj instanceof PhatStateGroup && deep) {
	        returnVal.addAll(((PhatStateGroup) obj).getStates(true));
	    }
	}
	return returnVal;
    }

    public void randomizeStateNames() {
	setName(makeRandomName());

	Enumeration enumeration = states.elements();
	Object obj;
	while (enumeration.hasMoreElements()) {
	    obj = enumeration.nextElement();
	    if (obj instanceof PhatState) {
		((PhatState) obj).setName(makeRandomName());
	    } else if (obj instanceof PhatStateGroup) {
		((PhatStateGroup) obj).randomizeStateNames();
	    }
	}
    }

    /**
     * nextInt % 25 lies between -24 and 24, so each code falls between 41 and 89, e.g. a remainder
     * of -3 gives 62. A name already recorded starts the whole draw again by recursion.
     */
    public String makeRandomName() {
        Random r = new Random();
	int x;
	String str = new String();

	for (int i = 0; i < 8; i++) {
	    x = (r.nextInt() % 25) + 65;
	    if (x < 0) {
		x = -x;
	    }
	    str = str + ((char) x);
	}

	if (madeRandomName.get(str) != null) {
	    return makeRandomName();
	} else {
	    madeRandomName.put(str, str);
	}
	return str;
    }

    public Vector getObjects() {
        return getStates();
    }

    // optional
    public Object clone() {
        // The deep walk flattens the tree: states of nested groups are cloned into the same new
        // group, next to clones of the groups themselves.
        Vector newObjects = new Vector();
	Object obj;
        
        Enumeration enumeration = getStates(true).elements();
	while (enumeration.hasMoreElements()) {
	    obj = enumeration.nextElement();
	    if (obj instanceof PhatState) {
		newObjects.addElement((PhatState) ((PhatState) obj).clone());
	    } else if (obj instanceof PhatStateGroup) {
		newObjects.addElement(((PhatStateGroup) obj).clone());
	    }
	}

	return new PhatStateGroup(newObjects, set);
    }

    /**
     * A group counts as removable only when it holds no entries.
     */
    public boolean isRemovable() {
        return (states.size() == 0);
    }

    public boolean containsState(String str) {
	return (states.get(str) != null);
    }

    public void removeState(String str) {
        states.remove(str);
    }

    public PhatStateGroup createChildGroup() {
        
	return new PhatStateGroup(new Vector(), set);
    }

    public void addState(PhatState state) {
        states.put(state.toString(), state);
    }

    public Color getColor() {
	return color;
    }

    public String getExtendedInfo() {

        return "*** IMPLEMENT PhatStateGroup.getExtendedInfo ****";
    }
}
