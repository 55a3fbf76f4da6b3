/*
 * Plots each memory object's metric values as bars grouped into bins, one data row per metric, and
 * keeps the selection in step with a memory list display. A MemConfig event of type 15 triggers
 * compute, which reaches doCompute. doCompute calls gatherData, which calls getPlotData once per
 * metric row to fill pdata. The drawing component then paints from that data. Mouse clicks,
 * navigation buttons and the arrow keys change selected_event, selected_bin, cur_sel and curX.
 * These changes are mirrored to the list through goToLine and to the window summary. setMemlist
 * must be called before data is computed, because doCompute and getPlotData use mem_list.
 */
package com.sun.forte.st.mpmt.memobj;

import com.sun.forte.st.mpmt.AnAddress;
import com.sun.forte.st.mpmt.AnDisplay;
import com.sun.forte.st.mpmt.AnDouble;
import com.sun.forte.st.mpmt.AnEvent;
import com.sun.forte.st.mpmt.AnInteger;
import com.sun.forte.st.mpmt.AnListener;
import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnLong;
import com.sun.forte.st.mpmt.AnObject;
import com.sun.forte.st.mpmt.AnWindow;
import com.sun.forte.st.mpmt.GraphControls;
import com.sun.forte.st.mpmt.MemConfig;
import com.sun.forte.st.mpmt.MemListDisp;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public final class MemgraphDisp extends AnDisplay
    implements AdjustmentListener, ComponentListener
{
    // raw data
    public int MAX_MOBJ;
    /**
     * Index into pdata[0] of the selected object.
     */
    public int selected_event;
    public int selected_bin;	// bin that selected event belongs to
    /**
     * Set whenever the zoom, the width or the data changes.
     */
    public boolean reclassify;
    public boolean renew_data;
    public boolean modechanged;
    /**
     * True only while update_evt revalidates, so componentResized ignores that layout pass.
     */
    public boolean beingUpdated;

    public String metric_name;

    private MemListDisp mem_list = null;
    public CommonSettings msettings;

    public PlotObj[] event_data; // temporarily use to hold the
				 // return value from getPlotData
    public MemConfig mconfig;

    // memgraph data
    public PlotObj[][] pdata;

    public MemgraphDisp(int win_id, int dtype, int stype, boolean series_flag,
                        String spec) {
	super(win_id, dtype, stype, series_flag, spec);

	// mconfig is created in initComponents, so that method must already have run inside the
	// superclass constructor.
	mconfig.addAnListener(new MemgraphHandler());
	initNavControls();

	renew_data = false;
	reclassify = false;
	beingUpdated = false;
    }

    public void setMemlist(MemListDisp mlist) {
	mem_list = mlist;
    }

    private JMenuItem menu_zoom_reset;
    private JMenuItem menu_zoom_in;
    private JMenuItem menu_zoom_out;
    private JMenuItem fwd_menu;
    private JMenuItem back_menu;

    private GraphControls.MenuAction fwd_button;
    private GraphControls.MenuAction back_button;
    private GraphControls.MenuAction tbar_zoom_reset;
    private GraphControls.MenuAction tbar_zoom_in;
    private GraphControls.MenuAction tbar_zoom_out;


    /**
     * Reuses the window's shared GraphControls menu items and toolbar actions and binds keys to
     * them. Left and numpad 4 step back, right and numpad 6 step forward, Escape resets the zoom,
     * and Ctrl with plus or minus zooms.
     */
    private void initNavControls() {
	GraphControls gctl = AnWindow.get_win(win_id).graphctl;

	back_menu = gctl.menu_backward;
	fwd_menu = gctl.menu_forward;
	back_button = gctl.tbar_backward;
	fwd_button = gctl.tbar_forward;
        tbar_zoom_reset = gctl.tbar_zoom_reset;
        tbar_zoom_in = gctl.tbar_zoom_in;
        tbar_zoom_out = gctl.tbar_zoom_out;
        menu_zoom_reset = gctl.menu_zoom_reset;
        menu_zoom_in = gctl.menu_zoom_in;
        menu_zoom_out = gctl.menu_zoom_out;

	back_button.registerKeyboard(this, KeyEvent.VK_LEFT, 0);
	back_button.registerKeyboard(this, KeyEvent.VK_NUMPAD4, 0);
	fwd_button.registerKeyboard(this, KeyEvent.VK_RIGHT, 0);
	fwd_button.registerKeyboard(this, KeyEvent.VK_NUMPAD6, 0);

        tbar_zoom_reset.registerKeyboard(this, KeyEvent.VK_ESCAPE, 0);
        tbar_zoom_in.registerKeyboard(this, KeyEvent.VK_ADD, InputEvent.CTRL_MASK);
        tbar_zoom_out.registerKeyboard(this, KeyEvent.VK_SUBTRACT, InputEvent.CTRL_MASK);
    }

    private final class MemgraphHandler implements AnListener {
	public void valueChanged(AnEvent event) {
	    switch (event.getType()) {
	    // Only type 15 causes a recompute; every other event type is ignored.
	    case 15:
	        // Got the data!
                compute((AnDisplay) MemgraphDisp.this);
	        break;
	    }
	}
    };

    protected void initComponents() {
	setLayout(new BorderLayout());

	add(mconfig = new MemConfig(win_id), BorderLayout.NORTH);

	main_pane = new JPanel();
	main_pane.setLayout(new MemgraphLayout(this));
	ruler = new MemgraphRuler("Bin"); // NOI18N
	main_pane.add(ruler);
	v_ruler = new MemgraphVerticalRuler(this);
	main_pane.add(v_ruler);

	hScroll = new JScrollBar(Adjustable.HORIZONTAL);
	vScroll = new JScrollBar(Adjustable.VERTICAL);

	hScroll.addAdjustmentListener(this);
	vScroll.addAdjustmentListener(this);

	main_pane.add(hScroll);
	main_pane.add(vScroll);

	// add all the common settings
	msettings = new CommonSettings();
	msettings.win = AnWindow.get_win(win_id);
	// Initial sizes, used until componentResized measures the real width.
	msettings.width = 630;
	msettings.zoom = 1.0;
	msettings.windowWidth = 640;

	zoomHandler = new MemgraphZoom(this);
	zoomHandler.setCommonSettings(msettings);

	draw = new MemgraphDraw(this);
	main_pane.add(draw);

	add(main_pane, BorderLayout.CENTER);

	// Navigation and zoom stay disabled until the first compute finishes.
	setMenuButton(false);

	// determine the widths etc., we need to know
	addComponentListener(this);
    }

    public void doCompute(AnDisplay dis) {
	updateMemDisp();
	// A full rebuild clears pdata and nrows before setMetricList, so nrows comes only from the
	// list's current header. If the list has no window or no memory list, nrows stays 0 and
	// gatherData plots nothing.
	if (renew_data || !isComputed()) {
	    draw.repaint();
	    pdata = null;
	    msettings.nrows = 0;
	    cur_sel = 0;
	    mem_list.setComputed(false);
	    msettings.setMetricList(mem_list);
	    gatherData();
        }

	// redraw it here
	draw.repaint();

        updateSummary();
	setMenuButton(true);
    }

    private void updateMemDisp() {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		draw.setVisible(true);
		v_ruler.setVisible(true);
		draw.setVisible(true);
		hScroll.setVisible(true);
		vScroll.setVisible(true);
	    }});
    }

    private void gatherData() {
	// Row 0 is fetched first. If it returns null, the whole table is dropped, MAX_MOBJ becomes 0
	// and computed is left unchanged.
	if (pdata == null && msettings.nrows > 0) {
	    pdata = new PlotObj[msettings.nrows][];
	    PlotObj[] t = getPlotData(0);
	    if (t != null) {
		pdata[0] = t;
	    } else {
		pdata = null;
	    }
	}
	if (pdata == null || msettings.nrows <= 0) {
	    MAX_MOBJ = 0;
	} else {
	    reclassify = true;
	    // For example, with nrows 3, row 0 sets MAX_MOBJ and rows 1 and 2 are then fetched.
	    MAX_MOBJ = pdata[0].length;
	    for (int i = 1; i < msettings.nrows; i++) {
		pdata[i] = getPlotData(i);
	    }
	    renew_data = false;
	    computed = true;
	}
    }
 
    public void setSelectedObject() {
	int s_id = MemListDisp.getSelObj(win_id, 14, subtype);
	int selected = getSelIndex(win_id, s_id, 14, subtype);
	// A lookup result of -1 is treated as no selection (0).
	cur_sel = (selected == -1 ? 0 : selected);

	// With no selection or no data, the cursor sits at the centre of the first bar.
	if (cur_sel == 0 || pdata == null || pdata[0] == null) {
	    selected_event = 0;
	    selected_bin = 0;
	    curX = ruler.getLeftMargin() + MemgraphDraw.barwidth / 2;
	    return;
	}
	// Linear search of row 0 by orig_id. curX becomes bin times bar width plus the left margin,
	// minus the horizontal scroll. For example, bin 4 with width w, margin m and scroll 0 gives
	// 4w+m.
	for (int i = 0; i < MAX_MOBJ; i++) {
	    if (pdata[0][i].orig_id == cur_sel) {
		selected_event = i;
		selected_bin = pdata[0][i].bin;
		curX = selected_bin * MemgraphDraw.barwidth + ruler.getLeftMargin() -
		    getHScroll().getValue();
		return;
	    }
	}
    }

    public PlotObj[] getPlotData(int index) {
	String[] ml = msettings.metric_list;
	if (ml == null)
	    return null;

	// data[0] holds the object names, and data[1] holds values of one of four numeric types.
	String metric_name = ml[index];
	Object[][] data = mem_list.getDataForGraph(metric_name);
	this.metric_name = mem_list.plot_metric;

	String[] name = null;
	AnObject[] value = null;
	int[] id = null;

	if (data != null) {
	    int dlen = data[0].length;
	    name = (String[]) data[0];
	    if (data[1] instanceof AnLong[]) {
		value = (AnLong[]) data[1];
	    } else if (data[1] instanceof AnDouble[]) {
		value = (AnDouble[]) data[1];
	    } else if (data[1] instanceof AnInteger[]) {
		value = (AnInteger[]) data[1];
	    } else if (data[1] instanceof AnAddress[]) {
		value = (AnAddress[]) data[1];
	    } else {
		System.out.println("Cannot plot"); // NOI18N
		return null;
	    }
	    // Each object's id is its row position in the list data, kept as orig_id so a selection
	    // can map back to a list line.
	    id = new int[dlen];
	    for (int i = 0; i < dlen; i++) {
		id[i] = i;
	    }

	    // The sorted copy lets binary search find the special rows without reordering the names.
	    // For example, {"<Total>","a","b"} gives count 2.
	    int count = dlen;
	    String[] sorted_name = new String[name.length];
	    System.arraycopy(name, 0, sorted_name, 0, name.length);
	    Arrays.sort(sorted_name);

	    int unknown_index = Arrays.binarySearch(sorted_name, "<Unknown>"); // NOI18N
	    if (unknown_index >= 0) {
		count--;
	    }

	    int total_index = Arrays.binarySearch(sorted_name, "<Total>"); // NOI18N
	    if (total_index >= 0) {
		count--;
	    }
	    // Returns null when the data holds only the <Total> or <Unknown> rows.
	    if (count <= 0) {
		return null;
	    }
	    event_data = new PlotObj[count];
	    // now trim the <Total> and <Unknown> entries from our lists
	    int j = 0;
	    // Copies the remaining rows in their original order. For {"<Total>","a","b"}, this yields
	    // a with id 1 and b with id 2.
	    for (int i = 0; i < dlen && j < count; i++) {
		if (name[i].equals("<Total>") || name[i].equals("<Unknown>")) { // NOI18N
		    continue;
		} else {
		    event_data[j] = new PlotObj(id[i], name[i], this.metric_name, value[i]);
		    j++;
		}
	    }
	}
	return event_data;
    }

    public MemgraphDraw getDraw() {
        return draw;
    }

    public MemgraphRuler getRuler() {
        return ruler;
    }

    public MemgraphVerticalRuler getVerticalRuler() {
        return v_ruler;
    }

    public JScrollBar getHScroll() { return hScroll;}
    public JScrollBar getVScroll() { return vScroll;}
    public MemgraphZoom getZoomHandler() { return zoomHandler;}

    // These event handlers are used when the user clicks
    // on or otherwise manipulates the screen
    public void adjustmentValueChanged(AdjustmentEvent ae) {
        // Only the horizontal bar repaints; vertical scrolling triggers nothing here.
        if (ae != null && ae.getSource() == hScroll) {
            draw.repaint();
        }
    }

    public void setCurX() {
         if (pdata == null)
             return;
         // The event index divided by num_overlap gives its bin. For example, event 7 with
         // num_overlap 3 lands in bin 2.
         curX =  ((selected_event)/msettings.num_overlap) *
	     MemgraphDraw.barwidth + ruler.getLeftMargin() - getHScroll().getValue();
    }

    public void update_dir_evt(int x, int y, int dir) {
        int tt = -1;

        // -2 moves forward, anything else moves back
        if(dir == -2)
            tt = selected_event + 1;
        else
            tt = selected_event - 1;

        // Steps past either end of row 0 are ignored, and so is a step onto a null slot.
        if(tt >= MAX_MOBJ || tt < 0 ) { // we've reached the last event
            return;
        } else if(pdata[0][tt] == null)
            return;

        int old_bin = pdata[0][selected_event].bin;
        int new_bin = pdata[0][tt].bin;

        // now update necessary fields
        selected_event = tt;
        cur_sel = pdata[0][selected_event].orig_id;
        selected_bin = pdata[0][selected_event].bin;

        // Within one bin the cursor does not move. Crossing into another bin moves it to x and
        // relays the layout.
        if (old_bin == new_bin) {
            // same bin: the cursor position stays
            updateSummary();
	    setMenuButton(true);
        } else {
            curX = x;
            setMenuButton(true);
	    // Move cursor to new location
            main_pane.revalidate();
	    updateSummary();
        }
        mem_list.goToLine(cur_sel);
    }

    public void update_evt(int x, int y) {
        curY = y;

	// Converts the pixel position to a bin. For example, x 105, scroll 0, margin 5 and bar width
	// 10 give bin 10.
	int num = (x + getHScroll().getValue() - ruler.getLeftMargin()) / MemgraphDraw.barwidth;
        if (pdata == null || pdata[0] == null) {
            return;
        }

        // check bounds
        if(num < 0 || num >= msettings.num_bins) // no-op outside the bins
            return;

        msettings.x = x;

        // Selects the first event of that bin, because each bin holds num_overlap consecutive
        // events.
        int j = num * msettings.num_overlap;

        // make sure we don't select an empty object
        if(j < MAX_MOBJ && pdata[0][j] != null) {
            selected_event = j;
            selected_bin = num;
            cur_sel = pdata[0][selected_event].orig_id;
            this.curX = x;
            // select the matching line in the memory list
            mem_list.goToLine(cur_sel);

	    beingUpdated = true;
            main_pane.revalidate();
	    beingUpdated = false;

            updateSummary();
        }
    }

    public void setMenuButton(boolean b){
        if (back_menu != null && back_button != null) {
            back_menu.setEnabled(b);
            back_button.setEnabled(b);

            // Back is disabled at the first event or when no experiments are available.
            if (!window.exps_available || selected_event == 0) {
                back_menu.setEnabled(false);
                back_button.setEnabled(false);
            }
        }

        if (fwd_menu != null && fwd_button != null) {
            fwd_menu.setEnabled(b);
            fwd_button.setEnabled(b);
            try {

                        // Forward is disabled at the last event. It is also disabled when fewer
                        // than two objects exist; for example, MAX_MOBJ 1 gives end 0.
                        int end = MAX_MOBJ-1;
                        if (end > 0) {
                            if (!window.exps_available || selected_event >= end) {
                                fwd_menu.setEnabled(false);
                                fwd_button.setEnabled(false);
                            }
                        } else {
                            fwd_menu.setEnabled(false);
                            fwd_button.setEnabled(false);
                        }
                    } catch (NumberFormatException ex) {}
        }

        if (tbar_zoom_reset != null && tbar_zoom_in != null &&
            tbar_zoom_out != null) {
            tbar_zoom_reset.setEnabled(b);
            tbar_zoom_in.setEnabled(b);
            tbar_zoom_out.setEnabled(b);

            int end = MAX_MOBJ-1;
            // Zoom needs at least two objects.
            if (end <= 0) {
                tbar_zoom_reset.setEnabled(false);
                tbar_zoom_in.setEnabled(false);
                tbar_zoom_out.setEnabled(false);
            }
        }
    }

    public int getCurX() {return curX;}
    public int getCurY() {return curY;}

    public void handleMemgraph(String actionCommand, int param) {
        // Commands are matched against the localized menu labels, so the labels must match the
        // strings the menus use.
        if (actionCommand.equals(AnLocale.getString("Reset Display", "MENU_RESET_DISPLAY"))) { // NOI18N
            reclassify = true;
            zoomHandler.setZoom(1.0);
        } else if (actionCommand.equals(AnLocale.getString("Zoom In x2", "MENU_ZOOM_IN"))) { // NOI18N
            reclassify = true;
            zoomHandler.zoomInBy2();
        } else if (actionCommand.equals(AnLocale.getString("Zoom Out x2", "MENU_ZOOM_OUT"))) { // NOI18N
            reclassify = true;
            zoomHandler.zoomOutBy2();
        }
        // Zoom callers pass param 0 and stop here. Navigation needs a nonzero param.
        if (param == 0)
            return;

        // handle updates when the user tries to change the event

        // the current position of the selection bar
        int pos = this.curX;
        int max_obj = MAX_MOBJ;
        int new_pos = 0;

        if (actionCommand.equals(AnLocale.getString("Forward One Event", "MENU_FORWARD_ONE_EVENT"))) { // NOI18N
            // A forward step may not go past the right edge of the last bar, leftMargin +
            // MAX_MOBJ*barwidth. At the edge, the position stays put.
            if (pos + MemgraphDraw.barwidth <=
                      ruler.getLeftMargin() + ((max_obj) * MemgraphDraw.barwidth))
                new_pos = pos + MemgraphDraw.barwidth;
            else
                new_pos = pos;
            update_dir_evt(new_pos, curY, -2);
        } else if (actionCommand.equals(AnLocale.getString("Back One Event", "MENU_BACK_ONE_EVENT"))) { // NOI18N
            // A back step must land strictly right of the left margin.
            if (pos - MemgraphDraw.barwidth > ruler.getLeftMargin())
                new_pos = pos - MemgraphDraw.barwidth;
            else
                new_pos = pos;

            update_dir_evt(new_pos, curY, -3);
        }
    }

    public double getScaleFactor() { return msettings.zoom; }

    public void setOldWidth(int ow) {oldWidth = ow;}

    public void updateSummary() {
        // cur_sel 0 means nothing is selected, so the summary is left as it is.
        if (cur_sel != 0) {
            window.updateSummary(cur_sel, 14, subtype);
        }
    }

    // impl of componentListener (resize)
    public void componentHidden(ComponentEvent e){}
    public void componentMoved(ComponentEvent e){}
    public void componentShown(ComponentEvent e){}
    public void componentResized(ComponentEvent e) {
	if (beingUpdated)
	    return;

	// On the first resize, the comparison starts from the initial settings width.
	if (oldWidth == 0)
	    oldWidth = msettings.width;
	int newWidth = getSize().width;

	// nothing to do if the width didn't change
	if (oldWidth == newWidth)
	    return;

	oldWidth = newWidth;

	revalidate();

	// The plot width is the component width minus the preferred widths of the vertical scroll bar
	// and the vertical ruler.
	msettings.width = getWidth() - vScroll.getPreferredSize().width -
                v_ruler.getPreferredSize().width;
	msettings.hScroll = hScroll.getValue();
	msettings.windowWidth = getParent().getSize().width;
	reclassify = true;
	draw.repaint();
   }

    private MemgraphDraw draw;
    private MemgraphRuler ruler;
    private MemgraphVerticalRuler v_ruler;
    private MemgraphZoom zoomHandler;
    private JScrollBar hScroll;
    private JScrollBar vScroll;
    private JPanel main_pane;
    private int oldWidth;

    // data related
    private int zoomscroll;
    /**
     * orig_id of the selected object, or 0 for none.
     */
    private int cur_sel;
    private int curX, curY;
}
