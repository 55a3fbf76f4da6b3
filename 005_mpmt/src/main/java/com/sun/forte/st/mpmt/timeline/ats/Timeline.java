package com.sun.forte.st.mpmt.timeline.ats;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JScrollBar;

/**
 * The thread view panel displays a bar for each thread of a data set,
 * colored by the states of the thread.
 */
public class Timeline
         extends JComponent
         implements AdjustmentListener, ComponentListener,
                    PropertyChangeListener {
    /**
     * Fixed bar height mode.
     */
    public static final int STATIC_BARS = 1;
    /**
     * Adjustable bar height mode.
     */
    public static final int DYNAMIC_BARS = 2;
    /**
     * Views created, keyed by data set.
     */
    protected static Hashtable installedViews = new Hashtable();
    /**
     * Current data set for this thread view.
     */
    protected PhatDataSet set;
    /**
     * Current thread group for this thread view.
     */
    protected PhatThreadGroup group;
    /**
     * Current phat state group.
     */
    protected PhatStateGroup sGroup;
    /**
     * Current vector of states.
     */
    protected Vector states;
    /**
     * A map of color information to corresponding phat state numbers of type {@link java.util.Hashtable}.
     */
    protected Hashtable colorMap;
    /**
     * The navigation bar of the current window.
     */
    protected transient NavigationBar navigationBar;
    /**
     * Horizontal scrollbar.
     */
    protected transient JScrollBar hScroll;
    /**
     * Vertical scrollbar.
     */
    protected transient JScrollBar vScroll;
    /**
     * Time ruler.
     */
    protected transient TimeRule rule;
    /**
     * Ruler located on left hand side of view.
     */
    protected transient VerticalRuler verticalRuler;
    /**
     * Object to handle actions that have to do with zooming.
     */
    protected ZoomHandler zoomHandler;
    /**
     * Object to handle actions that have to do with the mouse.
     */
    protected ThreadMouseAdapter mouseAdapter;
    protected boolean showSnapShot = false;
    /**
     * Current renderer for this thread view.
     */
    protected transient ThreadViewRenderer renderer;
    protected transient ThreadViewRenderer originalRenderer;
    /**
     * Threads of the current data set.
     */
    private Vector threads;
    protected transient JComboBox comboBox;
    /**
     * Next button.
     */
    protected transient JButton next;
    /**
     * Prev button.
     */
    protected transient JButton prev;
    /**
     * Up button.
     */
    protected transient JButton up;
    /**
     * Down button.
     */
    protected transient JButton down;
    /**
     * Name of this window.
     */
    protected String name;
    /**
     * Title of this window.
     */
    protected String title;
    /**
     * Number of threads in this thread window.
     */
    protected int numThreads;
    protected transient JMenu linkMenu;
    /**
     * Current event holding the view's dimensions, zoom and scroll position.
     */
    protected transient ThreadViewEvent eventHolder;
    /**
     * Handles all the drawing.
     */
    protected transient ThreadDraw threadDraw;
    /**
     * Current state group for this thread view.
     */
    protected PhatStateGroup stateGroup;
    /**
     * A flag for full versus partial data set.
     */
    protected boolean isFullDataSet;
    /**
     * Array of booleans which say what threads are active.
     */
    protected boolean[] activeArray;
    /**
     * Colors assigned in turn to states when no state has a color yet.
     */
    protected static Color[] allColors = {Color.blue, Color.green,
                                          Color.magenta, Color.orange,
                                          Color.pink, Color.cyan, Color.yellow};
    protected boolean compilerDelayHack = false;
    
    private int oldWidth = 0;
    protected int oldHScroll;
    boolean repainting = false;
    
    private static ResourceBundle messages;
    
    static final NumberFormat numberFormat;
    static {
        // format numbers
        numberFormat = new DecimalFormat();
        numberFormat.setMaximumFractionDigits(3);
    }
    
    /**
     * Draw the threadview based on the predefined layout.
     */
    public Timeline() {
        // make a new layout
        setLayout(new ThreadViewLayout(this));
        navigationBar = new NavigationBar(this);
        renderer = new ThreadViewRenderer(this);
        rule = new TimeRule(this);
        rule.setIncrement(50);
        add(rule);
        verticalRuler = new VerticalRuler(this);
        add(verticalRuler);
        hScroll = new JScrollBar(JScrollBar.HORIZONTAL);
        vScroll = new JScrollBar(JScrollBar.VERTICAL);
        hScroll.addAdjustmentListener(this);
        vScroll.addAdjustmentListener(this);
        add(hScroll);
        add(vScroll);
        
        // initial sizing
        eventHolder = new ThreadViewEvent(this,
                "Initial sizing");
        eventHolder.width = 630;
        eventHolder.zoom = (float)1.0;
        eventHolder.windowWidth = 640;  // approximate, will be adjusted
        zoomHandler = new ZoomHandler(this);
        zoomHandler.setEventHolder(eventHolder);
        addComponentListener(this);
    }
    
    /**
     * Set the data set for the canvas.
     */
    public void setDataSet(PhatDataSet newDataSet) {
        set = newDataSet;
        name = set.getName();
        group = set.getAllThreads();
        isFullDataSet = true;
        stateGroup = set.getAllStates();
        states = stateGroup.getStates();
        // The shared table gets one entry per data set; a data set already present keeps its
        // existing entry.
        if (installedViews.containsKey(set) == false) {
            installedViews.put(set, new Vector());
        }
        
        setName(name);
        navigationBar.setDataSet(set);
        renderer.setDataSet(set);
        
        // load threads into separate vector to work w/timeline
        threads = new Vector();
        Enumeration e;
        int count = 0;
        for (e = group.allChildThreads(); e.hasMoreElements();) {
            PhatThread th = (PhatThread)e.nextElement();
            threads.addElement(th);
            count++;
        }
        // numThreads is taken from the vector, so the activeArray, the ThreadDraw and
        // getNumThreads all agree on the same count.
        numThreads = threads.size();
        
        // initialize active array.
        activeArray = new boolean[numThreads];
        for (int i = 0; i < numThreads; i++) {
            activeArray[i] = true;
        }
        
        // initialize color map
        colorMap = new Hashtable();
        
        // initialize thread draw
        setThreadDraw(new ThreadDraw(this, rule, activeArray,
                colorMap, numThreads));
        
        // index states for color and put in color hashtable
        PhatState lastState;
        // inUse stays false only when every state is black, and only then are colors assigned.
        boolean inUse = false;
        for (e = states.elements(); e.hasMoreElements();) {
            lastState = (PhatState)e.nextElement();
            // Each state reports its own color changes back here through propertyChange, which
            // keeps colorMap in step.
            lastState.addPropertyChangeListener(this);
            colorMap.put(new Long(lastState.getNumber()),
                         lastState.getColor());
            if (lastState.getColor() != Color.black) {
                inUse = true;
            }
        }
        if (inUse == false) {
            Random rand = new Random();
            int c = 0;
            for (int i = 0; i < states.size(); i++) {
                Color sColor = Color.black;
                lastState = (PhatState)states.elementAt(i);
                // Math.abs of a remainder by 255 gives a channel from 0 to 254, so 255 is never
                // produced.
                int r = Math.abs(rand.nextInt() % 255);
                int g = Math.abs(rand.nextInt() % 255);
                int b = Math.abs(rand.nextInt() % 255);
                // States whose names mark waiting or synchronization always get red, whatever
                // their extended info says.
                if (lastState.getName().equals("NONE") ||
                        lastState.getName().indexOf("barrier") != -1 ||
                        lastState.getName().indexOf("Barrier") != -1 ||
                        lastState.getName().indexOf("wait") != -1 ||
                        lastState.getName().indexOf("Wait") != -1 ||
                        lastState.getName().indexOf("sync") != -1 ||
                        lastState.getName().indexOf("Sync") != -1) {
                    sColor = Color.red;
                } else if ((lastState.getExtendedInfo().equals("") == false) &&
                        (c != allColors.length)) {
                    sColor = allColors[c];
                    c++;
                } else if (lastState.getExtendedInfo().equals("") == false) {
                    // A state without extended info that matches no name rule stays black.
                    sColor = new Color(r, g, b);
                }
                colorMap.put(new Long(lastState.getNumber()), sColor);
                lastState.setColor(sColor);
            }
        }
        threadDraw.setColorMap(colorMap);
    }
    
    /**
     * Called whenever the scrollbars change.
     * Calls for an update on the View.
     *
     * @param evt The adjustment event.
     */
    public void adjustmentValueChanged(AdjustmentEvent evt) {
        // While a resize set off by redraw is running, scroll events do not start a new rendering
        // pass.
        if (repainting == false) {
            ThreadViewEvent newEvent = new ThreadViewEvent(this, "Scrollbar changed");
            // The old scroll value is saved before the renderer replaces eventHolder through
            // redraw.
            oldHScroll = eventHolder.hScroll;
            newEvent.hScroll = hScroll.getValue();
            newEvent.x = eventHolder.x;
            Dimension size = getParent().getSize();
            // newEvent.windowWidth is set only when the parent width differs; redraw compares it
            // with eventHolder.windowWidth.
            if (size.width != eventHolder.windowWidth) {
                newEvent.windowWidth = size.width;
            }
            renderer.computeDrawing(newEvent);
        }
        if ((evt!= null) && (evt.getSource() == vScroll)) {
            // system bar problem at bottom, if bar limit not here
            revalidate();
        }
    }
    
    /**
     * Used if the thread view colors have been set by the user in the state
     * inspect window.
     *
     * @param evt Property change event.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        Object src = evt.getSource();
        if ( !(src instanceof PhatState) )
            return;
        
        PhatState currentState = (PhatState)src;
        long number = currentState.getNumber();
        // Need to catch color property changes from state inspect gui
        if (evt.getNewValue() instanceof Color) {
            colorMap.put(new Long(number), (Color)evt.getNewValue());
            threadDraw.setColorMap(colorMap);
            threadDraw.repaint();
        }
    }
    
    /**
     * Load new data from controller and redraw window accordingly.
     * @param newEvent Event holding new data.
     */
    public synchronized void redraw(ThreadViewEvent newEvent) {
        // An x of -1 means no position, so the zoom handler keeps its old event unless the zoom
        // changed.
        if ((eventHolder.zoom != newEvent.zoom) ||
                (newEvent.x != -1)) {
            zoomHandler.setEventHolder(newEvent);
        }
        // A zoom change is handled by setZoom(); otherwise only a width change resizes, with
        // repainting set so componentResized and adjustmentValueChanged return at once.
        if (eventHolder.zoom != newEvent.zoom) {
            zoomHandler.setZoom();
        } else if (eventHolder.windowWidth != newEvent.windowWidth) {
            repainting = true;
            setSize(newEvent.windowWidth, getHeight());
            revalidate();
            repainting = false;
        }
        // eventHolder is replaced only after both comparisons above, because they read the old
        // values.
        eventHolder = newEvent;
        if (threadDraw != null) {
            threadDraw.setEventHolder(eventHolder);
            threadDraw.repaint();
        }
        // A vertical scrollbar maximum of zero means layout has not yet sized it, so a revalidate
        // is asked for.
        if (vScroll.getMaximum()==0) {
            revalidate();
        }
        navigationBar.update(eventHolder);
    }
    
    /**
     * Called when the thread view window disappears.
     *
     * @param evt The component event.
     */
    public void componentHidden(ComponentEvent evt) {
        // not used.
    }
    
    /**
     * Called when the thread view window is moved.
     *
     * @param evt The component event.
     */
    public void componentMoved(ComponentEvent evt) {
        // not used.
    }
    
    /**
     * Called when the thread view window appears.
     *
     * @param evt The component event.
     */
    public void componentShown(ComponentEvent evt) {
        // not used.
    }
    
    /**
     * Called when thread view window is resized.
     * Fits the bars to the window on first sizing and recomputes the drawing
     * when the width has changed.
     * REQUIRE: Scrollbars are already constructed.
     *
     * @param cme The component event.
     */
    public void componentResized(ComponentEvent cme) {
        if (repainting) {
            return;
        }
        
        // On the first resize oldWidth is still 0, so the initial width of 630 is taken and the
        // bars are fitted to the window once.
        if (oldWidth == 0) {
            oldWidth = eventHolder.width;
            zoomHandler.fitBarsToWindow();
        }
        // only do if size really changed
        int newWidth = getSize().width;
        if (oldWidth == newWidth) {
            return;
        }
        oldWidth = newWidth;
        // The horizontal scroll base is reset because the drawing is recomputed for the new width.
        oldHScroll = 0;
        // handle resize and update event holder
        revalidate();
        ThreadViewEvent newEvent = new ThreadViewEvent(this, "Window resized");
        // The drawable width is the component width minus the vertical scrollbar and the ruler,
        // for example 640 - 16 - 30 = 594.
        newEvent.width = getWidth() - vScroll.getPreferredSize().width -
                verticalRuler.getPreferredSize().width;
        newEvent.hScroll = hScroll.getValue();
        newEvent.x = eventHolder.x;
        newEvent.windowWidth = getParent().getSize().width;
        renderer.computeDrawing(newEvent);
    }
    
    /**
     * Sets whether a repaint is in progress, suppressing resize and scroll handling.
     */
    public void setRepainting(boolean repainting) {
        this.repainting = repainting;
    }
    
    /**
     * Sets the threads active value according to menu button.
     */
    public void setThreadActive(int num, boolean active) {     // sets given element in activeArray to specified value.
        // num must be an index below numThreads; after setDataSet that is the same as the array
        // length.
        activeArray[num] = active;
        threadDraw.setActiveArray(activeArray);
        threadDraw.revalidate();
        threadDraw.repaint();
    }
    
    /**
     * Get the method for the active threads
     * @return boolean[] of active threads
     */
    public boolean[] getActiveArray() {
        return activeArray;
    }
    
    /**
     * Set the bar height mode.
     * @param newMode STATIC_BARS or DYNAMIC_BARS
     */
    public void setBarHeightMode(int newMode) {
        // Only STATIC_BARS is passed on; any other mode leaves the rubber-band and zoom modes
        // unchanged.
        if (newMode == STATIC_BARS) {
            mouseAdapter.setRubberBanding(STATIC_BARS);
            zoomHandler.setZooming(STATIC_BARS);
        }
    }
    
    /**
     * Returns this window's name.
     *
     * @return The name of this window.
     */
    public String toString() {
        return name;
    }
    
    /**
     * Returns the menu item name for creating a new thread view.
     *
     * @return The menu item name.
     */
    public String getMenuItemName() {
        return "Create a new thread view";
    }
    
    /**
     * Gets the navigation bar.
     *
     * @return The navigation bar component.
     */
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }
    
    /**
     * Gets the time ruler component.
     *
     * @return the horizontal(time) ruler component on the top of the canvas.
     */
    public JComponent getRuler() {
        return rule;
    }
    
    /**
     * Gets the vertical ruler.
     *
     * @return the vertical ruler component that is on the left side of the canvas.
     */
    public JComponent getVerticalRuler() {
        return verticalRuler;
    }
    
    /**
     * Gets the current ThreadViewEvent.
     * @return The eventHolder.
     */
    public ThreadViewEvent getCurrentEvent() {
        return eventHolder;
    }
    
    /**
     * Returns the scale factor used for zooming in and out.
     *
     * @return The scale factor for current zooming view.
     */
    public float getScaleFactor() {
        return eventHolder.zoom;
    }
    
    /**
     * Returns the value of bar height.
     *
     * @return The bar height.
     */
    public int getBarHeight() {
        return zoomHandler.getBarHeight();
    }
    
    /**
     * Returns the value of bar space.
     *
     * @return The bar space.
     */
    public int getBarSpace() {
        return zoomHandler.getBarSpace();
    }
    
    /**
     * Gets the horizontal scroll bar.
     *
     * @return The horizontal scroll bar of this view.
     */
    public JScrollBar getHScroll() {
        return hScroll;
    }
    
    /**
     * Gets the vertical scroll bar.
     *
     * @return The vertical scroll bar of this view.
     */
    public JScrollBar getVScroll() {
        return vScroll;
    }
    
    /**
     * Gets the thread draw component.
     *
     * @return the ThreadDraw component.
     */
    public JComponent getThreadDraw() {
        return threadDraw;
    }
    
    
    /**
     * gets the start time
     *
     * @return the start time
     */
    public int getStart() {
        return eventHolder.hScroll;
    }
    
    /**
     * Gets the thread active state at the given index value.
     * Possible ArrayOut of Bounds Exception thrown if index out of range.
     *
     * @param index The index of the threads in the given thread hierarchy.
     *
     * @return The active value of the thread.
     */
    public boolean isThreadActive(int index) {
        return activeArray[index];
    }
    
    /**
     * Gets the current data set for this window.
     *
     * @return The current data set for this window.
     */
    public PhatDataSet getDataSet() {
        return set;
    }
    
    /**
     * Get the threads of the current data set
     *
     * @return Vector of PhatThreads
     */
    public Vector getThreadViews() {
        return threads;
    }
    
    /**
     * Gets the object to handle actions that have to do with zooming.
     *
     * @return The ZoomHandler object.
     */
    public ZoomHandler getZoomHandler() {
        return zoomHandler;
    }
    
    /**
     * Gets the current stateGroup for this window.
     *
     * @return The current state group for this window.
     */
    public PhatStateGroup getStates() {
        return stateGroup;
    }
    
    /**
     * Gets the current threadGroup for this window.
     *
     * @return The current thread group for this window.
     */
    public PhatThreadGroup getThreads() {
        return set.getAllThreads();
    }
    
    /**
     * Sets the value of barheight.
     *
     * @param sz The new bar height.
     */
    public void setBarHeight(int sz) {
        zoomHandler.setBarHeight(sz);
        redraw(eventHolder);
    }
    
    /**
     * Sets the value of bar space.
     *
     * @param sz The new bar space.
     */
    public void setBarSpace(int sz) {
        zoomHandler.setBarSpace(sz);
        redraw(eventHolder);
    }
    
    /**
     * Sets the scale factor for the component.
     *
     * @param sc The new scale factor.
     */
    public void setScaleFactor(float sc) {
        zoomHandler.setZoom(sc);
    }
    
    
    // access functions for renderer
    public ThreadViewRenderer getRenderer() {
        return renderer;
    }
    public void setRenderer(ThreadViewRenderer newRenderer) {
        renderer = newRenderer;
    }
    
    public void setThreadDraw(ThreadDraw newThreadDraw) {
        // The old drawing component is removed first, so only one ThreadDraw is ever a child; it
        // gets a new mouse adapter.
        if (threadDraw != null) {
            remove(threadDraw);
        }
        threadDraw = newThreadDraw;
        mouseAdapter = new ThreadMouseAdapter(this, threadDraw);
        threadDraw.addMouseListener(mouseAdapter);
        threadDraw.addMouseMotionListener(mouseAdapter);
        threadDraw.setBackground(getBackground());
        add(threadDraw);
    }
    
    // number of active threads
    public int getNumThreads() {
        // Before a data set is loaded this returns numThreads, which is still 0.
        if (activeArray == null) {
            return numThreads;
        } else {
            int nActive = 0;
            // The count includes only active threads, so bar sizing in ZoomHandler ignores hidden
            // threads.
            for (int t=0; t<numThreads; ++t) {
                if (activeArray[t]) {
                    ++nActive;
                }
            }
            return nActive;
        }
    }
    
    public void setOldWidth(int width) {
        oldWidth = width;
    }
    
    public void setOldHScroll(int hScroll) {
        oldHScroll = hScroll;
    }
}
