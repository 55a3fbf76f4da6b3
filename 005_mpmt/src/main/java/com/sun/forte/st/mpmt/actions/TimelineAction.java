/*
 * Timeline menu action; its items are copied from the source submenu titled Timeline.
 */
package com.sun.forte.st.mpmt.actions;

import com.sun.forte.st.mpmt.AnLocale;

public class TimelineAction extends AnMenuAction {
    public TimelineAction() {
        super(AnLocale.getString("&Timeline"), AnLocale.getString("Timeline"), null);
    }
}
