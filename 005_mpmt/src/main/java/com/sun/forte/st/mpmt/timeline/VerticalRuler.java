/*
 * Paints the fixed-width strip beside the timeline that labels each row and marks the selected
 * vertical range. setInformation and setIcons hand over the row boundaries, labels, icon positions
 * and selection. paint reads them on each repaint: background, selection band, etched separators,
 * icons, then one label per row. Tooltips are delegated to the canvas's drawing component.
 */
package com.sun.forte.st.mpmt.timeline;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

//**********************************************************************/
//**********************************************************************/
public class VerticalRuler extends JComponent {
   
   /**
    * Fixed strip width, used for the preferred size and for every line and band drawn.
    */
   private static final int WIDTH = 30;
   private static final int ICON_WIDTH = 16;
   private static final int ICON_HEIGHT = 16;
   private static final int ICON_PAD = 3;
   private static final int SKEW = 0;
   private static final int TEXT_PAD = 8;
   private static final int SELECT_PAD = 1;
   
   private TimelineDisp canvas;
   private String specialString;
   
   private Color backColor;
   /**
    * Row boundary y positions; numBounds entries bound numBounds-1 rows.
    */
   private int [] bounds;
   /**
    * Per-row label numbers; -2 selects specialString plus the expid instead of expid.name.
    */
   private int [] names;
   private int [] expids;
   private int [ ] barHeights;

   private int numBounds;
   
   /**
    * Selected y range, -1 when nothing is selected.
    */
   private int beginSelect;
   private int endSelect;
   
   private ImageIcon [] icons;
      
//**********************************************************************/   
      
   public VerticalRuler(TimelineDisp canvas, String specialString) {
      this.canvas = canvas;
      this.specialString = specialString;
      backColor = canvas.getBackground();
      
      beginSelect = -1;
      endSelect = -1;
      
      // A non-null tooltip text registers the component with Swing's tooltip manager, so
      // getToolTipText(MouseEvent) gets called.
      setToolTipText("");
   }
   
//**********************************************************************/   
       
   public Dimension getPreferredSize() {
      return new Dimension(WIDTH, canvas.getHeight());
   }

//**********************************************************************/   
   
   public void paint(Graphics graphics) {
      Graphics2D g2 = (Graphics2D) graphics;
      // Only the clip region being repainted is filled.
      Rectangle clip = g2.getClipBounds();
      g2.setColor(backColor);
      g2.fillRect(clip.x, clip.y, clip.width, clip.height);

      if (beginSelect != -1) {
         g2.setColor(Color.white);
         // White band inset by SELECT_PAD, edged by one-pixel lines in the select colour: begin 40
         // and end 60 fill rows 41 to 58 and draw lines at 40 and 59.
         g2.fillRect(0, beginSelect+SELECT_PAD, WIDTH,
                     endSelect-beginSelect-2*SELECT_PAD);
         g2.setColor(TimelineVariable.SELECT_COLOR);
         g2.fillRect(0, beginSelect, WIDTH, 1);
         g2.fillRect(0, endSelect-1, WIDTH, 1);                       
      }
      
      g2.setColor(Color.white);
      // Two-pixel etched right edge, white outside and gray inside.
      g2.drawLine(WIDTH-1, 0 , WIDTH-1, getHeight());
      g2.setColor(Color.gray);
      g2.drawLine(WIDTH-1-1, 0 , WIDTH-1-1, getHeight());
      
      // Without boundaries only the background, selection and edges are drawn.
      if (numBounds == 0) return;
      
      g2.setFont(TimelineVariable.TEXT_FONT);
      g2.setColor(Color.white);
      // Starting at 1 leaves the first boundary unmarked; each other boundary gets a white line
      // with a gray one a pixel above it.
      for (int i=1; i<numBounds; i++)
         g2.drawLine(0, bounds[i], WIDTH-1, bounds[i]);

      g2.setColor(Color.gray);
      for (int i=1; i<numBounds; i++)
         g2.drawLine(0, bounds[i]-1, WIDTH-1, bounds[i]-1);
      
      // draw icons
      if (icons != null) {
         for (int i=0; i<icons.length; i++) {
            // Icons stop at the first null entry; icon i is centred vertically on barHeights[i].
            if (icons[i] == null) break;
            else {
               icons[i].paintIcon(this, g2, ICON_WIDTH-5,
                  barHeights[i] + SKEW - ICON_HEIGHT/2); 
            }
         }
      }


      for (int i=0; i<numBounds-1; i++) {
         String name;
         
         // The label is specialString followed by the expid for -2, otherwise expid.name, so expid
         // 1 and name 3 give 1.3.
         if (names[i] == -2) {
            name = specialString + Integer.toString(expids[i]);
         }
         else name = Integer.toString(expids[i]) + "." + Integer.toString(names[i]);
         
         // This local bounds hides the field, hence this.bounds below.
         Rectangle2D bounds = TimelineVariable.TEXT_FONT.getStringBounds(name, 
            g2.getFontRenderContext());
         Rectangle textSize = bounds.getBounds();
         
         // draw text over icon
         g2.setColor(backColor);
         // A 7-pixel backing strip the width of the text keeps the label readable over icons; its
         // baseline sits 8 pixels below the boundary.
         g2.fillRect(0, this.bounds[i]+1, textSize.width, 7);
         g2.setColor(Color.black);
         g2.drawString(name, 0, this.bounds[i]+8);
      }

      g2.setColor(Color.white);
      // Bottom etched edge, matching the right one.
      g2.drawLine(0, getHeight()-1, WIDTH-2, getHeight()-1);
      g2.setColor(Color.gray);
      g2.drawLine(0, getHeight()-2, WIDTH-2, getHeight()-2);
   }
  
//**********************************************************************/  

   public void setInformation(int [] bounds, int [] names, int[] expids, int numBounds, 
      int [ ] barHeights, int beginSelect, int endSelect) {
      // Arrays are kept by reference, not copied, so the caller's later changes show on the next
      // paint.
      this.bounds = bounds;
      this.names = names;
      this.expids = expids;
      this.numBounds = numBounds;
      this.barHeights = barHeights;
      
      this.beginSelect = beginSelect;
      this.endSelect = endSelect;
      
      for (int i=0; i<numBounds; i++) bounds[i] += 0;

      this.beginSelect += 0;
      this.endSelect += 0;
   }

//**********************************************************************/  

   public String getToolTipText(MouseEvent e) {
      TimelineDraw draw = canvas.getDraw();
      // The ruler has no text of its own; the drawing component describes the event.
      return draw.getDescription(e);
   }

//**********************************************************************/  

   public void setIcons(ImageIcon [] icons) {
      // Null turns icon drawing off.
      this.icons = icons;
   }

//**********************************************************************/  

}
