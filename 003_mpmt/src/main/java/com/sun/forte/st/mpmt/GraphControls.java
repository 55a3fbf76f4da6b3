/*
 * Builds five actions for one analyzer window (back, forward, reset, zoom in, zoom out) and a
 * Graph menu holding them. The menu is added to the window's menu bar when both the window and its
 * menu exist. When fired, each action finds the window's selected tab. A memory object graph
 * receives the action's name as a command, while a leak list is stepped 10 pixels left or right
 * along its current row. The same action objects can serve as toolbar buttons and menu items, so
 * both share one enabled state.
 */
package com.sun.forte.st.mpmt;

import com.sun.forte.st.mpmt.leaklist.LeakListDisp;
import com.sun.forte.st.mpmt.memobj.MemgraphDisp;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The navigation and zoom controls a window's graphical displays (leak list, memory object graph)
 * share: a Graph menu whose actions work on the selected display.
 */
public final class GraphControls {
    public static final int FONT_SIZE = 10;
    public static final Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, FONT_SIZE);

    private final int win_id;
    public final MenuAction tbar_backward, tbar_forward, tbar_zoom_reset, tbar_zoom_in, tbar_zoom_out;
    public final JMenuItem menu_backward, menu_forward, menu_zoom_reset, menu_zoom_in, menu_zoom_out;

    public GraphControls(int win_id) {
	this.win_id = win_id;
	tbar_backward = new MenuAction(AnLocale.getString("Back One Event", "MENU_BACK_ONE_EVENT"),
		AnUtility.back_icon);
	tbar_forward = new MenuAction(AnLocale.getString("Forward One Event", "MENU_FORWARD_ONE_EVENT"),
		AnUtility.forw_icon);
	tbar_zoom_reset = new MenuAction(AnLocale.getString("Reset Display", "MENU_RESET_DISPLAY"),
		AnUtility.rset_icon);
	tbar_zoom_in = new MenuAction(AnLocale.getString("Zoom In x2", "MENU_ZOOM_IN"), AnUtility.zmin_icon);
	tbar_zoom_out = new MenuAction(AnLocale.getString("Zoom Out x2", "MENU_ZOOM_OUT"), AnUtility.zmot_icon);
	JMenu menu = new JMenu(AnLocale.getString("Graph"));
	menu.setMnemonic(AnLocale.getString('G', "MNEM_MENU_GRAPH"));
	menu_backward = menu.add(tbar_backward);
	menu_forward = menu.add(tbar_forward);
	menu.addSeparator();
	menu_zoom_reset = menu.add(tbar_zoom_reset);
	menu_zoom_in = menu.add(tbar_zoom_in);
	menu_zoom_out = menu.add(tbar_zoom_out);
	// The window is looked up at construction; without the window or its menu, the menu is built
	// but never attached.
	AnWindow w = AnWindow.get_win(win_id);
	if (w != null && w.getMenu() != null)
	    w.getMenu().add(menu);
    }

    /**
     * One control; its name is the command the displays compare against.
     */
    public final class MenuAction extends AbstractAction {
	MenuAction(String name, Icon icon) {
	    super(name, icon);
	}

	public void registerKeyboard(JComponent c, int key, int modifiers) {
	    // Binds the key to this action, with its name as the action command, while focus is
	    // anywhere inside c.
	    c.registerKeyboardAction(this, (String) getValue(NAME), KeyStroke.getKeyStroke(key, modifiers),
		    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public void actionPerformed(ActionEvent e) {
	    String cmd = (String) getValue(NAME);
	    // Looked up on each event, so the action follows whichever tab is currently selected.
	    Object disp = AnWindow.get_win(win_id).getTabPane().getSelectedComponent();
	    if (disp instanceof MemgraphDisp) {
		((MemgraphDisp) disp).handleMemgraph(cmd, 1);
	    } else if (disp instanceof LeakListDisp) {
		LeakListDisp leaks = (LeakListDisp) disp;
		int x = leaks.getCurX();
		// The upper half of the display uses the leak count as the limit, and the lower half uses
		// the allocation count.
		int max = leaks.getCurY() < leaks.getHeight() / 2 ? leaks.getleakcount() : leaks.getalloccount();
		// Steps are 10 pixels and capped at ten times the count: with max 3, x 20 moves to 30,
		// then stays because 40 exceeds 30. Back from x 10 stays, since 0 is not above 0.
		if (this == tbar_forward && x + 10 <= max * 10)
		    x += 10;
		else if (this == tbar_backward && x - 10 > 0)
		    x -= 10;
		// The display is updated at the same row even when x did not change.
		leaks.update_evt(x, leaks.getCurY());
		leaks.setMenuButton(true);
	    }
	}
    }
}
