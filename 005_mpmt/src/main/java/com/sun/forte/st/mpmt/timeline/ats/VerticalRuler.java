package com.sun.forte.st.mpmt.timeline.ats;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Creates the vertical ruler for the ThreadView's left side.
 */
public class VerticalRuler extends JComponent {
    public static final Color SELECT_COLOR = new Color(98, 98, 98);
    
    public int size;
    
    private Component rigidArea;
    
    private JComponent infoPanel;
    
    /** The timeline this ruler belongs to. */
    private Timeline canvas;
    
    /** Background color **/
    private Color backColor;
    
    private int[] bounds;
    private int[] names;
    private int[] expids;
    private int[] barHeights;
    private int numBounds;
    
    private boolean[] special;
    private String[] specialNames;
    private ImageIcon specialIcon;
    private String specialString = "";
    
    private ImageIcon[] icons;
    
    /** For holding the y offset that marks the (scrolled) upper edge
     * of the selection **/
    private int beginSelect = -1;
    /** For holding the y offset that marks the (scrolled) lower edge
     * of the selection **/
    private int endSelect = -1;
    
    /** Width of this component. */
    public static final int WIDTH = 30;
    
    /** Width and Height of coverage icons. */
    public static final int ICON_WIDTH = 16;
    public static final int ICON_HEIGHT = 16;
    
    /** Pad for coverage icons to right of thread name */
    public static final int ICON_PAD = 3;
    
    /**
     * skew--for y position of threads
     * positive value moves labels down
     */
    public static final int SKEW = 0;
    
    /** Pad for text below marker to bar name. */
    public static final int TEXT_PAD = 8;
    
    /**
     * width and height  of the pseudo-marker
     * that encloses the selection
     */
    public static final int SELECT_PAD = 1;
    
    
    /**
     * Initialize the Ruler with all the components.
     *
     * @param canvas The thread view drawing canvas.
     */
    public VerticalRuler(Timeline canvas) {
        this.canvas = canvas;
        
        setToolTipText("");
    }
    
    /**
     * Gets the preferred size of this ruler, always a width of 30.
     *
     * @return The preferred dimensions of this ruler.
     */
    public Dimension getPreferredSize() {
        return new Dimension(WIDTH, canvas.getHeight());
    }
    
    /**
     * Paints the vertical ruler with thread names.
     *
     * @param gg The graphics needed to paint this component.
     */
    public void paint(Graphics gg) {
        update(gg);
    }
    /**
     * The whole clip is filled with the parent background on each paint, so earlier labels and
     * markers are cleared.
     */
    public void update(Graphics gg) {
        Graphics2D g2 = (Graphics2D)gg;
        Rectangle clip = g2.getClipBounds();
        if (backColor == null) {
            backColor = getParent().getBackground();
        }
        g2.setColor(backColor);
        g2.fillRect(clip.x, clip.y, clip.width, clip.height);
        
        // if in selection mode -- i.e. beginSelect != -1 --
        // then fill in the select region with white
        if (beginSelect != -1) {
            g2.setColor(Color.white);
            // The white fill leaves SELECT_PAD pixels at both edges for the gray selection lines.
            g2.fillRect(0, beginSelect+SELECT_PAD, WIDTH,
                    endSelect-beginSelect-2*SELECT_PAD);
            g2.setColor(SELECT_COLOR);
            // draw the two lines that mark the edges
            // of the pseudo-selection window
            g2.fillRect(0, beginSelect, WIDTH, SELECT_PAD);
            g2.fillRect(0, endSelect-SELECT_PAD, WIDTH, SELECT_PAD);
        }
        
        // Draw vertical (rising) "marker"
        g2.setColor(Color.white);
        g2.drawLine(WIDTH - 1, 0, WIDTH - 1, getHeight());
        g2.setColor(Color.gray);
        g2.drawLine(WIDTH - 2, 0, WIDTH - 2, getHeight());
        
        // setup the font first
        Font font = new Font("SansSerif", Font.PLAIN, 10);
        g2.setFont(font);
        
        // Draw horizontal markers
        // Draw white markers
        g2.setColor(Color.white);
        // Marker lines start at index 1, so no line is drawn above the first bar.
        for (int i = 1; i < numBounds; i++) {
            g2.drawLine(0, bounds[i]+SKEW,
                    WIDTH - 1, bounds[i]+SKEW);
        }
        // Draw gray markers
        g2.setColor(Color.gray);
        for (int i = 1; i < numBounds; i++) {
            g2.drawLine(0, bounds[i]+SKEW-1,
                    WIDTH - 1, bounds[i]+SKEW-1);
        }
                
        // Draw coverage marker icons if defined
        if (icons != null) {
            for (int i = 0; i<icons.length; i++) {
                // A null entry ends the icon list; icon i is centered on barHeights[i].
                if (icons[i] == null) {
                    break;
                }
                icons[i].paintIcon(this, g2, WIDTH/2 - 4,
                        barHeights[i] + SKEW - ICON_HEIGHT/2);
            }
        }
        
        // Draw thread labels
        String text;
        int specNum = 1;
        int numCnt = 1;
        // numBounds holds one more boundary than there are rows, so it labels numBounds - 1 rows.
        for (int i = 0; i < numBounds - 1; i++) {
            // Rows with a positive name are labeled "expid.name"; other rows get specialString
            // followed by a running number starting at 1.
            if (names[i] > 0) {
                text = new StringBuffer().append(Integer.toString(expids[i])).append(".").
                        append(Integer.toString(names[i])).toString();
            } else {
                text = new StringBuffer().append(specialString).append(Integer.toString(specNum++)).toString();
            }
            // get label bounds
            Rectangle labelRect = font.getStringBounds(text,
                    g2.getFontRenderContext()).getBounds();
            // erase from current string background
            g2.setColor(backColor);
            // A 7-pixel strip under the label is cleared so marker lines do not run through the
            // text.
            g2.fillRect(0, 1 + bounds[i] + SKEW, labelRect.width,7);
            // draw the label
            g2.setColor(Color.black);
            g2.drawString(text, 0, TEXT_PAD + bounds[i] + SKEW);
        }
        
        // Draw final segment of vertical (rising) "marker"
        g2.setColor(Color.white);
        g2.drawLine(0, getHeight() - 1, WIDTH - 2, getHeight() - 1);
        g2.setColor(Color.gray);
        g2.drawLine(0, getHeight() - 2, WIDTH - 2, getHeight() - 2);
    }
    
    /** Prefix for labels of rows without a name. */
    public void setSpecialString(String labelId) {
        specialString = labelId;
    }
    
    /**
     * Sets the information used by the paint method to draw the ThreadBars.
     *
     * @param newBounds The bounds of the bars.
     *
     * @param newRowNames The names of each row.
     *
     */
    public void setInformation(int[] newBounds, int[] newRowNames,
                               int[] newExperimentNums, int newNumBounds, int[] newBarHeights,
                               int upperSelect, int lowerSelect) {
        // The arrays are kept by reference, and the loop below writes the SKEW shift back into the
        // caller's bounds array.
        bounds = newBounds;
        names = newRowNames;
        expids = newExperimentNums;
        numBounds = newNumBounds;
        barHeights = newBarHeights;
        beginSelect = upperSelect;
        endSelect = lowerSelect;
        // adjust some vals from horiz. indexing to vertical indexing
        for(int b=0; b<newNumBounds; ++b) {
            bounds[b] = newBounds[b] + SKEW;
        }
        beginSelect = upperSelect + SKEW;
        endSelect = lowerSelect + SKEW;
    }
    
    /**
     * Works in conjuction with (@link com.sun.forte.st.mpmt.timeline.ats.ThreadDraw)
     * to pass an mouse event to ThreadDraw's getDescription
     */
    public String getToolTipText(MouseEvent e) {
        return ((ThreadDraw) canvas.getThreadDraw()).getDescription(e);
    }
    
    public void setIcons(ImageIcon[] iconList) {
        icons = iconList;
    }
    
}
