/*
 * Combines one child Experiment per entry of the window's enable flags into a single timeline.
 * gatherData has each enabled child gather its own data, then merges their states and threads,
 * aligns children whose time spans overlap, and finally builds a combined thread mapping and data
 * description list. The results go into inherited fields (states, mapping, data_desc, end_time,
 * max_stack_frames) that later reads such as getFunctionName rely on. setExp, addExp and dropExp
 * keep each child's ID equal to its position in the list.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnWindow;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 ** An experiment that represents a combination of experiments.
 **
 */
public final class MetaExperiment extends Experiment {
    /**
     * Child experiments in window order; a child's position is also its index into the window's
     * enable flags.
     */
    private final ArrayList experiments;

    private static final int META = -1;

    /** Create a meta experiment */
    public MetaExperiment(AnWindow window) {
	super(window, META, true);
	experiments = new ArrayList();
	start_time = 0;
	end_time = 0;
        setExp();
    }

    @Override
    public void
    setExp() {
	experiments.clear();
	boolean exps[] = m_window.getExpEnable();
	if (exps == null)
	    return;
	int experimentViewsSize = exps.length;
	for (int i = 0; i < experimentViewsSize; i++) 
	    experiments.add(new Experiment(m_window, i, exps[i]));
    }

    @Override
    public void
    addExp() {
        boolean exps[] = m_window.getExpEnable();
        if (exps == null)
            return;
        int experimentViewsSize = exps.length;
        // Only appends indexes past the current size, so existing children keep their state; e.g.
        // with 2 children and 4 flags, children 2 and 3 are added.
        for (int i = experiments.size(); i < experimentViewsSize; i++)
            experiments.add(new Experiment(m_window, i, exps[i]));
    }

    @Override
    public void
    dropExp(int inds[]) {
	// Removing from the highest position first keeps lower positions valid, which requires inds to
	// be sorted ascending.
	for (int i = inds.length -1; i >= 0; i--) {
	    experiments.remove(inds[i]);
	}
	// Renumbers the survivors so each ID again equals its list position.
	int index = 0;
	for (Iterator it = experiments.iterator(); it.hasNext();) {
	    ((Experiment) it.next()).setID(index);
	    index++;
	}
    }

    @Override
    public void
    dropAllExps() {
        experiments.clear();
    }

    @Override
    public void
    reset() {

	/* Reset each experiment */
	for (Iterator it = experiments.iterator(); it.hasNext();) {
	    Experiment expV = (Experiment) it.next();
	    expV.reset();
	}
    }

    @Override
    public void
    gatherData(int numThreads, int currentDeltaIndex, String selectedExperiments[]) {
	Vector threads = new Vector();
	Vector stateVector = new Vector();
	int threadCount = 0;

	// With no children, a placeholder thread and state are installed and createMapping(0) leaves
	// mapping and data_desc empty.
	if (experiments.size() == 0) {
	    /* put in an initial thread */
	    threads.add(new TimelineThread(new Event[0], new Entity(numThreads,
				0, null), new Data(AnLocale.getString("(unknown)"), 0), this));

	    stateVector.add(new State(AnLocale.getString("(unknown)"),
				0, 0, null));

	    setStates(stateVector);
	    setThreads(threads);
	    createMapping(threadCount);
	    return;
	}

	/* create a state hash table */
	states = new HashMap();
	// Colors chosen per state name during this gather, so a name gets the same color in every
	// experiment.
	HashMap stateColors = new HashMap();

	boolean exps[] = m_window.getExpEnable();
	int stateCount = 0;
	// stateCount indexes the enable flags, so the flags array must be at least as long as the
	// child list.
	for (Iterator it = experiments.iterator(); it.hasNext(); stateCount++) {
	    Experiment expV = (Experiment) it.next();
	    // The stored flag is what adjustTimes and createMapping use to skip disabled children.
	    expV.setEnable(exps[stateCount]);
	    if (!exps[stateCount])
		continue;

	    expV.gatherData(numThreads, currentDeltaIndex, selectedExperiments);
	    	   
	    addStates(expV, stateVector, stateColors);
	    addThreads(expV, threads);

	    max_stack_frames = Math.max(max_stack_frames, expV.getMaxStackFrames());
	    
	    // The summed mapping lengths size the temporary array in createMapping.
	    if (expV.getMapping() != null)
		threadCount += expV.getMapping().length;

	}
	// Alignment runs only after every enabled child has gathered its own times.
	adjustTimes();

 	setStates(stateVector);
	setThreads(threads);
	createMapping(threadCount);
    }

    private void
    createMapping(int threadCount) {
	TimelineThread myMapping[] = new TimelineThread[threadCount];
	if (experiments == null) {
	    mapping = myMapping;
	    return;
	}

	TimelineThread tempMapping[];
	HashMap dataMap = new HashMap();

	int mappingIndex = 0;
	for (Iterator it = experiments.iterator(); it.hasNext();) {
	    Experiment expV = (Experiment) it.next();
	    if (!expV.getEnable())
		continue;

	    tempMapping = expV.getMapping();
	    if (tempMapping == null)
		continue;

	    for (int i = 0; i < tempMapping.length; i++) {
		// Two consecutive nulls end a child's mapping, while a single null is copied; e.g. [a,
		// null, b] copies all three, but [a, null, null, b] copies only a and null.
		if (i > 0 && tempMapping[i] == null && tempMapping[i-1] == null)
		    break;

		myMapping[mappingIndex++] = tempMapping[i];
	    }

	    Data d[] = expV.getDataDescriptions();
	    for (int i = 0; i < d.length; i++) {
		// The first Data seen for a description wins; data_desc order follows HashMap iteration,
		// not child order.
		if (!dataMap.containsKey(d[i].getDescription())) {
		    dataMap.put(d[i].getDescription(), d[i]);
		}
	    }

	}
	data_desc = new Data[dataMap.size()];
	int i = 0;
	for (Iterator it = dataMap.values().iterator(); it.hasNext();) {
	    data_desc[i++] = (Data) it.next();
	}


	// Trimmed to the entries actually copied, which can be fewer than threadCount.
	mapping = new TimelineThread[mappingIndex];
	System.arraycopy(myMapping, 0, mapping, 0, mappingIndex);
    }

    // Adds all the unique states of the experiment, keyed by state number.
    private void
    addStates(Experiment experiment, Vector stateVector, HashMap stateColors) {

	for (Enumeration e = experiment.getAllFunctions().elements();
					e.hasMoreElements();) {
	    State s = (State) e.nextElement();

	    String name = s.getName();
	    int func_index = s.getNumber();
	    long pc =  s.getPC();

	    // States are keyed by number, so a number already seen in an earlier child resolves to the
	    // stored state.
	    State s2 = (State) states.get(new Integer(func_index));
	    if (s2 != null) {
		s = s2;
	    }

	    if (s instanceof MetaState) {
		MetaState ms = (MetaState) s;
		ms.addAlias(func_index);
		ms.setExp(experiment);

		if (!s.getColor().equals(ms.getColor()))
				ms.setColor(s.getColor());

		continue;
	    } else if (func_index > TimelineVariable.MSTATE_DESC.length) {
		s = new MetaState(name, func_index, pc, experiment);
	    }
	    states.put(new Integer(func_index), s);
	    stateVector.add(s);

	    // A black color counts as unassigned: it takes the color already chosen for that name, or
	    // one built from the name's hash.
	    if (stateColors.containsKey(name) && s.getColor() == Color.black) {
		s.setColor((Color)stateColors.get(name));
	    } else if (s.getColor() == Color.black) {
		s.setColor(new Color(name.hashCode()));
		stateColors.put(name, s.getColor());
	    }
	}
    }

    private void
    addThreads(Experiment experiment, Vector threads) {
	if (experiment.getAllThreads() == null)
	    return;

	for (Enumeration e = experiment.getAllThreads().getAllThreads().elements();
				e.hasMoreElements();) {
	    // Inserting at the front reverses order: threads a1,a2 from A then b1,b2 from B end up as
	    // b2,b1,a2,a1.
	    threads.add(0, e.nextElement());
	}
    }

    private void
    adjustTimes() {
	if (experiments.size() == 0)
	    return;
	Vector experimentList = new Vector();
	Vector experimentGroup = null;

	long start, end;
	boolean matchFound;
	for (Iterator it = experiments.iterator(); it.hasNext();) {
	    Experiment experiment = (Experiment) it.next();
	    if (!experiment.getEnable())
		continue;

	    matchFound = false;
	    start = experiment.getStartTime();
	    end = experiment.getEndTime();

	    // An experiment joins the first group whose adjusted span overlaps its unadjusted span;
	    // group spans are recomputed each time.
	    for (int i=0; i < experimentList.size(); i++) {
		experimentGroup = (Vector) experimentList.elementAt(i);

		// The group's span uses each member's adjusted times.
		long groupStart = Long.MAX_VALUE;
		long groupEnd = 0;
		for (int j = 0; j < experimentGroup.size(); j++) {

		    Experiment expV = (Experiment) experimentGroup.elementAt(j);
		    groupStart = Math.min(groupStart, 
				expV.getStartTime() + expV.getCurrentTimeAdjust());
		    groupEnd = Math.max(groupEnd, 
				expV.getEndTime() + expV.getCurrentTimeAdjust());
		}
		// The overlap test is inclusive; an experiment spanning 100-200 joins a group spanning
		// 150-300, but one spanning 250-300 does not join a group spanning 100-200.
		if (start <= groupEnd && end >= groupStart) {
			experimentGroup.add(experiment);
			matchFound = true;
			break;
		}
	    }

	    if (!matchFound) {
		experimentGroup = new Vector();
		experimentGroup.add(experiment);
		experimentList.add(experimentGroup);
	    }
	}

	end_time = 0;
	for (int index = 0; index < experimentList.size(); index++) {
	    experimentGroup = (Vector) experimentList.elementAt(index);

	    long startTime = Long.MAX_VALUE;
	    long endTime = 0;
	    for (int groupIndex = 0; groupIndex < experimentGroup.size(); groupIndex++) {
		Experiment expV = (Experiment) experimentGroup.elementAt(groupIndex);
		startTime = Math.min(startTime, 
				expV.getStartTime()+expV.getCurrentTimeAdjust());
		endTime = Math.max(endTime, 
				expV.getEndTime()+expV.getCurrentTimeAdjust());
	    }

	    for (int groupIndex = 0; groupIndex < experimentGroup.size(); groupIndex++) {
		Experiment expV = (Experiment) experimentGroup.elementAt(groupIndex);

		// Each member is moved by the gap between the group start and its current adjustment, then
		// records the group start, so all members share one origin; members with no mapping are
		// left alone.
		long change = startTime - expV.getCurrentTimeAdjust();
		if (change != 0 && expV.getMapping() != null) {
			expV.adjustTime(change);
			expV.setCurrentTimeAdjust(startTime);
		}
	    }
	    // end_time is the longest group span; a group spanning 1000-4000 gives 3000.
	    end_time = Math.max(endTime - startTime, end_time);
	}
    }

    @Override
    public String
    getName() {
	return AnLocale.getString("All Experiments");
    }

    @Override
    public Entity []
    getEntities(int dataKind) {
	if (experiments.size() == 0)
	    return null;
	// Entities come from the first child whether or not it is enabled.
	return (((Experiment) experiments.iterator().next()).getEntities(dataKind));
    }

    @Override
    public Object []
    getEvents(Entity entity, long start, long end, Data currentSelectedDataView) {
    	return null;
    }

    @Override
    public String
    getFunctionName(int index) {
	State s;
	// Looks the index up in the inherited default state group, which this class itself never
	// fills.
	if ((s = defaultStateGroup.getState(index)) != null) {
	    return s.getName();
	} else {
	    return AnLocale.getString("(unknown)");
	}
    }
}
