/*
 * Holds one function or state entry: name, number, PC, owning experiment and display color, plus
 * static helpers that paint solid-color icons. setColor reports each change to registered
 * PropertyChangeListeners under the property "color". getExtendedInfo computes, once per object,
 * the percentage of the experiment's CPU time spent in this state and caches the text. clone
 * copies name, number, PC, experiment, color and cached text, but not listeners.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnLocale;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class State {
	private static final int ICON_WIDTH = 18;
	private static final int ICON_HEIGHT = 18;

	protected String name;
	protected int number;
	protected long pc;
	protected Experiment experiment;
	protected Color color;
	protected String time_in;
	/**
	 * Listeners registered here are not carried over by clone.
	 */
	private PropertyChangeSupport pcs;

	public State(String name, int number, long pc, Experiment experiment) {
		this.name = name;
		this.number = number;
		this.pc = pc;
		this.experiment = experiment;
		this.color = Color.black;
		this.pcs = new PropertyChangeSupport(this);
		this.time_in = null;
	}

	public void setName(String name) {
		this.name = name;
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
		this.experiment = exp;
	}

	public Experiment getExperiment() {
		return experiment;
	}

	public void setColor(Color color) {
		// Compares references; for an equal but distinct Color, PropertyChangeSupport sends no
		// event, yet the field is still replaced.
		if (color == this.color) {
			return;
		}
		// Fires before assigning, so a listener calling getColor still sees the old color.
		pcs.firePropertyChange("color", this.color, color);
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public Object clone() {
		State state = new State(name, number, pc, experiment);
		state.color = color;
		state.time_in = time_in;
		return state;
	}

	public String getExtendedInfo() {
		// Computes only while time_in is null; setExp does not clear it, so a cached value
		// survives a change of experiment.
		if (experiment != null && time_in == null) {
			time_in = "";
			long time = experiment.getAllThreads().getTimeIn(this);
			if (time != 0) {
				// E.g. 250 of 1000 CPU units gives "25.0%"; zero time leaves the cached text
				// empty.
				time_in += ((double) time * 100.) / experiment.
					getAllThreads().getCPUTime() + "%";
			}
		} else if (experiment == null) {
			return AnLocale.getString("(unknown)");
		}
		return time_in;
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		pcs.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		pcs.removePropertyChangeListener(pcl);
	}


	public static Image createContigIcon(State state) {
		return createIcon(state.getColor(), ICON_WIDTH,
				ICON_HEIGHT, false);
	}

	public static Image createIcon(State state) {
		return createIcon(state.getColor());
	}

	public static Image createIcon(Color color) {
		// Small icon: 16 by 16 with a one-pixel black border.
		return createIcon(color, 16, 16, true);
	}

	public static Image createIcon(Color color, int width, int height,
			boolean border) {
		BufferedImage icon = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		WritableRaster r = icon.getRaster();
		ColorModel cm = icon.getColorModel();
		Object data = cm.getDataElements(color.getRGB(), null);
		int width2 = width - 1;
		int height2 = height - 1;
		// Fills only the interior, e.g. columns 1..16 of an 18-wide image; the new ARGB image's
		// outer ring stays transparent.
		for (int i = 1; i < width2; i++) {
			for (int j = 1; j < height2; j++) {
				r.setDataElements(i, j, data);
			}
		}
		if (border) {
			// The border pass overwrites that outer ring in black.
			data = cm.getDataElements(Color.black.getRGB(), null);
			for (int i = 0; i < width; i++) {
				r.setDataElements(i, 0, data);
				r.setDataElements(i, height2, data);
			}
			for (int i = 0; i < height; i++) {
				r.setDataElements(0, i, data);
				r.setDataElements(width2, i, data);
			}
		}
		return icon;
	}

	/**
	 * @return user-visible name
	 */
	public String toString() {
		return this.name;
	}
}
