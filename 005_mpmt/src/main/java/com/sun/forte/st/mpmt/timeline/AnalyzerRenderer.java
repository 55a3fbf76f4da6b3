package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.timeline.ats.PhatDataSet;
import com.sun.forte.st.mpmt.timeline.ats.ThreadViewEvent;
import com.sun.forte.st.mpmt.timeline.ats.ThreadViewRenderer;
import com.sun.forte.st.mpmt.timeline.ats.Timeline;

import java.util.Enumeration;

/**
 * Turns per-thread event arrays into per-pixel segment widths (subData) and matching events
 * (eventData) for the timeline canvas, and tracks the selection (thread, navigationIndex,
 * blankIndex) for forward and back navigation.
 */
public class AnalyzerRenderer extends ThreadViewRenderer {
    
    // Note that this array of Events is a little strange.
    // It's for the whole experiment
    protected transient Event[][] data;

    protected int [] labels;

    protected AnalyzerThread [] athreads;

    // when more blank are spaces are encountered the display fwd/back
    // must skip past the unknowns
    protected int maxPixels = 5;

    protected long clickTime;

    protected int blankIndex;
    protected boolean invalidState;
    protected Event [][] eventData;
    public int xWidth;

    public AnalyzerRenderer(PhatDataSet set, Timeline canvas) {
	this.set = set;
	this.canvas = canvas;
	zoom = 1.0f;

	gatherData();
    }

    public void gatherData() {
	out = new AnalyzerTimelineEvent(this);
	((AnalyzerTimelineEvent)out).firstPass = true;
	
	group = set.getAllThreads();
	maxTime = ((Experiment)set).getEndTime();
	Enumeration e = group.allChildThreads();
	numThreads = group.numThreads();
	data = new Event[numThreads][];
	lastIndex = new int[numThreads];
	labels = new int[numThreads];
	athreads = new AnalyzerThread[numThreads];
	int i = 0;

	while (e.hasMoreElements()) {
	    athreads[i] = (AnalyzerThread) e.nextElement();
	    data[i] = athreads[i].getData();
	    labels[i]  = athreads[i].getNumber();
	    lastIndex[i] = -1;

	    i++;
	}

	// Sized from the number of threads actually enumerated, but the loop below fills numThreads
	// rows, so the two counts are expected to match.
	subData = new long[i][];
	eventData = new Event[i][];
	
	for (int j = 0; j < numThreads; j++) {
	    // Two extra slots: one for the final segment closed at the right edge and one for the -1
	    // terminator that render writes.
	    subData[j] = new long[width + 2];
	    eventData[j] = new Event[width + 2];
	}

	blankIndex = 0;
	navigationIndex = 0;
	thread  = 0;
	// Selects the first thread that has events; if none has any, the renderer goes into
	// invalidState and thread becomes -1.
	while(thread < data.length && data[thread].length ==0) {
	    thread++;
	}
	doCalculations();
	if(thread < data.length) {
	    invalidState = false;
	    // Starts the click one time step past the first event of the selected thread.
	    clickTime = data[thread][0].getTimestamp() + timeStep;
	} else {
	    invalidState = true;
	    thread = -1;
	}
	last = out;
    }
    
    public ThreadViewEvent getCurrentEvent() {
	return currentEvent;
    }

    public void computeDrawing(ThreadViewEvent request) {
	// need to handle special cases like starting up and exposures

	if(invalidState) { // nothing to display
	    out.data = null;
	    sendReply(out);
	    return;
	}
	// A request that changes nothing (no zoom, width, scroll or click) is dropped without
	// rendering or replying.
	if(request.zoom == -1.0f && request.width == -1 && 
	   request.hScroll == start && request.direction == -1 && 
	   request.x <= 0) {
	    return;
	}

	// When doing a screen render ensure there is no event holding 
	((AnalyzerTimelineEvent)out).event = null; 

	// Do we want to set ourselves up for rendering?
	if(request.zoom != -1.0f) {
	    zoom = request.zoom;
	} 
	out.zoom = zoom;
	if(request.width > 0) {
	    width = request.width;

	    // Per-pixel buffers depend on width, so they are reallocated whenever a new width arrives.
	    subData = new long[numThreads][];
	    eventData = new Event[numThreads][];
	    for (int j = 0; j < numThreads; j++) {
		subData[j] = new long[width + 2];
		eventData[j] = new Event[width + 2];
	    }
	} 
	
	out.width = width;
	
	// window placement
	if(request.hScroll != -1) {
	    start = request.hScroll; 
	} 
	out.hScroll = start;

	// set windowWidth
	if(request.windowWidth != -1) {
	    windowWidth = request.windowWidth;
	} 
	out.windowWidth = windowWidth;

	// navigation or selection request?
	if(request.findIndex != -1) {
	    // navigationIndex lags event index by one
	    navigationIndex = request.findIndex - 1;
	    thread = request.thread;
	} 
	
	// Navigation requests

	// Is the request a hit in array 
	if(request.direction == -2) {  // increment index
	    // navigationIndex -2 means the cursor sits on a blank; stepping forward goes to the event
	    // after the remembered blankIndex and clears it.
	    if(navigationIndex == -2 && blankIndex != -2) {
		navigationIndex = blankIndex +  1;  
		// if this was a blank space go to the call that follows
		blankIndex = -2;
	    } else if(navigationIndex + 1 < data[thread].length) {
		// just go to the next call
		navigationIndex++;
	    }
	    // skip if the very next index is blank
	    if(navigationIndex + 1 < data[thread].length && 
	       data[thread][navigationIndex].getData() == null) {
		navigationIndex++;
	    }

	    render();
	    request.x  = xSel;
	    clickTime = (start + xSel) * timeStep;
	    ((AnalyzerTimelineEvent)out).event = data[thread][navigationIndex];

	} else if(request.direction == -3) { // decrement index
	    if(navigationIndex == -2 && blankIndex != -2) {
		// if this was a blank just renavigate to that location
		navigationIndex = blankIndex;
		blankIndex = -2;
	    } else if(navigationIndex -1 >= 0) {
		navigationIndex--;
	    }

	    // A click past the thread's last event snaps back to that last event.
	    if(data[thread].length > 0 && 
	       clickTime > data[thread][data[thread].length - 1].getTimestamp())
	    {
		navigationIndex = data[thread].length - 1;
	    }

	    if(data[thread][navigationIndex].getData() == null && 
	       navigationIndex - 1 >= 0) {
		navigationIndex--;
	    }
	    render();

	    clickTime = (start + xSel) * timeStep;
	    request.x = xSel;

	    ((AnalyzerTimelineEvent)out).event = data[thread][navigationIndex];

	} else if(request.direction == -4 && thread > 0) {
	    // select previous thread

	    // skip threads currently not displayed
	    while(thread > 0 && !(athreads[thread - 1].isVisible())) {
		thread--;
	    }

	    // If no visible thread lies below, thread can reach -1 and falls back to the previous
	    // request's thread.
	    thread--;
	    if(thread == -1) {
		thread = last.thread;
	    }
	    last.thread = thread;
	    // Converts the remembered click time back into a screen x for the new thread: time /
	    // timeStep - start.
	    last.x = (int) (clickTime / timeStep - start);
	    findState(last, out);
	    render();
	    request = last;

	} else if(request.direction == -5 && thread < numThreads -1) {
	    // select next thread

	    while(thread < numThreads - 1 && !(athreads[thread + 1].isVisible())) {
		thread++;
	    }

	    thread++;
	    // Running past the last thread also falls back to the previous thread.
	    if(thread == data.length) {
		thread = last.thread;
	    }
	    last.thread = thread;
	    last.x = (int) (clickTime / timeStep - start);
	    findState(last, out);
	    render();
	    request = last;

	} else if(request.x >= 0 && request.thread != -1) {
	    // x and thread given, so it's a hit
	    findState(request, out);
	    render();
	    clickTime = (start + request.x) * timeStep;
	  
	} else if(request.findIndex == -1 && request.x==-1) { 
	    // drawing screen request. result will be sent
	    render();
	    
	} else {
	    render();
	}
	
	// transmit the current state of the call stack and data

	if(thread >= 0 && navigationIndex == -1  && data[thread].length > 0) {
	    
	    out.thread = thread;
	    out.state = 0l;
	    out.x = xSel;
	    out.time = data[thread][0].getTimestamp();
	    out.timeAt = 0;
	    out.isSmall = isSmall;
	    ((AnalyzerTimelineEvent)out).event = data[thread][0];	    
	    ((AnalyzerTimelineEvent)out).selectWidth = xWidth;

	} else if(thread >= 0 && navigationIndex != -2  && 
		  navigationIndex < data[thread].length &&  
		  data[thread].length > 0) {

            out.thread = thread;
	    out.x = xSel;
	    out.state = 0l;
	    out.timeAt = data[thread][navigationIndex].getTimestamp();
	    out.isSmall = isSmall;
	    ((AnalyzerTimelineEvent)out).event = data[thread][navigationIndex];
	    ((AnalyzerTimelineEvent)out).selectWidth = xWidth;

	} else if(thread >= 0) {
	    // send time stamp for click if possible
	    out.x = (int) (clickTime / timeStep - start);
	    out.thread = thread;
	    ((AnalyzerTimelineEvent)out).event = null;
	    out.state = 0l;
	}

	// determine navigation button enable/disable state
	if(thread >= 0 && blankIndex + 1 >= data[thread].length && 
	   navigationIndex == -2) {
	    out.enableForward = false;
	} else if(thread >= 0 && (navigationIndex == data[thread].length - 1 ||
		  (navigationIndex == data[thread].length - 2 && 
		   (navigationIndex == -2 || 
		    data[thread][navigationIndex + 1].getData() == null)) || 				       
				 (data[thread].length > 2 && 
				  clickTime > 
				  data[thread][data[thread].length -2].getTimestamp())))
	{
	    out.enableForward = false;
	} else {
	    out.enableForward = true;
	}
	
	// Back stays enabled after clicking past the end so the user can return to the last event.
	if(thread >= 0 && data[thread].length > 0 && 
	   clickTime > data[thread][data[thread].length -1].getTimestamp()) 
	{
	    out.enableBack = true;
	} else if(navigationIndex <= 0 && blankIndex <= 0) {
	    out.enableBack = false;
	} else {
	    out.enableBack = true;
	}

	out.data = subData;
	out.timeStep = timeStep;
	((AnalyzerTimelineEvent)out).labels = labels;
	((AnalyzerTimelineEvent)out).events = eventData;
	currentEvent = out;
	last = request;
	sendReply(out);
    }
    
    /**
     * Every reply gets a fresh event object, so the canvas never sees a later mutation of one
     * already sent.
     */
    public void sendReply(ThreadViewEvent event) {
	canvas.redraw(event);
	out = new AnalyzerTimelineEvent(this);
    }

    // State can now be in 3 states
    // -1 first call after display.
    // -2 The time requested is a blank space. The last navigationIndex is remembered too
    //    and that index value is in blankIndex
    // any other value is an index into the data[thread] array
    private void findState(ThreadViewEvent request, ThreadViewEvent out) {
	// Puts the state for request.x on request.thread into navigationIndex: -1 before the first
	// event, -2 on a blank (with the prior index in blankIndex), otherwise an event index. Sets
	// xSel to the selected pixel, or -1.
	if(request.thread >= data.length || request.thread == -1) {
	    thread = -1;
	    out.thread = -1;
	    request.thread = -1;
	    return;
	}    


	// A thread with no events is always a blank.
	if(data[request.thread].length==0) {
	    navigationIndex = -2;
	    blankIndex = 0;
	    thread = request.thread;
	    out.thread = request.thread;
	    return;
	}

	doCalculations();

	int bk = start;
	// A click at or left of the screen start is scanned from time zero; the real start is put back
	// at the end from bk.
	if(request.x <= 0) {
	    request.x += start;
	    start = 0;
	}
	Object prevState = null;
	// currPos walks the screen pixels, firstPos is where the found state begins
	int currPos = start - 1;
	int firstPos = start;
	int navPos = -1;
	Event [] events = data[request.thread];
	int index = -1;
	navigationIndex = -1;
	int limit = events.length;
	boolean foundOnScreen = false;
	boolean isDurEvent = (events[0] instanceof DurationEvent);
	long currTime =  timeStep * start;
	xSel = -1;
	// Walks one pixel at a time, advancing index over events reached by currTime, until a state
	// begins past the clicked pixel or events run out.
	do {
	    if(currTime >= events[index + 1].getTimestamp()) {
		if(!isDurEvent) {
		    do {
			if(index + 1 >= limit || 
			   currTime <= events[index + 1].getTimestamp()) 
			{
			    break;
			} else {
			    index++;
			}
		    
		    // stop at the first non null or previous null value
		    } while(index + 1 >= limit || 
			    events[index + 1].getData() != null || 
			    prevState != null);
		    
		} else {
		    while(index + 1 < limit && 
			  currTime > events[index + 1].getTimestamp()) 
		    {
		    	index++;
		    }
		}
		// can't deal with user click between call as of now
		prevState = events[index].getData();

		if(currPos < request.x + start) {
		    firstPos = currPos;
		    navigationIndex = index;
		    foundOnScreen = true;
		} else if(currPos >= request.x + start) {
		    navPos = currPos;
		}
		if(firstPos > start) {
		    xSel = currPos - start;
		}
	    } 

	    // Is there a state for the timestamp?
	    if(!isDurEvent && currPos - firstPos > maxPixels && 
	       currPos == request.x + start) 
	    {
		// No state here. We need to send a space event back
		// Leave navigationIndex alone but enter the current index into blankIndex
		blankIndex = navigationIndex;
		navigationIndex = -2; 
		foundOnScreen = true;
	    } 

	    // duration complicates this when a state is first encountered after some blanks
	    if(isDurEvent) {
		if(currTime < events[0].getTimestamp()) {
		    navigationIndex = -2;
		}
	    }
	    currPos++;
	    currTime += timeStep;
	} while(navPos == -1 && index + 1 < limit );

	// A state that runs off the right edge keeps the click x as its selection.
	if(firstPos > start && navPos > width) xSel = request.x;

	// Make sure *cursor* position is off the end of the call stacks
	// and cause a blank
	if(!isDurEvent && (request.x + start) > navPos) {
	    navigationIndex = -2;
	}
	
	if(isDurEvent &&  navigationIndex >= 0 && 
	   events[navigationIndex].getData() == null) 
	{
	    blankIndex = navigationIndex;
	    navigationIndex = -2;
	} else if(!foundOnScreen) {
	    navigationIndex = -2;
	    blankIndex = -1;
	    thread = request.thread;
	}
	
	thread = request.thread;
	isSmall = false;
	if(navigationIndex == -1) { // note that we've got the beginning of the first
	    time = events[0].getTimestamp();
	    timeAt = 0;
	    ((AnalyzerTimelineEvent)out).event = events[0];
	} else if(navigationIndex != -2 && events.length > navigationIndex) {
	    timeAt = events[navigationIndex].getTimestamp();
	} else if(blankIndex >= events.length) {
	    navigationIndex = -2;
	    blankIndex = events.length - 1;
	}

	// A selection within the first pixel is treated as none.
	if(xSel <= (isDurEvent ? 1 : 1)) {
	    xSel = -1;
	}
	if(start != bk) {
	    start = bk;
	}
    }

    // sub data and times for each state slice
    private void render() {
    
	// timeStep must be current before any thread's pixels are computed.
	doCalculations();
	for(int i = 0; i < numThreads; i++) {
	    if(data[i].length == 0) continue;

	    int prevIndex = findFirstIndex(i); 
	    if (data[i].length > 0) {
		render(data[i], i, prevIndex);
	    } 
	}

	lastStart = start;
    }
    
    // Given window width determine how much
    // time a pixel represents. This affects state
    // calculatin quite a bit
    public void doCalculations() {
	// Time per pixel is maxTime / zoom / width, never below 1; for example maxTime 1000000, zoom
	// 2, width 500 gives 1000. Width 0 keeps the old step.
	if(width == 0) return;

	if(zoom <= 0) {
	    zoom =  1.0f;
	} 

	if(width * zoom > maxTime) {
	    timeStep = 1;
	} else {
	    timeStep = (long) ((maxTime / zoom) / width );
	}
    }

    // Builds up subData for processing and rendering time slices (section of down bar)
    // and selection navigation
    protected void render(Event[] events, int i, int index) {
	int subDataStart = start;

	int timeIndex = 0;
	int limit = events.length;
	boolean isDurEvent = (events[0] instanceof DurationEvent);
	int prevIndex = index + 1;
	lastIndex[i] = -1;


	Event currentEvent = null;

	//we start at a fix offset
	int firstPos = start;
	int currPos = 0;
	
	long currTime =  timeStep * start;
	int endPos = start + width;
	boolean isCurrent = false;
	if(i == thread) {
	    isCurrent = true;
	    xSel = -1;
	    xWidth = 1;
	    isSmall = false;
	}
	
	// For rendering we start display at the proper time, then we go forward 
	//  one pixel at a time.
	// glossary:
	//   index - the index of the current state. used for comparison
	//   prevIndex - the index next state following current state (index)
	//   subDataStart - the left pixel of the bar that will be drawn. This is when the current
	//      state is encountered
	//   firstPos - the current screen pixel.
	//   currTime - the time stamp used to determine value at screen pixels.
	while(firstPos < endPos) {
	    // A segment ends when currTime reaches the next state change; its width is the number of
	    // pixels since subDataStart.
	    if(prevIndex <= limit && 
	       currTime >= events[prevIndex].getTimestamp()) 
	    {
		// the current position now equals distance between state changes. 
		eventData[i] [timeIndex] = currentEvent;
		subData[i] [timeIndex++]  = firstPos - subDataStart;

		// Records where the selected event was drawn; if it fell inside a segment narrower than a
		// pixel, the next segment is marked and isSmall set.
		if(isCurrent && xSel == -1 && index == navigationIndex )  {
		    // remember where we actually put it. So that we can make a selection
		    // box on that state
		    xSel = subDataStart - start;
		    xWidth = firstPos - subDataStart;  // it might be too small but this is required for selection
		} else if(isCurrent && xSel == -1 && index > navigationIndex) {
		    xSel  = subDataStart - start;
		    isSmall = true;
		} 
	   
		// So get the index to the next state change
		try {		    		    
		    if(!isDurEvent) { 
			// if events and zoomed*** it take higher zoom to see

			while(currTime > events[prevIndex].getTimestamp()) {
			    prevIndex++;
			}
		    } else {
			while(true) {
			    if(currTime <= events[prevIndex].getTimestamp()) break;
			    prevIndex++;

			    // stop at a null value that follows a null value
			    if(events[prevIndex].getData() == null && 
				currentEvent != null && currentEvent.getData() == null)
			    { 
				break;
			    }
			}
		    }
		} catch (ArrayIndexOutOfBoundsException e) {
		    // should not happen anymore.
		    break;
		}
		
		// record
		index = prevIndex - 1;
		if(lastIndex[i] == -1) lastIndex[i] = index;
		
		// advance
		subDataStart = firstPos;

		currentEvent = events[index];
	    }

	    firstPos++;

	    // advance
	    currTime += timeStep;
	}
    
	// might be at the end of the screen without finding another state
	if(firstPos == endPos) {
	    eventData[i] [timeIndex] = currentEvent;
	    subData[i] [timeIndex++]  = firstPos - subDataStart;
	}

	// the current state is at the end of the thread call stack
	// trouble is the same index is used for blanks and the last state
	if(isCurrent && xSel == -1 && index == navigationIndex )  {
	    // remember where we actually put it. So that we can make a selection
	    // box on that state
	    xSel = subDataStart - start;
	    xWidth = firstPos - subDataStart;  // it might be too small but this is required for selection

	} else if(isCurrent && xSel == -1 && (index > navigationIndex || prevIndex > navigationIndex))  {
	    xSel = subDataStart - start;
	    isSmall = true;
	}
	
	subData[i][timeIndex++] = -1;
	eventData[i][0] = null;
	

	// add charsPerLine stuff later to biggest selection
	if(xSel + xWidth <= (isDurEvent ? 1 : 1)) {
	    xSel = -1;
	}
    }

    
    // finds the start of the screen data indexes.
    // Can be IndexOutOfBounds if it's a space
    private int findFirstIndex(int i) {

	// millisecond timestamp need not be used 
	int lastPrev = lastIndex[i];
	long currTime = timeStep * start;

	if (out.windowWidth != -1) {
	    // We're redrawing the screen
	    lastPrev = -1;
	} else {
	    try {
		if(lastStart > start) {
		    // we're moving to left so backup to left of screen
		    lastPrev++;
		    while (currTime < data[i][lastPrev].getTimestamp()) {
			lastPrev--;
		    }
		}

		// we're moving to right so go to left of screen
		lastPrev--;
		currTime = data[i][lastPrev].getTimestamp();
	    } catch (Exception e) {
		lastPrev = -1;
	    }
	}
	return lastPrev;
    }

    public String getVersion() {
	return "ThreadViewRenderer 1.26 03/07/02";
    }

}
