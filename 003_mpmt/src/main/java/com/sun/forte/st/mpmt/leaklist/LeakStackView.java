package com.sun.forte.st.mpmt.leaklist;

import com.sun.forte.st.mpmt.timeline.StackView;
import com.sun.forte.st.mpmt.timeline.State;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * List of stack frames as LeakState objects, each shown with a colored icon when it has a color.
 */
public class LeakStackView extends StackView {

    private Vector                      data;

    /** List font, used for the icon size.
     */
    private final static Font listFont = UIManager.getFont("List.font");
    /** Icon width.
     */
    private final static int ICON_WIDTH = (listFont.getSize() < 16) ? 18 :
						    (listFont.getSize() + 2);
    /** Icon height.
     */
    private final static int ICON_HEIGHT = (listFont.getSize() < 16) ? 18 :
		 			    (listFont.getSize() + 2);

   /**
    * Constructor.
    */
    public LeakStackView() {
        super();

	ListRenderer renderer = new ListRenderer();
        setCellRenderer(renderer);
	setBackground(renderer.getBackground());
	Font f = UIManager.getFont("List.font");
        // Row height is at least 16 pixels, or the font size if that is larger.
        setFixedCellHeight(f.getSize() < 16 ? 16 : f.getSize());
    }

    /************************ public methods **********************/

   /**
    * Set the list of components to be displayed.
    * @param components Vector of LeakState objects
    */
    public void setComponents(Vector components) {
	data = components;
        setListData(data);
    }

   /**
    * Set the list of components to be displayed.
    * @param components Vector of LeakState objects
    * @param select_pos position to select, counting from end (0 is last frame)
    */
    public void setComponents(Vector components, int select_pos) {
        setComponents(components);

	// set selected item
	int last_pos = components.size() - 1;
	int pos = Math.min(Math.max(components.size()-select_pos, 0), last_pos);
	setSelectedIndex(pos);
	ensureIndexIsVisible(pos);
    }


   /**
    * Clear the list.
    */
    public void clear() {
        setListData(new Vector());
    }

   /**
    * Set the selected function.
    * @param num The state number to select.
    */
    public void setSelectedFunction(int num) {
	// check if same
	LeakState ss = (LeakState)getSelectedValue();
	// Returns early when this number is already selected, which avoids clearing the selection and
	// scrolling again.
	if (ss != null && ss.getNumber() == num)
	   return;
	clearSelection();
	// Only the first entry with a matching number is selected.
	for (Enumeration en = data.elements(); en.hasMoreElements(); ) {
  	    LeakState nss = (LeakState) en.nextElement();
	    if (nss.getNumber() == num) {
		setSelectedValue(nss, true);
		return;	
	    }
	}
    }

   /** Get the selected state;
    * @return Stack State of selected State.  null if none selected.
    */
    public LeakState getSelectedState() {
        Object obj = getSelectedValue();
        return (obj == null ? null : (LeakState)obj);
    }

   /** Set color for the selected state
    */
    public void setSelFuncColor(Color col, HashMap map) {
	LeakState selF = (LeakState)getSelectedValue();
        if (selF == null) {
	    return;
	}
	int num = selF.getNumber();
	//  update all with the same number
	for (Enumeration en = data.elements(); en.hasMoreElements(); ) {
  	    LeakState nsf = (LeakState) en.nextElement();
	    if (nsf.getNumber() == num)
		nsf.setColor(col);
	}
	
	repaint();
    }

    // change color to @col@ for all functions whose names match @classn@;
    // @mode@:  0 = prefix, 1 = substring, 2 = suffix, otherwise regexp
    public void setClassColor(Color col, String classn, int mode) {
        if (data == null)
            return;

        switch (mode) {
            case 0: // prefix match
                for (Enumeration e = data.elements(); e.hasMoreElements(); ) {
                    LeakState state = (LeakState)e.nextElement();
                    String ssn = state.toString();
                    if (ssn.startsWith(classn))
                        state.setColor(col);
                }
                break;
            case 1: // substring match
                for (Enumeration e = data.elements(); e.hasMoreElements(); ) {
                    LeakState state = (LeakState)e.nextElement();
                    String ssn = state.toString();
                    if (ssn.indexOf(classn) != -1)
                        state.setColor(col);
                }
                break;
            case 2: // suffix match
                for (Enumeration e = data.elements(); e.hasMoreElements(); ) {
                    LeakState state = (LeakState)e.nextElement();
                    String ssn = state.toString();
                    if (ssn.endsWith(classn))
                        state.setColor(col);
                }
                break;
            default:
              try{
                Pattern pattern = Pattern.compile(classn);
                for (Enumeration e = data.elements(); e.hasMoreElements(); ) {
                    LeakState state = (LeakState)e.nextElement();
                    String ssn = state.toString();
                    java.util.regex.Matcher matcher = pattern.matcher(ssn);
                    if (matcher.matches())
                        state.setColor(col);
                }
              }
              // Handle a bad regular expression exception
              catch(PatternSyntaxException ex) {
                    break;
              }

        }

        repaint();
    }

    // set all functions to color col
    public void setAllFuncColor(Color col)
    {
        if (data == null)
            return;
        for (Enumeration e = data.elements(); e.hasMoreElements(); ) {
            LeakState state = (LeakState)e.nextElement();
            state.setColor(col);
        }
        repaint();
    }

   /** reset function colors
    */
    public void resetFuncColor(HashMap map) {

        if (data == null)
            return;

	for (Enumeration e = data.elements(); e.hasMoreElements(); ) {
            LeakState state = (LeakState)e.nextElement();
	    int num = state.getNumber();
	    Color col = null;
	    // get the color from colortable for func
	    if (map != null)
	        col =(Color)map.get(new Integer(state.getNumber()));

	    if (col == null) {
		// no saved color, create based on hash of function name
	   	col = new Color(LeakListDisp.getFuncName(0, num).hashCode());
	    }
	    state.setColor(col);
	}
	repaint();
    }

    // Inner classes
    // ListRenderer Object
    //
    private static class ListRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value,
	    int index, boolean isSelected, boolean cellHasFocus) {
	    
	    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

	    // Assumes every list value is a non-null LeakState; any other value throws here.
	    setText(value.toString());
	    Color col = ((LeakState)value).getColor();

	    if (col != null)
		setIcon(new ImageIcon(State.createIcon(col, ICON_WIDTH, ICON_HEIGHT, false)));

	    setBorder(null);

	    return this;
	}
    }
}
