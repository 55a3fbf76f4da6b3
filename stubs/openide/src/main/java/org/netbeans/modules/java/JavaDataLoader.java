/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.netbeans.modules.java;

import org.openide.actions.PropertiesAction;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.ExtensionList;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.actions.SystemAction;

/** The host's loader of Java source files (AnalyzerModule finds it by this name). */
public class JavaDataLoader extends UniFileLoader {
    public JavaDataLoader() {
        super(MultiDataObject.class);
    }

    protected void initialize() {
        ExtensionList ext = new ExtensionList();
        ext.addExtension(extension());
        setExtensions(ext);
        setActions(new SystemAction[] {SystemAction.get(PropertiesAction.class)});
    }

    protected String extension() {
        return "java";
    }

    /**
     * Always a plain MultiDataObject here; the IDE's loader creates a JavaDataObject.
     */
    protected MultiDataObject createMultiObject(FileObject primary) throws DataObjectExistsException {
        return new MultiDataObject(primary, this);
    }
}
