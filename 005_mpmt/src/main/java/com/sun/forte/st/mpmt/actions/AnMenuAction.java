/*
 * Builds top-level menus whose items are copied, each time a menu opens, from a matching submenu
 * of the menu that AnTopComponent supplies. getPopupPresenter creates a JMenuPlus, registers this
 * action as its listener, enables it only when a source menu exists, and records it in a shared
 * static list. menuSelected then empties the menu and fills it from the source submenus whose text
 * equals the display name. autoCompile loads the four subclasses and obtains their shared
 * instances.
 */
package com.sun.forte.st.mpmt.actions;

import com.sun.forte.st.mpmt.AnTopComponent;
import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.Analyzer;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.openide.awt.Actions;
import org.openide.awt.JMenuPlus;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

// Create single base action class to handle multi-level menus.

public class AnMenuAction extends CallableSystemAction implements MenuListener {
    /**
     * Runs Analyzer.initPath(true) once, when the class is initialized, and keeps its result.
     */
    private static boolean    in_netbeans = Analyzer.initPath(true);
    /**
     * Each menu built by getPopupPresenter is appended here and is not removed by any code here;
     * getMenuList returns this same list.
     */
    private static Vector mlist = new Vector();

    // Creates the shared instances of the menu actions
    public static void autoCompile() {
	// Each line loads the class on first use and caches it in its static field, so later calls
	// skip the lookup; get then supplies the shared instance.
	FileAction.get(fileActionClass == null ? fileActionClass = classForName("com.sun.forte.st.mpmt.actions.FileAction") : fileActionClass);
	ViewAction.get(viewActionClass == null ? viewActionClass = classForName("com.sun.forte.st.mpmt.actions.ViewAction") : viewActionClass);
	TimelineAction.get(timelineActionClass == null ? timelineActionClass = classForName("com.sun.forte.st.mpmt.actions.TimelineAction") : timelineActionClass);
	HelpAction.get(helpActionClass == null ? helpActionClass = classForName("com.sun.forte.st.mpmt.actions.HelpAction") : helpActionClass);
    }

    private String	name;
    /**
     * name gives the menu text and help ID; disp_name is matched against source submenu titles.
     */
    private String	disp_name;
    private String	icon;

    public AnMenuAction(String name, String disp_name, String icon) {
	super();

	this.name = name;
	this.disp_name = disp_name;
	this.icon = icon;
    }

    public static Vector getMenuList() {
	return mlist;
    }

    public String getName() {
	return(name);
    }
    protected String iconResource() {
	// A null icon means no icon resource and no icon on the menu.
	return icon == null ? null : "/com/sun/forte/st/mpmt/icons/"+icon;
    }

    public HelpCtx getHelpCtx() {
	return(HelpCtx.DEFAULT_HELP);
    }

    public JMenuItem getMenuPresenter() {
	// The cast holds because getPopupPresenter returns a JMenuPlus; the icon comes from the shared
	// instance of the runtime class.
	JMenuPlus mi = (JMenuPlus)getPopupPresenter();
	if (icon != null) {
	    mi.setIcon(SystemAction.get(getClass()).getIcon());
	}
	return(mi);
    }

    public JMenuItem getPopupPresenter() {
	JMenuPlus mi = new JMenuPlus();
	Actions.setMenuText(mi, name, true);
	HelpCtx.setHelpIDString(mi, name);

	mi.addMenuListener(this);
	// Disabled while there is no source menu; menuSelected also returns early in that case and
	// leaves the menu unchanged.
	mi.setEnabled(AnTopComponent.getMenu() != null);
	// Both presenters pass through here, so each call adds another entry to mlist.
	mlist.add(mi);
	return(mi);
    }

    public void menuCanceled(MenuEvent ev) {
    }
    public void menuDeselected(MenuEvent ev) {
    }
    public void menuSelected(MenuEvent ev) {
	JMenu smenu = AnTopComponent.getMenu();
	if(smenu == null) return;

	JMenu tmenu = (JMenu) ev.getSource();
	// Refilled on each opening, so the items act on the current window.
	tmenu.removeAll();

	// Copy matching source menu items into the empty target menu
	Component[] comps = smenu.getMenuComponents();
	for (int ii = 0, nn = comps.length; ii < nn; ++ii) {
	    // Assumes every top-level component of the source menu is a JMenu.
	    JMenu mmenu = (JMenu) comps[ii];
	    // For ViewAction, disp_name is the localized "View", so only submenus with that title are
	    // copied; several matches are appended in order.
	    if (mmenu.getText().equals(disp_name)) {
		AnUtility.copyMenuItems(mmenu, tmenu);
	    }
	}
    }

    // Default - do nothing
    public void performAction() {
    }
    static Class fileActionClass;
    static Class viewActionClass;
    static Class timelineActionClass;
    static Class helpActionClass;
    /**
     * Rethrows a missing class as an unchecked NoClassDefFoundError, so autoCompile needs no
     * throws clause.
     */
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
}
