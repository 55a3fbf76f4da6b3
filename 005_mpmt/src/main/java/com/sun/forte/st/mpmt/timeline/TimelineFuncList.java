/*
 * Shows the experiment's states as a list sorted by display text, each drawn with its name and a
 * colored icon, and applies color picks to the selected state. It listens to a color chooser's
 * selection model: on each change it sets the new color on the selected state, passes it to the
 * timeline display, and repaints. Call setComponents before setSelectedFunction, because selection
 * only works on states already in the list.
 */
package com.sun.forte.st.mpmt.timeline;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  This class is for performing operations on the list of functions used
 *  in the experiment(s) being analyzed, in particular to set the colors.
 */
public class TimelineFuncList extends JList implements ChangeListener {

    TimelineDisp timeline; // notified when a function's color changes
    private Vector data;

    /**
     * Uses the default renderer for selection and focus colors, then replaces the text and icon.
     * Every list value must be a State, or the cast fails.
     */
    private static class ListRenderer extends DefaultListCellRenderer {
        private final TimelineFuncList owner;
        private ListRenderer(TimelineFuncList owner) {
            this.owner = owner;
        }
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setText(value.toString());
            // The icon is rebuilt from the State on every paint, so a repaint is enough to show a
            // changed color.
            Icon icon = new ImageIcon(State.createIcon((State)value));
            setIcon(icon);
            return this;
        }
    }

    public TimelineFuncList(TimelineDisp timeline) {
        this.timeline = timeline;
        ListRenderer rendrerer = new ListRenderer(this);
        setCellRenderer(rendrerer);
        setBackground(rendrerer.getBackground());
    }

    /**
     * Copies the states into a Vector, sorts it with a case-sensitive String.compareTo on
     * toString, and replaces the list model.
     */
    public void setComponents(Experiment ex) {
        // All the list items are State Objects
        data = new Vector(ex.getAllStates().getStates());
        // Sort list by name
        Collections.sort(data, new Comparator() {
            public int compare(Object fi1, Object fi2) {
                String s1 = fi1.toString();
                String s2 = fi2.toString();
                return s1.compareTo(s2);
            }
        });
        setListData(data);
    }

    /**
     * An unknown id gives null and leaves the current selection as it is; otherwise the state is
     * selected and scrolled into view.
     */
    public void setSelectedFunction(Experiment ex, int id) {
        State selection = ex.getState(id);
        if (selection != null)
            this.setSelectedValue(selection, true);
    }

    public void clear() {
        setListData(new Vector());
    }

    /* ChangeListener Implementation */

    public void stateChanged(ChangeEvent evt) {
        ColorSelectionModel model = (ColorSelectionModel)evt.getSource();
        State theFunc = (State)getSelectedValue();
        // With nothing selected the picked color is dropped, and no state or timeline is changed.
        if (theFunc == null) return; // nothing selected
        Color theColor = model.getSelectedColor();
        theFunc.setColor(theColor);
        // The State is updated first, so the timeline and the repainted icon both see the new
        // color.
        timeline.updateColor(theFunc, theColor);
        repaint();
    }

    /**
     * The icons read their color from each State, so repainting is all this needs to do.
     */
    public void setAllFuncColor(Color col) {
        // update jlist color
        repaint();
    }
    
    public void resetFuncColor() {
        // update jlist color
        repaint();
    }
}
