/*
 * Combines the timelines of every experiment loaded in one window into a single view. It keeps one
 * child Experiment per entry of AnUtility.getExpEnable(win_id). gatherData asks each enabled child
 * for its data, merges their states and threads, aligns children whose time ranges overlap, and
 * concatenates their thread mappings into one array. setExp rebuilds the child list, addExp
 * appends only the new trailing entries, and dropExp removes children and renumbers the rest.
 * gatherData reads the enable array by list position, so the list and that array must stay the
 * same length and order.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnUtility;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

final public class MetaExperiment extends Experiment {
    /**
     * Passed to the superclass as this object's experiment id instead of a real index.
     */
    private final static int META = -1;

    private final ArrayList experiments = new ArrayList(); // Experiments

    public MetaExperiment(int win_id) {
	super(win_id, META, true);

	start_time = 0L;
	end_time = 0L;

	setExp();
    }

    public void setExp() {
	experiments.clear();
	
	boolean expEnable[] = AnUtility.getExpEnable(win_id);
	
	if (expEnable == null)
	    return;

	for (int i = 0, nexps = expEnable.length; i < nexps; i++) {
	    experiments.add(new Experiment(win_id, i, expEnable[i]));
	}
    }

    public void addExp() {
	boolean expEnable[] = AnUtility.getExpEnable(win_id);

	if (expEnable == null)
	    return;

	// Starting at the current size keeps existing children and their gathered state; only indices
	// past the end get new Experiment objects.
	for (int i = experiments.size(), nexps = expEnable.length; i < nexps; i++) {
	    experiments.add(new Experiment(win_id, i, expEnable[i]));
	}
    }

    public void dropExp(int expIDs[]) {
	// Removing from the highest index down keeps the lower indices valid, so expIDs must be in
	// ascending order: removing {1,3} from five children removes 3 first and leaves 0,2,4.
	for (int i = expIDs.length - 1; i >=0; i--) {
	    experiments.remove(expIDs[i]);
	}

	// Renumbers the survivors so each child's ID again equals its list position.
	int id = 0;
	Iterator itera = experiments.iterator();
	while (itera.hasNext()) {
	    Experiment exp = (Experiment)itera.next();
	    exp.setID(id++);
	}
    }

    public void dropAllExps() {
	experiments.clear();
    }

    public void reset() {
	Experiment exp;

	Iterator itera = experiments.iterator();
	while (itera.hasNext()) {
	    exp = (Experiment)itera.next();
	    exp.reset();
	}
    }

    public void gatherData(int type, int tsize, String query[]) {
	Vector curr_threads = new Vector();
	Vector sources = new Vector();
	int len = 0;
	
	// With no children, one placeholder thread and one "(unknown)" state are published, and the
	// mapping is built with length 0.
	if (experiments.size() == 0) {
	    TimelineThread t = new TimelineThread(new Event[0], new Entity(type, 0, null),
						       new Data(AnLocale.getString("(unknown)"), 0), this);
	    curr_threads.add(t);
	    sources.add(new State(AnLocale.getString("(unknown)"), 0, 0, null));
	    setStates(sources);
	    setThreads(curr_threads);
	    createMapping(len);
	    return;
	}

	// The states map is rebuilt on every call, while g_colors lives only for this call so that
	// colors can be shared across experiments by function name.
	states = new HashMap();
	HashMap g_colors = new HashMap();

	Experiment exp;

	boolean expEnable[] = AnUtility.getExpEnable(win_id);

	int idx = 0;
	Iterator itera = experiments.iterator();
	while (itera.hasNext()) {
	    exp = (Experiment)itera.next();
	    // The enable flags are read again here, so a child disabled since the last call is skipped
	    // both here and in createMapping and adjustTimes.
	    exp.setEnable(expEnable[idx]);
	    if (expEnable[idx]) {
		exp.gatherData(type, tsize, query);
		
		addStates(exp, sources, g_colors);
		addThreads(exp, curr_threads);
		
		max_stack_frames = Math.max(max_stack_frames, exp.getMaxStackFrames());
		
		// len is only an upper bound for the merged mapping; createMapping trims the result to the
		// entries it actually copies.
		if (exp.getMapping() != null)
		    len += exp.getMapping().length;
	    }
	    idx++;
	}

	// This must run after every child has gathered data, because it reads their start and end
	// times and shifts them.
	adjustTimes();

	setStates(sources);
	setThreads(curr_threads);
	createMapping(len);
    }

    /**
     * Concatenates the mapping of each enabled child, stopping a child's copy at the first pair of
     * consecutive nulls. For example, [a, null, b, null, null, c] copies a, null, b, null. It also
     * collects Data descriptions by their description string, keeping the first one seen.
     */
    private void createMapping(int len) {
	TimelineThread mapping[] = new TimelineThread[len];

	if (experiments == null) {
	    this.mapping = mapping;
	    return;
	}

	Experiment exp;
	TimelineThread t[];
	Data data[];

	int offset = 0;
	HashMap all_data = new HashMap();
	
	Iterator itera = experiments.iterator();
	while (itera.hasNext()) {
	    exp = (Experiment)itera.next();

	    if (exp.getEnable() == false)
		continue;
	    
	    t = exp.getMapping();

	    if (t == null)
		continue;

	    // Two consecutive empty entries end the mapping
	    for (int i = 0; i < t.length; i++)
		if (i > 0 && t[i] == null && t[i-1] == null) {
		    break;
		} else {
		    mapping[offset++] = t[i];
		}

	    data = exp.getDataDescriptions();
	    for (int i = 0; i < data.length; i++) {
		if (all_data.containsKey(data[i].getDescription()) == false)
		    all_data.put(data[i].getDescription(), data[i]);
	    }
	}

	// The order of data_desc follows HashMap iteration, not experiment order.
	data_desc = new Data[all_data.size()];
	int doffset = 0;
	Collection values = all_data.values();
	itera = values.iterator();
	while (itera.hasNext()) {
	    data_desc[doffset++] = (Data)itera.next();
	}

	// Trims the oversized scratch array down to the offset entries that were actually copied.
	this.mapping = new TimelineThread[offset];
	System.arraycopy(mapping, 0, this.mapping, 0, offset);
    }

    /**
     * Merges one child's functions by number, so that only the first state seen for an id is added
     * to sources.
     */
    private void addStates(Experiment exp, Vector sources, HashMap g_colors) {	
	State state, st;
	int id;
	long pc;
	String src;

	Enumeration p = exp.getAllFunctions().elements();
	while (p.hasMoreElements()) {
	    state = (State)p.nextElement();
	    
	    src = state.getName();
	    id = state.getNumber();
	    pc = state.getPC();
	    
	    st = (State)states.get(new Integer(id));
	    if (st != null)
		state = st;
	    
	    if (state instanceof MetaState) {
		// Already have MetaState created, need to add exp and id to it
		((MetaState)state).addAlias(id);
		((MetaState)state).setExp(exp);
		if (state.getColor().equals(((MetaState)state).getColor()) == false) {
		    ((MetaState)state).setColor(state.getColor());
		}
	    } else {
		// Only ids beyond MSTATE_DESC.length are wrapped in a MetaState; lower ids keep the
		// child's own State object.
		if (id > TimelineVariable.MSTATE_DESC.length) {
		    state = new MetaState(src, id, pc, exp);
		}

		states.put(new Integer(id), state);
		sources.add(state);

		// Black is State's default color and is treated here as unassigned. A name seen earlier in
		// this call reuses that name's color; otherwise the color comes from the name's hash, so a
		// given name gets the same color in every experiment.
		if (g_colors.containsKey(src) && state.getColor() == Color.black) {
		    state.setColor((Color)g_colors.get(src));
		} else if (state.getColor() == Color.black) {
		    state.setColor(new Color(src.hashCode()));
		    g_colors.put(src, state.getColor());
		}
	    }
	} // while	
    }

    private void addThreads(Experiment exp, Vector curr_threads) {
	Enumeration r;

	if (exp.getAllThreads() == null)
	    return;

	r = exp.getAllThreads().getAllThreads().elements();
	while (r.hasMoreElements()) {
	    // Inserting at index 0 reverses the order, so later experiments' threads end up first.
	    curr_threads.add(0, r.nextElement());
	}
    }

    /**
     * Groups enabled children whose time ranges overlap, using first fit, and shifts each group to
     * its common start. end_time becomes the widest group span. With zero prior adjusts,
     * A[100,200] and B[150,300] form one group spanning 200, and C[500,600] forms its own group
     * spanning 100, so end_time is 200.
     */
    private void adjustTimes() {
	if (experiments.size() == 0)
	    return;

	Experiment exp, exp2;
	Vector groups = new Vector();

	Iterator itera = experiments.iterator();
	while (itera.hasNext()) {
	    exp = (Experiment)itera.next();

	    if (exp.getEnable() == false)
		continue;

	    long exp_start_time = exp.getStartTime();
	    long exp_end_time = exp.getEndTime();
	    boolean inserted = false;

	    for (int i = 0; i < groups.size(); i++) {
		Vector group = (Vector)groups.elementAt(i);
		
		long group_start_time = Long.MAX_VALUE;
		long group_end_time = 0;

		for (int j = 0; j < group.size(); j++) {
		    exp2 = (Experiment)group.elementAt(j);
		    group_start_time = Math.min(group_start_time, exp2.getStartTime() + exp2.getCurrentTimeAdjust());
		    group_end_time = Math.max(group_end_time, exp2.getEndTime() + exp2.getCurrentTimeAdjust());
		}

		if ((exp_start_time <= group_end_time) &&
		    (exp_end_time >= group_start_time)) {
		    group.add(exp);
		    inserted = true;
		    break;
		}
	    }

	    if (inserted == false) {
		Vector group = new Vector();
		group.add(exp);
		groups.add(group);
	    }
	} // experiments
	
	end_time = 0L;

	for (int i = 0; i < groups.size(); i++) {
	    Vector group = (Vector)groups.elementAt(i);
	    
	    long group_start_time = Long.MAX_VALUE;
	    long group_end_time = 0;
	    
	    for (int j = 0; j < group.size(); j++) {
		exp2 = (Experiment)group.elementAt(j);
		group_start_time = Math.min(group_start_time, exp2.getStartTime() + exp2.getCurrentTimeAdjust());
		group_end_time = Math.max(group_end_time, exp2.getEndTime() + exp2.getCurrentTimeAdjust());
	    }

	    for (int j = 0; j < group.size(); j++) {
		exp2 = (Experiment)group.elementAt(j);
		// The shift is the group start minus the adjust already applied. Recording
		// group_start_time afterwards makes a repeat call with the same grouping a no-op.
		long time_adjust = group_start_time - exp2.getCurrentTimeAdjust();
		if (time_adjust != 0L && exp2.getMapping() != null) {
		    exp2.adjustTime(time_adjust);
		    exp2.setCurrentTimeAdjust(group_start_time);
		}
	    }

	    end_time = Math.max(group_end_time - group_start_time, end_time);
	}
    }

    public String getName() {
	return AnLocale.getString("All Experiments");
    }

    public Entity[] getEntities(int type) {
	if (experiments.size() == 0)
	    return null;

	// Entities come from the first child only.
	Experiment exp = (Experiment)experiments.iterator().next();
	return exp.getEntities(type);
    }

    // The events have to come from the Threads stored inside MetaExperiment
    public Object[] getEvents(Entity entity, long start_time, long end_time, Data data) {
	return null;
    }

    public String getFunctionName(int id) {
	// Ids not found in defaultStateGroup fall back to the "(unknown)" label.
	State s = defaultStateGroup.getState(id);
	
	if (s != null)
	    return s.getName();

	return AnLocale.getString("(unknown)");
    }
}
