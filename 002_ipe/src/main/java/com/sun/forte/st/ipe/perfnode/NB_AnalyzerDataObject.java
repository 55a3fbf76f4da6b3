/*
 * Wraps an experiment, either a folder or a file, as a data object that the IDE explorer shows as
 * a leaf node with an experiment icon, and limits renames to names that keep the .er or .erg
 * extension. getName builds the display name and also passes the absolute local path to a shared
 * RunAnalyzer held in a static field. The constructor registers an Open cookie, and opening hands
 * a path built from the file system and package name to an NB_Analyzer instead of opening a
 * window. The static fields ran and lastnode are shared by every instance.
 */
package com.sun.forte.st.ipe.perfnode;

import com.sun.forte.st.ipe.debugger.actions.RunAnalyzer;

import java.io.File;
import java.io.IOException;

import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.windows.CloneableTopComponent;

public class NB_AnalyzerDataObject extends MultiDataObject {
    static final long serialVersionUID = -6035788991669336966L;
    
    /**
     * Created lazily in getName unless setRunAnalyzer supplied one, and told the node name
     * whenever getName sees a path that differs from lastnode.
     */
    private static RunAnalyzer ran = null;
    /**
     * Absolute path last sent to ran, so setNodeName is skipped while the same object keeps asking
     * for its name.
     */
    private static String lastnode = null;

    private static final String IMAGE_ICON_BASE = "/com/sun/forte/st/ipe/perfnode/icons/experiment";
    private static final String IMAGE_ICON_BASE_GROUP = "/com/sun/forte/st/ipe/perfnode/icons/experiment_group";

    private static void trace (String string) {
    }

    public boolean isCopyAllowed () { return true; }

    private static void dummytrace(String string) {
	// avoids a compiler warning when the above trace 
        // routine is not activated
	System.out.print("");
    }

    /**
     * Later paths go to this instance, but lastnode is not reset, so the path sent last is not
     * sent again to the new instance.
     */
    public static void setRunAnalyzer (RunAnalyzer r) {
	ran = r;
    }

    /**
    @return The name.
    */
    public String getName () {
        trace ("getName");
        String name;
	// Folders and plain files differ only in which suffix marks the bare name as already complete:
	// .er for folders and .erg for files. Otherwise the extension is appended, so a name "test"
	// with ext "er" gives "test.er".
	if ( getPrimaryFile().isFolder()) {
	    if (getPrimaryFile().getName().endsWith(".er")) { 
		name =  getPrimaryFile().getName();
	    } else {
		name = getPrimaryFile().getName() + "." +
		       getPrimaryFile().getExt();
	    }
	} else {
	    if (getPrimaryFile().getName().endsWith(".erg")) {
		name =  getPrimaryFile().getName();
	    } else {
		name = getPrimaryFile().getName() + "." +
		       getPrimaryFile().getExt();
	    }
	}
        trace ("getName - " + name);
	dummytrace(name);

	// toFile returns null when the primary file is not on a local disk; the name is then returned
	// without passing a path on.
	File file = FileUtil.toFile(getPrimaryFile());
	if (file == null) {
	    return name;
	}
	String absname = file.getAbsolutePath();
        trace ("absname - " + absname);

	// Optimization 
	if ((lastnode == null) || (!lastnode.equals(absname))) {
	    if (ran == null) {
	        ran = new RunAnalyzer();
	    }
	    ran.setNodeName (absname);
	    lastnode = absname;
	}
	return name;
    }

    /**
    @param f the target folder
    @return the copied object
    @throws IOException if the copy fails
    **/
    protected DataObject handleCopy(final DataFolder f) throws IOException {
        trace ("handleCopy, name = " + f.getName());
        trace ("handleCopy, myname = " + getName());
	// Warn if the target name does not have the experiment extension.
	if (!f.getName().endsWith(".er"))  {
            NotifyDescriptor d = new NotifyDescriptor.Message
		(/* I18N NOTRANS */
                "Incorrect file name " + f.getName() + /* I18N NOTRANS */
                    ": it must have extension .er or .erg");
            TopManager.getDefault().notify(d);
	}
	return super.handleCopy(f);
    }

    /**
    @param name The name to rename to.
    @throws IOException if the action fails
    **/
    protected FileObject handleRename(final String name)
		    throws IOException {
	String srcname = getName();
        trace ("handleRename, srcname = " + srcname);
        trace ("handleRename, name = " + name);
	// Only allow renames that keep the .er or .erg extension
	if ((name.endsWith(".er") && srcname.endsWith(".er")) ||
		(name.endsWith(".erg") && srcname.endsWith(".erg"))) {
	    if (name.endsWith(".erg")) {
		return super.handleRename(name.substring(0,
			    name.lastIndexOf('.')));
	    } else {
	        return super.handleRename(name);
	    }
	} else {
            // The message is the bundle text for ANALYZER_INVALID_EXP_NAME followed by the
            // rejected name.
            throw new IOException(
    	       ((NbBundle.getBundle(NB_AnalyzerDataObject.class))
	            .getString("ANALYZER_INVALID_EXP_NAME")) +
			name);
	}
    }

    //@returns HelpCtx
    public HelpCtx getHelpCtx() {
        return new HelpCtx(/* I18N NOTRANS */"Analyze_Collector_ExperNode");
    }

    // @return no default action
    public SystemAction getDefaultAction() {
        trace ("getDefaultAction" + getName());
        // The node's own default action is set separately in createNodeDelegate.
        return null;
    }

    /** Create the DataObject for an experiment file.
     * From our superclass's constructor...
     * @param pf file primary file object represents
     * @param loader loader creating this object
     */
    public NB_AnalyzerDataObject (FileObject pf, org.openide.loaders.UniFileLoader loader)
    throws DataObjectExistsException {
        super (pf, loader);
        trace ("NB_AnalyzerDataObject");
        // The IDE's open action looks up this cookie, which routes opening to NB_Analyzer instead
        // of an editor.
        getCookieSet ().add (new Open (this, getPrimaryEntry ()));
    }

    protected Node createNodeDelegate ()  {
        FileObject file = getPrimaryFile();
	String displayName = getName();
        trace ("createNodeDelegate - 1 --- "+displayName);

        // Children.LEAF shows the experiment as one node with no children, even when it is a
        // folder.
        DataNode node = new DataNode (this, Children.LEAF);
	// The icon is chosen by the suffix of the display name from getName, not by whether the
	// primary file is a folder.
	if (displayName.endsWith(".erg")) {
	    node.setIconBase("/com/sun/forte/st/ipe/perfnode/icons/experiment_group");
	} else {
            node.setIconBase("/com/sun/forte/st/ipe/perfnode/icons/experiment");
	}
        node.setDefaultAction(SystemAction.get(RunAnalyzer.class));
        node.setDisplayName (displayName);
        // This is a static setting, so it affects every data node, not just this one.
        DataNode.setShowFileExtensions(true);
        trace("createNodeDelegate - 2");

        return node;
    }

    // Opens the experiment in the Analyzer.
    private static class Open extends OpenSupport implements OpenCookie {

            /**
             * Read at open time for the name and the primary file.
             */
            private final NB_AnalyzerDataObject dataObject;

            public Open(NB_AnalyzerDataObject dataObject, MultiDataObject.Entry entry) {
                super(entry);
                this.dataObject = dataObject;
                trace(" ... open ...1");
            }

            public CloneableTopComponent createCloneableTopComponent () {
                trace("createCloneableTopComponent-1");
                    trace("open ............................");
                    trace("open ..." + dataObject.getName());
                    String n = dataObject.getName();
                    String parent = null;
                    String absname = null;
                    try {
                        FileObject fo = dataObject.getPrimaryFile();
                        String name = fo.getName();
                        // The file system's display name, a separator, then the package path with
                        // its extension, so "/home/u" and "exp/test.er" give
                        // "/home/u/exp/test.er".
                        absname = fo.getFileSystem().getDisplayName() +
                                File.separatorChar + 
				fo.getPackageNameExt(File.separatorChar, '.'); // ext 

                        // parent is only traced. With "/home/u/exp/test.er" and name "test", index
                        // is 12 and parent is "/home/u/exp".
                        int index = absname.indexOf(name);
			if (index > 0) {
                            parent = absname.substring(0,index-1);
			}
                        trace("open ..." + name);
                        trace("open ..." + parent);
                        trace("open ..." + absname);
                    } catch (Exception ex) {
			// Any exception is only printed, and absname is passed on below even if it was never
			// assigned.
			System.err.println(ex);
                    }
                NB_Analyzer analyzer = new NB_Analyzer();
                analyzer.myexecuteAction(absname);
                trace("createCloneableTopComponent-2");
		// No window is created, because the analyzer started above handles the open.
		return null;
            }

    }
}
