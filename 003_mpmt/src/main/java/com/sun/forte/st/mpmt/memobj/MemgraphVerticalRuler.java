/*
 * Paints the left strip of the memory graph with a beveled right and bottom edge and, for each
 * metric row, its name and an icon at the row's vertical middle. Row height segHt and the
 * beginSelect flag are static, so every instance shares them. MemgraphDraw sets segHt and calls
 * setState(1) when it paints bars, and until then only the background and edges are drawn.
 */
package com.sun.forte.st.mpmt.memobj;

import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.GraphControls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

public final class MemgraphVerticalRuler extends JComponent implements Accessible {
  private final MemgraphDisp canvas;
  private final Color backColor;
  private static final int WIDTH = 40;
  private static final int ICON_WIDTH = 16;
  private static final int ICON_HEIGHT = 16;
  private static final int ICON_PAD = 3;
  private static final int SKEW = 0;
  private static final int SELECT_PAD = 1;
  private static int beginSelect;
  public static int segHt; // Total height/number of metrics
  
  public MemgraphVerticalRuler(MemgraphDisp ms_obj) {
    canvas = ms_obj;
    backColor = canvas.getBackground();
    // Each new ruler clears the shared flag, so names stay hidden until the next full histogram
    // paint.
    beginSelect = -1;
    setToolTipText("");
  }
  
  public Dimension getPreferredSize() {
    return new Dimension(WIDTH, canvas.getHeight());
  }
  
  public static void setState(int state) { beginSelect = state; }
  
  public void paint(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    Rectangle r = g2d.getClipBounds();
    
    g2d.setColor(backColor);
    g2d.fillRect(r.x, r.y, r.width, r.height);
    
    g2d.setColor(Color.white);
    g2d.drawLine (WIDTH-1,0,WIDTH-1,getHeight());
    
    g2d.setColor(Color.gray);
    g2d.drawLine (WIDTH-2,0,WIDTH-2,getHeight());
    g2d.setFont(GraphControls.TEXT_FONT);
    g2d.setColor(Color.white);
    
    //Draw the metric names and icons in the vertical ruler
    if(beginSelect != -1) {
      g2d.setColor(Color.black);
      // With segHt 100, names sit at y 50, 150 and so on, and each icon is drawn 12 pixels below
      // its name's baseline: 16+3+1 minus half the icon height.
      int hdelta = segHt/2-SKEW;
      for (int i = 0; i < canvas.msettings.nrows; i++) {
        String m_name = canvas.msettings.metric_list[i];
        int j = hdelta + i*segHt;
        g2d.drawString(m_name,0,j);
        AnUtility.excl_icon.paintIcon(this, g2d, WIDTH-ICON_WIDTH-ICON_PAD, j+(ICON_HEIGHT+ICON_PAD+SELECT_PAD)+SKEW-ICON_HEIGHT/2);
      }
    }
    g2d.setColor(Color.white);
    g2d.drawLine (0,getHeight()-1,WIDTH-2,getHeight()-1);
    g2d.setColor(Color.gray);
    g2d.drawLine (0,getHeight()-2,WIDTH-2,getHeight()-2);
  }
  /**
   * The accessible context is created once, on first request, and reports the CANVAS role.
   */
  public AccessibleContext getAccessibleContext() {
    if (accessibleContext == null) {
      accessibleContext = new AccessibleMemVerticalRuler(this);
    }
    return accessibleContext;
  }
  static final class AccessibleMemVerticalRuler extends AccessibleJComponent {
    private final MemgraphVerticalRuler owner;
    AccessibleMemVerticalRuler(MemgraphVerticalRuler o) {
      o.super();
      owner = o;
    }
    public AccessibleRole getAccessibleRole() { return AccessibleRole.CANVAS; }
  }
}
