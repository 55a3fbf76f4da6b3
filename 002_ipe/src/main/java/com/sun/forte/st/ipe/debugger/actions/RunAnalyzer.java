package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.debugger.IpeDebugger;
import com.sun.forte.st.ipe.perfnode.NB_Analyzer;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Runs the Performance Analyzer on the experiment node last named (the default action of the
 * experiment node). It is enabled while the analyzer executor has found an analyzer to run.
 */
public final class RunAnalyzer extends CallableSystemAction {
    static final long serialVersionUID = 3390917239181146302L;

    /** Shared by every instance: the node sets it on its own instance, the IDE runs the singleton. */
    private static String nodeName;

    public void setNodeName(String name) {
        nodeName = name;
    }

    public void setfccstatus(boolean found) {
        setEnabled(found);
    }

    public void performAction() {
        if (nodeName != null) {
            new NB_Analyzer().myexecuteAction(nodeName);
        }
    }

    public String getName() {
        return IpeDebugger.getText("ANALYZER_EXECUTION");
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx("Analyze_Collector_ExperNode");
    }
}
