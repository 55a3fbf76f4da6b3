/*
 * Holds the timeline's shared lookup tables and two formatting helpers. MSTATE_DESC and
 * MSTATE_COLORS are parallel, indexed by microstate. MSTATE_REMAP and MSTATE_REMAP_DESC are
 * parallel, indexed by sample-bar group.
 */
package com.sun.forte.st.mpmt.timeline;

import java.awt.Color;
import java.awt.Font;

/**
 * Microstates, colours and fonts of the timeline.
 */
public final class TimelineVariable {
    /* The engine's microstates, in its order */
    public static final String[] MSTATE_DESC = {"User CPU", "System CPU", "Trap CPU", "Text Page Fault",
	"Data Page Fault", "Kernel Page Fault", "User Lock", "Sleep", "Wait CPU", "Stopped"};
    public static final int MSTATE_MAX_IND = MSTATE_DESC.length;
    /**
     * There is one colour per entry of MSTATE_DESC, ten in all, in the same order.
     */
    public static final Color[] MSTATE_COLORS = {new Color(0, 200, 0), new Color(0, 130, 0),
	new Color(200, 200, 0), new Color(200, 120, 0), new Color(220, 80, 0), new Color(160, 60, 0),
	new Color(200, 0, 0), new Color(120, 120, 220), new Color(180, 180, 180), new Color(90, 90, 90)};

    /* The sample bars group the microstates */
    public static final int[][] MSTATE_REMAP = {{0}, {1, 2}, {3, 4, 5}, {6}, {7}, {8, 9}};
    /**
     * Each name matches the group at the same index of MSTATE_REMAP. For example, "Page Faults" is
     * group 2, which covers microstates 3, 4 and 5.
     */
    public static final String[] MSTATE_REMAP_DESC = {"User CPU", "System CPU", "Page Faults",
	"User Lock", "Sleep", "Wait CPU"};

    public static final Color SELECT_COLOR = Color.black;
    public static final Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, 10);
    public static final Color[] allColors = {Color.red, Color.blue, Color.green, Color.orange,
	Color.magenta, Color.cyan, Color.pink, Color.yellow, Color.gray, Color.darkGray};

    /*
     * Nanoseconds as seconds, e.g. 1500000000 as "1.500000000".
     */
    public static String strTimestamp(long ns) {
	// Adding 10^9 to the remainder and dropping the leading digit pads the fraction to nine
	// digits. For 5000 ns, 1000005000 becomes "000005000", giving "0.000005000". -1500000000 gives
	// "-1.500000000".
	String s = String.valueOf(Math.abs(ns) % 1000000000L + 1000000000L).substring(1);
	return (ns < 0 ? "-" : "") + Math.abs(ns) / 1000000000L + "." + s;
    }

    /*
     * The index of the longest of the first max labels.
     */
    public static int getMaxLenLabelIdx(String[] labels, int max) {
	// Ties keep the earlier index. The loop stops at the array's end even if max is larger. An
	// empty array returns 0.
	int best = 0;
	for (int i = 1; i < max && i < labels.length; i++)
	    if (labels[i].length() > labels[best].length())
		best = i;
	return best;
    }
}
