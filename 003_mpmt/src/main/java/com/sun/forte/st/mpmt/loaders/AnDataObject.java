/*
 * Makes experiment files appear as NetBeans data objects that the analyzer can open. The
 * constructor puts an AnExpCookie in the cookie set, and that cookie does the actual opening. The
 * node delegate is a leaf node. Its icon depends on the file extension, and its preferred action
 * is OpenExpAction. Its property sheet is filled from the experiment's preview pairs after making
 * sure the analyzer IPC is running. Class lookups by name are resolved once and cached in static
 * fields.
 */
package com.sun.forte.st.mpmt.loaders;

import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.Analyzer;

import java.io.IOException;

import javax.swing.Action;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

public final class AnDataObject extends MultiDataObject {

    public AnDataObject(FileObject pf, UniFileLoader loader)
        throws org.openide.loaders.DataObjectExistsException {

        super(pf, loader);
        // Actions find the experiment opener through this cookie set.
        getCookieSet().add(new AnExpCookie(this));
    }

    protected FileObject handleRename(String name) throws IOException {
	// Only a primary file with the er extension gets the suffix added back. For example, renaming
	// to "run2" passes "run2.er" to the superclass, and other files keep the plain name.
	if (getPrimaryFile().hasExt("er"))
	    name += ".er";
        return super.handleRename(name);
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected Node createNodeDelegate() {
        return new AnDataNode(this, this);
    }

    /** The DataNode that allow the user to open the file */
    private static final class AnDataNode extends DataNode {
        private final AnDataObject	outer;

        public AnDataNode(AnDataObject dobj, DataObject owner) {
            // Children.LEAF gives the node nothing to expand in the explorer tree.
            super(owner, Children.LEAF);

            outer = dobj;

            setShowFileExtensions(true);
	    String name;

	    if (dobj.getPrimaryFile().hasExt("er"))
		name = "experiment";
	    else
		name = "expgroup";

            // The icon base is the icons package path plus "experiment" for er files and
            // "expgroup" otherwise.
            setIconBase("com/sun/forte/st/mpmt/icons/"+name);
        }

        /** Action that is associated with this data node.
         * Delegates to OpenExpAction.
         */
        public Action getPreferredAction () {
            // The class is resolved on the first call and reused afterwards. A lookup failure
            // surfaces as NoClassDefFoundError from classForName.
            return (SystemAction.get (
                openExpActionClass == null ?
                openExpActionClass = classForName ("com.sun.forte.st.mpmt.loaders.OpenExpAction") :
                openExpActionClass));
        }

	protected org.openide.nodes.Sheet createSheet() {
	    org.openide.nodes.Sheet s = super.createSheet();
	    org.openide.nodes.Sheet.Set ss = s.get(org.openide.nodes.Sheet.PROPERTIES);

	    String path = FileUtil.toFile(getDataObject().getPrimaryFile()).getAbsolutePath();

	    // Starts the IPC on first use so that the preview query below can be made.
	    if (!Analyzer.IPC_started)
		Analyzer.startIPC();

	    // preview entries come as name/value pairs
	    String[] info = AnUtility.getExpPreview(path);

	    int i = 0;
	    // Each pass consumes two entries, a name then its value, because Java evaluates arguments
	    // left to right. For example, {"A","1","B","2"} yields properties A=1 and B=2.
	    while (i < info.length) {
		ss.put(new AnProperty(info[i++], info[i++]));
	    }
	    return s;
	}
    }

    static Class openExpActionClass;
    static Class stringClass;
    static Class classForName (String name) {
        try {
            return Class.forName (name);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an error, so callers need no try block.
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }

    /**
     * A read-only String property. Its name also serves as the display name and short description.
     */
    private static final class AnProperty extends org.openide.nodes.PropertySupport.ReadOnly {
	final Object value;
	public AnProperty(String name, Object value) {
	    super(name,
                stringClass == null ?
                stringClass = classForName ("java.lang.String") :
                stringClass, name, name);
	    this.value = value;
	}
	public Object getValue() throws IllegalAccessException, java.lang.reflect.InvocationTargetException {
	    return value;
	}
    }

}
