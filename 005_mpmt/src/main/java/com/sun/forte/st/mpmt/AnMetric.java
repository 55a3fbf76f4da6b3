/*
 * Describes one metric for display: fixed names, unit, mnemonic and clock, a mutable column order,
 * and mutable sort and visibility flags beside capability flags fixed at construction. The setters
 * store what they are given and never consult the capability flags or check ranges.
 */
package com.sun.forte.st.mpmt;

public class AnMetric {
    private String name;
    private String abbr;
    private String comd;
    private String unit;
    private char mnemonic;
    private int clock;
    private int order;
    private boolean sorted;
    private boolean visible;
    private boolean tvisible;
    private boolean pvisible;
    /**
     * The four can_ flags have no setters, so they keep their constructor values for the object's
     * life.
     */
    private boolean can_sort;
    private boolean can_value;
    private boolean can_percent;
    private boolean can_time;

    /**
     * The value argument sets visible, time sets tvisible and percent sets pvisible; the can_
     * arguments fix which settings the metric supports.
     */
    public AnMetric(String name, String abbr, String comd, String unit,
		    char mnemonic, int clock, int order, boolean sorted,
		    boolean value, boolean percent, boolean time,
		    boolean can_sort, boolean can_value, boolean can_percent,
		    boolean can_time) {
	this.name = name;
	this.abbr = abbr;
	this.comd = comd;
	this.unit = unit;
	this.mnemonic = mnemonic;
	this.clock = clock;
	this.order = order;
	this.sorted = sorted;
	this.visible = value;
	this.tvisible = time;
	this.pvisible = percent;
	this.can_sort = can_sort;
	this.can_value = can_value;
	this.can_percent = can_percent;
	this.can_time = can_time;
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

    /**
     * Any int is accepted; this class does nothing to keep the orders of several metrics distinct.
     */
    public void setOrder(int i) {
	order = i;
    }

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

    /**
     * Sorting can be switched on here even when canSort returns false.
     */
    public void setSorted(boolean v) {
	sorted = v;
    }

    /**
     * Plain visibility can likewise be set while canValue returns false.
     */
    public void setVisible(boolean v) {
	visible = v;
    }

    public void setTVisible(boolean v) {
	tvisible = v;
    }

    public void setPVisible(boolean v) {
	pvisible = v;
    }

    public boolean canSort() {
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

    /**
     * The full name, not the abbreviation, is the string form.
     */
    public String toString() {
	return name;
    }
}
