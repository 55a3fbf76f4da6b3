package com.sun.forte.st.mpmt.leaklist;

import com.sun.forte.st.mpmt.timeline.StackView;
import com.sun.forte.st.mpmt.timeline.State;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Display of a function list 
 */
public class LeakStackView extends StackView {
  /** All the components
   */
  private Vector data;                     // Vector of LeakState

    /** Create an empty view.
     */
    public LeakStackView () {
	super ();
    	ListRenderer renderer = new ListRenderer (this);
    	setCellRenderer (renderer);
	setBackground (renderer.getBackground ());
	// A fixed height avoids measuring every cell; the 18 pixel icon is drawn in 16.
	setFixedCellHeight (16);
    }

    /** Create a component list with the given components.
     */
  public void setComponents (Vector v) {
      data = v;
      setListData (data);
  }

  /** Remove all of the functions.*/
  public void clear() {
      // data keeps the old vector, so color updates still walk the old entries.
      setListData(new Vector());
  }

  /** Set the selected function by its number.
   * @param number the function number.
   */
  public void setSelectedFunction(int number) {
      // An already selected matching entry is left alone so the list does not scroll again.
      LeakState o = (LeakState) getSelectedValue();
      if (o != null && o.getNumber() == number) {
	  return;
      }
      clearSelection();
      // Fails if setComponents was never called, since data is then null.
      for (Enumeration en = data.elements();
           en.hasMoreElements(); ) {
          LeakState tc = (LeakState) en.nextElement();
          if (tc.getNumber() == number) {
              // Only the first entry with the number is selected.
              setSelectedValue(tc, true);
              break;
          }
      }
  }
  
  /** Set all functions of this view to the given color.*/
  public void setAllFuncColor(Color color) {
    if(data == null) {
      return;
    }
    for (Enumeration en = data.elements();
	 en.hasMoreElements();) {
      LeakState tc = (LeakState) en.nextElement(); 
      tc.setColor(color);
    }
    repaint();
  }

  public void resetFuncColor(HashMap map) {
      if (data == null) 
	  return;
      LeakState tc;
      int number;
      for (Enumeration en = data.elements();
           en.hasMoreElements(); ) {
	  tc = (LeakState) en.nextElement();
	  number = tc.getNumber();
	  Color color;
	  // A null map, or a number not in it, falls back to the name's hash color, the same rule the
	  // bar painter uses.
	  if (map != null) 
	      color = (Color) map.get(new Integer(tc.getNumber()));
	  else
	      color = null;
	  if (color == null) {
	      // choose color based on hashcode
	      String name = LeakListDisp.getFuncName(number);
	      int value = name.hashCode();
	      color = new Color(value); 
	  }
	  tc.setColor(color);
      }
      repaint();
  }

    /** Renders each entry with an icon of its color.
     */
    private static class ListRenderer extends DefaultListCellRenderer {
	private final LeakStackView stackView;

	private ListRenderer(LeakStackView stackView) {
	    this.stackView = stackView;
	}

	public Component getListCellRendererComponent (
		JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	    super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
	    setText (value.toString ());
	    Color c = ((LeakState) value).getColor ();
	    // Without a color the entry keeps whatever icon the shared renderer had last.
	    if (c != null) {
		setIcon (new ImageIcon (State.createIcon (c, 18, 18, false)));
	    }
	    setBorder(null);
	    return this;
	}
    }

}
