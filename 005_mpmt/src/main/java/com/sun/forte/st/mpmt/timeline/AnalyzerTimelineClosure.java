/*
 * Listens for mouse clicks and calls show() on the chooser of the timeline passed in at
 * construction.
 */
package com.sun.forte.st.mpmt.timeline;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AnalyzerTimelineClosure
        extends MouseAdapter {
    private final AnalyzerTimeline owner;


    AnalyzerTimelineClosure(AnalyzerTimeline timeline) {
        owner = timeline;
    }

    public void mouseClicked(MouseEvent event) {
        // Single clicks fall through and do nothing.
        if (event.getClickCount() > 1) {

            // on doubleclicks, show the chooser
            owner.chooser.show();
        }
    }
}
