/*
 * Help menu action, filled from the source submenu titled Help.
 */
package com.sun.forte.st.mpmt.actions;

import com.sun.forte.st.mpmt.AnLocale;

public class HelpAction extends AnMenuAction {
    public HelpAction() {
	super(AnLocale.getString("&Help"), AnLocale.getString("Help"), null);
    }
}
