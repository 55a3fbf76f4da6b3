/*
 * Runs data collection on the file behind the first selected node. Subclasses only choose the type
 * code: EXE_ELF, EXE_JAVA, EXE_CLASS or EXE_JAR. That code passes unchanged to
 * AnTopComponent.collect. The work is posted to the request processor, so it runs off the caller's
 * thread.
 */
package com.sun.forte.st.mpmt.loaders;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.AnTopComponent;

import java.io.File;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.NodeAction;

/**
 * Execute Performance Tools Collector action .
 */

public class AnExeAction extends NodeAction {

    protected int type;
    public static final int EXE_ELF = 0;
    public static final int EXE_JAVA = 1;
    public static final int EXE_CLASS = 2;
    public static final int EXE_JAR = 3;

    public AnExeAction(int type) {
	this.type = type;
    }

    /**
     * Enabled for every selection; an empty selection is checked later, in performAction.
     */
    protected boolean enable(Node[] nodes) {
	return (true);
    }

    public String getName() {
        return (AnLocale.getString("Performance Tools Collect"));
    }

    protected String iconResource() {
        return (null);
    }

    public HelpCtx getHelpCtx() {
	return (HelpCtx.DEFAULT_HELP);
    }

    static Class dataObjectClass;

    public void performAction(final Node[] activatedNodes) {
	// A null or empty selection has nothing to collect; otherwise only node 0 is used, and any
	// other selected nodes are ignored.
	if (activatedNodes == null || activatedNodes.length == 0)
	    return;

	RequestProcessor.postRequest(new Runnable() {
	    public void run() {
		Node node = activatedNodes[0];
		// A node without a DataObject cookie yields null, and the task ends quietly.
		DataObject dobj = (DataObject)node.getCookie(
		    dataObjectClass == null ?
		(dataObjectClass = classForName("org.openide.loaders.DataObject"))
			: dataObjectClass);
		if (dobj == null)
		    return;

		FileObject fo = dobj.getPrimaryFile();
		File file = FileUtil.toFile(fo);

		/* collect performance data for the file */
		AnTopComponent.collect(file, type);
	    }
	});
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
