/*
 * Hosts each analyzer window in a window-system TopComponent and keeps the shared analyzer menus
 * and the Start action in step with how many windows exist and which workspace is current. The
 * first component built while cur_id is 0 enables the menus, disables Start, initializes Analyzer,
 * registers itself for workspace changes and owns the single JMenu; later components get no menu.
 * cur_id counts AnWindows created since the last resetAll, which closes the given component and
 * re-enables Start. propertyChange re-applies the menu and Start state on every workspace switch.
 */
package com.sun.forte.st.mpmt;

import com.sun.forte.st.mpmt.actions.AnMenuAction;
import com.sun.forte.st.mpmt.actions.StartAction;
import com.sun.forte.st.mpmt.loaders.AnJarLoader;
import com.sun.forte.st.mpmt.loaders.AnLoader;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

public final class AnTopComponent extends TopComponent
	implements PropertyChangeListener {

    private AnWindow window;
    private static final WindowManager win_manager =
	    WindowManager.getDefault();
    private static final JFrame frame = // The main window
	    (JFrame)win_manager.getMainWindow();
    private static int cur_id = 0;
    private static JMenu menu = null;

    static {
	// Runs once at class load, so the path is set before any component or window is built.
	Analyzer.initPath(true);
    }

    public static void resetAll(Container rcfile) {
	Analyzer.gui_initialized = false;
	closeWindow(rcfile);
	cur_id = 0;
	enableMenu(false);
	setRestartMenu(true);
    }

    public static void autoCompile() {
	AnMenuAction.autoCompile();
	AnLoader.autoCompile();
	AnJarLoader.autoCompile();
	AnalyzerModule.autoCompile();
    }

    public AnTopComponent() {
	this(-1);
    }

    public AnTopComponent(int id) {
	((JComponent)frame.getContentPane()).
		paintImmediately(frame.getBounds());
	setCloseOperation(0);
	putClientProperty("PersistenceType", "OnlyOpened");
	JMenu win_menu;
	if (cur_id == 0) {
	    /*
	     * First window: enable the menus and initialize the analyzer.
	     * Only this window gets the menu.
	     */
	    enableMenu(true);
	    setRestartMenu(false);
	    Analyzer.init(new String[0]);
	    win_manager.addPropertyChangeListener(
		    (PropertyChangeListener)this);
	    menu = win_menu = new JMenu();
	} else {
	    win_menu = null;
	}

	setLayout(new BorderLayout());
	// On a license error no AnWindow is made and cur_id is not incremented, so the next component
	// is again treated as the first one.
	if (Analyzer.licsts.equals("ERROR")) {
		String errmsg = AnLocale.getString(" Error: ") + Analyzer.fdversion;
		AnUtility.showMessage(frame, errmsg, JOptionPane.ERROR_MESSAGE);
	} else {
		// The post-increment passes the current count, so the first window gets 0 and the next one
		// 1.
		window = new AnWindow(frame, this, win_menu, cur_id++, id);
	}
	initializeA11y();
    }

    public boolean canClose(Workspace wspace, boolean last) {
	return true;
    }

    public void componentOpened() {
	setName(AnLocale.getString("empty"));
    }

    public void componentClosed() {
	if (window == null) {
	    // An error occurs before a window is created.
	    // Initialize the menu everything
	    resetAll(null);
	    return;
	}
	if (AnWindow.shut_down) {
	    // Normal exit path when last analyzer window exits
	    return;
	}
	window.close();
    }

    public static AnWindow createWindow(int id) {
	AnTopComponent tc = new AnTopComponent(id);

	// Docks into the "display" mode only when both the "Analyzing" workspace and that mode exist;
	// otherwise open() places the component itself.
	Workspace w = win_manager.findWorkspace("Analyzing");
	if (w != null) {
	    Mode m = w.findMode("display");
	    if (m != null) {
		m.dockInto(tc);
	    }
	}
	tc.open();
	// Null when the constructor hit the license error.
	return tc.getWindow();
    }

    public static void closeWindow(Container rcfile) {
	if (rcfile != null) {
	    // rcfile must be an AnTopComponent, or the cast throws ClassCastException.
	    AnTopComponent rc = (AnTopComponent)rcfile;
	    rc.close();
	}
    }

    private AnWindow getWindow() {
	return window;
    }

    public static JMenu getMenu() {
	return menu;
    }

    public static boolean canRestart() {
	// Restart is refused only while a window exists and the "Analyzing" workspace is current; for
	// example, cur_id 2 in another workspace returns true.
	if (cur_id != 0 && win_manager.getCurrentWorkspace().getName().
		equals("Analyzing")) {
	    return false;
	}
	return true;
    }

    static Class startActionClass;
    private static void setRestartMenu(boolean bool) {
	// The class is looked up once and cached; a missing class becomes a NoClassDefFoundError.
	StartAction start = (StartAction)SystemAction.get(startActionClass == null?
	    (startActionClass = classForName(
		"com.sun.forte.st.mpmt.actions.StartAction")):
		    startActionClass);
	start.setEnabled(bool);
    }

    public void propertyChange(PropertyChangeEvent e) {
	if (e.getPropertyName().equals("currentWorkspace")) {
	    String wname =
		    win_manager.getCurrentWorkspace().getName();
	    if (wname.equals("Analyzing")) {
		// cur_id above 0 means a window has been created since the last reset, so the menus are
		// usable there.
		if (cur_id > 0) {
		    enableMenu(true);
		    setRestartMenu(false);
		} else {
		    enableMenu(false);
		    setRestartMenu(true);
		}
	    } else {
		enableMenu(false);
		setRestartMenu(true);
	    }
	}
    }

    private static void enableMenu(boolean bool) {
	Enumeration m = AnMenuAction.getMenuList().elements();
	while (m.hasMoreElements()) {
	    ((JMenu)m.nextElement()).setEnabled(bool);
	}
    }

    public static void collect(File rcfile, int type) {
	// An existing collect dialog is reused: with no file it is shown with defaults, otherwise its
	// settings are restored from the file.
	if (CollectWindow.getDefault() != null) {
	    if (rcfile == null) {
		CollectWindow.getDefault().showDlg();
		Collector.getDefault().loadExpDefaults();
	    } else {
		CollectWindow.getDefault().restoreOldWindow(rcfile, type);
	    }
	    return;
	}
	CollectWindow collect_window = new CollectWindow();
	collect_window.showDlg();
	if (rcfile != null) {
	    collect_window.setComponents(rcfile, type);
	} else {
	    Collector.getDefault().loadExpDefaults();
	}
    }

    public HelpCtx getHelpCtx() {
	return new HelpCtx("Welcome_Analyzer");
    }

    private void initializeA11y() {
	// Reads the name at construction, before componentOpened sets it, so the accessible text uses
	// that earlier name.
	String name = getName();
	AccessibleContext cx = getAccessibleContext();
	cx.setAccessibleName(name);
	cx.setAccessibleDescription(name);
    }

    /**
     * Convenience method for alternative Class.forName() behavior
     */
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch(ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
}
