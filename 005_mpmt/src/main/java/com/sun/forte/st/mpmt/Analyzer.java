/*
 * Starts the performance analyzer, either standalone through main or inside NetBeans through
 * netbeans(). initPath must run first: it records the mode and derives fdhome, nbhome and licpath
 * from where the class loader found this class and the NetBeans classes. init then loads the
 * native library from fdhome/lib, sets up JavaHelp when it can be found, and calls the native
 * initApplication, storing its result in fdversion. main adds a JVM version check and opens a
 * frame holding the experiments named in args, and setProgress forwards loading progress to window
 * 0.
 */
package com.sun.forte.st.mpmt;

import java.net.URL;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.openide.TopManager;

public class Analyzer {
	
	/**
	 * Parsed in main; the "unknown" default has no '.', so it always triggers the version warning.
	 */
	public static final String	jvm_ver	= System.getProperty("java.version",
						      "unknown");
	public static final String	jvm_home = System.getProperty("java.home",
						      "unknown");
	public static final String	home_dir = System.getProperty("user.home", ".");
	public static final String	pwd_dir = System.getProperty("user.dir", ".");
	/**
	 * Only used in the warning text; main's version check compares against the literals 1 and 4
	 * instead.
	 */
	public static final int		JVM_MAJOR = 1;
	public static final int		JVM_MINOR = 4;

	/**
	 * A non-null value marks initPath as done; later calls only update in_netbeans.
	 */
	public static ClassLoader		cls_loader = null;
	public static boolean			JNI_loaded = false;
	public static boolean			in_netbeans;
    public static HelpBroker		help_broker;
    public static CSH.DisplayHelpFromSource help_dhfs;

	// licpath: either nbhome/system/serial.dat or
	// fdhome/lib/serial.dat or System.getProperty("analyzer.licpath")

	public static String	fdversion;
	public static String	fdhome;
	public static String	nbhome;
	public static String	licpath;

	public static boolean
	inNetBeans() {
		return in_netbeans;
	}

	// initialize fdhome, nbhome, licpath (if necessary)
	public static boolean
	initPath(boolean is_nb) {
	    in_netbeans = is_nb;
	    // On a repeated call this returns early, so fdhome, nbhome and licpath keep the values
	    // from the first call even if is_nb has changed.
	    if (cls_loader != null)
		return in_netbeans;
	    Class cls = analyzerClass != null ? analyzerClass
		: (analyzerClass = classForName("com.sun.forte.st.mpmt.Analyzer"));
	    cls_loader = cls.getClassLoader();
	    fdhome = AnUtility.findResourceHome(cls_loader,
		"com/sun/forte/st/mpmt/Analyzer.class");
	    nbhome = in_netbeans ? AnUtility.findResourceHome(cls_loader,
		"org/openide/TopManager.class") : null;
	    // The analyzer.licpath property wins; otherwise, standalone with fdhome "/opt/fd", this
	    // gives "/opt/fd/lib/serial.dat".
	    licpath = System.getProperty("analyzer.licpath",
	    	nbhome == null ? fdhome + "/lib/serial.dat"
		: nbhome + "/system/serial.dat");

	    return in_netbeans;
	}

	private static native String	initApplication(String fdHome,
	    String licPath, String args[]);

	public static void
	loadJNI() {

	    // already loaded
	    if (JNI_loaded)
		return;

	    try {
		// Needs fdhome, so initPath must have run. On failure JNI_loaded stays false; standalone
		// the process exits with status 1.
		System.load(fdhome + "/lib/liber_dbe.so");
		JNI_loaded = true;
	    } catch (UnsatisfiedLinkError e) {
		if (in_netbeans)
		    TopManager.getDefault().notifyException(e);
		else {
		    System.err.println("analyzer: " + e);
		    System.exit(1);
		}
	    }
	}

	public static void
	init(String args[]) {

	    loadJNI();

	    // install Help Broker (if javahelp library is present)
	    help_broker = null;
	    // Asks the class loader whether the JavaHelp classes are reachable; any exception while
	    // building the help set leaves help_broker null.
	    if (cls_loader.getResource("javax/help/HelpSet.class") != null)
		try {
		    URL url = HelpSet.findHelpSet(AnLocale.getLoader(
			"analyzer_help"),
			"com/sun/forte/st/mpmt/help/Analyzer.hs");
		    help_broker = (new HelpSet(null, url)).createHelpBroker();
		    help_dhfs = new CSH.DisplayHelpFromSource(help_broker);
		    help_broker.setSize(AnVariable.HELP_SIZE);
		} catch (Exception e) {
		}

	    // Runs last, after the native library has been loaded.
	    fdversion = initApplication(fdhome, licpath, args);
	}

	public static void
    	main(String args[]) {
	    // For "1.4.2": p1=1, major 1, p2=3, minor 4, so no warning; "1.3.1" warns because minor 3
	    // < 4, and a version with no second dot also warns.
	    int	p1 = -1, p2 = -1;

	    // check which release of JVM is being used
	    if ((p1 = jvm_ver.indexOf('.')) == -1 ||
	         	Integer.parseInt(jvm_ver.substring(0, p1)) < 1 ||
			(p2 = jvm_ver.indexOf('.', p1+1)) == -1 ||
			Integer.parseInt(jvm_ver.substring(p1+1, p2)) < 4)
	    	warningVersion();

	    ToolTipManager.sharedInstance().setInitialDelay(250);

	    // initPath must precede init, which reads cls_loader and fdhome.
	    initPath(false);
	    init(args);
	    Vector exps = AnUtility.getExpList(args);
	    AnFrame af = new AnFrame();
	    AnWindow awin = af.getWindow();
	    awin.openExpList(exps, true);
	}

	public static AnTopComponent
	netbeans() {
	    return (new AnTopComponent());
	}

	public static void
	warningVersion() {

	    Object options[] = new Object[2];

	    options[0] = AnLocale.getString("Continue");
	    options[1] = AnLocale.getString("Exit");
	    String ver = AnLocale.getString("J2SE[tm] ") + (JVM_MAJOR + ".") +
				JVM_MINOR;
	    String msg  = AnLocale.getString("The J2SE[tm] ") + jvm_ver +
				AnLocale.getString(" found at ") + jvm_home +
				AnLocale.getString(" should not be used by the Performance tools. ") +
				ver + AnLocale.getString(" is recommended.\n") +
				AnLocale.getString("Use the -j option to specify a path to ") +
				ver + ".";

	    int rc = JOptionPane.showOptionDialog(null, msg,
		AnLocale.getString("Warning: Java Runtime Environment Version"),
		JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
		null, options, options[1]);

	    // rc 1 is the index of "Exit"; closing the dialog also exits, and only "Continue" (0)
	    // returns.
	    if (rc == JOptionPane.CLOSED_OPTION || rc == 1) {
		System.exit(0);
	    }
	}
	
	// routine to monitor  loading experiment in AnWindow
	public static void
	setProgress(final int percentage, final String proc_str) {

	    // Queued on the Swing event thread so it can be called from any thread; it always updates
	    // window index 0.
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			AnWindow.get_win(0).setProgress(percentage, proc_str);
		}
	    });
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no try block.
	 */
	static Class classForName(String classname) {
	    try {
		return Class.forName(classname);
	    } catch (ClassNotFoundException e) {
		throw (new NoClassDefFoundError(e.getMessage()));
	    }
	}
	static Class analyzerClass;
}
