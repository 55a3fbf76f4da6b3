/*
 * Shows one call stack as a Swing list of colored State rows and keeps those colors in step with a
 * color chooser. setComponents reads the stack's frame names, function numbers and PCs from
 * Experiment, builds the shared data vector and selects one row. The other methods then read or
 * recolor that same vector and repaint. setSelectedFunction, setAllFuncColor and resetFuncColor
 * return at once until setComponents has filled data. The nested renderer draws each row as the
 * state's name with a square icon in its color.
 */
package com.sun.forte.st.mpmt.timeline;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StackView extends JList	 implements ChangeListener {
	private Experiment exp;
	/**
	 * One entry per stack frame, top to bottom; frames with the same PC hold the same State
	 * object, so recoloring one recolors them all.
	 */
	private Vector data;

	public StackView() {
		super();
		ListRenderer lr = new ListRenderer(this);
		this.setCellRenderer(lr);
		this.setBackground(lr.getBackground());
		// A fixed height lets the list size rows without asking the renderer for each one.
		this.setFixedCellHeight(16);
	}

	public void setComponents(Experiment exp,
					int stack, int selected, int flag,
					int depth) {
		this.exp = exp;
		HashMap colors = new HashMap();
		data = new Vector();
		// Convert the stack into a list of states
		String[] fnames = Experiment.getStackNames(stack);
		int[] funcs = Experiment.getStackFunctions(stack);
		long[] pcs = Experiment.getStackPCs(stack);
		String[] names = Experiment.getFuncNames(funcs);
		int len = funcs.length;
		// Build one colored state per distinct PC
		for (int i = 0; i < len; i++) {
			Long pc = new Long(pcs[i]);
			State data = (State) colors.get(pc);
			if (data == null) {
				State match = exp.getState(funcs[i]);
				Color c;
				if (match == null) {
					// Color(int) uses the hash's low 24 bits as RGB and is opaque, so a given
					// function name always yields the same color.
					c = new Color(names[i].hashCode());
				} else {
					c = match.getColor();
				}
				data = new State(fnames[i], funcs[i], pcs[i], null);
				data.setColor(c);
				colors.put(pc, data);
			}
			this.data.add(data);
		}
		this.setListData(data);
		// Highlight selected function
		int sel;
		if (flag == 1024) {
			// With flag 1024 the selection is offset by the frames above depth, e.g. len 10, depth
			// 4, selected 1 gives row 7.
			sel = selected + (len - depth);
		} else {
			sel = selected;
		}
		// Clamps to 0..len-1, e.g. 12 with len 10 becomes 9; with an empty stack len - 1 is -1, so
		// sel ends as -1.
		sel = Math.min(Math.max(sel, 0), len - 1);
		this.setSelectedIndex(sel);
		this.ensureIndexIsVisible(sel);
	}

	public void clear() {
		// Only the displayed list is emptied; the data vector keeps the old states, which the
		// recolor methods still walk.
		setListData(new Vector());
	}

	public void setSelectedFunction(int number) {
		if (data == null) {
			return;
		}
		State current = (State) getSelectedValue();
		// Leaves an existing matching selection alone, so the list neither clears nor scrolls.
		if (current != null && current.getNumber() == number) {
			return;
		}
		clearSelection();
		Enumeration en = data.elements();
		while (en.hasMoreElements()) {
			State state = (State) en.nextElement();
			if (state.getNumber() == number) {
				// Selects and scrolls to the first row with this function number only.
				setSelectedValue(state, true);
				break;
			}
		}
	}

	// ColorSelctionModel Changelistener interface implementation
	public void stateChanged(ChangeEvent change) {
		ColorSelectionModel colors = (ColorSelectionModel) change.getSource();
		State current = (State) getSelectedValue();
		if (current == null) {
			return;
		}
		int ref = current.getNumber();
		Color match = colors.getSelectedColor();
		Enumeration en = data.elements();
		while (en.hasMoreElements()) {
			State state = (State) en.nextElement();
			// Matches on function number, not PC, so every frame of the selected function takes
			// the chosen color.
			if (state.getNumber() == ref) {
				state.setColor(match);
			}
		}
		this.repaint();
	}

	// Set all function colors to the one provided
	public void setAllFuncColor(Color c) {
		if (data == null) {
			return;
		}
		Enumeration en = data.elements();
		while (en.hasMoreElements()) {
			State state = (State) en.nextElement();
			state.setColor(c);
		}
		this.repaint();
	}

	// Reset all function colors to the one intended for it
	public void resetFuncColor() {
		if (data == null) {
			return;
		}
		Enumeration en = data.elements();
		while (en.hasMoreElements()) {
			State state = (State) en.nextElement();
			int funcId = state.getNumber();
			String name = Experiment.getFuncName(funcId);
			// Unlike setComponents, this always uses the name hash and never consults
			// exp.getState.
			Color color = new Color(name.hashCode());
			state.setColor(color);
		}
		this.repaint();
	}

	private static class ListRenderer extends DefaultListCellRenderer {
		private final StackView sv;

		private ListRenderer(StackView sv) {
			super();
			this.sv = sv;
		}

		public Component getListCellRendererComponent(JList list,
						Object value, int index,
						boolean isSelected,
						boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);
			// State.toString returns its name, so the row shows the frame name.
			this.setText(value.toString());
			// Set a color icon
			State state = (State) value;
			// The contig icon is 18 by 18 with no black border.
			ImageIcon icon = new ImageIcon(State.createContigIcon(
							state));
			this.setIcon(icon);
			this.setBorder(null);
			return this;
		}
	};
}
