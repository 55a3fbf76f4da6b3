package com.sun.forte.st.mpmt.timeline.ats;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

/*
 * TimeRule
 *
 * Renders the time axis below the navigation bar: a label, graduation
 * marks and labelled times, plus the current selection.
 */

public class TimeRule extends JComponent {

    // height of the ruler area
    public static final int HEIGHT = 27;

    // left offset to align with the rest of the timeline
    public static final int PAD = 30;

    // pixel size of outline box to place around the selected area
    public static final int OUTLINE = 1;
    public static final int OUTLINE_THRESH = 1;

    // sizing member
    public int size;
    private int increment;

    private long startTime;
    private long stopTime;
    private long timeStep;

    private int selection = -1;
    private int selectWidth = -1;

    private Component rigidArea;
    private JComponent infoPanel;
    private Timeline canvas;

    private String labelText = "";
    private Color backColor;

    public TimeRule(Timeline canvas) {
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	this.canvas = canvas;

        infoPanel = canvas.getNavigationBar();
	add(infoPanel);
	size += infoPanel.getPreferredSize().height;

	// The ruler area height; it must match HEIGHT, which paintComponent uses to place the
	// selection.
	rigidArea = Box.createRigidArea(new Dimension(0, 27));

	add(rigidArea);
	size += 27;

    }

    public void setIncrement(int increment) {
	this.increment = increment;
    }

    public void setUnits(long start, long stop) {
	startTime = start;
	stopTime = stop;
    }

    public void setSelection(int start, int width) {
	selection = start;
	selectWidth = width;
    }

    public void setTimeStep(long base) {
	timeStep = base;
    }

    public void setLabelString(String s) {
	labelText = s;
    }

    public Dimension getPreferredSize() {
	return new Dimension(canvas.getWidth(), size);
    }

    public void paintComponent(Graphics g2) {
	infoPanel.repaint();

	Rectangle clip = g2.getClipBounds();

	// selection
	if (selection != -1) {

	    // selection color
	    g2.setColor(VerticalRuler.SELECT_COLOR);

	    // wider selections get an outline with a white area inside
	    if (selectWidth > OUTLINE_THRESH)  {
		// Two one-pixel bars frame the selection, one on each side, and the inside is filled
		// white.
		g2.fillRect(selection + PAD - OUTLINE, size - HEIGHT,
									OUTLINE, HEIGHT);
		g2.fillRect(selection + PAD + selectWidth,
					size - HEIGHT, OUTLINE, HEIGHT);
		g2.setColor(Color.white);		// white area
		g2.fillRect(selection + PAD, size - HEIGHT,
				selectWidth, HEIGHT);
	    } else {
		g2.fillRect(selection + PAD,
				size - HEIGHT, selectWidth, HEIGHT);
	    }
	}

	g2.setColor(Color.white);	// white:  edge border

	g2.drawLine(0, size - 1, clip.width, size - 1);
	g2.drawLine(TimeRule.PAD - 1, 0, PAD - 1,  size - 3);

	g2.setColor(Color.gray);	// gray: edge border


	g2.drawLine(0, size - 2, clip.width, size - 2);		// bottom of navigator
	g2.drawLine(TimeRule.PAD - 2, 0, PAD - 2,  size - 3);

	g2.setFont(new Font("SansSerif", Font.PLAIN, 10));
	g2.setColor(Color.black);

	int y = 0;
	long tStep = 0;
	int type = 0;
	String s = null;
	long base = 1;
	int decimals = 0;
	String tmpLabel = labelText;
 
	// choose label precision and tick step from the visible range
	if (stopTime - startTime < 10000000L) {
	    decimals = 3;
	    tStep = 1000000;
	} else if (stopTime - startTime < 40000000) {
	    decimals = 3;
	    tStep = 5000000;
	    base = 5;
	} else if (stopTime - startTime < 100000000) {
	    decimals = 2;
	    tStep = 10000000;
	} else if (stopTime - startTime < 400000000) {
	    decimals = 2;
	    tStep = 50000000;
	    base = 5;
	} else if (stopTime - startTime < 1000000000) {
	    decimals = 1;
	    tStep = 100000000;
	} else if (stopTime - startTime < 4000000000L) {
	    decimals = 1;
	    tStep = 500000000;
	    base = 5;
	} else  {
	    decimals = 0;
	    tStep = 1000000000;
	}

	long baseTstep = tStep;
	g2.setColor(Color.black);

 	g2.drawString(tmpLabel, 15 - ((tmpLabel.length() * 5)/2),
							size - 13);

	int base_x = TimeRule.PAD;
	int dimX = getWidth();
	String tpween = null;

	int pixelW = dimX - base_x;

	//  if the # divisions are too many, step up the factor
	long delta = (stopTime - startTime);

	// The tick step doubles until at most 30 major ticks fit; a range of 80000000 with step
	// 10000000 becomes step 20000000.
	while (((delta/tStep)) > 30) {
	    tStep *= 2;
	}

	long tPrev = 0;
	for (int u = 0; u < (dimX - base_x); u++)  {
	    long t = startTime + (u * timeStep);
	    // mark at interval places
	    type = 0;
	    // A major tick is drawn where the remainder wraps around, meaning a multiple of tStep was
	    // crossed between pixels.
	    if ((t % tStep) < (tPrev % tStep)) {
		// Labels count baseTstep units, times 5 for the base-5 ranges, before the decimal point is
		// placed.
		tpween = Long.toString((t/baseTstep)*base);
		type = 6;
	    } else if ((t % (tStep/2)) < (tPrev % (tStep/2))) {
		type = 4;
		tpween = null;
	    } else if ((t % (tStep/4)) < (tPrev % (tStep/4))) {
		type = 2;
		tpween = null;
	    } else if ((t % (tStep/8)) < (tPrev % (tStep/8))) {
		type = 1;
		tpween = null;
	    }

	    if (type != 0) {
		// render graduation on axis ruler
		g2.drawLine(u + TimeRule.PAD, size - 3, u +
			TimeRule.PAD, size - 3 - type);

		// and the human readable label
		if (tpween != null) {
		    // convert to decimal notation
		    if (decimals > 0) {
			// Labels shorter than the decimals are zero-padded after a leading point; "5" with 3
			// decimals becomes ".005".
			if (tpween.length() < decimals) {
			    s = ".";
			    for (int mindecs = 0; mindecs < decimals -
                                tpween.length(); mindecs++) {
                                    s = s + "0";
                            }
			    s = s + tpween;
			} else {
			    s = tpween.substring(0, (tpween.length() -
									decimals));
			    s = s + "." + tpween.substring(tpween.length() -
                                                                    decimals);;
			}
			tpween = s;
		    }

		    // y stays 0 here, so the exponent form is never used.
		    if (y != 0) {
			// raise exponent
			tpween = tpween.substring(0, 1) + "e" +
							tpween.length();
		    }
		    g2.drawString(tpween, u + TimeRule.PAD - 3,
							size - 13);
		}
	    }
		// tPrev starts at 0, so the first pixel compares against time zero.
		tPrev = t;
	}
    }
}
