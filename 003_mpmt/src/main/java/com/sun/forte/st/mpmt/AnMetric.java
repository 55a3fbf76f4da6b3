/*
 * Describes one metric. Its identity fields and capability flags are fixed at construction. Its
 * display order, sort flag and three visibility flags start unset, and callers change them either
 * together through setMetricVisibility or one at a time through the setters. toString gives the
 * full name.
 */
package com.sun.forte.st.mpmt;

public final class AnMetric {
    private String name, abbr, comd;
    private String unit;
    private char mnemonic;
    private int ref_idx, clock, order;
    private boolean sorted, visible;
    private boolean tvisible, pvisible;
    private boolean can_sort, can_value, can_percent, can_time;

    public AnMetric(int ref_idx, String name, String abbr, String comd,
		    String unit, char mnemonic, boolean can_sort, boolean can_value, 
		    boolean can_percent, boolean can_time, int clock) {
	this.ref_idx = ref_idx;
        this.name = name;
        this.abbr = abbr;
	this.comd = comd;
        this.unit = unit;
	this.mnemonic = mnemonic;
	this.clock = clock;
	
	// A new metric starts with order -1 and every display flag false until a caller sets them.
	this.order    = -1;
	this.sorted   = false;
	this.visible  = false;
	this.tvisible = false;
	this.pvisible = false;
	
	this.can_sort = can_sort;
	this.can_value = can_value;
	this.can_percent = can_percent;
	this.can_time = can_time;
    }

    // Allow client to change the order, sort and visibility settings
    public void setMetricVisibility(int order, boolean sorted,
		   boolean visible, boolean tvisible, boolean pvisible) {
	// Stores all five display settings exactly as given, without consulting the capability flags
	// passed to the constructor.
	this.order    = order;
	this.sorted   = sorted;
	this.visible  = visible;
	this.tvisible = tvisible;
	this.pvisible = pvisible;
    }

    //***************************************************************************
    // Metric GET methods
    //***************************************************************************

    public int getIndex() {
	return ref_idx;
    }

    public String getName() {
	return name;
    }

    public String getAbbr() {
	return abbr;
    }

    public String getComd() {
	return comd;
    }

    public String getUnit() {
        return unit;
    }

    public char getMnemonic() {
	return mnemonic;
    }

    public int getClock() {
        return clock;
    }
    
    public int getOrder() {
	return order;
    }

    //***************************************************************************
    // Metric SET methods
    //***************************************************************************

    public void setOrder(int order) {
	// Changes only the position and leaves the sort and visibility flags as they are.
	this.order = order;
    }

    //SRO Status Methods
    public boolean isSorted() {
	return sorted;
    }

    public boolean isVisible() {
	return visible;
    }

    public boolean isTVisible() {
	return tvisible;
    }

    public boolean isPVisible() {
	return pvisible;
    }
    
    public void setSorted(boolean sorted) {
	this.sorted = sorted;
    }

    public void setVisible(boolean visible) {
	this.visible = visible;
    }

    /**
     * Although the parameter is named visible, this writes only tvisible, and the visible field is
     * left unchanged.
     */
    public void setTVisible(boolean visible) {
	tvisible = visible;
    }

    /**
     * Writes only pvisible, and the visible field is left unchanged.
     */
    public void setPVisible(boolean visible) {
	pvisible = visible;
    }

    // Methods to indicate what style of displays this metric can show.
    public boolean canSort() {
	// The capability flags have no setters, so they keep the constructor's values for the life of
	// the object.
	return can_sort;
    }
    
    public boolean canValue() {
	return can_value;
    }

    public boolean canPercent() {
	return can_percent;
    }

    public boolean canTime() {
	return can_time;
    }
    
    public String toString() {
	// Returns the full name, not abbr or comd.
	return name;
    }
}
