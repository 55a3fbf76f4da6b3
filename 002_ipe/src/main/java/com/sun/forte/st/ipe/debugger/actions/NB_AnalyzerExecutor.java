/*
 * Runs an external analyzer program through the NetBeans process-execution framework. The
 * constructor calls getRunDirs, which looks for the analyzer binary under netbeans.home and falls
 * back to a sibling prod directory. If that binary exists, the constructor installs a descriptor
 * that runs it; if not, it installs DEFAULT. On its first call, createProcess looks up the fcc
 * directory and reruns getRunDirs, then reports the result to the RunAnalyzer action. It then
 * executes the installed descriptor with a CCFormat, which fills its {fortecc}, {/} and {}
 * placeholders. The static FileName, set through initfilename, is what the {} placeholder expands
 * to.
 */
package com.sun.forte.st.ipe.debugger.actions;

import com.sun.forte.st.ipe.IpeModule;
import com.sun.forte.st.ipe.debugger.IpeDebugger;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;

import org.openide.TopManager;
import org.openide.execution.ExecInfo;
import org.openide.execution.Executor;
import org.openide.execution.NbClassPath;
import org.openide.execution.NbProcessDescriptor;
import org.openide.execution.ProcessExecutor;
import org.openide.filesystems.FileObject;
import org.openide.util.actions.SystemAction;

public class NB_AnalyzerExecutor extends ProcessExecutor {

    /**
     * Absolute path of the working directory when the class loads; it only feeds a trace message.
     */
    private static String fdhome=(new File("")).getAbsolutePath();

    static String path;
    /**
     * Used when no analyzer binary is found; CCFormat supplies the {fortecc} and {/} values at
     * exec time.
     */
    private static final NbProcessDescriptor DEFAULT =
            new NbProcessDescriptor ("{fortecc}{/}bin{/}analyzer", "{} ");

    /**
     * Set true and then false inside createProcess before exec is called, so it is true only while
     * the arguments are being assembled.
     */
    private boolean running = false;

    /**
     * Static, so a file set through initfilename applies to the next createProcess of every
     * instance until uninitfilename clears it.
     */
    static String FileName=null;
    static String AnalyzerJarHome = "./";
    String Procname;
    String LicFile;

    /**
     * Null until the first createProcess resolves it; while null, getRunDirs sets AnalyzerJarHome
     * to just "/lib".
     */
    private static String fcchome=null;
    File Fl;

    public static ResourceBundle bundle;

    private static void trace (String s) {}

    /**
     * Sets Procname, AnalyzerJarHome, LicFile and Fl from netbeans.home; e.g. /opt/nb gives
     * /opt/nb/bin/analyzer, or, when that is missing, /opt/nb/../prod/bin/analyzer with jar home
     * /opt/nb/../prod/lib. The fallback path is not checked here; callers test Fl.exists().
     */
    private void getRunDirs() {
	
	String osarch, osname,nbhome;
	
	osarch = System.getProperty("os.arch");
	osname = System.getProperty("os.name");
	
	nbhome = System.getProperty("netbeans.home");
	
	Procname=nbhome + "/bin/analyzer";
	AnalyzerJarHome=(fcchome == null ? "" : fcchome) + "/lib";
	LicFile=" -Danalyzer.licpath="+nbhome+"/system/serial.dat ";
	
	Fl = new File (Procname);
	
	if(!Fl.exists()) {
	    Procname=nbhome + "/../prod/bin/analyzer";
	    AnalyzerJarHome=nbhome + "/../prod/lib";
	    Fl = new File (Procname);
	    trace("NB_AnalyzerExecutor : Procname = " + Procname );
	}
	
    }
    /** Initialize the new instance. */
    public NB_AnalyzerExecutor() {
	// Must run before the Fl test below, because Fl is assigned only in getRunDirs.
	getRunDirs();
	
	trace("NB_AnalyzerExecutor : fdhome = " + fdhome);
        // Explicitly set the executor to something reasonable.
	if(Fl.exists()) {
	    // The binary located by getRunDirs exists, so it is run directly with "{} " as its
	    // argument template; tempStr1 is only traced.
	    String tempStr1 = IpeDebugger.getText( "INSTALLED_ANALYZER");
	    NbProcessDescriptor np = new NbProcessDescriptor
		(Procname,
		 "{} ", "");
	    trace("FIle = " + Procname + " exists");
	    trace(tempStr1+Procname);
	    setExternalExecutor (np);

	} else {
	    // No binary was found, so DEFAULT is used and resolved against the fcc directory at exec
	    // time.
	    String tempStr2 = IpeDebugger.getText( "DEFAULT_ANALYZER");
	    trace("File = " + Procname + " DOES NOT exist");
	    setExternalExecutor (DEFAULT);
	}
	
    }

    // We will have only one property,
    // and it will be treated as a bean property.
    private String valueOfMyOption = "someDefaultValue";
    /** Getter for the option. */
    public String getValueOfMyOption() {
        return valueOfMyOption;
    }
    /** Setter for the option. */
    public synchronized void setValueOfMyOption(String newValueOfMyOption) {
        String oldValueOfMyOption = valueOfMyOption;
        valueOfMyOption = newValueOfMyOption;
        firePropertyChange ("valueOfMyOption", oldValueOfMyOption, newValueOfMyOption);
    }
    public Process createProcess (ExecInfo info) throws IOException {

	String comm[]= new String[2];
	
	trace("In createProcess-1");

	// fcchome is cached statically, so this block runs once per JVM; if IpeModule returns null, it
	// is tried again on the next call.
	if( fcchome == null ) {
	    fcchome = IpeModule.getFccDir();
	    getRunDirs();
	    RunAnalyzer myRA = (RunAnalyzer) 
		SystemAction.get(RunAnalyzer.class);
	    // RunAnalyzer is marked available only when the fcc directory is known and the analyzer
	    // binary exists.
	    if (fcchome != null && Fl.exists()) 
		myRA.setfccstatus(true);
	    else
		myRA.setfccstatus(false);
	}

	setRunning(true);
	
	
	String name = info.getClassName ().replace ('.', '/');
	trace("In createProcess-2 " + name);
	// From here on, the resource lookups use this fixed name instead of the class named in info.
	name = "NB_AnalyzerExecutor";
	trace("In createProcess-3 " + name);
	
	String path_name = null;
	
	FileObject fo = TopManager.getDefault().getRepository().findResource(name);
	trace("In createProcess-4 " + fo);	  
	FileObject classFo = TopManager.getDefault().getRepository().findResource(name + '.' + "class");
  
	trace("In createProcess-5 " + classFo);	  
	
	// The -j option is added only when javac sits beside java.home's parent; e.g.
	// java.home=/usr/jdk/jre checks /usr/jdk/jre/../bin/javac and yields " -j /usr/jdk/jre/..".
	File mfile = new File (System.getProperty ("java.home")+"/../bin/javac");
	String jhome = " -j " + System.getProperty ("java.home")+"/.." ;
	if(!mfile.exists( ))
	    jhome=" ";
	comm[0] = "-Xmx1024m "
	    + (LicFile == null ? "" : LicFile)
	    + " -u "
	    + System.getProperty ("netbeans.user")
	    + jhome
	    + " -jar "
	    + AnalyzerJarHome + "/analyzer.jar "
	    + (FileName == null ? "" : FileName);

	comm[1] = null;
	trace("In createProcess-6, args =  " + comm[0]);
	ExecInfo ei = new ExecInfo ("Analyzer",comm);
	
	CCFormat fs = new CCFormat (info,
					   getClassPath(),
					   getBootClassPath(),
					   getRepositoryPath(),
					   getLibraryPath(),
					   getValueOfMyOption(),
					   path_name);
	
	setRunning(false);
	
	// Passing the CCFormat lets the descriptor's {fortecc}, {/} and {} placeholders be replaced
	// before launch.
	return getExternalExecutor ().exec (fs);
	
    }

    /**
     * Returns the first registered NB_AnalyzerExecutor, otherwise the first executor of any kind;
     * if none is registered, nextElement throws NoSuchElementException.
     */
    public static Executor getDefault() {
        for (Enumeration e = Executor.executors(); e.hasMoreElements();) {
            Executor ex = (Executor) e.nextElement();
            if (ex instanceof NB_AnalyzerExecutor) {
                return ex;
            }
        }

	Enumeration e = Executor.executors();

        return(Executor) e.nextElement();
    }

    /** This is the name of this custom executor.
     * Used e.g. in UI for selecting the default executor.
     * @return the name
     */
    public String displayName () {
        String tempStr = IpeDebugger.getText( "ANALYZER_EXECUTION");
        return tempStr;
    }

    private String getString(String key) {
    //Language specific strings are retrieved through the debugger
        return IpeDebugger.getText( key );
    }
    
    public static void initfilename(String filename) {
	FileName = filename;
    }
    
    public static void uninitfilename() {
	FileName = null;
    }
    
    protected void setRunning(boolean running) {
	trace("setRunning : " + running);
        this.running = running;
    }
    
    public boolean getRunning() {
	trace("getRunning : " + running);
	return running;
    }

  /**
   * Adds this module's placeholder values to the map of ProcessExecutor.Format. The values are
   * read when the object is built, so a later change to FileName does not reach it.
   */
  static class CCFormat extends ProcessExecutor.Format {

    public final static String TAG_FCC = "fortecc";
    public final static String TAG_SEPARATOR = "/";
    static final String MYARGS = "";
    
	CCFormat (ExecInfo info, NbClassPath classpath, NbClassPath boot, NbClassPath repo, NbClassPath library, String opt, String path) {
	      super (info, classpath, boot, repo, library);
	
	      Map map = getMap();
	      map.put (TAG_FCC, IpeModule.getFccDir());
	      map.put (TAG_SEPARATOR, File.separator);
		  
		  // The empty key matches the "{}" placeholder in the descriptors' argument templates, so
		  // it expands to the selected file, or to nothing.
		  map.put (MYARGS, FileName == null ? "" : FileName );
    }
  }
}
