package com.sun.forte.st.mpmt.timeline;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * StackView lists the stack frames of a selected event.
 */
public class StackView extends JList implements ChangeListener {
    public StackView() {
	super();
	ListRenderer lr = new ListRenderer();
	setCellRenderer(lr);
	setBackground(lr.getBackground());

	Font f = UIManager.getFont("List.font");
	// Rows are at least 16 pixels high whatever the list font size.
	setFixedCellHeight(f.getSize() < 16 ? 16 : f.getSize());
    }

    private Experiment exp;
    private Vector data;		// Vector of type State

    public void setComponents(Experiment exp, int selsamp_idx,
			      int selectedPosition,
			      int selectedFrame,
			      int fcount) {
	this.exp = exp;
	// Frames with the same PC share one State, so recolouring one row recolours every row with
	// that PC.
	HashMap state_groups = new HashMap(); // PC->State
	data = new Vector();

	// The frame arrays are parallel, indexed by frame, and assumed to have equal length.
	String frames_names[] = exp.getStackNames(exp.win_id, selsamp_idx);
	int frames_functions[] = exp.getStackFunctions(selsamp_idx);
	long frames_pcs[] = exp.getStackPCs(selsamp_idx);

	String func_names[] = exp.getFuncNames(exp.win_id, frames_functions);

	for (int i = 0, scount = frames_functions.length; i < scount; i++) {
	    Long pc = new Long(frames_pcs[i]);
	    State state = (State)state_groups.get(pc);
	    if (state == null) {
		Color fgColor = null;
		State defS = exp.getState(frames_functions[i]);
		if (defS == null) {
		    // With no known state the colour comes from the function name's hash, the same rule
		    // resetFuncColor uses.
		    fgColor = new Color(func_names[i].hashCode());
		} else {
		    fgColor = defS.getColor();
		}
		state = new State(frames_names[i], frames_functions[i], frames_pcs[i], null);
		state.setColor(fgColor);
		state_groups.put(pc, state);
	    }
	    data.add(state);
	}

	setListData(data);

	// Shift the selected position to the other end of the stack for frame mode 1024
	if (selectedFrame == 1024) {
	    // Example: 10 frames, fcount 4 and position 1 give position 7.
	    selectedPosition += frames_functions.length - fcount;
	}
	// Adjust selected position boundaries
	selectedPosition = Math.min(Math.max(selectedPosition, 0), frames_functions.length-1);
	setSelectedIndex(selectedPosition);
	ensureIndexIsVisible(selectedPosition);
    }

    public void clear() {
	setListData(new Vector());
    }

    /**
     * Selects the first row with this function number and scrolls to it. Returns early when the
     * current selection already matches, so the scroll position is kept.
     */
    public void setSelectedFunction(int function_index) {
	if (data == null)
	    return;

	// Only scroll to centre if necessary
	State st = (State)getSelectedValue();

	if (st != null && st.getNumber() == function_index)
	    return;

 	clearSelection();

	Enumeration p = data.elements();
	while (p.hasMoreElements()) {
	    st = (State)p.nextElement();
	    if (st.getNumber() == function_index) {
		setSelectedValue(st, true);
		break;
	    }
	}
    }

    /**
     * Sets colours for all stackframes that match.
     * The method of matching is based on the 'mode' integer:
     * 0 - name starts with the string
     * 1 - name contains the string
     * 2 - name ends with the string
     * any other value - name matches the regular expression
     * @param c		Colour to apply
     * @param matcher	String to check against
     * @param mode	Matching mode.
     */
    public void setClassColor (Color c, String matcher, int mode) {
	if (data == null)
	    return;

	// Mode 3 and above use Pattern.matches, which must match the whole name. An invalid pattern
	// colours nothing, but the list still repaints.
	switch (mode) {
	    case 0:
		for (Enumeration e = data.elements();e.hasMoreElements();) {
		    State st = (State)e.nextElement();
		    if (st.getName().startsWith(matcher)) {
			st.setColor(c);
		    }
		}
		break;

	    case 2:
		for (Enumeration e = data.elements();e.hasMoreElements();) {
		    State st = (State)e.nextElement();
		    if (st.getName().endsWith(matcher)) {
			st.setColor(c);
		    }
		}
		break;

	    case 1:
		for (Enumeration e = data.elements();e.hasMoreElements();) {
		    State st = (State)e.nextElement();
		    if (st.getName().indexOf(matcher) != -1) {
			st.setColor(c);
		    }
		}
		break;

	    default:
		try {
		    Pattern pat = Pattern.compile(matcher);

		    for (Enumeration e = data.elements();e.hasMoreElements();) {
			State st = (State)e.nextElement();
			if (pat.matcher(st.getName()).matches()) {
			    st.setColor(c);
			}
		    }
		} catch (PatternSyntaxException pse) {
		    // Nothing to do
		}
		break;
	}

	// Repaint the list to show changes
	repaint();
    }

    /**
     * For a specified item, set the color.
     * @param state	Item already in list, colour to modify
     * @param c		New colour
     */
    public void setNewColor(State state, Color c) {
	state.setColor(c);
	repaint();				// Repaint the list to show changes
    }

    /**
     * A colour chosen in the colour chooser goes to the frames of the selected function.
     */
    public void stateChanged(ChangeEvent e) {
	setSelFuncColor(((ColorSelectionModel) e.getSource()).getSelectedColor());
    }

    /**
     * Sets all similar StackFrames to given Colour.
     * StackFrame under current selection is used as reference
     * @param c The colour
     */
    public void setSelFuncColor(Color c) {
        // Every frame with the selected function number is recoloured, whatever its PC.
        State state = (State)getSelectedValue();
        if (state == null)
            return;

        int function_index = state.getNumber();
	Enumeration e = data.elements();
	while (e.hasMoreElements()) {
            state = (State)e.nextElement();
            if (state.getNumber() == function_index) {
                state.setColor(c);
            }
        }

	repaint();		// Repaint the list to show changes
    }

    /**
     * Sets all StackFrames to given Colour
     * @param c The colour
     */
    public void setAllFuncColor(Color c) {
	if (data == null)
	    return;
	for (Enumeration e = data.elements();e.hasMoreElements();) {
	    State state = (State)e.nextElement();
	    state.setColor(c);
	}
	repaint();		// Repaint the list to show changes
    }

    /**
     * Set all StackFrames to automatic colour
     */
    public void resetFuncColor() {
	if (data == null)
	    return;
	for (Enumeration e = data.elements();e.hasMoreElements();) {
	    State state = (State)e.nextElement();
	    // Relies on exp from setComponents; data is non-null only after that call.
	    state.setColor(new Color(exp.getFuncName(exp.win_id, state.getNumber()).hashCode()));
	}
	repaint();		// Repaint the list to show changes
    }

    // Handles Custom icons, and Renderer
    private class ListRenderer extends DefaultListCellRenderer {
	/**
	 * The icon is rebuilt on each call from the state's current colour, so a repaint is enough to
	 * show colour changes.
	 */
	public Component getListCellRendererComponent(JList list, Object value,
						      int index, boolean isSelected, boolean cellHasFocus) {
	    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

	    setText(value.toString());

	    Image im = State.createContigIcon((State)value);
	    ImageIcon ii = new ImageIcon(im);

	    setIcon(ii);
	    setBorder(null);

	    return this;
	}
    }

} // StackView
