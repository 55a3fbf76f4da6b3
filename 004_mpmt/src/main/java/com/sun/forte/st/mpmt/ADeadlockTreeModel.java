/*
 * Supplies a Swing tree model over deadlock events whose root is a RootDeadlockEvent and whose
 * children are loaded only when first asked for. initModel(String[]) parses '|'-separated lines
 * into the root's top-level events. getChild later fetches and parses each non-root node's
 * sub-events through the IDispToModel parent and caches them on the node. Child counts come from
 * each event's type and count fields, not from the cached arrays, so getChildCount, getChild and
 * isLeaf all rest on those fields. setRoot swaps the root and notifies listeners, while both
 * initModel variants replace it without notifying anyone.
 */
package com.sun.forte.st.mpmt;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class ADeadlockTreeModel  implements IExtTreeModel
{
    private RootDeadlockEvent the_top = new RootDeadlockEvent();
    private Vector treeModelListeners = new Vector();
    private int win_id;  
    private IDispToModel theParent;

    ADeadlockTreeModel(IDispToModel parent){
	theParent = parent;
    }

    public Object createNewRootFrom(Object o){
	RootDeadlockEvent new_root = new RootDeadlockEvent();
	IDeadlockEvent ev = (IDeadlockEvent) o;
	new_root.setRoot(ev);
	return new_root;
    }

    /**
     * Sums the counts of all leaves below p by recursing through getChild, so every non-leaf node
     * on the way has its sub-events fetched and cached. For example, a root with a type-1 child of
     * count 3 and another child whose two leaves have counts 4 and 5 yields 3 + 4 + 5 = 12.
     */
    private int getTotalSubCount(Object p){
	if (isLeaf(p)){
	    IDeadlockEvent event = (IDeadlockEvent)p;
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
	// Bounds are checked against the declared count field, not against the length of any cached
	// array.
	int count = getChildCount(parent);
	IDeadlockEvent event = (IDeadlockEvent)parent;
	if (index < 0 || index >= count)
	    return null;
	if (isLeaf(parent))
	    return null;
	IDeadlockEvent[] sub_events = event.getSubEvents();
	// The first request for any child of this event fetches all its sub-event lines by experiment,
	// id and type, parses them and stores them on the event, so later calls just index the cached
	// array.
	if (sub_events == null){
	    String[]  sub_data = theParent.getSubEventsDataData(event.getExperiment(), Integer.valueOf(event.getId()+""), Integer.valueOf(event.getType()+""));
	    sub_events =  parseEventsStrings(sub_data);
	    event.setSubEvents(sub_events);
	}
	return sub_events[index];
    }

    public int getChildCount(Object parent)
    {
	IDeadlockEvent event = (IDeadlockEvent)parent;
	// Type 1 marks an event without children whatever its count is; any other type has as many
	// children as its count field states. Both fields are parsed from their string form, so a
	// non-numeric value throws NumberFormatException.
	if (Integer.valueOf(event.getType()+"").intValue() == 1)
	    return 0;	
	else
	{
	    return Integer.valueOf(event.getCount()+"").intValue();
	}
    }

    public boolean isLeaf(Object node)
    {
	// The root is never a leaf, even when its count is zero or its type is 1.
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

	return ((IDeadlockEvent) parent).getSubeventInd((IDeadlockEvent) child);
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
    protected void fireTreeStructureChanged(IDeadlockEvent ev)
    {
	int                 listenerCount = treeModelListeners.size();
	// The old root is the single path element, so listeners treat the whole tree as changed.
	TreeModelEvent      e = new TreeModelEvent(this,
						   new Object[] {ev});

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
    public IDeadlockEvent[] parseEventsStrings(String[] events_strings){
	if (events_strings == null)
	    return null;
	int length = events_strings.length;
	if (length == 0)
	    return null;
	IDeadlockEvent[] events = IDeadlockEventFactory.produceIDeadlockEvents(length);
	for (int i = 0; i < length; i++ ){
	    String event_string = events_strings[i];
	    event_string = AnUtility.trimNewLine(event_string);
	    // The character class splits on a literal '|' instead of reading it as regex alternation;
	    // each line must yield at least 17 fields.
	    String[] elements = event_string.split("[|]");
	    // Field layout: 0 id, 1 type, 2 count, 3 record type, 14 experiment; fields 4 to 8 plus 15
	    // describe thread 0, and fields 9 to 13 plus 16 describe thread 1.
	    events[i].setId(elements[0]);
	    events[i].setCount(elements[2]);
	    events[i].setType(elements[1]);
	    events[i].setRecType(elements[3]);
	    events[i].setExperiment(Integer.valueOf(elements[14]));
	    Object[] elements2 = new Object[1]; elements2[0] = elements[5];
	    int[] elements3 = new int[1]; elements3[0] = Integer.valueOf(elements[6]).intValue();
	    events[i].setThread(0, elements[4],
				elements[7],
				elements[8],
				elements2,
				elements3,
				Integer.valueOf(elements[15]));

	    Object[] elements4 = new Object[1]; elements4[0] = elements[10];
	    int[] elements5 = new int[1]; elements5[0] = Integer.valueOf(elements[11]).intValue();
	    events[i].setThread(1, 
				elements[9],
				elements[12],
				elements[13],
				elements4,
				elements5,
				Integer.valueOf(elements[16]));
	    // Progress is the share of lines done, so three lines report 33, 66 and 100 before the bar
	    // is reset to 0 with empty text.
	    theParent.getWindow().setProgress((int) (100.0 * (i+1) / length), AnLocale.getString("Reading Race Information"));
	}
	theParent.getWindow().setProgress(0, "");
	
	return events;
    }

    public void initModel(){
	// Builds an empty root of type 1 with total count 0, which isLeaf still reports as a non-leaf.
	the_top = new RootDeadlockEvent();
	the_top.setType("1");
	the_top.setTotalCount(0);
    }

    public void setRoot(Object p){
	RootDeadlockEvent new_root  = (RootDeadlockEvent) p;
	RootDeadlockEvent old       = the_top;
	the_top = new_root;
	fireTreeStructureChanged(old);
    }

    public void initModel(String[] data) {
	the_top = new RootDeadlockEvent();
	IDeadlockEvent[] events = parseEventsStrings(data);
	if (events != null)
	    the_top.setCount(events.length+"");
	else
	    the_top.setCount("0");
	// The parsed events must be stored and the type set to 3 before the total is computed.
	// Otherwise getChildCount would read an unset type, and getChild would try to fetch the root's
	// sub-events through the parent.
	the_top.setSubEvents(events);
	the_top.setType("3");
	the_top.setTotalCount(getTotalSubCount(the_top));
    }

    /**
     * Returns a fresh, empty root rather than the current one.
     */
    public Object getRootEvent(){
	return new RootDeadlockEvent();
    }

    /**
     * Creates a new model bound to the given parent, sharing no state with this one.
     */
    public IExtTreeModel getTreeModel(IDispToModel parent){
	return new ADeadlockTreeModel(parent);
    }
}
