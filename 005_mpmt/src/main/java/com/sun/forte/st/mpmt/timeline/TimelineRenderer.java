/*
 * Turns each thread's time-ordered events into runs of pixels for the current zoom, width and
 * horizontal scroll, and tracks one selected event for click and keyboard navigation. gatherData
 * loads the threads from the Experiment. computeDrawing then takes a TimelineEvent request whose
 * fields hold -1 when unchanged, updates the view, moves the selection through findState or a
 * direction code, calls render, fills the shared reply, and hands it to TimelineDisp.redraw
 * through sendReply. doCalculations sets timeStep, the number of time units per pixel. The
 * selection lives in thread, nav_index, blank_index, xSel and clickTime, which every step reads
 * and updates.
 */
package com.sun.forte.st.mpmt.timeline;

import java.util.Enumeration;

/**
 * Computes the pixel layout of the timeline events for a TimelineDisp.
 */
public class TimelineRenderer {

    /**
     * private static int max_pixels
     * pixel threshold used for state widths and gaps
     * default = 5 pixels
     * is static, so each instance of TimelineRenderer has the same value
     */
    private static int max_pixels = 5;

    private TimelineDisp canvas;
    private Experiment experiment;
    /**
     * The reply being built; sendReply replaces it after each delivery.
     */
    private TimelineEvent out;

    private double zoom;
    private int thread;
    /**
     * Index of the selected event in data[thread]: -1 means the first event is reported, and -2
     * means no event is selected, with blank_index holding the nearby index.
     */
    private int nav_index;
    private int blank_index;
    /**
     * Per thread, the index of the first event that began a run in the last render, used as the
     * starting point for the next search.
     */
    private int[] last_index;
    private Event[][] event_data;
    /**
     * Per thread, the pixel width of each run, ending with -1; event_data holds the event for each
     * run at the same position.
     */
    private int [][] loc_data;

    /**
     * x position of the selected state, -1 if none
     */
    private int xSel;
    private boolean isSmall;
    private int xWidth;
    private long time;
    private long timeAt;
    /**
     * Time units per pixel, at least 1 once width is known.
     */
    private long timeStep;
    private int windowWidth;
    private ThreadGroup group;
    private int start;  // horiz pxl of 1st sample to be drawn
    private int width;  // number of pxls in horiz width of canvas
    private long end_time;
    private TimelineEvent cur_event;
    private int thr_size;
    private TimelineEvent last;
    private Event[][] data;
    private int[] labels;
    private TimelineThread[] athreads;
    /**
     * Time under the last click or selection, used to pick the x on a thread switch and to decide
     * whether back and forward are enabled.
     */
    private long clickTime;
    /**
     * True when every thread has no events; the renderer then replies with null data.
     */
    private boolean invalid_state;

    /**
     * TimelineRenderer:  Constructor
     *
     * @param canvas
     */
    public TimelineRenderer(TimelineDisp canvas) {
        this.canvas = canvas;
        out = new TimelineEvent(this);

        zoom = 1.0;

        // Starts with no thread and no event selected until gatherData runs.
        thread = -1;
        nav_index = -2;
        xSel = -1;
        time = -1;
        timeAt = -1;
    }

    public void setExp(Experiment exp) {
        experiment = exp;
        gatherData();
    }

    public void gatherData() {
        out = new TimelineEvent(this);
        out.firstPass = true;

        blank_index = 0;
        nav_index = 0;

        end_time = experiment.getEndTime();

	group = experiment.getAllThreads();

        // number of threads in the current experiment
	 thr_size = group.numThreads();
	
        athreads = new TimelineThread[thr_size];
        data = new Event[thr_size][];
        labels = new int[thr_size];

        last_index = new int[thr_size];
        loc_data = new int[thr_size][];
        event_data = new Event[thr_size][];

	// The enumeration must yield at most numThreads threads, or the stores into the arrays fail.
	Enumeration eAllThreads = group.allChildThreads();

	int i = 0;
	while (eAllThreads.hasMoreElements()) {
	    TimelineThread t = (TimelineThread)eAllThreads.nextElement();
	    athreads[i] = t;
	    data[i] = t.getData();
	    labels[i] = t.getNumber();
	    last_index[i] = -1;
	    // Buffers are sized from the current width, which is 0 before the first resize, so they
	    // get 4 slots until a width arrives.
	    loc_data[i] = new int[width+4];
	    event_data[i] = new Event[width+4];
	    i++;
	}
        // find the first thread with non-empty event data
        for (thread = 0; thread < thr_size; thread++) {
            if (data[thread].length != 0)
                break;
        }
	
	// timeStep must be computed before clickTime, which is set one step after the first event.
	doCalculations();
	if (thread < thr_size) {
	    invalid_state = false;
            clickTime = data[thread][0].getTimestamp() + timeStep;
	} else {
	    invalid_state = true;
	    thread = -1;
	}
	
        last = out;
    }

    public TimelineEvent getCurrentEvent() {
        return cur_event;
    }

    public void computeDrawing(TimelineEvent last) {
        if (invalid_state) {
            out.data = null;
            sendReply(out);
            return;
        }
	
        // nothing changed since the last request
        if (last.zoom == -1 && last.width == -1 &&
                last.hScroll == start && last.direction == -1 &&
                last.x <= 0) {
            // Nothing changed (no zoom, no resize, same scroll, no navigation, no click), so there
            // is no render and no reply.
            return;
        }
        out.event = null;

	/*********** ZOOM ************/
        if (last.zoom != -1) {
	    zoom = last.zoom;
        }
        out.zoom = zoom;

	/*********** WINDOW RESIZE ************/
        if (last.width > 0) {
            // A resize replaces the buffers for every thread with empty ones sized to the new
            // width.
            width = last.width;
            loc_data = new int [thr_size][];
            event_data = new Event[thr_size][];
            for (int i = 0; i < thr_size; i++) {
                loc_data[i] = new int[width+4];
                event_data[i] = new Event[width+4];
            }
        }
        out.width = width;

	/*********** HORIZ SCROLLBAR ************/
        if (last.hScroll != -1) {
            start = last.hScroll;
        }
        out.hScroll = start;
        if (last.windowWidth != -1) {
            windowWidth = last.windowWidth;
        }
        out.windowWidth = windowWidth;

        if (last.findIndex != -1) {
            // A find request selects event findIndex-1 on the given thread directly.
            nav_index = last.findIndex - 1;
            thread = last.thread;
        }

	/*********** NAVIGATION CONTROLS ************/
        if (last.direction == -2) {
            // next state
            Event[] thread_labs = data[thread];
            int size = thread_labs.length;
            // From a gap, next goes to the event after blank_index and leaves the gap; otherwise
            // it steps forward unless already at the last event.
            if (nav_index == -2 && blank_index != -2) {
                nav_index = blank_index + 1;
                blank_index = -2;
            } else if (nav_index+1 < size)
                nav_index++;
            // A null-data event marks a gap, so it is stepped over; for example, from blank_index
            // 4 the selection goes to 5, and to 6 if event 5 has null data.
            if (nav_index+1 < size && (nav_index < 0 || thread_labs[nav_index].getData() == null)) {
                nav_index++;
            }
            // render sets xSel for the selected event, so it must run before the selection's pixel
            // is read and turned back into clickTime.
            render();
            last.x = xSel;
            clickTime = (start+xSel)*timeStep;
            out.event = thread_labs[nav_index];
        } else if (last.direction == -3) {
            // previous state
            Event[] thread_labs = data[thread];
            int size = thread_labs.length;
            // A gap past the last event sets nav_index to size, so the decrement below lands on
            // the last event.
            if (nav_index == -2 && size > 0 && clickTime > thread_labs[size - 1].getTimestamp())
                nav_index = size;
            if (nav_index == -2 && blank_index != -2) {
                // Going back from a gap selects the event just before the gap, without a
                // decrement.
                nav_index = blank_index;
                blank_index = -2;
            } else if (nav_index-1 >= 0)
                nav_index--;
            if ((nav_index < 0 || thread_labs[nav_index].getData() == null) && nav_index - 1 >= 0) {
                nav_index--;
            }
            render();
            last.x = xSel;
            clickTime = (start+xSel)*timeStep;
            out.event = thread_labs[nav_index];
        } else if (last.direction == -4 && thread > 0) {
            // previous visible thread
            while (thread > 0 && !athreads[thread-1].isVisible()) {
                thread--;
            }
            thread--;
            if (thread == -1) {
                thread = this.last.thread;
            }
            this.last.thread = thread;
            // The new thread keeps the click time; for example, clickTime 5000, timeStep 10 and
            // start 100 give x=400.
            this.last.x = (int) (clickTime/timeStep-start);
            findState(this.last, out);
            render();
            last = this.last;
        } else if (last.direction == -5 && thread < thr_size - 1) {
            // next visible thread
            while (thread<thr_size-1 && !athreads[thread+1].isVisible()) {
                thread++;
            }
            thread++;
            // If the search ran past the last thread, the previous thread is restored.
            if (thread == data.length) {
                thread = this.last.thread;
            }
            this.last.thread = thread;
            this.last.x = (int) (clickTime/timeStep-start);
            findState(this.last, out);
            render();
            last = this.last;
        }
	
	/*********** LEFT_CLICK IN DRAW_PANEL ************/
        else if (last.x >= 0 && last.thread != -1) {
            // A click sets the selection by pixel before render, and clickTime is then taken from
            // the clicked pixel.
            findState(last, out);
            render();
            clickTime = (start+last.x)*timeStep;
        }
	
	/*********** OTHER CHANGES ************/
	else {
            // Zoom, resize and scroll only need the runs recomputed.
            render();
        }
        // nav_index -1 reports the first event with timeAt 0; a valid index reports that event's
        // timestamp; otherwise no event is reported and x comes from clickTime.
        if (thread >= 0 && nav_index == -1 && data[thread].length > 0) {
            out.thread = thread;
            out.state = 0;
            out.event = data[thread][0];
            out.x = xSel;
            out.selectWidth = xWidth;
            out.isSmall = isSmall;
            out.time = out.event.getTimestamp();
            out.timeAt = 0;
        } else if (thread >= 0 && nav_index != -2 && nav_index < data[thread].length && data[thread].length > 0) {
            out.thread = thread;
            out.state = 0;
            out.event = data[thread][nav_index];
            out.x = xSel;
            out.selectWidth = xWidth;
            out.isSmall = isSmall;
            out.timeAt = out.event.getTimestamp();
        } else if (thread >= 0) {
            out.thread = thread;
            out.state = 0;
            out.event = null;
            out.x = (int)(clickTime/timeStep-start);
        }

        out.enableForward = true;
        if (thread >= 0) {
            Event[] thread_labs = data[thread];
            int size = thread_labs.length;
            // Forward is disabled in a gap at the end, on the last event, on the second-to-last
            // event when the last one has null data, or when clickTime is within one step of the
            // last timestamp.
            if (
                    (nav_index == -2 && blank_index+1 >= size) ||
                            (nav_index == (size - 1)) ||
                            ((nav_index == (size - 2)) && (nav_index == -2 || thread_labs[nav_index+1].getData() == null)) ||
                         (size > 0 && clickTime > thread_labs[size - 1].getTimestamp() - timeStep) ){
                out.enableForward = false;
            }
        }
        // Back is disabled when the selection is at the start and clickTime is no later than the
        // first event plus the selection's width in time.
        if (nav_index <= 0 && blank_index <= 0 &&
                (thread < 0 || data[thread].length <= 0 ||
                clickTime <= data[thread][0].getTimestamp()+xWidth*timeStep)) {
            out.enableBack = false;
        } else {
            out.enableBack = true;
        }
        out.labels = labels;
        out.timeStep = timeStep;
        // The reply holds the renderer's own buffers, so the next render or resize overwrites or
        // replaces what it points to.
        out.data = loc_data;
        out.events = event_data;
        cur_event = out;
        this.last = last;
        sendReply(out);
    }

    /**
     * sendReply - send TimelineEvent back to TimelineDisp class
     *             which has host canvas for this TimelineRenderer object.
     *
     * @param out TimelineEvent contains workspace state of current graph
     */
    public void sendReply(TimelineEvent out) {
        canvas.redraw(out);
        // A fresh reply object is made, so the delivered one is not refilled by the next request.
        this.out = new TimelineEvent(this);
    }

    /**
     * findState()
     *
     * Finds the state of the given thread at the given x position.
     *
     * @param in TimelineEvent object passed in computeDrawing() method
     * @param out TimelineEvent object passed in computeDrawing() method
     */
    private void findState(TimelineEvent in, TimelineEvent out) {
        // A thread out of range clears the selection in the renderer, the reply and the request.
        if (in.thread >= data.length || in.thread == -1) {
            thread = -1;
            out.thread = -1;
            in.thread = -1;
            return;
        }
        // An empty thread can only hold a gap selection, starting at blank_index 0.
        if (data[in.thread].length == 0) {
            nav_index = -2;
            blank_index = 0;
            thread = in.thread;
            out.thread = in.thread;
            return;
        }

        // recompute timeStep
        doCalculations();

        int real_start = start;

        // When x is at or left of 0, the click is made absolute and the walk starts from pixel 0;
        // start is restored at the end.
        if (in.x <= 0) {
            in.x += start;
            start = 0;
        }

        Object event = null;
        // i counts pixels from one before start, and last is the newest event that begins before
        // the current pixel's time.
        int i = start - 1;
        int last = -1;

        long time = timeStep*start;

        int index_x = start;
        int x_end = -1;
        nav_index = -1;
        boolean done = false;
        xSel = -1;

        Event[] thread_labs = data[in.thread];
        int size = thread_labs.length;

        boolean state_ns = thread_labs[0] instanceof DurationEvent;

        // walk the pixels until the clicked position is passed
        while (x_end == -1 && (last+1) < size) {

            // Once the pixel time reaches the next event, last is advanced over every event that
            // began earlier.
            if (time >= thread_labs[last+1].getTimestamp()) {
  
                if (state_ns) {
                    for (;(last+1) < size && time > thread_labs[last+1].getTimestamp(); last++);
                } else {
                    // For point events the advance stops before a null-data event while the
                    // current event is null, so a gap marker is not skipped.
                    while ((last+1) < size && time > thread_labs[last+1].getTimestamp()) {
                        last++;
                        if ((last+1) < size && thread_labs[last+1].getData() == null && event == null)
                            break;
                    }
                }

                event = last == -1? null: thread_labs[last].getData();

                // current pixel is before the clicked position
                if (i < in.x+start) {
                    index_x = i;
                    nav_index = last;
                    done = true;

                // current pixel is at or after the clicked position
                } else if (i >= in.x+start) {
                    x_end = i;
                }

                if (index_x > start) {
                    xSel = i - start;
                }

            }

            // A click more than max_pixels past the last boundary is in empty space; for example,
            // a boundary at pixel 100 and a click at 107 give 7 > 5, so it selects a gap.
            if (!state_ns && i - index_x > max_pixels) {
                if (i == in.x+start) {
                    blank_index = nav_index;
                    nav_index = -2;
                    done = true;
                }
            }

            // For duration events, a time before the first event means no selection.
            if (state_ns && time < thread_labs[0].getTimestamp())
                nav_index = -2;

            i++;
            time += timeStep;
        }

        // A boundary beyond the visible width puts the highlight at the clicked x.
        if (index_x > start && x_end > width) {
            xSel = in.x;
        }

        // For point events, a click beyond the ending boundary selects nothing; this includes a
        // walk that ran out of events and left x_end at -1.
        if (!state_ns && in.x+start > x_end)
            nav_index = -2;


        // A duration event with null data is a gap, so it becomes blank_index instead of a
        // selection.
        if (state_ns && nav_index >= 0 && thread_labs[nav_index].getData() == null) {
            blank_index = nav_index;
            nav_index = -2;
        } else if (!done) {
            blank_index = -1;
            nav_index = -2;
            thread = in.thread;
        }

        thread = in.thread;
        isSmall = false;

        // The first event has no earlier time to measure from, so timeAt is 0.
        if (nav_index == -1) {
            this.time = thread_labs[0].getTimestamp();
            this.timeAt = 0;
            out.event = thread_labs[0];
        } else if (nav_index != -2 && thread_labs.length > nav_index) {
            this.timeAt = thread_labs[nav_index].getTimestamp();
        } else if (blank_index >= thread_labs.length) {
            nav_index = -2;
            blank_index = thread_labs.length-1;
        }

        // A position of 0 or 1 is treated as having no visible highlight.
        if (xSel <= 1)
            xSel = -1;
        if (start != real_start) {
            start = real_start;
        }
    }

    /**
     * render()
     *
     * render a canvas of data; implementation counts number of pixels
     *                          for a state; then iterates down to the
     *                          data for the next state to be calculated
     */
    private void render() {
        // timeStep is recomputed first, since zoom or width may have changed; threads without
        // events get no runs.
        doCalculations();

        for (int thread = 0; thread < thr_size; thread++) {
	    if (data[thread].length == 0) {
		continue;
	    }
		
            if (data[thread].length > 0) {
                render(data[thread], thread);
            }
        }

    }

    public void doCalculations() {
        // With no width yet, timeStep is left unchanged.
        if (width == 0)
            return;
        if (zoom <= 0) {
            // cannot divide by a zoom of 0
            zoom = 1.0;
        }

        // If there are more pixels than time units, each pixel is one unit; otherwise, for
        // example, end_time 1,000,000, zoom 2 and width 500 give 1000 units per pixel, with
        // fractions cut off.
        if ((width*zoom) > end_time) {
            timeStep = 1;
        } else {
            timeStep = (long) (end_time/zoom/width);
        }
	
    }

    /**
     * Writes one thread's runs: each slot pairs a pixel width with the event drawn over it, and a
     * -1 follows the last slot.
     */
    private void render(Event[] thread_labs, int thread) {

        int size = thread_labs.length;

        long time = timeStep*start;

        int x = start;
        int x_end = start + width;
        Event event = null;
        int i = 0;
        int pos = 0;  // next output slot in loc_data / event_data

        boolean state_ns = thread_labs[0] instanceof DurationEvent;

        // find the first event at or before the first visible time
        for (i = last_index[thread]+1; i < size && (thread_labs[i].getTimestamp() < time); i++);
        // The search starts after the previous pass's index, then backs up to the last event
        // starting at or before the first visible time; a duration event there stays current
        // because its state runs into view.
        if (i >= size)
            i = size-1;
        for (; i >= 0 && thread_labs[i].getTimestamp() > time; i--);
        if (!state_ns || i < 0)
            i++;
        // index of the current event
        int j = i - 1;

        // Reset so the first boundary of this pass records a new starting index.
        last_index[thread] = -1;

        boolean prev_sel = false;
        int sx = x;

        // Only the selected thread computes the highlight; prev_sel stays true while the selected
        // index is still ahead of the current event.
        boolean seek_sel = thread == this.thread;

        if (seek_sel) {
            prev_sel = nav_index > j;
            xSel = -1;
            xWidth = 1;
            isSmall = false;
        }

        // measures pixels for each state;
        // pixels advanced by: timeStep as function of zoom

        if (state_ns) {
            for (; x < x_end && i < size; x++) {

                if (time >= thread_labs[i].getTimestamp()) {

                    // When a run ends, the selected event's start and width are recorded; if the
                    // selection was passed inside one pixel, it is marked small instead.
                    if (seek_sel && prev_sel && event != null) {
                        if (j == nav_index) {
                            prev_sel = false;
                            xSel = sx - start;
                            xWidth = x - sx;
                        } else if (j > nav_index) {
                            prev_sel = false;
                            xSel = sx - start;
                            isSmall = true;
                        }
                    }

                    // Closes the run that just ended with its width in pixels.
                    event_data[thread][pos] = event;
                    loc_data[thread][pos++] = x - sx;

                    // All events starting before this pixel fall into it and are skipped, except
                    // that the skip stops at a null-data event when the event just emitted also
                    // had null data.
                    do {
                        i++;
                    } while (i < size && time > thread_labs[i].getTimestamp() && (
                                    (i < size && thread_labs[i].getData() != null) ||
                                            event == null || event.getData() != null));

                    j = i - 1;
                    if (last_index[thread] == -1)
                        last_index[thread] = j;
                    sx = x;
                    event = j == -1 ? null : thread_labs[j];
                    // The next event is stored in the open slot ahead of time, so the slot is
                    // filled even if the loop ends.
                    event_data[thread][pos] = event;
                }
                time += timeStep;
            }

            // If the view was filled to its right edge, the last open run is closed at that edge.
            if (x == x_end) {
                event_data[thread][pos] = event;
                loc_data[thread][pos++] = x - sx;
            }
        } else {
            for (; x < x_end && i < size; x++) {
                if (time >= thread_labs[i].getTimestamp()) {

                    if (seek_sel && prev_sel && event != null) {
                        if (j == nav_index) {
                            prev_sel = false;
                            xSel = sx - start;
                            xWidth = x - sx;
                        } else if (j > nav_index) {
                            prev_sel = false;
                            xSel = sx - start;
                            isSmall = true;
                        }
                    }

                    event_data[thread][pos] = event;
                    loc_data[thread][pos++] = x - sx;
                    // Point events use >=, so an event exactly at the pixel time is also skipped.
                    do {
                        i++;
                    } while (i < size && time >= thread_labs[i].getTimestamp());
                    j = i - 1;
                    if (last_index[thread] == -1)
                        last_index[thread] = j;
                    sx = x;

                    event = j == -1 ? null : thread_labs[j];
                    event_data[thread][pos] = event;
                }
                time += timeStep;
            }

            // The last run is widened to at least max_pixels so a final point event stays visible;
            // for example, a width of 2 becomes 5.
            if (loc_data[thread][pos] < max_pixels) {
                loc_data[thread][pos] = max_pixels;
            }
        }

        // The selection may lie in the run that was still open when the loop ended.
        if (seek_sel && prev_sel && event != null) {
            if (j == nav_index) {
                xSel = sx - start;
                // With earlier runs present, the width comes from the last closed run.
                xWidth = pos == 0 ? x - sx : loc_data[thread][pos - 1];
            } else if (j > nav_index || i > nav_index) {
                xSel = sx - start;
                isSmall = true;
            }
        }

        // A highlight that ends at or before pixel 1 is hidden.
        if (xSel + xWidth <= 1) {
            xSel = -1;
        }

        // terminate the pixel list
        loc_data[thread][++pos] = -1;
    }
}
