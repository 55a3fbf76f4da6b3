/*
 * Recognizes Analyzer experiments: a folder ending in .er, a group file ending in .erg, and any
 * file directly inside an .er folder. It maps each of these to one AnDataObject. Loading the class
 * first runs Analyzer.initPath(true). initialize sets the extensions and a context menu whose open
 * and add entries act on the object's AnExpCookie. Referenced classes are looked up by name on
 * first use and cached in static fields.
 */
package com.sun.forte.st.mpmt.loaders;

import com.sun.forte.st.mpmt.AnLocale;
import com.sun.forte.st.mpmt.Analyzer;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.ExtensionList;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.actions.SystemAction;

/**
 * DataLoader for Analyzer Experiment files.
 */
public class AnLoader extends UniFileLoader {

    /**
     * Set when the class loads, so the Analyzer path setup runs before any experiment is
     * recognized; the value is not read here.
     */
    private static boolean in_netbeans = Analyzer.initPath(true);

    public static void autoCompile() {
        AnLoaderBeanInfo.autoCompile();
    }

    public AnLoader() {
        // Registers AnDataObject as the class this loader produces, which is the type
        // createMultiObject returns.
        super(anDataObjectClass == null ?
	  (anDataObjectClass = classForName("com.sun.forte.st.mpmt.loaders.AnDataObject")) :
	  anDataObjectClass);
    }

    protected void initialize () {
        super.initialize ();

        ExtensionList ext = new ExtensionList ();
        ext.addExtension(".er");
        ext.addExtension(".erg");

        setExtensions (ext);
    
	// Menu groups are split by null separators: file-system, open and add experiment, delete and
	// rename, and properties.
	SystemAction[] actions = new SystemAction[] {
        SystemAction.get( fileSystemActionClass == null ?
      (fileSystemActionClass = classForName("org.openide.actions.FileSystemAction")) :
	  fileSystemActionClass), 
            null, 
        SystemAction.get( openExpActionClass == null ?
      (openExpActionClass = classForName("com.sun.forte.st.mpmt.loaders.OpenExpAction")) :
	  openExpActionClass), 
        SystemAction.get( addExpActionClass == null ?
      (addExpActionClass = classForName("com.sun.forte.st.mpmt.loaders.AddExpAction")) :
	  addExpActionClass), 
            null, 
        SystemAction.get( deleteActionClass == null ?
      (deleteActionClass = classForName("org.openide.actions.DeleteAction")) :
	  deleteActionClass), 
        SystemAction.get( renameActionClass == null ?
      (renameActionClass = classForName("org.openide.actions.RenameAction")) :
	  renameActionClass), 
            null, 
        SystemAction.get( propertiesActionClass == null ?
      (propertiesActionClass = classForName("org.openide.actions.PropertiesAction")) :
	  propertiesActionClass) };

        setActions(actions);
    }

    static Class anDataObjectClass;

    static Class fileSystemActionClass;
    static Class openExpActionClass;
    static Class addExpActionClass;
    static Class deleteActionClass;
    static Class renameActionClass;
    static Class propertiesActionClass;

    protected String defaultDisplayName ()
    {
        return AnLocale.getString("Analyzer Experiment Object");
    }

    protected FileObject findPrimaryFile(FileObject fo) {
        // && binds before ||, so this reads as an .er folder, or an .erg regular file.
        if (fo.isFolder() && fo.hasExt("er") ||
	    fo.isData() && fo.hasExt("erg")) {
            return fo;
        }

	// A file inside an .er folder belongs to that folder, so run.er/log.xml yields run.er and the
	// whole experiment is one object; deeper files check only their direct parent.
	FileObject parent = fo.getParent();
	if (parent != null && parent.hasExt("er")) {
	    return (parent);
	}

        // Anything else, including an .er regular file outside an .er folder, is left unclaimed.
        return null;
    }

    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
        // Each recognized primary file, whether an .er folder or an .erg file, gets its own
        // AnDataObject.
        return new AnDataObject(primaryFile, this);
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
