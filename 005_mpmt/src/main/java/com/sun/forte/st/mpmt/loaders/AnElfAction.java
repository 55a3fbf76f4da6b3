/*
 * Collector action fixed to the EXE_ELF type code for the selected file.
 */
package com.sun.forte.st.mpmt.loaders;

public class AnElfAction extends AnExeAction {

    public AnElfAction() {
	super(EXE_ELF);
    }
}
