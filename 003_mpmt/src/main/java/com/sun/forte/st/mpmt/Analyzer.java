package com.sun.forte.st.mpmt;

import java.awt.Window;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.ErrorManager;
import org.openide.windows.WindowManager;

public final class Analyzer {

    public static final String jvm_ver =
	System.getProperty("java.version", "unknown");

    public static final String jvm_home =
	System.getProperty("java.home", "unknown");

    // user's home directory
    public static final String home_dir = System.getProperty(
	    "user.home", ".");

    // where the client was started (differs from default, $HOME, above)
    public static final String pwd_dir = System.getProperty("user.dir", ".");

    /*
     * Where the class loader should be looking for resources
     */
    public static ClassLoader cls_loader = null;

    /*
     * Whether IPC with er_print has been started.
     */
    public static boolean IPC_started = false;
    public static boolean gui_initialized = false;

    /*
     * Determines if the GUI is being run in NetBeans/IDE.
     * Set in initPath().
     */
    private static boolean in_netbeans = false;

    public static boolean inNetBeans() {
	return in_netbeans;
    }

    /*
     * Cached Analyzer class; its class loader is used to find resources.
     */
    private static Class analyzerClass;

    /**
     * Records the NetBeans flag on every call, but the class loader, fdhome and licpath are set
     * only on the first call; later calls return early.
     */
    public static boolean initPath(boolean in_NetBeans) {
	in_netbeans = in_NetBeans;

	/*
	 * Establish the class loader iff not yet.
	 */
	if (cls_loader != null) {
	    return in_netbeans;
	}
	cls_loader =
		((analyzerClass == null) ?
		    (analyzerClass = loadClass("com.sun.forte.st.mpmt.Analyzer"))
		    : analyzerClass).getClassLoader();
	fdhome = AnUtility.findResourceHome(cls_loader,
		"com/sun/forte/st/mpmt/Analyzer.class");
	// The analyzer.licpath property takes precedence; otherwise the path falls back to
	// lib/serial.dat under fdhome.
	licpath = System.getProperty("analyzer.licpath", fdhome + // NOI18N
		"/lib/serial.dat"); // NOI18N
	return in_netbeans;
    }

    /*
     * All the stuff necessary to start IPC.
     */
    public static void startIPC() {
	// IPC_started is set only after IPC.init returns, so a failed start leaves it false and a
	// later call tries again.
	if (IPC_started) {
	    return;
	}
	try {

	    String piped_er_print_cmd =
		    AnUtility.getenv("SP_COLLECTOR_IPC_DEBUG");
	    if (piped_er_print_cmd != null && !piped_er_print_cmd.isEmpty()) {
		System.err.println("analyzer: " +
			"SP_COLLECTOR_IPC_DEBUG `" + // NOI18N
			piped_er_print_cmd + "'"); // NOI18N
		System.err.println("er_print cmd: " +
			piped_er_print_cmd + " " + fdhome + // NOI18N
			"/bin/er_print -IPC"); // NOI18N
	    } else {
		// With the debug variable unset or empty the command becomes " <fdhome>/bin/er_print
		// -IPC", with a leading space.
		piped_er_print_cmd = "";
	    }
	    /*
	     * Begin IPC with er_print.
	     */
	    IPC.init(piped_er_print_cmd + " " + fdhome + // NOI18N
		    "/bin/er_print -IPC"); // NOI18N
	    IPC_started = true;
	} catch (Exception e) {
	    /*
	     * If we're running in IDE, report the exception through
	     * the ErrorManager.
	     */
	    if (in_netbeans) {
		ErrorManager.getDefault().notify(4096, e);
	    } else {
		System.err.println("analyzer: " + e); // NOI18N
		// Standalone mode cannot go on without er_print, so the process exits.
		System.exit(1);
	    }
	}
    }
    /*
     * The one true help set and broker
     */
    public static HelpBroker help_broker;
    public static CSH.DisplayHelpFromSource help_dhfs;

    /**
     * Help is built only when the class loader can find JavaHelp; otherwise help_broker stays null
     * and help_dhfs keeps its old value.
     */
    public static void help_init(Window window) {
	help_broker = null;
	/*
	 * Only set up help if JavaHelp is available.
	 */
	HelpSet help_set;
	ClassLoader cl = cls_loader;
	if (cl.getResource("javax/help/HelpSet.class") != null) { // NOI18N
	    try {
		window.setCursor(AnUtility.wait_cursor);
		ClassLoader tcl = AnLocale.getLoader("analyzer_help"); // NOI18N
		URL hsurl = HelpSet.findHelpSet(tcl, "com/sun/forte/st/mpmt/help/Analyzer.hs"); // NOI18N

		help_set = new HelpSet(null, hsurl);
		help_broker = help_set.createHelpBroker();
		help_dhfs = new CSH.DisplayHelpFromSource(help_broker);
		help_broker.setSize(AnVariable.HELP_SIZE);
	    } catch (HelpSetException ee) {
		System.err.println(AnLocale.getString("Unable to find help set"));
	    } finally {
		// clear wait cursor
		window.setCursor(AnUtility.norm_cursor);
	    }
	}
    }
    public static String licpath;
    public static String licsts;
    public static String fdversion;
    public static String fdhome;
    public static AnThreadGroup tgroup;

    /*
     * Handles initializing internal Analyzer variables
     * common among NetBeans/IDE and standalone.
     */
    public static String init(final String XXX_args[]) {
	// Stays null unless a license error or warning message is built, so null means the check
	// passed.
	String message = null;

	/*
	 * To enclose all the stuff necessary for IPC.
	 */
	startIPC();

	/*
	 * Initialize the application with er_print.
	 */
	String region[] = initApplication(in_netbeans, fdhome, licpath, XXX_args);
	// The reply array holds the license status at index 0 and the version or error text at index
	// 1.
	licsts = region[0];
	fdversion = region[1];

	if (licsts.equals("ERROR")) {
	    // In NetBeans an ERROR status does not exit; init just returns the message.
	    if (!in_netbeans) {
		/*
		 * If running in standalone GUI and licence check failed,
		 * notify user and exit.
		 */
		message = AnLocale.getString("License Path: ") + // NOI18N
			licpath + "\n" + // NOI18N
			AnLocale.getString("Error: ") + fdversion; // NOI18N
		System.err.println(message);
		System.exit(1);
	    }
	} else if (licsts.equals("WARN") || // NOI18N
		licsts.equals("FATAL")) { // NOI18N
	    message = AnLocale.getString("License Path: ") + // NOI18N
		    licpath + "\n" + // NOI18N
		    AnLocale.getString("Warning: ") + fdversion; // NOI18N
	    System.err.println(message);
	}

	/*
	 * Create this application's worker thread group.
	 */
	tgroup = new AnThreadGroup();
	return (message);
    }

    /*
     * Standalone start: check the JVM, set the paths, start the engine and check the licence, then
     * open the experiments named on the command line in a first window.
     */
    public static void main(String args[]) {
	String[] v = jvm_ver.split("[._-]");
	try {
	    if (Integer.parseInt(v[0]) == 1 && Integer.parseInt(v[1]) < 4)
		System.err.println(AnLocale.getString("analyzer: J2SE[tm] 1.4 or later is recommended"));
	} catch (RuntimeException e) {
	}
	initPath(false);
	init(args);
	in_analyzer = true;
	new AnFrame(-1).getWindow().openExpList(AnUtility.getExpList(args), true);
    }

    /*
     * Create a Top Component. Not public: the launcher resolves the public methods of the main
     * class, and the standalone program runs without the IDE's classes.
     */
    static AnTopComponent netbeans() {
	in_analyzer = true;
	return new AnTopComponent(-1);
    }
    /*
     * A flag to indicate that the application is running
     * in the ide and the AnTopComponent has been invoked.
     */
    public static boolean in_analyzer = false;

    /*
     * exported methods for updating progress and status info.
     */
    public static void setProgress(final int percentage,
	    final String proc_str) {
	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		final AnWindow anwin = AnWindow.get_win(0);
		if (anwin != null) {
		    anwin.setProgress(percentage, proc_str);
		}
	    }
	});

    }

    /*
     * popError to handle software-detected malfunctions and er_print
     * death.  Picks a parent frame and shows an error message.
     */
    public static void popError(final String message) {

	JFrame parent_win;
	if (in_netbeans == false) {
	    // Needs AnWindow.get_win(0) to exist when running standalone.
	    parent_win = AnWindow.get_win(0).getFrame();
	    AnWindow.get_win(0).appendLog(AnLocale.getString("Error: ") + // NOI18N
		    message); // NOI18N
	} else {
	    /*
	     * We're running from IDE.
	     */
	    parent_win = (JFrame) WindowManager.getDefault().getMainWindow();
	}
	AnUtility.showMessage(parent_win, message,
		JOptionPane.ERROR_MESSAGE);
    }

    /*
     * Terminate IPC with er_print,
     * presumably because of an error has occurred.
     */
    public static void endIPC(String message) {
	// The error is shown whenever the GUI is up, even if IPC has already ended, so repeated calls
	// show each message.
	if (gui_initialized) {
	    popError(message);
	}

	if (IPC_started == false) {
	    /*
	     * Already in er_print-deceased mode.
	     */
	    return;
	}
	// Cleared before the shutdown steps, so a nested call from the same path returns early after
	// showing its message.
	IPC_started = false;

	if (gui_initialized) {
	    setProgress(0, ""); // NOI18N
	}

	if (tgroup != null) {
	    // Dropping the group makes later worker threads that read Analyzer.tgroup get a null
	    // group.
	    tgroup = null;
	}

	/*
	 * Shut down the er_print process.
	 */
	IPC.destroyIPCProc();

	/*
	 * If we're running in NetBeans, close the top component.
	 */
	if (in_netbeans && gui_initialized) {
	    AnWindow.closeTopComp();
	}
    }

    // Sends the init request to er_print; the reply holds the
    // license status and the version text.
    private static String[] initApplication(boolean inIDE, String fdhome,
	    String licpath, String[] args) {
	Object ofdversion;
	// Holding IPC.lock keeps the request and its reply from mixing with other IPC traffic.
	synchronized (IPC.lock) {
	    IPC.send("initApplication"); // NOI18N
	    IPC.send(inIDE);
	    IPC.send(fdhome);
	    IPC.send(licpath);
	    IPC.send(args);
	    ofdversion = IPC.recvObject();
	}
	// Throws ClassCastException if er_print replies with something other than a String array.
	return (String[]) ofdversion;
    }

    public final static class AnThreadGroup extends ThreadGroup {

	public AnThreadGroup() {
	    super("analyzer_group"); // NOI18N
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
	    e.printStackTrace();
	    String er_msg = e.getLocalizedMessage();
	    // A missing message is taken as er_print dying on an internal error; a present message is
	    // dropped, since the exception text already holds it.
	    if (er_msg == null) {
		er_msg = AnLocale.getString("er_print exited due to internal error") +
			'\n';
	    } else {
		er_msg = "";
	    }
	    er_msg = AnLocale.getString("Uncaught Exception: ") + e + // NOI18N
		    '\n' + er_msg + AnLocale.getString("Exception in thread ") + // NOI18N
		    thread.getName() + '.';
	    // Any uncaught exception in a worker ends the er_print session.
	    endIPC(er_msg);
	}
    }

    static Class loadClass(String cls) {
	try {
	    return Class.forName(cls);
	} catch (ClassNotFoundException cnf) {
	    // Turns the checked exception into an Error so callers need not handle it.
	    throw new NoClassDefFoundError(cnf.getMessage());
	}
    }
}
