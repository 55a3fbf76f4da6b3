package com.sun.forte.st.mpmt.timeline;

import javax.swing.ImageIcon;

/**
 * One point of a timeline bar: a time, the data it carries (a stack id, or a sample's microstate
 * times; null ends a duration), and the extra fields the event panel shows.
 */
public abstract class Event {
    long timestamp;

    protected Event(long timestamp) {
	this.timestamp = timestamp;
    }

    public long getTimestamp() {
	return timestamp;
    }

    public void setTime(long time) {
	timestamp = time;
    }

    /**
     * The shift may be negative: 1000 shifted by -400 gives 600. Nothing stops the result from
     * going below 0.
     */
    public void adjustTime(long shift) {
	timestamp += shift;
    }

    public abstract Object getData();

    /** The names of the event's own fields, for the event panel. */
    public abstract String[] getEventSpecificLabels();

    public abstract String[] getEventSpecificInfo();

    /**
     * Empty by default, so subclasses need not supply mnemonics or icons.
     */
    public char[] getEventSpecificMnemonics() {
	return new char[0];
    }

    public ImageIcon[] getEventSpecificIcons() {
	return new ImageIcon[0];
    }
}
