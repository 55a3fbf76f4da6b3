/*
 * Reads one experiment's timeline data from the Analyzer back end over IPC and turns it into
 * TimelineThread rows for display. The constructor fetches the name, time span, clock and data
 * descriptions once. gatherData asks for the entities of a kind, fetches each entity's events for
 * every data description, caches stack ids and function ids, resolves function names and colours,
 * and adds a row for samples. setMapping then builds the state and thread groups and the mapping
 * array, with null spacers between groups. Each IPC helper holds IPC.lock for its whole request
 * and reply, and gatherData does its work once until reset is called.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.Analyzer;
import com.sun.forte.st.mpmt.IPC;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class representing an experiment/dataspace
 */
public class Experiment {
    /**
     * Data description shared by the sample row of every experiment, since it is static.
     */
    public static final Data SAMPLE_DATA = new Data(AnLocale.getString("Experiment Samples"),
						    AnLocale.getString('x', "MNEM_EXPERIMENT_EXPERIMENT_SAMPLES"),
						    1, 0);
    /**
     * Entity id of the sample row; setMapping also seeds its group tracking with this value.
     */
    public static final int SAMPLES_ENT = -2;
    /**
     * One entity object, built with kind 512 and id SAMPLES_ENT, is shared by every experiment's
     * sample row.
     */
    private static final Entity SAMPLE_ENTITY =
	new Entity(512, SAMPLES_ENT, null);
    // stackToExp gets set in gatherData() and maps stack ids to the experiment that read them
    private static final HashMap stackToExp = new HashMap(1000);

    // Variables for storing global data
    protected HashMap states;
    /**
     * Built by setStates; the states map is taken from it, so getState works only after setStates
     * has run.
     */
    protected StateGroup defaultStateGroup;
    private ThreadGroup defaultThreadGroup;

    // Instance variables
    private int exp_id;
    private String exp_name;
    private boolean exp_enable;
    protected long start_time;
    protected long end_time;
    private final int clock_freq;
    /**
     * Null when the back end sends no reply for data descriptions, and empty when the reply is
     * empty.
     */
    protected Data[] data_desc;
    private Vector functions;
    /**
     * Largest stack depth among stacks seen; only the constructor sets it to 0, so it can only
     * grow across gatherData calls.
     */
    protected int max_stack_frames;
    /**
     * Rows in display order; null entries are spacers between groups, and slots setMapping does
     * not fill also stay null.
     */
    protected TimelineThread[] mapping;
    /**
     * Non-null once gatherData has completed for entities; reset clears it so the next gatherData
     * call fetches everything again.
     */
    private Entity[] current_ents;
    private long current_time_adjust;

    // Widget variables
    protected int win_id;

    /**
     * Constructor
     * @param win_id widget id
     * @param exp_id experiment id
     * @param exp_enable whether experiment is turned on
     */
    public Experiment(int win_id, int exp_id, boolean exp_enable) {
        this.win_id = win_id;
        this.exp_id = exp_id;
        this.exp_enable = exp_enable;
        // getName() reads exp_id over IPC, so it must run after exp_id is assigned; each of the
        // following calls is a blocking round trip to the back end.
        this.exp_name = this.getName();
        start_time = getStartTime(exp_id);
        end_time = getEndTime(exp_id);
        clock_freq = getClock(exp_id);
        data_desc = getDataDesc(exp_id);
        max_stack_frames = 0;
        current_time_adjust = 0L;
        current_ents = null;
    }

    public void setExp() {
    }

    public void addExp() {
    }

    public void dropExp(int[] ids) {
    }

    public void dropAllExps() {
    }

    public final void setEnable(boolean exp_enable) {
        this.exp_enable = exp_enable;
    }

    public final boolean getEnable() {
        return exp_enable;
    }

    public final void setStates(Vector states) {
        defaultStateGroup = new StateGroup(states, this);
        this.states = defaultStateGroup.getStatesMap();
    }

    public final StateGroup getAllStates() {
        return defaultStateGroup;
    }

    public final void setThreads(Vector threads) {
        defaultThreadGroup = new ThreadGroup(threads, this);
    }

    public final ThreadGroup getAllThreads() {
        return defaultThreadGroup;
    }

    /**
     * Requires setStates to have run; returns null for an id that is not in the map.
     */
    public final State getState(int id) {
        return (State)states.get(new Integer(id));
    }

    public final void setID(int id) {
        this.exp_id = id;
    }

    public final int getID() {
        return exp_id;
    }

    public final long getStartTime() {
        return start_time;
    }

    public final long getEndTime() {
        return end_time;
    }

    public final int getClock() {
        return clock_freq;
    }

    public final Data[] getDataDescriptions() {
        return data_desc;
    }

    public final Vector getAllFunctions() {
        return functions;
    }

    public final int getMaxStackFrames() {
        return max_stack_frames;
    }

    public final TimelineThread[] getMapping() {
        return mapping;
    }

    public final long getCurrentTimeAdjust() {
        return current_time_adjust;
    }

    /**
     * gatherData sets this back to 0 when it is called again with data already gathered.
     */
    public final void setCurrentTimeAdjust(long adjust) {
        current_time_adjust = adjust;
    }

    public void reset() {
	current_ents = null;
    }

    /**
     * Fetches and builds all rows for entities of the given kind; sub_kind and sub_kind_names are
     * passed on to each row's setVisible.
     */
    public void gatherData(int kind, int sub_kind, String[] sub_kind_names) {
        // A repeat call keeps the data from the first call, even if kind differs, and only clears
        // the time adjustment.
        if (current_ents != null) { // we already gathered data

            // warp current_time
            current_time_adjust = 0L;

            return;
        }
        functions = new Vector();
        Vector tmp_threads = new Vector();
	// Null when the back end sends a null or empty reply; then only the sample row is built and
	// current_ents stays null, so the next call fetches again.
	Entity[] entities = getEntities(kind);

	if (entities == null) {
	    // Sample data
	    tmp_threads.add(readSamples(sub_kind, sub_kind_names));
	    // check if functions and threads are valid first
	    if (functions.size() == 0) {
		// Keeps functions non-empty, so setStates always receives at least one state.
		functions.add(new State(AnLocale.getString("(unknown)"), 0, 0L, null));
	    } else if (tmp_threads.size() == 0) { // assume only one thread
		tmp_threads.add(new TimelineThread(new Event[0],
						   new Entity(kind, 0, null),
						   new Data(AnLocale.getString("(unknown)"), 0),
						   this));
	    }
	    // set states and threads and map threads
	    setMapping(tmp_threads, null);
	    // No entity slots are reserved, so mapping holds only the sample row plus spacers.
	    return;
	}

	HashMap stacks = new HashMap(1000);
	HashSet functionSet = new HashSet();
	String equalSignalIntro = AnLocale.getString("Reading data for ") + Entity.getString(kind) + " ";
	String exp_name_short = exp_name;
	// Keeps only the part after the last slash, e.g. "/a/b/test.1.er" becomes "test.1.er".
	final int lastIndex = exp_name.lastIndexOf('/');
	if (lastIndex != -1) {
	    exp_name_short = exp_name.substring(lastIndex + 1);
	}
        for (int i = 0; i < entities.length; i++) {

	    // report progress before the data of this entity is read
	    Analyzer.setProgress((int)(100.0 * (i + 1) / entities.length), equalSignalIntro +  i + ": " + exp_name_short);

            boolean not_empty = false;

            // Read the data description for this thread
            Vector data = new Vector();
            Entity entity = entities[i];
            // Each data description yields one TimelineThread for this entity.
            for (int j = 0; j < data_desc.length; j++) {
                // Get the data from IPC and store it in a TimelineThread
                Object[] obj = getEvents(entity, start_time, end_time, data_desc[j]);
                if (obj == null) {
                    continue; // no reply for this data kind
                }
                Event[] events = (Event[])obj[0];
                int[][] stacks2 = (int[][])obj[1];
                String[] labels = (String[])obj[2];

                // map events to the right stacks and functions
                for (int k = 0; k < events.length; k++) {
                    ExtendedEvent e = (ExtendedEvent)events[k];
                    int[] stack = stacks2[k];
                    // The event's data holds its stack id, which keys both caches.
                    Integer st = (Integer)e.getData();
                    // Only the first sighting of a stack id updates the depth, the stackToExp map
                    // and the function set, so each stack contributes once per call.
                    if (!stacks.containsKey(st)) { // a stack we have not seen
                        // maintain max stack frames so we know how many
                        // depths to scroll
                        max_stack_frames = Math.max(max_stack_frames, stack.length);

                        stacks.put(st, stack); // cache the stack
                        stackToExp.put(st, this);
                        for (int l = 0; l < stack.length; l++) { // add functions to
                            // list of functions
                            functionSet.add(new Integer(stack[l]));
                        }
                    }
		    // Updates progress every 64 events; with 2 entities and 128 events, i=0 and k=0 give
		    // 100*(128+0)/256 = 50.
		    if (k % 64 == 0) {
			// report progress while walking the events
			Analyzer.setProgress((int)(100.0 * ((i + 1) * events.length + k * entities.length)
						   / (entities.length * events.length)),
					     equalSignalIntro + i + ": " + exp_name_short);
		    }
                }

                // The first event's type decides for the whole array; duration events become
                // enter/leave pairs, doubling the length.
                if (events.length > 0 && events[0] instanceof DurationEvent) {
                    events = massageDurationData(events);
                }

                if (events.length > 0) {
                    not_empty = true;

                    // Set the name for this entity
                    if (entity.getThreadName() == null && labels.length != 0) {
                        entity.setThreadFunc(labels[0]);
                    }
                }

                // Create a new thread and add it to hash
                TimelineThread t = new TimelineThread(events, entity, data_desc[j], this);

                // handle visibility for data objects
                t.setVisible(sub_kind, sub_kind_names);
                data.add(t);
            }
            // An entity whose data kinds all came back empty or null adds no rows.
            if (!not_empty) {
                continue; // no data for this entity
            }
            // Inserting at index 0 reverses the order: entity e0 with rows a,b and e1 with c,d
            // give [d,c,b,a]; setMapping walks from the end, so the display order becomes a,b,c,d.
            for (int j = 0; j < data.size(); j++) { // add threads
                tmp_threads.add(0, data.elementAt(j));
            }
        }
        // create functions
        HashMap function_names = new HashMap();
        int l = functionSet.size();
        int[] ids = new int[l];
	int k = 0;
        // Copies the set into an array; names[m] from the reply is paired with ids[m] by position.
        for (Iterator it = functionSet.iterator(); it.hasNext(); ++k) {
            ids[k] = ((Integer)it.next()).intValue();
        }
        String[] names = getFuncNames(win_id, ids);
        for (int m = 0; m < l; m++) {
            String name = names[m];
            State f = new State(name, ids[m], 0L, this);
            functions.add(f);

            // get color
            if (function_names.containsKey(name)) {
                f.setColor((Color)function_names.get(name));
            } else {
                // Color(int) takes the low 24 bits as RGB, so equal names always give the same
                // colour.
                f.setColor(new Color(name.hashCode()));
                function_names.put(name, f.getColor());
            }
        }

        // Sample data
        tmp_threads.add(readSamples(sub_kind, sub_kind_names));

        // check if functions and threads are valid first
        if (functions.size() == 0) {
            functions.add(new State(AnLocale.getString("(unknown)"), 0, 0L, null));
        } else if (tmp_threads.size() == 0) { // assume only one thread
            tmp_threads.add(new TimelineThread(new Event[0],
                    new Entity(kind, 0, null),
                    new Data(AnLocale.getString("(unknown)"), 0),
                    this));
        }

        // set states and threads and map threads
        setMapping(tmp_threads, entities);
        // Recording the entities marks the data as gathered, so later calls return early.
        current_ents = entities;
        exp_name = this.getName();
	// Clears the progress indicator once reading is done.
	Analyzer.setProgress( 0, "");
    }

    /**
     * Builds states from functions and the thread group from tmp_threads, then fills mapping by
     * walking tmp_threads from its end.
     */
    private void setMapping(Vector tmp_threads, Entity[] entities) {
        setStates(functions);
        setThreads(tmp_threads);

	int data_start = entities == null ? 0 : entities.length;
	// Sized as rows plus entity count plus one; slots left unfilled stay null, so readers must
	// skip nulls, as adjustTime does.
	mapping = new TimelineThread[tmp_threads.size() + data_start + 1];
	// The first row gets a leading spacer unless its getNumber() equals SAMPLES_ENT.
	int prev_number = SAMPLES_ENT;
	int index = 0;
        for (int i = tmp_threads.size() - 1; i >= 0; i--) {
	    TimelineThread t = (TimelineThread)tmp_threads.elementAt(i);
	    // A spacer is inserted each time getNumber() changes, so consecutive rows with the same
	    // number form one group.
	    if (t.getNumber() != prev_number) {
		prev_number = t.getNumber();
		// add spacer
		mapping[index] = null;
		index++;
	    }
	    mapping[index] = t;
	    index++;
	}
    }

    /**
     * Builds the sample row; when the back end has no sample labels the row has no events.
     */
    private TimelineThread readSamples(int sub_kind, String[] sub_kind_names) {
	// create functions of samples (use TimelineVariable.MSTATE_REMAP_DESC)
	for (int i = 0; i < TimelineVariable.MSTATE_REMAP_DESC.length; i++) {
	    State state = new State(TimelineVariable.MSTATE_REMAP_DESC[i], i, 0L, this);
	    state.setColor(TimelineVariable.MSTATE_COLORS[TimelineVariable.MSTATE_REMAP[i][0]]);
	}

	String[][] labels = getSampleLabels(exp_id);

	Event[] events = null;
	if (labels != null) {
	    // get data in an Object[][]
	    long[][] data = getSamples(win_id, exp_id);
	    events = new Event[data.length];
	    if (data.length > 0) {
		// labels[0] holds per-sample start labels and labels[1] end labels, indexed like the data
		// rows.
		String[] start_labels = labels[0];
		String[] end_labels = labels[1];
		// Every row is taken to have the length of the first.
		int mstate_len = data[0].length - 3;

		for (int i = 0; i < events.length; i++) {
		    long[] e = data[i];
		    long[] mstate = new long[mstate_len];
		    for (int j = 0; j < mstate_len; j++) {
			mstate[j] = e[j];
		    }
		    // Sample numbers start at 1.
		    events[i] = new Sample(i + 1, start_labels[i], end_labels[i], e[mstate_len],
					   e[mstate_len + 1], e[mstate_len + 2], mstate);
		}
	    }

	    // Samples are duration events, so they are split into enter/leave pairs like the other
	    // duration data.
	    events = massageDurationData(events);

	} else {
	    events = new Event[0];
	}

	// create SAMPLE_ENTITY
	TimelineThread t = new TimelineThread(events, SAMPLE_ENTITY, SAMPLE_DATA, this);

	t.setVisible(sub_kind, sub_kind_names);
	return t;
    }

    /**
     * Returns an array twice as long: even slots hold the original events, odd slots hold leave
     * markers. Sync and MPI timestamps mark the end, so an event at 1000 lasting 300 moves to 700
     * and its marker sits at 1000. A sample's timestamp marks its start, so a sample at 500
     * lasting 200 gets a marker at 700. Other duration types leave the odd slot null. Every
     * element must be a DurationEvent.
     */
    private static Event[] massageDurationData(Event[] events) {
	// change representation of events to double events:
	// sync/sample/mpi events are timestamp/duration pairs, not a start/end time pair
	Event[] tmp_events = new Event[events.length * 2];
	for (int i = 0; i < events.length; i++) {
	    DurationEvent e = (DurationEvent)events[i];
	    // add entering event
	    tmp_events[i * 2] = events[i];

	    // add leaving event
	    long timestamp = events[i].getTimestamp();
	    if (e instanceof SyncEvent) {
		events[i].setTime(timestamp - e.getDuration());
		tmp_events[i * 2 + 1] = new SyncEvent(0, 0, 0, timestamp, 0, 0, 0L, 0L);
	    } else if (e instanceof Sample) {
		Sample s = (Sample)events[i];
		tmp_events[i * 2 + 1] = new Sample(-1, s.getStartLabel(), s.getEndLabel(),
						   timestamp + e.getDuration(), 0, 0L, null);
	    } else if (e instanceof MPIEvent) {
		events[i].setTime(timestamp - e.getDuration());
		tmp_events[i * 2 + 1] = new MPIEvent(0, 0, 0, timestamp, 0, 0, 0L, 0, 0, 0L);
	    }
	    // The input array is emptied and the events are moved, not copied, so callers must use the
	    // returned array.
	    events[i] = null;
	}
	return tmp_events;
    }

    /**
     * Shifts every row by length, skipping null spacers; requires mapping to be built.
     */
    public final void adjustTime(long length) {
        for (int i = 0; i < mapping.length; i++) {
	    if (mapping[i] != null) {
		mapping[i].adjustTime(length);
	    }
        }
    }

    public String getName() {
        return getName(exp_id);
    }

    /**
     * The reply's element 0 holds entity ids; when the reply has more elements, elements 1 to 3
     * are wrapped in a vector that each entity reads at its own index.
     */
    public Entity[] getEntities(int kind) {
	Vector vec = null;
	Object[] obj = null;
	if ( (obj = getEntities(win_id, exp_id, kind)) == null) {
	    return null;
	}
	if (obj.length == 0) {
	    return null;
	}
	int[] ids = (int[])obj[0];
	int n = ids.length;
	boolean entdata = obj.length > 1;
	if (entdata) {
	    vec = new Vector(3);
	    for (int i = 1; i < 4; i++) {
		vec.addElement(obj[i]);
	    }
	}
	Entity[] entities = new Entity[n];
	for (int i = 0; i < n; i++) {
	    Entity.EntData entdat = null;
	    if (entdata) {
		entdat = new Entity.EntData(i, vec);
	    }
	    entities[i] = new Entity(kind, ids[i], entdat);
	}
	return entities;
    }

    /**
     * Returns null for a null reply and an empty array for an empty reply. Type 4, which getEvents
     * decodes as hardware counter events, also keeps its id.
     */
    private static Data[] getDataDesc(int exp_id) {
        Data[] dataDesc = null;
        Object[] obj = null;
        // get data descriptions
        if ((obj = getDataDescriptions(exp_id)) == null) {
            return null;
        }
        if (obj.length == 0) {
            return new Data[0];
        }
        int[] types = (int[])obj[0];
        int[] ids = (int[])obj[1];
        String[] labels = (String[])obj[2];
        int n = types.length;
        dataDesc = new Data[n];
        for (int i = 0; i < n; i++) {
            if (types[i] == 4) {
                dataDesc[i] = new Data(labels[i], types[i], ids[i]);
            } else {
		dataDesc[i] = new Data(labels[i], types[i]);
	    }
        }
        return dataDesc;
    }

    /**
     * Returns {events, stack arrays, labels}; the last two pass through from the reply, with
     * stacks indexed like the events. For a data kind not in the switch the events array keeps n
     * null entries.
     */
    public Object[] getEvents(Entity entity, long start, long end, Data data) {
        Object[] obj = getEvents(win_id, exp_id, entity.getID(), entity.getKind(), start, end, data.getKind(), data.getAux());
        // gatherData skips a null result.
        if (obj == null) {
            return null;
        }
        long[][] prim_events = (long[][])obj[0];
        int n = prim_events.length;
        Event[] events = new Event[n];
	Object[] new_obj = new Object[3];
	new_obj[0] = events;
	new_obj[1] = obj[1];
	new_obj[2] = obj[2];
        switch (data.getKind()) {
	case 2:
	    for (int i = 0; i < n; i++) {
		long[] ev = prim_events[i];
		// Each reply row is a long array; most columns are narrowed to int, while column 3 and,
		// per type, some later columns stay long.
		events[i] = new ProfileEvent((int)ev[0], (int)ev[1], (int)ev[2], ev[3], (int)ev[4], (int)ev[5], (int)ev[6], (int)ev[7]);
	    }
	    break;
	case 16:
	    for (int i = 0; i < n; i++) {
		long[] ev = prim_events[i];
		events[i] = new SyncEvent((int)ev[0], (int)ev[1], (int)ev[2], ev[3], (int)ev[4], (int)ev[5], ev[6], ev[7]);
	    }
	    break;
	case 8:
	    for (int i = 0; i < n; i++) {
		long[] ev = prim_events[i];
		events[i] = new HeapEvent((int)ev[0], (int)ev[1], (int)ev[2], ev[3], (int)ev[4], (int)ev[5], (int)ev[6], (int)ev[7], ev[8], ev[9]);
	    }
	    break;
	case 4:
	    for (int i = 0; i < n; i++) {
		long[] ev = prim_events[i];
		events[i] = new HWCEvent((int)ev[0], (int)ev[1], (int)ev[2], ev[3], (int)ev[4], (int)ev[5], (int)ev[6], ev[7], ev[8]);
		((HWCEvent)events[i]).setCounterName(data.getDescription());
	    }
	    break;
	case 32:
	    for (int i = 0; i < n; i++) {
		long[] ev = prim_events[i];
		events[i] = new MPIEvent((int)ev[0], (int)ev[1], (int)ev[2], ev[3], (int)ev[4], (int)ev[5], ev[6], (int)ev[7], (int)ev[8], ev[9]);
	    }
	    break;
        }
        return new_obj;
    }

    public String getFunctionName(int function_id) {
        return getFuncName(win_id, function_id);
    }

    //----------------- Analyzer interface --------------------------
    private static String getName(int id) {
        // Holding IPC.lock across the command, its arguments and the reply keeps another thread's
        // exchange from interleaving with this one.
        synchronized (IPC.lock) {
            IPC.send("getName");
            IPC.send(id);
            return IPC.recvString();
        }
    }

    private static long getStartTime(int expID) {
        synchronized (IPC.lock) {
            IPC.send("getStartTime");
            IPC.send(expID);
            return IPC.recvLong();
        }
    }

    private static long getEndTime(int expID) {
        synchronized (IPC.lock) {
            IPC.send("getEndTime");
            IPC.send(expID);
            return IPC.recvLong();
        }
    }

    private static int getClock(int expID) {
        synchronized (IPC.lock) {
            IPC.send("getClock");
            IPC.send(expID);
            return IPC.recvInt();
        }
    }

    /**
     * Get entity information from Analyzer.
     * The first element holds the entity ids; when present, the next
     * three elements hold per-entity data.
     */
    private static Object[] getEntities(int widget_id, int expID, int type) {
        // The reply layout is the one getEntities(int) unpacks.
        synchronized (IPC.lock) {
            IPC.send("getEntities");
            IPC.send(widget_id);
            IPC.send(expID);
            IPC.send(type);
            return (Object[])(IPC.recvObject());
        }
    }

    /**
     * Gets information about available dataspaces
     *
     */
    public static Object[] getDataDescriptions(int expID) {
        synchronized (IPC.lock) {
            IPC.send("getDataDescriptions");
            IPC.send(expID);
            return (Object[])(IPC.recvObject());
        }
    }

    private static Object[] getEvents(int widget_id, int expID, int entID,
            int entType, long start, long end,
            int dsType, int dsSubType) {
        synchronized (IPC.lock) {
            IPC.send("getEvents");
            IPC.send(widget_id);
            IPC.send(expID);
            IPC.send(entID);
            IPC.send(entType);
            IPC.send(start);
            IPC.send(end);
            IPC.send(dsType);
            IPC.send(dsSubType);
            return (Object[])(IPC.recvObject());
        }
    }

    public static String[] getStackNames(int win_id, int stack_id) {
        synchronized (IPC.lock) {
            IPC.send("getStackNames");
            IPC.send(win_id);
            IPC.send(stack_id);
            return (String[])IPC.recvObject();
        }
    }

    public static int[] getStackFunctions(int stack_id) {
        synchronized (IPC.lock) {
            IPC.send("getStackFunctions");
            IPC.send(stack_id);
            return (int[])IPC.recvObject();
        }
    }

    public static long[] getStackPCs(int stack_id) {
        synchronized (IPC.lock) {
            IPC.send("getStackPCs");
            IPC.send(stack_id);
            return (long[])IPC.recvObject();
        }
    }

    private static String[][] getSampleLabels(int exp_id) {
        synchronized (IPC.lock) {
            IPC.send("getSampleLabels");
            IPC.send(exp_id);
            return (String[][])IPC.recvObject();
        }
    }

    private static long[][] getSamples(int widget_id, int exp_id) {
        synchronized (IPC.lock) {
            IPC.send("getSamples");
            IPC.send(widget_id);
            IPC.send(exp_id);
            return (long[][])IPC.recvObject();
        }
    }

    /**
     * Names come back in the order of ids, which gatherData relies on to pair them.
     */
    public static String[] getFuncNames(int win_id, int[] ids) {
        synchronized (IPC.lock) {
            IPC.send("getFuncNames");
            IPC.send(win_id);
            IPC.send(ids);
            return (String[])IPC.recvObject();
        }
    }

    public static String getFuncName(int win_id, int id) {
        synchronized (IPC.lock) {
            IPC.send("getFuncName");
            IPC.send(win_id);
            IPC.send(id);
            return IPC.recvString();
        }
    }
}
