package com.sun.forte.st.mpmt.timeline.ats;

import java.util.Enumeration;

/*
 * ThreadViewRenderer
 *
 * Receives ThreadViewEvents and processes them.  Based on the event
 * parameters a subset of the current data is compressed into a runlength
 * representation that is returned in a ThreadViewEvent for painting on
 * the Timeline.
 */
public class ThreadViewRenderer {
    // data set contains all of the data
    protected transient PhatThreadGroup group;

    // sub ranges of data rendered into view, per thread a runlength
    // encoding of {state, width} pairs terminated by -1
    protected long[][] subData;

    protected transient long[][] subTimes;
    protected transient short[][] data;         // per thread states
    protected transient long[][] times;         // per thread timestamps

    protected int[] lastIndex;

    protected long lastStart;
    protected int start;

    // width, maximum time, estimated timeStep, window width, zoom factor
    protected int width;
    protected long maxTime;
    protected long timeStep;
    protected int windowWidth;
    protected float zoom;

    // thread selected;  navigation state within that thread
    protected int thread = -1;
    /**
     * -2 means nothing is selected; -1 is the zero-time state at the left edge; 0 and up index
     * into the thread's states.
     */
    protected int navigationIndex = -1 - 1;

    protected int xSel = -1;
    protected long time = -1;
    protected long timeAt = -1;
    protected int lastThread;
    protected int lastNav;
    protected boolean isSmall;

    // various containers for data transfer
    protected ThreadViewEvent out;
    protected ThreadViewEvent last;

    protected ThreadViewEvent currentEvent;
    protected int numThreads;

    protected PhatDataSet set;
    protected Timeline canvas;
    private static int nextInstance = 0;
    private int myInstance;

    public ThreadViewRenderer() {}

    // initial data setup
    public ThreadViewRenderer(Timeline canvas) {
	this.canvas = canvas;
	out = new ThreadViewEvent(this, "Render");
	zoom = 1.0F;
    }

    // Get the threadgroup and start pulling out states
    // and times for processing.
    public void setDataSet(PhatDataSet set) {
	this.set = set;
	group = set.getAllThreads();
	maxTime = group.getEndTime();
	numThreads = group.numThreads();

	data = new short[numThreads][];		// thread row, data
	times = new long[numThreads][];		// thread row, times

        lastIndex = new int[numThreads];

	int n = 0;
	// Create matrices of engine data for canvas rendering
	Enumeration e = group.allChildThreads();
	while (e.hasMoreElements()) {
            PhatThread t = (PhatThread)e.nextElement();
	    data[n] = t.getStates();
	    times[n] = t.getTimes();
            lastIndex[n] = -1;
	    n += 1;
	}

        // this is used in render() to store the RLE internal result
	subData = new long[n][];		// thread row, intervals

	myInstance = ++nextInstance;
    }

    public short[][] getData() {
	return data;
    }

    // Get current event.
    public ThreadViewEvent getCurrentEvent() {
	return currentEvent;
    }

    /*
     * computeDrawing
     *
     * depending on the parameters of a received ThreadViewEvent,
     * use the parameter hints to find the start/stop and fill
     * in width.
     *
     * After each reply a new outgoing ThreadViewEvent object is created.
     *
     * when this returns, getCurrentEvent() will be the latest thing
     */
    public void computeDrawing(ThreadViewEvent in) {

	// special case NOP
	if (in.zoom == -1 && in.width == -1 &&
		in.hScroll == start && in.direction == -1 && in.x <= 0)
		return;

	// zoom value
	if (in.zoom != -1)
	    zoom = in.zoom;
	out.zoom = zoom;

	// width
	if (in.width > 0) {
	    width = in.width;
	    // re-make subData as we use this for RLE storage later
	    subData = new long[numThreads][];
	    for (int n = 0; n < numThreads; n++) {
		// Each buffer holds up to width+1 {state, width} pairs plus the -1 terminator; for width
		// 100 that is 203 slots.
		subData[n] = new long[(width+1) * 2 + 1];
	    }
	}
	out.width = width;

	// scroll/pan
	if (in.hScroll != -1)
	    start = in.hScroll;
	out.hScroll = start;

	// window
	if (in.windowWidth != -1)
	    windowWidth = in.windowWidth;
	out.windowWidth = windowWidth;

	if (in.findIndex != -1) {
	    navigationIndex = in.findIndex - 1;
	    thread = in.thread;
	}


	// Control the navigation state machine:
	// -2/-3 step forward/back a state, -4/-5 move to the previous/next
	// thread, otherwise search at x or render
	if (in.direction == -2) {
	    // scan forward to next transition boundary
	    navigationIndex++;
	    render();
	    in.x = xSel;
	} else if (in.direction == -3) {
	    navigationIndex--;
	    render();
	    in.x = xSel;
	} else if (in.direction == -4 &&
		(thread > 0)) {
	    thread--;
	    // Stepping threads reuses the previous event, so a selection at x carries over to the
	    // neighbouring thread.
	    last.thread = thread;
	    findState(last, out);
	    in = last;
	} else if (in.direction == -5 &&
		(thread < (numThreads - 1))) {
	    thread++;
	    last.thread = thread;
	    findState(last, out);
	    in = last;
	} else if (in.x >= 0 && in.thread != -1) {
	    // otherwise if x is set, then search
	    findState(in, out);
	} else if (in.findIndex != -1 || in.x != -1) {
            render();
	} else {
	    // reset the navigation state
	    navigationIndex = -1 - 1;
	    render();
	}

	// -1 reports the leading state with its time taken from the first timestamp.
	if (navigationIndex == -1) {
	    // display a state which is zero-time at left
	    out.thread = thread;
	    out.state = 0;
	    out.x = xSel;
	    out.time = times[thread][0];
	    out.timeAt = 0;
	    out.isSmall = isSmall;
	} else if ((navigationIndex != -1 - 1) &&
			(navigationIndex < times[thread].length - 1)) {
	    out.thread = thread;
	    out.state = data[thread][navigationIndex];
	    out.x = xSel;
	    out.time = times[thread][navigationIndex + 1] -
			times[thread][navigationIndex];
	    out.timeAt = times[thread][navigationIndex];
	    out.isSmall = isSmall;
	}

	// put the rendered interval buffer into the event
	// also, copy the timescale
	out.data = subData;
        out.timeStep = timeStep;

	currentEvent = out;
	last = in;

	sendReply(out);
    }

    public void sendReply(ThreadViewEvent in) {
	canvas.redraw(in);
	// A fresh outgoing event is made after each reply, so the one just sent is not changed by the
	// next computation.
	out = new ThreadViewEvent(this, "Render");
    }

    private void findState(ThreadViewEvent in, ThreadViewEvent out) {
	doCalculations();

	int xTime = start - 1;
	int index = 0;
	long outState = 0;
	int outIndex = -1;
	short[] tData = data[in.thread];
	long[] tTimes = times[in.thread];

	// compute the state index at the selected x position
	navigationIndex = -1;

	int vPointer = -1;
	int len = tData.length;
	long time = timeStep * start;

	// Walks pixel by pixel from the scroll position until a state boundary reaches the requested
	// x.
	while ((outIndex == -1) && (vPointer + 1 < len)) {
	    if (time < tTimes[vPointer + 1]) {
		time += timeStep;
		xTime++;
		continue;
	    }
	    // Skips every transition inside one pixel's time span, so the state taken is the one
	    // current at that pixel's time.
	    while ((vPointer + 1 < len) &&
		(time > tTimes[vPointer + 1])) {
                vPointer++;
            }
	    outState = tData[vPointer];
	    if (xTime < in.x + start) {
		int last = xTime;
		navigationIndex = vPointer;
	    } else {
		if (xTime >= in.x) {
		    outIndex = xTime;
		}
	    }
	    time += timeStep;
	    xTime++;
	}

	// navigationindex '-1' is the starting state
	// navigationindex '0'  for the first displayed state
	// and the end state is length - 1
	if (navigationIndex == -1) {
	    thread = in.thread;
	    xSel = in.x;
	    this.time = tTimes[0];
	    timeAt = 0;
	    isSmall = false;
	} else if (tTimes.length > navigationIndex + 1) {
	    thread = in.thread;
	    xSel = in.x;
	    this.time = tTimes[navigationIndex + 1] - tTimes[navigationIndex];
	    timeAt = tTimes[navigationIndex];
	    isSmall = false;
	} else {
	    // no subinterval found at the rendered timescale; reset
	    navigationIndex = -2;
	}

	// selecting the same state again clears the selection
	if ((navigationIndex == lastNav) && (thread == lastThread)) {
	    navigationIndex = -2;
	    lastNav = -2;
	    lastThread = -1;
	} else {
	    lastNav = navigationIndex;
	    lastThread = thread;
	}

    }

    // ************************************************************

    /*
     * Walk the data and transform it into a runlength representation at
     * a given stream width.
     */
    private void render() {
	int start2;
	doCalculations();
	for (int n = 0; n < numThreads; n++) {
	    start2 = findFirstIndex(n);
	    if (data[n] != null) {
	        render(data[n], times[n], n, start2);
            }
        }

	lastStart = start;
    }

    /*
     * calculate a timeStep which tells us how much time to compress
     * in one pixel step.
     */
    public void doCalculations() {
	// Until a width arrives there is nothing to divide by; timeStep keeps its previous value.
	if (width == 0) {
	    return;
	}
	// A non-positive zoom would make the division negative or infinite, so it falls back to 1.
	if (zoom <= 0)
	    zoom = 1.0F;
	// When the zoomed width exceeds the whole time range, the division would give zero, so the
	// step is held at one time unit per pixel.
	if ((width*zoom) > maxTime) {
	    timeStep = 1;
	} else {
	    // Time per pixel at this zoom; with maxTime 1000000, zoom 2 and width 500, timeStep is
	    // 1000.
	    timeStep = (long)(maxTime/zoom/width);
	}
    }

    /*
     * Walk the times in one pass to generate the runlength
     * encoding of one thread into subData.
     */

    protected void render(short[] myData, long[] myTimes, int n, int jj) {
	// Pixels are counted in absolute units from the scroll offset; the output width is the pixel
	// count, not time.
	int i = start;		// always run from start to finish

	// insert the state first, then the length
	int c = 0;
	int l = myData.length;
	int j = jj + 1;
	lastIndex[n] = -1;

	short state = 0;
	int lastI = start;
	int boxWidth = 0;
	long time = timeStep * start;
	int end = start + width;

	// store x marker position for selection box render
	boolean sel = false;
	if (n == thread) {
	    sel = true;
	    xSel = -1;
	    isSmall = false;
	}

	while (i < end) {

	    // no state change at this pixel
	    if ((j > l) || (time < myTimes[j])) {
		time += timeStep;
		i++;
		continue;
	    }

	    // store collected state info
	    subData[n][c++] = state;
	    // A run length is the pixel distance since the previous boundary; it is stored as a short,
	    // so runs wider than the short range wrap.
	    subData[n][c++] = (short) (i - lastI);


	    if (sel && xSel == -1 && jj == navigationIndex) {
		// we need to establish an internal midpoint
		xSel = lastI + ((i - lastI)/2) - start;
	    } else if (sel && xSel == -1 && jj > navigationIndex) {
		// When the selected state falls between pixels, the next boundary is marked and flagged as
		// too small to draw.
		xSel = lastI - start;
		isSmall = true;
	    }

 	    try {
		while (time > myTimes[j]) {
		    j++;
		}
	    } catch (ArrayIndexOutOfBoundsException ae) {
		break;
	    }
	    jj = j - 1;

	    if (lastIndex[n] == -1) {
		lastIndex[n] = jj;
	    }


	    lastI = i;
	    state = myData[jj];
	    time += timeStep;
	    i++;
	}
	// A marker at the very left edge counts as no marker.
	if (xSel == 0) {
	    xSel = -1;
	}

	// final value comes from the far-right
	subData[n][c++] = state;
	subData[n][c++] = (short) (i - lastI);
	// The -1 terminator tells readers where this row's runs end.
	subData[n][c++] = (short) -1L;
    }

    /*
     * find index on separator boundary after which we can start searching
     */
    private int findFirstIndex(int n) {
	// start looking from here
	int jj = lastIndex[n];
	// from here compute the starting time
	long time = timeStep * start;

	// signal defeat and let us do a full search
	if (out.windowWidth != -1) {
	    return (-1);
	}

	try {
	    // When scrolling left the previous start index can be too far right, so it is walked back
	    // until its time is not after the new start.
	    if (lastStart > start) {
		jj++;
		while (time < times[n][jj]) {
		    jj--;
		}
	    }
	    jj--;
	    // Reading this entry raises an exception for an index out of range, which turns the result
	    // into -1.
	    long miniLook = times[n][jj];
	} catch (Exception e) {
	    // if nothing more is found, we want -1 returned
	    jj = -1;
	}

	return (jj);
    }


    public String toString() {
	return("ViewRenderer " + myInstance);
    }

    /**
    * Method to get the version id string
    * @return Version id string
    */
    public String getVersion() {
        return ("ThreadViewRenderer 1.8 04/04/02");
    }

}
