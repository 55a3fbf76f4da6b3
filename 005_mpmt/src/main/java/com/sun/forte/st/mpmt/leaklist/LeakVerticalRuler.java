/*
 * Paints the leak view's left label column, a fixed 30 pixel strip that, once there is data, names
 * the byte and count bands for leaks and allocations and shows an icon beside each group.
 * LeakListDraw drives it by setting the shared band height and calling setState before each
 * repaint, so the labels line up with the bands it draws.
 */
package com.sun.forte.st.mpmt.leaklist;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.timeline.TimelineVariable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/** When drawn, shows a vertical line near its right side.
 */
public class LeakVerticalRuler extends JComponent {
    /** Width of the ruler bar */
    private static final int WIDTH = 30;
    private static final int ICON_WIDTH = 16;
    private static final int ICON_HEIGHT = 16;
    private static final int ICON_PAD = 3;
    private static final int SKEW = 0;
    private static final int TEXT_PAD = 8;
    private static final int SELECT_PAD = 1;

    /** The parent canvas.*/
    private LeakListDisp canvas;
    private String specialString;
    private Color backColor;
    
    private int bounds[];
    private int names[];
    private int expids[];
    private int barHeights[];
    private int numBounds;
    /**
     * Static, so one value is shared by every ruler; -1 hides the labels, and each new ruler
     * resets it to -1.
     */
    private static int beginSelect;
    private int endSelect;
    private ImageIcon icons[];
    /**
     * Height of one of the six bands the painter splits its height into; every label offset in
     * paint is a multiple of it.
     */
    static public int segHt;
    /** Create a ruler with the given properties.
     */
    public LeakVerticalRuler(LeakListDisp in_canvas, String special) {
        super();
        canvas = in_canvas;
        specialString = special;
        backColor = canvas.getBackground();
        beginSelect = -1;
        endSelect = -1;
        
        // Setting any tooltip text registers the component with Swing's tooltip manager, which
        // then asks getToolTipText for the text.
        setToolTipText("");
    }
    
    public Dimension getPreferredSize() {
        return new Dimension(WIDTH, canvas.getHeight());
    }
    
    public void setState(int s)
    {
    	beginSelect = s;
    } 
    
    public void paint(Graphics g) {
    	Graphics2D g2 = (Graphics2D)g;
	Rectangle bounds = g2.getClipBounds();
	g2.setColor(backColor);
	g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	g2.setColor(Color.gray);
    
    g2.drawLine(WIDTH - 2, 0, WIDTH - 2, this.getHeight() );
    
	// set up the font for the labels
	g2.setFont(TimelineVariable.TEXT_FONT);
	g2.setColor(Color.white);

    	int startY;
    	int i;
        
	// draw separator lines
	for (i=1; i<numBounds; i++) {
	    startY = this.bounds[i];
	    g2.drawLine(0, startY, WIDTH - 1, startY);
	}
	
	g2.setColor(Color.gray);
	for (i=1; i<numBounds; i++) {
	    startY = this.bounds[i];
	    g2.drawLine(0, startY - 1, WIDTH - 1, startY - 1);
	}


	int segHt = LeakVerticalRuler.segHt;
	String iString = AnLocale.getString("Bytes");
	String iString2 = AnLocale.getString("Count");
  	// With segHt 100, the labels land at y 50, 200, 315, 400 and 550, and the double line at 300
  	// and 301 matches the one drawn across the middle of the painter.
  	if (beginSelect != -1) {
    	g2.setColor(Color.black);
    	g2.drawString(iString, 0, segHt/2); 
    	g2.drawString(iString2, 0, 2*segHt); 
    	g2.drawString(AnLocale.getString("Alloc#"), 0, 3*segHt + 15); 
    	g2.drawString(iString, 0, 4*segHt); 
    	g2.drawString(iString2, 0, 5*segHt + segHt/2); 
    	
    	// put the two lines in, separating stack detail
	    g2.setColor(Color.black);
	    g2.drawLine(0, 3*segHt, WIDTH-2, 3*segHt);
	    g2.drawLine(0, 3*segHt + 1, WIDTH-2, 3*segHt + 1);

    	// With SKEW 0 and TEXT_PAD 8, the leak icon sits at segHt plus 12 and the heap icon at
    	// four times segHt plus 42.
    	AnUtility.leak_icon.paintIcon(this, g2, 11, segHt + 20+SKEW-TEXT_PAD);
    	AnUtility.heap_icon.paintIcon(this, g2, 11, 4*segHt + 50+SKEW-TEXT_PAD);
  	} 

	  // A white bottom row over a gray row gives the strip a beveled lower edge.
	  g2.setColor(Color.white);
	  g2.drawLine(0, getHeight()-1, WIDTH-2, getHeight()-1);
	  g2.setColor(Color.gray);

   	  g2.drawLine(0, getHeight()-2, WIDTH-2, getHeight()-2);

    }  
    
    public String getToolTipText(MouseEvent e) {
    	
        return AnLocale.getString("Stack View");
    }   
    
    public void setIcons (ImageIcon icons[]) {
	this.icons = icons;
    }
}
