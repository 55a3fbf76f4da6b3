package com.sun.forte.st.mpmt.timeline.ats;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

public class ZoomHandler {
  /**
   * Initial bar space.
   */
  private static final int BAR_SPACE = 5;

  /**
   * Initial bar height.
   */
  private static final int BAR_HEIGHT = 15;

  /**
   * Current drawing Canvas.
   */
  protected Timeline canvas;

  /**
   * Zoom Factor.
   */
  protected float zoom;

  /**
   * Snapshot of ThreadViewEvent.
   */
  protected ThreadViewEvent eventHolder;

  /**
   * Height of gap between bars.
   */
  private int barSpace;

  /**
   * Height of bars.
   */
  private int barHeight;

  /**
   * Horizontal scrollbar.
   */
  private JScrollBar hScroll;

  /**
   * Vertical scrollbar.
   */
  private JScrollBar vScroll;

  /**
   * TimeRule.
   */
  private TimeRule rule;

  /**
   * rubberband mode (STATIC_BARS, DYNAMIC_BARS)
   * used by rubberband zoom
   */
  private int rubberBandMode;

  public ZoomHandler(Timeline canvas) {
    this.canvas = canvas;
    zoom = (float)1.0;
    barSpace = BAR_SPACE;
    barHeight = BAR_HEIGHT;
    hScroll = canvas.getHScroll();
    vScroll = canvas.getVScroll();
    rule = (TimeRule)canvas.getRuler();
    setDimensions(barHeight);
  }

  /**
   * Returns the zoom.
   *
   * @return The float zoom.
   */
  public float getZoom() {
    return zoom;
  }

  /**
   * Sets the barheight.
   *
   * @param sz The new bar height.
   */
  public void setBarHeight(int sz) {
    barHeight = sz;
  }

  /**
   * Gets the height of each bar.
   *
   * @return The height of bars.
   */
  public int getBarHeight() {
    return barHeight;
  }

  /**
   * Sets the space between bars.
   *
   * @param sz The new bar space.
   */
  public void setBarSpace(int sz) {
    barSpace = sz;
  }

  /**
   * Gets the current bar space.
   *
   * @return The current bar space.
   */
  public int getBarSpace() {
    return barSpace;
  }

  /**
   * Zooms to the next power of 2, scrolls by bounds / 4 each time (which is
   * used to be the width of the canvas).
   */
  public void zoomInBy2() {
    // avoid overflowing the scroll value
    if (hScroll.getValue() * 2L > Integer.MAX_VALUE) {
      return;
    }
    // The zoom terms cancel, so this is 2 * value + width / 2; for value 100 and width 600 the
    // result is 500.
    int setTo = (int)((int)(hScroll.getValue() * eventHolder.zoom * 2 / 
        eventHolder.zoom) + (eventHolder.width / 4 * 
        eventHolder.zoom * 2 / eventHolder.zoom));
    setZoom((eventHolder.zoom * 2), setTo);
  }

  /**
   * Zoom out by a factor of 2 and scroll back, or zoom out to 1 and scroll
   * to 0 if the result would be less than 1.
   */
  public void zoomOutBy2() {
    // Cancelled out, this is value / 2 - width / 4; for value 500 and width 600 the result is 100.
    int setTo = (int)((int)(((hScroll.getValue()) * eventHolder.zoom / 2) / 
        eventHolder.zoom) - ((eventHolder.width / 8) * 
        eventHolder.zoom * 2 / eventHolder.zoom));
    float target = eventHolder.zoom / 2;
    // Below zoom 1, zoom is reset to 1 and scrolled back to the start.
    if (eventHolder.zoom / 2 < 1.0) {
      target = (float)1.0;
      setTo = 0;
    }
    setZoom((target), setTo);
  }

  /**
   * Sets the specified zoom to the current component.
   * scrolls according to where last position was
   *
   * @param zm The zoom factor.
   */
  public void setZoom(float zm) {
    // Keeps the same relative position; for value 200 going from zoom 2 to zoom 4 the result is
    // 400.
    int setTo = (int)(hScroll.getValue() * zm / eventHolder.zoom);
    setZoom(zm, setTo);
  }

  /**
   * Sets the specified zoom to the current component.
   *
   * @param zm The zoom factor.
   * @param setTo Where to set the horizontal scroll bar.
   *
   * @see #setZoom(float)
   */
  public void setZoom(float zm, int setTo) {
    setZoom(zm, setTo, -1, -1);
  }

  /**
   * For use with reading a view from disk, making sure the scrollbar
   * maximum gets set properly
   * before scrollbar values could be set out of range
   * which messed with scrollbar
   * and, thereby, threadDraw placement
   */
  public void setZoom() {
    // With repainting set, the resize and scroll events from the changes below are ignored.
    canvas.setRepainting(true);
    canvas.requestFocus();
    setDimensions(barHeight);
    zoom = eventHolder.zoom;
    // The maximum is set before the value, so the stored scroll position is not clamped to the old
    // range.
    hScroll.setMaximum((int)(eventHolder.width * eventHolder.zoom));
    hScroll.setValue(eventHolder.hScroll);
    // the following catches up after repainting
    // because repainting doesn't take into account
    // setDimensions which revalidates
    canvas.setOldWidth(eventHolder.width);
    canvas.revalidate();
    canvas.setRepainting(false);
    canvas.setOldHScroll(0);
    rule.revalidate();
    rule.repaint();
  }

  /**
   * Sets the specified scale of zoom to the current component.
   * used by rubberBand zoom, especially
   *
   * @param zm The zoom factor.
   * @param setTo Where to set the horizontal scroll bar.
   *
   * @see #setZoom(float)
   */
  public void setZoom(float zm, int setTo, int newBarHeight, int newYValue) {
    // adjust to restrict zoom to at least 1
    // to avoid "scrolling" problem when zoom less than 1
    if (zm <= 1.01F) {
      zm = 1;
    }
    ThreadViewEvent e = new ThreadViewEvent(canvas, "Zoom to " +
        Float.valueOf(zm).toString());

    zoom = zm;
    e.zoom = zm;
    e.hScroll = setTo;
    e.x = eventHolder.x;
    // A bar height of -1 keeps the current bar dimensions.
    if (newBarHeight != -1) {
      setDimensions(newBarHeight);
    }
    canvas.revalidate();

    ThreadViewRenderer renderer = canvas.getRenderer();
    renderer.computeDrawing(e);
    if (newYValue != -1) {
      vScroll.setValue(newYValue);
    }
  }

  /**
   * Sets dimensions of bars based on zoom factor.
   *
   * @param newBarHeight the new barheight.
   */
  public void setDimensions(int newBarHeight) {
    barHeight = newBarHeight;
    // The gap between bars is kept smaller than the bar height and at least 1 pixel.
    if (barSpace > barHeight) {
      barSpace = Math.max(barHeight -1, 1);
    }
    canvas.revalidate();
  }

  /**
   * Fits the Bars to the window of the component.
   */
  public void fitBarsToWindow() {
    JComponent drawer = canvas.getThreadDraw();
    if (drawer == null) {
      return;

    }
    // when not zoomed in, leave room for the horizontal scrollbar
    if (canvas.getScaleFactor() > 1) {
      // When zoomed in, the whole height is shared among the active threads; otherwise the height
      // of the horizontal scrollbar is taken away first. With no active threads this divides by
      // zero.
      barHeight = (drawer.getHeight() - (canvas.getNumThreads() * barSpace))
          / canvas.getNumThreads();
    } else {
      barHeight = ((drawer.getHeight() - hScroll.getPreferredSize().height) -
          (canvas.getNumThreads() * barSpace)) /
          canvas.getNumThreads();
    }
    // If the gap would be larger than the bar, it is shrunk and the height is worked out again,
    // this time always allowing for the scrollbar.
    if (barSpace > barHeight) {
      barSpace = Math.max(barHeight - 1, 1);
      barHeight = ((drawer.getHeight() -
          hScroll.getPreferredSize().height) -
          (canvas.getNumThreads() * barSpace))
          / canvas.getNumThreads();
    }
    setDimensions(barHeight);
  }

  /**
   * Sets the new ThreadViewEvent for this component.
   * REQUIRE: this component's event holder has been initialized.
   *
   * @param holder The event passed to this component to have new event
   * set to.
   */
  public void setEventHolder(ThreadViewEvent holder) {
    eventHolder = holder;
  }

  /**
   * Zooms to drawing with bands defined by rubberband mouse-marker,
   * sets new parameters, maintaing drawing in upper left corner
   * preparatory to scrolling.
   *
   * @param beginX The beginning x coordinate.
   * @param endX The ending x coordinate.
   *
   */
  public void rubberbandZoom(int beginX, int endX, int beginY, int endY) {
    ThreadDraw threadDraw = (ThreadDraw)canvas.getThreadDraw();
    int upper = 0;
    int lower = 0;
    int min = Integer.MAX_VALUE;
    int max = 0;
    // Zoom grows by the width divided by the selection width and is capped at 16384; a selection
    // of zero width gives infinity before the cap.
    float zoomFactor = Math.min((float)16384, canvas.getScaleFactor() /
                                (((float)(endX - beginX)) /
                                 threadDraw.getWidth()));

    int barHeight = canvas.getBarHeight() + canvas.getBarSpace();
    // At least one bar's worth of rows is shown, even for a very thin selection.
    float numThreads = Math.max((float)(endY - beginY) / (float)barHeight,
                                (float)1.0);
    int barHeight4Bars = (int)(
      (threadDraw.getHeight() - canvas.getHScroll().getPreferredSize().height) /
      numThreads) - canvas.getBarSpace();
    // compute new value for vScroll which is not just beginY/new dimensions
    // because that sent it into negative territory
    int vScrollNeoVal =
      ((canvas.getVScroll().getValue() + beginY) * (barHeight4Bars +
                                                    canvas.getBarSpace())) /
      barHeight;
    if (rubberBandMode == Timeline.DYNAMIC_BARS) {
      setZoom(zoomFactor, (int)((canvas.getHScroll().getValue() + beginX) *
                                zoomFactor / canvas.getScaleFactor()),
              barHeight4Bars, vScrollNeoVal);
    }
    else {
      // keep the current bar height and vertical position
      setZoom(zoomFactor, (int)((canvas.getHScroll().getValue() + beginX) *
                                zoomFactor / canvas.getScaleFactor()),
              canvas.getBarHeight(), canvas.getVScroll().getValue());
    }
  }

  /**
   * Setter for the rubberband bar-height-adjustment-mode
   * STATIC_BAR or DYNAMIC_BAR
   */
  public void setZooming(int mode) {
    rubberBandMode = mode;
  }
}
