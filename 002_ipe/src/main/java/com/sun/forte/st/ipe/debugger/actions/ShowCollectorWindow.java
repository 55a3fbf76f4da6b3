/*
 * Action that opens the collector window for the current debug session without starting
 * collection. performAction follows the chain from debugger to current session to engine, and
 * beeps and returns at the first null link. It then builds a CollectorWindow from the session's
 * configuration and shows it with the flag false, where StartCollector passes true. Because it
 * does not override initialize, its enabled state is left as CallableSystemAction sets it, and
 * nothing in these actions turns it off.
 */
package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.debugger.CollectorWindow;
import com.sun.forte.st.ipe.debugger.Dbx;
import com.sun.forte.st.ipe.debugger.IpeDebugSession;
import com.sun.forte.st.ipe.debugger.IpeDebugger;
import com.sun.forte.st.ipe.debugger.IpeDebuggerEngine;
import com.sun.forte.st.ipe.debugger.IpeDebuggerImpl;

import java.awt.Toolkit;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public final class ShowCollectorWindow extends CallableSystemAction {
    
    static final long serialVersionUID = -6814567172958445516L;
    public void performAction() {
        IpeDebugger dbg = IpeDebuggerImpl.getDebugger();
        if (dbg == null)
        {
            Toolkit.getDefaultToolkit().beep();
            return;        
        }

        IpeDebugSession session = dbg.getCurrentSession();
        if (session == null)
        {
            Toolkit.getDefaultToolkit().beep();
            return;        
        }
        
        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) {
            Toolkit.getDefaultToolkit().beep();
            return;        
        }
	
        // The same configuration and false flag go to both the constructor and showWindow.
        CollectorWindow cw = new CollectorWindow(session.getConfig(), false);
        if (cw != null) {

            cw.showWindow(session.getConfig(), false);
        }

    }

    public String getName() {
        String tempStr = IpeDebugger.getText( "ANALYZER_SHOWCOLLECTORWINDOW");
	return tempStr;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx ("Analyze_Tasks_CollectData");
    }
    protected String iconResource() {    
        return "/com/sun/forte/st/ipe/icons/showcollectorwindow.gif";
    }

    /**
     * Returns false when the debugger, session or engine is missing; otherwise it returns the Dbx
     * engine's memuse setting.
     */
    public boolean isMemuseCheckingEnabled() {

        IpeDebugger dbg = IpeDebuggerImpl.getDebugger();
        if (dbg == null)
        {
            return false;        
        }
        IpeDebugSession session = dbg.getCurrentSession();
        if (session == null)
        {
            return false;        
        }
        
        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) {
            return false;        
        }
	
	Dbx dbx = (Dbx)engine;

	return dbx.isMemuseEnabled();	
    }

}
