/*
 * Lays out the memory graph's parts in fixed places: the horizontal ruler across the top, the
 * vertical ruler down the left below it, a vertical scroll bar on the right, the horizontal scroll
 * bar along the bottom, and the draw area in the rest. It also sizes each scroll bar's visible
 * amount and increments to the view, and takes the horizontal maximum from the draw area's used
 * width.
 */
package com.sun.forte.st.mpmt.memobj;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JScrollBar;

public final class MemgraphLayout implements LayoutManager {
  public static final int RULER_TO_VIEW_PIX=0;
  private MemgraphDisp canvas;
  public MemgraphLayout(MemgraphDisp c) {
    canvas=c;
  }
  
  // Add a component to the layout.
  public void addLayoutComponent(String name, Component comp) {
  } // addLayoutComponent
  
  //Lay out the container.
  public void layoutContainer(Container cont) {
    Dimension dim_m = cont.getSize();	
    int x = dim_m.width;
    int y= dim_m.height;
    
    //Resize scroll bars
    JScrollBar hScroll = canvas.getHScroll();
    JScrollBar vScroll = canvas.getVScroll();
    int hOffset = hScroll.getPreferredSize().height;
    int vOffset = vScroll.getPreferredSize().width;
    
    MemgraphRuler ruler = canvas.getRuler();
    MemgraphVerticalRuler vRuler = canvas.getVerticalRuler();
    MemgraphDraw draw = canvas.getDraw();
    int topX, topY, newX, newY;
    int vrWidth, rulerHeight;
    
    // Example: a 600 by 400 container with a 40 pixel vertical ruler, a 30 pixel ruler and 16
    // pixel scroll bars gives the vertical ruler 0,30 sized 40 by 354, a ruler 584 wide, the
    // vertical scroll bar at x 584, the horizontal one at 40,384 sized 544 by 16, and the draw
    // area at 5,30 sized 584 by 354.
    x=x-(vrWidth=vRuler.getPreferredSize().width);
    rulerHeight=ruler.getPreferredSize().height;
    y=y-hOffset;
    
    vRuler.setBounds(topX=0,topY=rulerHeight,vrWidth,newY=y-rulerHeight);
    ruler.setBounds(topX, topY=0, vrWidth+(newX=x-vOffset), newY=rulerHeight);
    vScroll.setBounds(topX=vrWidth+newX,topY=rulerHeight,vOffset,newY=y-rulerHeight);
    vScroll.setVisibleAmount(y-rulerHeight);
    vScroll.setBlockIncrement(y-rulerHeight);
    vScroll.setUnitIncrement((y-rulerHeight)/2);
    // A value left past the maximum, for example after the content shrank, is pulled back to it.
    if(vScroll.getValue() > vScroll.getMaximum()) {
      vScroll.setValue(vScroll.getMaximum());
      vScroll.setVisibleAmount(y-rulerHeight);
      vScroll.revalidate();
    }
    
    hScroll.setBounds(topX=vrWidth,topY=y,newX=x-vOffset,hOffset);
    // draw is checked for null, so layout can run before the draw area exists.
    if(draw != null) {
      hScroll.setMaximum(draw.getUsedWidth());
    }
    hScroll.setVisibleAmount(newX);
    hScroll.setBlockIncrement(hScroll.getVisibleAmount());
    hScroll.setUnitIncrement(hScroll.getVisibleAmount()/2);
    if(hScroll.getValue() > hScroll.getMaximum()){
      hScroll.setValue(hScroll.getMaximum());
      hScroll.setVisibleAmount(newX-vrWidth);
      hScroll.revalidate();
    }
    if(draw != null) {
      draw.setBounds(topX=5,topY=rulerHeight+RULER_TO_VIEW_PIX,vrWidth+newX,newY=y-rulerHeight);
      draw.repaint();
    }
    canvas.repaint();
  } //layoutContainer
  
  //Determine the minimum size of the Container cont given the
  //components it contains.
public Dimension minimumLayoutSize(Container cont) {
// The minimum only leaves room for the two rulers and the two scroll bars.
int x= (canvas.getVerticalRuler().getPreferredSize().width) + (canvas.getVScroll().getPreferredSize().width);
int y= (canvas.getRuler().getPreferredSize().height) + (canvas.getHScroll().getPreferredSize().height);
return new Dimension(x,y);
} // minimumLayoutSize
  
  // Determine the preferred size of the Container cont given
  // the components it contains.
  public Dimension preferredLayoutSize(Container cont) {
    return cont.getSize();
  }//preferredLayoutSize
  
  //Remove the specified component from the layout.
  public void removeLayoutComponent(Component comp) {
  } // removeLayoutComponent
  
} //class
