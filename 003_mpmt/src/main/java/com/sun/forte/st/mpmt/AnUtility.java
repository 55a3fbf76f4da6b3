/*
 * Gathers static helpers for the analyzer UI: icons loaded from the class's icons directory,
 * labelled components and buttons, install and experiment paths, and message dialogs. The engine
 * requests each send a command name and its arguments through IPC and read one reply while holding
 * IPC.lock, so a request and its reply never interleave with another thread's. getExperimentList
 * joins two such requests into AnTextIcon items carrying a state icon.
 */
package com.sun.forte.st.mpmt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Helpers shared by the analyzer: icons and cursors, labelled components, messages, experiment
 * paths, and the engine requests about experiments.
 */
public final class AnUtility {

    /* Icons, from com/sun/forte/st/mpmt/icons */
    public static final ImageIcon anal_icon = icon("analyzer");
    public static final ImageIcon open_icon = icon("open");
    public static final ImageIcon add_icon = icon("add");
    public static final ImageIcon drop_icon = icon("drop");
    public static final ImageIcon collect_icon = icon("collect");
    public static final ImageIcon map_icon = icon("mapfile");
    public static final ImageIcon prnt_icon = icon("print");
    public static final ImageIcon new_icon = icon("newwin");
    public static final ImageIcon clse_icon = icon("close");
    public static final ImageIcon pres_icon = icon("present");
    public static final ImageIcon filt_icon = icon("filter");
    public static final ImageIcon filtclause_icon = icon("filtclause");
    public static final ImageIcon epcl_icon = icon("showhide");
    public static final ImageIcon colr_icon = icon("color");
    public static final ImageIcon prev_icon = icon("prev");
    public static final ImageIcon next_icon = icon("next");
    public static final ImageIcon spac_icon = icon("space");
    public static final ImageIcon brws_icon = icon("browse");
    public static final ImageIcon excl_icon = icon("excl");
    public static final ImageIcon incl_icon = icon("incl");
    public static final ImageIcon attr_icon = icon("attr");
    public static final ImageIcon data_icon = icon("data");
    public static final ImageIcon soup_icon = icon("sortup");
    public static final ImageIcon sodn_icon = icon("sortdown");
    public static final ImageIcon sono_icon = icon("sortnone");
    public static final ImageIcon calr_icon = icon("callers");
    public static final ImageIcon cale_icon = icon("callees");
    public static final ImageIcon func_icon = icon("function");
    public static final ImageIcon expt_icon = icon("experiment");
    public static final ImageIcon mtall_icon = icon("applyall");
    public static final ImageIcon mtna_icon = icon("metricna");
    public static final ImageIcon mvup_icon = icon("moveup");
    public static final ImageIcon mvdn_icon = icon("movedown");
    public static final ImageIcon up_icon = icon("up");
    public static final ImageIcon down_icon = icon("down");
    public static final ImageIcon back_icon = icon("back");
    public static final ImageIcon forw_icon = icon("forward");
    public static final ImageIcon rset_icon = icon("reset");
    public static final ImageIcon zmin_icon = icon("zoomin");
    public static final ImageIcon zmot_icon = icon("zoomout");
    public static final ImageIcon leak_icon = icon("leak");
    public static final ImageIcon heap_icon = icon("heap");
    private static final ImageIcon warn_icon = icon("warning");
    private static final ImageIcon errs_icon = icon("broken");

    public static final Cursor wait_cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    public static final Cursor norm_cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    /*
     * An icon not shipped is a blank 16x16 placeholder.
     */
    private static ImageIcon icon(String name) {
	// The path is relative to this class's package, so the icons sit beside the classes.
	URL url = AnUtility.class.getResource("icons/" + name + ".gif");
	// A missing file yields a transparent image, so the icon fields are never null.
	return url != null ? new ImageIcon(url)
	    : new ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }

    /*
     * The directory above the one holding the resource: for .../lib/analyzer.jar!/x it is the
     * install directory.
     */
    public static String findResourceHome(ClassLoader loader, String resource) {
	// A null loader searches the system class path.
	URL url = loader == null ? ClassLoader.getSystemResource(resource) : loader.getResource(resource);
	if (url == null)
	    return Analyzer.pwd_dir;
	String path = url.getPath();
	try {
	    // Decoding turns escapes such as %20 back into the path's characters.
	    path = java.net.URLDecoder.decode(path, "UTF-8");
	} catch (java.io.UnsupportedEncodingException e) {
	}
	// Inside a jar the path ends at the jar file; otherwise the resource's name is cut off,
	// leaving its directory.
	int bang = path.indexOf("!/");
	if (bang >= 0) {
	    path = path.substring(0, bang);
	} else {
	    path = path.substring(0, path.length() - resource.length());
	}
	if (path.startsWith("file:"))
	    path = path.substring(5);
	// Example: file:/a/b/lib/analyzer.jar!/x becomes /a/b/lib/analyzer.jar, whose parent /a/b/lib
	// yields /a/b; a path with no grandparent yields the working directory.
	File f = new File(path).getAbsoluteFile().getParentFile();
	return f == null || f.getParentFile() == null ? Analyzer.pwd_dir : f.getParentFile().getPath();
    }

    public static String getenv(String name) {
	return System.getenv(name);
    }

    /*
     * The native pty support of the collect window is found in the install's lib directory.
     */
    public static void setLibPath() {
	String lib = Analyzer.fdhome + "/lib";
	String path = System.getProperty("java.library.path", "");
	// The lib directory is put in front only once, so repeated calls do not grow the property.
	if (path.indexOf(lib) < 0)
	    System.setProperty("java.library.path", path.length() == 0 ? lib : lib + File.pathSeparator + path);
    }

    /*
     * The experiment paths named on a command line, made absolute.
     */
    public static Vector getExpList(String[] args) {
	Vector list = new Vector();
	for (int i = 0; args != null && i < args.length; i++) {
	    // Null and empty arguments and options starting with - are skipped.
	    if (args[i] == null || args[i].length() == 0 || args[i].startsWith("-"))
		continue;
	    File f = new File(args[i]);
	    // Relative paths are resolved against the analyzer's working directory.
	    list.add(f.isAbsolute() ? args[i] : new File(Analyzer.pwd_dir, args[i]).getPath());
	}
	return list;
    }

    public static String trimNewLine(String s) {
	if (s == null)
	    return "";
	int end = s.length();
	// Any run of trailing newlines and carriage returns goes: a\r\n becomes a; null gives an empty
	// string.
	while (end > 0 && (s.charAt(end - 1) == '\n' || s.charAt(end - 1) == '\r'))
	    end--;
	return s.substring(0, end);
    }

    public static void showMessage(Component parent, String msg, int type) {
	// A null or empty message shows no dialog.
	if (msg == null || msg.length() == 0)
	    return;
	JOptionPane.showMessageDialog(parent, msg, AnLocale.getString("Performance Analyzer"), type);
    }

    /* Labelled components */

    public static JComponent getTitle(String text) {
	AnLabel l = new AnLabel(text, null, SwingConstants.LEFT);
	l.setFont(l.getFont().deriveFont(Font.BOLD));
	return l;
    }

    public static JComponent getTitle(String text, Icon icon) {
	// The cast holds because getTitle builds an AnLabel.
	AnLabel l = (AnLabel) getTitle(text);
	l.setIcon(icon);
	return l;
    }

    public static JComponent getHeader(String text) {
	AnLabel l = new AnLabel(text, null, SwingConstants.CENTER);
	// Headers and items share labelBorder; headers are centred, items left-aligned.
	l.setBorder(AnVariable.labelBorder);
	return l;
    }

    public static JComponent getHeader(String text, Icon icon) {
	AnLabel l = (AnLabel) getHeader(text);
	l.setIcon(icon);
	return l;
    }

    public static JComponent getItem(String text) {
	AnLabel l = new AnLabel(text, null, SwingConstants.LEFT);
	l.setBorder(AnVariable.labelBorder);
	return l;
    }

    public static JComponent getText(String text, int columns) {
	JTextField t = new JTextField(text, columns);
	t.setEditable(false);
	t.setBorder(null);
	// The read-only field takes the panel colour so it reads as text rather than an input.
	t.setBackground(UIManager.getColor("Panel.background"));
	return t;
    }

    public static JComponent getNumber(String text, int columns) {
	JTextField t = new JTextField(text, columns);
	t.setHorizontalAlignment(JTextField.RIGHT);
	return t;
    }

    public static JLabel setLabel(Container c, String text) {
	JLabel l = (JLabel) getTitle(text);
	c.add(l, java.awt.BorderLayout.NORTH);
	return l;
    }

    /*
     * Fills an empty menu with items that run the same actions as the source menu's items.
     */
    public static void copyMenuItems(JMenu from, JMenu to) {
	// Submenus are copied recursively and any component that is not a menu item, such as a
	// separator, becomes a separator.
	Component[] items = from.getMenuComponents();
	for (int i = 0; i < items.length; i++) {
	    if (items[i] instanceof JMenu) {
		JMenu sub = new JMenu(((JMenu) items[i]).getText());
		copyMenuItems((JMenu) items[i], sub);
		to.add(sub);
	    } else if (items[i] instanceof JMenuItem) {
		JMenuItem src = (JMenuItem) items[i];
		// The copy shares the source item's Action, so both run the same code.
		JMenuItem item = new JMenuItem(src.getAction());
		// Text, mnemonic and enabled state come from the source item itself, overriding what the
		// Action set.
		item.setText(src.getText());
		item.setMnemonic(src.getMnemonic());
		item.setEnabled(src.isEnabled());
		to.add(item);
	    } else {
		to.addSeparator();
	    }
	}
    }

    public static final class AnLabel extends JLabel {
	public AnLabel(String text, Icon icon, int alignment) {
	    super(text, icon, alignment);
	}

	/*
	 * With fixed set, the label keeps the width of its first text.
	 */
	public AnLabel(String text, Icon icon, int alignment, boolean fixed) {
	    this(text, icon, alignment);
	    // Freezes the preferred size of the first text, so later setText calls do not change the
	    // layout.
	    if (fixed)
		setPreferredSize(getPreferredSize());
	}
    }

    public static final class AnCheckBox extends JCheckBox {
	public AnCheckBox(String text, boolean selected) {
	    super(text, selected);
	}
    }

    public static final class AnTextArea extends JTextArea {
	public AnTextArea(String text) {
	    this(text, false);
	}

	public AnTextArea(String text, boolean editable) {
	    super(text);
	    setEditable(editable);
	    // Read-only areas take the panel colour.
	    if (!editable)
		setBackground(UIManager.getColor("Panel.background"));
	}
    }

    /*
     * A button that reports to its listener with its text (or tooltip) as the action command.
     */
    public static final class ResponseAction extends JButton {
	public ResponseAction(String text, Icon icon, char mnemonic, String tip, String cmd,
		ActionListener listener) {
	    super(text, icon);
	    setMargin(AnVariable.buttonMargin);
	    setMnemonic(mnemonic);
	    // Without cmd the text is the command; the icon-only constructor passes its tip as both
	    // tooltip and command.
	    setActionCommand(cmd != null ? cmd : text);
	    if (tip != null)
		setToolTipText(tip);
	    if (listener != null)
		addActionListener(listener);
	}

	public ResponseAction(String text, Icon icon, char mnemonic, ActionListener listener) {
	    this(text, icon, mnemonic, null, null, listener);
	}

	public ResponseAction(String text, char mnemonic, ActionListener listener) {
	    this(text, null, mnemonic, null, null, listener);
	}

	public ResponseAction(Icon icon, char mnemonic, String tip, ActionListener listener) {
	    this(null, icon, mnemonic, tip, tip, listener);
	}
    }

    /* Engine requests about experiments */

    public static String openExperimentList(int win_id, int size, Vector paths, boolean reset) {
	// toArray fills an array of size slots when the paths fit, leaving the rest null; with more
	// paths it returns a new array of their length instead.
	String[] list = (String[]) paths.toArray(new String[size]);
	synchronized (IPC.lock) {
	    // The sends must follow the order in which the engine reads the arguments; the lock keeps
	    // the reply paired with this request.
	    IPC.send("openExperimentList");
	    IPC.send(win_id);
	    IPC.send(size);
	    IPC.send(list);
	    IPC.send(reset);
	    return IPC.recvString();
	}
    }

    public static String dropExperiment(int win_id, int[] indices) {
	synchronized (IPC.lock) {
	    IPC.send("dropExperiment");
	    IPC.send(win_id);
	    IPC.send(indices);
	    return IPC.recvString();
	}
    }

    public static String[] getExpName() {
	synchronized (IPC.lock) {
	    IPC.send("getExpName");
	    // recvObject returns the engine's reply, cast to the array type this command answers with.
	    return (String[]) IPC.recvObject();
	}
    }

    /*
     * The experiments with an icon of their state: 0 ok, 4 broken, 8 obsolete, other warnings.
     */
    public static AnTextIcon[] getExperimentList() {
	String[] names = getExpName();
	int[] states;
	synchronized (IPC.lock) {
	    // Names and states come from two separate locked requests.
	    IPC.send("getExpState");
	    states = (int[]) IPC.recvObject();
	}
	// No experiments gives null, not an empty array.
	if (names == null || names.length == 0)
	    return null;
	AnTextIcon[] list = new AnTextIcon[names.length];
	for (int i = 0; i < names.length; i++) {
	    // Missing states count as 0. Example: state 12 has bit 4 set and gets the broken icon,
	    // state 8 the warning icon, 0 the plain experiment icon.
	    int s = states == null || i >= states.length ? 0 : states[i];
	    list[i] = new AnTextIcon(names[i], s == 0 ? expt_icon : (s & 4) != 0 ? errs_icon : warn_icon);
	}
	return list;
    }

    public static boolean[] getExpEnable(int win_id) {
	synchronized (IPC.lock) {
	    IPC.send("getExpEnable");
	    IPC.send(win_id);
	    return (boolean[]) IPC.recvObject();
	}
    }

    public static String[] getExpInfo() {
	synchronized (IPC.lock) {
	    IPC.send("getExpInfo");
	    return (String[]) IPC.recvObject();
	}
    }

    public static String[] getExpPreview(String path) {
	synchronized (IPC.lock) {
	    IPC.send("getExpPreview");
	    IPC.send(path);
	    return (String[]) IPC.recvObject();
	}
    }

    public static String[] getLoadObjectName(int win_id) {
	synchronized (IPC.lock) {
	    IPC.send("getLoadObjectName");
	    IPC.send(win_id);
	    return (String[]) IPC.recvObject();
	}
    }

    public static Object[] getTabListInfo(int win_id) {
	synchronized (IPC.lock) {
	    IPC.send("getTabListInfo");
	    IPC.send(win_id);
	    return (Object[]) IPC.recvObject();
	}
    }

    public static String[] getSearchPath() {
	synchronized (IPC.lock) {
	    IPC.send("getSearchPath");
	    return (String[]) IPC.recvObject();
	}
    }

    public static void setSearchPath(String[] path) {
	synchronized (IPC.lock) {
	    IPC.send("setSearchPath");
	    IPC.send(path);
	    // The reply is read and dropped so the stream stays in step for the next request.
	    IPC.recvString();
	}
    }

    /*
     * The error (1) or warning (2) the engine holds for the window, or null.
     */
    public static String getMsg(int win_id, int kind) {
	synchronized (IPC.lock) {
	    IPC.send("getMsg");
	    IPC.send(win_id);
	    IPC.send(kind);
	    return IPC.recvString();
	}
    }
}
