/*
 * Collector action fixed to the EXE_CLASS type code for the selected file.
 */
package com.sun.forte.st.mpmt.loaders;

public class AnClassAction extends AnExeAction {

    public AnClassAction() {
	super(EXE_CLASS);
    }
}
