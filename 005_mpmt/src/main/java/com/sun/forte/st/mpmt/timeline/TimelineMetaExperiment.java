package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.timeline.ats.PhatState;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  An experiment that combines all enabled experiments for the timeline.
 */
public class TimelineMetaExperiment extends Experiment {
    /**
     * Experiment id used for the combined view.
     */
    public static final int META = -1;

    protected String[] curExpNames;
    /**
     * Filled from the enabled experiments when the object is built, before the constructor body
     * runs.
     */
    protected Experiment[] experiments = getExperiments();
    
    /**
     * Static cache by experiment name so gathered data survives between reloads and instances.
     */
    protected static Hashtable knownExperiments = new Hashtable();

    /** 
     * Creates a new meta experiment
     */
    public TimelineMetaExperiment () {
	super (META);
	start_time = end_time = 0;
    }

    private Experiment [] getExperiments () {
	int ii, length;
	Experiment [] experiments;
	int [] enabled = AnUtility.getExpEnable();

	if (enabled == null)
	    return null;

	length = enabled.length;
	experiments = new Experiment [length];

	for (ii=0; ii < length; ii++) 
	    experiments[ii] = new Experiment(enabled[ii]);
	
	return experiments;
    }

    /**
     * Returns true when the enabled set, its order, or any experiment's data has changed;
     * experiments is replaced only then.
     */
    public boolean needReload () {
	boolean change = false;
	Hashtable newKnownExperiments;
	Experiment [] newExperiments = getExperiments();

	if (experiments == null)
	    change = newExperiments != null;
	else if (newExperiments == null)
	    change = true;
	else {
	    int ii, length = newExperiments.length;
	    if (length == experiments.length) {
		for (ii=0; ii < length; ii++) {
		    // curExpNames is set by gatherData, so that must have run before a same-length
		    // comparison.
		    if (!newExperiments[ii].getName().equals(curExpNames[ii])) {
		        change = true;
			break;
		    }
		    if (experiments[ii].needReload()) {
		        change = true;
		        break;
		    }
		}
	    } else 
		change = true;
	}

	// Rebuild the table of known experiments from the enabled ones.
	newKnownExperiments = new Hashtable();
	if (newExperiments != null) {
	    int ii, length;
	    length =  newExperiments.length;

	    for (ii=0; ii < length; ii++) {
		String experName = newExperiments[ii].getName();
		if (knownExperiments.containsKey (experName)) {
		    newKnownExperiments.put (experName, knownExperiments.get (experName));
		    continue;
	        }
	        newKnownExperiments.put (experName, newExperiments[ii]);
	    }
	}
        knownExperiments = newKnownExperiments;

	if (change)
	    experiments = newExperiments;
	
	return change;
    }

    /**
     * Gather the meta experiment's data.
     */
    public void gatherData () {
	Vector tmp_states, tmp_threads;
	int ii, length, tmp_num_threads;

	tmp_threads = new Vector ();
	tmp_states = new Vector ();
        tmp_num_threads = 0;

	// With nothing enabled a single placeholder thread and state are made so the timeline can
	// still be drawn.
	if (experiments == null || experiments.length == 0) {

	    // We are only doing this to show the user a greyed out timeline, but we
	    // need some data in the experiment
	    tmp_threads.add (new AnalyzerThread(new Event[0], new Entity(1, 0), new Data(AnLocale.getString("<unknown>"), 0), this));
	    tmp_states.add (new AnalyzerState (AnLocale.getString("<unknown>"), 0));
	    setStates (tmp_states);
	    setThreads(tmp_threads);
	    this.createMapping (tmp_num_threads);

	    return;
	}

	states = new Hashtable ();
	length = experiments.length;
	curExpNames = new String [length];
        Hashtable funcToColor = new Hashtable();

	for (ii = 0; ii < length; ii++) {

	    curExpNames[ii] = experiments[ii].getName();

	    // Check to see if we already have data for this experiment
	    if (knownExperiments.containsKey (curExpNames[ii])) {
		// Reuses the cached experiment object, replacing the fresh one.
		experiments[ii] = (Experiment ) knownExperiments.get (curExpNames[ii]);
		if (experiments[ii].needReload())
		    experiments[ii].gatherData();
	    } else {
		experiments[ii].gatherData();
		knownExperiments.put (curExpNames[ii], experiments[ii]);
	    }

	    // Combine duplicate states and create the tmp_states vector
	    addStates (experiments[ii], tmp_states, funcToColor);

	    // Create the tmp_threads Vector
	    addThreads (experiments[ii], tmp_threads);

	    // We need to keep track of the biggest max_stack_frames
	    max_stack_frames = Math.max(max_stack_frames, experiments[ii].getMaxStackFrames());

	    // Count the threads of all the mappings
	    tmp_num_threads += experiments[ii].getMapping().length;
	}
	adjustTimes();
	setStates (tmp_states);
	setThreads(tmp_threads);
	createMapping (tmp_num_threads);
    }

    private void createMapping (int tmp_num_threads) {
	int ii, jj, kk, length, innerLength;
	AnalyzerThread [] includeThreads = new AnalyzerThread [tmp_num_threads];
	Hashtable dataDescTbl;
	
	jj = 0;
	dataDescTbl = new Hashtable();

	if (experiments == null) {
	    mapping = includeThreads;
	    return;
	}
	
	length = experiments.length;

	AnalyzerThread [] expMap = null;

	for (ii=0; ii < length; ii++) {

	    expMap = experiments[ii].getMapping();

	    // Copy the threads until two consecutive empty entries are found.
	    for (kk=0, innerLength = expMap.length; 
		    kk < innerLength && 
		    ((kk <= 0 || expMap[kk] != null) || (expMap[kk-1] != null)); 
		    kk++) 
		includeThreads[jj++] = expMap[kk];
	    
            // Now put all the data description objects on the map also
	    Data [] descs = experiments[ii].getDataDescriptions();

	    // The first description seen for each text wins across experiments.
	    for (kk = 0; kk < descs.length; kk++) {
		if (!dataDescTbl.containsKey (descs[kk].getDescription()))
		    dataDescTbl.put (descs[kk].getDescription(), descs[kk]);
	    }
	}
       
	// Put the table in the correct format
	data_desc = new Data [dataDescTbl.size()];
	kk = 0;
	for (Enumeration enumeration = dataDescTbl.elements(); enumeration.hasMoreElements(); )
	    data_desc[kk++] = (Data ) enumeration.nextElement();

	// Trims the array to the entries actually copied.
	mapping = new AnalyzerThread[jj];
	System.arraycopy (includeThreads, 0, mapping, 0, jj);
    }

    // This method deals with adding the new states to the previous states
    // and assigning their colors.
    protected void addStates (Experiment exp, Vector newStates, Hashtable funcToColor) {

	PhatState orig;
	String fname;
	long key;

	for (Enumeration enumeration = exp.getAllFunctions().elements();
		enumeration.hasMoreElements(); ) {

	    orig = (PhatState ) enumeration.nextElement();
	    key = orig.getNumber();
	    fname = orig.getName();

	    // Check to see if this state already exists.
	    PhatState state;
	    // States are merged by function name, so the same name in two experiments becomes one
	    // state.
	    if (states.containsKey (fname))
		state = (PhatState ) states.get (fname);
	    else
		state = orig;

	    if (state instanceof TimelineMetaState) {
		TimelineMetaState s = (TimelineMetaState ) state;
		s.addAlias (key);
		s.setDataSet (exp);

		// Make sure that the color that initially stuck is the same
		// one that the user initially set.
		if (!state.getColor().equals(s.getColor()))
		    s.setColor (state.getColor());
	    } else  {

	        // States numbered past the microstates get a meta state
		if (key > AnalyzerTimeline.MSTATE_DESC.length)
		    state = new TimelineMetaState (fname, key, exp);

                states.put (fname, state);
                newStates.add(state);

		// Black counts as unset; a name gets one colour from its hash, e.g. the same name always
		// gets the same colour.
		if (funcToColor.containsKey (fname) && (state.getColor() == Color.black)) {
		    state.setColor ((Color) funcToColor.get (fname));
		} else if (state.getColor() == Color.black) {
		    state.setColor (new Color(fname.hashCode()));
		    funcToColor.put (fname, state.getColor());
		}
	    }
	}
    }

    protected void addThreads (Experiment exp, Vector newThreads) {
	for (Enumeration enumeration=exp.getAllThreads().getAllThreads().elements(); enumeration.hasMoreElements(); ) {

	    // Inserting at index 0 reverses the order of the threads.
	    newThreads.add (0, enumeration.nextElement());
	}
    }

    // This method will adjust all experiment times to align the sessions.
    // Experiments whose run overlaps the time range of a group
    // are joined to that group; every group is then aligned to its earliest
    // start, and end_time becomes the length of the longest group window.
    public void adjustTimes () {

	if (experiments == null || experiments.length == 0)
	    return;

	int ii;
	long start;

	Vector expGroups = new Vector();
	for (ii=0; ii < experiments.length; ii++) {
	    start = experiments[ii].getStartTime();
	    experiments[ii].getEndTime();

	    // Look at where this experiment fits
	    boolean joined = false;
	    // Joins the first group whose adjusted span overlaps this experiment's span; otherwise a
	    // new group is made.
	    for (int jj=0; jj < expGroups.size(); jj++) {
		Vector eg = (Vector ) expGroups.elementAt(jj);

		long expStart = Long.MAX_VALUE;
		long expEnd = 0;
		for (int kk=0; kk < eg.size(); kk++) {
		    Experiment exp = (Experiment ) eg.elementAt(kk);

		    expStart = Math.min (expStart, exp.getStartTime() + exp.getCurrentTimeAdjust());
		    expEnd = Math.max (expEnd, exp.getEndTime() + exp.getCurrentTimeAdjust());

		    // If the current experiment start time falls between
		    // any of the other experiments in this group then it
		    // needs to be joined with this group.
		    if ((start >= expStart) && (start <= expEnd)) 
			break;
		}

		if ((start <= expEnd) && (experiments[ii].getEndTime() >= expStart)) {
		    eg.add (experiments[ii]);
		    joined = true;
		    break;
		}
	    }

	    // Check to see if we added ourselves to any of the groups.
	    if (!joined) {
		Vector group = new Vector();
		group.add(experiments[ii]);
		expGroups.add (group);
	    }
	}

	end_time = 0;
	for (ii=0; ii < expGroups.size(); ii++) {
	    Vector vect = (Vector ) expGroups.elementAt(ii);

	    long windowStart = Long.MAX_VALUE;
	    long windowEnd = 0;

	    // Get the start and end times of this time window
	    for (int jj=0; jj < vect.size(); jj++) {
		Experiment expr = (Experiment ) vect.elementAt(jj);
		windowStart = Math.min (windowStart, expr.getStartTime() + expr.getCurrentTimeAdjust());
		windowEnd   = Math.max (windowEnd, expr.getEndTime() + expr.getCurrentTimeAdjust());
	    }

	    // Go through this group and align every experiment to the
	    // start of the window.
	    for (int jj=0; jj < vect.size(); jj++) {
		Experiment expr = (Experiment ) vect.elementAt(jj);

		// Shifts by the difference from the earlier adjustment so repeated calls do not shift
		// twice.
		if (expr.getCurrentTimeAdjust() != windowStart) {
		    expr.adjustTime (windowStart - expr.getCurrentTimeAdjust());
		    expr.setCurrentTimeAdjust (windowStart);
		}
	    }

	    // Keep track of the longest window
	    end_time = Math.max (windowEnd - windowStart, end_time);
	}
    }

    /** 
     * Find the state for a function id, also matching the aliases
     * of meta states
     *
     * @param functionId The function id to look for
     *
     * @return The matching state, or null if there is none
     *
     * @see PhatState
     */
    public PhatState getState(long functionId) {
	Enumeration iter;
	PhatState state;

	for (iter = defaultStateGroup.getStates().elements(); iter.hasMoreElements(); ) {
	    state = (PhatState ) iter.nextElement();

	    if (state instanceof TimelineMetaState) {
		if (((TimelineMetaState ) state).hasAlias(functionId))
		    return state;
	    } else if (state instanceof TimelineMetaState || state.getNumber() != functionId)
		continue;
	    else
		return state;
	}
	return null;
    }
    
     public String getName () {
	return AnLocale.getString("All Experiments");
     }

    // This returns the entities of the first enabled experiment
    public Entity[] getEntities(int type) {
	if (experiments == null || experiments.length == 0)
	    return null;
	return experiments[0].getEntities (type);
    }

    public Object[] getEvents(Entity entry, long startTime, long endTime, Data desc) {
	return null;
    }

    /** 
     * Returns a long array of functions for a given stack id
     */
    public static long [] getStackFunctions(long stackId) {
	Long lstack = new Long(stackId);
	Experiment exp;

	exp = (Experiment ) Experiment.stackToExp.get(lstack);

	// Looks up via the shared static table regardless of which experiment owns the stack.
	return Experiment.getStackFunctions(stackId);
    }

    public String getFunctionName (long functionId) {

	PhatState state;
	if ((state = getState (functionId)) == null)
	    return AnLocale.getString("<unknown>");
	else
	    return state.getName();
    }
}
