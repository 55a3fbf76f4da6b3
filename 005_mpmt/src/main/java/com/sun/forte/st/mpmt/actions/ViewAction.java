/*
 * View menu action; its items come from the source submenu titled View.
 */
package com.sun.forte.st.mpmt.actions;

import com.sun.forte.st.mpmt.AnLocale;

public class ViewAction extends AnMenuAction {
    public ViewAction() {
        super(AnLocale.getString("&View"), AnLocale.getString("View"), null);
    }
}
