/*
 * Experiment action labelled Add Experiment; that label leaves reload off, so experiments are
 * added to what is already open.
 */
package com.sun.forte.st.mpmt.loaders;

import com.sun.forte.st.mpmt.AnLocale;

public class AddExpAction extends AnExpAction {

    public AddExpAction() {
	super(AnLocale.getString("Add Experiment"));
    }
}
