package com.sun.forte.st.ipe.perfnode;

import com.sun.forte.st.ipe.debugger.actions.NB_AnalyzerExecutor;

import java.io.IOException;

import org.openide.TopManager;
import org.openide.execution.ExecInfo;

/** Opens an experiment in the Performance Analyzer, a process the analyzer executor starts. */
public class NB_Analyzer {
    public void myexecuteAction(String path) {
        // The executor gets the path before it runs; a failure to start is reported to the user,
        // not thrown.
        NB_AnalyzerExecutor.initfilename(path);
        try {
            NB_AnalyzerExecutor.getDefault().execute(new ExecInfo(path));
        } catch (IOException e) {
            TopManager.getDefault().getErrorManager().notify(e);
        }
    }
}
