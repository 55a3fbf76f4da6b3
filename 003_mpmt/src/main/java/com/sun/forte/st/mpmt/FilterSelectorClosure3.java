package com.sun.forte.st.mpmt;

/**
 * Shows the IDE-hosted Filter Data dialog on the event thread.
 */
final class FilterSelectorClosure3 implements Runnable {
    private final FilterSelector.FilterWindow window;

    FilterSelectorClosure3(FilterSelector.FilterWindow window) {
	this.window = window;
    }

    /**
     * Swing components must be shown from the event thread, so post this rather than calling it
     * directly.
     */
    public void run() {
	window.dialog.setVisible(true);
    }
}
