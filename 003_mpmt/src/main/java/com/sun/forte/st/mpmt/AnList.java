package com.sun.forte.st.mpmt;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A form of rows, each a label and its component (either may be missing); the components take the
 * rest of the row's width. With right set the labels stand right next to their components.
 */
public class AnList extends JPanel {
    private final boolean right;
    private int rows;

    public AnList(boolean right) {
	super(new GridBagLayout());
	this.right = right;
    }

    public void add(JComponent label, JComponent comp) {
	GridBagConstraints c = new GridBagConstraints();
	// Each call takes a new row, even when both label and comp are null, so the row count is the
	// number of calls since removeAll.
	c.gridy = rows++;
	c.insets = new Insets(1, 2, 1, 2);
	c.anchor = GridBagConstraints.WEST;
	if (label != null) {
	    c.gridx = 0;
	    c.anchor = right ? GridBagConstraints.EAST : GridBagConstraints.WEST;
	    add(label, c);
	}
	if (comp != null) {
	    c.gridx = 1;
	    // Only the component column has weight, so spare width goes to the components and the
	    // labels keep their preferred width.
	    c.weightx = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    add(comp, c);
	}
	revalidate();
	repaint();
    }

    public void removeAll() {
	super.removeAll();
	// With the count reset, the next add starts again at the top row.
	rows = 0;
    }

    /*
     * Lines up the labels of all rows at the left.
     */
    public void setAlignmentX() {
	Component[] c = getComponents();
	for (int i = 0; i < c.length; i++)
	    if (c[i] instanceof JComponent)
		((JComponent) c[i]).setAlignmentX(Component.LEFT_ALIGNMENT);
	revalidate();
    }

    /*
     * Keeps the rows at the top when the form is taller than they are.
     */
    public void setAlignmentY() {
	GridBagConstraints c = new GridBagConstraints();
	// Row 1000 lies below the rows of any form with fewer than 1000 rows; its weight takes all
	// spare height.
	c.gridy = 1000;
	c.weighty = 1.0;
	add(new JPanel(), c);
	revalidate();
    }
}
