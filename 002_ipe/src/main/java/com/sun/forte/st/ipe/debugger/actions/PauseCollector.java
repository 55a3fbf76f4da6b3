/*
 * Action that pauses data collection in the current debug session. performAction follows the chain
 * from debugger to current session to engine, and beeps and stops at the first null link. It then
 * tells the Dbx engine to pause, enables ResumeCollector and disables itself, so the two actions
 * take turns being enabled. It starts disabled and is enabled by StartCollector or
 * ResumeCollector.
 */
package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.debugger.Dbx;
import com.sun.forte.st.ipe.debugger.IpeDebugSession;
import com.sun.forte.st.ipe.debugger.IpeDebugger;
import com.sun.forte.st.ipe.debugger.IpeDebuggerEngine;
import com.sun.forte.st.ipe.debugger.IpeDebuggerImpl;

import java.awt.Toolkit;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

public final class PauseCollector extends CallableSystemAction {
    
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
	
	// The cast assumes the engine is a Dbx; any other engine type throws ClassCastException.
	Dbx dbx = (Dbx)engine;
	dbx.setPauseCollector(true);
	ResumeCollector rc = 
	    (ResumeCollector) SystemAction.get(ResumeCollector.class);
	// ResumeCollector becomes the available action while collection is paused.
	rc.setEnabled(true);

        this.setEnabled(false);

    }

    public String getName() {
        String tempStr = IpeDebugger.getText( "ANALYZER_PAUSECOLLECTOR");
	return tempStr;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx ("Analyze_Tasks_CollectData");
    }
    protected String iconResource() {    
        return "/com/sun/forte/st/ipe/icons/pausecollector.gif";
    }

    /**
     * Follows the same debugger, session and engine chain and returns false at any missing link;
     * otherwise it reports the Dbx engine's memuse setting.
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


    /**
     * Disabled until a collection is started, so pausing is offered only once StartCollector has
     * run.
     */
    protected void  initialize()
    {
        super.initialize();
	this.setEnabled(false);
    }
}
