/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.actions;

import org.openide.TopManager;
import org.openide.debugger.DebuggerInfo;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.ExecSupport;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

/** The host's Start Debugging: the IDE's debugger debugs the program of the selected node. */
public class StartDebuggerAction extends NodeAction {
    /** The workspace where debugging happens. */
    public static String getWorkspace() {
        return "Debugging";
    }

    protected boolean enable(Node[] nodes) {
        return nodes.length == 1 && nodes[0].getCookie(DataObject.class) != null;
    }

    protected void performAction(Node[] nodes) {
        DataObject d = (DataObject) nodes[0].getCookie(DataObject.class);
        try {
            TopManager.getDefault().getDebugger().startDebugger(new DebuggerInfo(
                FileUtil.toFile(d.getPrimaryFile()).getAbsolutePath(), ExecSupport.getArguments(d.getPrimaryFile())));
        } catch (Exception e) {
            TopManager.getDefault().getErrorManager().notify(e);
        }
    }

    public String getName() {
        return "Start Debugging";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
