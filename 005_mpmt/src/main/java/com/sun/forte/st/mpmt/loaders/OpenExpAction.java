/*
 * Experiment action labelled Open Experiment; that exact label turns reload on for the first
 * selected experiment.
 */
package com.sun.forte.st.mpmt.loaders;

import com.sun.forte.st.mpmt.AnLocale;

public class OpenExpAction extends AnExpAction {

    public OpenExpAction() {
	super(AnLocale.getString("Open Experiment"));
    }
}
