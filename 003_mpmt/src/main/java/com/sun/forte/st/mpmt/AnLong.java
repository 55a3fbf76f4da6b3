/*
 * Holds one long metric value and prints it plain, with digit groups, or scaled as a percentage;
 * compareTo orders by the value, so a column of these sorts numerically.
 */
package com.sun.forte.st.mpmt;

/**
 * A long metric value (counts, bytes).
 */
public final class AnLong extends AnObject implements Comparable {
    private final long value;

    public AnLong(long init_value) {
	value = init_value;
    }

    public String toString() {
	return String.valueOf(value);
    }

    public String toFormString() {
	return format_group_integer.format(value);
    }

    public String toPercent(double ref_value) {
	// Zero gives the shared zero text; otherwise 50 with ref_value 0.5 prints 25.00.
	if (value == 0)
	    return zero_percent;
	return format_percent.format(value * ref_value);
    }

    public long longValue() {
	return value;
    }

    public int compareTo(Object o) {
	long v = ((AnLong) o).value;
	return value < v ? -1 : value == v ? 0 : 1;
    }

    public static AnLong[] toArray(long[] lv) {
	AnLong[] rv = new AnLong[lv.length];
	for (int i = 0; i < lv.length; i++)
	    rv[i] = new AnLong(lv[i]);
	return rv;
    }
}
