package com.sun.forte.st.mpmt.memobj;

import com.sun.forte.st.mpmt.AnWindow;
import com.sun.forte.st.mpmt.MemListDisp;
import com.sun.forte.st.mpmt.Presentation;

import java.awt.Color;

/*
 * CommonSettings:
 *      contains those values we need to share among all the tool classes
 *      and it's passed as a parm to subsequent classes
 */

public class CommonSettings {
    /**
     * Numeric settings stay at -1 until an owner assigns them.
     */
    public AnWindow win = null;
    public double zoom = -1.0;
    public int width = -1;
    public int hScroll = -1;
    public int windowWidth = -1;
    public int x = -1;
    public int direction = -1;
    public int num_bins = -1;
    public int num_overlap = -1;

    // information related to metrics
    public int nrows = -1;
    // metric_list has metric names without the Presentation.data_name prefix
    public String[] metric_list = null;

    // colors for the plots
    public Color[] color_list;

    public CommonSettings() {
        buildColorList();
    }

    /**
     * Does nothing while win or mem_list is null. Otherwise each header that starts with
     * Presentation.data_name loses that prefix, e.g. a header "<prefix>Reads" becomes "Reads".
     * nrows becomes the header count.
     */
    public void setMetricList(MemListDisp mem_list) {
	if (win == null || mem_list == null)
	    return;

	// Create the metric list
	metric_list = mem_list.getTableHeader();
	for (int i = 0; i < metric_list.length; i++) {
	    if (metric_list[i].startsWith(Presentation.data_name)) {
		int data_index = Presentation.data_name.length();
		metric_list[i] = metric_list[i].substring(data_index);
	    }
	}
	nrows = metric_list.length;
    }

    /**
     * Six fixed plot colours, indexed by metric row.
     */
    public void buildColorList() {
        color_list = new Color[6];

        // light blue 0
        color_list[0] = new Color(102, 153, 204);      // #6699CC
        // dark blue-violet 1
        color_list[1] = new Color(102, 102, 204);      // #6666CC
        // light blue-green 2
        color_list[2] = new Color(102, 204, 204);      // #66CCCC
        // pastel green 3
        color_list[3] = new Color(102, 255, 204);      // #66FFCC
        // dark violet 4
        color_list[4] = new Color(153, 51, 153);       // #993399
        // grey-violet 5
        color_list[5] = new Color(153, 102, 153);      // #996699
    }

    /**
     * Rows 6 and above get the same RGB as row 0. A negative row throws
     * ArrayIndexOutOfBoundsException.
     */
    public Color getMetricColor(int row) {
        if (row < color_list.length) {
            return (color_list[row]);
        } else {
            return (new Color(102, 153, 204));
        }
    }
}
