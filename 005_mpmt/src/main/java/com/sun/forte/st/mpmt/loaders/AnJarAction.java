/*
 * Collector action fixed to the EXE_JAR type code for the selected file.
 */
package com.sun.forte.st.mpmt.loaders;

public class AnJarAction extends AnExeAction {

    public AnJarAction() {
	super(EXE_JAR);
    }
}
