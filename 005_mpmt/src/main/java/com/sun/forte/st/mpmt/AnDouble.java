/*
 * Wraps a double for display, keeping a boxed copy for comparison and formatting through
 * AnObject's shared formatters, with fixed strings for zero.
 */
package com.sun.forte.st.mpmt;

public final class AnDouble extends AnObject implements Comparable {

    private double value;
    private Double obj;

    public AnDouble (double value) {
        this.value = value;
        obj = new Double(this.value);
    }

    public String toString() {
        // Zero, including negative zero, maps to the shared zero string instead of being
        // formatted.
        if (value == 0)
            return AnObject.zero_decimal;
        return AnObject.format_decimal.format(value);
    }
    public String toFormString() {
        if (value == 0)
            return AnObject.zero_decimal;
        return AnObject.format_group_decimal.format(value);
    }
    public String toPercent(double total) {
        if (value == 0)
            return AnObject.zero_percent;
        // Formats the product, e.g. value 0.25 with total 2 formats 0.5.
        return AnObject.format_percent.format(value*total);
    }
    public Double toDouble() {
        return obj;
    }
    public double doubleValue() {
        return value;
    }
    public int compareTo(Object object) {
        // Ordering follows Double.compareTo; a non-AnDouble argument throws ClassCastException.
        return obj.compareTo(((AnDouble) object).toDouble());
    }
    public static AnDouble[] toArray(double[] data) {
	int i;
	int count = data.length;
	AnDouble[] objs;
	objs = new AnDouble[count];
	// One wrapper per element, in the same order; an empty array gives an empty result.
	for (i = 0; i < count; i++)
            objs[i] = new AnDouble(data[i]);
        return objs;
    }
}
