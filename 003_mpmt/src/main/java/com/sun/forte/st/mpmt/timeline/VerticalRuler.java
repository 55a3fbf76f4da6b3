package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.GraphControls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Row-label strip drawn beside the timeline canvas; its height always follows the canvas, its
 * width is fixed.
 */
public final class VerticalRuler extends JComponent implements Accessible {

    private static final int WIDTH = 30;
    // Dimensions of experiment icon
    private static final int ICON_WIDTH = 16;
    private static final int ICON_HEIGHT = 16;
    // padding around the experiment icon.
    private static final int ICON_PAD = 3;
    private static final int SKEW = 0;
    // padding around the text
    private static final int TEXT_PAD = 8;
    // padding (above and below) only to be used when selecting
    private static final int SELECT_PAD = 1;
    private final TimelineDisp canvas;
    private final String specialString;
    private final Color backColor;
    private int[] bounds;
    private int[] names;
    private int[] expids;
    private int[] barHeights;
    private int numBounds;
    private int beginSelect;
    private int endSelect;
    private ImageIcon[] icons;

    public VerticalRuler(TimelineDisp canvas, String specialString) {
        this.canvas = canvas;
        this.specialString = specialString;
        backColor = canvas.getBackground();
        beginSelect = -1;
        endSelect = -1;
        // A non-null tooltip text registers the component with the tooltip manager; the text
        // actually shown comes from getToolTipText(MouseEvent).
        setToolTipText(""); // turn tooltips on
    }

    @Override
    public Dimension getPreferredSize() {
       /*
        * The width of the ruler is currently a constant, but the height of the
        * ruler is the same as the height of the canvas (which can change when
        * a windows is re-sized). Therefore, query the canvas for its height.
        */
	return new Dimension(WIDTH, canvas.getHeight());
    }    

    @Override
    public void paint(Graphics g) {
	Graphics2D g2 = (Graphics2D) g;
	Rectangle rect = g2.getClipBounds();

	// paint the background
        g2.setColor(backColor);
        // Only the clip area is filled, so a partial repaint clears just that part.
        g2.fillRect(rect.x, rect.y, rect.width, rect.height);

	// paint a different background for the selected row (if one exists)
	if (beginSelect != -1) {
	    g2.setColor(Color.white);
	    // don't draw near the edges (see comments for SELECT_PAD)
	    g2.fillRect(0, beginSelect + SELECT_PAD,
		    WIDTH, endSelect - beginSelect - SELECT_PAD * 2);
	    g2.setColor(TimelineVariable.SELECT_COLOR);
	    g2.fillRect(0, beginSelect, WIDTH, SELECT_PAD);
	    g2.fillRect(0, endSelect - SELECT_PAD, WIDTH, SELECT_PAD);
	}

	// draw vertical lines
	g2.setColor(Color.white);
	g2.drawLine(WIDTH - 1, 0, WIDTH - 1, getHeight());
	g2.setColor(Color.gray);
	g2.drawLine(WIDTH - 2, 0, WIDTH - 2, getHeight());

	if (numBounds == 0) {
	    return;
	}

	g2.setFont(GraphControls.TEXT_FONT);

        // Draw horizontal row separators
        g2.setColor(Color.white);
        // Each separator is a white line at the row boundary with a gray line just above it;
        // bounds[0] is skipped because it is the top edge.
        for (int i = 1; i < numBounds; i++) {
	    g2.drawLine(0, bounds[i], WIDTH-1, bounds[i]);
	}
        g2.setColor(Color.gray);
        for (int i = 1; i < numBounds; i++) {
	    g2.drawLine(0, bounds[i]-1, WIDTH-1, bounds[i]-1);
	}

	// Should we draw an icon?
	if (icons != null) {
	    for (int i = 0; i < icons.length; i++) {
		// A null entry ends the list, so icons may be a larger array filled only from the front.
		if (icons[i] == null) {
		    break;
		}
		// Icons are placed from barHeights rather than bounds, TEXT_PAD above each bar height; x =
		// 3 + 8 + 0 = 11.
		icons[i].paintIcon(this, g2, ICON_PAD + TEXT_PAD + SKEW,
		    barHeights[i] + 0 - TEXT_PAD);
	    }
	}

        Rectangle strRect;
        String rowString;
        // A row lies between bounds[i] and bounds[i+1], so n bounds give n - 1 labels; with n = 4
        // there are three rows.
        for (int i = 0; i < numBounds - 1; i++) {
	    // -2 marks a row labelled with the special string
	    if (names[i] == -2) {
                rowString = specialString + Integer.toString(expids[i]);
	    } else {
                rowString = Integer.toString(expids[i]) + "." +
			    Integer.toString(names[i]);
	    }

            strRect = GraphControls.TEXT_FONT.getStringBounds(rowString,
                    g2.getFontRenderContext()).getBounds();

	    // take off the Y pad so that the string draws directly
	    // next to the top of the icon.
            g2.setColor(backColor);
            // Clears a strip TEXT_PAD - 1 high under the top separator so the label stays readable
            // over whatever was painted there, such as an icon.
            g2.fillRect(SKEW , bounds[i] + 1, strRect.width, TEXT_PAD - 1);

	    // label the row
            g2.setColor(Color.black);
            g2.drawString(rowString, SKEW, bounds[i] + TEXT_PAD);
	}
	// Draw a bar at the bottom, to separate the rows from the things
	// beneath
        g2.setColor(Color.white);
	// The bottom separator stops at WIDTH-2 so it does not cover the white vertical edge line.
	g2.drawLine(0, getHeight()-1, WIDTH-2, getHeight()-1);
        g2.setColor(Color.gray);
	g2.drawLine(0, getHeight()-2, WIDTH-2, getHeight()-2);
    }

    /**
     * Arrays are kept by reference, not copied; bounds needs numBounds entries, names and expids
     * need numBounds - 1, one per row. Passing -1 as beginSel turns off the selection highlight.
     */
    public void setInformation(int[] bds, int[] nms, int[] exids, int n, int[] barHs, int beginSel, int endSel) {
	bounds = bds;
	names = nms;
	expids = exids;
	numBounds = n;
	barHeights = barHs;
	beginSelect = beginSel;
	endSelect = endSel;

	for (int i = 0; i < n; i++) {
	    bds[i] += 0;
	}
    }

    /**
     * Tooltip text for the point under the mouse comes from the canvas draw object, so the ruler
     * and canvas give the same description.
     */
    public String getToolTipText(MouseEvent e) {
        return canvas.getDraw().getDescription(e);
    }

    public void setIcons(ImageIcon[] ic) {
	icons = ic;
    }

    /**
     * AccessibleContext for VerticalRuler
     * @see javax.accessibility.Accessible#getAccessibleContext
     */
    public AccessibleContext getAccessibleContext() {
	if (accessibleContext == null) {
	    accessibleContext = new AccessibleVerticalRuler(this);
	}
	return accessibleContext;
    }

    /**
     * Implementation of Accessibility for VerticalRuler.  The role of the
     * ruler is set to "canvas"
     */
    static final class AccessibleVerticalRuler extends AccessibleJComponent {

	private final VerticalRuler ruler;

	/**
	 * Construct an AccessibleVerticalRuler
	 * @param ruler VerticalRuler for which to construct an AccessibleVerticalRuler
	 */
	AccessibleVerticalRuler(VerticalRuler ruler) {
	    ruler.super();
	    this.ruler = ruler;
	}

	/**
	 * Get the role of this object.
	 */
	public AccessibleRole getAccessibleRole() {
	    return AccessibleRole.CANVAS;
	}
    } // End class AccessibleVerticalRuler
}
