/*
 * Shows an experiment's states in a list, sorted by their string form, each drawn with its text
 * and an icon built by PhatState.createIcon. setComponents loads and sorts the states.
 * setSelectedFunction selects a state by function id and scrolls to it, and clear empties the
 * list.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.timeline.ats.PhatState;

import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class TimelineFunctionList extends JList {

    /** Creates new TimelineFunctionList */
    public TimelineFunctionList() {
	ListRenderer lr = new ListRenderer(this);
	this.setCellRenderer(lr);
	// Matches the list background to the renderer's so cells and empty space look alike.
	this.setBackground (lr.getBackground());
    }
    
    public void setComponents (Experiment experiment) {

	// First get all of the states for this experiment
	Vector vect = experiment.getAllStates().getStates();
	// String.compareTo is case-sensitive, so for example "Zeta" sorts before "alpha".
	Collections.sort (vect, new Comparator() {
		public int compare(Object one, Object two) {
		    return one.toString().compareTo(two.toString());
		}
	    });

	this.setListData (vect);
    }
    
    public void setSelectedFunction(Experiment experiment, long functionId) {
    	PhatState f;
    	
    	// An id with no matching state leaves the current selection unchanged.
    	if ((f = experiment.getState (functionId)) != null)
    	    this.setSelectedValue (f, true);
    }
    
    public void clear () {
	setListData(new Vector());
    }
    
    protected static class ListRenderer extends DefaultListCellRenderer {
	private final TimelineFunctionList owner;
	
	protected ListRenderer(TimelineFunctionList owner) {
	    this.owner = owner;
	}
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	    setText(value.toString());
	    // Every value must be a PhatState or this cast fails; a new icon is built each time a cell
	    // is rendered.
	    setIcon (new ImageIcon (PhatState.createIcon ((PhatState ) value)));
            return this;
        }
    }     
}
