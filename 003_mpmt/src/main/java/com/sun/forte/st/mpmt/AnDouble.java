package com.sun.forte.st.mpmt;

public final class AnDouble extends AnObject implements Comparable {
    private double value;
    private Double obj;

    public AnDouble(double init_value) {
	value = init_value;
	obj = new Double(value);
    }

    public String toString() {
	// Both 0.0 and -0.0 pass this test, so either prints the zero text rather than a formatted
	// number.
	if (value == 0)
	    return zero_decimal;
	else
	    return format_decimal.format(value);
    }

    public String toFormString() {
	if (value == 0)
	    return zero_decimal;
	else
	    return format_group_decimal.format(value);
    }

    public String toPercent(double ref_value) {
	if (value == 0)
	    return zero_percent;
	else
	    return format_percent.format(value * ref_value);
    }

    public Double toDouble() {
	return obj;
    }

    public double doubleValue() {
	return value;
    }

    /** Implementation of comparable */
    public int compareTo(Object o) {
	Double d = ((AnDouble) o).toDouble();
	// Double.compareTo orders -0.0 before 0.0 and NaN last; a non-AnDouble argument throws
	// ClassCastException.
	return obj.compareTo(d);
    }

    public static AnDouble [] toArray(double [] dv) {
	int len = dv.length;
	AnDouble [] rv = new AnDouble[len];
	for (int i = 0; i < len; i++)
	    rv[i] = new AnDouble(dv[i]);
	return rv;
    }
}
