/*
 * Tells the IDE which files form experiment data objects. findPrimaryFile claims matching files as
 * primaries, createMultiObject wraps each one in an NB_AnalyzerDataObject, and initialize sets the
 * actions of its node.
 */
package com.sun.forte.st.ipe.perfnode;

import com.sun.forte.st.ipe.debugger.actions.RunAnalyzer;

import org.openide.actions.OpenAction;
import org.openide.actions.PropertiesAction;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.actions.SystemAction;

/** The loader of experiments: a folder named NAME.er, or a group file NAME.erg, is one NB_AnalyzerDataObject. */
public class NB_AnalyzerDataLoader extends UniFileLoader {
    public NB_AnalyzerDataLoader() {
        super(NB_AnalyzerDataObject.class);
    }

    protected void initialize() {
        // The null entry puts a separator between the run action and Properties.
        setActions(new SystemAction[] {SystemAction.get(OpenAction.class), SystemAction.get(RunAnalyzer.class), null,
            SystemAction.get(PropertiesAction.class)});
    }

    protected FileObject findPrimaryFile(FileObject fo) {
        // && binds tighter than ||, so this reads as (folder ending in er) or (data file ending in
        // erg); a plain file x.er or a folder x.erg is not claimed.
        return fo.isFolder() && fo.hasExt("er") || fo.isData() && fo.hasExt("erg") ? fo : null;
    }

    protected MultiDataObject createMultiObject(FileObject primary) throws DataObjectExistsException {
        return new NB_AnalyzerDataObject(primary, this);
    }
}
