/*
 * Holds one function or state entry for the timeline: its name, number, pc, owning experiment and
 * display color. It also draws square color-swatch images for that entry. The color starts as
 * black, and setColor fires a "color" property change before storing the new value.
 * getExtendedInfo computes the share of CPU time spent in this state on first use and caches it.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnLocale;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.beans.PropertyChangeSupport;

import javax.swing.UIManager;

public class State {
    private final static Font font = (Font)UIManager.getFont("List.font");
    /**
     * Icons follow the list font: 18 pixels for fonts under 16, otherwise the font size plus 2.
     */
    private final static int ICON_WIDTH =  font.getSize() < 16 ? 18 : font.getSize() + 2;
    private final static int ICON_HEIGHT = font.getSize() < 16 ? 18 : font.getSize() + 2;

    protected String name;
    protected int number;
    protected long pc;
    protected Experiment experiment;
    protected Color color;
    protected String time_in;

    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    public State(String name, int number, long pc, Experiment experiment) {
	this.name = name;
	this.number = number;
	this.pc = pc;
	this.experiment = experiment;
	this.color = Color.black;
	this.time_in = null;
    }

    public String getName() {
	return name;
    }

    public int getNumber() {
	return number;
    }

    public long getPC() {
	return pc;
    }

    public void setExp(Experiment exp) {
	experiment = exp;
    }

    public void setColor(Color c) {
	// This is an identity test, so a distinct but equal Color still fires a change event.
	if (c == color)
	    return;

	pcs.firePropertyChange("color", color, c);

	color = c;
    }

    public Color getColor() {
	return color;
    }

    public Object clone() {
	// The copy gets its own PropertyChangeSupport, so listeners on this object are not carried
	// over.
	State state = new State(name, number, pc, experiment);

	state.color = this.color;
	state.time_in = this.time_in;

	return state;
    }

    public String getExtendedInfo() {
	if (experiment == null) {
	    return AnLocale.getString("(unknown)");
	}

	// Computed once and then cached. A zero time caches "", so it is not recomputed later. For
	// example, 250 of 1000 CPU time units gives "25.0%".
	if (time_in == null) {
	    time_in = "";
	    long total_time_in = experiment.getAllThreads().getTimeIn(this);
	
	    if (total_time_in != 0) {
		time_in += 100.0*total_time_in/experiment.getAllThreads().getCPUTime() + "%";
	    }
	}
	
	return time_in;
    }

    public static Image createContigIcon(State state) {
	// Contig icons are full size with no border; createIcon(Color) makes them 2 pixels smaller
	// with a black border.
	return createIcon(state.getColor(), ICON_WIDTH, ICON_HEIGHT, false);
    }

    public static Image createIcon(State state) {
	Color c = state.getColor();
	return createIcon(c);
    }

    public static Image createIcon(Color c) {
	return createIcon(c, ICON_WIDTH-2, ICON_HEIGHT-2, true);
    }

    public static Image createIcon(Color c, int width, int height, boolean border) {
	BufferedImage image = new BufferedImage(width, height,
						BufferedImage.TYPE_INT_ARGB);

	WritableRaster wr = image.getRaster();
	ColorModel cm = image.getColorModel();

	Object pixels = cm.getDataElements(c.getRGB(), null);
	// The fill skips the outer 1-pixel ring, which stays transparent in the ARGB image unless the
	// border is drawn there. Widths or heights of 2 or less get no fill at all.
	for (int i = 1, w = width - 1; i < w; i++) {
	    for (int j = 1, h = height - 1; j < h; j++) {
		wr.setDataElements(i, j, pixels);
	    }
	}

	if (border) {
	    Object outline = cm.getDataElements(Color.black.getRGB(), null);
	    for (int i = 0; i < width; i++) {
		wr.setDataElements(i, 0, outline);
		wr.setDataElements(i, height - 1, outline);
	    }
	    for (int i = 0; i < height; i++) {
		wr.setDataElements(0, i, outline);
		wr.setDataElements(width - 1, i, outline);
	    }
	}

	return image;
    }

    public String toString() {
	return name;
    }
}
