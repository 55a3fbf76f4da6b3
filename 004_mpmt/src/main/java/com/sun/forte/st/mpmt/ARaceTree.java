/*
 * Stacks one ARacePanel per child of the model's root and rebuilds them all whenever the model
 * reports any change. The component is also its own ListSelectionModel with at most one selected
 * panel, where a selectedIndex of -1 means none. Selections made in the panels and through the
 * list-selection methods all pass through onSelect. onSelect moves the highlight and notifies
 * listeners, using the selected node as the event source.
 */
package com.sun.forte.st.mpmt;

import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class ARaceTree extends JPanel implements  TreeModelListener, ListSelectionModel, ITreeToPanel
{
    private IExtTreeModel       	theModel;
    private Vector          listSelectionlListeners = new Vector();
    private Vector          listOfPanels = new Vector();
    private IDispToModel    raceList;
    private int             selectedIndex = -1;

    public IExtTreeModel getModel(){
	return theModel;
    }


    public ARaceTree(IExtTreeModel model, IDispToModel parent)
    {
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	theModel = model;
	model.addTreeModelListener(this);
	raceList = parent;
    }

    //ListSelectionModel stuff
    public void addListSelectionListener(ListSelectionListener l)
    {
	listSelectionlListeners.addElement(l);
    }

    public void removeListSelectionListener(ListSelectionListener l)
    {
    }

    /**
     * An index1 of -1 selects panel index0 as a whole. Otherwise index1 is a child position inside
     * that panel, which selects the node and reports back through onSelect. An index0 of -1 with
     * index1 set does nothing.
     */
    public void setSelectionInterval(int index0, int index1)
    {
	if (index1 == -1){
	    onSelect(index0, null);
	}
	else if (index1 != -1 && index0 != -1){
	    ARacePanel select = (ARacePanel) listOfPanels.get(index0);
	    select.selectTreeNodeByIndex(index1);
	}
    }

    /**
     * Returns the selected child position inside panel index, or -1 when index is -1 or that
     * panel's tree has no selection.
     */
    public int getSubSelectionIndex(int index){
	if (index == -1)
	    return -1;
	ARacePanel select = (ARacePanel) listOfPanels.get(index);
	if (select == null)
	    return -1;
	return select.getSelectionIndex();
    }
    
    public void addSelectionInterval(int index0, int index1)
    {
	// Only one panel can be selected, so adding works only while nothing is selected.
	if (selectedIndex == -1){
	    setSelectionInterval(index0, index1);
	}
    }

    public void removeSelectionInterval(int index0, int index1)
    {
	// Clears the selection when the selected panel lies within the closed range index0 to index1.
	if (selectedIndex != -1 && selectedIndex >= index0 && selectedIndex <= index1){
	    onSelect(-1, null);
	}
    }

    public int getMinSelectionIndex()
    {
	return selectedIndex;
    }

    public int getMaxSelectionIndex()
    {
	return getMinSelectionIndex();
    }

    public boolean isSelectedIndex(int index)
    {
	return index == selectedIndex;
    }

    public int getAnchorSelectionIndex()
    {
	return selectedIndex;
    }

    /**
     * Anchor and lead both equal the single selected panel, so setting either one selects that
     * panel.
     */
    public void setAnchorSelectionIndex(int index)
    {
	setSelectionInterval(index, -1);
    }

    public int getLeadSelectionIndex()
    {
	return selectedIndex;
    }

    public void setLeadSelectionIndex(int index)
    {
	setSelectionInterval(index, -1);
    }

    public void clearSelection ()
    {
	onSelect(-1, null);
    }

    public boolean isSelectionEmpty()
    {
	return selectedIndex == -1;
    }

    protected void fireListSelection(int selectedIndex, Object path){
	// nothing to report while no panels are shown
	if (listOfPanels.size() == 0)
	    return;
	int                 listenerCount = listSelectionlListeners.size();
	if (path == null)
	    path = theModel.getChild(theModel.getRoot(), selectedIndex);
	if (path != null){
	    // The first and last index are both the selected panel, and the event is never marked as
	    // adjusting.
	    ListSelectionEvent e = new ListSelectionEvent(path, 
							  selectedIndex, 
							  selectedIndex,
							  false);
	    for (int i = 0; i < listenerCount; i++) {
		((ListSelectionListener)listSelectionlListeners.elementAt(i)).
		    valueChanged(e);
	    }
	}
    }

    public void insertIndexInterval(int index, int length, boolean before){
    }

    public void removeIndexInterval(int index0, int index1)
    {
    }

    public void setValueIsAdjusting(boolean valueIsAdjusting)
    {
    }

    public boolean getValueIsAdjusting()
    {
	return false;
    }

    public void setSelectionMode(int selectionMode)
    {
    }

    public int getSelectionMode()
    {
	// 0 is ListSelectionModel.SINGLE_SELECTION, matching the single selectedIndex.
	return 0;
    }

    private void  reDrawTree(){
	removeAll();
	listOfPanels = new Vector();
	// Rebuilding resets the selection to none without notifying listeners; each new panel gets its
	// child through getChild, which may load sub-events.
	selectedIndex = -1;
	Object root = theModel.getRoot();
	int count = theModel.getChildCount(root);
	for (int i = 0; i < count; i++) {
	    Object child = theModel.getChild(root, i);
	    ARacePanel racePanel = new ARacePanel(child, i, this, raceList);
	    listOfPanels.add(i, racePanel);
	    add(racePanel);
	}
	revalidate();
	this.repaint();
    }

    public void treeNodesChanged(TreeModelEvent e)
    {
	reDrawTree();
    }

    public void treeNodesInserted(TreeModelEvent e)
    {
	reDrawTree();
    }

    public void treeNodesRemoved(TreeModelEvent e)
    {
	reDrawTree();
    }
        
    public void treeStructureChanged(TreeModelEvent e)
    {
	reDrawTree();
    }
    
    public void onSelect(int ind, Object node){
	// The highlight moves only when the panel index changes, but listeners are notified on every
	// call, so picking another node in the same panel is still reported.
	if (ind != selectedIndex){
	    if (selectedIndex >= 0)
		((ARacePanel) listOfPanels.elementAt(selectedIndex)).clearSelection();
	    selectedIndex = ind;
	    // An index past the last panel is stored but highlights nothing.
	    if  (selectedIndex >= 0 && selectedIndex < listOfPanels.size())
		((ARacePanel) listOfPanels.elementAt(selectedIndex)).setSelection();
        }
	fireListSelection(ind, node);
    }
    
    public ListSelectionModel getSelectionModel(){
	return this;
    }
}
