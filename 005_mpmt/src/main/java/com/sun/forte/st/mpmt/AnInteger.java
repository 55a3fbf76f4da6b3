/*
 * Wraps one int together with a boxed Integer built once, which serves plain text and ordering,
 * and formats the value through formatters inherited from AnObject.
 */
package com.sun.forte.st.mpmt;

public final class AnInteger extends AnObject implements Comparable {

    private int value;
    private Integer obj;

    public AnInteger(int i) {
	value = i;
	obj = new Integer(value);
    }

    /**
     * Does not return grouped digits
     */
    public String toString() {
	return obj.toString();
    }

    public String toFormString() {
	return format_group_integer.format(value);
    }

    public String toPercent(double tick) {
	// Zero returns the zero_percent text directly; otherwise value times tick is formatted, so
	// value 3 with tick 0.5 formats 1.5.
	if (value == 0) return zero_percent;
	else return format_percent.format(value * tick);
    }

    public Integer toInteger() {
	return obj;
    }
    
    public int intValue() {
	return value;
    }
    

    public int compareTo(Object t) {
	return obj.compareTo((Integer)(((AnInteger)t).toInteger()));
    }

    public static AnInteger[] toArray(int[] ia) {
	int len = ia.length;
	AnInteger[] oa = new AnInteger[len];
	for (int i = 0; i < len; i++) {
	    oa[i] = new AnInteger(ia[i]);
	}
	return oa;
    }
}
