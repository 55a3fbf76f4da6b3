package com.sun.forte.st.ipe;

import com.sun.forte.st.ipe.debugger.IpeDebuggerImpl;
import com.sun.forte.st.ipe.debugger.actions.NB_AnalyzerExecutor;

import java.io.File;

import org.openide.execution.Executor;
import org.openide.modules.ModuleInstall;

/**
 * The plug-in's module: when the IDE installs or restores it, the dbx debugger starts and joins
 * the IDE's debugger, and the analyzer executor joins the IDE's executors.
 */
public class IpeModule extends ModuleInstall {
    public void installed() {
        // Installing runs the same start-up as restoring, so a first install and a later start
        // leave the same state.
        restored();
    }

    public void restored() {
        // create makes the debugger only once, so a second restore adds no second debugger.
        IpeDebuggerImpl.create();
        Executor.register(new NB_AnalyzerExecutor());
    }

    /**
     * The compilers' install directory, which holds bin/analyzer: the IDE's home (netbeans.home)
     * when the analyzer is installed there, else the "prod" directory beside it; null when
     * netbeans.home is not set. The path is absolute: programs run in their own directories.
     */
    public static String getFccDir() {
        String nbhome = System.getProperty("netbeans.home");
        if (nbhome == null) {
            return null;
        }
        nbhome = new File(nbhome).getAbsolutePath();
        File prod = new File(new File(nbhome).getParentFile(), "prod");
        // Example: with netbeans.home /opt/nb and no /opt/nb/bin/analyzer, /opt/prod is returned
        // when that directory exists.
        return new File(nbhome, "bin/analyzer").exists() || !prod.isDirectory() ? nbhome : prod.getPath();
    }
}
