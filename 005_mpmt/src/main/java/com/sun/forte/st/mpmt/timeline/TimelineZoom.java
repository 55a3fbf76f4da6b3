/*
 * Keeps the timeline's zoom factor, bar height and bar spacing, and turns zoom requests into
 * redraws. Doubling, halving, explicit values and rubberband selections all end in the
 * four-argument setZoom. That method packs the zoom, horizontal scroll value and cursor x into a
 * new TimelineEvent and passes it to the canvas renderer's computeDrawing. The no-argument setZoom
 * applies the event holder's zoom, width and scroll back to the scrollbar and canvas.
 * setEventHolder must come before zooming, since the zoom paths read the holder's zoom, width and
 * x.
 */
package com.sun.forte.st.mpmt.timeline;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

//**********************************************************************/
//**********************************************************************/
public class TimelineZoom {

   private static final int BAR_SPACE = 5;
   private static final int BAR_HEIGHT = 15;

   /**
    * Upper bound on the zoom a rubberband selection can produce.
    */
   private static final double ZOOM_MAXIMUM = 16384;

   private TimelineDisp canvas;

   /**
    * Current zoom factor; setZoom snaps anything at or below 1.01 to 1, so 1 means fully zoomed
    * out.
    */
   private double zoom;
   private int barSpace;
   private int barHeight;

   private JScrollBar hScroll;
   private JScrollBar vScroll;

   private Ruler ruler;
   private TimelineEvent eventHolder;

//**********************************************************************/

   public TimelineZoom(TimelineDisp parent) {
      canvas = parent;

      zoom = 1.0;
      barSpace = BAR_SPACE;
      barHeight = BAR_HEIGHT;

      hScroll = canvas.getHScroll();
      vScroll = canvas.getVScroll();
      ruler = canvas.getRuler();
      setDimensions(barHeight);
   }

//**********************************************************************/

   public void zoomInBy2() {

      // Nothing to zoom relative to until an event holder has been set.
      if (eventHolder == null) return;

      // zoom relative to cursor position, if in zoom region
      if (eventHolder == null || eventHolder.x == -1) {
         // No cursor position, so the view doubles about its centre. With scroll 100 and width 800
         // the centre sits at 500 and becomes 1000 after doubling, so the new scroll is
         // 2*(100+200) = 600. The guard stops the doubled scroll passing the int limit.
         long newScroll = 2*hScroll.getValue();
         // check for 2^31-1 limit
           if (newScroll >= Integer.MAX_VALUE) return;
         setZoom(2 * eventHolder.zoom, (int) (2 * (hScroll.getValue() + eventHolder.width/4.0)));
      }
      else {
         TimelineDraw draw = canvas.getDraw();
         // Cursor inside the view: a window half the display width starting at x/2 doubles the
         // zoom and keeps the point under the cursor at x. With x 200 and width 800 the window is
         // 100..500.
         int x1 = eventHolder.x / 2;
         int x2 = x1 + draw.getWidth() / 2;
         rubberbandZoom(x1, x2, -1, -1);
      }
   }

//**********************************************************************/

   public void zoomOutBy2() {
      // Zoom never drops below 1, so there is nothing to halve. Without a cursor position the view
      // halves about its centre: scroll 600 with width 800 gives 0.5*(600-400) = 100. A halved
      // zoom under 1 resets to 1 at scroll 0.
      if (zoom <= 1) return;

      // zoom relative to cursor position, if in zoom region
      if (eventHolder == null || eventHolder.x == -1) {
         // zoom centered on the center of the display (like usual)
         if (0.5*eventHolder.zoom < 1)
            setZoom(1, 0);
         else setZoom(0.5 * eventHolder.zoom, (int) (0.5 * (hScroll.getValue()
                     - eventHolder.width/2.0)));
      }
      else {
         TimelineDraw draw = canvas.getDraw();
         // A window twice the display width starting at -x halves the zoom and keeps the point
         // under the cursor at x.
         int x1 = -eventHolder.x;
         int x2 = x1 + 2* draw.getWidth();
         rubberbandZoom(x1, x2, -1, -1);
      }

   }

//**********************************************************************/

   public void setZoom(double value) {
      // Keeps the same content at the left edge by scaling the scroll value by the zoom ratio:
      // going from 2 to 4 turns scroll 300 into 600.
      double factor = value / eventHolder.zoom;
      int scrollVal = (int)(hScroll.getValue() * factor);
      setZoom(value, scrollVal, -1, -1);
   }

//**********************************************************************/

   public void setZoom(double value, int scrollVal) {
      setZoom(value, scrollVal, -1, -1);
   }

//**********************************************************************/

   public void setZoom() {
      canvas.setRepainting(true);
      canvas.requestFocus();
      setDimensions(barHeight);
      zoom = eventHolder.zoom;

      // The maximum is set before the value because JScrollBar clamps its value to the current
      // range; the other order could cut the restored scroll short.
      hScroll.setMaximum((int)(eventHolder.width * eventHolder.zoom));
      hScroll.setValue(eventHolder.hScroll);
      canvas.setOldWidth(eventHolder.width);
      canvas.revalidate();
      canvas.setRepainting(false);

      ruler.revalidate();
      ruler.repaint();
   }

//**********************************************************************/

   public void setZoom(double value, int scrollVal, int height, int vScrollVal) {
      // Height -1 leaves the bar height unchanged. The new holder takes the cursor x from the
      // current holder so the renderer sees the same position.
      if (value <= 1.01) value = 1;
      TimelineEvent holder = new TimelineEvent(canvas);
      zoom = value;
      holder.zoom = zoom;
      holder.hScroll = scrollVal;
      holder.x = eventHolder.x;
      if (height != -1) setDimensions(height);
      canvas.revalidate(); // actually refers to above operation
      canvas.getRenderer().computeDrawing(holder);
   }

//**********************************************************************/

   public void setDimensions(int height) {
      barHeight = height;
      // Spacing only shrinks here, never grows back: height 3 with spacing 5 gives spacing 2, and
      // height 1 keeps spacing at 1.
      if (barSpace > barHeight) barSpace = Math.max(barHeight - 1, 1);
      canvas.revalidate();
   }

//**********************************************************************/

   public void fitBarsToWindow() {
      JComponent draw = canvas.getDraw();
      if (draw == null) return;
      int numThreads = canvas.getNumThreads();
      // Zero threads would mean dividing by zero, so the layout is left alone.
      if (numThreads == 0) return;
      int height = draw.getHeight();

      // Each bar gets a share of the height left after one gap per thread. At scale factor 1 or
      // less the horizontal scrollbar's height is taken off as well. Height 400, 10 threads, gap 5
      // and a 16-pixel scrollbar give bars of (400-50-16)/10 = 33.
      height -= numThreads*barSpace;
      if (canvas.getScaleFactor() > 1)
        barHeight = height/numThreads;
      else barHeight = (height - hScroll.getPreferredSize().height)/numThreads;
      if (barSpace > barHeight) {
         // Bars too small to fit; need to shrink bar separation
         barSpace = Math.max(barHeight - 1, 1);
         // The recomputation always subtracts the scrollbar height, whatever the scale factor.
         height = draw.getHeight() - numThreads*barSpace;
         barHeight = (height-hScroll.getPreferredSize().height)/numThreads;
      }

      setDimensions(barHeight);
   }

//**********************************************************************/

   public void setEventHolder(TimelineEvent holder) {
      eventHolder = holder;
   }

//**********************************************************************/

   public void rubberbandZoom(int x1, int x2, int y1, int y2) {
      TimelineDraw draw = canvas.getDraw();
      // The zoom that makes the selected span fill the display: at scale factor 1, width 800 and a
      // 200-pixel drag it is 4.
      double newZoom = (canvas.getScaleFactor() * draw.getWidth()) / (x2 - x1);

      newZoom = Math.min(ZOOM_MAXIMUM, newZoom);
      // factor rescales the scroll so the selection's left edge, scroll plus x1, becomes the new
      // left edge of the view.
      double factor = newZoom / canvas.getScaleFactor();

      // compute new scrollbar value
      int scrollVal = (int)((canvas.getHScroll().getValue() + x1) * factor);
      setZoom(newZoom, scrollVal, barHeight, canvas.getVScroll().getValue());
   }

//**********************************************************************/

}
