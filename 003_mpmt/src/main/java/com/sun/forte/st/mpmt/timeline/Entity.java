package com.sun.forte.st.mpmt.timeline;

import java.util.Vector;

/**
 * What a timeline bar belongs to: an LWP, a thread or a CPU, by its number.
 */
public final class Entity {
    private final int kind, id;
    private final EntData data;
    private String thread_func;

    public Entity(int kind, int id, EntData data) {
	this.kind = kind;
	this.id = id;
	this.data = data;
    }

    public int getKind() {
	return kind;
    }

    public int getID() {
	return id;
    }

    /** The function the thread started in, once one of its events has named it. */
    public String getThreadName() {
	// null until setThreadFunc is called, so callers must allow for a missing name.
	return thread_func;
    }

    public void setThreadFunc(String name) {
	thread_func = name;
    }

    public static String getString(int kind) {
	// Any kind other than the two listed is labelled Thread.
	switch (kind) {
	case 0x80:
	    return "LWP";
	case 0x200:
	    return "CPU";
	default:
	    return "Thread";
	}
    }

    /**
     * The engine's extra per-entity arrays, at one entity's index.
     */
    public static final class EntData {
	private final int index;
	private final Vector arrays;

	public EntData(int index, Vector arrays) {
	    this.index = index;
	    // Keeps the caller's vector itself, so later changes to it show here.
	    this.arrays = arrays;
	}
    }
}
