package com.sun.forte.st.ipe.debugger;

import com.sun.forte.st.glue.dbx.DbxPathMap;
import com.sun.forte.st.glue.dbx.DbxSignalInfo;
import com.sun.forte.st.glue.dbx.DbxSignalInfoInit;
import com.sun.forte.st.ipe.debugger.options.DebuggingOption;
import com.sun.forte.st.ipe.utils.IpeUtils;
import com.sun.forte.st.ipe.utils.UsageTracking;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.ExecSupport;
import org.openide.loaders.FileEntry;
import org.openide.loaders.XMLDataObject;
import org.openide.util.Utilities;
import org.xml.sax.AttributeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;

public final class RunConfig implements PropertyChangeListener {

    // Save this info so that we can save ourselves
    private String name;
    transient DataObject dao;

    // State of this run configuration...
    IpeDebugProgram program = null;
    String rundir = null;
    private String[] args = null;
    private String redirection = null;
    private String argsUnparsed = null;
    private transient CollectorInfo collectorInfo = null;
    private String[] envvars = null;
    private DbxPathMap[] pathmap = null;

    private boolean needSave = true;


    private transient IpeDebugSession session = null;


    // Property names
    public static final String	PROP_RUNARGS_CHANGED = "runargs-ch";
    public static final String	PROP_RUNDIR_CHANGED = "rundir-ch";
    public static final String	PROP_ENVVARS_CHANGED = "envvars-ch";
    public static final String	PROP_PATHMAP_CHANGED = "pathmap-ch";
    public static final String	PROP_SIGNAL_CHANGED = "signal-ch";
    public static final String	PROP_SIGNALS_CHANGED = "signals-ch";
    public static final String	PROP_OPTION_CHANGED = "option-ch";
    public static final String	PROP_INTERCEPTLIST_CHANGED = "intrcpt-ch";
    public static final String	PROP_INTERCEPTEXLIST_CHANGED = "exintrcpt-ch";

    // Options
    private boolean quickMode = false;
    private boolean exclusiveAttach = true;
    private boolean tradeOffSpeedForResources = false;
    private boolean allowBreakDuringStep = false;
    private boolean showFirstSourceFunc = true;
    private boolean executeDestructors = true;
    private boolean checkFortranSubscripts = true;
    private boolean inheritBreakpoints = false;
    private String stepGranularity = "statement";
    private String language = "autodetect";
    private String forkfollow = "parent";

    // Exceptions
    private String[] interceptList = null;
    private boolean interceptUnhandled = true;
    private boolean interceptUnexpected = true;
    private String[] interceptExceptList = null;

    private transient PropertyChangeSupport pcs =
	new PropertyChangeSupport(this);
        
    // Breakpoints
    ArrayList pendingBreakpoints = null;
    private int numHandlers = 0;
    private IpeHandler[] handlers = null;

    // Signals
    private DbxSignalInfoInit[] signals = null;
    ArrayList signalOverrides = null;

    // Persistence

    private String configName;

    protected static final String CONFIGURATION_DTD_WEB =
	"nbres:/com/sun/forte/st/ipe/resources/debugconfiguration-1_0.dtd";
    protected static final String CONFIGURATION_DTD_PUBLIC_ID =
	"-//SolarisNativeSupport//DTD"+
	" debugconfiguration 1.0" + "//EN";

    protected static final String EXT_XML = "xml";

    static final String	TAG_CONFIGURATION = "DebugConfiguration";
    static final String ATTR_CONFIGURATION_NAME = "name";
    static final String ATTR_CONFIGURATION_EXECUTABLE = "executable";
    static final String ATTR_CONFIGURATION_RUNDIR = "rundir";

    static final String	TAG_ARGUMENTS = "arguments";
    static final String	TAG_ARG = "arg";
    static final String ATTR_ARG_VALUE = "value";

    static final String	TAG_ENVIRONMENT = "environment";
    static final String	TAG_VAR = "var";
    static final String ATTR_VAR_VALUE = "value";

    static final String	TAG_SIGNALS = "signals";
    static final String	TAG_SIGNAL = "signal";
    static final String ATTR_SIGNAL_NUMBER = "number";
    static final String ATTR_SIGNAL_DO = "do";

    static final String	TAG_BREAKPOINTS = "breakpoints";
    static final String	TAG_BREAKPOINT = "breakpoint";
    static final String ATTR_BREAKPOINT_DBX = "dbx";

    static final String	TAG_PATHMAP = "pathmap";
    static final String	TAG_PATHPREFIX = "pathprefix";
    static final String ATTR_PATHPREFIX_REPLACE = "replace";
    static final String ATTR_PATHPREFIX_WITH = "with";

    static final String	TAG_OPTIONS = "options";
    static final String	TAG_OPTION = "option";
    static final String ATTR_OPTION_NAME = "name";
    static final String ATTR_OPTION_VALUE = "value";

    static final String	TAG_EXCEPTIONS = "exceptions"; // plural
    static final String ATTR_EXCEPTIONS_UNHANDLED = "unhandled";
    static final String ATTR_EXCEPTIONS_UNEXPECTED = "unexpected";
    static final String	TAG_INTERCEPT = "intercept"; // singular
    static final String ATTR_INTERCEPT_TYPENAME = "typename";
    static final String	TAG_IGNORE = "ignore";
    static final String ATTR_IGNORE_TYPENAME = "typename";

    static final String OPTION_ON = "on";
    static final String OPTION_OFF = "off";
    static final String OPTION_QUICKMODE = "run_quick";
    static final String OPTION_EXCLATTACH = "proc_exclusive_attach";
    static final String OPTION_TRADEOFFSPEEDFORRESOURCES = "mt_scalable";
    static final String OPTION_BREAKDURINGSTEP = "step_events";
    static final String OPTION_FINDSOURCE = "stack_find_source";
    static final String OPTION_STACKDESTRUCTORS = "pop_auto_destruct";
    static final String OPTION_FSUBSCRIPTS = "array_bounds_check";
    static final String OPTION_INHERITBREAKPOINTS = "follow_fork_inherit";
    static final String OPTION_STEPGRANULARITY = "step_granularity";
    static final String OPTION_LANGUAGE = "language_mode";
    static final String OPTION_FORKFOLLOW = "follow_fork_mode";

    // basic methods

    public RunConfig(String name, DataObject dao, IpeDebugProgram program) {
	this.name = name;
	this.dao = dao;
	this.program = program;
    }
    
    public void init() {
	Thread.dumpStack();
	dao = null;
	program = null;
	name = null;
	args = null;
	envvars = null;
	pathmap = null;
	interceptList = null;
	interceptExceptList = null;
	signalOverrides = null;
	pendingBreakpoints = null;
    }

    // Constructor used for loadable RunConfigs. Useful since we get the
    // name, program, etc. from the XMLDataObject
    public RunConfig(XMLDataObject obj) throws IOException {
	this(null, null, null);
	readConfig(obj);
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	String oldName = this.name;
	this.name = name;
	needSave = true;

	if (oldName != this.name && program != null &&
	    program.getExecutableName() != null) {
	    deleteConfig(oldName, program.getExecutableName());
	}
    }

    public IpeDebugProgram getProgram() {
	return program;
    }

    public void setProgram(IpeDebugProgram program) {
	this.program = program;
    }

    // We don't store this state permanently; this is a runtime notion
    // for our current session
    public IpeDebugSession getSession() {
	return session;
    }

    public void setSession(IpeDebugSession session) {
	this.session = session;
    }


    // Running state

    public String getRunDir() {
	return rundir;
    }

    public void setRunDir(String rundir) {
	if (rundir == null && program != null) {
	    String path = program.getExecutableName();
	    if (path != null) {
		rundir = IpeUtils.getDirName(path);
	    }
	}

        // nothing to do if unchanged
	if (this.rundir == null) {
	    if (this.rundir == rundir)
		return;
	} else {
	    if (this.rundir.equals(rundir))
		return;
	}
	this.rundir = rundir;
	pcs.firePropertyChange(PROP_RUNDIR_CHANGED, null, this);
	needSave = true;
    }

    public String[] getArgs() {
	return args;
    }

    public void setArgs(String[] args) {
	this.args = args;
	updateFlattenedArgs();
	pcs.firePropertyChange(PROP_RUNARGS_CHANGED, null, this);
	if (dao != null)
	    try {	    
		ExecSupport.setArguments(
			new FileEntry(null, dao.getPrimaryFile()), this.args);
	    } catch (Exception e) {
		TopManager.getDefault().getErrorManager().notify(
					ErrorManager.INFORMATIONAL, e);
	    }
	needSave = true;
    }

    private void updateFlattenedArgs() {
	StringBuffer sb = new StringBuffer();
	if (args != null && args.length > 0) {
	    for (int i = 0; i < args.length; i++) {
		if (args[i] == null)
		    continue;
		if (i > 0)
		    sb.append(' ');
		if (args[i].length() == 0) {
		    /* Quote an empty argument so it isn't lost */
		    sb.append('"');
		    sb.append('"');
		} else {
		    sb.append(IpeUtils.quoteIfNecessary(args[i]));
		}
	    }
	    // Separate the arguments from the redirection
	    sb.append(' ');
	}
	if (redirection != null) {
	    sb.append(redirection);
	}
	argsUnparsed = sb.toString();
    }

    public String getArgsFlattened() {
	return argsUnparsed;
    }

    public void setUnparsedArgs(String args) {
	if (argsUnparsed == null) {
	    if (argsUnparsed == args)
		return;
	} else {
	    if (argsUnparsed.equals(args))
		return;
	}
	argsUnparsed = args;
	this.args = Utilities.parseParameters(argsUnparsed);
	pcs.firePropertyChange(PROP_RUNARGS_CHANGED, null, this);
	needSave = true;
    }

    public String getRedirection() {
	return redirection;
    }

    public void setRedirection(String input, String output, boolean append) {
	StringBuffer sb = new StringBuffer();
	boolean hadInput = false;
	if (input != null && input.length() != 0) {
	    hadInput = true;
	    sb.append('<');
	    sb.append(input);
	}
	if (output != null && output.length() != 0) {
	    if (hadInput) {
		sb.append(' ');
	    }
	    if (append)
		sb.append(">>");
	    else
		sb.append('>');
	    sb.append(output);
	}
	redirection = sb.toString();
	updateFlattenedArgs();
	pcs.firePropertyChange(PROP_RUNARGS_CHANGED, null, this);
	needSave = true;
    }


    // Options

    private String onoff(boolean value) {
	if (value)
	    return OPTION_ON;
	else
	    return OPTION_OFF;
    }

    public void setQuickMode(boolean value) {
	quickMode = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_QUICKMODE,
			       onoff(value));
	needSave = true;
    }

    public boolean getQuickMode() {
	return quickMode;
    }

    public boolean isDefaultQuickMode() {
	return !quickMode;
    }


    public void setExclusiveAttach(boolean value) {
	exclusiveAttach = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_EXCLATTACH,
			       onoff(value));
	needSave = true;
    }

    public boolean getExclusiveAttach() {
	return exclusiveAttach;
    }

    public boolean isDefaultExclusiveAttach() {
	return exclusiveAttach;
    }

    public void setTradeOffSpeedForResources(boolean value) {
	tradeOffSpeedForResources = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_TRADEOFFSPEEDFORRESOURCES, onoff(value));
	needSave = true;
    }

    public boolean getTradeOffSpeedForResources() {
	return tradeOffSpeedForResources;
    }

    public boolean isDefaultTradeOffSpeedForResources() {
	return !tradeOffSpeedForResources;
    }

    public void setAllowBreakDuringStep(boolean value) {
	allowBreakDuringStep = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_BREAKDURINGSTEP, onoff(value));
	needSave = true;
    }

    public boolean getAllowBreakDuringStep() {
	return allowBreakDuringStep;
    }

    public boolean isDefaultAllowBreakDuringStep() {
	return !allowBreakDuringStep;
    }

    public void setShowFirstSourceFunc(boolean value) {
	showFirstSourceFunc = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_FINDSOURCE, onoff(value));
	needSave = true;
    }

    public boolean getShowFirstSourceFunc() {
	return showFirstSourceFunc;
    }

    public boolean isDefaultShowFirstSourceFunc() {
	return showFirstSourceFunc;
    }

    public void setExecuteDestructors(boolean value) {
	executeDestructors = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_STACKDESTRUCTORS, onoff(value));
	needSave = true;
    }

    public boolean getExecuteDestructors() {
	return executeDestructors;
    }

    public boolean isDefaultExecuteDestructors() {
	return executeDestructors;
    }

    public void setCheckFortranSubscripts(boolean value) {
	checkFortranSubscripts = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_FSUBSCRIPTS, onoff(value));
	needSave = true;
    }

    public boolean getCheckFortranSubscripts() {
	return checkFortranSubscripts;
    }

    public boolean isDefaultCheckFortranSubscripts() {
	return checkFortranSubscripts;
    }

    public void setInheritBreakpoints(boolean value) {
	inheritBreakpoints = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_INHERITBREAKPOINTS, onoff(value));
	needSave = true;
    }

    public boolean getInheritBreakpoints() {
	return inheritBreakpoints;
    }

    public boolean isDefaultInheritBreakpoints() {
	return !inheritBreakpoints;
    }

    public void setStepGranularity(String value) {
	stepGranularity = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_STEPGRANULARITY, value);
	needSave = true;
    }

    public String getStepGranularity() {
	return stepGranularity;
    }

    public boolean isDefaultStepGranularity() {
	return stepGranularity.equals("statement");
    }

    public void setLanguage(String value) {
	language = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_LANGUAGE, value);
	needSave = true;
    }

    public String getLanguage() {
	return language;
    }

    public boolean isDefaultLanguage() {
	return language.equals("autodetect");
    }

    public void setForkfollow(String value) {
	forkfollow = value;
	pcs.firePropertyChange(PROP_OPTION_CHANGED, OPTION_FORKFOLLOW, value);
	needSave = true;
    }

    public String getForkfollow() {
	return forkfollow;
    }

    public boolean isDefaultForkfollow() {
	return forkfollow.equals("parent");
    }









    public String[] getEnvVars() {
	return envvars;
    }

    public void setEnvVars(String[] envs) {
	this.envvars = envs;
	pcs.firePropertyChange(PROP_ENVVARS_CHANGED, null, this);
	needSave = true;
    }

    public DbxPathMap[] getPathmap() {
	return pathmap;
    }

    public void setPathmap(DbxPathMap[] pathmap) {
	DbxPathMap[] oldPathMap = this.pathmap;
	this.pathmap = pathmap;
	// Avoid updating if nothing really changed...
	if (oldPathMap == pathmap)
	    return;
	if (oldPathMap != null && pathmap != null &&
	      oldPathMap.length == pathmap.length) {

	    int i = 0;
	    while (i < oldPathMap.length) {
		if (!pathmap[i].from.equals(oldPathMap[i].from))
		    break;
		if (!IpeUtils.sameString(pathmap[i].to, oldPathMap[i].to))
		    break;
		i++;
	    }
	    if (i == oldPathMap.length)
		return;
	}

	pcs.firePropertyChange(PROP_PATHMAP_CHANGED, oldPathMap, 
			       this.pathmap);
	needSave = true;
    }

    public String[] getInterceptList() {
	return interceptList;
    }

    public void setInterceptList(String[] intercept,
				 boolean unhandled, boolean unexpected) {
	String[] oldIntercept = this.interceptList;
	this.interceptList = intercept;
	interceptUnhandled = unhandled;
	interceptUnexpected = unexpected;
	pcs.firePropertyChange(PROP_INTERCEPTLIST_CHANGED, oldIntercept,
			       this.interceptList);
	needSave = true;
    }

    public boolean isInterceptUnhandled() {
	return interceptUnhandled;
    }

    public boolean isInterceptExpected() {
	return interceptUnexpected;
    }

    public String[] getInterceptExceptList() {
	return interceptExceptList;
    }

    public void setInterceptExceptList(String[] exintercept) {
	String[] oldIntercept = this.interceptExceptList;
	this.interceptExceptList = exintercept;
	pcs.firePropertyChange(PROP_INTERCEPTEXLIST_CHANGED, oldIntercept,
			       this.interceptExceptList);
	needSave = true;
    }


    public CollectorInfo getCollectorInfo() {
        if (collectorInfo == null) {
            collectorInfo = new CollectorInfo();
        }
        return collectorInfo;
    }


    public void addPropertyChangeListener(PropertyChangeListener pcl) {
	pcs.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
	pcs.removePropertyChangeListener(pcl);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    ////////////////////////////////////////////////////////////////////////
    // Persistence

    public void handlerListUpdated(int num, IpeHandler[] h) {
	numHandlers = num;
	handlers = h;
	needSave = true;
    }

    public ArrayList getPendingBreakpoints() {
	return pendingBreakpoints;
    }

    public void clearPendingBreakpoints() {
	pendingBreakpoints = null;
    }

    public ArrayList getSignalOverrides() {
	return signalOverrides;
    }

    public void setSignalState(DbxSignalInfo si) {
	if (signalOverrides == null) {
	    signalOverrides = new ArrayList();
	}
	int len = signalOverrides.size();
	int i;
	for (i = 0; i < len; i++) {
	    DbxSignalInfo ls = (DbxSignalInfo) signalOverrides.get(i);
	    if (ls.signo != si.signo)
		continue;
	    else {
		if (si.caught == ls.caught)
		    return;
		ls.caught = si.caught;
		if (signals != null && 
		       (si.caught == signals[si.signo-1].caught_by_default) ) {
		    // Matches the default - remove it!
		    signalOverrides.remove(ls);
		}
		break;
	    }
	}
	if (i == len) {
	    signalOverrides.add(si);
	}
	if (signals != null)
	    if (si.signo < signals.length)
		signals[si.signo-1].caught = si.caught;

	pcs.firePropertyChange(PROP_SIGNAL_CHANGED, 
			       new Integer(si.signo),
				  new Boolean(!si.caught));
	needSave = true;
    }

    public DbxSignalInfoInit[] getSignals() {
	return signals;
    }

    public void setSignals(DbxSignalInfoInit[] infos) {
	if (signals != null && infos != null) {
	    // Explicitly compare the signal states
	    int n = infos.length;
	    for (int i = 0; i < n; i++) {
		if (infos[i] == null)
		    continue;
		if (infos[i].caught != signals[i].caught) {
		    pcs.firePropertyChange(PROP_SIGNAL_CHANGED, 
					   new Integer(infos[i].signo),
					   new Boolean(!infos[i].caught));
		}
	    }
	}
	signalOverrides = null;
	int numSigs = 0;
	if (infos != null)
	    numSigs = infos.length;
	for (int i = 0; i < numSigs; i++) {
	    if (infos[i] == null)
		continue;
	    if (infos[i].caught != infos[i].caught_by_default) {
		DbxSignalInfo si = new DbxSignalInfo();
		si.signo = infos[i].signo;
		si.caught = infos[i].caught;
		if (signalOverrides == null)
		    signalOverrides = new ArrayList();
		signalOverrides.add(si);
	    }
	}
	signals = infos;
	pcs.firePropertyChange(PROP_SIGNALS_CHANGED, null, null);
	needSave = true;
    }


    public void save() {
	// Write out configuration contents
	if (!needSave) {
	    return;
	}
	if (name == null) {
	    TopManager.getDefault().getErrorManager().
	      log("Couldn't save configuration - no name!");
	    Toolkit.getDefaultToolkit().beep();
	    return;
	}
	try {
	    writeDocument(name);
	} catch (java.io.IOException ioe) {
	    TopManager.getDefault().notify(
			new NotifyDescriptor.Message(ioe,
			NotifyDescriptor.ERROR_MESSAGE));
	}
    }


    private void readConfig(final XMLDataObject docObj)
		throws java.io.IOException {
        Parser parser = XMLDataObject.createParser();
        // External entities (such as the DTD) resolve to empty input
        parser.setEntityResolver(new EntityResolver() {
                    public InputSource resolveEntity(final String pub, final
String sys) {
                        return new InputSource(new ByteArrayInputStream(new byte[0]));
                    }
                });
        parser.setDocumentHandler(new Reader());
        try {
	    InputSource is = new InputSource(docObj.getPrimaryFile().
						getInputStream());
	    parser.parse(is);
        } catch (Exception e) {
	    UsageTracking.stopTiming("readconfig");
            TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, e);
            java.io.IOException ioe = new java.io.IOException();
            TopManager.getDefault().getErrorManager().copyAnnotation(ioe, e);
            throw ioe;
        }
	updateFlattenedArgs();
	needSave = false;
    }

    private class Reader extends HandlerBase {

	public Reader() { }

	public void startElement(String tag, AttributeList atts) {
	    String value;
	    if (tag.equals(TAG_ARGUMENTS)) {
		// Nothing to do; the arg elements carry the values
	    } else if (tag.equals(TAG_ARG)) {
		value = atts.getValue(ATTR_ARG_VALUE);
		if (value == null) {
		    return;
		}
		if (args == null) {
		    args = new String[1];
		    args[0] = value;
		} else {
		    String[] na = new String[args.length+1];
		    System.arraycopy(args, 0, na, 0, args.length);
		    na[args.length] = value;
		    args = na;
		}
	    } else if (tag.equals(TAG_ENVIRONMENT)) {
		// Nothing to do; the var elements carry the values
	    } else if (tag.equals(TAG_VAR)) {
		value = atts.getValue(ATTR_VAR_VALUE);
		if (value == null) {
		    return;
		}
		if (envvars == null) {
		    envvars = new String[1];
		    envvars[0] = value;
		} else {
		    String[] na = new String[envvars.length+1];
		    System.arraycopy(envvars, 0, na, 0, envvars.length);
		    na[envvars.length] = value;
		    envvars = na;
		}
	    } else if (tag.equals(TAG_INTERCEPT)) {
		value = atts.getValue(ATTR_INTERCEPT_TYPENAME);
		if (value == null)
		    return;
		if (interceptList == null) {
		    interceptList = new String[1];
		    interceptList[0] = IpeUtils.xmlToString(value);
		} else {
		    String[] na = new String[interceptList.length+1];
		    System.arraycopy(interceptList, 0, na, 0, 
				     interceptList.length);
		    na[interceptList.length] = IpeUtils.xmlToString(value);
		    interceptList = na;
		}
	    } else if (tag.equals(TAG_IGNORE)) {
		value = atts.getValue(ATTR_IGNORE_TYPENAME);
		if (value == null)
		    return;
		if (interceptExceptList == null) {
		    interceptExceptList = new String[1];
		    interceptExceptList[0] = IpeUtils.xmlToString(value);
		} else {
		    String[] na = new String[interceptExceptList.length+1];
		    System.arraycopy(interceptExceptList, 0, na, 0, 
				     interceptExceptList.length);
		    na[interceptExceptList.length] = IpeUtils.xmlToString(value);
		    interceptExceptList = na;
		}
	    } else if (tag.equals(TAG_OPTION)) {
		String n = atts.getValue(ATTR_OPTION_NAME);
		if (n == null)
		    return;
		String v = atts.getValue(ATTR_OPTION_VALUE);
		if (v == null)
		    return;
		if (n.equals(OPTION_QUICKMODE))
		    quickMode = v.equals(OPTION_ON);
		else if (n.equals(OPTION_EXCLATTACH))
		    exclusiveAttach = v.equals(OPTION_ON);
		else if (n.equals(OPTION_TRADEOFFSPEEDFORRESOURCES))
		    tradeOffSpeedForResources = v.equals(OPTION_ON);
		else if (n.equals(OPTION_BREAKDURINGSTEP))
		    allowBreakDuringStep = v.equals(OPTION_ON);
		else if (n.equals(OPTION_FINDSOURCE))
		    showFirstSourceFunc = v.equals(OPTION_ON);
		else if (n.equals(OPTION_STACKDESTRUCTORS))
		    executeDestructors = v.equals(OPTION_ON);
		else if (n.equals(OPTION_FSUBSCRIPTS))
		    checkFortranSubscripts = v.equals(OPTION_ON);
		else if (n.equals(OPTION_INHERITBREAKPOINTS))
		    inheritBreakpoints = v.equals(OPTION_ON);
		else if (n.equals(OPTION_STEPGRANULARITY))
		    stepGranularity = v;
		else if (n.equals(OPTION_LANGUAGE))
		    language = v;
		else if (n.equals(OPTION_FORKFOLLOW))
		    forkfollow = v;
	    } else if (tag.equals(TAG_PATHPREFIX)) {
		String from = atts.getValue(ATTR_PATHPREFIX_REPLACE);
		if (from == null)
		    return;
		String to = atts.getValue(ATTR_PATHPREFIX_WITH);
		if (pathmap == null) {
		    pathmap = new DbxPathMap[1];
		    pathmap[0] = new DbxPathMap();		    
		    pathmap[0].from = IpeUtils.xmlToString(from);
		    pathmap[0].to = IpeUtils.xmlToString(to);

		} else {
		    DbxPathMap[] na = new DbxPathMap[pathmap.length+1];
		    System.arraycopy(pathmap, 0, na, 0, pathmap.length);
		    na[pathmap.length] = new DbxPathMap();
		    na[pathmap.length].from = IpeUtils.xmlToString(from);
		    na[pathmap.length].to = IpeUtils.xmlToString(to);
		    pathmap = na;
		}
	    } else if (tag.equals(TAG_SIGNAL)) {
		String s = atts.getValue(ATTR_SIGNAL_NUMBER);
		String d = atts.getValue(ATTR_SIGNAL_DO);
		if (s == null || d == null)
		    return;
		DbxSignalInfo ls = new DbxSignalInfo();
		ls.signo = Integer.parseInt(s);
		ls.caught = d.equals("catch");
		if (signalOverrides == null) {
		    signalOverrides = new ArrayList();
		}
		signalOverrides.add(ls);
	    } else if (tag.equals(TAG_EXCEPTIONS)) {
		value = atts.getValue(ATTR_EXCEPTIONS_UNHANDLED);
		if (value != null)
		    interceptUnhandled = !value.equals("no");
		value = atts.getValue(ATTR_EXCEPTIONS_UNEXPECTED);
		if (value != null)
		    interceptUnexpected = !value.equals("no");
	    } else if (tag.equals(TAG_BREAKPOINT)) {
	    	value = atts.getValue(ATTR_BREAKPOINT_DBX);
	    	if (value == null)
	    	    return;
	    	IpeHandler h = new IpeHandler();
		// No escaping
		String bplocn = value;
		try {
		    h.parseLocation(bplocn);
		    if (pendingBreakpoints == null) {
			pendingBreakpoints = new ArrayList();
		    }
		    pendingBreakpoints.add(h);
		} catch (IpeException ioe) {
		    TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, ioe);
		}
	    } else if (tag.equals(TAG_CONFIGURATION)) {
		name = atts.getValue(ATTR_CONFIGURATION_NAME);
		value = atts.getValue(ATTR_CONFIGURATION_EXECUTABLE);
		if (value == null) {
		    return;
		}
		// Keep a program the caller already set
		IpeDebugProgram prog = program;
		if (prog == null)
		    prog = IpeDebugEngine.getEngine().createProgram();
		if (prog == null) {
		    TopManager.getDefault().getErrorManager().log(
			"Couldn't create debug-capable executable");
		    return;
		} else {
		    try {
			prog.setExecutableName(value);
			program = prog;
		    } catch (IpeException ioe) {
			TopManager.getDefault().getErrorManager().
				notify(ErrorManager.INFORMATIONAL, ioe);
			return;
		    }
		}
		rundir = atts.getValue(ATTR_CONFIGURATION_RUNDIR);
	    }
	}
    }


    /** Append a String to a StringBuffer, escaping unsafe characters into
     * the format #FFFF. The safe characters are everything
     * from ' ' to '~' with the exception of
     *  / : \ [ ] < > ? * | . " #
     * This also is file system safe.
     */
    private static void appendEscaped(StringBuffer sb, String s) {
	int len = s.length();
	for (int i = 0; i < len; i++) {
	    char c = s.charAt(i);
	    if (c == '/' || c == ':' || c == '\\' ||
		c == '[' || c == ']' ||
		c == '<' || c == '>' || c == '?' ||
		c == '*' || c == '|' || c == '.' || c == '"' ||
		c < ' ' || c > '~' || c == '#') {
	        sb.append('#');
	        String str = Integer.toString((int) c, 16).toUpperCase();
	        if (str.length() < 4)
	            sb.append('0');
	        if (str.length() < 3)
	            sb.append('0');
	        if (str.length() < 2)
	            sb.append('0');
	        sb.append(str);
	    } else
	        sb.append(c);
	}
    }

    /** Unescape a String and return the result as a new
     * StringBuffer object
     */
    private static StringBuffer unescape(String s) {
	int strlen = s.length();
	StringBuffer sb = new StringBuffer(strlen);
	for (int i = 0; i < strlen; i++) {
	    char c = s.charAt(i);
	    if (c == '#') {
		if (i+4 >= strlen) {
		    if (Boolean.getBoolean("netbeans.debug.exceptions"))
			System.err.println("trailing garbage in instance name: " + s); // NOI18N
		    return sb;
		}
		// consume the #, hexsequence
		try {
		    char[] d = new char[4];
		    s.getChars(i+1, i+5, d, 0);
		    String t = new String(d);
		    c = (char) Integer.parseInt(t, 16);
		    sb.append(c);
		} catch (NumberFormatException nfe) {
		    TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, nfe);
		}
		i = i + 4;
	    } else {
		sb.append(c);
	    }
	}
	return sb;
    }

    private static String mangleName(String s, String executable) {
	StringBuffer sb;

	sb = new StringBuffer(256);

	// If string is very long, strip off the initial part
	// since it's probably from the directory etc.
	if (s.length() > 60) {
	    int i1 = s.length();
	    int i2 = s.length() - 60;
	    while (i2 < i1 && s.charAt(i2) != '/') {
		i2++;
	    }
	    if (i2 == i1)
		s = s.substring(s.length() - 60);
	    else
		s = s.substring(i2+1);
	}

	appendEscaped(sb, s);
	// My terminating sentinel
	sb.append("#0001");
	if (executable != null) {
	    StringBuffer ktb = new StringBuffer(251);
	    int len = sb.length();
	    int kstart = executable.length() - (251 - len);
	    if (kstart < 0)
		appendEscaped(ktb, executable);
	    else
		appendEscaped(ktb, executable.substring(kstart));
	    if (ktb.length() + len > 251) {
		int sz = ktb.length() - (251 - len);
		int i = 0;
		while (i < sz) {
		    if (ktb.charAt(i) == '#') {
			// 012345
			// #FFFF
			// skip by 5
			i += 5;
		    } else {
			i++;
		    }
		}
	        sb.append(ktb.substring(i));
	    } else
		sb.append(ktb.toString());
	}
	return sb.toString();
    }

    /** Unescape a mangled name and return the part before the sentinel
     * (strip true) or after it (strip false)
     */
    public static String demangleName(String s, boolean strip) {
	StringBuffer sb = unescape(s);
	int i = 0;
	int strlen = sb.length();
	StringBuffer t = new StringBuffer(strlen);
	char c;
	boolean delimFound = true;
	while (i < strlen) {
	    c = sb.charAt(i++);
	    if (c == '\u0001') {
		delimFound = false;
		if (strip) {
		    return t.toString();
		}
	        continue;
	    }
	    if (delimFound && strip)
		t.append(c);
	    else if (!delimFound && !strip) {
	        t.append(c);
	    }
	}
	return t.toString();
    }


    /** Write the run configuration out to an XML file.
     *
     * @param name
     * @exception java.io.IOException if there is a problem with the I/O
     */
    private void writeDocument(final String name)
		throws java.io.IOException {

	String execName = program.getExecutableName();
	String nameToCopy;

	if (execName.equals("-")) {
	    // No configuration is saved for "-"
	    needSave = false;
	    return;
	}

	nameToCopy = mangleName(name, execName);

	final StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n"); // NOI18N
	xml.append("<!DOCTYPE "). // NOI18N
	    append(TAG_CONFIGURATION). // NOI18N
	    append(" PUBLIC \""). // NOI18N
	    append(CONFIGURATION_DTD_PUBLIC_ID). // NOI18N
	    append("\" \""). // NOI18N
	    append(CONFIGURATION_DTD_WEB). // NOI18N
	    append("\">\n\n"). // NOI18N
	    append(toXMLString());

        DataFolder folder = findConfigFolder(true);
	final String configPackage = getConfigPackage(folder);

	FileObject tbFO = folder.getPrimaryFile();
	FileSystem tbFS;
        tbFS = tbFO.getFileSystem();

	final FileSystem tbFS1 = tbFS;
	final FileObject tbFO1 = tbFO;
	final String mangledName = nameToCopy;

	tbFS.runAtomicAction(new FileSystem.AtomicAction() {
            public void run() throws IOException {
		FileLock lock = null;
		OutputStream stream = null;
		FileObject fo;

		boolean create = false;
		fo = tbFS1.find(configPackage, mangledName, EXT_XML);
		if (fo == null) {
		    fo = tbFO1.createData(mangledName, EXT_XML);
		    create = true;
		}

		try {
		    lock = fo.lock();
	            stream = fo.getOutputStream(lock);
		    PrintWriter pw = new PrintWriter(stream);
		    pw.print(xml.toString());
		    pw.close();
		} finally {
		    if (stream != null)
		        stream.close();
		    if (lock != null)
		        lock.releaseLock();
		}

		// newly created file: make it the most recent one
		if (create) {
		    try {
			RunConfig.setMostRecent(DataObject.find(fo));
		    } catch (DataObjectNotFoundException ex) {
			// nothing to reorder
		    }
		}
	    }
	});

	purgeConfigs(folder);
	needSave = false;
    }



    /////////////////////////////////////////////////////////////////////
    // Reload when the underlying document changes

    public void propertyChange(PropertyChangeEvent ev) {
        if (!XMLDataObject.PROP_DOCUMENT.equals(ev.getPropertyName()))
	    return;

        final XMLDataObject obj = (XMLDataObject)ev.getSource();

        obj.getPrimaryFile().lastModified().getTime();

        SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
			    String oldName = name;

			    // Clear existing state
			    init();

			    // Read in new state
			    readConfig(obj);

			    if (name == null && oldName != null) {
				name = oldName;
				try {
				    throw new IllegalArgumentException();
				} catch (Exception e) {
				    TopManager.getDefault().getErrorManager().
					notify(ErrorManager.INFORMATIONAL, e);
				}
			    }
                        } catch (IOException ex) {
                            TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, ex);
                        }
                    }
                });
    }



    private void optionToXML(boolean firstTime, StringBuffer xml,
	String key, String value) {
	if (firstTime) {
	    xml.append("\n<").append(TAG_OPTIONS).append(">\n");
	}

	xml.append("\t<").append(TAG_OPTION). // NOI18N
	    append(" ").append(ATTR_OPTION_NAME).append("=\"").
	    append(key).	    
	    append("\" ").
	    append(ATTR_OPTION_VALUE).append("=\"").
	    append(IpeUtils.stringToXML(value)).
	    append("\"/>\n");
    }

    private void optionToXML(boolean firstTime, StringBuffer xml,
	String key, boolean value) {
	if (value)
	    optionToXML(firstTime, xml, key, OPTION_ON);
	else
	    optionToXML(firstTime, xml, key, OPTION_OFF);
    }

    //
    // Convert the run configuration into a persistable XML format
    //
    public String toXMLString() {
	boolean firstTime;
	StringBuffer xml = new StringBuffer();

	xml.append("<").append(TAG_CONFIGURATION).append("\n"); // NOI18N
	xml.append("\t").append(ATTR_CONFIGURATION_NAME).append("=\""). // NOI18N
		append(IpeUtils.stringToXML(name)).
		append("\"\n"); // NOI18N
	if (program != null && program.getExecutableName() != null) {
	    String s = program.getExecutableName();
	    xml.append("\t").append(ATTR_CONFIGURATION_EXECUTABLE).
		    append("=\""). // NOI18N
		    append(IpeUtils.stringToXML(s)).
		    append("\"\n"); // NOI18N
	}
	if (rundir != null) {
	    xml.append("\t").append(ATTR_CONFIGURATION_RUNDIR).
		    append("=\""). // NOI18N
		    append(IpeUtils.stringToXML(rundir)).
		    append("\"\n"); // NOI18N
	}
	xml.append(">\n");

	if (args != null && args.length != 0) {
	    xml.append("\n<").append(TAG_ARGUMENTS).append(">\n");
	    for (int i = 0, len = args.length; i < len; i++) {
		xml.append("\t<").append(TAG_ARG). // NOI18N
		    append(" ").append(ATTR_ARG_VALUE).append("=\"").
		    append(IpeUtils.stringToXML(args[i])).
		    append("\"/>\n");
	    }
	    xml.append("</").append(TAG_ARGUMENTS).append(">\n");
	}

	boolean fullpersist = System.getProperty("forte.saveenv") == null;
	if (fullpersist && envvars != null && envvars.length != 0) {
	    xml.append("\n<").append(TAG_ENVIRONMENT).append(">\n");
	    for (int i = 0, len = envvars.length; i < len; i++) {
		xml.append("\t<").append(TAG_VAR).
		    append(" ").append(ATTR_VAR_VALUE).append("=\"").
		    append(IpeUtils.stringToXML(envvars[i])).
		    append("\"/>\n");
	    }
	    xml.append("</").append(TAG_ENVIRONMENT).append(">\n");
	}

	if (fullpersist && pathmap != null && pathmap.length != 0) {
	    xml.append("\n<").append(TAG_PATHMAP).append(">\n");
	    for (int i = 0, len = pathmap.length; i < len; i++) {
		DbxPathMap pm = pathmap[i];
		xml.append("\t<").append(TAG_PATHPREFIX).
		    append(" ").append(ATTR_PATHPREFIX_REPLACE).append("=\"").
		    append(IpeUtils.stringToXML(pm.from)).append("\" ");
		if (pm.to != null) {
		    xml.append(ATTR_PATHPREFIX_WITH).append("=\"").
			append(IpeUtils.stringToXML(pm.to)).
			append("\"/>\n"); // NOI18N
		} else {
		    xml.append("/>\n");
		}
	    }
	    xml.append("</").append(TAG_PATHMAP).append(">\n");
	}

	if (fullpersist && signalOverrides != null) {
	    int sz = signalOverrides.size();
	    boolean firstPass = true;
	    for (int i = 0; i < sz; i++) {
		DbxSignalInfo si = (DbxSignalInfo) signalOverrides.get(i);
		if (firstPass) {
		    xml.append("\n<").append(TAG_SIGNALS).append(">\n");
		    firstPass = false;
		}
		xml.append("\t<").append(TAG_SIGNAL). // NOI18N
		    append(" ").append(ATTR_SIGNAL_NUMBER).append("=\"").
		    append(si.signo). // NOI18N
		    append("\" ").
		    append(ATTR_SIGNAL_DO).append("=\"").
		    append(si.caught == true ? "catch" : "ignore").
		    append("\"/>\n");
	    }
	    if (!firstPass)
		xml.append("</").append(TAG_SIGNALS).append(">\n");
	}

	if ((fullpersist && interceptList != null && interceptList.length != 0) || 
				(interceptExceptList != null && interceptExceptList.length != 0)) {
	    String s;

	    xml.append("\n<").append(TAG_EXCEPTIONS);
	    if (!interceptUnhandled) {
		xml.append("\n\t").append(ATTR_EXCEPTIONS_UNHANDLED).append("=\"no\"");
	    }
	    if (!interceptUnexpected) {
		xml.append("\n\t").append(ATTR_EXCEPTIONS_UNEXPECTED).append("=\"no\"");
	    }
	    xml.append(">\n");

	    if (interceptList != null && interceptList.length != 0) {

		for (int i = 0, len = interceptList.length; i < len; i++) {
		    s = IpeUtils.stringToXML(interceptList[i]);
		    xml.append("\t<").append(TAG_INTERCEPT). // NOI18N
			  append(" ").append(ATTR_INTERCEPT_TYPENAME).append("=\"").
			  append(s).
			  append("\"/>\n");
		}
	    }
	    if (interceptExceptList != null && interceptExceptList.length != 0) {
		for (int i = 0, len = interceptExceptList.length; i < len; i++) {
		    s = IpeUtils.stringToXML(interceptExceptList[i]);
		    xml.append("\t<").append(TAG_IGNORE). // NOI18N
			    append(" ").append(ATTR_IGNORE_TYPENAME).append("=\"").
			    append(s).append("\"/>\n");
		}
	    }
	    xml.append("</").append(TAG_EXCEPTIONS).append(">\n"); // NOI18N
	}

	//
	// Breakpoints of this run configuration
	//
	if ((numHandlers > 0) &&
	    (DebuggingOption.SAVE_BREAKPOINTS.isEnabled()))
	{
	    xml.append("\n<").append(TAG_BREAKPOINTS).append(">\n");  // NOI18N

	    for (int i = 0; i < numHandlers; i++) {
		String bplocn = handlers[i].toXMLString(); // NOI18N
		xml.append("\t<").append(TAG_BREAKPOINT). // NOI18N
		    append(" ").append(ATTR_BREAKPOINT_DBX).append("=\"").
		    append(bplocn).append("\"/>\n"); // NOI18N
	    }
	    xml.append("</").append(TAG_BREAKPOINTS).append(">\n"); // NOI18N
	}

	firstTime = true;
	if (!isDefaultQuickMode()) {
	    optionToXML(firstTime, xml, OPTION_QUICKMODE, getQuickMode());
	    firstTime = false;
	}
	if (!isDefaultExclusiveAttach()) {
	    optionToXML(firstTime, xml, OPTION_EXCLATTACH, getExclusiveAttach());
	    firstTime = false;
	}
	if (!isDefaultTradeOffSpeedForResources()) {
	    optionToXML(firstTime, xml, OPTION_TRADEOFFSPEEDFORRESOURCES,
		getTradeOffSpeedForResources());
	    firstTime = false;
	}
	if (!isDefaultAllowBreakDuringStep()) {
	    optionToXML(firstTime, xml, OPTION_BREAKDURINGSTEP,
		getAllowBreakDuringStep());
	    firstTime = false;
	}
	if (!isDefaultShowFirstSourceFunc()) {
	    optionToXML(firstTime, xml, OPTION_FINDSOURCE,
		getShowFirstSourceFunc());
	    firstTime = false;
	}
	if (!isDefaultExecuteDestructors()) {
	    optionToXML(firstTime, xml, OPTION_STACKDESTRUCTORS,
		getExecuteDestructors());
	    firstTime = false;
	}
	if (!isDefaultCheckFortranSubscripts()) {
	    optionToXML(firstTime, xml, OPTION_FSUBSCRIPTS,
		getCheckFortranSubscripts());
	    firstTime = false;
	}
	if (!isDefaultInheritBreakpoints()) {
	    optionToXML(firstTime, xml, OPTION_INHERITBREAKPOINTS,
		getInheritBreakpoints());
	    firstTime = false;
	}
	if (!isDefaultStepGranularity()) {
	    optionToXML(firstTime, xml, OPTION_STEPGRANULARITY,
		getStepGranularity());
	    firstTime = false;
	}
	if (!isDefaultLanguage()) {
	    optionToXML(firstTime, xml, OPTION_LANGUAGE,
		getLanguage());
	    firstTime = false;
	}
	if (!isDefaultForkfollow()) {
	    optionToXML(firstTime, xml, OPTION_FORKFOLLOW, getForkfollow());
	    firstTime = false;
	}

	if (!firstTime)
	    xml.append("</").append(TAG_OPTIONS).append(">\n");
	
	xml.append("\n"). // NOI18N
	    append("</").append(TAG_CONFIGURATION).append(">\n"); // NOI18N

	return xml.toString();
    }

    // Methods for managing the run configuration library

    private static String getConfigPackage(DataObject folder) {
	return "Projects.Default.DbxDebugConfigs";
    }

    public static final DataFolder findConfigFolder(boolean create) {
	    DataObject folder = null;
	    DataObject[] arr = TopManager.getDefault().getPlaces().
		folders().projects().getChildren();
	    for (int i = 0; i < arr.length; i++) {
		if (arr[i].getName().equals("Default")) {
		    folder = arr[i];
		    break;
		}
	    }
	    if (folder == null || (folder instanceof DataFolder) == false) {
		TopManager.getDefault().getErrorManager().log(
		    "Didn't find \"Default\" folder in the projects folder");
		return null;
	    }
	    if (create) {
		try {
		    return DataFolder.create((DataFolder)
			folder, "DbxDebugConfigs");			 // NOI18N
		} catch (java.io.IOException ex) {
		    TopManager.getDefault().notify(
			new NotifyDescriptor.Message(ex,
			NotifyDescriptor.ERROR_MESSAGE));
		}
	    }
	    DataObject configs = null;
	    arr = ((DataFolder) folder).getChildren();
	    for (int i = 0; i < arr.length; i++) {
		if (arr[i].getName().equals("DbxDebugConfigs")) {
		    configs = arr[i];
		    break;
		}
	    }
	    if (configs != null && (configs instanceof DataFolder) == false) {
		TopManager.getDefault().getErrorManager().log(
		"Didn't find \"DbxDebugConfigs\" folder in the projects");
		return null;
	    }
	    return (DataFolder) configs;
    }

    public static void purgeConfigs(DataFolder folder) {
	// Keep at most 40 configs
	final int MAXCONFIGS = 40;
	synchronized (folder) {
	    DataObject[] configs = folder.getChildren();
	    int len = configs.length;
	    if (len < MAXCONFIGS) {
		return;
	    } else {
		for (int i = MAXCONFIGS; i < len; i++) {
		    try {
			configs[i].delete();
		    } catch (java.io.IOException ex) {
			TopManager.getDefault().notify(
			    new NotifyDescriptor.Message(ex,
			    NotifyDescriptor.ERROR_MESSAGE));
		    }
		}
	    }
	}
    }


    public static void deleteConfig(String name, String key) {

        DataObject folder = RunConfig.findConfigFolder(true);
	if (folder == null) {
	    TopManager.getDefault().getErrorManager().
		log("Internal error - couldn't find configs folder.");
	    return;
	}
	    
	final String configPackage = getConfigPackage(folder);

	FileObject tbFO = folder.getPrimaryFile();

	FileSystem tbFS = null;
	try {
	    tbFS = tbFO.getFileSystem();
	} catch (java.io.IOException ioe) {
	    TopManager.getDefault().notify(
		new NotifyDescriptor.Message(ioe,
		NotifyDescriptor.ERROR_MESSAGE));
	    return;
	}

	String mangledName = mangleName(name, key);

        FileObject fo;
	fo = tbFS.find(configPackage, mangledName, EXT_XML); // NOI18N
	if (fo == null) {
	    // Nothing to delete
	    return;
	}

	try {
	    fo.delete();
	} catch (IOException ex) {
	    TopManager.getDefault().notify(
		new NotifyDescriptor.Message(ex,
		NotifyDescriptor.ERROR_MESSAGE));
	}
    }


    public static RunConfig createConfig(String name, DataObject dao,
					  IpeDebugProgram program) {
	RunConfig runConfig = new RunConfig(name, dao, program);
	return runConfig;
    }

    public static RunConfig findConfig(final IpeDebugProgram program) {
	DataFolder folder = findConfigFolder(false);
	if (folder == null) {
	    return null;
	} else {
	    DataObject[] children = folder.getChildren();
	    int len = children.length;
	    String name;
	    String execPath = program.getExecutableName();
	    for (int i = 0; i < len; i++) {
		if (children[i] instanceof XMLDataObject == false) {
		    continue;
		}
		name = children[i].getName();
		name = demangleName(name, false);
		if (name.equals(execPath) ||
		    execPath.endsWith(name)) {

		    InstanceCookie cookie;
		    cookie = (InstanceCookie) children[i].getCookie(
			    (instanceCookieClass == null) ?
	         (instanceCookieClass = classForName("org.openide.cookies.InstanceCookie")) :  // NOI18N
		    instanceCookieClass);
		    if (cookie == null) {
			TopManager.getDefault().getErrorManager().log(
			    "No instance cookie for " + execPath); // NOI18N
			return null;
		    }

		    RunConfig runConfig;
		    try {
			runConfig = (RunConfig) cookie.instanceCreate();
			if (runConfig.program == null)
			    runConfig.program = program;
		    } catch (Exception e) {
			TopManager.getDefault().getErrorManager().notify(
				    ErrorManager.INFORMATIONAL, e);
			return null;
		    }

		    // Reset the order of the file in the DbxDebugConfigs
		    // library so it's most recently used
		    setMostRecent(children[i]);
		    return runConfig;
		}
	    }
	}
	return null;
    }


    public static void setMostRecent(final DataObject obj) {
        DataFolder folder = obj.getFolder();
	synchronized (folder) {
            DataObject[] configs = folder.getChildren();
            int len = configs.length;
	    for (int i = 1; i < len; i++) {
		if (configs[i] == obj) {
		    // Move it to the front (make it the most recent file)
		    for (int j = i-1; j >= 0; j--)
			configs[j+1] = configs[j];
		    configs[0] = obj;
		    try {
			folder.setOrder(configs);
		    } catch (java.io.IOException ioe) {
			TopManager.getDefault().notify(
			    new NotifyDescriptor.Message(ioe,
			    NotifyDescriptor.ERROR_MESSAGE));
		    }
		    return;
		}
	    }
	}
    }

    public String toString() {
	return super.toString() + ": name=" + name;
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError ex = new NoClassDefFoundError(e.getMessage()); // NOI18N
            throw ex;
        }
    }

    static Class instanceCookieClass;

}
