/*
 * Paints a profiling timeline as a Swing component: one horizontal bar per visible entity in the
 * experiment mapping, stack frames colored by function, sample rows drawn as stacked microstate
 * bands, plus the current selection. update() (paint delegates to it) walks the mapping while
 * accumulating a vertical offset, records row boundaries, bar centers and icons for the vertical
 * ruler, and sizes the vertical scrollbar. getThreadAt repeats the same offset arithmetic to map a
 * mouse y back to a display index, which getDescription and mouseClicked use. Per-stack color
 * arrays are cached in stackColorMap and rebuilt when colorsBad is set by setColorMap or the
 * recompute methods. Dragging draws an XOR rubber band, and releasing it zooms.
 */
package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.Presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public final class TimelineDraw extends JComponent
	implements MouseListener, MouseMotionListener, Accessible {

    /**
     * Also the width of a non-duration tick and the minimum drag span, in pixels, that triggers a
     * zoom.
     */
    public static final int	CLK_SIZE = 5;	// Width, in pixels, to represent a clock

    private static final int	MIN_HEIGHT = 16; // minimum bar height
    /**
     * Pixels per stack frame; getBarHeight multiplies it by the stack depth.
     */
    private static final int	FRAME_HEIGHT = 3;
    private static final int	SMALL_GUTTER_HEIGHT = 3;
    /**
     * The difference between the large and small gutters (7 px) is added to or removed from the
     * offset to tighten rows or open a gap at group separators.
     */
    private static final int	LARGE_GUTTER_HEIGHT = 10;
    /**
     * A sample's right-hand separator is drawn only when the sample is wider than this many
     * pixels.
     */
    private static final int	SAMPLE_THRESH = 8;
    /**
     * Sample rows are this tall, rising above the normal bar top by SAMPLE_HEIGHT minus the bar
     * height.
     */
    private static final int	SAMPLE_HEIGHT = 30;
    private static final int	SELECT_HEIGHT = 1;
    private static final int	PADDING = 9; // top padding at top of timeline pane
    private static final int	MARKER_LEN = 4; // length of marker lines
    /**
     * Orientation codes for drawBeveledLine.
     */
    private static final int    HORIZONTAL = 1;
    private static final int    VERTICAL = 2;

    /**
     * Background of bars that are not the selected thread; the selected thread gets white.
     */
    private static final Color	nonSelectBack = new Color(236, 236, 236);
    private static final Stroke outlineStroke = new BasicStroke(2.0f);

    private static final Font msg_font = new JLabel().getFont();

    private final TimelineDisp	canvas;
    private final Ruler		ruler;
    private final VerticalRuler	vRuler;
    private final TimelineZoom	zoomHandler;
    /**
     * Filled by createSampleColorMap, one color per MSTATE_REMAP row, and read by drawSample.
     */
    private final Color[]	mstateColors = new Color[TimelineVariable.MSTATE_COLORS.length];

    private int			stack_depth; 	// number of stack frames shown per bar
    private int			stack_align;
    private int			selected_depth = 0; // the depth at which a selection was made
    /**
     * lastOffset and lastThread let update skip resending layout to the vertical ruler when
     * nothing moved.
     */
    private int			lastOffset = Integer.MAX_VALUE; // offset for last drawing
    private int			lastThread = Integer.MAX_VALUE; // selected thread at last drawing
    /**
     * Accumulated during update; it becomes the vertical scrollbar maximum and the height of the
     * rubber-band rectangle.
     */
    private int			usedHeight;	// number of vertical pixels used for data,
    /**
     * Holds -x after a press until the first drag flips it positive; -1 means no drag in progress.
     */
    private int			beginDragX = -1;// Start of mouse drag operation
    private int			endDragX = -1;	// end of mouse drag operation
    private int			numThreads;     // number of threads
    /**
     * When true, update ignores cached stack colors and pushes fresh data to the vertical ruler;
     * it is cleared at the end of each update.
     */
    private boolean		colorsBad = false;
    private boolean		color_cpu;
    private TimelineEvent	eventHolder = new TimelineEvent(this);
    /**
     * Maps the Integer stack data of an event to a Color array of stack_depth entries.
     */
    private HashMap		stackColorMap = new HashMap();
    private HashMap		colorMap;
    private Color		idle_color = null;
    private Experiment		experiment;
    /**
     * Null entries act as group separators: they do not advance the display index and can draw a
     * divider line.
     */
    private TimelineThread [] mapping;

    /**
     * These arrays are sized numThreads+1 in setExp because lineBounds gets an initial top entry
     * plus one per separator.
     */
    private int                 lineBounds[];   // vertical offset for each process/thread
    private int                 names[];        // number of each entity to annotate in the Vruler
    private int			expids[];	// corresponding experiment id's
    private int                 barHeights[];   // Vertical position for each process/thread
    private ImageIcon	        iconArray[];    // icon for each process/thread


    // Constructor
    public TimelineDraw(TimelineDisp canvas, int stack_align, int stack_depth) {
	this.canvas = canvas;
	this.stack_depth = stack_depth;
	this.stack_align = stack_align;
	ruler = canvas.getRuler();
	vRuler = canvas.getVerticalRuler();
	zoomHandler = canvas.getZoomHandler();

	setBackground(canvas.getBackground());
	setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	addMouseListener(this);
	addMouseMotionListener(this);
    }

    /**
     * Must run before update or getThreadAt, which dereference mapping and the per-entity arrays.
     */
    public void setExp(Experiment experiment, HashMap colorMap) {
	this.experiment = experiment;
	mapping = experiment.getMapping();
	numThreads = mapping.length;
	lineBounds = new int[numThreads+1];
	names = new int[numThreads+1];
	expids = new int[numThreads+1];
	barHeights = new int[numThreads+1];
	setColorMap(colorMap);
    }

    /**
     * Discarding the cache and setting colorsBad makes the next paint rebuild every stack from the
     * new map.
     */
    public void setColorMap(HashMap colorMap) {
	this.colorMap = colorMap;
	colorsBad = true;
	stackColorMap = new HashMap();
    }

    public void setCPUIdleColor(boolean color_cpu, Color idle_color) {
	this.color_cpu = color_cpu;
	this.idle_color = idle_color;
    }

    public void setEventHolder(TimelineEvent eventHolder) {
	this.eventHolder = eventHolder;
    }

    /**
     * For example, depth 10 gives 30 px, while depth 3 gives 9 and is raised to 16.
     */
    private int getBarHeight() {
	return Math.max(MIN_HEIGHT, FRAME_HEIGHT * stack_depth);
    }

    public void update(Graphics graphics) {
	if (eventHolder == null || !canvas.isComputed())
	    return;

	// With no computed data or an empty mapping, only a centered message is drawn.
	if (eventHolder.data == null || experiment == null ||
		experiment.getMapping() == null ||
		experiment.getMapping().length == 0) {
	    String message = AnLocale.getString("Data not available for this filter selection");
	    FontMetrics fm = graphics.getFontMetrics();
	    Dimension d = getSize();
	    graphics.setFont(msg_font);
	    graphics.drawString(message,
		(d.width - fm.stringWidth(message)) / 2,
		(d.height - fm.getHeight()) / 2);
	    return;
	}

	// Flagged as repainting until the matching reset at the end of this method.
	canvas.setRepainting(true);

	// A row's top is disp_id * height - offset, so at scroll 0 the first row starts PADDING (9) px
	// down.
	int offset = canvas.getVScroll().getValue() - PADDING;
	int gutter_height = SMALL_GUTTER_HEIGHT;
	int bar_height = getBarHeight();
	int obar_height = bar_height;
	// Row pitch before adjustments: bar plus large gutter, e.g. 30 + 10 = 40.
	int height = bar_height + LARGE_GUTTER_HEIGHT;
	// Integer division can leave a few unused pixels, e.g. bar 16 with depth 3 gives 5 px frames
	// covering 15.
	int frame_height = bar_height / Math.max(1, stack_depth);
	Color[]	colors = null;
	Color	color;
	int	selectTop = -1;
	int	selectBottom = -1;
	int	totalHeight = getHeight(); // total screen size, in pixels
	int     x_sel = -1;
	int     w_sel = -1;
	int	iconIndex = 0;
	int	line_count;
	int     nameno = 0;
	int	expno = 0;
	boolean usedm = false;
	boolean hasBeenVis = false;
	boolean	write_text = false;
	boolean isSample = false;
	boolean  isState = false;
	TimelineEvent eh = eventHolder;

	// Draw the upper-most borders for each thread
	line_count = 0;
	// The first boundary is the top of the content, i.e. minus the scroll value.
	lineBounds[line_count++] = -(offset+PADDING);

	usedHeight = 0;

	if (iconArray == null || iconArray.length != numThreads)
	    iconArray = new ImageIcon[numThreads];

	canvas.getHScroll().setValue(eventHolder.hScroll);

	// Draw selection
	if (eventHolder.x != -1) {
	    graphics.setColor(Color.white);
	    if (eh.event instanceof DurationEvent && eh.selectWidth > 1) {
		graphics.fillRect(eventHolder.x, 0, eh.selectWidth, getHeight());
		x_sel = eventHolder.x;
		w_sel = eh.selectWidth;
		graphics.setColor(TimelineVariable.SELECT_COLOR);
		graphics.fillRect(eventHolder.x - 1, 0, 1, getHeight());
		graphics.fillRect(eventHolder.x + eh.selectWidth, 0, 1, getHeight());
	    } else { // drawing a vertical line
		w_sel = 1;
		x_sel = eh.x + (Math.min(eh.selectWidth, CLK_SIZE) / 2);
		graphics.setColor(TimelineVariable.SELECT_COLOR);
		graphics.drawLine(x_sel,0,x_sel,getHeight());
	    }
	}	

	int disp_id = -1;
	for (int mapNo = 0; mapNo < mapping.length; mapNo++) {

	    // Increment entity offset count only for those threads which exist
	    if (mapping[mapNo] != null)
		disp_id++;

	    // Here, 0 is the first VALID bar offset [SAMPLES, THREAD-0, THREAD-1, etc.]
	    Event[]	events  = eh.events[disp_id];
	    int[]	lengths = eventHolder.data[disp_id];
	    int		length  = lengths.length;

	    color = eventHolder.thread == disp_id
		? Color.white : nonSelectBack;

	    // Determine for future logic whether this is a SAMPLE, PROCESS,
	    // or SINGULAR thread. This is useful for distinguishing whether
	    // to show depth or not.
	    if (mapping[mapNo] != null && mapping[mapNo].getNumber() == -2) {
		isSample = true;
		write_text = false;
		isState = true;
		nameno = -2;
		expno = mapping[mapNo].getExpNum();
	    } else if (mapping[mapNo] != null &&
		mapping[mapNo].getData().length > 0 &&
		    mapping[mapNo].getData()[0] != null) {
		isSample = false;
		write_text = true;
		// Duration data is drawn at full event width; other events only as CLK_SIZE-wide ticks.
		isState = mapping[mapNo].getData()[0] instanceof DurationEvent;
		expno = mapping[mapNo].getExpNum();
		nameno = mapping[mapNo].getNumber();

		if (mapping[mapNo].getEntityKind() == 512 &&
		    nameno == -1  )
		    nameno++; // take care of the error thread case
	    } else {
		// Null or data-less entries keep the nameno and expno of the previous entity.
		isSample = false;
		write_text = true;
		isState = false;
	    }

	    // If SAMPLE data is currently VISIBLE, then adjust the total vertical range
	    // to include this additional sample height
	    if (isSample && mapping[mapNo].isVisible()) {
		// Shifts this and all later rows down, e.g. 30 - 16 = 14 px for a 16 px bar.
		offset -= SAMPLE_HEIGHT - bar_height;
		usedHeight += SAMPLE_HEIGHT - bar_height;
	    }

	    // Non-displayable threads [no samples] only have a gutter offset, and maintain
	    // no height.
	    if (mapping[mapNo] != null && !mapping[mapNo].isVisible())
		offset += obar_height + 3;

	    if (mapping[mapNo] == null && hasBeenVis) {
		int nextLine = disp_id * height - offset + obar_height + 5 + 1;
		drawBeveledLine(graphics, 0, nextLine-1, getWidth(), nextLine-1, HORIZONTAL);
		lineBounds[line_count] = nextLine;
		names[line_count-1] = nameno;
		expids[line_count-1] = expno;
		++line_count;
		offset -= LARGE_GUTTER_HEIGHT - gutter_height;
		usedHeight += LARGE_GUTTER_HEIGHT - gutter_height;
		hasBeenVis = false;
	    }
	    else if (mapping[mapNo] != null)
		offset += LARGE_GUTTER_HEIGHT - gutter_height;

	    // Render data
	    // Always set bars/heights for icons, so we don't mess up the
	    // icon->thread mapping at render time.
	    if (mapping[mapNo] != null && mapping[mapNo].isVisible()) {
		iconArray[iconIndex] = mapping[mapNo].getIcon();
		// The center of the drawn bar; for a sample with a 16 px bar, (16 - 14) / 2 = 1, the
		// middle of a 30 px bar whose top is 14 px above the row.
		barHeights[iconIndex++] = disp_id * height - offset + ((isSample ? (bar_height - (SAMPLE_HEIGHT - bar_height)) : bar_height) / 2);
		hasBeenVis = true;

		usedHeight += height - (LARGE_GUTTER_HEIGHT - gutter_height);

		bar_height = obar_height;

		// Mark the beginning and end of a selected thread with two parallel lines
		if (eventHolder.thread == disp_id) {
		    graphics.setColor(TimelineVariable.SELECT_COLOR);
		    // Lines sit one pixel outside the bar, above the raised top for sample rows.
		    selectTop = disp_id * height - offset - SELECT_HEIGHT - (isSample ? (SAMPLE_HEIGHT - bar_height) : 0);
		    selectBottom = disp_id * height - offset + bar_height + SELECT_HEIGHT;
		    graphics.fillRect(0, selectTop, getWidth(), SELECT_HEIGHT);
		    graphics.fillRect(0, selectBottom - SELECT_HEIGHT, getWidth(), SELECT_HEIGHT);
		}

		// Make sure that this is a legitimate vertical range to view
		if ((height * disp_id - offset + bar_height) < 0 || (height * disp_id - offset) > totalHeight)
		    continue;

		int			width;
		int			xoff = 0;
		// Each entry is a pixel width; -1 ends the list early.
		for (int eventNo = 0; eventNo < length && lengths[eventNo] != -1; eventNo++) {
		    width = lengths[eventNo];
		    if (events[eventNo] != null && events[eventNo].getData() != null) {
			// With no selection yet on the first pass, the first non-empty event's x becomes the
			// selection position.
			if  (eventHolder.x == -1 && eventHolder.firstPass)
			    eventHolder.x = xoff;

			// Get stackColors
			if (write_text) {
			    Integer data = (Integer)events[eventNo].getData();
			    // Optimization for color display of idle stacks.
			    // Idle stacks are uniquely expensive to compute stack colors for.
			    if (color_cpu && events[eventNo] instanceof ProfileEvent &&
				((ProfileEvent)events[eventNo]).mstate > 1) {
				colors = new Color[stack_depth];
				if (idle_color != null) {
				    int[] fstack = Experiment.getStackFunctions(data);
				    int start = 0;
				    // Root alignment puts a short stack at the bottom, e.g. depth 10 and 4 frames
				    // fill rows 6 to 9.
				    if (stack_align == Presentation.TL_ROOT) {
					start = stack_depth - fstack.length;
					if (start < 0)
					    start = 0;
				    }
				    for (int i = 0; i < stack_depth && i < fstack.length; i++)
					colors[i + start] = idle_color;
				}
			    } else if (colorsBad || !stackColorMap.containsKey(data)) {
				int[] fstack = Experiment.getStackFunctions(data);
				colors = new Color[stack_depth];
				int start = 0;
				int oi = 0;
				if (stack_align == Presentation.TL_ROOT) {
				    start = stack_depth - fstack.length;
				    // A deeper stack skips its first entries, e.g. depth 10 and 13 frames shows
				    // frames 3 to 12 in rows 0 to 9.
				    if (start < 0) {
					oi = -start;
					start = 0;
				    }
				}
				for (int off1 = 0; off1 < stack_depth && off1 < fstack.length; off1++) {
				    int nno = off1 + start;
				    int off2 = off1 + oi;
				    Integer intInst = new Integer(fstack[off2]);
				    // Function colors come from colorMap first, then from the experiment's state;
				    // a null color later draws as background.
				    colors[nno] = (Color)colorMap.get(intInst);
				    if (colors[nno] == null) {
					State stInst = experiment.getState(fstack[off2]);
					if (stInst != null)
					    colors[nno] = stInst.getColor();
				    }
				}
				// The cache key is the event's stack data, so events with the same stack reuse one
				// array.
				stackColorMap.put(data, colors);
			    } else {
				colors = (Color[])stackColorMap.get(data);
			    }
			} else if (isSample) {
			    // Sample colors are built once per paint, on the first sample drawn.
			    if (!usedm)
				createSampleColorMap();
			    usedm = true;
			    drawSample(events[eventNo], xoff, width,
				disp_id * height - offset + bar_height,
				    graphics);
			    xoff += width;
			    continue;
			}

			// Draw reached-max-stack sign
			if (events[eventNo] != null && events[eventNo].overlap) {
			    graphics.setColor(Color.darkGray);
			    int yoff = disp_id * height - offset + bar_height + 5 + SELECT_HEIGHT;
			    graphics.drawLine(xoff, yoff - MARKER_LEN, xoff, yoff);
			}

			// Draw an element
			int w = isState ? width : Math.min(width, CLK_SIZE);
			// Frames are stacked from the bar top, frame_height each, stack_depth of them.
			for (int hcount = 0, top = disp_id * height - offset; hcount < stack_depth; hcount++) {
			    graphics.setColor(colors[hcount] == null ? color : colors[hcount]);
			    graphics.fillRect(xoff, top, w, frame_height);
			    top += frame_height;
			}
			// The rest of a wide tick event is filled with background.
			if (!isState && width > CLK_SIZE) {
			    graphics.setColor(color);
			    graphics.fillRect(xoff + CLK_SIZE, disp_id * height - offset,
				width - CLK_SIZE, bar_height);
			}
			xoff += width;
		    } else {
			int	h = disp_id * height - offset - (isSample ? (SAMPLE_HEIGHT - bar_height) : 0);
			int	w_rec = isSample ? SAMPLE_HEIGHT : bar_height;
			graphics.setColor(color);
			graphics.fillRect(xoff, h, lengths[eventNo], w_rec);
			xoff += width;
		    }
		}

		// Draw the remaining portion of the bar graph
		int	h_rect = disp_id * height - offset - (isSample ? (SAMPLE_HEIGHT - bar_height) : 0);
		int	w_rect = isSample ? SAMPLE_HEIGHT : bar_height;
		graphics.setColor(color);
		graphics.fillRect(xoff, h_rect, getWidth(), w_rect);
	    }
	}

	// Terminate the icon list
	if (iconIndex < iconArray.length)
	    iconArray[iconIndex] = null;
	if (eventHolder.x != -1) {
	    // Set selection for ruler
	    ruler.setSelection(x_sel, w_sel);
	} else {
	    // Reset ruler
	    ruler.setSelection(-1, -1);
	}

	// The visible time range is hScroll * timeStep to (hScroll + width) * timeStep.
	ruler.setUnits(
	    eventHolder.hScroll * eventHolder.timeStep,
	    (eventHolder.hScroll + eventHolder.width) * eventHolder.timeStep);
	ruler.setTimeStep(eventHolder.timeStep);
	ruler.repaint();
	// The vertical ruler only gets new layout when the scroll, colors or selected thread changed.
	if (lastOffset != offset || colorsBad || lastThread !=
		eventHolder.thread) {
	    vRuler.setInformation(lineBounds, names, expids, line_count, barHeights, selectTop, selectBottom);
	    vRuler.setIcons(iconArray);
	    vRuler.repaint();
	}

	lastOffset = offset;
	lastThread = eventHolder.thread;

	// Make sure 1st and last lines are visible on screen:
	usedHeight += SELECT_HEIGHT;

	// Cleared here so the next paint reuses the colors cached during this one.
	colorsBad = false;
	JScrollBar vscroll = canvas.getVScroll();
	int ho = getHeight();
	vscroll.setMaximum(usedHeight);
	vscroll.setMinimum(0);
	// If the window is being resized larger, and we're already 
	// displaying the bottom threads, then shift the vScroll up.
	if (vscroll.getValue() + ho > vscroll.getMaximum()
		&& usedHeight > ho) {
	    vscroll.setValue(vscroll.getMaximum() - ho);
	    repaint();
	} else if (usedHeight < ho && vscroll.getValue() != 0) {
	    // If everything fits, scroll back to the top.
	    vscroll.setValue(0);
	    repaint();
	}
	vscroll.setVisibleAmount(ho);
	canvas.setRepainting(false);
    }

    /**
     * Each row of MSTATE_REMAP takes the color of its first microstate index; an index past
     * MSTATE_COLORS maps to black.
     */
    private void createSampleColorMap() {
	int extra = TimelineVariable.MSTATE_COLORS.length;
	int len = TimelineVariable.MSTATE_REMAP.length;
	for (int i = 0; i < len; i++) {
	    int alloc = TimelineVariable.MSTATE_REMAP[i][0];
	    mstateColors[i] = alloc < extra
		? TimelineVariable.MSTATE_COLORS[alloc]
		: Color.black;
	}
    }

    /**
     * longTime accumulates across rows, so each scaledTime is a running height and each row fills
     * the band between prev and it. With totalTime 100 and row sums 50 then 30, the first fills 15
     * px above base and the second the next 9 px (cumulative 24). base is the bottom of the sample
     * bar.
     */
    private void drawSample(Event event, int xoff, int width, int base,
		Graphics graphics) {
	long[] data = (long[])event.getData();
	double totalTime = ((Sample)event).getTotalTime();
	long longTime = 0;
	int prev = 0;
	for (int i = 0; i < TimelineVariable.MSTATE_REMAP.length; i++) {
	    for (int j = 0; j < TimelineVariable.MSTATE_REMAP[i].length; j++)
	        longTime += data[TimelineVariable.MSTATE_REMAP[i][j]];

	    int scaledTime = (int)Math.round(longTime / totalTime * SAMPLE_HEIGHT);
	    graphics.setColor(mstateColors[i]);

	    // Assumes mstates are orthogonal and don't wrap around 100%
	    graphics.fillRect(xoff, base - scaledTime, width, scaledTime - prev);
	    prev = scaledTime;
	}

	// The separator sits MARKER_LEN / 2 = 2 px inside the sample's right edge.
	if (width > SAMPLE_THRESH)
	    drawBeveledLine(graphics, xoff + width - MARKER_LEN / 2,
		base, xoff + width - MARKER_LEN / 2, base - SAMPLE_HEIGHT, VERTICAL);
    }
        
    /**
     * A gray line with a white line one pixel below it (horizontal) or to its right (vertical).
     */
    private static void drawBeveledLine(Graphics graphics, int x1, int y1, int x2, int y2, int orient) {
	graphics.setColor(Color.gray);
	graphics.drawLine(x1, y1, x2, y2);
	graphics.setColor(Color.white);
	if (orient == HORIZONTAL)
	    graphics.drawLine(x1, y1 + 1, x2, y2 + 1);
	else
	    graphics.drawLine(x1 + 1, y1, x2 + 1, y2);
    }

    /**
     * Returns the display index of the visible row under y, or -1. It mirrors update's offset
     * steps. The sample adjustment is applied after the hit test, giving the same sample top that
     * update draws. It also syncs the horizontal scrollbar and records selected_depth.
     */
    private int getThreadAt(int y) {
	if (eventHolder == null || eventHolder.data == null || !canvas.isComputed())
	    return -1;
	int
	    offset = canvas.getVScroll().getValue() - PADDING,
	    obar_height = getBarHeight(),
	    height = obar_height + LARGE_GUTTER_HEIGHT,
	    count = -1,
	    frame_height = obar_height / Math.max(1, stack_depth);
	boolean isSample = false;
	boolean hasBeenVis = false;	

	canvas.getHScroll().setValue(eventHolder.hScroll);

	int disp_id = -1;
	for (int me = 0; me < mapping.length; me++) {

	    // Increment entity offset count only for those threads which exist
	    if (mapping[me] != null)
		disp_id++;

	    if (mapping[me] != null && mapping[me].getNumber() == -2)
		isSample = true;
	    else
		isSample = false;

	    if (mapping[me] != null && !mapping[me].isVisible())
		offset += obar_height + 3;
	    else if (mapping[me] != null)
		hasBeenVis = true;

	    if (mapping[me] == null && hasBeenVis == true) {
		offset -= (LARGE_GUTTER_HEIGHT - SMALL_GUTTER_HEIGHT);
		hasBeenVis = false;
	    } else if (mapping[me] != null)
		offset += (LARGE_GUTTER_HEIGHT - SMALL_GUTTER_HEIGHT);
		
	    if ((disp_id * height - offset < y) &&
		    (disp_id * height - offset + (isSample ? SAMPLE_HEIGHT : obar_height) > y)
		    && mapping[me] != null && mapping[me].isVisible()) {
		count = disp_id;
		break;
	    }
	    if (isSample && mapping[me].isVisible())
		offset -= (SAMPLE_HEIGHT - obar_height);
	}

	// Update selected level if not SAMPLES.
	if (count != -1) {
	    // disp_id and offset still hold the values for the matched row; e.g. y 20 px into the bar
	    // with 3 px frames gives depth 6.
	    selected_depth = isSample ? 0 : (y - (disp_id * height - offset)) / frame_height;
	}

	return count;
    }

    public int getSelectedDepth() {
	return this.selected_depth;
    }

    /**
     * Returns "" without data, null when no row is under the cursor, otherwise an HTML tooltip.
     */
    public String getDescription(MouseEvent event) {
	if (eventHolder == null || eventHolder.data == null)
	    return "";
	int num;
	if ((num = getThreadAt(event.getY())) == -1)
	    return null;
	String tmp;
	int mapNo = 0;
	int disp_num= 0;
	// Converts the display index back to a mapping index. For [A, null, B] and num 1, the loop
	// stops at index 1, which is null and is stepped over to B.
	while (disp_num < num) {
	    if (mapping[mapNo] != null)
		disp_num++;
	    mapNo++;
	}
	if (mapping[mapNo] == null)
	    mapNo++;
	String expName = mapping[mapNo].getExperiment().getName();
	if (mapping[mapNo].getKind()
	    == Experiment.SAMPLE_DATA.getKind()) {
	    String samples = AnLocale.getString("Samples");
	    String expstr = AnLocale.getString("Experiment: ");
	    tmp = new StringBuffer().append("<HTML>").append(samples)
		.append("<BR>").append(expstr).append("<B>")
		.append(expName).append("</B>").toString();
	} else {
	    int number = mapping[mapNo].getNumber();
	    String name = mapping[mapNo].getName();
	    String group = mapping[mapNo].getGroupName();
	    String parent = mapping[mapNo].getParentName();
	    String expstr = AnLocale.getString("Experiment: ");
	    String threadname = AnLocale.getString("Thread name: ");
	    String threadgroup = AnLocale.getString("Thread group: ");
	    String threadparent = AnLocale.getString("Thread parent: ");

	    int kind = mapping[mapNo].getEntityKind();
	    // Shows name, group and parent when a group is known and kind is not 512; otherwise just
	    // the name labelled as root; otherwise nothing.
	    String threadlevel =
		(kind != 512 && group != null)
		? new String(
		    new StringBuffer().append("<BR>")
		    .append(threadname).append("<B>")
		    .append(name).append("</B>")
		    .append("<BR>").append(threadgroup)
		    .append("<B>").append(group)
		    .append("</B>")
		    .append("<BR>").append(threadparent)
		    .append("<B>").append(parent)
		    .append("</B>").toString())
		: ((kind != 512 && name != null)
		    ? new String(
			new StringBuffer().append("<BR>")
			.append(AnLocale.getString("Root: "))
			.append("<B>")
			.append(name)
			.append("</B>").toString())
		    : new String(""));
	    // Number -1 is shown as unknown.
	    String numString = (number == -1)
		? AnLocale.getString("(unknown)")
		: Integer.toString(number);

	    // Gather data description
	    String ddesc = mapping[mapNo].getDataDescription();
	    String timel = Entity.getString(canvas.getTLMode()); 

	    // Derive other required attributes
	    tmp = new StringBuffer().append("<HTML>").append(ddesc)
		.append("<BR>").append(timel).append(": ").append("<B>")
		.append(numString).append("</B>").append(threadlevel)
		.append("<HR>").append(expstr).append("<B>")
		.append(expName).append("<B>").toString();
	}

	return tmp;
    }

    // Painting is done in update().
    public void paint(Graphics graphics) {
	update(graphics);
    }

    public int getUsedHeight() {
	return usedHeight;
    }

    /**
     * Cached color arrays keep the depth they were built with; recomputeStacks clears them.
     */
    public void setStackDepth(int stack_depth) {
	this.stack_depth = stack_depth;
    }

    public void setStackAlign(int stack_align) {
	this.stack_align = stack_align;
    }

    /**
     * Unlike recomputeColors, this also repaints the vertical ruler.
     */
    public void recomputeStacks() {
	colorsBad = true;
	stackColorMap = new HashMap();
	repaint();
	vRuler.repaint();
    }

    public void recomputeColors() {
	colorsBad = true;
	stackColorMap = new HashMap();
	repaint();
    }

    /**
     * Builds a fresh event for the clicked row and x and has the renderer recompute the drawing,
     * then lets the canvas handle the click.
     */
    public void mouseClicked(MouseEvent e) {
	if (!SwingUtilities.isLeftMouseButton(e))
	    return;

	TimelineEvent tmp = new TimelineEvent(canvas);
	tmp.thread = getThreadAt(e.getY());
	tmp.x = e.getX();
	canvas.getRenderer().computeDrawing(tmp);
	canvas.mouseClicked(e);
	canvas.requestFocus();
    }

    public void mousePressed(MouseEvent e) {
	if (!SwingUtilities.isLeftMouseButton(e))
	    return;

	// Negated so mouseDragged can tell the first drag and mouseReleased can ignore a plain click.
	beginDragX = - e.getX();
    }

    public void mouseDragged(MouseEvent e) {
	if (!SwingUtilities.isLeftMouseButton(e))
	    return;

	if (beginDragX < 0) {
	    // First time through this method.
	    beginDragX = -beginDragX;
	}

	Graphics2D g2d = (Graphics2D)getGraphics();
	Stroke oldStroke = g2d.getStroke();
	g2d.setStroke(outlineStroke);
	g2d.setColor(Color.black);
	// XOR mode lets drawing the same rectangle a second time erase it.
	g2d.setXORMode(Color.gray);

	// Erase old rectangle
	if (endDragX != -1) {
	    g2d.drawRect(Math.min(beginDragX, endDragX), 0,
		Math.abs(endDragX - beginDragX), getUsedHeight());
	}

	// Draw new rectangle
	endDragX = e.getX();
	g2d.drawRect(Math.min(beginDragX, endDragX), 0,
	    Math.abs(endDragX - beginDragX), getUsedHeight());
	g2d.setStroke(oldStroke);
    }

    /**
     * Erases the last rubber band, zooms when the span exceeds CLK_SIZE, then resets the drag
     * state.
     */
    public void mouseReleased(MouseEvent e) {
	if (beginDragX < 0)
	    return;

	int	startX = Math.min(beginDragX, e.getX());
	int	endX = Math.max(beginDragX, e.getX());

	Graphics2D g2d = (Graphics2D)getGraphics();
	Stroke oldStroke = g2d.getStroke();
	g2d.setStroke(outlineStroke);
	g2d.setColor(Color.black);
	g2d.setXORMode(Color.gray);

	// Erase old rectangle
	g2d.drawRect(Math.min(beginDragX, endDragX), 0,
	    Math.abs(endDragX - beginDragX), getUsedHeight());

	if (Math.abs(startX - endX) > CLK_SIZE)
	    zoomHandler.rubberbandZoom(startX, endX);

	beginDragX = -1;
	endDragX = -1;
	g2d.setStroke(oldStroke);
    }

    public void mouseEntered(MouseEvent e) { }

    public void mouseExited(MouseEvent e) { }

    public void mouseMoved(MouseEvent e) {
    }

    public AccessibleContext getAccessibleContext() {
        // Created lazily on first request and reused afterwards.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleWarningLight();
	}
	return accessibleContext;
     }

    /**
     * Accessibility support for the timeline drawing area.
     */
    final class AccessibleWarningLight extends AccessibleJComponent {

        AccessibleWarningLight() {
        }

	/**
	 * Reported to assistive technology with the alert role.
	 */
	public AccessibleRole getAccessibleRole() {
	    return AccessibleRole.ALERT;
	}
    }
}
