/*
 * Action that starts data collection in the current debug session. performAction follows the chain
 * from debugger to current session to engine, and beeps and returns at the first null link. It
 * then enables collection on the engine, enables PauseCollector and StopCollector, disables
 * itself, and opens the collector window with the flag true. StopCollector enables it again.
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
import org.openide.util.actions.SystemAction;

public final class StartCollector extends CallableSystemAction {
    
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
	
	// Calls the IpeDebuggerEngine interface directly, so unlike the other collector actions no Dbx
	// cast is needed here.
	engine.setCollectorEnabled(true, false);
	PauseCollector pc = 
	    (PauseCollector) SystemAction.get(PauseCollector.class);
	pc.setEnabled(true);

	StopCollector sc = 
	    (StopCollector) SystemAction.get(StopCollector.class);
	sc.setEnabled(true);

        // Disabling itself prevents a second start until StopCollector re-enables it.
        this.setEnabled(false);

        // Unlike ShowCollectorWindow, the window is built and shown with the flag true after
        // collection has been enabled.
        CollectorWindow cw = new CollectorWindow(session.getConfig(), true);
        if (cw != null) {

            cw.showWindow(session.getConfig(), true);
        }

    }

    public String getName() {
        String tempStr = IpeDebugger.getText( "ANALYZER_STARTCOLLECTOR");
	return tempStr;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx ("Analyze_Tasks_CollectData");
    }
    protected String iconResource() {    
        return "/com/sun/forte/st/ipe/icons/startcollector.gif";
    }

    /**
     * Returns false when the debugger, session or engine is missing; otherwise it returns the Dbx
     * engine's memuse flag, which requires the Dbx cast.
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
