/*
 * Action that stops data collection in the current debug session. performAction first resets the
 * action states: it enables StartCollector and disables PauseCollector and itself. Only then does
 * it follow the chain from debugger to current session to engine, beeping and returning at the
 * first null link. Finally it turns collection off on the Dbx engine. It starts disabled, and
 * StartCollector enables it.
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

public final class StopCollector extends CallableSystemAction {
    
    static final long serialVersionUID = -6814567172958445516L;
    /**
     * The action states change before the null checks, so the buttons are reset even when there is
     * no debugger or session. ResumeCollector is left in whatever state it had.
     */
    public void performAction() {
	StartCollector sc = 
	    (StartCollector) SystemAction.get(StartCollector.class);
	sc.setEnabled(true);
	PauseCollector pc = 
	    (PauseCollector) SystemAction.get(PauseCollector.class);
	pc.setEnabled(false);

        this.setEnabled(false);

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
	
	// The cast assumes a Dbx engine; any other engine type throws ClassCastException after the
	// action states have already changed.
	Dbx dbx = (Dbx)engine;
	dbx.setCollectorEnabled(false, false);

    }

    public String getName() {
        String tempStr = IpeDebugger.getText( "ANALYZER_STOPCOLLECTOR");
	return tempStr;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx ("Analyze_Tasks_CollectData");
    }
    protected String iconResource() {    
        return "/com/sun/forte/st/ipe/icons/stopcollector.gif";
    }

    /**
     * Returns false when any link in the debugger, session and engine chain is missing; otherwise
     * it returns the Dbx engine's memuse setting.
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
     * Disabled until StartCollector runs, so Stop is offered only while collection is on.
     */
    protected void  initialize()
    {
        super.initialize();
	this.setEnabled(false);
    }
}
