package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.timeline.ats.PhatState;
import com.sun.forte.st.mpmt.timeline.ats.VerticalRuler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JScrollBar;

/**
 * This is the thread area portion of a threadview timeline
 */
public class AnalyzerThreadDraw extends com.sun.forte.st.mpmt.timeline.ats.ThreadDraw {
    // the default number of stack frames to draw
    public static final int DEFAULT_FRAMES = 3;

    // Minimum height of each thread bar
    public static final int MIN_HEIGHT = 16;

    // box size of hardware counter events
    public static final int HWC_SIZE = 18;

    // height of each half of triangle
    public static final int TRI_SIZE = 6;

    // box size of each segment in the clock event bar
    public static final int CLK_SIZE = 5;

    //height of clock event bar
    public static final int CLK_HEIGHT = 18;

    // height of call bars above the top of other event bars
    public static final int LEAF_HEIGHT_ADD = 6;

    // the height of the special region describing the number of threads
    // that may be contained if any.
    public static final int FRAME_HEIGHT = 4;

    // the ruler gutter around a thread graph
    public static final int SMALL_GUTTER_HEIGHT = 3;

    // the ruler gutter around a thread graph
    public static final int LARGE_GUTTER_HEIGHT = 8;

    // number of pixels between the left of the speciialFrame Lables and the
    // right margin of the drawn lollipop
    public static final int NAME_GUTTER = 45;

    // the minimum width of a sample bar to draw a separator between each sample
    public static final int SAMPLE_THRESH = 8;

    // the maximum height of a sample bar
    public static final int SAMPLE_HEIGHT = 30;

    // The width of the selection rectangle when the selected event is part of
    // a horizontal bar
    public static final int HOR_SEL_WIDTH = 10;

    // the thickness of the thread selection lines
    public static final int SELECT_HEIGHT = 1;

    // the number of pixels between the base of each thread's icon and the ruler
    public static final int PADDING = 9;


    // direction of the line
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    // The slightly off-white of the threads that are not selected
    public static final Color nonSelectBack = new Color(236, 236, 236);

    // the maximum number of stack frames to draw
    protected int stackLevels = 1;


    // the experiment
    protected Experiment experiment;


    // bars per line, one for each type
    protected int barsPerLine = 1;
    // stroke used to draw position marks
    protected Stroke delimStroke;
    // font used to draw the labels for the special areas
    protected Font delimFont;
    // stroke used to draw selected thread
    protected Stroke selectStroke;

    // the offset and the selected thread of the last repaint
    protected int lastOffset = Integer.MAX_VALUE,
              lastThread = Integer.MAX_VALUE,
              // keeps track of the number in the y direction
              usedHeight;

    // to determine if the colors for the stacks need to be recalculated because of
    // save loaded a session
    protected boolean colorsBad = false;


    // the positions of the bars that separate different expriments
    protected int[] lineBounds,
        // the threads being displayed
        names,
        // the experiment that each line repreasent
        expids,
        // the heights of the bars
        barHeights;

    // description of special named lines
    protected String[] specialNames;
    // flags for each special line
    protected boolean[] special;


    // the currently selected stack level
    protected int selectedLevel = 0;

    // colors used to draw the states of the samples
    protected Color[] mstateColors;

    // Map for all the stack colors for a given data type.
    protected Hashtable stackColorMap;

    // array if iconts to draw left of the screen for threads.
    protected ImageIcon[] iconArray;

    // keeps track of where the last selection was located
    protected int selectDrawX1 = 0,
              selectDrawX2 = 0,
              selectDrawY = 0;
    // map of analyzer threads to numberic thread ids
    protected AnalyzerThread[] mapping;

    /**
     * Constructor
     *
     * @param timeline  the timeline in which this thread draw object is contained
     * @param hvRule    the corresponding TimeRule object
     * @param active    an array of booleans representing the active threads
     * @param iconMap   a Hashtable pointing type typestates to icons
     * @param defaultColor the default color
     */
    public AnalyzerThreadDraw(com.sun.forte.st.mpmt.timeline.ats.Timeline timeline,
            com.sun.forte.st.mpmt.timeline.ats.TimeRule hvRule, boolean []active,
            Hashtable iconMap, int defaultColor) {
        // The superclass sets up canvas, rule, vRule, colorMap and eventHolder, which every method
        // below reads.
        super(timeline, hvRule, active, iconMap, defaultColor);

        // initialize some fields
        experiment = (Experiment)timeline.getDataSet();
        // Each mapping entry is one line of the view; a null entry marks the gap between two
        // experiments.
        mapping = experiment.getMapping();
        barsPerLine = experiment.getNumDataTypes();

        // create strokes and font
        delimStroke = new BasicStroke(2,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL, 0,
                new float[] {3,5}, 0);

        selectStroke = new BasicStroke(1,
                BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_BEVEL, 0,
                new float[] {3,3}, 0);

        delimFont = new Font("Arial", Font.BOLD, 10);

        // Initialize mapping arrays
        int len = mapping.length;
        // One slot more than there are lines, because update() writes an initial bound before the
        // first line and one more per experiment gap.
        lineBounds = new int[len + 1];
        names = new int[len + 1];
        expids = new int[len + 1];
        barHeights = new int[len + 1];
        specialNames = new String[len + 1];
        special = new boolean[len + 1];

        // Filled lazily by createSampleColorMap() the first time a sample bar is drawn.
        mstateColors = new Color[AnalyzerTimeline.MSTATE_COLORS.length];

        // initialize variables
        stackLevels = Math.min(
                experiment.getMaxStackFrames(),
                AnalyzerThreadDraw.DEFAULT_FRAMES);
        // Keeps at least one level, so the leaf height division and the colour arrays never work
        // with zero levels.
        stackLevels = (int)Math.max(1, stackLevels);

        // initialize variable stuff
        stackColorMap = new Hashtable();
    }


    public void setActiveArray(boolean[] active) {
        super.setActiveArray(active);

        // Change some other variables that change base on the active
        // array
        mapping = ((Experiment)canvas.getDataSet()).getMapping();
        // The per-line arrays are rebuilt at the new length so that update() does not index past
        // them once the mapping grows.
        numThreads = mapping.length;
        int len = numThreads + 1;
        lineBounds = new int[len];
        names = new int[len];
        expids = new int[len];
        barHeights = new int[len];
        specialNames = new String[len];
        special = new boolean[len];
    }

    /**
     * draw the actual events to the screen
     *
     * @param g  the graphics context
     */
    public void update(Graphics g) {
        // Make sure there are events to process and
        // make sure that we aren't in recompute.  If we are, then
        // ignore any updates
        if (eventHolder == null || eventHolder.data == null ||
                ((AnalyzerTimeline)canvas).inRecompute())
            return;

        // flag the canvas so other threads don't muck with our scrollbars
        // while we are busy calculating a position
        canvas.setRepainting(true);

        // offset of the threadline, True vertical position
        int vScroll = canvas.getVScroll().getValue(),
                offset = vScroll - PADDING,
                // the height of each bar
                barHeight = canvas.getBarHeight(),
                // the offset between each bar
                increment = barHeight + LARGE_GUTTER_HEIGHT,
                // the height of each leaf
                leafHeight = (barHeight - TRI_SIZE) / Math.max(1, stackLevels),

                // number of pixels we are currently at past the left
                x = 0,
                // the border in pixels
                border = 1,
                // index of the current thread
                triPos = 0,
                // The box representing the thread selected
                selTop = -1,
                selBot = -1,
                offsetEnd = getHeight(),
                // The marker hit by hte mouse
                selectX = -1,
                // The width to draw the selected event
                sizeX = -1,
                iconNum = 0,
                // the lwp and expid of this thread
                lwp = 0,
                expid = 0;
       // sampMapped makes the sample colours get computed at most once per repaint.
       boolean sampMapped = false,
               selected = false,
               stackBar = true,
               // true for the sample bar of an experiment
               sampleBar = false,
               // true if the events of the thread have a duration
               durationBar = false,
               nums;
       // the number of entries recorded in lineBounds
       int barOffset = 0,
       // keeps track of the last valid index
               lastValid = 0;

       // cast to the correct object type so we can call more methods on it
       AnalyzerTimelineEvent eh = (AnalyzerTimelineEvent)eventHolder;

        // reset the indicies
        lineBounds[barOffset++] = -(offset + PADDING);
        // usedHeight is summed again on every repaint and later becomes the vertical scrollbar
        // maximum.
        usedHeight = 0;

        // Holds one icon per visible line; the array is reallocated only when the thread count
        // changes.
        if (iconArray == null || iconArray.length != numThreads)
            iconArray = new ImageIcon[numThreads];

        // Make sure we are scrolled the same amount as the other components
        canvas.getHScroll().setValue(eventHolder.hScroll);

        // draw the selection if any
        if (eventHolder.x != -1) {
            g.setColor(Color.white);

            // A duration event wider than one pixel is highlighted as a white band with a one
            // pixel border on each side.
            if (eh.event instanceof DurationEvent &&
                        eh.selectWidth > 1) {
                // remember the position of the selectWidth
                g.fillRect(eventHolder.x, 0,
                        eh.selectWidth, getHeight());

                // record trhe width and postions of the selection width
                // for drawing on the rubberband graphic later
                selectX = eventHolder.x;
                // selectX and sizeX are passed to the time ruler afterwards, so that its
                // rubberband matches this highlight.
                sizeX = eh.selectWidth;

                g.setColor(VerticalRuler.SELECT_COLOR);

                // Left border, one pixel before the band.
                g.fillRect(eventHolder.x - 1, 0, 1, getHeight());
                // Right border, one pixel past the band, which is selectWidth wide.
                g.fillRect(eventHolder.x+eh.selectWidth, 0,
                    1, getHeight());
            } else {
                // remember the position of the selectWidth
                selectX = eh.x +
                    // make sure it doesn't go over the edge
                    Math.min(eh.selectWidth, CLK_SIZE)/2;
                // Point events such as clock events get only a one pixel line.
                sizeX = 1;

                // draw the selection marker
                g.setColor(VerticalRuler.SELECT_COLOR);

                // draw the marker the middle of the smallest event to the
                // left of the event clicked, because clock markers have such
                // a broad range
                g.drawLine(selectX, 0, selectX, getHeight());
            }
        }

        // loop through all threads (which are threads +  gaps)
        triPos = -1;
        // triPos counts only non-null entries, so it indexes the event data, which has no rows for
        // gaps; at a gap it still points to the previous line.
        for (int i = 0; i < mapping.length; i++) {
            if (mapping[i] != null)
                triPos++;

            // At a leading null entry triPos is still -1, so the mapping has to start with a real
            // line.
            long data[] = eh.data[triPos];
            Event [] events = eh.events[triPos];

            // used to determine if we are done
            int len = data.length;

            // A number of -2 marks an experiment's sample line, drawn taller as a stacked state
            // bar with no stack colours.
            if (mapping[i] != null && (mapping[i].getNumber() == -2)) {
                sampleBar = true;
                durationBar = true;
                stackBar = false;
                lwp = -2;
                expid = -2;
            } else if (mapping[i] != null &&
                            mapping[i].getData().length > 0 &&
                            mapping[i].getData()[0] != null) {
                // Whether the line is drawn with durations depends only on the type of its first
                // data item.
                sampleBar = false;
                // do some tests to determine if the conditional mneed to be drawn
                // various states
                durationBar = mapping[i].getData()[0] instanceof DurationEvent;
                stackBar = true;
                lwp = mapping[i].getNumber();
                expid = mapping[i].getExpNum();
            } else {
                // Lines with no data keep the lwp and expid of the previous line, for the gap
                // label.
                sampleBar = durationBar = false;
                stackBar = true;
            }


            // make the space needed for the sample bars;
            if (sampleBar && mapping[i].isVisible()) {
                // A visible sample bar is SAMPLE_HEIGHT tall instead of barHeight, so the rest of
                // the layout is pushed down by the difference.
                offset -= SAMPLE_HEIGHT - barHeight;
                usedHeight += SAMPLE_HEIGHT - barHeight;
            }

            // this takes care of the actual gaps auto-generated to separate the
            // different experiments
            if (mapping[i] != null && !mapping[i].isVisible())
                offset += barHeight + SMALL_GUTTER_HEIGHT;

            // if this is a gap between experiments
            if (mapping[i] == null && lastValid != 0) {
                // height is off by one because the y draw position comes from
                // the lineBounds
                int line = triPos*increment - offset + barHeight
                        + FRAME_HEIGHT;
                // The separator is drawn one SELECT_HEIGHT above the bound that is recorded, so it
                // does not overlap the selection lines.
                drawBeveledLine(g, 0, line-SELECT_HEIGHT,
                        getWidth(), line-SELECT_HEIGHT, 1);

                 // adjust the offset to make room for the added spaces
                 offset -= 5;
                 // This undoes the +5 that each real line adds, so a gap takes no net height.
                 usedHeight += 5;

                // record the lca to draw the names
                lineBounds[barOffset] = line;
                // record the information of which thead is located at the given
                // postion
                names[barOffset-1] = lwp;
                // The gap label belongs to the section that ends here, so it is stored in the slot
                // before the new bound.
                expids[barOffset-1] = expid;
                barOffset++;
                // Another gap right after this one is ignored until a visible line is seen.
                lastValid = 0;
            } else if (mapping[i] != null) {
                // normal offset adjustment
                offset += 5;
            }

            // Hidden lines are skipped entirely, except that they move offset in the gap handling
            // above.
            if (mapping[i] != null && mapping[i].isVisible()) {
                // record the icon to use in the graphics context
                iconArray[iconNum] =  mapping[i].getIcon();

                // record in the VerticalRuler the position of the icon
                barHeights[iconNum++] = triPos*increment - offset +
                        // adjust for the sample bar
                        (sampleBar ? barHeight - (SAMPLE_HEIGHT - barHeight) : barHeight)/2;

                // lastValid is nonzero once a visible line has been recorded, so a gap separator
                // is drawn only after one.
                lastValid = barOffset;

                // adjust the offset to fix the new positon we want to draw at
                usedHeight += increment - 5;

                // Every line starts at the left edge; the widths in data are in pixels.
                x = 0;
                // true if there is no selected time marker
                selected = eventHolder.x == -1;

                // Draw the selection if this event is selected
                if (eventHolder.thread ==  triPos) {
                    // The selected thread is framed by a line above and a line below, each
                    // SELECT_HEIGHT thick.
                    g.setColor(VerticalRuler.SELECT_COLOR);

                    // selTop rises by the extra height of a sample bar so that the frame encloses
                    // all of it.
                    selTop = (triPos*increment - offset) - SELECT_HEIGHT -
                        // adjust for the sample bar if necessary
                        (sampleBar ? SAMPLE_HEIGHT - barHeight : 0);
                    selBot = triPos*increment - offset + barHeight +
                        SELECT_HEIGHT;
                    g.fillRect(0, selTop, getWidth(), SELECT_HEIGHT);
                    g.fillRect(0, selBot - SELECT_HEIGHT,
                        getWidth(), SELECT_HEIGHT);

                }

                // skip this part if we are off screen
                if (triPos*increment - offset + barHeight < 0 ||
                        triPos*increment - offset > offsetEnd)
                    continue;

                // loop though all events for this marker
                for (int j = 0; j < len; j++) {
                    // if no events remain, then exit
                    if (data[j] == -1)
                        break;

                    // calculate the width and shift the current positon by the width of the
                    // marker.
                    int width = (int)data[j];
                    // This stays null only for sample bars, which continue before stackColors is
                    // read.
                    Color stackColors[] = null;

                    // Gaps with no event just take the background colour across the full bar
                    // height.
                    if (events[j] == null || events[j].getData() == null) {
                        
                        int ypos = (triPos*increment - offset) -
                            (sampleBar ? SAMPLE_HEIGHT - barHeight
                            : 0);
                        
                        int height = sampleBar ? SAMPLE_HEIGHT :
                                barHeight;
                        
                        // Draw the selection if any or just the
                        // background
                        if (eventHolder.thread ==  triPos) {
                            g.setColor(Color.white);
                        } else
                            g.setColor(AnalyzerThreadDraw.nonSelectBack);

                        // this dosen't have a value, or is out of range, fill the
                        // space, skipping right over it, jiggling to skip the
                        // stacks if an extra level deep
                        g.fillRect(x, ypos, (int)data[j], height);
                        // x moves on exactly as if an event had been drawn, so the events that
                        // follow stay aligned in time.
                        x += data[j];
                        continue;

                    }

                    // mark the first event drawn when nothing is selected yet
                    if (eventHolder.x == -1 && eh.firstPass)
                        eventHolder.x = x;

                    // get the stack colors
                    if (stackBar) {
                        // retrieve the shared data color map
                        Long data2 = (Long)events[j].getData();

                        // don't use map if we just loaded a session
                        if (colorsBad || !stackColorMap.containsKey(data2)) {
                            // cast to an event object
                            // get the corresponding state for each
                            long stackTrace[] = Experiment.getStackFunctions(data2);
                            // Only the first stackLevels frames are coloured; with a shallower
                            // trace the remaining entries stay null and are drawn as background.
                            PhatState state = null;

                            // Entries are sized to stackLevels, so the drawing loop below can
                            // index every level.
                            stackColors = new Color[stackLevels];

                            // loop through stacks
                            int pos = 0;
                            for (int stack = 0; stack < stackLevels &&
                                    stack < stackTrace.length;
                                    stack++, pos++) {
                                // Get the color to draw this part of the stack in
                                Long stack2 = new Long(stackTrace[stack]);
                                // The shared colour map is checked first; the function state
                                // colour is used only for functions it does not contain.
                                stackColors[pos] = (Color)colorMap.get(stack2);

                                // determine the appropirate color to assign to this
                                // newly discovered function
                                if (stackColors[pos] == null) {
                                    // get the state from the experiment
                                    state = experiment.getState(
                                        experiment.getFunctionName(stackTrace[stack]));
                                    // didn't find one, just use the default color
                                    if (state != null) {
                                         // If no state is found the entry stays null and that
                                         // level is drawn with the background.
                                         stackColors[pos] = state.getColor();
                                    }
                                }
                            }
                            // map this stack
                            stackColorMap.put(data2, stackColors);
                        } else {
                            // previously retrieved, get the stack from the
                            stackColors = (Color[])stackColorMap.get(data2);
                        }
                    } else if (sampleBar) {
                        // create the samples if they havn't been already
                        if (!sampMapped) {
                            // Runs once per repaint, the first time any sample is drawn.
                            createSampleColorMap();
                        }
                        // The sample bar fills the whole bar area itself, so the stack drawing
                        // below is skipped.
                        sampMapped = true;
                        // use the old function to calculate taking up the whole
                        // thread area
                        drawSample(events[j], x, width,
                            triPos * increment - offset  + barHeight, g);
                        // adjust the offset
                        x += width;
                        // Already advanced by width; the stack drawing is skipped.
                        continue;
                    }

                    // draw each draw bar starting at the top
                    int y = (triPos*increment - offset);
                    // Level 0, the leaf, is TRI_SIZE taller than the others. For example barHeight
                    // 24 and 3 levels give leafHeight 6, so the bands are 12, 6 and 6 pixels.
                    for (int stack = 0; stack < stackLevels; stack++) {
                        // check for a color

                        if (stackColors[stack] == null) {
                            // don't have any color
                            // Draw the selection if any
                            if (eventHolder.thread ==  triPos)
                                g.setColor(Color.white);
                            else
                                g.setColor(AnalyzerThreadDraw.nonSelectBack);

                        } else
                            g.setColor(stackColors[stack]);

                        // Clock events are drawn no wider than CLK_SIZE, so that neighbouring
                        // samples stay apart.
                        g.fillRect(x, y,
                                durationBar ? width : Math.min(width,
                                    CLK_SIZE), stack == 0 ? leafHeight + TRI_SIZE : leafHeight);

                        y += stack == 0 ? leafHeight + TRI_SIZE : leafHeight;
                    }

                    // fill the rest of a clock event with the background
                    if (!durationBar && width > CLK_SIZE) {
                        // The part of a clock event past its CLK_SIZE box is filled with the
                        // background.
                        int ypos = (triPos*increment - offset);
                        int height = barHeight;

                        // Draw the selection if any
                        if (eventHolder.thread ==  triPos)
                            g.setColor(Color.white);
                        else
                            g.setColor(AnalyzerThreadDraw.nonSelectBack);

                        g.fillRect(x + CLK_SIZE, ypos, width - CLK_SIZE,
                                height);

                    }

                    // return the position offset by the event width.
                    x += width;

                }
                // draw some more unjustified stuff to make sure the background
                // of the thread is always the right color all up and down the screen
                int ypos = (triPos*increment - offset)
                    // adjust for the bigger scroll bar
                    - (sampleBar ? (SAMPLE_HEIGHT - barHeight) : 0);
                // A sample bar is SAMPLE_HEIGHT tall, every other bar barHeight.
                int height = sampleBar ? SAMPLE_HEIGHT : barHeight;

                if (eventHolder.thread ==  triPos)
                    g.setColor(Color.white);
                else
                    g.setColor(AnalyzerThreadDraw.nonSelectBack);

                // Fills everything to the right of the last event, so that old pixels do not show
                // through.
                g.fillRect(x, ypos, getWidth(), height);
            }
        }

        // trim the icon array
        if (iconNum < iconArray.length)
           iconArray[iconNum] = null;

        // Make sure the extra event information is recorded in the extra bars
        // if necessary
        if (eventHolder.x != -1) {
            // positions the rubberband selector
            rule.setSelection(selectX, sizeX);
        } else
           rule.setSelection(-1, -1);

        // describe the scope of the drawing in the rubberband
        rule.setUnits(eventHolder.hScroll * eventHolder.timeStep,
                (eventHolder.hScroll + eventHolder.width) *
                eventHolder.timeStep);
        // The ruler's range is hScroll to hScroll+width, in steps scaled by timeStep.
        rule.setTimeStep(eventHolder.timeStep);

        // draw the new selection
        rule.repaint();

        // lineBounds do not vary with the 'selected' and thus can be conveniently
        // used to determine whether or not other parts of the screen should be updated
        if (lastOffset != offset || colorsBad || lastThread != eventHolder.thread) {
            // The vertical ruler is updated only when the layout, the colours or the selected
            // thread changed, which saves repaints.
            vRule.setInformation(lineBounds, names, expids, barOffset,
                                barHeights, selTop, selBot);
            vRule.setIcons(iconArray);
            vRule.repaint();
        }

        // Compared against on the next repaint to decide whether the vertical ruler needs
        // updating.
        lastOffset = offset;
        lastThread = eventHolder.thread;

        // fix the new max to scroll to by adding an extra space
        usedHeight++;
        // The stack colour cache is valid again once a full pass has rebuilt it.
        colorsBad = false;

        // Set the thumb to have a large amount of value, and update the new
        // max possible scroll amount
        JScrollBar scroll = canvas.getVScroll();
        // The visible amount equals the component height, so the thumb covers exactly what is
        // shown.
        int height = getHeight();

        // The extra pixel added above lets the last line scroll fully into view.
        scroll.setMaximum(usedHeight);
        scroll.setMinimum(0);


        // if we scrolled too far, scroll bac, if there are fewer threads
        // and we are at a particularly high amount, then scroll all the
        // way back.
        nums = scroll.getValue() + height > scroll.getMaximum() &&
            usedHeight > height;

        // Past the end of the content the view is clamped to the last page and repainted, which
        // lays the lines out again.
        if (nums) {
            int extra = scroll.getMaximum() - height;
            scroll.setValue(extra);
            repaint();
        } else if (usedHeight < height &&
                scroll.getValue() != 0) {
            // When everything fits on screen the view snaps back to the top.
            scroll.setValue(0);
            repaint();
        }

        // Set after the value has been clamped, so the thumb size matches the height that was just
        // used.
        scroll.setVisibleAmount(height);

        // turn off the repainting flag here so that all other scroll actions
        // can be performed
        canvas.setRepainting(false);
    }

    /**
     * Create a color map for the sample points
     */
    public void createSampleColorMap() {
        // Each remap group is given the colour of its first state; a group that cannot be resolved
        // is drawn in black.
        for (int data=0; data < AnalyzerTimeline.MSTATE_REMAP.length;
                    data++) {
            try {
                mstateColors[data] =
                    AnalyzerTimeline.MSTATE_COLORS[AnalyzerTimeline.MSTATE_REMAP[data][0]];
            } catch (Exception e) {
                mstateColors[data] = Color.black;
            }
        }
    }

    /*
     * draw a sample at the current positon, draw each of the possible sample
     * colors at a different height, according to the percentage.
     *
     *
     * @param x the position in the graph to start drawing the sample
     * @param baseline the bottom of the bar to draw
     * @param e the event to get the date from
     */
    protected void drawSample(Event e, int x, int width, int baseline,
                Graphics g) {
        // Sample data holds one time per state, and MSTATE_REMAP groups state indices into colour
        // bands.
        long data[] = (long [])e.getData();
        double total = ((Sample)e).getTotalTime();
        // totalVal is carried over from one band to the next, so each height is cumulative and
        // each band is drawn just above the last.
        long totalVal = 0;
        int  lastHeight = 0;

        for (int data2 = 0; data2 < AnalyzerTimeline.MSTATE_REMAP.length;
                    data2++) {
            int intermediates[] = AnalyzerTimeline.MSTATE_REMAP[data2];
            // add up the states mapped to this color
            for (int len = 0; len < intermediates.length; len++) {
               // When total is zero the division below gives NaN or infinity, and the cast then
               // yields a height of 0 or Integer.MAX_VALUE.
               totalVal += data[intermediates[len]];
            }
            // get percentage then scale by the size of the bar
            int height = (int)Math.round( ((double)totalVal)/total * SAMPLE_HEIGHT);

            // Each band is height minus lastHeight tall, stacked upward from the baseline. For
            // example 0.25 and then 0.75 of the total give heights of 8 and 23, so the bands are 8
            // and 15 pixels.
            g.setColor(mstateColors[data2]);
            g.fillRect(x, baseline - height, width,
                        height - lastHeight);

            lastHeight = height;

        }

        // Draw the seperator if the bar is wide enough
        if (width > SAMPLE_THRESH)
            drawBeveledLine(g, x + width - 2, baseline,
                    x + width - 2, baseline - SAMPLE_HEIGHT, VERTICAL);

        // determine if the current position matches the selected position,
        // if it does remember the label so we can add it to selectDraw array
        if (x <= eventHolder.x && x+width >= eventHolder.x) {
            // The sample under the selected x is remembered as a one pixel span.
            selectDrawX1 = x;
            selectDrawX2 = x + 1;
        }

    }

    /**
     * draw a beveled line in this timeline
     *
     * @param g  the graphics context to draw in
     * @param orient  HORIZONTAL or VERTICAL
     */
    private void drawBeveledLine(Graphics g, int x, int y, int x2, int y2, int orient) {

        // A gray line with a white line beside it gives the beveled look.
        g.setColor(Color.gray);
        g.drawLine(x, y, x2, y2);

        g.setColor(Color.white);

        // The white highlight goes one pixel below a horizontal line and one pixel to the right of
        // a vertical one.
        if (orient == HORIZONTAL) {
            g.drawLine(x , y + 1, x2 , y2 + 1);
        } else {
            g.drawLine(x + 1, y, x2 + 1, y2);
        }
    }

    /**
     * returns the index of the thread at the specified y position
     *
     * @param y  the position to look up
     */
    public int getThreadAt(int y) {
        // While there is no data or a recompute is running, nothing can be hit and -1 is returned.
        if (eventHolder == null || eventHolder.data == null
            || ((AnalyzerTimeline)canvas).inRecompute())  {
            return -1;
        }

       // first determine the positon at which the event was hit
       int vScroll = canvas.getVScroll().getValue(),
                offset = vScroll - PADDING,
                // the height of each bar
                barHeight = canvas.getBarHeight(),
                // the offset between each bar
                increment = barHeight + canvas.getBarSpace(),
                len = -1,
                // the height of each leaf
                leafHeight = (barHeight - TRI_SIZE) / Math.max(1, stackLevels);
        // lastValid follows the same gap rule as update(), so a hit here lines up with the drawn
        // layout.
        boolean extraBar = false, lastValid = false;

        // first make sure we are scrolled to the marker to test against
        canvas.getHScroll().setValue(eventHolder.hScroll);

        // now loop through all the markers without drawing
        int triPos = -1;
        for (int i = 0; i < mapping.length; i++) {
            if (mapping[i] != null)
                triPos++;

            // Sample lines are hit over SAMPLE_HEIGHT rather than barHeight.
            if (mapping[i] != null && mapping[i].getNumber() == -2) {
                extraBar = true;
            } else extraBar = false;

            // this takes care of the actual gaps auto-generated to separate the
            // different experiments
            if (mapping[i] != null && !mapping[i].isVisible())
                offset += barHeight + SMALL_GUTTER_HEIGHT;
            else if (mapping[i] != null)
                lastValid = true;

            // if this is a gap between experiments
            if (mapping[i] == null && lastValid) {
                 // adjust the offset to make room for the added spaces
                 offset -= 5;
                 // Later gaps are ignored until another visible line is seen.
                 lastValid = false;
            } else if (mapping[i] != null) {
                // normal offset adjustment
                offset += 5;
            }

            // if an event was hit, get the thread and postion
            if ((triPos*increment - offset) < y &&
                (triPos*increment - offset + (extraBar ? SAMPLE_HEIGHT : barHeight)) > y &&
                mapping[i] != null && mapping[i].isVisible()) {
                // The result is the data row index, not the mapping index.
                len = triPos;
                break;
            }

            // adjust the offset if we had added room for a bigger bar;
            if (extraBar && mapping[i].isVisible())
                offset -= SAMPLE_HEIGHT - barHeight;
        }

        // if we didn't find anything, or some point below the number of active
        // events, then don't bother looking for the level
        if (len == -1)
            return len;

        // determine the level based upon position within the bar
        int position = y - (triPos*increment - offset);
        // The leaf band covers TRI_SIZE plus one leafHeight, and each deeper level one leafHeight
        // more. For example with TRI_SIZE 6 and leafHeight 6, position 14 gives level 1.
        if (position > TRI_SIZE && !extraBar)
            selectedLevel = (position - TRI_SIZE) / leafHeight;
        else
            selectedLevel = 0;

        // return the thread to be displayed in the information pane
        return len;
    }

    /**
     * The value is never negative, even if a hit landed above the bar.
     */
    public int getSelectedLevel() {
        return Math.max(selectedLevel, 0);
    }

    /**
     * The description of the dataitem that was selected by clicking on the icon rule
     * for a specified thread.
     *
     * @param e the mouse event whose position selects the thread
     */
    public String getDescription(MouseEvent e) {
        // With no data this returns an empty string; a miss returns null, so callers must handle
        // both.
        if (eventHolder == null || eventHolder.data == null)
            return "";
        String description;
        // Converts a data row index back into a mapping index by counting the non-null entries.
        int realThread = getThreadAt(e.getY());

        if (realThread == -1)
            return null;

        // we keep a map, so we know what to do
        int i = 0, triPos = 0;
        // After the loop i may point to a gap entry that comes before the row; only one gap is
        // skipped.
        for (; triPos < realThread; i++) {
            if (mapping[i] != null) {
                triPos++;
            }
        }

        // skip over a gap between experiments
        if (mapping[i] == null)
            i++;

        // This assumes the entry after a gap is not null.
        String expName = mapping[i].getExperiment().getName();

        // Sample lines show only the experiment; all other lines also show their LWP number.
        if (mapping[i].getKind() == Experiment.SAMPLE_DATA.getKind())
            description = "<HTML>" + AnLocale.getString("Samples") + "<BR>" +
                AnLocale.getString("Experiment: ") + expName;
        else
            description = "<HTML>" + mapping[i].getDataDescription() + "<BR>" +
                    AnLocale.getString("LWP: ") + mapping[i].getNumber()
                    + "<BR>" +
                    AnLocale.getString("Experiment: ") + expName;


        return description;
    }

    /**
     * Sets the current number of stack levels to draw
     *
     * @param stackLevels the number to use
     */
    public void setStackLevels(int stackLevels) {
        // No lower bound is applied here, unlike the constructor; update() divides by at least 1
        // but still sizes its colour arrays by this value.
        this.stackLevels = stackLevels;
        // set the flag so that we recompute the stack colors when redrawing
        colorsBad = true;
        // Cached colour arrays are sized by the old level count, so the cache is discarded.
        stackColorMap = new Hashtable();

        repaint();
        // The vertical ruler is repainted too, as its icon positions depend on this layout.
        vRule.repaint();
    }

    /**
     * Gets the current number of stack levels to draw
     */
    public int getStackLevels() {
        // Has been at least 1 since construction, unless a smaller value was passed to
        // setStackLevels.
        return stackLevels;
    }


    /**
     * Forwards all painting to update(), which redraws the whole area, including the background.
     */
    public void paint(Graphics g) {
        update(g);
    }

    /**
     * Returns the currently used height, so we can have the verticalRule sync the
     * positions of the icons.
     *
     */
    public int getUsedHeight() {
        // Valid only after a repaint has computed it.
        return usedHeight;
    }

    /**
     * Causes every stack colour to be looked up again on the next repaint, for example after a
     * session is loaded.
     */
    public void recomputeColors() {
        colorsBad = true;
        stackColorMap = new Hashtable();
        repaint();
    }
}
