/*
 * Lets a menu entry stand in for one of the analyzer's top-level menus: it shows as an empty
 * submenu that fills itself on first open. Each presenter made by getPopupPresenter is a JMenuPlus
 * that is added to the shared static list returned by getMenuList. When one is selected, the code
 * looks in AnTopComponent.getMenu() for a submenu whose text matches disp_name and copies its
 * items across. The static block runs Analyzer.initPath(true) when the class is initialized,
 * before any instance exists.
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

import org.openide.awt.JMenuPlus;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

public class AnMenuAction extends CallableSystemAction
    implements MenuListener {

    static {
	Analyzer.initPath(true);
    }

    // Instantiate all Actions so they can be inited before needed
    public static void autoCompile()
    {
	// Each action class is looked up by name once and cached in its static field, so repeated
	// calls skip the lookup.
	FileAction.get(fileActionClass == null ?
	    (fileActionClass =
	    loadClass("com.sun.forte.st.mpmt.actions.FileAction")) :
	    fileActionClass);
	ViewAction.get(viewActionClass == null ?
	    (viewActionClass =
	    loadClass("com.sun.forte.st.mpmt.actions.ViewAction")) :
	    viewActionClass);
	TimelineAction.get(timelineActionClass == null ?
	    (timelineActionClass =
	    loadClass("com.sun.forte.st.mpmt.actions.TimelineAction")) :
	    timelineActionClass);
    }

    /**
     * Holds every submenu built by getPopupPresenter, including the ones built through
     * getMenuPresenter.
     */
    private static Vector mlist = new Vector ();
    private String name;
    private String disp_name;
    private String icon;

    // Cached Class references for the actions created in autoCompile
    static Class fileActionClass;
    static Class viewActionClass;
    static Class timelineActionClass;

    public AnMenuAction (String n, String d)
    {
	name = n;
	disp_name = d;
	// A path under the icons package is built from this file name by iconResource.
	icon = "blank.gif";
    }

    public static Vector
    getMenuList ()
    {
	return mlist;
    }

    public String getName() 
    { 
	return name;
    }

    protected String iconResource() { 
	return icon == null ? 
	       null : "com/sun/forte/st/mpmt/icons/" + icon; 
    }

    public HelpCtx getHelpCtx () {
	return HelpCtx.DEFAULT_HELP;
    }

    public JMenuItem getMenuPresenter () {
	JMenuPlus jm = (JMenuPlus)getPopupPresenter();
        if (icon != null)
                jm.setIcon(SystemAction.get (this.getClass()).getIcon());
	return jm;
    }

    public JMenuItem getPopupPresenter () {
	JMenuPlus jm = new JMenuPlus();
	Mnemonics.setLocalizedText (jm, name);
	HelpCtx.setHelpIDString(jm, name);
	jm.addMenuListener (this);
	// Without the analyzer menu bar there is nothing to copy, so the submenu starts disabled.
	if (AnTopComponent.getMenu () == null)
	    jm.setEnabled(false);
	else
	    jm.setEnabled(true);
	mlist.add (jm);
	return jm;
    }

    public void menuSelected(MenuEvent e) {
	JMenu menubar = AnTopComponent.getMenu ();
	if (menubar == null)
	    return;
	JMenu sub_menu = (JMenu) e.getSource ();
	// Items are copied only while the submenu is empty, so opening it again does not add them
	// twice.
	if (sub_menu.getMenuComponents ().length == 0) {
	    Component[] mitms = menubar.getMenuComponents ();
	    for (int k = 0, mlen = mitms.length; k < mlen; k++) {
		// Every component of the menu bar must be a JMenu, or this cast throws.
		JMenu jm = (JMenu) mitms[k];
		// Matching is by displayed text, so each top-level menu with the same text is copied in.
		if (jm.getText ().equals (disp_name))
		    AnUtility.copyMenuItems(jm, sub_menu);
	    }
	}
    }

    public void menuCanceled(MenuEvent e) {}

    public void menuDeselected(MenuEvent e) {}

    /**
     * Does nothing; the submenu presenter does all the work.
     */
    public void performAction() {
    }

    static Class loadClass(String name)
    {
	Class loadClass = null;
	try {
	    loadClass = Class.forName(name);
	} catch (java.lang.ClassNotFoundException e) {
	    // The checked exception becomes an Error, so callers such as autoCompile need no try
	    // block.
	    throw new NoClassDefFoundError(e.getMessage());
	}
	return loadClass;
    }
}
