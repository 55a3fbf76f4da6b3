package com.sun.forte.st.mpmt.timeline;

import com.sun.forte.st.mpmt.timeline.ats.ThreadDraw;

/**
 * Zooms around the selected marker when there is one, and otherwise falls back to the default
 * zoom.
 */
public class AnalyzerZoom
    extends com.sun.forte.st.mpmt.timeline.ats.ZoomHandler {
    /**
     * constructor
     *
     * @param canvas the timeline to zoom
     */
    public AnalyzerZoom(AnalyzerTimeline canvas) {
        // eventHolder and zoom are inherited from ZoomHandler.
        super(canvas);
    }
    /**
     * Zooms into the current canvas zooming in on the current marker position
     */
    public void zoomInBy2() {
        // first make ssute that there is a selected marker to zoom by
        if (eventHolder != null && eventHolder.x != -1) {

            // With marker x, a span from x/2 to x/2 plus half the width is half the view wide. For
            // example with x=400 and width 1000 the span is 200 to 700.
            ThreadDraw threadDraw = (ThreadDraw)canvas.getThreadDraw();
            // Halving x keeps the marker at the same screen fraction once the half-width span is
            // zoomed in.
            int center = eventHolder.x/2;

            // zoom in assuming there is a selection
            rubberbandZoom(center,
                    center + threadDraw.getWidth()/2,
                    -1, -1);
        } else {
            // just call the default zoom if no selection exists
            super.zoomInBy2();
        }
    }

    /**
     * Zooms out from the current marker by a factor of two
     */
    public void zoomOutBy2() {
        // Zoom level 1 is the widest view, so there is nothing to zoom out to.
        if (zoom <= 1)
            return;

        // first make ssute that there is a selected marker to zoom by
        if (eventHolder != null && eventHolder.x != -1) {

            // The span from -x to 2*width-x is twice the view wide. For example with x=300 and
            // width 1000 the span is -300 to 1700.
            ThreadDraw threadDraw = (ThreadDraw)canvas.getThreadDraw();

            // zoom out assuming there is a selection
            rubberbandZoom(-eventHolder.x,
                    threadDraw.getWidth()*2 - eventHolder.x,
                    -1, -1);
        } else {
            // just call the default zoom if no selection exists
            super.zoomOutBy2();
        }
    }
}
