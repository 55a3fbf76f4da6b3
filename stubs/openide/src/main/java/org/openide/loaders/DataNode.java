/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.openide.loaders;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/** The explorer node of a data object. */
public class DataNode extends Node {
    private static boolean showFileExtensions;
    private final DataObject object;
    private String iconBase;

    public DataNode(DataObject object, Children children) {
        this.object = object;
        setDisplayName(object.getPrimaryFile().getName());
    }

    public static void setShowFileExtensions(boolean show) {
        showFileExtensions = show;
    }

    public String getDisplayName() {
        String ext = object.getPrimaryFile().getExt();
        return showFileExtensions && ext.length() > 0 ? object.getPrimaryFile().getName() + "." + ext
            : super.getDisplayName();
    }

    private org.openide.util.actions.SystemAction defaultAction;

    public void setDefaultAction(org.openide.util.actions.SystemAction action) {
        defaultAction = action;
    }

    public javax.swing.Action getPreferredAction() {
        return defaultAction;
    }

    /**
     * Kept but never read here; the host's node loads its icons from it.
     */
    public void setIconBase(String base) {
        iconBase = base;
    }

    public DataObject getDataObject() {
        return object;
    }

    public Node.Cookie getCookie(Class type) {
        return object.getCookie(type);
    }
}
