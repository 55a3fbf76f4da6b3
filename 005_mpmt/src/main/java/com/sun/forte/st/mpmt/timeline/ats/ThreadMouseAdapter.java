/*
 * Turns left-button mouse input on a ThreadDraw into clicks and rubber-band zooms. A press stores
 * the negated x as a marker, the first drag makes it positive and records y, and each later drag
 * erases the previous outline and draws the new one in XOR mode. Release erases the last outline,
 * passes the bounds to the canvas zoom handler if the band is wider than 5 pixels, and resets the
 * drag fields to -1. Moving the mouse sets a crosshair cursor and requests focus so the draw
 * area's key bindings work.
 */
package com.sun.forte.st.mpmt.timeline.ats;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/** This class does it all for mouse listening.
 */
class ThreadMouseAdapter extends MouseAdapter implements MouseMotionListener {

    /**
     * A negative value means pressed but not yet dragged; -1 is also the idle value.
     */
    private int beginDragX = -1;
    private int beginDragY = -1;
    /**
     * Stays -1 until the first drag, so there is no old outline to erase yet.
     */
    private int endDragX = -1;
    private int endDragY = -1;
    /**
     * The default 2 draws a full rectangle.
     */
    private int rubberBandMode = 2;

    private Timeline canvas;
    private ThreadDraw draw;
    private ZoomHandler zoomHandler;
    
    private Stroke outlineStroke;
    
    public ThreadMouseAdapter(Timeline canvas,  ThreadDraw draw) {
        super();
        this.draw = draw;
        this.canvas = canvas;
        zoomHandler = canvas.getZoomHandler();
        outlineStroke = new BasicStroke(2);
    }

    /**  Set the type of rubberbanding to utilize:
     *   1 for horizontal only, 2 for a normal rectangle,
     *   anything else for none.
     */
    public void setRubberBanding( int mode ) {
        // A value other than 1 or 2 matches no switch case, so no outline is drawn, but release
        // still zooms.
        rubberBandMode = mode;
    }


    public void mouseClicked( MouseEvent e ) {
	int x, y;
	x = e.getX();
	y = e.getY();

	if (SwingUtilities.isLeftMouseButton(e)) {
	    draw.processClick( x, y);
	}
    }

    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        
        // Stored negated to mark a press with no drag yet, so mouseReleased ignores a plain click.
        beginDragX =  -e.getX();
        
    }

    public void mouseMoved(MouseEvent e) {
        
        draw.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	draw.requestFocus();
    }
    
    public void mouseDragged(MouseEvent e) {
        
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        
        // First drag of this press: restore the press x and record y as the anchor corner.
        if (beginDragX < 0) {
            beginDragX =  -beginDragX;
            beginDragY =  e.getY();
        }
        
        // so we need to remove old rect and draw new one.
	Graphics2D g = (Graphics2D)draw.getGraphics();
	Stroke s = g.getStroke();
	g.setStroke(outlineStroke);
        g.setColor(Color.black);
        g.setXORMode(Color.gray);

        // remove old
        if (endDragX != -1) {
            // Drawing the same rectangle again in XOR mode erases it, so the previous outline is
            // redrawn before the new one.
            switch (rubberBandMode ) {
            case 1:
                g.drawRect( Math.min(beginDragX,endDragX), 0,
                            Math.abs(endDragX-beginDragX), draw.getUsedHeight());
                break;
            case 2:
                g.drawRect( Math.min(beginDragX,endDragX), Math.min(beginDragY,endDragY),
                            Math.abs(endDragX-beginDragX), Math.abs(endDragY-beginDragY));
                break;
            }
        }

        endDragY = e.getY();
        endDragX = e.getX();
	
        // plot new rect
        switch (rubberBandMode ) {
        // Mode 1 spans the full used height, giving a band that selects time only.
        case 1:
            g.drawRect( Math.min(beginDragX,endDragX), 0,
                        Math.abs(endDragX-beginDragX), draw.getUsedHeight());
            break;
        case 2:
            g.drawRect( Math.min(beginDragX,endDragX), Math.min(beginDragY,endDragY),
                        Math.abs(endDragX-beginDragX), Math.abs(endDragY-beginDragY));
            break;
        }
	g.setStroke(s);
        
    }
    
    /**  
     * Called to handle end of rubberband when in mouse mode.
     * For now it handles all processing.
     */
    public void mouseReleased( MouseEvent e ) {
        
	// Negative means no drag since the press, or no press at all.
	if (beginDragX < 0) return;
	int bx, by, x, y;
        // Zoom bounds use the release point, while the erase below uses the last drag point so it
        // removes exactly what was drawn.
        bx = Math.min(beginDragX, e.getX());
        x = Math.max(beginDragX, e.getX());
        by = Math.min(beginDragY, e.getY());
        y = Math.max(beginDragY, e.getY());
        
        // remove old here
	Graphics2D g = (Graphics2D)draw.getGraphics();
	Stroke s = g.getStroke();
	g.setStroke(outlineStroke);
        g.setColor(Color.black);
        g.setXORMode(Color.gray);

        switch (rubberBandMode ) {
        case 1:
            g.drawRect( Math.min(beginDragX,endDragX), 0,
                        Math.abs(endDragX-beginDragX), draw.getUsedHeight());
            break;
        case 2:
            g.drawRect( Math.min(beginDragX,endDragX), Math.min(beginDragY,endDragY),
                        Math.abs(endDragX-beginDragX), Math.abs(endDragY-beginDragY));
            break;
        }
        
        // Bands of 5 pixels or less are ignored.
        if ((Math.abs(bx-x)) > 5) {
            zoomHandler.rubberbandZoom(bx, x, by, y);
        }
        
        // Reset so the next drag starts a fresh outline without erasing anything.
        beginDragX = beginDragY = -1;
	endDragX = endDragY = -1;
	g.setStroke(s);
        
    }

}
