package com.sun.forte.st.mpmt;

import java.text.DecimalFormat;

/**
 * A value of a metric column: shown plain, grouped (toFormString) or as a percentage of a total.
 */
public abstract class AnObject {

    /**
     * DecimalFormat is not synchronized; these shared instances are for one thread at a time.
     */
    protected static final DecimalFormat format_decimal = new DecimalFormat("0.000");
    protected static final DecimalFormat format_group_decimal = new DecimalFormat("#,##0.000");
    protected static final DecimalFormat format_group_integer = new DecimalFormat("#,##0");
    protected static final DecimalFormat format_percent = new DecimalFormat("0.00");
    protected static final String zero_decimal = "0.";
    /**
     * AnLong.toPercent shows this for a zero value.
     */
    protected static final String zero_percent = "0.";

    public abstract String toFormString();

    public abstract String toPercent(double ref_value);
}
