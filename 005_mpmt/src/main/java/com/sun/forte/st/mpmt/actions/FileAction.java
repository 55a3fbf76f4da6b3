/*
 * File menu action; its items come from the source submenu titled File.
 */
package com.sun.forte.st.mpmt.actions;

import com.sun.forte.st.mpmt.AnLocale;

public class FileAction extends AnMenuAction {
    public FileAction() {
	 super(AnLocale.getString("&File"), AnLocale.getString("File"), null);
    }
}
