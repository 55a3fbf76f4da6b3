/*
 * Holds one profiling data set: its states, kept by name, and its threads, kept by thread number,
 * each owned by a default group that also rebinds its members to this set. setStates and
 * setThreads build those groups and expose their maps as the lookup tables. The lookup methods
 * resolve names, numbers or ranges against the maps and build new groups from the results. The
 * constructor that takes callable objects also caches each state's average time from the thread
 * group, indexed by state number.
 */
package com.sun.forte.st.mpmt.timeline.ats;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class PhatDataSet extends PhatObject {

    // attributes
    protected static ImageIcon 	icon;
    
    // relationships
    protected Hashtable 	states;
    /**
     * Keyed by Integer thread number, as getThread and both getThreads methods look threads up;
     * the states map is keyed by state name.
     */
    protected Hashtable 	threads;
    protected PhatStateGroup	defaultStateGroup;
    protected PhatThreadGroup	defaultThreadGroup;

    // internal
    protected double[] 		averageTimeIn;
    
    public PhatDataSet() {
	name = "PHAT data set";
    }
    
    public PhatDataSet(String name, Vector states, Vector threads) {
	this(states, threads);
	this.name = name;
    }
    
    public PhatDataSet(String name, PhatStateGroup stateGroup, Vector threads) {
	this.name = name;

	this.defaultStateGroup = stateGroup;
	this.states = stateGroup.getMap();
	setThreads(threads);
	stateGroup.setDataSet(this);
    }
    
    /**
     * averageTimeIn holds at least 255 entries and one for each callable object. The
     * int i widens to long, so getState(long) finds states by number.
     */
    public PhatDataSet(Vector callableObjects, Vector threads) {
        
	setStates(callableObjects);
	setThreads(threads);
        // The array holds at least 255 slots even for few states, so indexes 0 to 254 can always
        // be read.
        averageTimeIn = new double[Math.max(255, callableObjects.size())];      
        for (int i=0; i<callableObjects.size(); ++i) {
            averageTimeIn[i] = defaultThreadGroup.getAverageTimeIn(getState(i));
        }
	
    }

    public void setThreads(Vector threads) {
	defaultThreadGroup = new PhatThreadGroup(threads, this);
	this.threads = defaultThreadGroup.getMap();
    }

    public void setStates(Vector states) {
	defaultStateGroup = new PhatStateGroup(states, this);
	this.states = defaultStateGroup.getMap();
    }

    public PhatThreadGroup getAllThreads() {
	return defaultThreadGroup;
    }
    
    public PhatStateGroup getAllStates() {
	return defaultStateGroup;
    }
    
    /**
     * Replaces the default state group with a clone and repoints the states map at it, so later
     * name lookups return the cloned states and not the ones held before the call.
     */
    public PhatStateGroup getNewSetOfStates() {
	defaultStateGroup = (PhatStateGroup) defaultStateGroup.clone();
	this.states = defaultStateGroup.getMap();
	return defaultStateGroup;
    }

    public String getName() {
        return name;
    }

    public PhatState getState(String str) {
        return (PhatState) states.get(str);
    }
    
    public double getAverageTimeIn(int type) {
        return averageTimeIn[type];
    }
    /**
     * Scans every state in turn, so the cost grows with the number of states; returns null when no
     * state has that number.
     */
    public PhatState getState(long ID) {
        Enumeration enumeration = states.elements();
        PhatState state = null;
        
        while (enumeration.hasMoreElements() ) {
            state = (PhatState) enumeration.nextElement();
            if (state.getNumber() == ID)
                return state;
        }
        return null;
    }
    
    /**
     * Fails as a whole: if any name is missing, null is returned rather than a group with the
     * names that were found.
     */
    public PhatStateGroup getStates(Vector vec) {
        Vector res = new Vector();
        Enumeration enumeration = vec.elements();
	PhatState state;
        while (enumeration.hasMoreElements() ) {
	    state = (PhatState) states.get((String) enumeration.nextElement());
	    if (state == null) {
	     	return null;
	    }
            res.addElement(state);
        }
        return new PhatStateGroup(res, this);
    }
    
    public PhatThreadGroup getThreads(Vector threadIds) {
        Vector res = new Vector();
        Enumeration enumeration = threadIds.elements();
	PhatThread thread;
        while (enumeration.hasMoreElements() ) {
	    thread = (PhatThread) threads.get((Integer) enumeration.nextElement());
	    if (thread == null) {
	     	return null;
	    }
            res.addElement(thread);
        }
	
        return new PhatThreadGroup(res, this, threadIds.toString());
    }
    
    public PhatThread getThread(int id) {
	return (PhatThread) threads.get(new Integer(id));
    }

    /**
     * Both ends are inclusive, so getThreads(2, 4) asks for threads 2, 3 and 4, and any gap makes
     * the result null.
     */
    public PhatThreadGroup getThreads(int start, int stop) {
        Vector res = new Vector();
	PhatThread thread;
        for (int i=start; i<=stop; ++i) {
	    thread = (PhatThread) threads.get(new Integer(i));
	    if (thread == null) {
	     	return null;
	    }
            res.addElement(thread);
        }
        return new PhatThreadGroup(res, this);
    }
}
