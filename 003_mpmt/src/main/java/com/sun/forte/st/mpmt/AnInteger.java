/*
 * Wraps an int for display and sorting, boxing it once in the constructor so that toString,
 * toInteger and compareTo share that Integer; the formats and zero text come from AnObject.
 */
package com.sun.forte.st.mpmt;

public final class AnInteger extends AnObject implements Comparable {
    private int value;
    private Integer obj;

    public AnInteger(int init_value) {
	value = init_value;
	obj = new Integer(value);
    }

    public String toString() {
	return obj.toString();
    }

    public String toFormString() {
	return format_group_integer.format(value);
    }

    public String toPercent(double ref_value) {
	// Unlike toString here, which has no zero case, the percent form replaces zero with a fixed
	// text; otherwise value 4 with ref_value 0.5 formats 2.0.
	if (value == 0)
	    return zero_percent;
	else
	    return format_percent.format(value * ref_value);
    }

    public Integer toInteger() {
	return obj;
    }

    public int intValue() {
	return value;
    }

    /** Implementation of comparable */
    public int compareTo(Object o) {
	Integer i = ((AnInteger) o).toInteger();
	return obj.compareTo(i);
    }

    public static AnInteger [] toArray(int [] dv) {
	int len = dv.length;
	AnInteger [] rv = new AnInteger[len];
	for (int i = 0; i < len; i++)
	    rv[i] = new AnInteger(dv[i]);
	return rv;
    }
}
