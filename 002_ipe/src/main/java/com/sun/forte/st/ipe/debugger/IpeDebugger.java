/*
 * Runs a dbx-based debugging engine inside the NetBeans debugger framework. Each start request
 * becomes a RunConfig and an IpeDebugSession, and a Dbx engine is spawned on two pseudo-terminals.
 * Startup flows from startDebugger through the event queue to continueStartup and startDbx.
 * finishStartDebugger then opens or reuses a fixed set of singleton debugger windows and switchTo
 * makes the session current. Most commands are forwarded to currentEngine, and action enablement
 * comes from updateState, which compares the engine's previous and new IpeDebuggerState while a
 * Swing timer delays the switch to the running look. User line breakpoints are swapped for
 * LineBreakpointDelegator proxies while one of this debugger's own sessions is active.
 */
package com.sun.forte.st.ipe.debugger;

import com.sun.forte.st.base.UnixPty;
import com.sun.forte.st.glue.Notifier;
import com.sun.forte.st.glue.NotifierSwing;
import com.sun.forte.st.ipe.debugger.actions.DebuggerTableColumnAction;
import com.sun.forte.st.ipe.debugger.actions.DetachAction;
import com.sun.forte.st.ipe.debugger.actions.FixAction;
import com.sun.forte.st.ipe.debugger.actions.PopFromCallAction;
import com.sun.forte.st.ipe.debugger.actions.PopStackAction;
import com.sun.forte.st.ipe.debugger.actions.PopToCurrentFrameAction;
import com.sun.forte.st.ipe.debugger.actions.ReloadProgramAction;
import com.sun.forte.st.ipe.debugger.actions.RestartAction;
import com.sun.forte.st.ipe.debugger.actions.StepToAction;
import com.sun.forte.st.ipe.debugger.actions.StopInAction;
import com.sun.forte.st.ipe.debugger.actions.TerminateAction;
import com.sun.forte.st.ipe.debugger.actions.ToggleAccessChecksAction;
import com.sun.forte.st.ipe.debugger.actions.ToggleMemuseChecksAction;
import com.sun.forte.st.ipe.debugger.actions.TreeTableAction;
import com.sun.forte.st.ipe.debugger.breakpoints.IpeBreakpointEvent;
import com.sun.forte.st.ipe.debugger.breakpoints.LineBreakpointDelegator;
import com.sun.forte.st.ipe.debugger.options.DebuggingOption;
import com.sun.forte.st.ipe.utils.IpeUtils;
import com.sun.forte.st.text.UnixTerm;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.netbeans.core.output.OutputSettings;
import org.netbeans.lib.terminalemulator.ActiveTerm;
import org.netbeans.lib.terminalemulator.Term;
import org.netbeans.modules.cpp.utils.CppUtils;
import org.netbeans.modules.debugger.AbstractWatch;
import org.netbeans.modules.debugger.BreakpointProducer;
import org.netbeans.modules.debugger.CoreBreakpoint;
import org.netbeans.modules.debugger.DebuggerListener;
import org.netbeans.modules.debugger.GUIManager;
import org.netbeans.modules.debugger.State;
import org.netbeans.modules.debugger.multisession.EnterpriseDebugger;
import org.netbeans.modules.debugger.multisession.Session;
import org.netbeans.modules.debugger.multisession.SessionsListener;
import org.netbeans.modules.debugger.support.DebuggerAnnotation;
import org.netbeans.modules.debugger.support.DebuggerModule;
import org.netbeans.modules.debugger.support.DebuggerSupport;
import org.netbeans.modules.debugger.support.LineBreakpointEvent;
import org.netbeans.modules.debugger.support.actions.ContinueAction;
import org.netbeans.modules.debugger.support.actions.DebuggerViewAction;
import org.netbeans.modules.debugger.support.actions.DebuggerWindowPerformer;
import org.netbeans.modules.debugger.support.actions.GoToCalledMethodAction;
import org.netbeans.modules.debugger.support.actions.GoToCallingMethodAction;
import org.netbeans.modules.debugger.support.actions.PauseAction;
import org.netbeans.modules.debugger.support.actions.RunToCursorAction;
import org.netbeans.modules.debugger.support.actions.StepIntoAction;
import org.netbeans.modules.debugger.support.actions.StepOutAction;
import org.netbeans.modules.debugger.support.actions.StepOverAction;
import org.netbeans.modules.debugger.support.nodes.ToolbarView;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.actions.AddWatchAction;
import org.openide.actions.StartDebuggerAction;
import org.openide.awt.ToolbarToggleButton;
import org.openide.cookies.InstanceCookie;
import org.openide.debugger.Breakpoint;
import org.openide.debugger.Debugger;
import org.openide.debugger.DebuggerException;
import org.openide.debugger.DebuggerInfo;
import org.openide.debugger.DebuggerNotFoundException;
import org.openide.debugger.Watch;
import org.openide.execution.ExecInfo;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.text.Line;
import org.openide.util.NbBundle;
import org.openide.util.SharedClassObject;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.Workspace;

public final class IpeDebugger extends DebuggerSupport
    implements ComponentListener, PropertyChangeListener, SessionsListener,
        DebuggerListener {

    /**
     * Each value is a distinct single bit, so they can be ORed into one mask; for example
     * PARAM_NAMES | PARAM_TYPES is 0x5.
     */
    static final int PARAM_NAMES = 0x1;
    static final int PARAM_VALUES = 0x2;
    static final int PARAM_TYPES = 0x4;

    /**
     * Values for the loadtype argument of startDbx, which hands them on to Dbx.start;
     * continueStartup passes LOADPROGRAM.
     */
    public final static int LOADPROGRAM = 0;
    public final static int STEPPROGRAM = 1;
    public final static int RUNPROGRAM = 2;

    /**
     * Created lazily by the first startDbx call and then shared by every Dbx engine built
     * afterwards.
     */
    private Notifier notifier;
    /**
     * Holds every known session: sessionCreated adds to it, sessionExited removes from it, and
     * finishDebugger quits and clears it.
     */
    private IpeDebugSessionList sessionList = new IpeDebugSessionList();
    /**
     * Filled by createComponents; once it is non-empty, finishStartDebugger rebinds these windows
     * for a new engine instead of creating new ones, and several loops cast each element to
     * DebuggerWindow.
     */
    private ArrayList windowList = new ArrayList(20);
    /**
     * switchTo keeps currentSession, currentEngine and currentConfig consistent with each other;
     * setCurrentSession may instead pair a foreign session with a null engine and config.
     */
    private IpeDebugSession currentSession;
    private IpeDebuggerEngine currentEngine = null;
    private RunConfig currentConfig = null;
    /**
     * One-shot Swing timer built on the first disableStoppedActions call and restarted by later
     * ones; it is stopped by switchTo and enableStoppedActions.
     */
    private Timer runTimer;

    /**
     * Handed out unchanged by getBreakpointEvents and getBreakpointActions.
     */
    private static CoreBreakpoint.Event[] breakpointEvents = null;
    private static CoreBreakpoint.Action[] breakpointActions = null;

    /**
     * When true, startDbx adds 16 to the flags passed to the Dbx constructor.
     */
    private boolean msgio = false;
    /**
     * Created by updatePopupSameThread and closed and nulled by cancelPopupSameThread; both run
     * only on the event dispatch thread.
     */
    private ProgressMonitor popup = null;

    /**
     * Registered with Hyperlink at the end of createComponents and unregistered by close.
     */
    EditorLinkListener editorListener = null;

    /** Marker for the current program counter line. */
    private transient DebuggerAnnotation currentPCMarker = null;

    /** Marker for the visited call site. */
    private transient DebuggerAnnotation visitMarker = null;

    /**
     * Session being started but not yet in sessionList; sessionCreated adds it and nulls this
     * field, and createHandler and removeBreakpoint fall back to its engine while there is no
     * current engine.
     */
    private IpeDebugSession pendingSession = null;
    /**
     * True while the running look is pending or applied: setState(3) sets it and setState(4)
     * clears it, and disableStoppedActions arms the timer only while it is false.
     */
    private boolean updateActionButtons = false;
    /**
     * Engine whose state updateState applies once the run delay expires, or at once if
     * enableStoppedActions arrives first.
     */
    private IpeDebuggerEngine delayedEngine = null;
    /**
     * -1 means the delay has not been read yet; getRunDelay fills it in on its first call.
     */
    private int runDelay = -1;
    /**
     * Copy of the engine state taken by the last updateState; it is the baseline for the next
     * change set and the source for every is*Enabled query.
     */
    private IpeDebuggerState lastState = IpeDebuggerState.EMPTY;
    /**
     * Starts as FULL so that the first updateState treats every flag group as changed and sets
     * every action; updateState clears it after merging it into the change set.
     */
    private IpeDebuggerState debugStateDirty = IpeDebuggerState.FULL;

    /**
     * SystemAction singletons, fetched lazily by updateState and setStackState so that they are
     * not looked up before the first state update.
     */
    private SystemAction goToCallingMethodA = null;
    private SystemAction goToCalledMethodA = null;
    private SystemAction addWatchA = null;
    private SystemAction pauseA = null;
    private SystemAction stepIntoA = null;
    private SystemAction stepOverA = null;
    private SystemAction stepOutA = null;
    private SystemAction runToCursorA = null;
    private SystemAction continueA = null;
    private SystemAction restartA = null;
    private SystemAction terminateA = null;
    private SystemAction stopInA = null;
    private SystemAction detachA = null;
    private SystemAction fixA = null;
    private SystemAction popFromCallA = null;
    private SystemAction popStackA = null;
    private SystemAction popToCurrentFrameA = null;
    private SystemAction stepToA = null;
    private SystemAction reloadProgramA = null;
    private SystemAction toggleAccessChecksA = null;
    private SystemAction toggleMemuseChecksA = null;

    /** State of the debugger. */
    private State debuggerState = null;

    /**
     * Constructor for IpeDebugger.
     */
    public IpeDebugger() {
        // MyState answers the framework's enable queries from lastState; switchTo registers it
        // again on every session switch.
        debuggerState = new MyState(this, this);
        setDebuggerState(debuggerState);
        ((OutputSettings)SharedClassObject.findObject(
            OutputSettings.class, true)).addPropertyChangeListener(this);

	// dbg lets the anonymous Runnable and the session listener registration refer to this
	// instance.
	final IpeDebugger dbg = this;
	// Deferred to the event dispatch thread: the sessions window singleton is reused if it exists,
	// otherwise created, and it is given sessionList as its data source.
	SwingUtilities.invokeLater(new Runnable() {
                public void run() {
		DebuggerWindow sessionsWindow = SessionsWindow.getSingleton();
		if (sessionsWindow == null) {
		    sessionsWindow = new SessionsWindow();
		}
		sessionsWindow.setDataSource(sessionList);
		sessionsWindow.setDebugger(dbg);
            }
        });
	// Sessions that existed before this debugger was built are adopted through sessionCreated, and
	// later ones arrive through the listener; a DebuggerException skips both without a message.
	try {
	    EnterpriseDebugger smt =
		(EnterpriseDebugger)TopManager.getDefault().getDebugger();
	    Session[] sessions = smt.getSessions();
	    if (sessions != null) {
		for (int i = 0; i < sessions.length; i++) {
		    sessionCreated(sessions[i]);
		}
	    }
	    smt.addSessionsListener(dbg);
	} catch (DebuggerException e) {
	}

	// listen for breakpoints
	addDebuggerListener(this);
	// Also registers with the framework debugger, so breakpointAdded and watchAdded fire for IDE
	// breakpoints and watches.
	try {
	    ((EnterpriseDebugger)TopManager.getDefault().getDebugger()).
		addDebuggerListener(this);
	} catch (DebuggerException e) {
	}
    }

    /*
     * Creates and registers the debugger windows.
     */
    public void createComponents(IpeDebugSession session, UnixTerm term,
				 UnixTerm iopty, UnixPty iopty1) {
	// Activates the debugger workspace first, so that the windows opened below appear in it.
	Workspace workspace = TopManager.getDefault().getWindowManager(
	    ).findWorkspace(StartDebuggerAction.getWorkspace());
	if (workspace != null) {
	    workspace.activate();
	}

	// sessions window
	SessionsWindow sessionsWindow = SessionsWindow.getSingleton();
	if (sessionsWindow == null) {
	    sessionsWindow = new SessionsWindow();
	}
	// The sessions window selects the new session and is the data source of every other window
	// below, so those windows show what it selects.
	sessionsWindow.selectSession(session);
	windowList.add(sessionsWindow);
	sessionsWindow.checkVisibility();

	// threads window
	DebuggerWindow threadsWindow = ThreadsWindow.getSingleton();
	// Each window follows the same steps: reuse the singleton or create it, attach this debugger
	// and the data source, record it in windowList, then let it check its own visibility.
	if (threadsWindow == null) {
	    threadsWindow = new ThreadsWindow();
	}
	threadsWindow.setDebugger(this);
	threadsWindow.setDataSource(sessionsWindow);
	windowList.add(threadsWindow);
	threadsWindow.checkVisibility();

	// call stack window
	DebuggerWindow stackWindow = StackWindow.getSingleton();
	if (stackWindow == null) {
	    stackWindow = new StackWindow();
	}
	stackWindow.setDebugger(this);
	stackWindow.setDataSource(sessionsWindow);
	windowList.add(stackWindow);
	stackWindow.checkVisibility();

	// watch list window
	DebuggerWindow watchWindow = WatchWindow.getSingleton();
	if (watchWindow == null) {
	    watchWindow = new WatchWindow();
	}	
	watchWindow.setDebugger(this);
	watchWindow.setDataSource(sessionsWindow);
	windowList.add(watchWindow);
	watchWindow.checkVisibility();

	// data browser window
	DebuggerWindow dataBrowserWindow = DataBrowserWindow.getSingleton();
	if (dataBrowserWindow == null) {
	    dataBrowserWindow = new DataBrowserWindow();
	}
	dataBrowserWindow.setDebugger(this);
	dataBrowserWindow.setDataSource(sessionsWindow);
	windowList.add(dataBrowserWindow);
	dataBrowserWindow.checkVisibility();

	// breakpoints window
	DebuggerWindow breakpointsWindow = BreakpointsWindow.getSingleton();
	if (breakpointsWindow == null) {
	    breakpointsWindow = new BreakpointsWindow();
	}
	breakpointsWindow.setDebugger(this);
	breakpointsWindow.setDataSource(sessionsWindow);
	windowList.add(breakpointsWindow);
	breakpointsWindow.checkVisibility();

	// Program Variables Window
	DebuggerWindow variablesWindow = VariablesWindow.getSingleton();
	if(variablesWindow == null) {
	    variablesWindow = new VariablesWindow();
	}
	variablesWindow.setDebugger(this);
	variablesWindow.setDataSource(sessionsWindow);
	windowList.add(variablesWindow);
	variablesWindow.checkVisibility();


	// Data Access List window
	 DebuggerWindow accessListWindow = AccessWindow.getSingleton();
	 if(accessListWindow == null) {
	     accessListWindow = new AccessWindow();
	 }
	 accessListWindow.setDebugger(this);
	 accessListWindow.setDataSource(sessionsWindow);
	 windowList.add(accessListWindow);
	 accessListWindow.checkVisibility();

 	// Memory Usage window
        DebuggerWindow memuseWindow = MemuseWindow.getSingleton();
        if (memuseWindow == null) {
            memuseWindow = new MemuseWindow();
        }
        memuseWindow.setDebugger(this);
        memuseWindow.setDataSource(sessionsWindow);
        windowList.add(memuseWindow);
        memuseWindow.checkVisibility();

	// dbx window
	DbxWindow dbxWindow = DbxWindow.getSingleton();
	if (dbxWindow == null) {
	    dbxWindow = new DbxWindow();
	}
	dbxWindow.setDebugger(this);
	dbxWindow.setDataSource(sessionsWindow);
	dbxWindow.setDebugger(this);
	// Only the dbx window is forced visible when it is not docked in the debugger view.
	if (!dbxWindow.getInView()) {
	    dbxWindow.requestVisible();
	}
	windowList.add(dbxWindow);
	dbxWindow.checkVisibility();

	// io window
	ProgramIOWindow iopty1Window = ProgramIOWindow.getSingleton();
	if (iopty1Window == null) {
	    iopty1Window = new ProgramIOWindow();
	}
	iopty1Window.setDebugger(this);
	iopty1Window.setDataSource(sessionsWindow);
	// iopty1 is null when its pty setup failed in startDbx, and then no activity listener is
	// attached.
	if (iopty1 != null) {
	    iopty1.addActivityListener(iopty1Window);
	}
	windowList.add(iopty1Window);
	iopty1Window.checkVisibility();

	// Make sure this gets hooked in
	JComponent debuggerWindow =
	    (JComponent) DebuggerWindowPerformer.getDebuggerWindow();
	// Property changes from the framework's debugger window reach propertyChange, where "views"
	// makes every window recheck its visibility.
	debuggerWindow.addPropertyChangeListener(this);

	final DebuggerViewAction viewAction = (DebuggerViewAction)
	    SystemAction.get(DebuggerViewAction.class);

	// accumulate list of windows that are not in the docview
	int nwindows = windowList.size();
	int nviews = 0;
	final ArrayList viewlist = new ArrayList();
	// Gathers the DebuggerWindows that are not docked in the debugger view; entries of any other
	// type are skipped.
	for (int i = 0; i < nwindows; i++) {
	    if (windowList.get(i) instanceof DebuggerWindow) {
		DebuggerWindow dw = (DebuggerWindow) windowList.get(i);
		if (!dw.getInView()) {
		    viewlist.add(dw);
		}
	    }
	}

	// listen for hyperlinks into the editor
	editorListener = new EditorLinkListener();
	// Listens for hyperlinks that point into the editor.
	Hyperlink.addEventListener(editorListener);
    }

    /** Properly display a debugger window */
    public void makeWindowVisible(DebuggerWindow dw) {
	// The toolbar button is clicked only if the window is docked, has a view, that view is hidden,
	// and a delegating view exists; any other case returns without effect.
	if (!dw.getInView()) {
	    return;
	}
	if (dw.getView() == null) {
	    return;
	}
	if (dw.getView().isVisible()) {
	    return;
	}
	if (dw.getDelegatingView() == null) {
	    return;
	}
	pushViewButton_UglyHack(dw.getDelegatingView());
    }

    // Clicks the docview toolbar button whose tooltip matches the view name
    private void pushViewButton_UglyHack(GUIManager.View dv) {
	// Walks the framework debugger window's children three levels deep (ToolbarView, then
	// JToolBar, then ToolbarToggleButton) and clicks the first button whose tooltip equals the
	// view's display name.
	org.netbeans.modules.debugger.support.nodes.DebuggerWindow mine =
	    DebuggerWindowPerformer.getDebuggerWindow();
	// A view that is already visible is left alone, since clicking its toggle button would
	// presumably hide it again.
	if (mine.isVisible(dv)) {
	    return;
	}
	String name = dv.getDisplayName();
	int ncomps = mine.getComponentCount();
	ToolbarToggleButton button = null;
	for (int i = 0; i < ncomps; i++) {
	    Component c = mine.getComponent(i);
	    if (c instanceof ToolbarView) {
		ToolbarView tv;
                tv = (ToolbarView) c;
		int nacomps = tv.getComponentCount();
		for (int ia = 0; ia < nacomps; ia++) {
		    Component ac = tv.getComponent(ia);
		    if (ac instanceof JToolBar) {
			JToolBar tb = (JToolBar)ac;
			int ntbcs = tb.getComponentCount();
			for (int ib = 0; ib < ntbcs; ib++) {
			    Component tbc = tb.getComponentAtIndex(ib);
			    if (tbc instanceof ToolbarToggleButton) {
				ToolbarToggleButton tbb = (ToolbarToggleButton)
				    tbc;
				if (tbb.getToolTipText() != null &&
				    tbb.getToolTipText().equals(name)) {
				    button = tbb;
				    button.doClick();
				    // Stops at the first match; if no tooltip matches, the method ends without
				    // clicking anything.
				    return;
				}
			    }
			}
		    }
		}
	    }
	}
    }

    /**
     * Undoes the Hyperlink registration made by createComponents.
     */
    public void close() {
	Hyperlink.removeEventListener(editorListener);
    }

    public void startDebugger(DebuggerInfo core) throws DebuggerException {
	// Fresh PC and call-site markers are created on every start; setCurrentLine dereferences them,
	// so it must not run before startDebugger.
	super.startDebugger(core);
	DebuggingOption.open();
	currentPCMarker = new DebuggerAnnotation.CurrentPC();
	visitMarker = new DebuggerAnnotation.CallSite();

	// Shows the progress popup at 10 of 100.
	updatePopup(null, getText("StartingDbg"), getText(
	    "StartingDbx"), 10);

	// By the mapping in printDebuggerState, 2 is DEBUGGER_STARTING.
	setState(2);
	setLastAction(6);

	Object propertiesDialog = null;

	final IpeDebuggerInfo cinfo;

	// An IpeDebuggerInfo is used as it is; any other DebuggerInfo is cast to ExecInfo and turned
	// into an IpeDebuggerInfo here.
	if (core instanceof IpeDebuggerInfo) {
	    cinfo = (IpeDebuggerInfo)core;

	} else {
	    String classname = ((ExecInfo)core).getClassName();

	    String stdout = null;
	    String stderr = null;

	    DataObject dob = null;
            FileObject fob = TopManager.getDefault().getRepository(
                ).findResource(classname + ".class");
	    // The repository lookup first tries "<classname>.class" and then the bare name; for
	    // classname "a/Prog" that is "a/Prog.class", then "a/Prog".
	    if (fob == null) {
		fob = TopManager.getDefault().getRepository(
		    ).findResource(classname);
	    }
	    String dbxProg;
	    if (fob != null) {
                dbxProg = CppUtils.getPath(fob);
		try {
		    dob = DataObject.find(fob);
		} catch (DataObjectNotFoundException e) {
		}
	    } else {
		// With no file found, ".class" is appended unless the name already ends with it, so "Prog"
		// becomes "Prog.class" and "Prog.class" stays unchanged.
		if (classname.endsWith(".class")) {
		    dbxProg = classname;
		} else {
                    dbxProg = classname + ".class";
		}
	    }
	    int type;
	    // Type 1 when the request names a stop class, otherwise type 2; pid -1, a null host, a
	    // null corefile and null stdout and stderr fill the remaining fields.
	    if (core.getStopClassName() != null) {
		type = 1;
	    } else {
		type = 2;
	    }
	    cinfo = new IpeDebuggerInfo(type,
		dob, 				// Data Object
		dbxProg,			// Executable
		-1, 				// PID	
		null,				// Host
		classname,			// Java class
		((ExecInfo)core).getArguments(),// Arguments
		null,				// Corefile
		null,				// Project
		stdout,				// Stdout
		stderr,				// Stderr
		classname);			// Title
	}

	// Continue the startup later on the event queue
	SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Thread.currentThread();
                   // Runs after startDebugger has returned; any exception from continueStartup
                   // goes to the ErrorManager instead of the caller.
                   try {
                        continueStartup(cinfo);
                    } catch (Exception e) {
                        TopManager.getDefault().getErrorManager(
			    ).notify(e);
                    }
                }
            });
    }

    public void continueStartup(IpeDebuggerInfo cinfo) throws DebuggerException {

	Object propertiesDialog = null;

             // Registers for show and hide events of the framework debugger window, so that
             // componentShown and componentHidden can recheck the debugger windows.
             Component c = DebuggerWindowPerformer.getDebuggerWindow();
        if (c != null) {
            c.addComponentListener(this);
        } else {
            System.out.println("DEBUGGER WINDOW IS NULL!!!");
        }
	String execname = cinfo.getExecutable();
        long pid = cinfo.getPid();
        String corefile = cinfo.getCorefile();
        String[] args = cinfo.getArguments();

	RunConfig config = null;
	IpeDebugSession session;
        // This Config+Program pair is only needed to look for an
        // equivalent Config.
        IpeDebugProgram p = new IpeDebugProgram(execname, null);
        // The config is chosen in this order: the one carried by cinfo, then an existing config
        // matching the program p, then a new config titled with the executable name.
        config = cinfo.getConfig();
        if (config == null) {
            // attempt to find an existing matching config
	    config = RunConfig.findConfig(p);
        }

	if (config == null) {
	    // create a new configuration for this program
	    String title = p.getExecutableName();
	    config = RunConfig.createConfig(
		title, cinfo.getDataObject(), p);
	    if (args != null)
		config.setArgs(args);
	    // The run directory of a new config is the executable's directory, except for "jar:"
	    // names.
	    if (execname != null && !execname.startsWith("jar:")) {
                String d = IpeUtils.getDirName(execname);
		if (d != null) {
		    config.setRunDir(d);
		}
	    }
	} else {
	    // Given arguments overwrite the arguments of an existing or supplied config as well.
	    if (args != null)
		config.setArgs(args);
	}

        // The session stays pending until sessionCreated moves it into sessionList.
        this.pendingSession = new IpeDebugSession(this, config);

	session = pendingSession;
	config.setSession(session);
	// Marked as not foreign, so breakpointAdded and watchAdded treat it as this debugger's own
	// session.
	session.setForeign(false);

	// A pid of -1 means there is no process to attach to, so no pid is set.
	if (pid != -1) {
	    session.setPid(pid);
	}
	if(corefile != null) {
            session.setCorefile(corefile);
        }

	startDbx(session, LOADPROGRAM, null, cinfo);
    }

    public Dbx startDbx(IpeDebugSession session, int loadtype,
			String[] corefile, IpeDebuggerInfo cinfo) {
	// flags gets 16 when msgio is set, plus 0x1 in every case; with msgio true the value is 17.
	int flags = 0;
	if (msgio) {
	    flags += 16;
	}

	flags += 0x1;

	if (notifier == null) {
	    notifier = new NotifierSwing();
	}

	Dbx dbx = new Dbx(notifier, flags, this, session);
	// The engine is attached to the session before it starts, so fallbacks through
	// pendingSession.getEngine() can already reach it.
	session.setEngine(dbx);
	if (cinfo != null) {
	    // The startup behavior comes from cinfo when present and is 2 otherwise.
	    int startup = cinfo.getStartupBehavior();
	    dbx.setStartupBehavior(startup);
	} else {
	    dbx.setStartupBehavior(2);
	}

	UnixTerm term = null;
	UnixPty pty = null;
	UnixTerm iopty = null;
	UnixPty iopty1 = null;

	// On a pty setup failure the error is annotated and reported and pty becomes null, but the
	// UnixTerm is still built on that null pty.
	pty = new UnixPty();
	try {
	    pty.setup();
	} catch (IOException io) {
	    TopManager.getDefault().getErrorManager().annotate(
		io, getText("DbxPtyFail"));
	    TopManager.getDefault().getErrorManager().notify(io);
	    pty = null;
	}
	term = new UnixTerm(pty);
	setupTerm(term);

	// A second pty, in packet mode, carries the debugged program's I/O.
	iopty1 = new UnixPty();
	iopty1.setPacketMode(true);
	try {
	    iopty1.setup();
	} catch (IOException io) {
	    TopManager.getDefault().getErrorManager().annotate(
		io, getText("PioPtyFail"));
	    TopManager.getDefault().getErrorManager().notify(io);
	    iopty1 = null;
	}
	iopty = new UnixTerm(iopty1);
	setupTerm(iopty);
	// The terminal is wired to the pty's streams only when the pty was set up.
	if (iopty1 != null) {
	    iopty.connect(iopty1.getOutputStream(), iopty1.getInputStream(),
		null);
	}

	// When Dbx.start fails, the base class finishDebugger runs (not this class's override, so no
	// configs are saved and no breakpoints are wiped), the popup is cancelled, and null is
	// returned.
	boolean result = dbx.start(term, pty, iopty, iopty1, loadtype,
	    corefile);
	if (!result) {
	    try {
	       super.finishDebugger();
	    } catch (DebuggerException de) {
	    }
	    cancelPopup(dbx);
	    return null;
	} else {
	    return dbx;
	}
    }

    public void finishStartDebugger(Dbx dbx) {
	IpeDebugSession session = dbx.getSession();

	// Reuse existing windows for the new session, or create them
	if (windowList.size() != 0) {
	    for (int i = 0; i < windowList.size(); i++) {
		DebuggerWindow dw = (DebuggerWindow)windowList.get(i);

		if (dw instanceof ProgramIOWindow) {
		    ((ProgramIOWindow)dw).setTerm(dbx.getPioTerm());
		    dbx.getPioPty().addActivityListener(
			(ProgramIOWindow)dw);
		} else if (dw instanceof DbxWindow) {
                    ((DbxWindow)dw).setTerm(dbx.getTerm());
		}
		// Reused windows that are not docked are reopened as top components.
		if (!dw.getInView()) {
                    ((TopComponent)dw).open();
		}
	    }
	} else {
	    // With no windows yet, the popup moves to 70 and createComponents builds them.
	    updatePopup(dbx, null, getText("CreatingWin"), 70);
	    createComponents(session, (UnixTerm)dbx.getTerm(),
		(UnixTerm)dbx.getPioTerm(), dbx.getPioPty());
	}

	// 3 is DEBUGGER_RUNNING; switchTo then recomputes the state from the engine through
	// updateActionStates.
	setState(3);

	switchTo(session);
    }

    /**
     * Adds the plain key and each combination of Shift, Ctrl and Alt (eight keystrokes) to the
     * given set; the set ignores duplicates.
     */
    private void addKey(HashSet keystrokes, int keycode) {
        keystrokes.add(KeyStroke.getKeyStroke(keycode, 0));
        keystrokes.add(KeyStroke.getKeyStroke(keycode,
            InputEvent.SHIFT_MASK));
        keystrokes.add(KeyStroke.getKeyStroke(keycode,
            InputEvent.CTRL_MASK));
        keystrokes.add(KeyStroke.getKeyStroke(keycode,
            InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
        keystrokes.add(KeyStroke.getKeyStroke(keycode, InputEvent.ALT_MASK));
        keystrokes.add(KeyStroke.getKeyStroke(keycode,
            InputEvent.ALT_MASK + InputEvent.SHIFT_MASK));
        keystrokes.add(KeyStroke.getKeyStroke(keycode,
            InputEvent.ALT_MASK + InputEvent.CTRL_MASK));
        keystrokes.add(KeyStroke.getKeyStroke(keycode,
            InputEvent.ALT_MASK + InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
        keystrokes.add(KeyStroke.getKeyStroke(keycode, InputEvent.SHIFT_MASK));
        keystrokes.add(KeyStroke.getKeyStroke(keycode, InputEvent.CTRL_MASK));
    }

    /**
     * The terminal starts at 7 rows by 80 columns with dtterm emulation, and function keys F1 to
     * F12 with every modifier combination go into its keystroke set.
     */
    public void setupTerm(Term term) {
	term.setAutoCopy(false);
	term.setHorizontallyScrollable(false);
	term.setRowsColumns(7, 80);
	term.setEmulation("dtterm");
	term.setClickToType(false);

	// function keys, with modifiers
	HashSet keystrokes = term.getKeyStrokeSet();

        addKey(keystrokes, KeyEvent.VK_F1);
        addKey(keystrokes, KeyEvent.VK_F2);
        addKey(keystrokes, KeyEvent.VK_F3);
        addKey(keystrokes, KeyEvent.VK_F4);
        addKey(keystrokes, KeyEvent.VK_F5);
        addKey(keystrokes, KeyEvent.VK_F6);
        addKey(keystrokes, KeyEvent.VK_F7);
        addKey(keystrokes, KeyEvent.VK_F8);
        addKey(keystrokes, KeyEvent.VK_F9);
        addKey(keystrokes, KeyEvent.VK_F10);
        addKey(keystrokes, KeyEvent.VK_F11);
        addKey(keystrokes, KeyEvent.VK_F12);

	// A null settings argument makes the shared OutputSettings apply.
	applyTermSettings(term, null);
    }

    public void applyTermSettings(Term term,
				  OutputSettings settings) {
	// A null term is ignored; when settings is null, the shared OutputSettings instance is used.
	if (term == null) {
	    return;
	}
	if (settings == null) {
	    settings = (OutputSettings)SharedClassObject.findObject(
                OutputSettings.class, true);
	}
	// The font is replaced only if it is missing, not plain, or of another size, so an unchanged
	// setting does not reset it; term must also be a Component and a JComponent for these casts.
	Font old = ((java.awt.Component)term).getFont();
	if (old == null || !old.isPlain() ||
	    old.getSize() != settings.getFontSize()) {
	    term.setFont(new Font("monospaced", Font.PLAIN,
		settings.getFontSize()));
	}
	((javax.swing.JComponent)term).setForeground(
	    settings.getBaseForeground());
	((javax.swing.JComponent)term).setBackground(
	    settings.getBaseBackground());
	term.setActiveColor(settings.getJumpCursorBackground());
	term.setHistorySize(settings.getHistorySize());
	term.setTabSize(settings.getTabSize());
    }

    public void absorbBreakpointsIntoConfig(IpeDebuggerEngine engine) {
        // Remove handling in IpeBreakpointEvent is switched off while this method removes
        // breakpoints and switched back on at the end; exceptions are caught inside, so the reset
        // is reached.
        IpeBreakpointEvent.ignoreRemoves(true);
	try {
            Breakpoint[] breakpoints =
		TopManager.getDefault().getDebugger().getBreakpoints();

	    // Three cases: breakpoints created by dbx are handed to the engine and removed from the
	    // framework list, existing proxies are kept, and plain user line breakpoints are replaced
	    // by a proxy that is then set.
	    for (int i = 0, max = breakpoints.length; i < max; i++) {
		if (!(breakpoints[i] instanceof CoreBreakpoint)) {
		    continue;
		}

		// who set breakpoint?
		CoreBreakpoint.Event event = ((CoreBreakpoint)breakpoints[i]).
		    getEvent();
		if (event instanceof IpeBreakpointEvent) {
		    // dbx set breakpoint for us, hand it to the engine
                    IpeBreakpointEvent evt = (IpeBreakpointEvent)
		        ((CoreBreakpoint)breakpoints[i]).getEvent();
                    evt.set(engine);
		    breakpoints[i].remove();
		} else if (event instanceof LineBreakpointDelegator) {
		    // already a proxy
		} else if (event instanceof LineBreakpointEvent) {
		    // the user set it: replace it by a proxy and pass it
		    // on to dbx
		    createBreakpointProxy(breakpoints[i],
			(LineBreakpointEvent)event).set();
		}
	    }
	} catch (java.lang.Exception e) {
	}
        IpeBreakpointEvent.ignoreRemoves(false);
    }

    /**
     * Routes to the current engine, else to the engine of the pending session; returns false only
     * when neither engine exists.
     */
    public boolean createHandler(IpeBreakpointEvent eventSrc, int type) {
	if (currentEngine != null) {
	    currentEngine.createHandler(eventSrc, type);
	} else if (pendingSession != null &&
	    pendingSession.getEngine() != null) {
	    pendingSession.getEngine().createHandler(eventSrc, type);
	} else {
            return false;
	}
	return true;
    }

    /**
     * Same routing as createHandler; with no engine the request is dropped without notice.
     */
    public void removeBreakpoint(int handlerid) {
	if (currentEngine != null) {
	    currentEngine.deleteHandler(handlerid);
	} else if (pendingSession != null &&
	    pendingSession.getEngine() != null) {
	    pendingSession.getEngine().deleteHandler(handlerid);
	}
    }

    public String getCurrentFunction() {
	if (currentEngine != null) {
	    return currentEngine.getCurrentFunction();
	} else {
	    return null;
	}
    }

    public String getCurrentClass() {
	if (currentEngine != null) {
	    return currentEngine.getCurrentClass();
	} else {
	    return null;
	}
    }

    public void finishDebugger() throws DebuggerException {
	// save the configurations of all sessions
	int size = sessionList.size();
	// Configs of all sessions are saved before the sessions are quit and cleared, since
	// sessionList.clear() drops the only list of them.
	for (int i = 0; i < size; i++) {
	    IpeDebugSession s = (IpeDebugSession)sessionList.get(i);
	    if (s.getConfig() != null) {
		s.getConfig().save();
	    }
	}
	DebuggingOption.save();

	// Proxy breakpoints are wiped while the framework debugger is still active, so that the lookup
	// through TopManager can reach them.
	wipeoutBreakpoints();

	sessionList.quitAll();
	sessionList.clear();
	currentSession = null;
	currentEngine = null;
	currentConfig = null;

	// The order matters: current references are nulled, the hyperlink listener is removed and the
	// table actions are detached before the base class finishes.
	close();

	// detach the table actions from their tables
	((TreeTableAction)SystemAction.get(TreeTableAction.class)).
	    setTable(null);
	((DebuggerTableColumnAction)
	    SystemAction.get(DebuggerTableColumnAction.class)).setTable(null);

	super.finishDebugger();
    }

    public static void start(String execname, String pid, String host,
                             String args) {

	long pidLong = -1;
	// A pid that does not parse is reported, and pidLong stays -1, meaning no process.
	if (pid != null) {
	    try {
		pidLong = Long.parseLong(pid);
	    } catch (Exception e) {
		TopManager.getDefault().getErrorManager().notify(
		    ErrorManager.ERROR, e);
	    }
	}

        String[] arglist = null;

        if(args != null)
          arglist = Utilities.parseParameters(args);

	// With a pid, the label is "pid <n>", for example "pid 1234"; with a host and an executable
	// "prog" it is "prog: <host>".
	String dbxProg = null;
	if (pidLong != -1) {
	    dbxProg = "pid " + pidLong;
	} else if (host != null) {
	    if (execname == null || execname.equals("-")) {
		dbxProg = host;
	    } else {
		dbxProg = execname + ": " + host;
	    }
	}

	String classname;
	// The title is the last path segment: "/usr/bin/ls" gives "ls"; a null name or "-" is passed
	// through unchanged.
	if (execname == null || execname.equals("-")) {
	    classname = execname;
	} else {
	    int lastsep = execname.lastIndexOf(File.separatorChar);
	    if (lastsep != -1) {
		classname = execname.substring(lastsep + 1);
	    } else {
		classname = execname;
	    }
	}

        // the last argument is the title
        IpeDebuggerInfo info = new IpeDebuggerInfo(0,
		null, execname, pidLong, host, null, arglist, null,
            null, null, null, classname);

        // Switches to the debugging workspace first; DebuggerException and
        // DebuggerNotFoundException from the start are swallowed.
        DebuggerModule.changeWorkspace();
        try {
	    Debugger	currentDebugger = TopManager.getDefault().getDebugger();
	    try {
                currentDebugger.startDebugger(info);
	    } catch (DebuggerException e) {
	    }
        }
        catch (DebuggerNotFoundException dnfe) {
        }
    }

    public void traceInto() throws DebuggerException {
	// The last-action code is recorded even when there is no engine; canBeCurrent reads it later
	// through getLastAction.
	setLastAction(3);
	if (currentEngine != null) {
	    currentEngine.stepInto();
	}
    }

    public void traceOver() throws DebuggerException {
	setLastAction(2);
	if (currentEngine != null) {
	    currentEngine.stepOver();
	}
    }

    public void go() throws DebuggerException {
	setLastAction(5);
	if (currentEngine != null) {
	    currentEngine.go();
	}
    }

    public void pause() {
	if (currentEngine != null) {
	    currentEngine.interrupt();
	}
    }

    /**
     * Run to the given line.
     */
    public void runToCursor(Line line) {
	// A null line only beeps.
	if (line == null) {
	    Toolkit.getDefaultToolkit().beep();
	    return;
	}
	setLastAction(10);
	if (currentEngine != null) {
	    String filename = CppUtils.getPath(
		line.getDataObject().getPrimaryFile());
	    int lineNumber = line.getLineNumber() + 1;
	    currentEngine.goTo(filename, lineNumber);
	}
    }

    public void stepOut() throws DebuggerException {
        setLastAction(4);
	if (currentEngine != null) {
	    currentEngine.stepOut();
	}
    }

    public void stepTo() {
	// Records the same last-action code as traceInto.
	setLastAction(3);
	if (currentEngine != null) {
	    currentEngine.stepTo();
        }
    }

	/**
	 * Creates watch for specified watch type.
	 *
	 * @return created watch or <CODE>null</CODE> for unsupported watch types
	 */
    public Watch createWatch () {
	return null;
    }

	/**
	 * Creates watch from specified expression with option for
	 * rejecting unvalidated watches.
	 *
	 * @param expression the input expression
         * @param forceCreation if set create watch even if expression
	 *   does not validate
	 * @return created watch or <CODE>null</CODE>
	 */
    public Watch createWatch (String expression, boolean forceCreation) {
	// The expression goes straight to the engine for the tree table and the watch window is
	// brought up; no framework Watch is made, so the result is null.
	if (!forceCreation && currentEngine != null) {
	    currentEngine.addWatch(expression, RoutingToken.TREETABLE);
	    showWatchWindows(currentSession);
	}
	return null;
    }

	/**
	 * Get all watches in the system
	 *
	 * @return array of all watches in the system
	 */
    public Watch[] getWatches () {
	// Returns null rather than an empty array.
	return null;
    }

	/**
	 * Remove all watches in the system
	 */
    public void removeAllWatches () {
    }

	/**
	 * Get breakpoint action for specified breakpoint  class
	 *
	 * @return breakpoint action for specified breakpoint  class
	 */
    public CoreBreakpoint.Action[] getBreakpointActions () {
        return breakpointActions;
    }

	/**
	 * Get breakpoint condition for specified breakpoint class
	 *
	 * @return breakpoint condition for specified breakpoint class
	 */
    public CoreBreakpoint.Event[] getBreakpointEvents () {
        return breakpointEvents;
    }


    /**
     * Get session debugger's classpath
     */
    public String getClasspath () {
	return "";
    }

    /**
     * Get session debugger's connect panel
     */
    public JComponent getConnectPanel () {
	return null;
    }

	/**
	 * Get current session.
	 */
    public IpeDebugSession getCurrentSession () {
    	return currentSession;
    }

        /**
         * @return free memory on VM
         */
    public int getFreeMemory () throws DebuggerException {
	return 0;
    }

	/**
	 * Get VM location name, e.g. "local" or "some.machine"
	 */
    public String getLocationName (DebuggerInfo core) {
	return "localhost";
    }

	/**
	 * Get name of debugged process (e.g. for Run-Attach program list).
	 */
    public String getProcessName (DebuggerInfo core) {
	System.out.println("In IpeDebugger::getProcessName");
        // Without a current session the name is the empty string.
        if(currentSession != null)
          return currentSession.getShortName();
        else
          return "";
    }

        /**
         * @return total memory of VM
         */
    public int getTotalMemory () throws DebuggerException {
	return 0;
    }

    /**
     * Returns true if the session debugger supports evaluating expressions.
     *
     * @return true if the session debugger supports evaluation
     */
    public boolean supportsExpressions() {
	return true;
    }

    /**
     * Besides delegating, it keeps updateActionButtons in line with the state: 4 (stopped) clears
     * it and 3 (running) sets it, so the run timer is not re-armed while the running look is
     * already on.
     */
    public void setState(int state) {
	// 4 is stopped, 3 is running
	if (state == 4) {
	    updateActionButtons = false;
	} else if (state == 3) {
	    updateActionButtons = true;
	}

	super.setState(state);
    }

    /**
     * Fixed priority reported to the framework.
     */
    public int getVersionPriority() {
        return 500;
    }

    /**
     * Debug helper that prints the meaning of the state codes used by setState.
     */
    public static void printDebuggerState(int state) {
        System.out.print("Debugger State (" + state + ") is now: ");
        switch (state) {
	    case 1:
                System.out.println("DEBUGGER_NOT_RUNNING");
                break;
	    case 2:
		System.out.println("DEBUGGER_STARTING");
		break;
	    case 3:
		System.out.println("DEBUGGER_RUNNING");
		break;
	    case 4:
		System.out.println("DEBUGGER_STOPPED");
		break;
	    default:
		break;
	}
    }

    public static Line getLine(String canPath, int lineno) {

        // The path is resolved to a FileObject, then a DataObject, then a Line; each failed step
        // is logged and yields null.
        final FileObject fob = IpeUtils.findFileObject(canPath, true);
	if (fob == null) {
	    TopManager.getDefault().getErrorManager().log(
		"FileObject for " + canPath + " not found.");
            return null;
        }

        DataObject dob = null;
        try {
            dob = DataObject.find(fob);
        } catch (DataObjectNotFoundException dne) {
	    TopManager.getDefault().getErrorManager().log(
		"No data object could be found for file object " + fob);
            return null;
        }

	// A conversion failure is reported as informational and null is returned.
	try {
            return IpeUtils.lineNumberToLine(dob, lineno);
	} catch (java.lang.Exception e) {
	    TopManager.getDefault().getErrorManager().notify(
		ErrorManager.INFORMATIONAL, e);
	}
	return null;
    }

    public void showLine(Line line) {
	showInEditor(line);
    }

    public void makeCurrent(IpeDebuggerEngine e,
			    String filename, int lineno, String func,
			    boolean located, boolean make_current,
			    boolean failed_assertion, final boolean visit_mark) {

	// Any call marks the debugger as stopped (4) first.
	if (getState() != 4) {
	    setState(4);
	}

	// A failed assertion with the main-function warning option on shows a message instead of a
	// source line.
	if (failed_assertion && DebuggingOption.MAIN_FUNC_WARNING.
	    isEnabled()) {
	    TopManager.getDefault().notify(new NotifyDescriptor.Message(
		getText("MSG_NoSource")));
	} else if (located && filename != null) {
	    // A located source line becomes the current line when make_current is set (the PC marker,
	    // or the visit marker if visit_mark is set); otherwise it is only shown.
	    Line line = getLine(filename, lineno);
	    if (line != null) {
		if (make_current) {
		    setCurrentLine(line, visit_mark);
		} else {
                    showLine(line);
                }
	    }
	} else if (located && filename == null) {
              // A located stop without a file clears the PC marker; an unlocated stop changes no
              // marker.
              setCurrentLine(null);
        }
    }

    /**
     * Only the current engine clears the markers; other engines running in the background leave
     * them alone.
     */
    public void processRunning(IpeDebuggerEngine currentEngine) {
	if (currentEngine == this.currentEngine) {
	    setCurrentLine(null);
	    setCurrentLine(null, true);
	}
    }

    public void processTerminated(IpeDebuggerEngine engine,
				  String whodunit, int code) {

	// The state goes to stopped (4) and both the PC and visit markers are removed.
	setState(4);
	setCurrentLine(null);
	setCurrentLine(null, true);

	if (whodunit != null) {
	    String tail = "";
	    String statusmsg;
	    // The status message is chosen from whodunit: "exit" with code 3 gives ProgCompletedExit
	    // formatted with "3", and an unknown reason "x" gives ProgCompleted with "x" and the code.
	    if (whodunit.equals("kill")) {
		statusmsg = getText("ProgTerminated");
	    } else if (whodunit.equals("detach")) {
		statusmsg = getText("ProgDetached");
	    } else if (whodunit.equals("signal")) {
		statusmsg = MessageFormat.format(getText("ProgAborted"),
                    new String[] { Integer.toString(code) });
	    } else if (whodunit.equals("exit")) {
		statusmsg = MessageFormat.format(getText("ProgCompletedExit"),
		    new String[] { Integer.toString(code) });
	    } else {
		statusmsg = MessageFormat.format(getText("ProgCompleted"),
		    new String[] {whodunit, Integer.toString(code)});
	    }
	    IpeUtils.setStatusText(statusmsg);
	}
    }

    public void error(String message) {
	setState(4);
	IpeUtils.setStatusText(message);
    }

    public static String getText(String key) {
        return NbBundle.getMessage(IpeDebugger.class, key);
    }

    public void switchTo(IpeDebugSession session) {
	// The outgoing config is saved before the current fields change.
	if (currentConfig != null) {
	    currentConfig.save();
	}

	// turn off the popup while the new maps are filled out
	if (currentEngine != null) {
	    // The popup of the outgoing engine is closed before the new session's state is applied.
	    cancelPopup(currentEngine);
	}

	// turn off the timer
	if (runTimer != null) {
	    // A pending switch to the running look is cancelled, so it cannot be applied to the wrong
	    // engine.
	    runTimer.stop();
	    updateActionButtons = false;
	    delayedEngine = null;
	}

	// A null session leaves the current engine and config null, so later commands do nothing.
	this.currentSession = session;
	if (this.currentSession != null) {
	    currentEngine = this.currentSession.getEngine();
	    currentConfig = this.currentSession.getConfig();
	} else {
	    currentEngine = null;
	    currentConfig = null;
	}

	// The state object is registered again, the actions are recomputed for the new engine, and
	// setState is driven from its running flag.
	setDebuggerState(debuggerState);
	updateState(currentEngine);
	updateActionStates(currentEngine);

	sessionList.setCurrent(this.currentSession);
    }

    /**
     * Called when an engine stops: the timer is stopped, and if a switch to the running look was
     * pending, the delayed engine's state is applied at once instead.
     */
    public void enableStoppedActions(IpeDebuggerEngine e) {
	if (runTimer != null) {
	    runTimer.stop();
	}

	if (updateActionButtons && delayedEngine != null) {
	    updateState(delayedEngine);
            delayedEngine = null;
	}
	updateActionButtons = false;
    }

    // delay in ms, may be overridden by the "forte.rundelay" property
    private int getRunDelay() {
        // Defaults to 250 ms; a "forte.rundelay" system property overrides it, and an unparsable
        // value keeps 250; the result is cached after the first call.
        if (runDelay == -1) {
	    runDelay = 250;

	    String delay = System.getProperty("forte.rundelay");
	    if (delay != null) {
		try {
		    runDelay = Integer.parseInt(delay);
		} catch (java.lang.NumberFormatException nfe) {
		}
	    }
	}

	return runDelay;
    }

    /*
     * Updates the actions to the running state only after the run delay
     * has expired.
     */
    public void disableStoppedActions(IpeDebuggerEngine e) {
	// Acts only when no switch is pending, so repeated calls within one run do not push the timer
	// out.
	if (!updateActionButtons) {

            delayedEngine = e;

	    // 1. no timer exists, start it.
	    // 2. timer already exists, restart it.
	    if (runTimer == null) {
		// The timer fires once and coalesces events; a run that stops within the delay (for
		// example after 100 ms of a 250 ms delay) never shows the running look, because
		// enableStoppedActions stops the timer first.
		runTimer = new Timer(getRunDelay(),
		    new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    stoppedActionExpired();
			}
		    });
		runTimer.setRepeats(false);
		runTimer.setCoalesce(true);
		runTimer.start();
	    } else {
		runTimer.restart();
	    }

	    updateActionButtons = true;
	}
    }

    /**
     * Applies the running state only if no stop has cleared the pending flag in the meantime.
     */
    private void stoppedActionExpired() {
        if (updateActionButtons) {
            setState(3);
	    if (delayedEngine != null) {
		updateState(delayedEngine);
		delayedEngine = null;
	    }
	}
    }

    public void updatePopup(final IpeDebuggerEngine engine, final String topLabel,
        final String progressNote, final int progress) {
	// Calls from other threads are moved onto the event dispatch thread, since the progress
	// monitor is a Swing component.
	if (SwingUtilities.isEventDispatchThread()) {
	    updatePopupSameThread(engine, topLabel, progressNote, progress);
	} else {
	    SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updatePopupSameThread(engine, topLabel,
			    progressNote, progress);
		    }
		});
	}
    }

    private void updatePopupSameThread(IpeDebuggerEngine engine,
        String topLabel, String progressNote, int progress) {
	// The status bar shows topLabel, or progressNote when topLabel is null.
	TopManager.getDefault().setStatusText(topLabel != null ?
	    topLabel : progressNote);
	// The monitor spans 0 to 100, and both popup delays are zero, so it can appear at once.
	if (popup == null) {
	    popup = new ProgressMonitor(null,
					topLabel != null ?
					topLabel : progressNote,
					progressNote != null ? progressNote : "",
					0, 100);
	    popup.setMillisToPopup(0);
	    popup.setMillisToDecideToPopup(0);
	    // A progress of -1 means leave the value unchanged; on creation that means 0.
	    if (progress != -1) {
		popup.setProgress(progress);
	    } else {
		popup.setProgress(0);
	    }
	} else {
	    // Once the popup exists, topLabel is ignored and only the progress and the note are
	    // updated.
	    if (progress != -1) {
		popup.setProgress(progress);
	    }
	    if (progressNote != null) {
		popup.setNote(progressNote);
	    }
	}
    }

    /**
     * Moved onto the event dispatch thread like updatePopup; the status text is cleared even when
     * no popup exists.
     */
    public void cancelPopup(final IpeDebuggerEngine engine) {
	if (SwingUtilities.isEventDispatchThread()) {
	    cancelPopupSameThread(engine);
	} else {
	    SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        cancelPopupSameThread(engine);
		    }
		});
	}
    }

    public void cancelPopupSameThread(IpeDebuggerEngine engine) {
	 TopManager.getDefault().setStatusText("");
	if (popup != null) {
	    popup.close();
	    popup = null;
	}
    }

    public IpeDebugSessionList getSessionList() {
	return sessionList;
    }

    public ArrayList getWindows() {
	return windowList;
    }

    /**
     * Set option, e.g. "language" and "C++".
     */
    public void setOption(IpeDebugSession session, String key, String data) {
        // A null session, or one without an engine, broadcasts the option to every session that
        // has an engine.
        if (session == null || session.getEngine() == null) {
            for (int i = 0; i < sessionList.size(); i++) {
                IpeDebugSession s = (IpeDebugSession)sessionList.get(i);
                if (s.getEngine() != null) {
                    s.getEngine().setOption(key, data);
                }
            }
        } else {
            session.getEngine().setOption(key, data);
        }
    }

    public void balloonEvaluate(int offset, String file,
			 Object editor) {
	if (currentEngine != null) {
	    currentEngine.balloonEvaluate(offset, file, editor);
	}
    }

    public void showWatchWindows(IpeDebugSession session) {
	// get watch window singleton
	WatchWindow view = WatchWindow.getSingleton();
	// get associated session source
	SessionDataSource source = (SessionDataSource)view.getDataSource();
	// Nothing happens when a session is given and the watch window is showing a different one; a
	// docked window is made visible, any other window requests visibility.
	if (session != null && session != source.getSession()) {
	    return;
	}
	if (view.getInView()) {
	    makeWindowVisible(view);
	} else {
	    view.requestVisible();
	}
    }

    /**
     * Always the singleton, whatever engine is given.
     */
    public DbxWindow findDbxWindow(IpeDebuggerEngine engine) {
	return DbxWindow.getSingleton();
    }

    public RunConfig getCurrentConfig() {
	return currentConfig;
    }

    public static Line showInEditor(Line line) {
	if (line == null) {
	    return null;
	}
	// Any Throwable is reported; ThreadDeath is then rethrown so the thread can still stop, and
	// other errors also appear in a dialog.
	try {
            line.show(1);
	} catch (Throwable e) {
	    TopManager.getDefault().getErrorManager().notify(
		ErrorManager.ERROR, e);
	    if (e instanceof ThreadDeath) {
		throw (ThreadDeath)e;
	    }
	    TopManager.getDefault().notify(
		new NotifyDescriptor.Exception(e, getText("EXC_Editor")));
	}
	// The line is returned even when showing it failed.
	return line;
    }

    public void setCurrentLine(Line line) {
	setCurrentLine(line, false);
    }

    public void setCurrentLine(Line line, boolean visit_mark) {
	if (line != null) {
	    showInEditor(line);

	    // A visit mark moves only the visit marker; a current line clears the visit marker and
	    // moves the PC marker; a null line clears only the chosen marker.
	    if (visit_mark) {
		visitMarker.detachLine();
		visitMarker.attachLine(line);
	    } else {
		visitMarker.detachLine();
                currentPCMarker.detachLine();
		currentPCMarker.attachLine(line);
	    }
	} else {
	    if (visit_mark) {
		visitMarker.detachLine();
	    } else {
                currentPCMarker.detachLine();
	    }
	}
    }

    /**
     * A visit mark passes 1 as the action code, otherwise the last recorded action is passed.
     */
    public boolean canBeCurrent(Line line, boolean visit_mark) {
	return line.canBeMarkedCurrent(
	    visit_mark ? 1 : getLastAction(),
	    getCurrentLine());
    }


    public static void executeCommand(String command) {
        IpeDebugger ide = IpeDebuggerImpl.getDebugger();
        // With no registered debugger or no current engine, the command is dropped.
        if (ide == null) {
            return;
        }
        if (ide.currentEngine != null) {
            ide.currentEngine.execute(command);
        }
    }

    // Enables the actions for the changed parts of the engine state
    public void updateState(IpeDebuggerEngine e) {
	// Updates from engines other than the current one are ignored.
	if (e != currentEngine) {
	    return;
	}

	// Actions are fetched on first use; both blocks are checked separately because setStackState
	// may already have fetched the stack actions.
	if (addWatchA == null) {
	    addWatchA = SystemAction.get(AddWatchAction.class);
	    pauseA = SystemAction.get(PauseAction.class);
	    stepIntoA = SystemAction.get(StepIntoAction.class);
	    stepOverA = SystemAction.get(StepOverAction.class);
	    stepOutA = SystemAction.get(StepOutAction.class);
	    runToCursorA = SystemAction.get(RunToCursorAction.class);
	    continueA = SystemAction.get(ContinueAction.class);
	    restartA = SystemAction.get(RestartAction.class);
	    terminateA = SystemAction.get(TerminateAction.class);
	    stopInA = SystemAction.get(StopInAction.class);
	    detachA = SystemAction.get(DetachAction.class);
	    fixA = SystemAction.get(FixAction.class);
	    stepToA = SystemAction.get(StepToAction.class);
	    reloadProgramA = SystemAction.get(ReloadProgramAction.class);
	    toggleMemuseChecksA = SystemAction.get
                (ToggleMemuseChecksAction.class);
	    toggleAccessChecksA = SystemAction.get
		(ToggleAccessChecksAction.class);
	}

	if (goToCallingMethodA == null) {
	    goToCallingMethodA = SystemAction.get(GoToCallingMethodAction.class);
	    goToCalledMethodA = SystemAction.get(GoToCalledMethodAction.class);
	    popFromCallA = SystemAction.get(PopFromCallAction.class);
	    popStackA = SystemAction.get(PopStackAction.class);
	    popToCurrentFrameA = SystemAction.get(PopToCurrentFrameAction.class);
	}

	IpeDebuggerState innerState;
	if (e != null) {
	    innerState = e.getState();
	} else {
	    innerState = IpeDebuggerState.EMPTY;
	}

	// xor holds the flags that changed since the last call plus any flags marked dirty; if the
	// last state was loaded and the new one is loaded with a process, only the process block below
	// runs.
	IpeDebuggerState xor = new IpeDebuggerState(lastState);
	xor.xor(innerState);
	xor.union(debugStateDirty);
	debugStateDirty.clear();

	// The baseline is a copy, so later changes to the engine's state object do not alter it.
	lastState = new IpeDebuggerState(innerState);

	// core actions
	if (xor.isCore()) {
	    // While the session is a core, a fixed set applies: stack moves, watches, restart,
	    // terminate and stop-in only; on leaving core, the loaded, process and terminated groups
	    // are forced to recompute.
	    if (innerState.isCore()) {
		boolean upAllowed = innerState.isUpAllowed();
		boolean downAllowed = innerState.isDownAllowed();

		goToCallingMethodA.setEnabled(upAllowed);
		goToCalledMethodA.setEnabled(downAllowed);
		addWatchA.setEnabled(true);
		pauseA.setEnabled(false);
		stepIntoA.setEnabled(false);
		stepOverA.setEnabled(false);
		stepOutA.setEnabled(false);
		runToCursorA.setEnabled(false);
		continueA.setEnabled(false);
		restartA.setEnabled(true);
		terminateA.setEnabled(true);
		stopInA.setEnabled(true);
		detachA.setEnabled(false);
		fixA.setEnabled(false);
		popFromCallA.setEnabled(false);
		popStackA.setEnabled(false);
		popToCurrentFrameA.setEnabled(false);
		stepToA.setEnabled(false);
	    } else {
		xor.setLoaded(true);
		xor.setProcess(true);
		xor.setTerminated(true);
	    }
	}

	// For a core nothing below applies.
	if (innerState.isCore()) {
	    return;
	}

	// running actions
	if (xor.isRunning()) {
	    // While running, only pause, detach, stop-in and terminate stay enabled and the stack
	    // actions are disabled; when running ends, the lower groups are forced to recompute.
	    if (innerState.isRunning()) {
		pauseA.setEnabled(true);
		stepIntoA.setEnabled(false);
		stepOverA.setEnabled(false);
		stepOutA.setEnabled(false);
		runToCursorA.setEnabled(false);
		continueA.setEnabled(false);
		addWatchA.setEnabled(false);
		detachA.setEnabled(true);
		stopInA.setEnabled(true);
		terminateA.setEnabled(true);
		fixA.setEnabled(false);
		restartA.setEnabled(false);
		stepToA.setEnabled(false);

		setStackState(null);
	    } else {
		xor.setLoaded(true);
		xor.setProcess(true);
		xor.setTerminated(true);
	    }
	}

	// While running, the loaded and process groups are left as set above.
	if (innerState.isRunning()) {
	    return;
	}

	// loaded actions
	if (xor.isLoaded()) {
	    // Loading enables the stepping, watch and reload actions, and unloading disables them as
	    // one group.
	    if (innerState.isLoaded()) {
		stepIntoA.setEnabled(true);
		stepOverA.setEnabled(true);
		runToCursorA.setEnabled(true);
		continueA.setEnabled(true);
		addWatchA.setEnabled(true);
		fixA.setEnabled(true);
		restartA.setEnabled(true);
		stepToA.setEnabled(true);
		stopInA.setEnabled(true);
		reloadProgramA.setEnabled(true);
		toggleMemuseChecksA.setEnabled(true);
		toggleAccessChecksA.setEnabled(true);
	    } else {
		stepIntoA.setEnabled(false);
		stepOverA.setEnabled(false);
		runToCursorA.setEnabled(false);
		continueA.setEnabled(false);
		addWatchA.setEnabled(false);
		fixA.setEnabled(false);
		restartA.setEnabled(false);
		stepToA.setEnabled(false);
		stopInA.setEnabled(false);
		reloadProgramA.setEnabled(false);
		toggleMemuseChecksA.setEnabled(false);
		toggleAccessChecksA.setEnabled(false);
	    }
	}

	// process actions
	if (xor.isProcess()) {
	    // A live process enables step-out, detach and terminate and the stack actions; losing it
	    // disables them.
	    if (innerState.isProcess()) {
		boolean upAllowed = innerState.isUpAllowed();
		boolean downAllowed = innerState.isDownAllowed();

		stepOutA.setEnabled(true);
		pauseA.setEnabled(false);
		detachA.setEnabled(true);
		terminateA.setEnabled(true);

		setStackState(e);
	    } else {
		stepOutA.setEnabled(false);
		pauseA.setEnabled(false);
		detachA.setEnabled(false);
		terminateA.setEnabled(false);

		setStackState(null);
	    }
	}
    }

    /**
     * Drives setState from the current engine's running flag: 3 while running, and 4 otherwise,
     * including when there is no engine or no state.
     */
    public void updateActionStates(IpeDebuggerEngine e) {

	boolean running = false;
	if (currentEngine != null) {
	    IpeDebuggerState state = currentEngine.getState();
	    if (state != null) {
		running = state.isRunning();
	    }
	}

	if (running) {
	    setState(3);
	} else {
	    setState(4);
	}
    }

    /**
     * Stack actions are enabled only for a stopped process or core: pop-from-call follows
     * isDbxCall, pop-stack and calling-method follow up, and the other two follow down.
     */
    public void setStackState(IpeDebuggerEngine e) {
	IpeDebuggerState state = null;
	if (e != null) {
	    state = e.getState();
	}

	if (goToCallingMethodA == null) {
	    goToCallingMethodA = SystemAction.get(GoToCallingMethodAction.class);
	    goToCalledMethodA = SystemAction.get(GoToCalledMethodAction.class);
	    popFromCallA = SystemAction.get(PopFromCallAction.class);
	    popStackA = SystemAction.get(PopStackAction.class);
	    popToCurrentFrameA = SystemAction.get(PopToCurrentFrameAction.class);
	}

	if (state != null && (state.isProcess() || state.isCore()) &&
	    !state.isRunning()) {

            // cancel a pending "call dbx"
	    popFromCallA.setEnabled(state.isDbxCall());

	    // upstack/downstack
	    boolean upAllowed = state.isUpAllowed();
	    boolean downAllowed = state.isDownAllowed();
	    goToCallingMethodA.setEnabled(upAllowed);
	    goToCalledMethodA.setEnabled(downAllowed);
	    popStackA.setEnabled(upAllowed);
	    popToCurrentFrameA.setEnabled(downAllowed);
	} else {
	    popFromCallA.setEnabled(false);
	    goToCallingMethodA.setEnabled(false);
	    goToCalledMethodA.setEnabled(false);
	    popStackA.setEnabled(false);
	    popToCurrentFrameA.setEnabled(false);
	}
    }

    //
    // Debug the program of a configuration data object
    //
    public static boolean debugConfig(DataObject dob) {

        // Each step, from cookie to RunConfig to program to file name to FileObject to DataObject
        // to debugger info, returns false on failure, some after a beep.
        InstanceCookie cookie = (InstanceCookie)dob.getCookie(
            InstanceCookie.class);
	Object propertiesDialog = null;

	if (cookie == null) {
	    System.out.println("NO INSTANCE COOKIE!");
	    return false;
	}

	RunConfig config;
        try {
            config = (RunConfig)cookie.instanceCreate();
	} catch (Exception exception) {
	    TopManager.getDefault().getErrorManager().annotate(
		exception,
		"Was not able to create configuration object from " + dob);
	    TopManager.getDefault().getErrorManager().notify(
		ErrorManager.ERROR, exception);
	    return false;
	}

        final IpeDebugProgram program = config.getProgram();
        if (program == null) {
	    Toolkit.getDefaultToolkit().beep();
            return false;
        }

	// With no executable name, the corefile name is used instead.
	String filename = program.getExecutableName();
	if (filename == null) {
	    filename = program.getCorefileName();
	    if (filename == null) {
		Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	}
        final FileObject fob = IpeUtils.findFileObject(
            filename, true);
	if (fob == null) {
	    return false;
	}

        DataObject dob2 = null;
        try {
            dob2 = DataObject.find(fob);
        } catch (DataObjectNotFoundException dne) {
            return false;
	}

	IpeDebuggerInfo info = ((IpeDebuggerType)IpeDebuggerType.getDefault()).
	    getIpeDebuggerInfo(dob2, 0);
        if (info == null) {
	    Toolkit.getDefaultToolkit().beep();
	    return false;
	}
	// The config travels with the info, so continueStartup uses it instead of searching for one.
	info.setConfig(config);

	// Returns true once the start has been requested, even if the debugger then could not be found
	// or failed.
	DebuggerModule.changeWorkspace();
	try {
	    Debugger	currentDebugger = TopManager.getDefault().
		getDebugger();
	    try {
		currentDebugger.startDebugger(info);
	    } catch (DebuggerException e) {
		System.out.println("Debugger not found!!!");
	    }
	}
	catch (DebuggerNotFoundException dnfe) {
	    System.out.println("Debugger not found!!!");
	}

	return true;
    }

    /**
     * The current engine is cast to Dbx; without an engine the call only beeps.
     */
    public void goToCallingMethod() {
	if (currentEngine != null) {
	    ((Dbx)currentEngine).upStack();
	} else {
	    Toolkit.getDefaultToolkit().beep();
	}
    }

    public void goToCalledMethod() {
	if (currentEngine != null) {
	    ((Dbx)currentEngine).downStack();
	} else {
	    Toolkit.getDefaultToolkit().beep();
	}
    }

    /**
     * These queries read lastState, so they reflect the last updateState; a stopped, loaded,
     * non-core state with a process enables stepping, step-out and continue.
     */
    public boolean isStepIntoEnabled() {
	return !lastState.isRunning() && !lastState.isCore() &&
	    lastState.isLoaded();
    }

    public boolean isStepOverEnabled() {
	return !lastState.isRunning() && !lastState.isCore() &&
	    lastState.isLoaded();
    }

    public boolean isStepOutEnabled() {
	return !lastState.isRunning() && !lastState.isCore() &&
	    lastState.isProcess();
    }

    public boolean isRunToCursorEnabled() {
	return !lastState.isRunning() && !lastState.isCore() &&
	    lastState.isLoaded();
    }

    /**
     * Pause needs nothing more than a running state.
     */
    public boolean isPauseEnabled() {
	return lastState.isRunning();
    }

    public boolean isContinueEnabled() {
	return !lastState.isRunning() && !lastState.isCore() &&
	    lastState.isLoaded();
    }

    public boolean isGoToCallingMethodEnabled() {
	return lastState.isUpAllowed();
    }

    public boolean isGoToCalledMethodEnabled() {
	return lastState.isDownAllowed();
    }

    // ComponentListener: user wants to see the debugger windows

    private int shown = 0;

    /**
     * Set by sessionExited when the pending session dies before its framework session is created;
     * sessionCreated then drops that session once. Access to it is synchronized on this.
     */
    private boolean ignoreNewSession = false;

    /**
     * Counts how often the framework debugger window has been shown, after rechecking every
     * window's visibility.
     */
    public void componentShown(ComponentEvent e) {
	for (int i = 0; i < windowList.size(); i++) {
	    ((DebuggerWindow)windowList.get(i)).checkVisibility();
	}
	shown++;
    }

    public void componentHidden(ComponentEvent e) {
	// Hide events are acted on only while the count is positive, so it never goes below zero.
	if (shown > 0) {
	    for (int i = 0; i < windowList.size(); i++) {
		((DebuggerWindow)windowList.get(i)).checkVisibility();
            }
	    shown--;
	}
    }

    // ComponentListener
    public void componentResized(ComponentEvent e) {
    }
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Applies the output settings to all five terminals of each session's Dbx engine, skipping
     * those that are null; any exception is logged as informational.
     */
    private void setTermSettings() {
	try {
	    IpeDebugSession[] sessions = sessionList.getSessions();
	    if (sessions == null) {
		return;
	    }

	    OutputSettings settings =
		(OutputSettings)SharedClassObject.findObject(
                    OutputSettings.class, true);

            for (int i = 0; i < sessions.length; i++) {
		if (sessions[i].getEngine() != null) {
		    Dbx engine = (Dbx)sessions[i].getEngine();
		    Term term = engine.getTerm();
		    if (term != null) {
			applyTermSettings(term, settings);
		    }
		    Term pioTerm = engine.getPioTerm();
		    if (pioTerm != null) {
			applyTermSettings(pioTerm, settings);
		    }
		    ActiveTerm accessTerm = engine.getAccessTerm();
		    if (accessTerm != null) {
			applyTermSettings(accessTerm, settings);
		    }
		    ActiveTerm leaksTerm = engine.getLeaksTerm();
		    if (leaksTerm != null) {
			applyTermSettings(leaksTerm, settings);
		    }
		    ActiveTerm blocksTerm = engine.getBlocksTerm();
		    if (blocksTerm != null) {
			applyTermSettings(blocksTerm, settings);
		    }
		}
	    }
	} catch (java.lang.Exception e) {
	    TopManager.getDefault().getErrorManager().notify(
		ErrorManager.INFORMATIONAL, e);
	}
    }

    // PropertyChangeListener: view changes and output settings changes

    public void propertyChange(PropertyChangeEvent evt) {
	// "views" changes make every window recheck its visibility; "ancestor" and "activatedNodes"
	// are ignored; any other property, such as an output settings change, reapplies the terminal
	// settings.
	String name = evt.getPropertyName();
	if ("views".equals(name)) {
	    for (int i = 0; i < windowList.size(); i++) {
		((DebuggerWindow)windowList.get(i)).checkVisibility();
	    }
	} else if (!name.equals("ancestor") && !name.equals("activatedNodes")) {
	    setTermSettings();
	}
    }

    // SessionsListener
    public void sessionCreated(Session session) {
	// A framework session with no pending session is wrapped in a new foreign session that has no
	// config.
	if (pendingSession == null) {
	    pendingSession = new IpeDebugSession(this, null);
	    pendingSession.setForeign(true);
	}
	pendingSession.setCoreSession(session);
	// The check runs under the same lock that sessionExited uses to set the flag, so a dead
	// pending session is not added.
	synchronized (this) {
	    if (ignoreNewSession) {
		ignoreNewSession = false;
		pendingSession = null;
		return;
	    }
	}
	// The pending session is added and then cleared, so the next framework session does not reuse
	// it.
	sessionList.add(pendingSession);
	pendingSession = null;
    }

    // SessionsListener
    public void sessionDeath(Session session) {
        // Quits the engine of the matching session, if any, and then removes all proxy
        // breakpoints.
        IpeDebugSession ipeSession = sessionList.findSession(session);
	if (ipeSession != null) {
	    if (ipeSession.getEngine() != null) {
		ipeSession.getEngine().quit();
	    }
	}
	wipeoutBreakpoints();
    }

    /*
     * Notification from a session that dbx has died.
     */
    public void sessionExited(IpeDebugSession s) {
	// An engine that dies while still pending sets ignoreNewSession, so the later sessionCreated
	// for it is dropped.
	synchronized (this) {
	    if (s == pendingSession) {
		// if engine death happens before session death,
		// ignore session notification for the "pending session".
		ignoreNewSession = true;
	    }
	}
	sessionList.remove(s);
	// When the current session exits, the first remaining session becomes current, or null if none
	// is left.
	if (currentSession == s) {
	    IpeDebugSession toSwitch = null;
	    if (sessionList.size() > 0) {
		toSwitch = (IpeDebugSession)sessionList.get(0);
            }
	    switchTo(toSwitch);
	}
	// The framework session is finished after the session has been removed here.
	Session coreSession = s.getCoreSession();
	if (coreSession != null) {
	    coreSession.finish();
	}
    }

    private void wipeoutBreakpoints() {
        IpeBreakpointEvent.ignoreRemoves(true);
	try {
            Breakpoint[] breakpoints =
		TopManager.getDefault().getDebugger().getBreakpoints();

	    // remove all user proxies
	    for (int i = 0, max = breakpoints.length; i < max; i++) {
		// Only proxy breakpoints (LineBreakpointDelegator events) are removed; user breakpoints
		// and dbx breakpoints stay.
		if ((breakpoints[i] instanceof CoreBreakpoint) &&
		    ((CoreBreakpoint)breakpoints[i]).getEvent() instanceof
		    LineBreakpointDelegator) {
		    breakpoints[i].remove();
		}
	    }
	} catch (java.lang.Exception e) {
	}
        IpeBreakpointEvent.ignoreRemoves(false);
    }

    // Replaces the user breakpoint by a new one with a delegator event
    private LineBreakpointDelegator createBreakpointProxy(
				     Breakpoint breakpoint,
				     LineBreakpointEvent event) {
	// The proxy wraps the user's event; the user breakpoint is removed with remove handling off,
	// and a new framework breakpoint gets the proxy as its event.
	LineBreakpointDelegator proxy =
	    new LineBreakpointDelegator(event);
	// remove the user breakpoint
        IpeBreakpointEvent.ignoreRemoves(true);
        breakpoint.remove();
        IpeBreakpointEvent.ignoreRemoves(false);
	// If the framework debugger cannot be found, the proxy is still returned but is attached to no
	// breakpoint.
	try {
            ((BreakpointProducer)TopManager.getDefault().getDebugger()). 
                createBreakpoint(false).setEvent(proxy);
        } catch (DebuggerNotFoundException dne) {
        }
	return proxy;
    }

    // DebuggerListener
    // Proxy the line breakpoints set by the user.
    public void breakpointAdded(final Breakpoint breakpoint) {
	// Foreign sessions keep their breakpoints unchanged, and with no engine there is nothing to
	// proxy.
	if (currentSession != null && currentSession.isForeign()) {
	    // don't change the event of foreign breakpoints
	    return;
	}
	if (currentEngine == null) {
	    return;
	}

	// deferred twice to the event queue
	SwingUtilities.invokeLater(new Runnable() {
                // Two event-queue hops, so the check runs only after events that were already
                // queued when the first hop ran.
                public void run() {
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
				// Only CoreBreakpoints with a plain LineBreakpointEvent are proxied; a null event
				// or an event that is already a delegator is skipped.
				if (!(breakpoint instanceof CoreBreakpoint)) {
				    return;
        			}
				CoreBreakpoint.Event event = ((CoreBreakpoint)breakpoint). 
				    getEvent();
				// if the event is not an lbe, or if it IS a delegator already
				if (event == null || (!(event instanceof LineBreakpointEvent)) ||
				    (event instanceof LineBreakpointDelegator)) {
				    return;
				}
                                createBreakpointProxy(
				    breakpoint, (LineBreakpointEvent)event);
                            }
                        });
                }
        });
    }

    // DebuggerListener
    public void breakpointRemoved(Breakpoint breakpoint) {
    }

    // DebuggerListener
    public void watchAdded(AbstractWatch watch) {
	if (currentSession != null && currentSession.isForeign()) {
	    // don't change foreign watches
	    return;
	}
	if (currentEngine == null) {
	    return;
	}
	// For this debugger's own sessions the framework watch is removed at once; createWatch sends
	// watches to the engine instead.
	watch.remove();
    }

    // DebuggerListener
    public void watchRemoved(AbstractWatch watch) {
    }

    // SessionsListener
    public void setCurrentSession(Session session) {
	IpeDebugSession ipeSession = sessionList.findSession(session);
	if (ipeSession != null) {
	    // A foreign session becomes current with no engine or config, bypassing switchTo's saving,
	    // popup and timer handling; a session that is not in the list is ignored.
	    if (ipeSession.isForeign()) {
		// force foreign session
		currentSession = ipeSession;
		currentEngine = null;
		currentConfig = null;
		sessionList.setCurrent(currentSession);
	    } else {
		switchTo(ipeSession);
	    }
	}
    }

    /**
     * Without a current engine, null is returned.
     */
    public IpeBreakpointEvent locateBreakpoint(Line line) {
	if (currentEngine != null) {
	    return currentEngine.locateBreakpoint(line);
	}
	return null;
    }

    /**
     * Adapter that answers the framework's enable queries by forwarding each one to the debugger's
     * lastState-based methods.
     */
    static class MyState extends State {

        private IpeDebugger debugger;
        private final IpeDebugger owner;

        MyState(IpeDebugger o, IpeDebugger d) {
            owner = o;
            debugger = d;
	}

        public boolean isStepIntoEnabled() {
            return debugger.isStepIntoEnabled();
        }

        public boolean isStepOverEnabled() {
            return debugger.isStepOverEnabled();
	}

        public boolean isStepOutEnabled() {
            return debugger.isStepOutEnabled();
        }

        public boolean isRunToCursorEnabled() {
            return debugger.isRunToCursorEnabled();
	}

        public boolean isPauseEnabled() {
            return debugger.isPauseEnabled();
        }

        public boolean isContinueEnabled() {
            return debugger.isContinueEnabled();
	}

        public boolean isGoToCallingMethodEnabled() {
            return debugger.isGoToCallingMethodEnabled();
        }

        public boolean isGoToCalledMethodEnabled() {
            return debugger.isGoToCalledMethodEnabled();
        }
    }
}
