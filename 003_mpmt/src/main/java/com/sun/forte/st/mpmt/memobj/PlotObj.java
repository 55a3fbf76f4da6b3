package com.sun.forte.st.mpmt.memobj;

import com.sun.forte.st.mpmt.AnAddress;
import com.sun.forte.st.mpmt.AnDouble;
import com.sun.forte.st.mpmt.AnInteger;
import com.sun.forte.st.mpmt.AnLong;
import com.sun.forte.st.mpmt.AnObject;

/**
 * One memory object of the graph: its row in the list, its name and the plotted metric's value.
 */
public final class PlotObj {
    public final int orig_id;
    public final String name;
    public final String metric;
    public final double met_val;
    public int bin;

    public PlotObj(int orig_id, String name, String metric, AnObject value) {
	this.orig_id = orig_id;
	this.name = name;
	this.metric = metric;
	// Every numeric metric becomes a double, and an address plots as its numeric value. A null or
	// any other type plots as 0. Longs above 2^53 lose precision.
	met_val = value instanceof AnDouble ? ((AnDouble) value).doubleValue()
	    : value instanceof AnInteger ? ((AnInteger) value).intValue()
	    : value instanceof AnLong ? ((AnLong) value).longValue()
	    : value instanceof AnAddress ? ((AnAddress) value).longValue() : 0;
    }
}
