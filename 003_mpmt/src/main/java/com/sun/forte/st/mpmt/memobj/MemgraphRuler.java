/*
 * Draws a horizontal ruler with its label in a 40 pixel left pad. Once setStart has been called,
 * it adds tick marks every interval pixels counted from the scroll offset, a taller one every 5
 * intervals and a number every 10.
 */
package com.sun.forte.st.mpmt.memobj;

import com.sun.forte.st.mpmt.GraphControls;
import com.sun.forte.st.mpmt.timeline.Ruler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class MemgraphRuler extends Ruler {
  private static final int HEIGHT = 30; // height of the ruler
  private static final int PAD = 40; // left and right padding
  private String label;
  private int interval, nstart;
  public MemgraphRuler(String s) {
    super(s);
    label = s;
    nstart = -1;
  }
  public void setInterval(int i) { interval = i; }
  public void setStart(int i) { nstart = i; }
  public void paint (Graphics g) {
    Rectangle r = g.getClipBounds();
    
    int height = this.getPreferredSize().height;
    int mid = height/2;
    
    g.setColor(Color.white);
    g.drawLine(0, height-1, r.width+PAD, height-1);
    g.drawLine(PAD-1,0,PAD-1,height-3);
    g.setColor(Color.gray);
    g.drawLine(0, height-2, r.width+PAD, height-2);
    g.drawLine(PAD-2,0,PAD-2,height-3);
    
    g.setFont(GraphControls.TEXT_FONT);
    g.setColor(Color.black);
    // Shifts the label left of x 20 by 2.5 pixels per character, centering it in the pad at about
    // 5 pixels per character.
    g.drawString(label,20-5*label.length()/2,mid);
    int ticksize = 4;
    int min_ticksize = 2;
    int wd = getWidth()- PAD;
    int cnt = nstart;
    
    // A start of -1 means none was set, so only the label is drawn; an interval of 0 stops before
    // the modulo below.
    if(nstart != -1) {
      for(int x = 0; x < wd; x++) {
        if (interval == 0) {
          return;
        }
        // With interval 4 and start 0, short ticks fall every 4 pixels, tall ones every 20, and
        // labels 10, 20 and so on every 40, with the one at x 0 skipped.
        if((cnt % (5*interval)) == 0) {
          g.drawLine(x+PAD,height-3,x+PAD,height-3-ticksize);
          //skip the label of the first one
          if(x != 0 && (cnt % (10*interval)) == 0)
            g.drawString(Integer.toString(cnt/interval), x+PAD,mid);
        } else if((cnt % interval) == 0){
          g.drawLine(x+PAD,height-3,x+PAD,height-3-min_ticksize);
        }
        //increment sample count
        cnt++;
      }
    }
  }
  public int getLeftMargin() { return(PAD-3); }
  public int getTopMargin() { return(getPreferredSize().height-3); }
}
