/*
 * Represents an experiment or experiment group in the IDE. The loader builds one of these for each
 * primary file, and the AnExpCookie attached here is how the open and add actions find it. The
 * object supplies a leaf node that opens the experiment by default and picks its icon from the
 * extension. The node fills its property sheet with name and value pairs from
 * AnUtility.getExpPreview. Action and String classes are looked up by name once and cached in
 * static fields that the nested classes share.
 */
package com.sun.forte.st.mpmt.loaders;

import com.sun.forte.st.mpmt.AnUtility;
import com.sun.forte.st.mpmt.Analyzer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

/**
 * Analyzer Data Object.
 */

public class AnDataObject extends MultiDataObject {
    public AnDataObject(FileObject candidate, UniFileLoader loader)
		throws DataObjectExistsException {

        super(candidate, loader);
	// AnExpAction looks this cookie up on each selected node; without it the open and add actions
	// cannot reach this object.
	getCookieSet().add(new AnExpCookie(this));
    }

    protected FileObject handleRename(String s) throws IOException {
	FileObject fo = getPrimaryFile();

	// Only .er names get the extension put back: renaming to run2 passes run2.er on, while an .erg
	// group passes the bare name.
	if (fo.hasExt("er"))	// update extension after rename
		s = s + ".er";

	return (super.handleRename(s));
    }

    static Class openExpActionClass;

    public HelpCtx getHelpCtx() {
	return (HelpCtx.DEFAULT_HELP);
    }

    protected Node createNodeDelegate() {
        return (new AnDataNode(this, this));
    }

    /**
     * Node for an experiment; supplies the property sheet display 
     */
    private static class AnDataNode extends DataNode {

	private final AnDataObject owner;

	public AnDataNode(AnDataObject owner, DataObject dobj) {
            super(dobj, Children.LEAF);
	    this.owner = owner;
            // On first use this loads OpenExpAction and caches the class, so the node's default
            // action opens the experiment.
            setDefaultAction(SystemAction.get(openExpActionClass == null ?
	      (openExpActionClass = classForName("com.sun.forte.st.mpmt.loaders.OpenExpAction")) :
	      openExpActionClass));

	    setShowFileExtensions(true);
	    // The icon base is experiment for .er and expgroup for anything else, such as an .erg
	    // group file.
	    setIconBase("/com/sun/forte/st/mpmt/icons/" + (
		owner.getPrimaryFile().hasExt("er") ?
		"experiment" : "expgroup"));
        }

	protected Sheet createSheet() {
            Sheet s = super.createSheet();
            Sheet.Set ss = s.get(Sheet.PROPERTIES);
	    DataObject dobj = (DataObject)getDataObject();
	    FileObject fo = dobj.getPrimaryFile();
	    String pathname = FileUtil.toFile(fo).getAbsolutePath();

	    // Loads the native interface before the preview is requested.
	    Analyzer.loadJNI();
	    String props[] = AnUtility.getExpPreview(pathname);
	    // The preview is read as flat pairs, each pass taking a name and then a value, so
	    // {a,1,b,2} gives properties a=1 and b=2; an odd length would read past the end.
	    for (int i = 0, n = props.length; i < n; ) {
		ss.put(new AnProperty(owner, props[i++], props[i++]));
	    }

	    return s;
	}
    }

    static Class stringClass;

    /**
     * Read-only String property whose name also serves as display name and short description; the
     * value is fixed when it is built.
     */
    private static class AnProperty extends PropertySupport.ReadOnly {

	private final AnDataObject owner;
	Object value;

	public AnProperty(AnDataObject owner, String name, Object value) {
	    super(name, stringClass == null ?
	      (stringClass = classForName("java.lang.String")) :
	      stringClass, name, name);
	    this.owner = owner;
	    this.value = value;
	}

	public Object getValue() throws IllegalAccessException,
		 InvocationTargetException {
	    return (value);
	}
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so the lazy lookups can
     * sit inside expressions and constructor calls.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
