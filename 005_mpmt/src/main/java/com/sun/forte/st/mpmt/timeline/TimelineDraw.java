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

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * This class is responsible for drawing the main timeline view.  It has
 * extensive linear traversal of memory to do the drawing.
 * This could potentially be a performance problem.  Optimizations in the
 * form of a cache are done to avoid unnecessary drawing.  However for the
 * most efficient operation this traversal could be optimized as well.
 */
public class TimelineDraw extends JComponent
			implements MouseListener, MouseMotionListener {

	// Horizontal size of the clock selection bubble
    public static final int CLK_SIZE    = 5;

	// Constants for drawing
	private static final int MIN_HEIGHT = 16;
    private static final int FRAME_HEIGHT = 3;
	private static final int SMALL_GUTTER_HEIGHT = 3;
	private static final int LARGE_GUTTER_HEIGHT = 8;
	private static final int SAMPLE_THRESH = 8;
	private static final int SAMPLE_HEIGHT = 30;
	private static final int SELECT_HEIGHT = 1;
	private static final int PADDING = 9;
    private static final int HORIZONTAL = 1;
    private static final int VERTICAL = 2;
	
	// Constant colors for drawing
	private static final Color nonSelectBack = new Color(0XECECEC);

	private static final Stroke outlineStroke = new BasicStroke(2.0f);
	private static final Font msg_font = new JLabel().getFont();
	
	// Timeline canvas (display) to the various rulers
	private TimelineDisp canvas;
	private Ruler ruler;
	private VerticalRuler vRuler;
	private TimelineZoom zoomHandler;

	private int stack_depth;

	private int stack_align;
	
	private int selected_depth;
	
	private int lastOffset;
	private int lastThread;
	private boolean colorsBad;

	private int selectDrawX1;
	private int selectDrawX2;
	private int selectDrawY;
	
	private TimelineEvent eventHolder;
	private Color[] mstateColors;
	private HashMap stackColorMap;
	
	// Store information for drawing the range bar
	private int beginDragX;
	private int beginDragY;
	private int endDragX;
	private int endDragY;

    // Experiment and mapping information for data to be drawn
	private Experiment experiment;
    private HashMap colorMap;
	private TimelineThread[] mapping;
	private int numThreads;
	private int[] lineBounds;
	private int[] names;
	private int[] expids;
	private int[] barHeights;
	private String[] specialNames;
	private boolean[] special;

	private int usedHeight;

	//The icon array for the vertical ruler
	private ImageIcon[] iconArray;

	/**
	 * The constructor, many objects passed from the object
	 * which builds the GUI
	 */
	public TimelineDraw(TimelineDisp canvas, int stack_align, int stack_depth) {
		this.canvas = canvas;
		this.stack_depth = stack_depth;
		this.stack_align = stack_align;
		this.ruler = canvas.getRuler();
		this.vRuler = canvas.getVerticalRuler();
		this.zoomHandler = canvas.getZoomHandler();
		this.selected_depth = 0;
		// Starting both at Integer.MAX_VALUE makes the first update always push its row layout to
		// the vertical ruler.
		this.lastOffset = Integer.MAX_VALUE;
		this.lastThread = Integer.MAX_VALUE;
		this.colorsBad = false;
		this.selectDrawX1 = 0;
		this.selectDrawX2 = 0;
		this.selectDrawY = 0;
		this.eventHolder = new TimelineEvent(this);
		this.mstateColors = new Color[TimelineVariable.MSTATE_COLORS.length];
		this.stackColorMap = new HashMap();
		this.beginDragX = -1;
		this.beginDragY = -1;
		this.endDragX = -1;
		this.endDragY = -1;

		setBackground(canvas.getBackground());
		//This makes the cursor a cross hair for easier zooming
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

		addMouseListener(this);
		addMouseMotionListener(this);
	}

    /**
     * This method sets the experiment and mapping
     * This also sets all other associated drawing
     * data for the new experiment
     */
	public void setExp(Experiment exp, HashMap cMap) {
		this.experiment = exp;
		this.mapping = exp.getMapping();
		this.numThreads = mapping.length;
		// Arrays get one more slot than the mapping because lineBounds[0] holds the top bound and
		// section entries start at index 1.
		this.lineBounds = new int[numThreads + 1];
		this.names = new int[numThreads + 1];
		this.expids = new int[numThreads + 1];
		this.barHeights = new int[numThreads + 1];
		this.specialNames = new String[numThreads + 1];
		this.special = new boolean[numThreads + 1];

		setColorMap(cMap);
	}

	/**
	 * This set the colors and causes a recompution of colors to get started
	 */
	public void setColorMap(HashMap map) {
		colorMap = map;
		// Marks every cached stack color as stale so the next update recomputes it from the new
		// map.
		colorsBad = true;
		stackColorMap = new HashMap();
	}

	/**
	 *  This method actually adds in the data to be drawn
	 */
	 public void setEventHolder(TimelineEvent event) {
		eventHolder = event;
	}

    /**
     * Computes the bar height based on different parameters
     */
    public int getBarHeight() {
        // Each stack frame gets FRAME_HEIGHT pixels, with MIN_HEIGHT as a floor: a depth of 10
        // gives 30, a depth of 3 gives 16.
        return Math.max(MIN_HEIGHT, FRAME_HEIGHT*stack_depth);
    }

        
	/**
	 *  This is the drawn method the component
     */
 	public void update(Graphics g) {
		// Paint does nothing until the canvas has computed its data, so partial data is never
		// drawn.
		if (eventHolder == null || !canvas.isComputed()) { // nothing to redraw
			return;
		}
		if (eventHolder.data == null || experiment == null
			|| experiment.getMapping() == null
			|| experiment.getMapping().length == 0) {
            String msg = AnLocale.getString(
                "Data not available for this filter selection");
			FontMetrics fm = g.getFontMetrics();
            Dimension size = getSize();
            g.setFont(msg_font);
            g.drawString(msg, (size.width - fm.stringWidth(msg))/2 , (size.height - fm.getHeight())/2);
            return;
		}

		// Notify the listener we are going to send update messages
		canvas.setRepainting(true);

		// Offset computations and settings
		int trueOffset = canvas.getVScroll().getValue();
        // Row tops are found as thread*normalHeight - offset, so subtracting PADDING shifts every
        // row PADDING pixels down from the top edge.
        int offset = trueOffset - PADDING;
		int barHeight = getBarHeight();
		int spaceLess = barHeight;
		int normalHeight = barHeight + LARGE_GUTTER_HEIGHT;
		int selectHeight = SELECT_HEIGHT;
		int oldBarHeight = barHeight;
		int special = 0;
		int thread;
		int mpIndex = 0;
		boolean doSample;
		boolean doStack;
		boolean isBars;
		boolean sampleRender = false;
		boolean lineDrawn = false;

		// Various bound values for other components
		int bound = 0;
		int selectBound = -1;
		int selectBoundLess = -1;
		int height = getHeight();
		int sx = -1;
		int sw = -1;

		//Indexes
		int i;
		int iconIndex = 0;

		// Tracking variable for colors
		Color[] colorsFound = null;
		int forExp = 0;
		int forNumber = 0;

		// Cell offsets and size for the stacks
		int yoffset;
		int wd;
		int wd2;
		// The max guards against division by zero at depth 0. Integer division can leave spare
		// pixels: a bar of 16 with depth 3 gives 5 per frame and 1 spare.
		int heightEach = barHeight / Math.max(1, stack_depth);

		// Cast graphics for this computation
		Graphics2D g2d = (Graphics2D) g;

        // Event and holder: make a local copy of the reference
		Event[] threadEvent;
		int[] threadCache;
		TimelineEvent eventHold = eventHolder;

		// Set up the bound for the 1st line of the vertical ruler
		int yParam = trueOffset;

		// Setup the bound for the first region to be drawn
		lineBounds[0] = -yParam;
		mpIndex = 1;
		usedHeight = 0;

		// Create icon array for the ruler
		if (iconArray == null || iconArray.length != numThreads)
			iconArray = new ImageIcon[numThreads];

		//set up the hscroll of the canvas
		canvas.getHScroll().setValue(eventHolder.hScroll);

		// Draw the selection marker
		if (eventHolder.x != -1) {
			g.setColor(Color.white);
			if (eventHolder.event instanceof DurationEvent
			    && eventHolder.selectWidth > 1) {
				// we have a state marker to draw
				g.fillRect(eventHolder.x, 0, eventHold.selectWidth,
				    getHeight());
				sx = eventHolder.x;
				sw = eventHold.selectWidth;

				g.setColor(TimelineVariable.SELECT_COLOR);
				g.fillRect(eventHolder.x - 1, 0, 1, getHeight());
				g.fillRect(eventHolder.x + eventHold.selectWidth, 0,
				    1, getHeight());
			} else {
				// we have a simple user event marker
			    sw = 1;
				sx = eventHold.x + Math.min(eventHold.selectWidth, 5)/2;

				// we need to fill a full-height pixel-wide box
				g.setColor(TimelineVariable.SELECT_COLOR);
				g.drawLine(sx, 0, sx, getHeight());
			}
		}
		
		// we compute the thread based on the mapping
		thread = -1;
		// A null mapping entry separates sections. Only non-null entries advance thread, so a
		// separator reuses the index of the row before it.
		for (i = 0; i < mapping.length; i++) {
			// skipped one line?
			if (mapping[i] != null)
				thread++;

			threadEvent = eventHold.events[thread];
			threadCache = eventHold.data[thread];

			int numCache = threadCache.length;
			Color bdraw = eventHolder.thread == thread ? Color.white : nonSelectBack;

			// Determine if we have a sample or state
			if (mapping[i] != null &&
					mapping[i].getNumber() == -2) {
				isBars = true;
				doSample = true;
				doStack = false;
				forNumber = -2;
				forExp = mapping[i].getExpNum();
			} else if (mapping[i] == null || mapping[i].getData().length <= 0
					|| mapping[i].getData()[0] == null) {
				// No data to classify: treat as an empty stack row
				isBars = false;
				doSample = false;
				doStack = true;
			} else {
				doSample = false;
				doStack = true;

				if (mapping[i].getData()[0] instanceof 
				    					DurationEvent) {
					isBars = true;
				} else {
					isBars = false;
				}

				// Prepare to color the stack
				forExp = mapping[i].getExpNum();
				forNumber = mapping[i].getNumber();
				
				if ((mapping[i].getEntityKind() 
				    == 512) && (forNumber == -1)) {
					forNumber++;
				}
			}

			// If we need to render a sample, setup for it
			if (doSample && mapping[i].isVisible()) {
				// A sample row is SAMPLE_HEIGHT tall instead of barHeight. The extra is added to
				// usedHeight and taken off offset, which pushes every later row down.
				offset -= (SAMPLE_HEIGHT - barHeight);
				usedHeight += (SAMPLE_HEIGHT - barHeight);
			}

			if ((mapping[i] != null) && !mapping[i].isVisible()) {
				// Together with the LARGE - SMALL gutter step added just below, this removes bar +
				// 3 + 5 = normalHeight, so a hidden row takes no space at all.
				offset += spaceLess + FRAME_HEIGHT;
			}

			// Check if we need to draw a skip bar for the end of a section
			if (mapping[i] == null && lineDrawn) {
				// At the first separator after a drawn row: draw the section divider, record its
				// bound and label for the vertical ruler, and restore the large gutter that
				// per-row steps had shrunk.
				int couldBe = thread*normalHeight - offset + barHeight + SMALL_GUTTER_HEIGHT + SELECT_HEIGHT;
				drawBeveledLine(g, 0, couldBe-SELECT_HEIGHT, getWidth(), couldBe-SELECT_HEIGHT, HORIZONTAL);

                lineBounds[mpIndex] = couldBe; 
                names[mpIndex-1]    = forNumber;
                expids[mpIndex-1]       = forExp;
                mpIndex++;
				offset -= (LARGE_GUTTER_HEIGHT - SMALL_GUTTER_HEIGHT);
				usedHeight += (LARGE_GUTTER_HEIGHT - SMALL_GUTTER_HEIGHT);
				lineDrawn = false;
			} else if (mapping[i] != null) {
				// Each non-null row shifts later rows up by 5, so rows inside a section are 3
				// pixels apart instead of 8.
				offset += LARGE_GUTTER_HEIGHT-SMALL_GUTTER_HEIGHT;
			}

			// Check to draw offset marker for the beginning of a section
			if (mapping[i] != null && mapping[i].isVisible()) {
				// Setup icons
				iconArray[iconIndex] = mapping[i].getIcon();
				// This is the vertical midpoint of the row, where the ruler draws the row's icon
				// and label. For a sample row it is pulled up by the extra sample height.
				barHeights[iconIndex++] = thread*normalHeight - offset + (doSample ? (barHeight - (SAMPLE_HEIGHT - barHeight)) : barHeight)/2;

				//A line for the vertical ruler has been drawn
				lineDrawn = true;
				usedHeight += normalHeight - (LARGE_GUTTER_HEIGHT - SMALL_GUTTER_HEIGHT);
				barHeight = oldBarHeight;
			
				if (eventHolder.x != -1)
					special = 0;
				else
					special = 1;

				// Draw a highlighted area for selection
				if (eventHolder.thread == thread) {
					g.setColor(TimelineVariable.SELECT_COLOR);
					selectBound = thread*normalHeight - offset -
									    selectHeight - (doSample ? (SAMPLE_HEIGHT - barHeight) : 0);
					selectBoundLess = thread*normalHeight - offset +
									    barHeight + selectHeight;
					g.fillRect(0,
							   thread*normalHeight - offset
							   - selectHeight - (doSample ? (SAMPLE_HEIGHT - barHeight) : 0),
                               getWidth(),
                               selectHeight);
					g.fillRect(0,
							   thread*normalHeight - offset
					                   + barHeight
                                                           + selectHeight
					    		   - selectHeight,
                               getWidth(),
                               selectHeight);
				}
			
				// Skip rows outside the visible area
                if (thread*normalHeight - offset + barHeight < 0 || thread*normalHeight - offset > height) { 
					// The row is skipped only after its offset and usedHeight changes are applied,
					// so later rows still line up.
					continue;
				}
				//Check for nothing to draw here
				wd = 0;

				// Draw all of the events
				for (int x = 0; x < numCache && threadCache[x] != -1; x++) {
					// Each cache entry is the pixel width of one cell, read until -1 or the array
					// end; wd is the running x position.
					int part = threadCache[x];

					// No event data for this cell
					if (threadEvent[x] == null || threadEvent[x].getData() == null) {
						int y = thread*normalHeight - offset
											- (doSample ? (SAMPLE_HEIGHT - barHeight) : 0);
						int h = doSample ? SAMPLE_HEIGHT : barHeight;
						g.setColor(bdraw);
						// No stacks available: draw the entire thing
						g.fillRect(wd, y, threadCache[x] , h);
						wd += part;
					} else {
						// When no selection exists yet, the first pass selects the x of the first
						// event that has data.
						if (eventHolder.x == -1 && eventHolder.firstPass) {
							eventHolder.x = wd;
						}

						// Are we in a stack?
						if (doStack) {
							// Determine if this needs to be computed
							if (!colorsBad && stackColorMap.containsKey(
										(Integer) threadEvent[x].getData())) {
								colorsFound = 
									(Color[]) stackColorMap.get(
													(Integer) threadEvent[x].getData());
							} else {
								// The stack color cache is keyed by the event's stack id. A
								// missing key, or colorsBad, rebuilds the entry and overwrites it.
								int[] finds2 = Experiment.getStackFunctions((Integer)threadEvent[x].getData());
								colorsFound = new Color[stack_depth];
								Integer state;
								int starts = 0;
								int lowerStart = 0;
								
								// Determine stack align
								if (stack_align == Presentation.TL_ROOT) {
									// With align 1024, stacks fill the last slots. With depth 5, a
									// 3-frame stack fills slots 2..4; a 7-frame stack skips its
									// first 2 frames and fills slots 0..4. Otherwise frames fill
									// from slot 0 and any extra frames are dropped.
									lowerStart = stack_depth - finds2.length;
									if (lowerStart < 0) {
										starts = -lowerStart;
										lowerStart = 0;
									}
								}
							
								// Put in the state
								for (int depth = 0; depth < stack_depth && depth < finds2.length; depth++) {
									// Get the color
									state = new Integer(finds2[depth+starts]);
									colorsFound[depth+lowerStart]=(Color)colorMap.get(state);

									// If it isn't found: fall back to the state color
									if (colorsFound[depth+lowerStart] == null) {
                                        State s;
										if ((s = experiment.getState(finds2[depth+starts])) != null) {
											colorsFound[depth+lowerStart] = s.getColor();
										}
									}
								}

								// And cache it
								stackColorMap.put((Integer)threadEvent[x].getData(), colorsFound);
							}
						} else {
							// Time to draw a sample chart
							if (!sampleRender)
								createSampleColorMap();

							sampleRender = true;
							drawSample(threadEvent[x], wd, part,
									   thread*normalHeight - offset + barHeight, g);
							wd += part;
							continue;
						}

						// Now draw the stack
						if (isBars) {
							// Filled in pixel bars
							wd2 = part;
						} else {
							// Clock selection bubbles
							wd2 = Math.min(part, CLK_SIZE);
						}
						
                                               // Go and paint my stack
						yoffset = thread*normalHeight - offset;
						for (int depth = 0; depth < stack_depth; depth++) {
							// A slot with no color (short stack, or no map or state color) shows
							// the row background.
							g.setColor(colorsFound[depth] == null ? bdraw : colorsFound[depth]);
							g.fillRect(wd, yoffset, wd2, heightEach);
							yoffset += heightEach;
						}

						// Non-bar events paint only a CLK_SIZE-wide bubble; the rest of the cell
						// is cleared to the background.
						if (!isBars && part > CLK_SIZE) {
							int y = thread*normalHeight - offset;
							int h = barHeight;
							g.setColor(bdraw);
							g.fillRect(wd+CLK_SIZE, y, part-CLK_SIZE, h);
						}
						wd += part;
					}
				}
				// Clears from the last drawn cell to the right edge, so old pixels past the data
				// are covered.
				yoffset = thread*normalHeight - offset - (doSample ? (SAMPLE_HEIGHT - barHeight) : 0);
				wd2 = doSample ? SAMPLE_HEIGHT : barHeight;
				g.setColor(bdraw);
				g.fillRect(wd, yoffset, getWidth(), wd2);
            }
		} // End of render loop
		// A null after the last icon marks the end of the valid entries for the ruler.
		if (iconIndex < iconArray.length) {
			iconArray[iconIndex] = null;
		}
		//Must update the ruler with the new starting and ending values
		if (eventHolder.x != -1) {
			ruler.setSelection(sx, sw);
		} else {
			ruler.setSelection(-1, -1);
		}
		ruler.setUnits(eventHolder.hScroll * eventHolder.timeStep,
					   (eventHolder.hScroll + eventHolder.width) * eventHolder.timeStep);
		ruler.setTimeStep(eventHolder.timeStep);
		ruler.repaint();
		// The vertical ruler is only updated when scrolling, colors or the selected thread change.
		if (lastOffset != offset || colorsBad || lastThread != eventHolder.thread) {
			vRuler.setInformation(lineBounds, names, expids, mpIndex,
				      barHeights, selectBound, selectBoundLess);
			vRuler.setIcons(iconArray);
			vRuler.repaint();
		}

		lastOffset = offset;
		lastThread = eventHolder.thread;

		usedHeight += 1;

		// Turn off the colors
		colorsBad = false;

		// Set up scrollbars
		JScrollBar vScroll = canvas.getVScroll();
		int max2 = getHeight();
		vScroll.setMaximum(usedHeight);
		vScroll.setMinimum(0);
		// If the content shrank below the current scroll position, pull back to the last full
		// page; if it now fits entirely, return to the top. Both cases repaint with the new value.
		if (vScroll.getValue() + max2 > vScroll.getMaximum() && usedHeight > max2) {
			vScroll.setValue(vScroll.getMaximum()-max2);
			repaint();
		} else if (usedHeight < max2 && vScroll.getValue() != 0) {
			vScroll.setValue(0);
			repaint();
		}
		vScroll.setVisibleAmount(max2);

		// Notify the listener that we are done.
		canvas.setRepainting(false);
	}

	/**
	 *  Generates a mapping between sample data and state matrix
	 * data.
	 */
	public void createSampleColorMap() {
		int stateLength = TimelineVariable.MSTATE_COLORS.length;
		int remapLength = TimelineVariable.MSTATE_REMAP.length;
		int z = 0;

		for (int i = 0; i < remapLength; i++) {
			// The first index in each remap row picks that group's color. An index past the color
			// table gives black.
			z = TimelineVariable.MSTATE_REMAP[i][0];
			if (z < stateLength) {
				mstateColors[i] = TimelineVariable.MSTATE_COLORS[z];
			} else {
				mstateColors[i] = Color.black;
			}
		}
	}

	/**
	 * Draws the sample rectangles for sample data to the Timeline
	 */
	private void drawSample(Event e, int xPos, int w, int offset, Graphics g) {
		long[] jData = (long[])e.getData();

		// Variables for rendering later
		double total = ((Sample) e).getTotalTime();
		double height;
		long calculate = 0;
		int draw = 0;

		// For each state in the mapping
		for (int i = 0; i < TimelineVariable.MSTATE_REMAP.length; i++) {
			int[] bell = TimelineVariable.MSTATE_REMAP[i];

			// Get the number of the values which need to
			// be rendered
			for (int q = 0; q < bell.length; q++) {
				// calculate is never reset, so each group's height is cumulative. With fractions
				// 0.2 then 0.3 the tops are at 6 and 15 pixels, and the second rectangle is 15 - 6
				// = 9 tall.
				calculate += jData[bell[q]];
			}

			// Determine correct height
			height = calculate / total;

			// Render it
			int replace = (int) Math.round((height) * SAMPLE_HEIGHT);
			g.setColor(mstateColors[i]);
			// offset is the bottom y of the sample, so the rectangles grow upward.
			g.fillRect(xPos, offset - replace, w, replace - draw);
			draw = replace;
		}

		// Separators are drawn only on samples wider than SAMPLE_THRESH pixels, so narrow samples
		// are not covered by lines.
		if (w > SAMPLE_THRESH) {
			drawBeveledLine(g, xPos+w-2, offset, xPos + w-2, offset-SAMPLE_HEIGHT, VERTICAL);
		}

		// Check if we are on the selected line
		if (xPos <= eventHolder.x && xPos + w >= eventHolder.x) {
			selectDrawX1 = xPos;
			selectDrawX2 = xPos + 1;
		}
	}

	/**
	 *  Draws a beveled line
	 */
	private void drawBeveledLine(Graphics g, int x1, int y1, int x2, int y2, int mode) {
		g.setColor(Color.gray);
		g.drawLine(x1, y1, x2, y2);
		g.setColor(Color.white);
		if (mode == HORIZONTAL) {
			g.drawLine(x1, y1+1, x2, y2+1);
		} else {
			g.drawLine(x1+1, y1, x2+1, y2);
		}
	}

	/**
	 *  Determines the thread (normalized) for the selected thread
	 *  on the timeline.  Takes the y point which was selected as
	 *  a parameter.
	 */
	public int getThreadAt(int y) {

		if (eventHolder == null || eventHolder.data == null
			|| !canvas.isComputed()) {
			return -1;
		}

		// The offset steps in this loop mirror those in update, so hit testing matches the drawn
		// rows.
		int offset = canvas.getVScroll().getValue() - PADDING;
		int bHeight = getBarHeight();
		int bHeightLess = bHeight;
		int normalHeight = bHeightLess + LARGE_GUTTER_HEIGHT;
		int thread = -1;
		
		int heightEach = bHeightLess / Math.max(1, stack_depth);
		
		int realThread;
		boolean doSample = false;
		boolean firstLine = true;
		
		int s;

		canvas.getHScroll().setValue(eventHolder.hScroll);

		realThread = -1;
	
		// Search for the correct thread only using mapping
		for (s = 0; s < mapping.length; s++) {
			if (mapping[s] != null) {
				realThread++;
			}

			if (mapping[s] != null &&
					mapping[s].getNumber() == -2) {
				doSample = true;
			} else {
				doSample = false;
			}

			// Account for hidden rows
			if (mapping[s] != null && !mapping[s].isVisible()) {
				offset += bHeightLess + FRAME_HEIGHT;
			} else if (mapping[s] != null) {
				firstLine = false;
			}

			// Account for marking
			if (mapping[s] == null && !firstLine) {
				offset -= LARGE_GUTTER_HEIGHT - SMALL_GUTTER_HEIGHT;
				firstLine = true;
			} else if (mapping[s] != null) {
				offset += LARGE_GUTTER_HEIGHT-SMALL_GUTTER_HEIGHT;
			}

			// Now the data element
			if (realThread*normalHeight - offset < y &&
			    realThread*normalHeight - offset + (doSample ? SAMPLE_HEIGHT : bHeight) > y) {
				if (mapping[s] != null) {
					// Now we have a selection, the spacing is not
					// needed any more
					if (mapping[s].isVisible()) {
						thread = realThread;
						break;
					}
				}
			}

			// Account for the end selection
			if (doSample && mapping[s].isVisible()) {
				offset -= (SAMPLE_HEIGHT - bHeightLess);
			}
		} // End of search for thread loop

		// On a hit, the depth is the pixel distance into the row divided by the per-frame height.
		// With 3 pixels per frame, a y 7 pixels into the row gives depth 2. Sample rows always
		// give 0.
		if (thread == -1) {
			return thread;
		}

		// Compute the selected stack
		selected_depth = doSample ? 0 : (y-(realThread*normalHeight - offset))/heightEach;

		return thread;
	}

	/**
	 *  Returns depth to drill down to
	 */
	public int getSelectedDepth() {
		return selected_depth;
	}
	
	/**
	 *  Returns the description text for a tooltip hover event
	 * for the specified mouse event.
	 */
	public String getDescription(MouseEvent e) {
		if (eventHolder == null || eventHolder.data == null) {
			return "";
		}
		int thread = getThreadAt(e.getY());
		if (thread == -1)
			return null;

		int find;
		int mapIndex = 0;

		// The loop stops one past the entry that brought find up to thread. A single null
		// separator found there is skipped next.
		for (find = 0; find < thread; mapIndex++) {
			if (mapping[mapIndex] != null)
				find++;
		}
		
		if (mapping[mapIndex] == null) 
			mapIndex++;

		String result;
		final String emBreak = "<BR>";
		String startS = "<HTML>";
		Experiment exp = mapping[mapIndex].getExperiment();
		String expName = exp.getName();

		// Compute the text to display for the user
		if (mapping[mapIndex].getKind() == Experiment.SAMPLE_DATA.getKind()) {
			result = startS + AnLocale.getString("Samples") + emBreak + AnLocale.getString("Experiment: ") + expName;
		} else {
			find = mapping[mapIndex].getNumber();
			String entityTypeString = find == -1 ? AnLocale.getString("(unknown)") : Integer.toString(find);
			result = startS + mapping[mapIndex].getDataDescription()
				+ emBreak + Entity.getString(canvas.getTLMode()) + ": "
				+ entityTypeString
				+ emBreak + AnLocale.getString("Experiment: ") + expName;
		}
		
    	return result;
	}

	/**
	 * paint just calls update
	 */
	public void paint(Graphics g) {
		update(g);
	}

	/**
     * Gets the used height
     */
	public int getUsedHeight() {
		return usedHeight;
	}

	/**
	 * Alters the stack depth
	 */
	public void setStackDepth(int stack_depth) {
		this.stack_depth = stack_depth;
	}

	/**
	 * Sets the alignment used in rendering calltree data (stacks)
	 * @param align - see TimelineVariable for allowed values
	 */
	public void setStackAlign(int align) {
		stack_align = align;
	}
	
	/**
	 * Forces data frames to recompute stacks.
	 * Keeps the entities.
	 */
	public void recomputeStacks() {
		colorsBad = true;
		stackColorMap = new HashMap();
		repaint();
		vRuler.repaint();
	}

	/**
	 * Forces data frames to recompute colors.
	 */
	public void recomputeColors() {
		colorsBad = true;
		stackColorMap = new HashMap();
		repaint();
	}

	public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			// A fresh event carries the clicked row and x to the renderer, which recomputes the
			// drawing from it.
			TimelineEvent clicking = new TimelineEvent(canvas);
			clicking.thread = getThreadAt(e.getY());
			clicking.x = e.getX();
			canvas.getRenderer().computeDrawing(clicking);
			// Let the canvas handle the click as well
			canvas.mouseClicked(e);
			// Give keyboard focus to the display
			canvas.requestFocus();
		}
	}
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			// A negative value marks "pressed, not yet dragged". The first drag flips it positive,
			// so a plain click never triggers a zoom on release.
			beginDragX = -e.getX();
		}
	}
	
	public void mouseDragged(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		if (beginDragX < 0) {
			beginDragX = -beginDragX;
			beginDragY = e.getY();
		}
		Graphics2D g2d = (Graphics2D) getGraphics();
		Stroke s = g2d.getStroke();

		g2d.setStroke(outlineStroke);
		g2d.setColor(Color.black);
		g2d.setXORMode(Color.gray);
		// In XOR mode, drawing the same rectangle twice erases it. The previous outline is redrawn
		// to erase it before the new one is drawn.
		if (endDragX != -1) {
			g2d.drawRect(Math.min(beginDragX, endDragX), 0,
					Math.abs(endDragX-beginDragX), getUsedHeight());
		}
		endDragY = e.getY();
		endDragX = e.getX();
		g2d.drawRect(Math.min(beginDragX, endDragX), 0,
					Math.abs(endDragX-beginDragX), getUsedHeight());

		g2d.setStroke(s);

	}
	public void mouseMoved(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) {
		if (beginDragX < 0) {
			return;
		}
		int x1 = Math.min(beginDragX, e.getX());
		int x2 = Math.max(beginDragX, e.getX());
		int y1 = Math.min(beginDragY, e.getY());
		int y2 = Math.max(beginDragY, e.getY());
	
		Graphics2D g2d = (Graphics2D) getGraphics();
		Stroke s = g2d.getStroke();
		g2d.setStroke(outlineStroke);
		g2d.setColor(Color.black);
		g2d.setXORMode(Color.gray);
		// Erases the last outline drawn during the drag.
		g2d.drawRect(Math.min(beginDragX, endDragX), 0,
					Math.abs(endDragX-beginDragX), getUsedHeight());

		// Drags of 5 pixels or less are not treated as a zoom.
		if (Math.abs(x1 - x2) > 5) {
			zoomHandler.rubberbandZoom(x1, x2, y1, y2);
		}
		beginDragX = -1;
		beginDragY = -1;
		endDragX = -1;
		endDragY = -1;
		g2d.setStroke(s);
	}
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }

}
