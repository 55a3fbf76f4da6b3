/*
 * Paints the narrow label column beside the leak and allocation graph: a background, beveled
 * separator lines and, while the shared state is not -1, "Bytes" and "Count" captions with a leak
 * icon for the upper bands and an "Alloc#" caption, captions and heap icon for the lower bands.
 * Every vertical position derives from the static segHt, which the graph sets to a sixth of its
 * height before repainting this ruler. Both segHt and beginSelect are static, so all instances
 * share them, and setState switches the captions for all at once.
 */
package com.sun.forte.st.mpmt.leaklist;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.GraphControls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public final class LeakVerticalRuler extends JComponent implements Accessible {

    private static final int WIDTH = 30;
    private static final int ICON_WIDTH = 16;
    private static final int ICON_HEIGHT = 16;
    private static final int ICON_PAD = 3;
    private static final int SKEW = 0;

    private static final int SELECT_PAD = 1;

    private final LeakListDisp canvas;
    private final Color backColor;
    private int[] bounds;
    private int numBounds;
    /**
     * Shared by every instance; -1 hides the captions and icons, any other value shows them.
     */
    private static int beginSelect;

    private ImageIcon[] icons;

    public static int segHt;

    public LeakVerticalRuler(LeakListDisp canvas) {
        super();

        this.canvas = canvas;
        backColor = canvas.getBackground();
	// Resets the shared state, so creating a ruler hides the captions on any existing one until
	// setState is called again.
	beginSelect = -1;

	// A non-null tooltip text registers the component with the tooltip manager, so
	// getToolTipText(MouseEvent) below gets consulted.
	setToolTipText(""); // This activates tooltips
    }

    public Dimension getPreferredSize() {

	// Width is fixed while height follows the canvas, so the column spans the whole graph.
	return new Dimension(WIDTH, canvas.getHeight());
    }

    public static void setState(int state) {
        beginSelect = state;
    }
    /*********************** public methods *********************/

    public void paint(Graphics g) {

        Graphics2D g2 = (Graphics2D)g;
        Rectangle clip = g2.getClipBounds();

        g2.setColor(backColor);
        g2.fillRect(clip.x, clip.y, clip.width, clip.height);
	g2.setColor(Color.gray);
	g2.drawLine(WIDTH-2, 0, WIDTH-2, getHeight());
        g2.setFont(GraphControls.TEXT_FONT);
        g2.setColor(Color.white);
    	for (int i=1; i < numBounds; i++) {
            g2.drawLine(              0, bounds[i],
                        WIDTH - 1,  bounds[i]);
        }
        g2.setColor(Color.gray);
    	for (int i=1; i < numBounds; i++) {
            g2.drawLine(              0, bounds[i] - 1,
                        WIDTH - 1,  bounds[i] - 1);
        }

	String leaks = AnLocale.getString("Bytes");
	String allocs = AnLocale.getString("Count");

        if ( beginSelect != -1 ){
        	g2.setColor(Color.black);
		// With segHt 100 the captions land at y = 50, 200, 315, 400 and 550: the first two beside
		// the leak bands, the rest beside the allocation bands.
		g2.drawString(leaks, 0, segHt/2);
		g2.drawString(allocs, 0, segHt * 2);
		
		g2.drawString(AnLocale.getString("Alloc#"), 0, segHt * 3 + 15);
		g2.drawString(leaks, 0, segHt * 4);
		g2.drawString(allocs, 0, segHt * 5 + segHt/2);
		
                g2.setColor(Color.black);
                // Repeats the graph's centre axis at segHt*3 so the line continues across the
                // label column.
                g2.drawLine(0, segHt*3, WIDTH-2, segHt*3);	// axis
                g2.drawLine(0, segHt*3 + 1, WIDTH-2, segHt*3 + 1); // shadow line
	        // Icons sit at x = 30 - 16 - 3 = 11, centred on segHt + 20 and segHt*4 + 50; with
	        // segHt 100 their tops are at 112 and 442.
	        AnUtility.leak_icon.paintIcon(this, g2, WIDTH - ICON_WIDTH - ICON_PAD, segHt + 20 + SKEW - (ICON_HEIGHT/2));
	        AnUtility.heap_icon.paintIcon(this, g2, WIDTH - ICON_WIDTH - ICON_PAD, segHt * 4 + 50 + SKEW - (ICON_HEIGHT/2));
	}
        g2.setColor(Color.white);
        g2.drawLine(0, getHeight() - 1, WIDTH-2, getHeight() - 1);
        g2.setColor(Color.gray);
        g2.drawLine(0, getHeight() - 2, WIDTH-2, getHeight() - 2);
    }

  /**
   * Get the tooltip text.
   * Overrides superclass method.
   * @param evt Relevant graphics event
   * @return String with tooltip text
   */
    public String getToolTipText(MouseEvent evt) {

        return AnLocale.getString("Stack View");
    }

    public void setIcons(ImageIcon[] icons) {
        this.icons = icons;
    }

    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleLeakVerticalRuler(this);
        }

        return accessibleContext;
    }

    final static class AccessibleLeakVerticalRuler extends AccessibleJComponent {

        private final LeakVerticalRuler ruler;

        AccessibleLeakVerticalRuler(LeakVerticalRuler ruler) {
            ruler.super();
            this.ruler = ruler;
        }

        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.CANVAS;
        }
    }
}
