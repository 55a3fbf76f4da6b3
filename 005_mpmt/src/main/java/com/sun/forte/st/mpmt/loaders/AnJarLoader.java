/*
 * Makes the IDE treat plain .jar files as their own data objects with a fixed context menu, whose
 * collector entry runs AnJarAction on the file. Loading the class first triggers
 * Analyzer.initPath(true). The constructor registers AnJarObject as the representation class, and
 * initialize sets the extension and the menu. findPrimaryFile accepts only regular .jar files, and
 * createMultiObject builds the object for each one. Every referenced class is looked up by name
 * once and cached in a static field.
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
 * DataLoader for Java Archive files.
 */
public class AnJarLoader extends UniFileLoader {

    /**
     * Set when the class loads, so the Analyzer path setup runs before any loader instance exists;
     * the value is not read here.
     */
    private static boolean in_netbeans = Analyzer.initPath(true);

    /**
     * Delegates to the bean info's autoCompile, which is empty, so a call only causes that class
     * to load.
     */
    public static void autoCompile() {
        AnJarLoaderBeanInfo.autoCompile();
    }

    public AnJarLoader() {
        // The nested class is named in its binary form with $, which Class.forName needs for a
        // nested type.
        super(anJarObjectClass == null ?
	  (anJarObjectClass = classForName("com.sun.forte.st.mpmt.loaders.AnJarLoader$AnJarObject")) :
	  anJarObjectClass);
    }

    protected void initialize () {
        super.initialize ();

        ExtensionList ext = new ExtensionList ();
        ext.addExtension(".jar");

        setExtensions (ext);
    
	// Each null entry is a menu separator, giving the groups file-system, clipboard, delete and
	// rename, tools, collect, and properties.
	SystemAction[] actions = new SystemAction[] {
        SystemAction.get(fileSystemActionClass == null ?
      (fileSystemActionClass = classForName("org.openide.actions.FileSystemAction")) :
	  fileSystemActionClass), 
            null, 
        SystemAction.get(cutActionClass == null ?
      (cutActionClass = classForName("org.openide.actions.CutAction")) :
	  cutActionClass), 
        SystemAction.get(copyActionClass == null ?
      (copyActionClass = classForName("org.openide.actions.CopyAction")) :
	  copyActionClass), 
        SystemAction.get(pasteActionClass == null ?
      (pasteActionClass = classForName("org.openide.actions.PasteAction")) :
	  pasteActionClass), 
            null, 
        SystemAction.get(deleteActionClass == null ?
      (deleteActionClass = classForName("org.openide.actions.DeleteAction")) :
	  deleteActionClass), 
        SystemAction.get(renameActionClass == null ?
      (renameActionClass = classForName("org.openide.actions.RenameAction")) :
	  renameActionClass), 
            null, 
        SystemAction.get(toolsActionClass == null ?
      (toolsActionClass = classForName("org.openide.actions.ToolsAction")) :
	  toolsActionClass), 
            null, 
        SystemAction.get(anJarActionClass == null ?
      (anJarActionClass = classForName("com.sun.forte.st.mpmt.loaders.AnJarAction")) :
	  anJarActionClass), 
            null, 
        SystemAction.get(propertiesActionClass == null ?
      (propertiesActionClass = classForName("org.openide.actions.PropertiesAction")) :
	  propertiesActionClass) };

        setActions(actions);
    }

    static Class anJarObjectClass;
    static Class fileSystemActionClass;
    static Class cutActionClass;
    static Class copyActionClass;
    static Class pasteActionClass;
    static Class deleteActionClass;
    static Class renameActionClass;
    static Class toolsActionClass;
    static Class anJarActionClass;
    static Class propertiesActionClass;

    protected String defaultDisplayName ()
    {
        return AnLocale.getString("Jar File");
    }

    /**
     * The extension is checked directly here; folders are rejected even when named .jar, and any
     * other file gets null, so this loader does not claim it.
     */
    protected FileObject findPrimaryFile(FileObject fo) {
        if (fo.isData() && fo.hasExt("jar")) {
            return fo;
        } else
            return (null);
    }

    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
        // The loader is passed twice: once as the owner that AnJarObject keeps, and once as the
        // loader for the superclass.
        return (new AnJarObject(this, primaryFile, this));
    }

    /**
     * Plain data object for one .jar file; it adds no cookies and relies on the loader's action
     * list for its menu.
     */
    static class AnJarObject extends MultiDataObject {

        private final AnJarLoader owner;

        public AnJarObject(AnJarLoader owner, FileObject primaryFile, UniFileLoader loader) 
        throws DataObjectExistsException {

            super (primaryFile, loader);
            this.owner = owner;
        }

        protected FileObject handleRename(String s) throws IOException {
            // The inherited rename keeps the existing .jar extension. For example, "app" becomes
            // "app.jar".
            return(super.handleRename(s));
        }
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
