package com.sun.forte.st.mpmt;

/**
 * Shows the IDE-hosted Set Data Presentation dialog on the event thread.
 */
final class PresentationClosure implements Runnable {
    private final Presentation.PresentationWindow window;

    PresentationClosure(Presentation.PresentationWindow window) {
	this.window = window;
    }

    public void run() {
	// Swing components must be shown from the event thread, so post this rather than calling it
	// directly.
	window.dialog.setVisible(true);
    }
}
