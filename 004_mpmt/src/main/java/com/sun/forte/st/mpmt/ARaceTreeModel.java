package com.sun.forte.st.mpmt;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Same lazy tree as the deadlock model but for race events, with accesses in place of threads.
 */
class ARaceTreeModel  implements IExtTreeModel
{
    private RootRaceEvent the_top = new RootRaceEvent();
    private Vector treeModelListeners = new Vector();
    private int win_id;  
    private IDispToModel theParent;

    ARaceTreeModel(IDispToModel parent){
	theParent = parent;
    }

    public Object createNewRootFrom(Object o){
	RootRaceEvent new_root = new RootRaceEvent();
	IRaceEvent ev = (IRaceEvent) o;
	new_root.setRootRace(ev);
	return new_root;
    }

    /**
     * Sums counts over leaves only; recursion may fetch and parse sub-events.
     */
    private int getTotalSubCount(Object p){
	if (isLeaf(p)){
	    IRaceEvent event = (IRaceEvent)p;
	    // Concatenating with "" accepts any count type; non-numeric text throws
	    // NumberFormatException.
	    return Integer.valueOf(event.getCount()+"").intValue();
	}
	else {
	    int count = getChildCount(p);
	    int num = 0;
	    for (int i = 0; i < count; i++){
		Object ch = getChild(p, i);
		num += getTotalSubCount(ch);
	    }
	    return num;
	}
    }

    /**
     * Adds a listener for the <code>TreeModelEvent</code>
     * posted after the tree changes.
     *
     * @param l         the listener to add
     * @see #removeTreeModelListener
     */
    public void addTreeModelListener(TreeModelListener l)
    {
	treeModelListeners.addElement(l);
    }

    public Object getRoot()
    {
	return the_top;
    } 

    public Object getChild(Object parent, int index)
    {
	// Out-of-range indices yield null before any fetch happens.
	int count = getChildCount(parent);
	IRaceEvent event = (IRaceEvent)parent;
	if (index < 0 || index >= count)
	    return null;
	if (isLeaf(parent))
	    return null;
	IRaceEvent[] sub_events = event.getSubEvents();
	// First access fetches and caches sub-events on the node.
	if (sub_events == null){
	    String[]  sub_data = theParent.getSubEventsDataData(event.getExperiment(), Integer.valueOf(event.getId()+""), Integer.valueOf(event.getType()+""));
	    sub_events =  parseEventsStrings(sub_data);
	    event.setSubEvents(sub_events);
	}
	// Assumes parsing returned at least getCount() entries; otherwise this throws.
	return sub_events[index];
    }

    public int getChildCount(Object parent)
    {
	IRaceEvent event = (IRaceEvent)parent;
	// Type 1 marks a childless node regardless of its count.
	if (Integer.valueOf(event.getType()+"").intValue() == 1)
	    return 0;	
	else
	{
	    return Integer.valueOf(event.getCount()+"").intValue();
	}
    }

    public boolean isLeaf(Object node)
    {
	// The root is never a leaf, even with zero children.
	if (node.equals(the_top))
	    return false;
	return getChildCount(node) < 1;
    }

    public void valueForPathChanged(TreePath path, Object newValue){

    }

    /**
     * Returns the index of child in parent.
     *
     * @param parent a node in the tree, obtained from this data source
     * @param child the node we are interested in
     * @return the index of the child in the parent
     */
    public int getIndexOfChild(Object parent, Object child)
    {

	return ((IRaceEvent) parent).getSubeventInd((IRaceEvent) child);
    }

    /**
     * Removes a listener previously added with
     * <tt>addTreeModelListener</tt>.
     *
     * @param l         the listener to remove
     * @see #addTreeModelListener
     */
    public void removeTreeModelListener(TreeModelListener l)
    {
	treeModelListeners.removeElement(l);
    }
        
    /**
     * Notifies all listeners that the tree structure changed.
     *
     * @param ev the event used as the path of the notification
     */
    protected void fireTreeStructureChanged(IRaceEvent ev)
    {
	int                 listenerCount = treeModelListeners.size();
	// The old root is passed as the event path.
	TreeModelEvent      e = new TreeModelEvent(this,
						   new Object[] {ev});

	// Size is read once, so listeners added during notification are skipped this round.
	for (int i = 0; i < listenerCount; i++) {
	    ((TreeModelListener)treeModelListeners.elementAt(i)).
		treeStructureChanged(e);
	}
    }

    /**
     * Builds events from '|'-separated description strings.
     *
     * @param events_strings one description per event
     * @return the events, or null if there are none
     */
    public IRaceEvent[] parseEventsStrings(String[] events_strings){
	if (events_strings == null)
	    return null;
	int length = events_strings.length;
	if (length == 0)
	    return null;
	IRaceEvent[] events = IRaceEvent_Factory.produceIRaceEvents(length);
	for (int i = 0; i < length; i++ ){
	    String event_string = events_strings[i];
	    event_string = AnUtility.trimNewLine(event_string);
	    // Needs at least 15 fields (indices 0 to 14); fewer throws ArrayIndexOutOfBoundsException.
	    String[] elements = event_string.split("[|]");
	    events[i].setId(elements[0]);
	    events[i].setCount(elements[2]);
	    events[i].setType(elements[1]);
	    events[i].setVaddr(elements[3]);
	    events[i].setExperiment(Integer.valueOf(elements[14]));
	    Object[] elements2 = new Object[1]; elements2[0] = elements[5];
	    int[] elements3 = new int[1]; elements3[0] = Integer.valueOf(elements[6]).intValue();
	    // Access 0 takes fields 4 to 8, access 1 below takes fields 9 to 13.
	    events[i].setAccess(0, elements[4],
				elements[7],
				elements[8],
				elements2,
				elements3);

	    Object[] elements4 = new Object[1]; elements4[0] = elements[10];
	    int[] elements5 = new int[1]; elements5[0] = Integer.valueOf(elements[11]).intValue();
	    events[i].setAccess(1, 
				elements[9],
				elements[12],
				elements[13],
				elements4,
				elements5);
	    // Progress percentage, e.g. the 1st of 4 strings reports 25.
	    theParent.getWindow().setProgress((int) (100.0 * (i+1) / length), AnLocale.getString("Reading Race Information"));
	}
	// Clears progress after parsing.
	theParent.getWindow().setProgress(0, "");
	
	return events;
    }

    public void initModel(){
	the_top = new RootRaceEvent();
	// Type 1 leaves the fresh root childless.
	the_top.setType("1");
	the_top.setTotalCount(0);
    }

    public void setRoot(Object p){
	RootRaceEvent new_root  = (RootRaceEvent) p;
	RootRaceEvent old       = the_top;
	the_top = new_root;
	// the_top is replaced before firing so listeners rebuilding from getRoot see the new root.
	fireTreeStructureChanged(old);
    }

    public void initModel(String[] data) {
	the_top = new RootRaceEvent();
	IRaceEvent[] events = parseEventsStrings(data);
	// Root count equals the number of parsed events, matching the cached array.
	if (events != null)
	    the_top.setCount(events.length+"");
	else
	    the_top.setCount("0");
	the_top.setSubEvents(events);
	// Type 3 enables children; the total then walks the whole tree, loading every level.
	the_top.setType("3");
	the_top.setTotalCount(getTotalSubCount(the_top));
    }

    public Object getRootEvent(){
	return new RootRaceEvent();
    }

    public IExtTreeModel getTreeModel(IDispToModel parent){
	return new ARaceTreeModel(parent);
    }
}
