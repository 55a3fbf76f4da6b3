/*
 * Collector action fixed to the EXE_JAVA type code for the selected file.
 */
package com.sun.forte.st.mpmt.loaders;

public class AnJavaAction extends AnExeAction {

    public AnJavaAction() {
	super(EXE_JAVA);
    }
}
