package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.debugger.IpeDebugger;
import com.sun.forte.st.ipe.perfnode.NB_Analyzer;
import com.sun.forte.st.ipe.perfnode.NB_AnalyzerDataObject;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.TopComponent;

/**
 * Runs the Performance Analyzer on the experiment the user acts on (the default action of the
 * experiment node). It is enabled while the analyzer executor has found an analyzer to run.
 */
public final class RunAnalyzer extends CallableSystemAction {
    /**
     * Kept fixed so serialized instances keep matching this class.
     */
    static final long serialVersionUID = 3390917239181146302L;

    /** Shared by every instance: the node sets it on its own instance, the IDE runs the singleton. */
    private static String nodeName;

    public void setNodeName(String name) {
        nodeName = name;
    }

    public void setfccstatus(boolean found) {
        // The action stays disabled until the executor reports that it found an analyzer.
        setEnabled(found);
    }

    public void performAction() {
        // The experiment acted on hands its path over as it tells its name.
        Node[] nodes = TopComponent.getRegistry().getActivatedNodes();
        if (nodes.length > 0 && nodes[0].getCookie(NB_AnalyzerDataObject.class) != null) {
            ((NB_AnalyzerDataObject) nodes[0].getCookie(NB_AnalyzerDataObject.class)).getName();
        }
        // Nothing runs until some node has set a name; the last name set is the one used.
        if (nodeName != null) {
            new NB_Analyzer().myexecuteAction(nodeName);
        }
    }

    public String getName() {
        return IpeDebugger.getText("ANALYZER_EXECUTION");
    }

    public HelpCtx getHelpCtx() {
        // The help id of the experiment node's analyzer topic.
        return new HelpCtx("Analyze_Collector_ExperNode");
    }
}
