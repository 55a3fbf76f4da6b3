/*
 * Paints a horizontal time ruler with a label in a left margin of PAD pixels, an optional
 * highlighted selection, and tick marks labelled with scaled times. Callers set the visible range
 * with setUnits, the time per pixel with setTimeStep, and the highlighted pixel span with
 * setSelection. None of the setters repaints. Until the time step differs from -1, paint draws
 * only the border lines.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.GraphControls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

/**
 * Ruler displays ruler and marks in the specified area.
 */
public class Ruler extends JComponent implements Accessible {
    /**
     * Selections wider than this are drawn as a white box with selection-colored edges; narrower
     * ones are drawn as a solid bar.
     */
    public static final int OUTLINE_THRESH = 1;
    public static final int OUTLINE = 1;

    final static private int HEIGHT = 27;
    /**
     * Every selection and tick x coordinate is offset by PAD, which reserves the margin for the
     * label.
     */
    final static private int PAD = 30;

    private int selection;
    private int selectWidth;
    private long startTime;
    private long stopTime;
    private long timeStep;

    private final String label;

    public Ruler(String label) {
      super();
      this.label = label;
      // -1 marks "no selection" and "no time step" until the setters are called.
      selection = -1;
      selectWidth = -1;
      timeStep = -1L;
      setPreferredSize(new Dimension(0, HEIGHT));
    }

    public final void setUnits(long time0, long time1) {
      startTime = time0;
      stopTime = time1;
    }


    public final void setSelection(int start, int len) {
      selection = start;
      selectWidth = len;
    }

    public final void setTimeStep(long step) {
      timeStep = step;
    }


    public void paint(Graphics g) {
      Rectangle clip = g.getClipBounds();
      int h = getPreferredSize().height;
      int labelY = h - 13;

      if (selection != -1) {		// Draw the box region
	g.setColor(TimelineVariable.SELECT_COLOR);
	if (selectWidth > OUTLINE_THRESH) {
	  g.fillRect(selection + PAD - 1, 0, 1, HEIGHT);
	  g.fillRect(selection + PAD + selectWidth, 0, 1, HEIGHT);
	  g.setColor(Color.white);
	  g.fillRect(selection + PAD, 0, selectWidth, HEIGHT);
	} else {
	  g.fillRect(selection + PAD, 0, selectWidth, HEIGHT);
	}
      }

      g.setColor(Color.white);
      g.drawLine(0, h - 1, clip.width, h - 1);
      g.drawLine(PAD - 1, 0,  PAD - 1, h - 3);
      g.setColor(Color.gray);
      g.drawLine(0, h - 2, clip.width, h - 2);
      g.drawLine(PAD - 2, 0, PAD - 2, h - 3);

      if (timeStep == -1L)
	  return;

      // Draw the label
      g.setFont(GraphControls.TEXT_FONT);
      g.setColor(Color.black);
      // Centers the label in the margin, assuming about 5 pixels per character.
      g.drawString(label,
		   PAD / 2 - label.length() * 5 / 2,
		   labelY);

      // Draw the marks

      int fwidth = 0;
      long mult = 0;
      long div = 0;
      long pow10;

      long dt = stopTime - startTime;

      // dt picks the tick spacing mult, the label divisor pow10, the scale div and the number of
      // decimal digits fwidth. For dt=2E7, mult=5E6, div=5 and fwidth=3, so a tick at t=1E7 gets
      // the value 10, shown as ".010".
      if (dt < 10000000L) { 			// 1E7
	fwidth = 3;
	mult = 1000000L; 			// 1E6
	div = 1L;
      } else if (dt < 40000000L) { 		// LT 4E7
	fwidth = 3;
	mult = 5000000L; 			// 5E6
	div = 5L;
      } else if (dt < 100000000L) { 		// LT 1E8
	fwidth = 2;
	mult = 10000000L; 			// 1E7
	div = 1L;
      } else if (dt < 400000000L) {		// LT 4E8
	fwidth = 2;
	mult = 50000000L; 			// 5E7
	div = 5L;
      } else if (dt < 1000000000L) { 		// LT 1E9
	fwidth = 1;
	mult = 100000000L; 			// 1E8
	div = 1L;
      } else if (dt < 4000000000L) { 		// LT 4E9
	fwidth = 1;
	mult = 500000000L; 			// 5E8
	div = 5L;
      } else { 					// GE 4E9
	fwidth = 0;
	mult = 1000000000L; 			// 1E9
	div = 1L;
      }

      pow10 = mult;
      // Doubling mult keeps the number of labelled ticks to about 30 at most. For example, dt=5E10
      // with mult=1E9 gives 50 ticks, so mult becomes 2E9, giving 25. pow10 was fixed before the
      // doubling, so label values keep their scale.
      while (dt / mult > 30) {
	mult *= 2;
      }

      String m = null;
      long mm = 0L;
      int mark = 0;

      for (int i = 0, w = getWidth() - PAD; i < w; i++) {
	long t = startTime + (long)i * timeStep;
	// A boundary is crossed between the previous pixel time mm and t when the remainder wraps to a
	// smaller value. Whole mult boundaries get a 6-pixel labelled tick, and the half, quarter and
	// eighth boundaries get 4, 2 and 1 pixel ticks.
	if (t % mult < mm % mult) {
	  m = Long.toString(t / pow10 * div);
	  mark = 6;
	} else if (t % (mult / 2) < mm % (mult / 2)) {
	  m = null;
	  mark = 4;
	} else if (t % (mult / 4) < mm % (mult / 4)) {
	  m = null;
	  mark = 2;
	} else if (t % (mult / 8) < mm % (mult / 8)) {
	  m = null;
	  mark = 1;
	} else {
	  mark = 0;
	}
	if (mark != 0) {
	  g.drawLine(i + PAD, h - 3, i + PAD, h - 3 - mark);
	  if (m != null) {
	    // Inserts a decimal point fwidth digits from the right, padding with zeros: "1234" becomes
	    // "1.234", "123" becomes ".123", and "5" with fwidth 2 becomes ".05".
	    if (fwidth > 0) {
	      String m0 = ".";
	      if (m.length() >= fwidth) {
		m0 = m.substring(0, m.length() - fwidth);
		m = "." + m.substring(m.length() - fwidth);
	      } else {
		for (int c = 0; c < (fwidth - m.length()); c++) {
		  m0 += "0";
		}
	      }
	      m = m0 + m;
	    }
	    g.drawString(m, i + PAD - 3, labelY);
	  }
	}
	mm = t;
      } // for
    }

    /**
     * The accessible context is created lazily on first request and reports the CANVAS role.
     */
    public final AccessibleContext getAccessibleContext() {
	if (accessibleContext == null) {
	    accessibleContext = new AccessibleRuler(this);
	}

	return accessibleContext;
    }

    final static class AccessibleRuler extends JComponent.AccessibleJComponent {
	AccessibleRuler(Ruler ruler) {
	    ruler.super();
	}

	public AccessibleRole getAccessibleRole() {
	    return AccessibleRole.CANVAS;
	}
    } // AccessibleRuler
} // Ruler
