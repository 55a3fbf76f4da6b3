/*
 * Builds the tabbed Swing "Set Data Presentation" panel for one analyzer window, identified by
 * w_id, and keeps it in step with a back end reached over IPC. The tabs cover metric visibility,
 * sort and column order, compiler commentary, name formats and view mode, timeline, search path,
 * and which tabs are shown. The constructor fills the non-metric tabs from the back end, and
 * setComponents(false) must then load the three metric sets: main, call and data. On OK or Apply,
 * compute() compares each widget with the cached fields, sends only the changed settings back, and
 * notifies AnListeners with numbered AnEvents. The panel is hosted by a Provider, a NetBeans
 * window or a standalone AnDialog; widget changes enable its OK and Apply buttons, and Save writes
 * the settings to an .er.rc file.
 */
package com.sun.forte.st.mpmt;

import com.sun.forte.st.mpmt.timeline.Experiment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;

/**
 * Set Data Presentation Component.
 * @see AnWindow
 */
public final class Presentation implements ActionListener, ItemListener, DocumentListener, ChangeListener {

    /*
     * Constants
     */
    private static final int tldata_type[] = new int[7];
    /**
     * Four parallel tables, ccmv_type, ccmv_desc, ccmv_comd and ccmv_mnem, describe the same
     * eleven commentary classes by index. Each entry gives a class's bit in vis_src/vis_dis, its
     * label, its word in the scc/dcc lines, and its mnemonic. The static block fills them, and
     * their index order sets both the row order on the Source/Disassembly tab and the word order
     * that getCompComm writes.
     */
    private static final int ccmv_type[] = new int[11];

    /**
     * Paired by index with tldata_type; getTLData joins the words whose bit is set in a timeline
     * data mask.
     */
    private static final String tldata_comd[] = new String[7];
    private static final String ccmv_desc[] = new String[11];
    private static final String ccmv_comd[] = new String[11];
    private static final char ccmv_mnem[] = new char[11];
    /**
     * Lengths of the main, call and data metric arrays; getMetrics sets each one from the
     * reference list length of its set.
     */
    private int size, gsize, dsize;
    /**
     * Column index of the string-valued column last seen by getLabel, or -1 until getLabel finds
     * one.
     */
    private int name_col;
    /**
     * Bit masks of ccmv_type flags as last sent to the back end; needNewAno compares the check
     * boxes against them.
     */
    private int vis_src, vis_dis;
    private int threshold_src, threshold_dis;
    private int view_mode;
    private int name_format;
    /**
     * tldata is a mask of TL_* data bits, tlmode is TL_LWP, TL_THR or TL_CPU, stack_align is
     * TL_ROOT or TL_LEAF, and stack_depth is the slider value. All hold what was last read from or
     * sent to the back end.
     */
    private int tldata, tlmode, stack_align, stack_depth;
    private int w_id, size_tabs, size_memtabs;
    /**
     * Main metrics in back-end reference order, which is the row order of the Metrics tab. Across
     * setComponents and needNewOrder the code keeps metrics[order[j]] == met_ref[j].
     */
    private AnMetric met_ref[];
    /**
     * Main metrics in display order, sorted by getOrder(); needNewOrder rewrites them to follow
     * the Sort tab list.
     */
    private AnMetric metrics[];
    private AnMetric gmetrics[];
    public AnMetric dmetrics[] = null;
    /**
     * order[j] is the display position of met_ref[j]; setCheckBox uses it to re-index the row
     * check boxes by display position.
     */
    private int order[];
    /**
     * Type bit of each timeline data check box, with the same index as tl_check; tlcheck holds
     * each box's state at the last apply.
     */
    private int tltype[];
    private AnList metric_visible;
    private JPanel tabselect_panel;
    /**
     * The *_ref arrays are indexed by Metrics tab row, as in met_ref, and the arrays below by
     * display position, as in metrics. A slot holds an empty JLabel when the metric has no such
     * part.
     */
    private JComponent value_chks_ref[];
    private JComponent time_chks_ref[];
    private JComponent percent_chks_ref[];
    private JComponent value_chks[];
    private JComponent time_chks[];
    private JComponent percent_chks[];
    /**
     * Six "apply to all" boxes: exclusive columns 0 to 2 and inclusive columns 3 to 5, in the same
     * cell order as the metric rows.
     */
    private JComponent spec_mtr_checks[];
    private AnMetricList order_list;
    /**
     * Set after a table column drag so that the next compute() refetches the call and data sets
     * even when nothing else changed.
     */
    private boolean drag_order = false;
    private boolean src_visible, src_metric, hex_visible, soname;
    private JComponent src_chks[], dis_chks[], threshold[], tab_chks[];
    private JComponent memtab_chks[];
    private JComponent apply_all_tabs, add_custom_mem;
    private JCheckBox dis_src, dis_asrc, dis_hex, soname_chk;
    private JRadioButton mangled_fmt, long_fmt, view_fmt, view_expert_fmt;
    private boolean tlcheck[];
    /**
     * JCheckBoxes for the timeline data types, rebuilt by updateTimeline; an empty vector means no
     * experiment data was loaded.
     */
    private Vector tl_check = new Vector();
    private JPanel tl_type_panel;
    private JRadioButton tl_type[], tl_stack_align[];
    private JSlider tl_slider;
    /**
     * Last choice in the Save dialog, preselected next time; it is compared by identity with
     * home_str or pwd_str.
     */
    private Object save_result;
    private PathChooser search_panel;
    private final Frame frame;
    private JButton buttons[];
    private JPanel memchk_panel;
    private AnList memlist;
    /**
     * Sort direction passed with every setSort call and used to pick the header sort icon.
     */
    private boolean reverse_dir;
    /**
     * Host of the dialog, created on the first showDialog; null before that.
     */
    private Provider presentation;
    /**
     * Always this; getDefault returns it to the nested Provider classes.
     */
    private Presentation instance = null;
    /**
     * Custom memory object dialog, created on the first "Add Custom Object" action and reused
     * afterwards.
     */
    private CustomMemDialog cdlg;

    public JTabbedPane tab_pane;
    /**
     * AnDispTab entries whose boxes are checked: regular tabs first, then memory object tabs.
     */
    public Vector chosen_tabs;
    /**
     * One AnDispTab per regular tab, in the order given by AnUtility.getTabListInfo; tab_chks uses
     * the same index.
     */
    public Vector regular_tablist;
    public Vector mem_tablist;               // list of all memory object tabs

    /* Button configuration */
    private static final String aux[] = {
	AnLocale.getString("Save"),
    };
    /**
     * Mnemonic paired by index with aux; both are passed to AnDialog and to the Save button.
     */
    private static final char mnemonic[] = {
	AnLocale.getString('S', "MNEM_PRESENT_SAVE"),
    };

    /* GUI constants */
    private static final String help_id = "Data_SetPref";
    private static final String title = AnLocale.getString("Set Data Presentation");
    /**
     * Labels offered by the Save dialog, with the directory appended; save() matches the result
     * against these exact String objects.
     */
    private static final String home_str = AnLocale.getString(
	"User's home directory, ") + Analyzer.home_dir;
    private static final String pwd_str = AnLocale.getString(
	"Current directory, ") + Analyzer.pwd_dir;
  
    /* Metric sets */
    private static final int MET_NORMAL = 0;
    /**
     * Metric set selectors sent to the back end. getSortIndex, getRefSortIndex and setSortIndex
     * use the same numbers 0, 1 and 2 as literal case labels.
     */
    private static final int MET_CALL = 1;
    private static final int MET_DATA = 2;

    /* Function name format */
    private static final int LONG_NAMES = 1;
    /**
     * Values returned by getNameFormat and sent by setNameFormat; needNewFormat treats any state
     * other than Mangled or Long as SHORT_NAMES.
     */
    private static final int SHORT_NAMES = 2;
    private static final int MANGLED_NAMES = 3;

    /* View Mode */
    private static final int JMODE_MACHINE = 0;
    /**
     * View modes returned by getViewMode; an unmatched value leaves all three radio buttons off,
     * and needNewFormat then reads the state as JMODE_MACHINE.
     */
    private static final int JMODE_USER = 1;
    private static final int JMODE_EXPERT = 2;

    /* Timeline items */
    private static final int size_tldata = 7;
    /**
     * TL_SAMPLE through TL_MSG are data type bits combined in tldata. TL_LWP, TL_THR and TL_CPU
     * are display modes, and TL_ROOT and TL_LEAF are stack alignments. TL_ALL sets all 31 low bits
     * and is the starting mask in needNewTimeline.
     */
    public static final int TL_SAMPLE = 0x1;
    public static final int TL_CLOCK = 0x2;
    public static final int TL_HWC = 0x4;
    public static final int TL_HEAP = 0x8;
    public static final int TL_SYNC = 0x10;
    public static final int TL_MPI = 0x20;
    private static final int TL_MSG = 0x40;
    public static final int TL_LWP = 0x80;
    public static final int TL_THR = 0x100;
    public static final int TL_CPU = 0x200;
    public static final int TL_ROOT = 0x400;
    private static final int TL_LEAF = 0x800;
    private static final int TL_ALL = 0x7FFFFFFF;

    /* Compiler commentary messages */
    private static final int size_ccmv = 11;
    /**
     * Commentary class bits; ccmv_type lists CCMV_BASIC first, so "basic" is always the first word
     * getCompComm writes when it is set.
     */
    private static final int CCMV_BASIC = 0x400;
    private static final int CCMV_VER = 0x1;
    private static final int CCMV_WARN = 0x2;
    private static final int CCMV_PAR = 0x4;
    private static final int CCMV_QUERY = 0x8;
    private static final int CCMV_LOOP = 0x10;
    private static final int CCMV_PIPE = 0x20;
    private static final int CCMV_INLINE = 0x40;
    private static final int CCMV_MEMOPS = 0x80;
    private static final int CCMV_FE = 0x100;
    private static final int CCMV_CG = 0x200;

    /* Minimal width of the tab pane */
    private static final int MIN_WIDTH = 420;

    /* Clock unit of time metrics */
    private static final int CUNIT_TIME = -3;

    /* Timeline stack depth */
    private static final int TIMELINE_MAX_STACK = 256;

    /**
     * Metric names
     */
    private static final String excl_abbr = AnLocale.getString("Excl. ");
    /**
     * Abbreviation prefixes: Excl. and Incl. tag main metrics, Attr. tags call metrics and Data.
     * tags data metrics. getAuxAbbr, getMetricIndex and MetricLabel classify abbreviations by
     * these.
     */
    private static final String incl_abbr = AnLocale.getString("Incl. ");
    private static final String attr_abbr = AnLocale.getString("Attr. ");
    private static final String data_abbr = AnLocale.getString("Data. ");
    /**
     * Full-name prefixes; setMetricsVisible uses incl_name and excl_name to decide whether a
     * metric opens a row or fills the inclusive half of the previous one.
     */
    public static final String excl_name = AnLocale.getString("Exclusive ");
    public static final String incl_name = AnLocale.getString("Inclusive ");
    public static final String attr_name = AnLocale.getString("Attributed ");
    public static final String data_name = AnLocale.getString("Data-derived ");
    /**
     * Suffix stripped from exclusive names for row labels; for example "Exclusive User CPU Time"
     * is shown as "User CPU".
     */
    public static final String time_str = AnLocale.getString(" Time");

    // listener stuff
    private final EventListenerList listenerList = new EventListenerList();

    /* Initialize constants */
    static {
	// Used for timeline
	tldata_type[0] = TL_SAMPLE;	tldata_comd[0] = "sample";
       // Index order here sets the order of words on the tldata line, because getTLData walks
       // these entries from 0 to 6.
       tldata_type[1] = TL_CLOCK;	tldata_comd[1] = "clock";
	tldata_type[2] = TL_HWC;	tldata_comd[2] = "hwc";
	tldata_type[3] = TL_HEAP;	tldata_comd[3] = "heaptrace";
	tldata_type[4] = TL_SYNC;	tldata_comd[4] = "synctrace";
	tldata_type[5] = TL_MPI;	tldata_comd[5] = "mpitrace";
	tldata_type[6] = TL_MSG;	tldata_comd[6] = "msgtrace";

	// Used for compiler commentary
	ccmv_type[0]  = CCMV_BASIC;	     /* Default */
	// Entry 0 is the default class; a check box row is created for every entry, in this order.
	ccmv_desc[0]  = AnLocale.getString("Default", "PRESENT_DEFAULT");
	ccmv_comd[0]  = "basic";
	ccmv_mnem[0]  = AnLocale.getString('D', "MNEM_PRESENT_DEFAULT");

	ccmv_type[1]  = CCMV_VER;			     /* Versioning */	
	ccmv_desc[1]  = AnLocale.getString("Versioning");    
	ccmv_comd[1]  = "version";
	ccmv_mnem[1]  = AnLocale.getString('V', "MNEM_PRESENT_VERSIONING");

	ccmv_type[2]  = CCMV_WARN;			     /* Warnings */	
	ccmv_desc[2]  = AnLocale.getString("Warning", "PRESENT_WARNING");    
	ccmv_comd[2]  = "warn";
	ccmv_mnem[2]  = AnLocale.getString('W', "MNEM_PRESENT_WARNING");

	ccmv_type[3]  = CCMV_PAR;			     /* Parallelization */
	ccmv_desc[3]  = AnLocale.getString("Parallelization"); 
	ccmv_comd[3]  = "parallel";
	ccmv_mnem[3]  = AnLocale.getString('P', "MNEM_PRESENT_PARALLELIZATION");

	ccmv_type[4]  = CCMV_QUERY;			     /* Compiler queries */
	ccmv_desc[4]  = AnLocale.getString("Compiler queries");
	ccmv_comd[4]  = "query";
	ccmv_mnem[4]  = AnLocale.getString('q', "MNEM_PRESENT_COMPILER_QUERIES");

	ccmv_type[5]  = CCMV_LOOP;			     /* Loop detail */
	ccmv_desc[5]  = AnLocale.getString("Loop detail");
	ccmv_comd[5]  = "loop";
	ccmv_mnem[5]  = AnLocale.getString('L', "MNEM_PRESENT_LOOP_DETAIL");

	ccmv_type[6]  = CCMV_PIPE;			     /* Pipelining */
	ccmv_desc[6]  = AnLocale.getString("Pipelining");
	ccmv_comd[6]  = "pipe";
	ccmv_mnem[6]  = AnLocale.getString('n', "MNEM_PRESENT_PIPELINING");

	ccmv_type[7]  = CCMV_INLINE;			     /* Inlining information */
	ccmv_desc[7]  = AnLocale.getString("Inlining information");
	ccmv_comd[7]  = "inline";
	ccmv_mnem[7]  = AnLocale.getString('I', "MNEM_PRESENT_INLINE_INFORMATION");

	ccmv_type[8]  = CCMV_MEMOPS;			     /* Memory operations */
	ccmv_desc[8]  = AnLocale.getString("Memory operations");
	ccmv_comd[8]  = "memops";
	ccmv_mnem[8]  = AnLocale.getString('M', "MNEM_PRESENT_MEMORY_OPERATIONS");

	ccmv_type[9]  = CCMV_FE;			     /* Front-end */
	ccmv_desc[9]  = AnLocale.getString("Front-end");
	ccmv_comd[9]  = "fe";
	ccmv_mnem[9]  = AnLocale.getString('F', "MNEM_PRESENT_FRONT_END");

	ccmv_type[10] = CCMV_CG;			     /* Code-generator */
	ccmv_desc[10] = AnLocale.getString("Code-generator");
	ccmv_comd[10] = "cg";
	ccmv_mnem[10] = AnLocale.getString('g', "MNEM_PRESENT_CODE_GENERATOR");
    }

    /* Constructor */
    public Presentation(int w_id, Frame frame) {
	// Stays -1 until getLabel meets a String[] column.
	name_col = -1;
	// The home directory is the initial Save choice.
	save_result = home_str;
	this.w_id = w_id;
	this.frame = frame;
	instance = this;
	reverse_dir = false;
	// The init* helpers read the current settings from the back end with w_id, so w_id must
	// already be assigned.
	initComponents();
    }

    /**
     * Lets the nested Provider classes reach this object through getDefault().
     */
    private Presentation getDefault() {
	return instance;
    }

    private void setButtons(JButton buttons[]) {
	this.buttons = buttons;
    }

    /**
     * Only later IPC calls use the new id; widgets already built keep the values read for the old
     * one.
     */
    public final void setID(int w_id) {
	this.w_id = w_id;
    }

    /**
     * Initialize GUI components
     */
    private void initComponents() {
	// Tab order: Metrics, Sort, Source/Disassembly, Formats, Timeline, Search Path, Tabs.
	// TabHandler matches the Sort tab by its localized title, not by index.
	tab_pane = new JTabbedPane();
	tab_pane.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Presentation Tabs"));
	tab_pane.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Presentation Tabs"));

	// Metrics
	metric_visible = new AnList(false);
	// The Metrics list starts empty; setMetricsVisible fills it once setComponents(false) loads
	// metrics.
	tab_pane.addTab(AnLocale.getString("Metrics"),
	    new JScrollPane(metric_visible));
	metric_visible.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Metrics"));
	metric_visible.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Metrics"));

	// Sort
	order_list = new AnMetricList(
	    AnLocale.getString("Sort by"),
	    AnLocale.getString("Order of Columns"),
	    AnLocale.getString("Double-click to set the sort metric"),
	    AnLocale.getString('O', "MNEM_PRESENT_ORDER_OF_COLUMNS"));
	// Filled by setComponents(false) with the display-ordered metrics; double-clicking an entry
	// sets the sort metric.
	tab_pane.addTab(AnLocale.getString("Sort"), order_list);

	// Source/Disassembly
	JPanel sd_panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
	// Reads the commentary and threshold settings over IPC and builds check boxes and fields that
	// notify this object.
	initSourceDisassembly(sd_panel);
	tab_pane.addTab(AnLocale.getString("Source/Disassembly"),
	    new JScrollPane(sd_panel));

	// Format
	AnList format_panel = new AnList(false);
	initNameFormat(format_panel);
	tab_pane.addTab(AnLocale.getString("Formats"),
	    new JScrollPane(format_panel));
	format_panel.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Formats"));
	format_panel.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Formats"));

	// Timeline
	JPanel tldata_panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	// Builds the mode, alignment and depth controls now; the data type boxes are added later by
	// updateTimeline.
	initTimeline(tldata_panel);
	tab_pane.addTab(AnLocale.getString("Timeline"),
	    new JScrollPane(tldata_panel));

	//Search path panel
	search_panel = new PathChooser(this);
	tab_pane.addTab(AnLocale.getString("Search Path"), search_panel);
	search_panel.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Search Path"));
	search_panel.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Search Path"));
	// Search path edits reach stateChanged below and enable OK and Apply.
	search_panel.addChangeListener(this);

	//Select tabs panel
	tabselect_panel = new JPanel(new BorderLayout());
	// Content is built by createTabSelectionPanel during setComponents(false).
	tab_pane.addTab(AnLocale.getString("Tabs"),
	    new JScrollPane(tabselect_panel));
	tabselect_panel.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Select Tabs"));
	tabselect_panel.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Select Tabs"));
	// Switching to the Sort tab refreshes which metrics the order list marks as visible.
	tab_pane.addChangeListener(new TabHandler());

	// Check width
	Dimension size = tab_pane.getPreferredSize();
	// Widens the pane to at least MIN_WIDTH; a preferred width of 380 becomes 420, and a width of
	// 500 stays 500.
	if (size.width < MIN_WIDTH)
	    size.width = MIN_WIDTH;
	tab_pane.setPreferredSize(size);
    }

    /**
     * Show dialog
     */
    public void showDialog() {
        // The host is chosen once: a NetBeans window when Analyzer.inNetBeans() is true, otherwise
        // a standalone dialog. Both embed the same tab_pane.
        if(presentation == null) {
            presentation = Analyzer.inNetBeans() ? 
                (Provider) new PresentationWindow(this) :
                (Provider) new PresentationDialog(this);
            
        }
        // Reloads the search path before showing so the tab reflects the current back-end path.
        search_panel.refreshPanel();
	presentation.showDlg();
    }

    /**
     * Create the source / disassembly tab panel
     */
    private void initSourceDisassembly(JPanel sd_panel) {

	// Determine compiler commentary and format information
	int value[] = getAnoValue(w_id);
	// getAnoValue returns seven ints: source mask, disassembly mask, source threshold, disassembly
	// threshold, and flags for source, source metrics and hex. needNewAno sends setAnoValue the
	// same layout.
	vis_src = value[0];
	vis_dis = value[1];
	threshold_src = value[2];
	threshold_dis = value[3];
	// Any nonzero flag means on.
	src_visible = (value[4]  == 0) ? false : true;
	src_metric  = (value[5]  == 0) ? false : true;
	hex_visible = (value[6] == 0) ? false : true;

	JPanel sda_panel = new JPanel();
	sda_panel.setLayout(new BoxLayout(sda_panel, BoxLayout.Y_AXIS));
	AnList sd_show = new AnList(false);

	JPanel header_panel = new JPanel(new GridLayout(1, 2));
	header_panel.add(AnUtility.getHeader(AnLocale.getString("Source")));
	header_panel.add(AnUtility.getHeader(AnLocale.getString(
	    "Disassembly")));
	JLabel jl = (JLabel) AnUtility.getItem(AnLocale.getString(
	    "Compiler Commentary:"));
	sd_show.add(jl, header_panel);
	sd_show.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Compiler Commentary"));
	sd_show.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Compiler Commentary"));


	// Both arrays have one box per commentary class, indexed like ccmv_type; needNewAno rebuilds
	// the masks from them.
	src_chks = new JComponent[size_ccmv];
	dis_chks = new JComponent[size_ccmv];
	threshold = new JComponent[2];
	// Each row has a source box and a disassembly box, each checked when that class's bit is set
	// in the mask. For example vis_src = 0x402 checks Default and Warning in the source column.
	for (int i = 0; i < size_ccmv; i++) {
	    JPanel check_panel = new JPanel(new GridLayout(1, 2));
	    check_panel.add(src_chks[i] = new AnUtility.AnCheckBox(
		" ",
		((vis_src & ccmv_type[i]) == 0) ? false : true));
	    ((AnUtility.AnCheckBox)src_chks[i]).addItemListener(this);
	    check_panel.add(dis_chks[i] = new AnUtility.AnCheckBox(
		" ",
		((vis_dis & ccmv_type[i]) == 0) ? false : true));
	    ((AnUtility.AnCheckBox)dis_chks[i]).addItemListener(this);
	    JLabel tmp_lb = (JLabel) AnUtility.getItem(ccmv_desc[i]);
	    tmp_lb.setDisplayedMnemonic(ccmv_mnem[i]);
	    // The row label's mnemonic focuses only the source-column box.
	    tmp_lb.setLabelFor(src_chks[i]);
	    tmp_lb.getAccessibleContext().setAccessibleName(ccmv_desc[i]);
	    tmp_lb.getAccessibleContext().setAccessibleDescription(
		ccmv_desc[i]);
	    sd_show.add(tmp_lb, check_panel);
	}
	// Highlighting thresholds
	JPanel threshold_pane = new JPanel(new GridLayout(1, 2));
	// Thresholds are shown as text; needNewAno reads them back with Integer.parseInt, which throws
	// NumberFormatException on empty or non-numeric text.
	String number[] = { Integer.toString(threshold_src),
			    Integer.toString(threshold_dis) };
	for (int i = 0; i < 2; i++) {
	    // Three-column editable fields whose document edits call insertUpdate or removeUpdate and
	    // so enable OK and Apply.
	    threshold[i] = AnUtility.getNumber(number[i], 3);
	    ((JTextField)threshold[i]).setEditable(true);
	    ((JTextField)threshold[i]).getDocument().addDocumentListener(this);
	    JPanel number_pane = new JPanel();
	    threshold_pane.add(number_pane);
	    number_pane.add(threshold[i]);
	}
	jl = (JLabel) AnUtility.getItem(AnLocale.getString(
	    "Highlighting Threshold (%):"));
	jl.setDisplayedMnemonic(AnLocale.getString('T',
                                                   "MNEM_PRESENT_HIGHLIGHTING_THRESHOLD"));
	// The threshold label's mnemonic targets the source threshold field.
	jl.setLabelFor(threshold[0]);
	jl.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Highlighting Threshold"));
	jl.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Highlighting Threshold"));
	sd_show.add(jl, threshold_pane);
	sd_show.add(AnUtility.getItem(AnLocale.getString(
	    "Show in Disassembly Listing:")), null);
            
	// Aligns the label and component columns of the commentary list.
	sd_show.setAlignmentX();
	sd_show.setAlignmentY();
            
	sda_panel.add(sd_show);
	// dis_src and dis_asrc are coupled in itemStateChanged: clearing source clears source metrics,
	// and checking source metrics checks source.
	dis_src = new JCheckBox(AnLocale.getString("Source Code"));
	dis_src.setMargin(AnVariable.buttonMargin);
	dis_src.setMnemonic(AnLocale.getString('r',
                                               "MNEM_PRESENT_SOURCE_CODE"));
	dis_src.setSelected(src_visible);
	dis_src.addItemListener(this);
	dis_asrc = new JCheckBox(AnLocale.getString("Metrics for Source Lines"));
	dis_asrc.setMargin(AnVariable.buttonMargin);
	dis_asrc.setMnemonic(AnLocale.getString('e',
		"MNEM_PRESENT_METRICS_FOR_SOURCE_LINES"));
	dis_asrc.setSelected(src_metric);
	dis_asrc.addItemListener(this);
	JPanel tt_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
	tt_panel.add(dis_src);
	tt_panel.add(dis_asrc);
	sda_panel.add(tt_panel);
	// Hex display state; needNewAno reports a change in it as a disassembly-side change.
	dis_hex = new JCheckBox(AnLocale.getString("Hexadecimal Instructions"));
	dis_hex.setMargin(AnVariable.buttonMargin);
	dis_hex.setMnemonic(AnLocale.getString('x',
		"MNEM_PRESENT_HEXADECIMAL_INSTRUCTIONS"));
	dis_hex.setSelected(hex_visible);
	dis_hex.addItemListener(this);
	JPanel hexa_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
	hexa_panel.add(dis_hex);
	sda_panel.add(hexa_panel);

	sd_panel.add(sda_panel);
    }

    /**
     * Builds the Function Name Style radio group, the SO name check box and the View Mode radio
     * group from back-end values.
     */
    private void initNameFormat(AnList format_panel) {
	ButtonGroup group;

	//Callers/Callees and Functions format
	name_format = getNameFormat(w_id);
	// Whether shared object names are appended; sent together with the name format by
	// setNameFormat.
	soname = getSoName(w_id);

	// Only the button whose constant equals name_format starts selected; Short is not kept in a
	// field, so needNewFormat derives it from Long and Mangled both being off.
	group = new ButtonGroup();
	long_fmt = new JRadioButton(
	    AnLocale.getString("Long"), name_format == LONG_NAMES);
	long_fmt.setMnemonic(AnLocale.getString('L',
                                                "MNEM_PRESENT_LONG"));
	long_fmt.addItemListener(this);
	group.add(long_fmt);

	JLabel tmp_lb = (JLabel) AnUtility.getItem(AnLocale.getString(
	    "Function Name Style:"));
	format_panel.add(tmp_lb, long_fmt);
	JRadioButton shortn = new JRadioButton(AnLocale.getString("Short"),
	    name_format == SHORT_NAMES);
	shortn.setMnemonic(AnLocale.getString('t',
                                              "MNEM_PRESENT_SHORT"));
	shortn.addItemListener(this);
	group.add(shortn);
	format_panel.add((JComponent) null, shortn);
	mangled_fmt = new JRadioButton(AnLocale.getString("Mangled"),
	    name_format == MANGLED_NAMES);
	mangled_fmt.setMnemonic(AnLocale.getString('M',
                                                   "MNEM_PRESENT_MANGLED"));
	mangled_fmt.addItemListener(this);
	group.add(mangled_fmt);
	format_panel.add((JComponent) null, mangled_fmt);

	// Empty text, so its row label supplies the visible name and the mnemonic.
	soname_chk = new JCheckBox("");
	soname_chk.setSelected(soname);
	soname_chk.addItemListener(this);
	tmp_lb = (JLabel) AnUtility.getItem(AnLocale.getString("Append SO name to Function name:"));
	tmp_lb.setDisplayedMnemonic(AnLocale.getString('p',
                                               "MNEM_PRESENT_SONAME"));
	tmp_lb.setLabelFor(soname_chk);
	tmp_lb.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Append SO name to Function name"));
	tmp_lb.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Append SO name to Function name"));
        // Gives the check box the same mnemonic as its label, so the key toggles it.
        soname_chk.setMnemonic(tmp_lb.getDisplayedMnemonic());
	format_panel.add(tmp_lb, soname_chk);
	JLabel bl_lb = new JLabel();
	JPanel bl_pane = new JPanel();
	// Spacer row between the name settings and the view mode settings.
	bl_pane.setSize(20,40);
	format_panel.add((JComponent) null, bl_pane);


	//View mode
	view_mode = getViewMode(w_id);

	// Only view_fmt and view_expert_fmt are kept; needNewFormat reads "neither selected" as
	// JMODE_MACHINE.
	group = new ButtonGroup();
	view_fmt = new JRadioButton(AnLocale.getString("User",
	    "PRESENT_USER"), view_mode == JMODE_USER);
	view_fmt.setMnemonic(AnLocale.getString('U',
	    "MNEM_PRESENT_USER"));
	view_fmt.addItemListener(this);
	group.add(view_fmt);

	tmp_lb = (JLabel) AnUtility.getItem(AnLocale.getString(
	    "View Mode:"));
	format_panel.add(tmp_lb, view_fmt);
	view_expert_fmt = new JRadioButton(AnLocale.getString("Expert"),
	    view_mode == JMODE_EXPERT);
	view_expert_fmt.setMnemonic(AnLocale.getString('x',
	    "MNEM_PRESENT_EXPERT"));
	view_expert_fmt.addItemListener(this);
	group.add(view_expert_fmt);
	format_panel.add((JComponent) null, view_expert_fmt);

	// Machine has no item listener; choosing it deselects the User or Expert button, whose
	// listener then enables OK and Apply.
	JRadioButton machn_fmt = new JRadioButton(AnLocale.getString("Machine",
	    "PRESENT_MACHINE"), view_mode == JMODE_MACHINE);
	machn_fmt.setMnemonic(AnLocale.getString('n',
	    "MNEM_PRESENT_MACHINE"));
	group.add(machn_fmt);
	format_panel.add((JComponent) null, machn_fmt);
    }

    /**
     * Builds the Data Types list container and the Display Types, Stack Alignment and Stack Depth
     * controls from back-end timeline values.
     */
    private void initTimeline(JPanel tldata_panel) {
	// Determine tl filters
	int value[] = getTLValue(w_id);
	// getTLValue returns four ints: data mask, mode, alignment and depth, the same layout
	// needNewTimeline sends back with setTLValue.
	tldata = value[0];
	tlmode = value[1];
	stack_align = value[2];
	stack_depth = value[3];


	//display panel
	JPanel display_panel = new JPanel(new BorderLayout());
	display_panel.setBorder(AnVariable.boxBorder);
	tldata_panel.add(display_panel);

	// Tl data type
	JPanel tldata_align = new JPanel(new BorderLayout());
	JLabel data_label = new JLabel(AnLocale.getString("Data Types:"));
	data_label.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Data Types"));
	data_label.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Data Types"));
	data_label.setBorder(AnVariable.boxBorder);
	tldata_align.add(data_label, BorderLayout.NORTH);
	// Vertical box filled by updateTimeline with one check box per data description.
	tl_type_panel = new JPanel();
	tl_type_panel.setLayout(new BoxLayout(tl_type_panel, BoxLayout.Y_AXIS));
	tl_type_panel.setBorder(AnVariable.boxBorder);
	tldata_align.add(tl_type_panel, BorderLayout.CENTER);

	display_panel.add(tldata_align, BorderLayout.CENTER);

	JPanel dataPanel = new JPanel();
	dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));
	dataPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	
	// Tl mode
	JPanel tlmode_align = new JPanel(new BorderLayout(4, 4));
	tlmode_align.setBorder(AnVariable.boxBorder);
	JLabel display_type = new JLabel(AnLocale.getString("Display Types:"));
	display_type.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Display Types"));
	display_type.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Display Types"));
	tlmode_align.add(display_type, BorderLayout.NORTH);
	JPanel data_mode = new JPanel(new GridLayout(1, 3));
	ButtonGroup tg = new ButtonGroup();
	// needNewTimeline maps the buttons to TL_LWP, then TL_THR, and otherwise TL_CPU, so no
	// selection reads as CPU.
	tl_type = new JRadioButton[3];
	tl_type[0] = new JRadioButton(AnLocale.getString("LWP"), tlmode == TL_LWP);
	tl_type[0].setMnemonic(AnLocale.getString('L', "MNEM_PRESENT_LWP"));
	tl_type[0].addItemListener(this);
	tg.add(tl_type[0]);
	data_mode.add(tl_type[0]);
	tl_type[1] = new JRadioButton(AnLocale.getString("Thread"), tlmode == TL_THR);
	tl_type[1].setMnemonic(AnLocale.getString('T', "MNEM_PRESENT_THREAD"));
	tl_type[1].addItemListener(this);
	tg.add(tl_type[1]);
	data_mode.add(tl_type[1]);
	tl_type[2] = new JRadioButton(AnLocale.getString("CPU"), tlmode == TL_CPU);
	tl_type[2].setMnemonic(AnLocale.getString('P', "MNEM_PRESENT_CPU"));
	tl_type[2].addItemListener(this);
	tg.add(tl_type[2]);
	data_mode.add(tl_type[2]);
	tlmode_align.add(data_mode, BorderLayout.CENTER);

	dataPanel.add(tlmode_align);
	dataPanel.add(new JSeparator(SwingConstants.HORIZONTAL));

	// Tl stack align
	JPanel stackalign_align = new JPanel(new BorderLayout(4, 4));
	stackalign_align.setBorder(AnVariable.boxBorder);
	JLabel stack_align_label = new JLabel(AnLocale.getString("Stack Alignment:"));
	stack_align_label.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Stack Alignment"));
	stack_align_label.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Stack Alignment"));
	stackalign_align.add(stack_align_label, BorderLayout.NORTH);
	JPanel stack_mode = new JPanel(new GridLayout(1, 2));
	tg = new ButtonGroup();
	// needNewTimeline reads index 0 as TL_ROOT and anything else as TL_LEAF.
	tl_stack_align = new JRadioButton[2];
	tl_stack_align[0] = new JRadioButton(AnLocale.getString("Root"),
	    stack_align == TL_ROOT);
	tl_stack_align[0].setMnemonic(AnLocale.getString('R', "MNEM_PRESENT_ROOT"));
	tl_stack_align[0].addItemListener(this);
	tg.add(tl_stack_align[0]);
	stack_mode.add(tl_stack_align[0]);
	tl_stack_align[1] = new JRadioButton(AnLocale.getString("Leaf"),
	    stack_align == TL_LEAF);
	tl_stack_align[1].setMnemonic(AnLocale.getString('f', "MNEM_PRESENT_LEAF"));
	tl_stack_align[1].addItemListener(this);
	tg.add(tl_stack_align[1]);
	stack_mode.add(tl_stack_align[1]);
	stackalign_align.add(stack_mode, BorderLayout.CENTER);

	dataPanel.add(stackalign_align);
	dataPanel.add(new JSeparator(SwingConstants.HORIZONTAL));

	// Tl stack depth
	JPanel stackdepth_align = new JPanel(new BorderLayout(4, 4));
	stackdepth_align.setBorder(AnVariable.boxBorder);
	// The label shows the depth, and SliderLabelListener keeps the text in step with the slider.
	JLabel stack_depth_label = new JLabel(AnLocale.getString(
	    "Stack Depth: ") + stack_depth);
	stack_depth_label.getAccessibleContext().setAccessibleName(
	    AnLocale.getString("Stack Depth"));
	stack_depth_label.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("Stack Depth"));
	stack_depth_label.setDisplayedMnemonic(AnLocale.getString('D',
	    "MNEM_PRESENT_STACK_DEPTH"));
	stack_depth_label.setAlignmentX(Component.LEFT_ALIGNMENT);
	stackdepth_align.add(stack_depth_label, BorderLayout.NORTH);
	// Depth range 1 to TIMELINE_MAX_STACK; setValue clamps a back-end depth outside that range to
	// the nearest bound.
	tl_slider = new JSlider();
	tl_slider.setMinimum(1);
	tl_slider.setMaximum(TIMELINE_MAX_STACK);
	tl_slider.setValue(stack_depth);
	tl_slider.setPaintLabels(true);
	tl_slider.setPaintTicks(true);
	tl_slider.setPaintTrack(true);
	tl_slider.setSnapToTicks(false);
	// Ticks every 10 and labels every 50 over the 1 to 256 range.
	tl_slider.setMinorTickSpacing(10);
	tl_slider.setMajorTickSpacing(50);
        // The listener updates the label text and enables OK and Apply on every slider move.
        ChangeListener listener = new SliderLabelListener(stack_depth_label);
	tl_slider.addChangeListener(listener); 
	stackdepth_align.add(tl_slider, BorderLayout.CENTER);
	stack_depth_label.setLabelFor(tl_slider);

	dataPanel.add(stackdepth_align);
	display_panel.add(dataPanel, BorderLayout.EAST);
    }

    /**
     * Registered listeners receive every AnEvent that compute, updateSortList and updateOrderList
     * fire.
     */
    public final void addAnListener (AnListener l) {
	listenerList.add( AnListener.class, l );
    }

    /**
     * The list stores pairs of class and listener, so the loop steps by two from the end and
     * notifies the most recently added listener first.
     */
    private void fireAnEvent(AnEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==AnListener.class) {
                ((AnListener)listeners[i+1]).valueChanged(e);
            }
        }
    }

    /**
     * With empty true, the metric, sort and timeline widgets are cleared and the rest left as is.
     * Otherwise the three metric sets are reloaded and the Metrics, Sort, Timeline, Search Path
     * and Tabs contents rebuilt.
     */
    public void setComponents(boolean empty) {
	if (empty) {
	    metric_visible.removeAll();
	    order_list.clear();
	    tl_type_panel.removeAll();
	    tl_check = new Vector();
	    return;
	}

	// Set metrics data
	metrics  = getMetrics(MET_NORMAL);
	// The MET_NORMAL call comes first because it sets size and order, which the rebuild below
	// relies on.
	gmetrics = getMetrics(MET_CALL);
	dmetrics = getMetrics(MET_DATA);
	// When the back end returns no metric lists, the method stops here and the timeline, search
	// path and tabs are not refreshed.
	if (metrics == null)
	    return;
	// Recovers reference order from display order. For orders {2,0,1}, metrics becomes {r1,r2,r0}
	// and met_ref[0] = metrics[2] = r0.
	met_ref = new AnMetric[size];
	for(int i = 0; i < size; i++)
	    met_ref[i] = metrics[order[i]];
	// Must run after met_ref is built, because it creates the *_ref check boxes by row and then
	// re-indexes them through order.
	setMetricsVisible();
        order_list.setListData(metrics);
        // Drags in the order list reach stateChanged and enable OK and Apply.
        order_list.addChangeListener(this);
	// Rebuilds the data type boxes from the loaded experiments' descriptions.
	updateTimeline();

	//Set search_panel values
	search_panel.setComponents();
	// Create the tab selection panel
	createTabSelectionPanel();
	// The widgets now match the back end, so OK and Apply start disabled.
	if (presentation != null)
            presentation.setButtonsEnabled(false);
    }

    private void createTabSelectionPanel() {
	// Rebuilt from scratch on each call; chosen_tabs is recreated by buildRegularTabList and then
	// extended by buildMemoryTabList, so the two must run in this order.
	tabselect_panel.removeAll();
	AnList tabs_panel = new AnList(false);
	JPanel head_panel = new JPanel(new GridLayout(1, 2));
	head_panel.add(AnUtility.getHeader(AnLocale.getString("Visible")));
	JLabel jl = (JLabel) AnUtility.getItem(AnLocale.getString(
	    "Regular tabs:"));
	tabs_panel.add(jl, head_panel);
	tabs_panel.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("List of Tabs to choose from"));

	// Creates regular_tablist, the regular check boxes and a new chosen_tabs.
	buildRegularTabList(tabs_panel, head_panel);

	// Make space
	JPanel blue_pane = new JPanel();
	tabs_panel.add((JComponent) null, blue_pane);

	// Draw a line
	JPanel line_pane = new JPanel(new GridLayout(1, 1));
	JSeparator blank_sep = new JSeparator();
	line_pane.add(blank_sep);
	
	tabs_panel.add((JComponent) null, line_pane);

	JPanel tt_panel = new JPanel(new GridLayout(1, 2));
	// Master box for the regular tabs; the "Apply to all tabs" action copies its state to each
	// regular tab box but not to the memory object boxes.
	apply_all_tabs = new AnUtility.AnCheckBox("", false);
	apply_all_tabs.setVisible(true);
	tt_panel.add(apply_all_tabs);
	AnUtility.ResponseAction apply_button =
	new AnUtility.ResponseAction(
	    AnLocale.getString("Apply to all tabs"), AnUtility.mtall_icon,
	    AnLocale.getString('y', "MNEM_PRESENT_APPLY_TO_ALL_TABS"), this);
	apply_button.setAlignmentX(1.0f);
	tabs_panel.add(apply_button, tt_panel);

	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	panel.add(tabs_panel);
	panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	tabselect_panel.add(panel, BorderLayout.CENTER);


        // Memory object tabs
	memlist = new AnList(false);
	// Header row for the memory object list; buildMemoryTabList reuses the field for each row it
	// builds.
	memchk_panel = new JPanel(new GridLayout(1, 2));
	memchk_panel.add(AnUtility.getHeader(AnLocale.getString("Visible")));
	JLabel memjl = (JLabel) AnUtility.getItem(AnLocale.getString(
	    "MemoryObject tabs:"));
	memlist.add(memjl, memchk_panel);
	memlist.getAccessibleContext().setAccessibleDescription(
	    AnLocale.getString("List of memory object Tabs to choose from"));

	//Build Memoryobject list
	buildMemoryTabList();

	JPanel exp_panel = new JPanel();
	exp_panel.setLayout(new BoxLayout(exp_panel, BoxLayout.Y_AXIS));
	exp_panel.add(memlist);
	exp_panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	tabselect_panel.add(exp_panel, BorderLayout.EAST);
    }


    private void buildRegularTabList(AnList tabs_panel, JPanel head_panel) {
	// Regular static tab list
	JLabel jl;
	String[] tabnames = null;
	char[] tabmnems = null;

	// values[0] holds the tab numbers and values[1] the command strings, with matching indexes.
	Object values[] = AnUtility.getTabListInfo(w_id);
	int tabnums[] = (int[]) values[0];
	String tabcmds[] = (String[]) values[1];
	AnWindow awp = AnWindow.get_win(w_id);
	// One AnDispTab per tab, created as inner instances of this window's AnWindow.
	regular_tablist = new Vector();
	for (int i=0;i<tabnums.length;i++) {
	    regular_tablist.addElement(awp.new AnDispTab(tabnums[i],tabcmds[i]));
	}

	tabnames = new String[tabnums.length];
	tabmnems = new char[tabnums.length];
	for (int i=0;i<tabnums.length;i++) {
	    tabnames[i] = ((AnWindow.AnDispTab)regular_tablist.elementAt(i)).getTName();
	    tabmnems[i] = ((AnWindow.AnDispTab)regular_tablist.elementAt(i)).getTMnem();
	}

	if (tabnames == null) {
	    size_tabs = 0;	// no tabs in experiment
	    tabnames = null;
	} else {
	    size_tabs = tabnames.length;
	    tab_chks = new JComponent[size_tabs];
	    // Visibility per tab, indexed like regular_tablist; the array must be at least as long as
	    // the tab count.
	    boolean[] tab_state = getTabSelectionState(w_id);
	    chosen_tabs = new Vector();
	    for (int i = 0; i < size_tabs; i++) {
		JPanel tab_chk_panel = new JPanel(new GridLayout(1, 2));
		tab_chk_panel.add(tab_chks[i] =
		new AnUtility.AnCheckBox(" ", tab_state[i]));
		((AnUtility.AnCheckBox)tab_chks[i]).addItemListener(this);
		jl = (JLabel) AnUtility.getItem(tabnames[i]);
		jl.setDisplayedMnemonic(tabmnems[i]);
		jl.setLabelFor(tab_chks[i]);
		jl.getAccessibleContext().setAccessibleName(tabnames[i]);
		jl.getAccessibleContext().setAccessibleDescription(tabnames[i]);
		tabs_panel.add(jl, tab_chk_panel);
		// Seeds chosen_tabs with the tabs that start visible.
		if (tab_state[i]) {
		    chosen_tabs.addElement(regular_tablist.elementAt(i));
		}
	    }
	}
    }

    /**
     * Public so it can rebuild the memory object list separately; it clears memlist first. Each
     * entry becomes an AnDispTab, a check box row, and, when checked, an element of chosen_tabs.
     */
    public void buildMemoryTabList() {
	memlist.removeAll();
	String memnames[] = null;
	char memmnems[] = null;

	Object values[] = getMemObjDescriptions(w_id);
	// With no descriptions, memlist stays empty and gets no Add Custom Object button.
	if (values == null)
	    return;
	// The arrays are object ids, names and mnemonics, with matching indexes.
	int memobjnums[] = (int[]) values[0];
	memnames = (String[]) values[1];
	memmnems = (char[]) values[2];
	// Each memory object's name doubles as its command string for the tabs line in .er.rc.
	String memcmds[] = memnames;
	AnWindow awp = AnWindow.get_win(w_id);
	mem_tablist = new Vector();
	for (int i=0; i<memobjnums.length; i++) {
	    mem_tablist.addElement(awp.new AnDispTab(14, memobjnums[i],memnames[i],memmnems[i], memcmds[i]));
	}


	JLabel jl;
	if (memnames == null) {
	    size_memtabs = 0;
	    memnames = null;
	    return;
	} else {
	    size_memtabs = memnames.length;
	    memtab_chks = new JComponent[size_memtabs];
	    // Visibility per memory object, indexed like mem_tablist.
	    boolean[] memtab_state = getMemTabSelectionState(w_id);
	    for (int i = 0; i < size_memtabs; i++) {
		// Display add memory object tab
		memchk_panel = new JPanel(new GridLayout(1, 2));
		memchk_panel.add(memtab_chks[i] =
		new AnUtility.AnCheckBox(" ", memtab_state[i]));
		((AnUtility.AnCheckBox)memtab_chks[i]).addItemListener(this);
		jl = (JLabel) AnUtility.getItem(memnames[i]);
		jl.setDisplayedMnemonic(memmnems[i]);
		jl.setLabelFor(memtab_chks[i]);
		jl.getAccessibleContext().setAccessibleName(memnames[i]);
		jl.getAccessibleContext().setAccessibleDescription(memnames[i]);
		memlist.add(jl, memchk_panel);
		// Appends to the chosen_tabs created by buildRegularTabList.
		if (memtab_state[i]) {
		    chosen_tabs.addElement(mem_tablist.elementAt(i));
		}
	    }
	}

	// Make space
	JPanel blue_pane = new JPanel();
	memlist.add((JComponent) null, blue_pane);

	// Draw a line
	JPanel line_pane = new JPanel(new GridLayout(1, 1));
	JSeparator blank_sep = new JSeparator();
	line_pane.add(blank_sep);
	memlist.add((JComponent) null, line_pane);

	// Add custom object action
	AnUtility.ResponseAction add_button =
	new AnUtility.ResponseAction(
	    AnLocale.getString("Add Custom Object"), AnUtility.mtall_icon,
	    AnLocale.getString('m',
                               "MNEM_PRESENT_ADD_CUSTOM_OBJECT"), this);
	// The button's text is the action command that actionPerformed matches to open
	// CustomMemDialog.
	add_button.setAlignmentX(1.0f);
	memlist.add(add_button, (JComponent) null);
    }

    /**
     * Rebuilds the Metrics tab grid in met_ref order. An exclusive metric opens a six-cell row;
     * the next metric, if inclusive, fills that row's last three cells. Any other metric gets a
     * three-cell row padded to full width. The advanced "apply to all" row and the setCheckBox
     * re-index follow.
     */
    private void setMetricsVisible() {
	AnMetric met;
	metric_visible.removeAll();

	JPanel head_excl = new JPanel(new GridLayout(1, 2));
	head_excl.add(AnUtility.getHeader(excl_name,
	    AnUtility.excl_icon));
	head_excl.add(AnUtility.getHeader(incl_name,
	    AnUtility.incl_icon));
	metric_visible.add((JComponent) null, head_excl);
	JPanel head_each = new JPanel(new GridLayout(1, 6));
	for (int i = 0; i < 2; i++) {
	    head_each.add(AnUtility.getHeader(AnLocale.getString("Time")));
	    head_each.add(AnUtility.getHeader(AnLocale.getString("Value")));
	    head_each.add(AnUtility.getHeader("%"));
	}
	metric_visible.add((JComponent) null, head_each);
	time_chks_ref = new JComponent[size];
	value_chks_ref = new JComponent[size];
	percent_chks_ref = new JComponent[size];

	// Records which of the six columns any metric can set; the advanced box for each column is
	// shown only when its flag is true.
	boolean[] valid_chk = {false, false, false, false, false, false};
	JPanel met_checks = null;
	JLabel jl;
	// Each pass creates the value and time boxes (or empty labels), places them in the row's
	// cells, then adds the percent cell.
	for (int i = 0; i < size; i++) {
	    met = met_ref[i];
	    int subindex;
	    // An inclusive metric gets no label of its own and reuses met_checks from the previous
	    // exclusive row, filling columns 3 to 5.
	    if (met.getName().startsWith(incl_name)) {
		subindex = 3;
		jl = null;
	    } else {
		String name;
		subindex = 0;
		// Strips "Exclusive " and then " Time" for the row label, so "Exclusive User CPU Time"
		// shows "User CPU".
		if (met.getName().startsWith(excl_name)) {
		    name = met.getName().substring(excl_name.length());
		    if (name.endsWith(time_str)) {
			name = name.substring(0, name.length() - time_str.length());
		    }
		    jl = (JLabel) AnUtility.getItem(name);
		    jl.getAccessibleContext().setAccessibleName(name);
		    jl.getAccessibleContext().setAccessibleDescription(name);
		    met_checks = new JPanel(new GridLayout(1, 6));
		    metric_visible.add(jl, met_checks);
		} else {
		    name = met.getName();
		    jl = (JLabel) AnUtility.getItem(name);
		    jl.getAccessibleContext().setAccessibleName(name);
		    jl.getAccessibleContext().setAccessibleDescription(name);
		    met_checks = new JPanel(new GridLayout(1, 3));
		    JPanel met_checks_se = new JPanel(new GridLayout(1, 2));
		    met_checks_se.add(met_checks);
		    met_checks_se.add(new JLabel(""));
		    metric_visible.add(jl, met_checks_se);
		}
		// A metric with no mnemonic drops its label so that setLabelFor below does nothing for it.
		char meta_mne = met.getMnemonic();
		if (meta_mne != 0)
		    jl.setDisplayedMnemonic(meta_mne);
		else
		    jl = null;
	    }
	    // A metric that cannot show a value gets an empty label in that slot, and later casts
	    // guard on canValue() before reading it.
	    if (met.canValue()) {
		value_chks_ref[i] = new AnUtility.AnCheckBox(" ",
		    met.isVisible());
		((AnUtility.AnCheckBox)value_chks_ref[i]).addItemListener(this);
	    } else {
		value_chks_ref[i] = new JLabel("");
	    }
	    if (met.canTime()) {
		time_chks_ref[i] = new AnUtility.AnCheckBox(" ",
		    met.isTVisible());
		((AnUtility.AnCheckBox)time_chks_ref[i]).addItemListener(this);
	    } else {
		time_chks_ref[i] = new JLabel("");
	    }
	    // A NullPointerException here, for example from an inclusive metric with no exclusive row
	    // before it, is printed and the rest of the row's cells are skipped.
	    try {
		// Time metrics with a percent part (clock CUNIT_TIME) place the value box before the time
		// box; all others place time first. valid_chk follows the cell position, so an exclusive
		// metric of the first kind marks columns 0 and 1.
		if (met.getClock() == CUNIT_TIME && met.canPercent()) {
		    met_checks.add(value_chks_ref[i]);
		    met_checks.add(time_chks_ref[i]);
		    if (met.canValue())
			valid_chk[subindex] = true;
		    if (met.canTime())
			valid_chk[subindex+1] = true;
		    jl = setLabelFor(jl, value_chks_ref[i]);
		    jl = setLabelFor(jl, time_chks_ref[i]);
		} else {
		    met_checks.add(time_chks_ref[i]);
		    met_checks.add(value_chks_ref[i]);
		    if (met.canValue())
			valid_chk[subindex+1] = true;
		    if (met.canTime())
			valid_chk[subindex] = true;
		    jl = setLabelFor(jl, time_chks_ref[i]);
		    jl = setLabelFor(jl, value_chks_ref[i]);
		}
		// Percent boxes are created only where a percentage can be shown; other rows get an empty
		// label in column 2 or 5.
		if (met.canPercent()) {
		    percent_chks_ref[i] = new AnUtility.AnCheckBox(" ",
			met.isPVisible());
		    valid_chk[subindex+2] = true;
		    ((JCheckBox)percent_chks_ref[i]).addItemListener(this);
		} else {
		    percent_chks_ref[i] = new JLabel("");
		}
		met_checks.add(percent_chks_ref[i]);
	    } catch (NullPointerException npe) {
		System.err.println(npe.getMessage());
	    }
	    // Passes the row label along until it lands on the first real check box in the row.
	    jl = setLabelFor(jl, percent_chks_ref[i]);
	}

	// Make space
	JPanel blue_pane = new JPanel();
	metric_visible.add((JComponent) null, blue_pane);

	// Draw a line
	JPanel line_pane = new JPanel(new GridLayout(1, 1));
	JSeparator blank_sep = new JSeparator();
	line_pane.add(blank_sep);
	metric_visible.add((JComponent) null, line_pane);

	// Advanced panel
	JPanel spec_met_checks = new JPanel(new GridLayout(1, 6));
	// Six advanced boxes, one per column, all starting unchecked; the "Apply to all metrics"
	// action reads them by column.
	spec_mtr_checks = new AnUtility.AnCheckBox[6];
	for (int i = 0; i < 6; i++) {
	    spec_mtr_checks[i] = new AnUtility.AnCheckBox("", false);
	    // Columns that no metric can set stay hidden.
	    spec_mtr_checks[i].setVisible(valid_chk[i]);
	    spec_met_checks.add(spec_mtr_checks[i]);
	}
	AnUtility.ResponseAction apply_button =
	new AnUtility.ResponseAction(
	    AnLocale.getString("Apply to all metrics"), AnUtility.mtall_icon,
	    AnLocale.getString('r',
                                   "MNEM_PRESENT_APPLY_TO_ALL_METRICS"), this);
	apply_button.setAlignmentX(1.0f);
	metric_visible.add(apply_button, spec_met_checks);

	metric_visible.setAlignmentX();
	metric_visible.setAlignmentY();
	// Must follow the row loop because it copies the *_ref boxes into display-indexed arrays.
	setCheckBox();
    }

    /**
     * Attaches the label to comp and returns null when comp is a real control; an empty-label
     * placeholder passes the label on unchanged. Chaining the calls gives the label to the first
     * real box only.
     */
    private static JLabel setLabelFor(JLabel lb, JComponent comp) {
	if (lb != null && !(comp instanceof JLabel)) {
	    lb.setLabelFor(comp);
	    lb = null;
	}
	return lb;
    }

    /**
     * Re-indexes the row boxes by display position: for order = {2,0,1}, row 0's boxes become
     * time_chks[2], value_chks[2] and percent_chks[2], matching metrics[2].
     */
    private void setCheckBox() {
	time_chks = new JComponent[size];
	value_chks = new JComponent[size];
	percent_chks = new JComponent[size];
	for (int i = 0; i < size; i++) {
	    int index = order[i];
	    time_chks[index] = time_chks_ref[i];
	    value_chks[index] = value_chks_ref[i];
	    percent_chks[index] = percent_chks_ref[i];
	}
    }

    /**
     * Combines the back-end reference list, eleven parallel arrays describing every metric, with
     * the current list, five arrays of index and flags. The result is a fresh AnMetric array for
     * the requested set, sorted by display order. For MET_NORMAL it also resets size and order as
     * a side effect.
     */
    private AnMetric[] getMetrics(int clone) {
	Object obj[] = getReferenceMetrics(w_id, clone);
	Object obj2[] = getCurrentMetrics(w_id, clone);

	// Either list missing yields null, which setComponents treats as having no metrics.
	if (obj == null || obj2 == null)
	    return null;
	// The reference list's index array sets the length of the result; the current list may name
	// fewer metrics.
	int size_ref = ((int[]) obj[0]).length;
	int size_cur = ((int[]) obj2[0]).length;

	// Initialize reference metrics
	AnMetric ametrics[] = new AnMetric[size_ref];
	for (int i = 0; i < size_ref; i++) {
	    ametrics[i] = new AnMetric(
		((int[]) obj[0])[i],		/* index */
		((String[]) obj[1])[i],	/* name */
		((String[]) obj[2])[i],	/* abbr */
		((String[]) obj[3])[i],	/* unit */
		((String[]) obj[4])[i],	/* comd */
		((char[]) obj[5])[i],	/* mnemonic */
		((boolean[]) obj[6])[i],	/* canValue */
		((boolean[]) obj[7])[i],	/* canTime */
		((boolean[]) obj[8])[i],	/* canPercent */
		((boolean[]) obj[9])[i], 	/* forSort */
		((int[]) obj[10])[i]);	/* clock */
	}

	// Initialize current metrics visibility
	for (int i = 0, ii = 0; i < size_cur; i++, ii = 0) {
	    // Finds the reference entry whose back-end index equals the i-th current metric, a linear
	    // search for each current entry.
	    while (ii < size_ref &&
		((int[]) obj2[0])[i] != ((int[]) obj[0])[ii])
		ii++;
	    // The current list's position i is passed in along with the visibility and sort flags;
	    // metrics missing from the current list are ordered by assignOrders.
	    ametrics[ii].setMetricVisibility(i,
		((boolean[]) obj2[1])[i],	/* visible */
		((boolean[]) obj2[2])[i],	/* TVisible */
		((boolean[]) obj2[3])[i],	/* PVisible */
		((boolean[]) obj2[4])[i]);	/* sort */
	}

	// After this every metric has an order, and the orders form 0 to size_ref-1 with no gaps.
	assignOrders(ametrics);

	// Only the main set updates order; later calls for MET_CALL or MET_DATA change gsize or dsize
	// and leave order alone.
	if (clone == MET_NORMAL) {
	    size = size_ref;
	    order = new int[size];
	    // Initialize order
	    for (int i = 0; i < size; i++) {
		order[i] = ametrics[i].getOrder();
	    }
	} else if (clone == MET_CALL) {
	    gsize = size_ref;
	} else if (clone == MET_DATA) {
	    dsize = size_ref;
	}

	// Order metrics
	AnMetric bmetrics[] = new AnMetric[size_ref];
	// Inverts the orders: position i receives the metric whose order is i. Orders {2,0,1} give
	// {m1,m2,m0}.
	for (int i = 0; i < size_ref; i++) {
	    int k = 0;
	    while (k < size_ref) {
		if (ametrics[k].getOrder() == i) {
		    break;
		}
		k++;
	    }
	    bmetrics[i] = ametrics[k];
	}
	return bmetrics;
    }

    // Assign orders to metrics that have none (order -1)
    private void assignOrders(AnMetric met[]) {
	// Each pass finds the first metric with order -1 and places it right after its array
	// predecessor. All orders above the predecessor's are pushed up by one to make room. Orders
	// {0,1,-1,2} become {0,1,2,3}, and {-1,0,1} becomes {0,1,2}, since at index 0 the metric's own
	// -1 serves as the base. The loop stops when no -1 remains or after met.length passes.
	boolean proceed;
	int ln = met.length;
	for (int l = 0; l < ln; l += 1) {
	    int mx = -1;
	    proceed = false;
	    while (mx < ln-1) {
		mx += 1;
		if (met[mx].getOrder() == -1) {
		    proceed = true;
		    break;
		}
	    }
	    if (!proceed) {
		break;		// All metrics ordered
	    }

	    // At index 0 the base is the unordered metric itself, so its order -1 shifts every other
	    // order up by one and it takes order 0.
	    int but_one = mx - 1;
	    if (but_one < 0) {
		but_one = 0;
	    }
	    int value = met[but_one].getOrder();

	    // Push down below entries
	    for (int o = 0; o < ln; o += 1) {
		if (met[o].getOrder() > value) {
		    met[o].setOrder(met[o].getOrder()+1);
		}
	    }
	    // Takes the slot just freed above the base.
	    met[mx].setOrder(value+1);
	}
    }

    /**
     * Marks each Sort tab entry as visible or not from the current, unapplied state of the Metrics
     * tab check boxes.
     */
    private void updateListVisible() {

	boolean[] visibleSet = new boolean[size];
	for (int i = 0; i < size; i++) {
	    int j = 0;
	    // Metrics are matched to met_ref rows by identity, so the order list must hold the same
	    // AnMetric objects as met_ref.
	    AnMetric met = order_list.getMetric(i);
	    while (j < size && met != met_ref[j]) j++;
	    // A metric with no value part always counts as visible; otherwise any checked value, time
	    // or percent box makes it visible.
	    visibleSet[i] =
	    !met.canValue() ||
	    ((JCheckBox) value_chks_ref[j]).isSelected() ||
	    (met.canTime() &&
		((JCheckBox) time_chks_ref[j]).isSelected()) ||
	    (met.canPercent() &&
		((JCheckBox) percent_chks_ref[j]).isSelected());
	}
	order_list.setVisible(visibleSet);
    }

    /**
     * Builds one check box per distinct data description. Sample data (type 1) comes first, then
     * each loaded experiment's descriptions in order. A description already seen keeps its first
     * type number. Each box starts checked when its type bit is set in tldata.
     */
    private void updateTimeline() {
	tl_type_panel.removeAll();
	tl_check = new Vector();
	String[] expNames = AnUtility.getExpName();
	// With no experiments the panel stays empty and tltype and tlcheck keep their old contents;
	// needNewTimeline only loops over tl_check.
	if (expNames == null)
	    return;
	int expIdx = expNames.length;
	ArrayList desc = new ArrayList();
	ArrayList type = new ArrayList();
	desc.add(Experiment.SAMPLE_DATA.getDescription());
	type.add(new Integer(1));
	for (int i = 0; i < expIdx; i++) {
	    Object values[] = Experiment.getDataDescriptions(i);
	    // Experiments with no data descriptions add nothing.
	    if (values == null || values.length == 0) continue;
	    // values[0] holds the type numbers and values[2] the descriptions, with matching indexes.
	    int typenum[] = (int[]) values[0];
	    String[] tmpDesc = (String[]) values[2]; 
	    int size = tmpDesc.length;
	    for (int j = 0; j < size; j++) {
		// Duplicates are detected by description text, so two types with the same description
		// share one box.
		if (!desc.contains(tmpDesc[j])) {
		    desc.add(tmpDesc[j]);
		    type.add(new Integer(typenum[j]));
		}
	    }
	}

	Object[] iarray = type.toArray();
	tltype = new int[iarray.length];
	tlcheck = new boolean[iarray.length];
	int i = 0;
	JCheckBox check_box;
	for (Iterator it = desc.iterator(); it.hasNext();) {
	    tltype[i] = ((Integer) iarray[i]).intValue();
	    // Initial state: the type's bit in the last timeline data mask.
	    tlcheck[i] = (tldata & tltype[i]) != 0;
	    check_box = new AnUtility.AnCheckBox((String) it.next(), tlcheck[i]);
	    check_box.addItemListener(this);
	    tl_type_panel.add(check_box);
	    tl_check.add(check_box);
	    i++;
	}
	((JCheckBox) tl_check.elementAt(0)).setMnemonic(
	    Experiment.SAMPLE_DATA.getMnemonic());
    }

    /**
     * Reads every tab box, rebuilds chosen_tabs with regular tabs first, sends both state arrays
     * to the back end, and asks the window to refresh its visible tabs.
     */
    private void updateTabList() {
	boolean[] tab_state = new boolean[size_tabs];
	boolean[] memtab_state = new boolean[size_memtabs];
	chosen_tabs = new Vector();
	for (int i=0;i<size_tabs;i++) {
	    tab_state[i] = ((JCheckBox) tab_chks[i]).isSelected();
	    if (tab_state[i]) {
		chosen_tabs.addElement(regular_tablist.elementAt(i));
	    }
	}
	for (int i = 0; i < size_memtabs; i++) {
	    memtab_state[i] = ((JCheckBox) memtab_chks[i]).isSelected();
	    if (memtab_state[i]) {
		chosen_tabs.addElement(mem_tablist.elementAt(i));
	    }
	}
	// Sends states positionally: array index i refers to regular_tablist element i.
	setTabSelectionState(w_id, tab_state);
	setMemTabSelectionState(w_id, memtab_state);
	AnWindow.get_win(w_id).addVisibleTabs(false);
    }

    // -- Listeners
    public void itemStateChanged(ItemEvent e) {
	// Any item change enables OK and Apply; a setSelected call below raises its own item event,
	// which comes back through here.
	ItemSelectable ie = e.getItemSelectable();
	if (ie == dis_src) {
	    // Hiding source also turns off metrics for source lines
	    if (e.getStateChange() == ItemEvent.DESELECTED) {
		dis_asrc.setSelected(false);
	    }
	} else if (ie == dis_asrc) {
	    // Turning on metrics for source lines also shows source
	    if (e.getStateChange() == ItemEvent.SELECTED) {
		dis_src.setSelected(true);
	    }
	}
	// The null test covers changes made before the dialog host exists, such as boxes built during
	// setComponents.
	if (presentation != null)
            presentation.setButtonsEnabled(true);
    }

    /**
     * Dispatches on the localized action command text, so buttons must use the same AnLocale
     * strings as these comparisons.
     */
    public void actionPerformed(ActionEvent e) {
	String name = e.getActionCommand();
	// OK and Apply push all changes through compute, refresh Sort tab visibility, apply tab
	// choices, and disable the buttons again.
	if (name.equals(AnLocale.getString("OK"))
	|| name.equals(AnLocale.getString("Apply"))) {
	    compute();
	    updateListVisible();
	    updateTabList();
	    presentation.setButtonsEnabled(false);
	} else if (name.equals(AnLocale.getString("Save"))) {
	    save();
	} else if (name.equals(AnLocale.getString("Apply to all metrics"))) {
	    // Copies the advanced boxes into each metric row. k is 3 for inclusive metrics and 0
	    // otherwise, and the time and value columns swap exactly as setMetricsVisible placed them.
	    for (int i = 0; i < size; i++) {
		// Matches the test setMetricsVisible used to put the value box first.
		boolean canPercent = met_ref[i].getClock() == CUNIT_TIME &&
		met_ref[i].canPercent();
		int k = 0;
		if (met_ref[i].getName().startsWith(incl_name)) {
		    k = 3;
		}
		// For a time metric with percent, time reads column k+1 and value column k; for other
		// metrics, time reads k and value k+1.
		if (met_ref[i].canTime() &&
		(time_chks_ref[i] instanceof JCheckBox))
		    ((JCheckBox) time_chks_ref[i]).setSelected(
			((JCheckBox) spec_mtr_checks[
			    (canPercent ? k+1 : k)]).isSelected());
		if (met_ref[i].canValue() &&
		(value_chks_ref[i] instanceof JCheckBox))
		    ((JCheckBox) value_chks_ref[i]).setSelected(
			((JCheckBox) spec_mtr_checks[
			    (canPercent ? k : k+1)]).isSelected());
		// Percent always reads column k+2.
		if (met_ref[i].canPercent() &&
		(percent_chks_ref[i] instanceof JCheckBox))
		    ((JCheckBox) percent_chks_ref[i]).setSelected(
		    ((JCheckBox) spec_mtr_checks[k +2]).isSelected());
	    }
	} else if (name.equals(AnLocale.getString("Apply to all tabs"))) {
	    // Only the regular tab boxes follow the master box.
	    for (int i = 0; i < tab_chks.length; i++) {
		if (!(tab_chks[i] instanceof JCheckBox))
		    continue;
		((JCheckBox) tab_chks[i]).setSelected(
		((JCheckBox) apply_all_tabs).isSelected());
	    }
	} else if (name.equals(AnLocale.getString("Add Custom Object"))) {
	    // One dialog per Presentation, created on first use and shown again later.
	    if (cdlg == null) {
		cdlg = new CustomMemDialog(this, w_id, frame);
	    }
	    cdlg.setVisible(true);
	} 
    }

    /**
     * Each need* call both detects and sends its own change and updates the cached field, so each
     * runs exactly once and before any event is fired. Events follow by code: 3 for format, 4 and
     * 5 for source and disassembly commentary, 6 for timeline, then 1 or 10 or 4 and 2 depending
     * on data, order and sort, and 7 last.
     */
    private void compute() {
	// Determine which parameters have changed
	boolean needNewFormat = needNewFormat();
	// Element 0 flags a source-side change and element 1 a disassembly-side change.
	boolean[] needNewAno = needNewAno();
	Object needNewTimeline = needNewTimeline();
	boolean needNewData = needNewData();
	boolean needNewSort = needNewSort();
	boolean needNewOrder = needNewOrder();

	// Fire to windows if necessary
	if (needNewFormat)
	    fireAnEvent(
		new AnEvent(this, 3, 0, null));

	// Event code 4 for a source-side commentary change.
	if (needNewAno[0])
	    fireAnEvent(
		new AnEvent(this, 4, 0, null));

	// Event code 5 for a disassembly-side change.
	if (needNewAno[1])
	    fireAnEvent(
		new AnEvent(this, 5, 0, null));

	// The timeline event carries the vector from needNewTimeline: mode, alignment, depth, checked
	// descriptions, then the mask.
	if (needNewTimeline != null)
	    fireAnEvent(
		new AnEvent(this, 6, 0,
		needNewTimeline));

	// Set all data and fire accordingly
	if (drag_order || needNewOrder || needNewData) {
	    // Set gmetrics (call)
	    drag_order = false;
	    // When order, data or a drag changed, the call set is refetched from the back end before
	    // its visibility is derived from the main set.
	    gmetrics = getMetrics(MET_CALL);
	    // When the sort changed, asort is false, so the call and data sorts are cleared and
	    // reassigned from the new main sort metric.
	    updateMetrics(!needNewSort, MET_CALL);
	    // Set dmetrics (data)
	    dmetrics = getMetrics(MET_DATA);
	    updateMetrics(!needNewSort, MET_DATA);
	    // Set metrics (normal) and fire
	    fireAnEvent(
		new AnEvent(this, 1, 0, null));
	} else {
	    // Set gmetrics (call)
	    updateMetrics(!needNewSort, MET_CALL);
	    // Set dmetrics (data)
	    updateMetrics(!needNewSort, MET_DATA);
	    if (needNewSort) {
		// Set sort and fire
		setSort(w_id, getRefSortIndex(MET_CALL),
		    MET_CALL, reverse_dir);
		// Event code 10 carries the display order of the call-set sort metric.
		fireAnEvent(
		    new AnEvent(this, 10, gmetrics[getSortIndex(
			MET_CALL)].getOrder(), null));
	    } else {
		// Normal presentation fire
		fireAnEvent(
		    new AnEvent(this, 4, 0, null));
		// Without order, data or sort changes, codes 4 and 2 are fired.
		fireAnEvent(
		    new AnEvent(this, 2, 0, null));
	    }
	}
	// Code 7 is fired at the end of every compute().
	fireAnEvent(
	    new AnEvent(this, 7, 0, null));
    }

    /**
     * Builds both commentary masks from the check boxes and compares them and the other six values
     * with the cached fields. On any change all seven values go to the back end together. The
     * search panel is told which side changed either way.
     */
    private boolean[] needNewAno() {
	boolean[] bools = {false, false};
	int tmp_ano_s = 0, tmp_ano_d = 0;
	// OR-ing each checked class's bit: Default and Warning checked give 0x400 | 0x2 = 0x402.
	for (int i = 0; i < size_ccmv; i++) {
	    if (((JCheckBox) src_chks[i]).isSelected()) {
		tmp_ano_s |= ccmv_type[i];
	    }
	    if (((JCheckBox) dis_chks[i]).isSelected()) {
		tmp_ano_d |= ccmv_type[i];
	    }
	}
	// Mask changes count only toward their own side.
	if (vis_src != tmp_ano_s) {
	    vis_src = tmp_ano_s;
	    bools[0] = true;
	}
	if (vis_dis != tmp_ano_d) {
	    vis_dis = tmp_ano_d;
	    bools[1] = true;
	}
	// A parse failure here stops compute() before the later settings are checked.
	int tmp_val = Integer.parseInt(((JTextField) threshold[0]).getText());
	if (threshold_src != tmp_val) {
	    threshold_src = tmp_val;
	    bools[0] = true;
	}
	tmp_val = Integer.parseInt(((JTextField) threshold[1]).getText());
	if (threshold_dis != tmp_val) {
	    threshold_dis = tmp_val;
	    bools[1] = true;
	}
	// The source, source metrics and hex flags all count as disassembly-side changes.
	boolean bl = dis_src.isSelected();
	if (src_visible != bl) {
	    src_visible = bl;
	    bools[1] = true;
	}
	bl = dis_asrc.isSelected();
	if (src_metric != bl) {
	    src_metric = bl;
	    bools[1] = true;
	}
	bl = dis_hex.isSelected();
	if (hex_visible != bl) {
	    hex_visible = bl;
	    bools[1] = true;
	}
	if (bools[0] || bools[1]) {
	    // Send new values
	    int output[] = new int[7];
	    // Same seven-int layout that getAnoValue returned in initSourceDisassembly.
	    output[0] = vis_src;
	    output[1] = vis_dis;
	    output[2] = threshold_src;
	    output[3] = threshold_dis;
	    output[4] = src_visible ? 1 : 0;
	    output[5] = src_metric ? 1 : 0;
	    output[6] = hex_visible ? 1 : 0;
	    setAnoValue(w_id, output);
	}
	// Called on every apply, with flags that may both be false.
	search_panel.update(bools);
	return bools;
    }

    /**
     * Returns true when the name style, SO name flag or view mode differs from the cached value,
     * and sends each changed setting. Name style and SO flag travel together in one setNameFormat
     * call.
     */
    private boolean needNewFormat() {
	boolean bool = false;
	// With Long and Mangled both off, Short is assumed.
	int n_format = mangled_fmt.isSelected() ? MANGLED_NAMES :
	    (long_fmt.isSelected() ? LONG_NAMES : SHORT_NAMES);
	boolean m_soname = soname_chk.isSelected();

	if (name_format != n_format || m_soname != soname) {
	    name_format = n_format;
	    soname = m_soname;
	    setNameFormat(w_id, name_format, soname);
	    bool = true;
	}
	// With User and Expert both off, Machine is assumed.
	n_format = view_fmt.isSelected() ? JMODE_USER :
	    (view_expert_fmt.isSelected() ? JMODE_EXPERT : JMODE_MACHINE);
	if (n_format != view_mode) {
	    view_mode = n_format;
	    setViewMode(w_id, view_mode);
	    bool = true;
	}

	return bool;
    }

    /**
     * Collects mode, alignment, depth, checked descriptions and the data mask into a vector. When
     * anything changed it sends all four values and returns the vector; otherwise it returns null.
     */
    private Object needNewTimeline() {
	boolean ret = false;
	Vector result = new Vector();
	// Radio buttons map in order to TL_LWP, TL_THR and, by default, TL_CPU.
	int n_format = tl_type[0].isSelected() ? TL_LWP :
	    (tl_type[1].isSelected() ? TL_THR : TL_CPU);
	result.add(new Integer(n_format));
	if (tlmode != n_format) {
	    ret = true;
	}
	int n_align = tl_stack_align[0].isSelected() ? TL_ROOT : TL_LEAF;
	result.add(new Integer(n_align));
	if (stack_align != n_align) {
	    ret = true;
	}

	// The slider value is already clamped to 1 to 256.
	int n_depth = tl_slider.getValue();
	result.add(new Integer(n_depth));
	if (stack_depth != n_depth) {
	    ret = true;
	}

	JCheckBox check;
	int on = 0;
	int off = 0;
	// Each box contributes its type bit to either on or off, and its text goes into the result
	// when checked.
	for (int is = 0; !tl_check.isEmpty() && is < tl_check.size();
	is++) {
	    check = (JCheckBox)tl_check.elementAt(is);
	    boolean bl = check.isSelected();
	    if (bl) {
		result.add(check.getText());
		on |= tltype[is];
	    } else {
		off |= tltype[is];
	    }
	    if (tlcheck[is] != bl) {
		tlcheck[is] = bl;
		ret = true;
	    }
	}
	// Starts from all bits, clears unchecked types and sets checked ones, so bits of types without
	// a box stay set. Sample on and clock off give (0x7FFFFFFF ^ 0x2) | 0x1 = 0x7FFFFFFD.
	int tmp_val = (TL_ALL ^ off) | on;
	result.add(new Integer(tmp_val));

	// The cached fields are updated only when something changed, just before setTLValue.
	if (ret) {
	    // Send new values
	    int output[] = new int[4];
	    tldata = tmp_val;
	    output[0] = tmp_val;
	    tlmode = n_format;
	    output[1] = n_format;
	    stack_align = n_align;
	    output[2] = n_align;
	    stack_depth = n_depth;
	    output[3] = n_depth;
	    setTLValue(w_id, output);
	    return result;
	}
	// Null tells compute() to fire no timeline event.
	return null;
    }

    /**
     * Copies the display-indexed check boxes into each main metric's visibility flags. When any
     * metric's value, time or percent flag differs from its previous state, the full main set is
     * sent with setCurMet.
     */
    private boolean needNewData() {
	int sort[] = new int[size];
	boolean visible[] = new boolean[size];
	boolean tvisible[] = new boolean[size];
	boolean pvisible[] = new boolean[size];
	AnMetric met;
	boolean changed = false;

	for (int i = 0; i < size; i++) {
	    met = metrics[i];
	    sort[i] = met.getOrder();
	    // A metric with no value part is always treated as value-visible, matching
	    // updateListVisible.
	    visible[i] = !met.canValue() ||
	    ((JCheckBox) value_chks[i]).isSelected();
	    tvisible[i] = met.canTime() &&
	    ((JCheckBox) time_chks[i]).isSelected();
	    pvisible[i] = met.canPercent() &&
	    ((JCheckBox) percent_chks[i]).isSelected();
	    // Counts as changed when any of the value, time or percent parts of a metric switches.
	    if (met.isVisible() != visible[i] || met.isTVisible() != tvisible[i]
		|| met.isPVisible() != pvisible[i])
		changed = true;
	    met.setVisible(visible[i]);
	    met.setTVisible(tvisible[i]);
	    met.setPVisible(pvisible[i]);
	}
	// Sends the visible main metrics and the current sort in one pass.
	if (changed)
	    setCurMet(metrics, 0);

	return changed;
    }

    /**
     * Keeps the main sort in line with the Sort tab. A selected sort metric with no visible part
     * is replaced by the first visible metric. Otherwise the sort is moved only when the selected
     * metric sits at a different display index than the current sort.
     */
    private boolean needNewSort() {
	int rsort = getSortIndex(0);
	AnMetric met = order_list.getSortMetric();
	// checkVisible reads the unapplied row boxes, so this decision reflects the state just
	// applied.
	if (!checkVisible(met)) {
	    int first = getFirstVisible();
	    order_list.setCheck(first);
	    setSortIndex(first, 0);
	    return true;
	}
	// Identity match against the display-ordered array; the loop stops after the first match.
	for (int i = 0; i < size; i++)
	    if (met == metrics[i]) {
		if (rsort != i) {
		    setSortIndex(i, 0);
		    return true;
		} else
		    break;
	    }
	return false;
    }

    /**
     * Finds the metric's row by back-end index rather than identity, so it also accepts a
     * different AnMetric object for the same metric.
     */
    public boolean checkVisible(AnMetric met) {
	// Find the processed metric index
	int j = 0;
	while (j < size && met.getIndex() != met_ref[j].getIndex()) j++;
	// Is it visible or not
	return
	    !met.canValue() ||
	    ((JCheckBox) value_chks_ref[j]).isSelected() ||
	    (met.canTime() &&
		((JCheckBox) time_chks_ref[j]).isSelected()) ||
	    (met.canPercent() &&
		((JCheckBox) percent_chks_ref[j]).isSelected());
    }

    /**
     * Returns 0 when no main metric is visible, so the first metric becomes the sort.
     */
    public int getFirstVisible() {
	for (int i = 0; i < size; i++)
	    if (checkVisible(metrics[i]))
		return i;
	// Fallback when nothing is visible.
	return 0;
    }

    /**
     * Detects whether the Sort tab order differs from the applied order. If it does, it rebuilds
     * order, the display-indexed boxes and metrics from that list, then sends the new set.
     */
    private boolean needNewOrder() {
	boolean changed = false;
	for (int i = 0; i < size; i++) {
	    AnMetric met = order_list.getMetric(i);
	    if (order[i] != met.getOrder()) {
		changed = true;
		break;
	    }
	}

	if (changed) {
	    // order[j] becomes the list position of met_ref[j], which restores metrics[order[j]] ==
	    // met_ref[j] once metrics is refilled below.
	    for (int i = 0; i < size; i++) {
		AnMetric met = order_list.getMetric(i);
		for (int j = 0; j < size; j++) {
		    if (met == met_ref[j]) {
			order[j] = i;
			break;
		    }
		}
	    }
	    // The boxes must be re-indexed before metrics is refilled, so that value_chks[i] again
	    // matches metrics[i].
	    setCheckBox();
	    for (int i = 0; i < size; i++) {
		metrics[i] = order_list.getMetric(i);
		metrics[i].setOrder(order[i]);
	    }
	    // Sends the reordered visible metrics and the sort to the back end.
	    setCurMet(metrics, 0);
	}
	return changed;
    }

    /**
     * Asks for the home or current directory and saves there; cancel returns null, which falls to
     * the final branch and saves nothing.
     */
    private void save() {
        Object[] buttons = {
                          home_str,
			  pwd_str
			  };
        // The options are the same String objects as home_str and pwd_str, so the result can be
        // compared by identity.
        Object result = JOptionPane.showInputDialog(
	    tab_pane,
	    AnLocale.getString("Save Preferences in:"),
	    AnLocale.getString("Save Preferences"),
	    JOptionPane.WARNING_MESSAGE,
	    null,
	    buttons,
	    save_result);
        // The chosen option is remembered only after a save is attempted.
        if (result == home_str) {
	    save(Analyzer.home_dir);
	} else if (result == pwd_str) {
	    save(Analyzer.pwd_dir);
	} else {
	    return;
	}
	save_result = result;
    }

    /**
     * Writes .er.rc in the chosen directory, replacing any existing file. An IOException is shown
     * in a message dialog, and the writer is closed whether or not writing succeeded.
     */
    private void save(String path) {
	String filename = path + "/.er.rc";

	// export preferences
	PrintWriter writer = null;
	try {
	    writer = new PrintWriter(new BufferedWriter(
		new FileWriter(filename)));
	    write(writer);
	} catch (IOException exc) {
	    // The message shows the exception text; nothing is retried.
	    AnUtility.showMessage(tab_pane,
		exc.toString(), JOptionPane.ERROR_MESSAGE);
	} finally {
	    if (writer != null)
		writer.close();
	}
    }

    /**
     * Write current preferences to a file
     */
    private void write(PrintWriter writer) {
	// Writes every preference in .er.rc command syntax, one command per line. Metrics are written
	// in Sort tab order. The other settings come from the cached fields, so changes that have not
	// been applied are not saved.
	int mi = size - 1;
	AnMetric omet = null;	// sort metric
	int odf = 0;		// sort flag of order metric
	boolean odv = true;	// sort visibility of order metric

	// Set new metrics
	writer.print("dmetrics ");
	// Entries are separated by ':' and the entry at index mi ends the line.
	for (int hi = 0; hi < size; hi++) {
	    AnMetric met = order_list.getMetric(hi);

	    // Determine flags
	    String mpart;
	    int flag;
	    String fname = met.getAbbr();

	    // Flag 101 prints as 'e' and 105 as 'i' through the char cast below; other metrics have
	    // flag 0 and carry no prefix.
	    if (fname.startsWith(excl_abbr)) {
		flag = 101;
	    } else if (fname.startsWith(incl_abbr)) {
		flag = 105;
	    } else {
		flag = 0;
	    }

	    // Determine metric visibility
	    boolean vis = met.isVisible();
	    boolean tvis = met.isTVisible();
	    boolean pvis = met.isPVisible();

	    // See if this is the sort metric and set flags
	    // accordingly
	    if (met.isSorted()) {
		// Records the sort metric so a dsort line can be written after the metric list.
		omet = met;
		odf = flag;
		odv = vis || tvis || pvis;
	    }

	    // Print metric components
	    if (flag == 0) {
		// Neither exclusive nor inclusive: only mark hidden ones
		if (!vis) {
		    // A metric that is neither exclusive nor inclusive is written bare, or with '!' when
		    // hidden.
		    writer.print('!');
		}
	    } else {
		// Add the appropriate type
		writer.print((char) flag);
		// For a time-capable metric '+' marks value visible and '.' marks time visible; otherwise
		// '.' marks either. '%' is added for percent. An exclusive time metric with value and time
		// on and percent off writes 'e+.' before its command.
		mpart = "";
		if (met.canTime()) {
		    if (vis) {
			mpart += '+';
		    }
		    if (tvis) {
			mpart += '.';
		    }
		} else if (vis || tvis) {
		    // Metrics without a time part use '.' for any visibility.
		    mpart += '.';
		}
		if (pvis) {
		    mpart += '%';
		}
		// A typed metric with nothing visible is written with '!'.
		if (mpart.equals(""))
		    writer.print('!');
		else
		    writer.print(mpart);
	    }

	    // Print metric
	    mpart = met.getComd();
	    // mi is size - 1, so only the last metric ends the line.
	    if (hi == mi) {
		writer.println(mpart);
	    } else {
		writer.print(mpart + ":");
	    }
	}

	// Set order metric (if exists) after all new metrics
	if (omet != null) {
	    // The sort line repeats the metric's 'e' or 'i' prefix, then '.' or '!' for whether any
	    // part of it is visible.
	    writer.print("dsort ");
	    // A sort metric without a type prefix gets '!' only when it is hidden.
	    if (odf != 0) {
		writer.print((char) odf);
		writer.print(odv ? '.' : '!');	// Only visibility matters
	    } else if (!odv) {
		writer.print('!');
	    }
	    writer.println(omet.getComd());
	}

	/*
	* Compiler commentary
	*/
	writer.println("scc " + getCompComm(vis_src, false, false,
	    false, false));
	// The disassembly line adds nosrc or src, then asrc and hex. For vis_dis = 0x402 with source
	// shown and hex on, it writes "dcc basic:warn:src:hex".
	writer.println("dcc " + getCompComm(vis_dis, !src_visible, src_visible,
	    src_metric, hex_visible));
	// Thresholds are written as the integers last applied.
	writer.println("sthresh " + threshold_src);
	writer.println("dthresh " + threshold_dis);

	/*
	* Function name format
	*/
	writer.println("name " +
	    (name_format == SHORT_NAMES ? "short" :
	    (name_format == MANGLED_NAMES ? "mangled" : "long")));

	/*
	* View mode format
	*/
	writer.println("view " +
	    (view_mode == JMODE_MACHINE ? "machine" :
	    (view_mode == JMODE_USER ? "user" : "expert")));

	/*
	* Timeline format
	*/
	writer.println("tlmode " +
	    (tlmode == TL_LWP ? "lwp" :
	    (tlmode == TL_THR ? "thread" : "cpu")) + ":" +
	    (stack_align == TL_ROOT ? "root" : "leaf") + ":" + "depth=" +
	    stack_depth);

	/*
	* Timeline data filters
	*/
	writer.println("tldata " + getTLData(tldata));

	/*
	* Search Path
	*/
	String[] sdir = AnUtility.getSearchPath();
	// Directories are joined with ':'; no setpath line is written when the path is empty.
	int i = sdir.length - 1;
	if (i >= 0) {
	    String value = "setpath ";
	    for (int j=0; j<=i; j++) {
		value += sdir[j];
		if (j != i) {
		    value += ":";
		}
	    }
	    writer.println(value);
	}

	/*
	* Tabs
	*/
	StringBuffer tab_str = new StringBuffer("tabs ");
	// Each selected tab's command is followed by ':', the last one too; with none selected the
	// line is just "tabs ".
	for (i=0;i<size_tabs;i++) {
	    if (((JCheckBox) tab_chks[i]).isSelected()) {
		tab_str.append(((AnWindow.AnDispTab)regular_tablist.elementAt(i)).getTCmd()+":");
	    }
	}
	for (i=0;i<size_memtabs;i++) {
	    if (((JCheckBox) memtab_chks[i]).isSelected()) {
		tab_str.append(((AnWindow.AnDispTab)mem_tablist.elementAt(i)).getTCmd()+":");
	    }
	}
	writer.println(tab_str);

	//Custom memory objects 
	Object[] retObj = getCustomMemObjects(w_id);
	// Each custom object is written as a mobj_define line with its formula in double quotes.
	if (retObj != null) {
	    String[] name = (String[]) retObj[0];
	    String[] formula = (String[]) retObj[1];
	    StringBuffer deffStr;
	    for (i=0; i<name.length; i++) {
		deffStr = new StringBuffer("mobj_define ");
		deffStr.append(name[i] + " " + "\"" + formula[i] + "\"");
		writer.println(deffStr);
	    }
	}
    }

    /**
     * Joins the command words of the classes set in ccmv, in table order, separated by ':'. An
     * empty mask gives "none". The four flags then append :nosrc, :src, :asrc and :hex in that
     * order. For example 0x402 with only hex set gives "basic:warn:hex".
     */
    private static String getCompComm(int ccmv, boolean num, boolean src,
	boolean met, boolean hex) {
	String header = "";
	boolean first = true;
	for (int i = 0; i < size_ccmv; i++) {
	    if ((ccmv & ccmv_type[i]) != 0) {
		if (first) {
		    first = false;
		} else {
		    header += ":";
		}
		header += ccmv_comd[i];
	    }
	}
	// No class bit set gives "none", and flags are still appended to it.
	if (first) {
	    header = "none";
	}
	if (num) {
	    header += ":nosrc";
	}
	if (src) {
	    header += ":src";
	}
	if (met) {
	    header += ":asrc";
	}
	if (hex) {
	    header += ":hex";
	}
	return header;
    }

    /**
     * Joins the command words for the data bits set in tli. 0x7FFFFFFD gives
     * "sample:hwc:heaptrace:synctrace:mpitrace:msgtrace", leaving out "clock" because bit 0x2 is
     * clear. A mask with none of the seven bits gives "none".
     */
    private static String getTLData(int tli) {
	String header = "";
	boolean first = true;

	for (int i = 0; i < size_tldata; i++) {
	    if ((tli & tldata_type[i]) != 0) {
		if (first)
		    first = false;
		else
		    header += ":";
		header += tldata_comd[i];
	    }
	}
	if (first)
	    header = "none";

	return header;
    }

    // Get the corresponding auxiliary metric abbreviation
    private static String getAuxAbbr(String fname, String abbr) {
	// Swaps the Excl. or Incl. prefix for abbr: "Excl. User CPU" with "Attr. " becomes "Attr. User
	// CPU". Any other abbreviation gives null.
	if (fname.startsWith(excl_abbr)) {
	    return abbr + fname.substring(excl_abbr.length());
	} else if (fname.startsWith(incl_abbr)) {
	    return abbr + fname.substring(incl_abbr.length());
	}
	return null;
    }

    // Update call/data metrics from the main metrics
    private void updateMetrics(boolean asort, int type) {
	// Derives the call or data set's visibility and, when needed, its sort from the applied main
	// metrics; other type values are ignored.
	if (metrics == null)
	    return;
	int size_call; AnMetric met[]; String abbr;
	switch (type) {
	case MET_CALL:
	    size_call = gsize;
	    met = gmetrics;
	    abbr = attr_abbr;
	    break;
	case MET_DATA:
	    size_call = dsize;
	    met = dmetrics;
	    abbr = data_abbr;
	    break;
	default:
	    return;
	}
	String tmp_abbr;
	// Reset sort if necessary
	boolean clr_sort;
	// With asort, the existing call or data sort is kept only if its abbreviation equals the aux
	// form of the main sort metric's abbreviation; otherwise it is cleared and reassigned below.
	if (asort) {
	    tmp_abbr = getAuxAbbr(metrics[getSortIndex(0)].getAbbr(), abbr);
	    clr_sort = (tmp_abbr == null ||
		!tmp_abbr.equals(met[getSortIndex(type)].getAbbr()));
	} else {
	    clr_sort = true;
	}

	// Clear data
	for (int i = 0; i < size_call; i++) {
	    // All visibility flags are cleared first, so a call or data metric is shown only when a
	    // visible main metric maps to it.
	    AnMetric temp = met[i];
	    if (clr_sort)
		temp.setSorted(false);
	    temp.setVisible(false);
	    temp.setTVisible(false);
	    temp.setPVisible(false);
	}

	// For each main metric with some visibilty
	for (int i = 0; i < size; i++) {
	    // The main sort is passed on only when the call or data sort was cleared.
	    AnMetric mmet = metrics[i];
	    // The sort moves only to an entry whose abbreviation equals the main one exactly, never to
	    // its Attr. or Data. form.
	    boolean sflag = (clr_sort && mmet.isSorted()) ? true : false;
	    boolean msflag = mmet.isVisible();
	    boolean mtflag = mmet.isTVisible();
	    boolean mpflag = mmet.isPVisible();
	    // Hidden main metrics contribute nothing.
	    if (msflag || mtflag || mpflag) {
		tmp_abbr = mmet.getAbbr();
		// tmp_name is null for abbreviations without Excl. or Incl.; those match only their own
		// abbreviation.
		String tmp_name = getAuxAbbr(tmp_abbr, abbr);

		// Find all components to fix
		for (int j = 0; j < size_call; j++) {
		    AnMetric temp = met[j];
		    String nm = temp.getAbbr();
		    // A visible main "Excl. User CPU" shows both "Excl. User CPU" and "Attr. User CPU" in
		    // the call set, with the same value, time and percent parts.
		    boolean excl = nm.equals(tmp_abbr);
		    if (excl || nm.equals(tmp_name)) {
			if (sflag && excl) {
			    temp.setSorted(true);
			}
			if (msflag) {
			    temp.setVisible(true);
			}
			if (mtflag) {
			    temp.setTVisible(true);
			}
			if (mpflag) {
			    temp.setPVisible(true);
			}
		    }
		}
	    }
	}
    }

    /**
     * Collects the metrics in met that have any visible part and, for the main set only, sends
     * them as the current metrics. It then sends the sort metric's back-end index for this set.
     * The count loops run over size, the main set's length.
     */
    private void setCurMet(AnMetric met[], int type) {
	// Get length necessary first
	int ncmet = 0;
	// The first pass counts the visible metrics to size the arrays exactly.
	for (int i = 0; i < size; i++) {
	    ncmet += (met[i].isVisible() || met[i].isTVisible() ||
		met[i].isPVisible()) ? 1 : 0;
	}

	int curmet[] = new int[ncmet];
	String name[] = new String[ncmet];
	boolean visible[] = new boolean[ncmet];
	boolean tvisible[] = new boolean[ncmet];
	boolean pvisible[] = new boolean[ncmet];

	// Fill now
	int i = 0;
	for (int j = 0; j < size; j++) {
	    if (met[j].isVisible() || met[j].isTVisible() ||
		met[j].isPVisible()) {
		curmet[i] = met[j].getIndex();
		name[i] = met[j].getName();
		visible[i] = met[j].isVisible();
		tvisible[i] = met[j].isTVisible();
		pvisible[i] = met[j].isPVisible();
		i++;
	    }
	}

	// Put in manager (for main metrics only)
	if (type == 0) {
	    // The call and data sets are never sent as current metrics, only their sort.
	    setCurrentMetrics(w_id, type, curmet, visible, tvisible,
		pvisible);
	}

	// Send sort
	setSort(w_id, getRefSortIndex(type), type, reverse_dir);
    }

    // Toggle (or clear) reverse sorting flag
    public void toggleSortDirection(boolean toggle) {
	// toggle true flips the direction; false resets it to the default, non-reversed direction.
	reverse_dir = (toggle ? !reverse_dir : false);
    }

    // Get column number of sort (only if any is visible)
    public int getSortCol(int type) {
	// Maps a display type to a metric set: 7 selects the call set, 14 to 16 the data set, and
	// anything else the main set. It returns the sort metric's column among visible metrics. A
	// hidden sort metric at array position i gives -(i+1), so position 2 gives -3. No sorted
	// metric gives 0.
	int size_call; boolean visible; AnMetric met[];
	switch (type) {
	case 7:
	    size_call = gsize;
	    met = gmetrics;
	    break;
	case 14:
	case 15:
	case 16:
	    size_call = dsize;
	    met = dmetrics;
	    break;
	default:
	    size_call = size;
	    met = metrics;
	    break;
	}
	// col counts only visible metrics, since hidden ones have no column.
	int col = 0;
	for (int i = 0; i < size_call; i++) {
	    AnMetric temp = met[i];
	    visible = (temp.isVisible() || temp.isTVisible() ||
		temp.isPVisible());
	    if (temp.isSorted()) {
		return (visible ? col : -(i + 1));
	    }
	    if (visible)
		col++;
	}
	return 0;
    }

    /**
     * Set selector uses MET_* numbers: 1 is call, 2 is data, anything else main. Returns the array
     * position of the sorted metric, or 0 when none is sorted.
     */
    private int getSortIndex(int type) {
	int size_t;
	AnMetric met[];
	switch (type) {
	case 1:
	    size_t = gsize;
	    met = gmetrics;
	    break;
	case 2:
	    size_t = dsize;
	    met = dmetrics;
	    break;
	default:
	    size_t = size;
	    met = metrics;
	    break;
	}
	for (int i = 0; i < size_t; i++)
	    if (met[i].isSorted())
		return i;
	return 0;
    }

    // Metric index of the sort metric
    private int getRefSortIndex(int type) {
	// Like getSortIndex, but returns the sort metric's back-end index, which is what setSort
	// expects; 0 when none is sorted.
	int size_t;
	AnMetric met[];
	switch (type) {
	case 1:
	    size_t = gsize;
	    met = gmetrics;
	    break;
	case 2:
	    size_t = dsize;
	    met = dmetrics;
	    break;
	default:
	    size_t = size;
	    met = metrics;
	    break;
	}
	for (int i = 0; i < size_t; i++)
	    if (met[i].isSorted())
		return met[i].getIndex();
	return 0;
    }

    /**
     * Marks exactly the metric at position si as sorted in the chosen set and sends its back-end
     * index with the current direction.
     */
    private void setSortIndex(int si, int type) {
	int size_t;
	AnMetric met[];
	switch (type) {
	case 1:
	    size_t = gsize;
	    met = gmetrics;
	    break;
	case 2:
	    size_t = dsize;
	    met = dmetrics;
	    break;
	default:
	    size_t = size;
	    met = metrics;
	    break;
	}
	for (int i = 0; i < size_t; i++)
	    met[i].setSorted(i == si);
	setSort(w_id, met[si].getIndex(), type, reverse_dir);
    }

    /**
     * Converts a visible column number to an array position. With visibility {yes, no, yes},
     * column 1 maps to position 2. Columns past the last visible metric give -1.
     */
    private int getVisibleIndex(int vindex, int type) {
	int size_t;
	AnMetric met[];
	switch (type) {
	case 1:
	    size_t = gsize;
	    met = gmetrics;
	    break;
	case 2:
	    size_t = dsize;
	    met = dmetrics;
	    break;
	default:
	    size_t = size;
	    met = metrics;
	    break;
	}
	int ii = 0;
	for (int i = 0; i < size_t; i++) {
	    AnMetric temp = met[i];
	    if (temp.isVisible() || temp.isTVisible() ||
		temp.isPVisible()) {
		if (vindex == ii) {
		    return i;
		}
		ii++;
	    }
	}
	return -1;
    }

    /**
     * Handles a sort chosen from a table header. vcol selects the set: 7 for call, 14 to 16 for
     * data, anything else main. The set's sort is updated, the matching Sort tab entry checked,
     * and the main sort synced with needNewSort. A main-set change also resorts the call and data
     * sets, and code 10 is fired with the list index.
     */
    public void updateSortList(int vindex, int vcol) {
	// Which metric set the display uses
	int type;
	if(vcol == 7) {
	    type = 1;
	} else if(vcol == 15 || vcol == 16 || vcol == 14) {
	    type = 2;
	} else {
	    type = 0;
	}
	// Get visible index
	int rind = getVisibleIndex(vindex, type);
	// Sends the new sort for the chosen set right away, before the Sort tab is updated.
	setSortIndex(rind, type);
	int index = -1;
	if (type == 0) {
	    // Find the metric in the order list
	    AnMetric met = metrics[rind];
	    // For the main set the Sort tab entry is the same object, so identity finds it.
	    for (int i = 0; i < size; i++) {
		if (met == order_list.getMetric(i)) {
		    index = i;
		    break;
		}
	    }
	} else {
	    // Update order list
	    AnMetric tmpms[] = new AnMetric[size];
	    for (int i = 0; i < size; i++) {
		tmpms[i] = order_list.getMetric(i);
	    }
	    // A call or data metric is matched to a main metric by abbreviation with its Attr. or
	    // Data. prefix replaced by Excl. or Incl.; no match leaves index at -1 and nothing more
	    // happens.
	    index = getMetricIndex(tmpms, (
		type == MET_CALL ? gmetrics[rind] : dmetrics[rind]), false);
	}
	if (index != -1) {
	    order_list.setCheck(index);
	    // Syncs the main sort from the checked entry; its result is not needed.
	    needNewSort();
	    if (type == 0) {
		// Update call and data
		updateMetrics(true, MET_CALL);
		setSort(w_id, getRefSortIndex(MET_CALL),
		    MET_CALL, reverse_dir);
		updateMetrics(true, MET_DATA);
		setSort(w_id, getRefSortIndex(MET_DATA),
		    MET_DATA, reverse_dir);
	    }
	    // Event code 10 carries the list index and the display type.
	    fireAnEvent(
		new AnEvent(this, 10, index, vcol, null));
	}
    }

    /**
     * Handles a table column drag from one visible column to another. A main-set drag swaps the
     * matching call-set metrics. A call or data drag swaps within that set and is mapped back to
     * main metrics. The Sort tab entry is then moved, the main order reapplied, and code 11 fired.
     */
    public void updateOrderList(int from, int to, int vcol) {
	int type; AnMetric met[];
	switch (vcol) {
	case 7:
	    type = 1;
	    met = gmetrics;
	    break;
	case 14:
	case 15:
	case 16:
	    type = 2;
	    met = dmetrics;
	    break;
	default:
	    type = 0;
	    met = metrics;
	    break;
	}

	// Get visible indecies
	int rfrom = getVisibleIndex(from, type);
	int rto = getVisibleIndex(to, type);
	// Dropping a column onto itself changes nothing.
	if (rfrom == rto)
	    return;
	if (type == 0) {
	    // The call metrics with the same abbreviations as the two main metrics are swapped, so the
	    // call view follows the main reorder.
	    int oldset[] = {
		getMetricIndex(gmetrics, metrics[rfrom], false),
		getMetricIndex(gmetrics, metrics[rto], false)
	    };
	    switchMetrics(oldset[0], oldset[1], MET_CALL);
	} else {
	    switchMetrics(rfrom, rto, type);
	    // With patt true, Attr. and Data. metrics map to -1, so dragging one of those columns
	    // changes only its own set.
	    rfrom = getMetricIndex(metrics, met[rfrom], true);
	    if (rfrom == -1)
		return;
	    rto = getMetricIndex(metrics, met[rto], true);
	    if (rto == -1)
		return;
	}

	// Fix all values
	order_list.moveOne(rfrom, rto);
	// Makes the next compute() refetch the call and data sets even if nothing else changed.
	drag_order = true;
	// Rebuilds order and metrics from the moved Sort tab entry and sends the new main order.
	needNewOrder();
	fireAnEvent(
	    new AnEvent(this, 11, vcol, null));
    }

    /**
     * Swaps two positions in the chosen set and resends it; setCurMet sends current metrics only
     * for the main set, but sends the sort for every set.
     */
    private void switchMetrics(int nf, int nt, int type) {
	AnMetric tmet, met[];
	switch (type) {
	case MET_CALL:
	    met = gmetrics;
	    break;
	case MET_DATA:
	    met = dmetrics;
	    break;
	default:
	    met = metrics;
	    break;
	}
	tmet = met[nf];
	met[nf] = met[nt];
	met[nt] = tmet;
	setCurMet(met, type);
    }

    // Get actual metric index of desired main metric
    private static int getMetricIndex(Object omet[], AnMetric met, boolean patt) {
	// Finds the position in omet of the metric matching met's abbreviation. Attr. and Data.
	// abbreviations match an Excl. or Incl. entry with the same remainder, and other abbreviations
	// must match exactly. With patt true an Attr. or Data. abbreviation returns -1 immediately. No
	// match also returns -1.
	String abbr = met.getAbbr();
	String tmp = (abbr.startsWith(attr_abbr) ? abbr.substring(attr_abbr.length()) : (
	abbr.startsWith(data_abbr) ? abbr.substring(
	    data_abbr.length()) : null));
	if (patt && tmp != null) {
	    return -1;
	}
	int n = omet.length;
	for (int i = 0; i < n; i++) {
	    String nm = ((AnMetric) omet[i]).getAbbr();
	    if (tmp == null) {
		if (abbr.equals(nm))
		    return i;
	    } else if (nm.startsWith(excl_abbr)) {
		if (tmp.equals(nm.substring(excl_abbr.length())))
		    return i;
	    } else if (nm.startsWith(incl_abbr)) {
		if (tmp.equals(nm.substring(incl_abbr.length())))
		    return i;
	    }
	}
	return -1;
    }

    // Get line breaking title strings
    private static String[] getTitle(String name) {
	// Splits a header title at a space into two lines, with the first line just past half the full
	// label width. Each space is tried from left to right, and the first prefix wider than half
	// the full width is kept. If no prefix is wider, the split at the last space stays. A name
	// without spaces gives {"", name}.
	String title[] = { "", name };
	JLabel tmp = new JLabel(name, AnUtility.mtna_icon,
	    SwingConstants.CENTER);
	tmp.getAccessibleContext().setAccessibleName(name);
	tmp.getAccessibleContext().setAccessibleDescription(name);
	Dimension dim = tmp.getPreferredSize();
	// Widths include the mtna icon, so both measurements use the same label layout.
	int threshold = dim.width / 2;
	int i = 0;
	int idx;
	while ((idx = name.indexOf(' ', i)) != -1) {
	    title[0] = name.substring(0, idx);
	    title[1] = name.substring(idx+1);
	    dim = (new JLabel(title[0], AnUtility.mtna_icon,
		SwingConstants.CENTER)).getPreferredSize();
	    if (dim.width > threshold)
		break;
	    i = idx + 1;
	}
	return title;
    }

    // Get information to go to header
    public MetricLabel[] getLabel(
			Object values[][], Object clock[], int type, AnTable table) {

	// Builds one MetricLabel per visible metric of the set chosen by type, which uses the same
	// codes as getSortCol. values holds one column array per visible metric, and clock[0] and
	// clock[1] are per-column numbers. Missing input returns null.
	if (values == null || clock == null)
	    return null;
	double tclock[] = (double[]) clock[0];
	double tclocks[] = (double[]) clock[1];

	// Load components
	int size_t; AnMetric met[]; String stropt;

	switch (type) {
	case 7:
	    size_t = gsize;
	    met = gmetrics;
	    break;
	case 14:
	case 15:
	case 16:
	    size_t = dsize;
	    met = dmetrics;
	    break;
	default:
	    size_t = size;
	    met = metrics;
	    break;
	}

	// Get final length
	int vis_len = 0;
	boolean visible;
	for (int i = 0; i < size_t; i++) {
	    AnMetric temp = met[i];
	    visible = temp.isVisible() || temp.isTVisible() ||
		temp.isPVisible();
	    if (visible) {
		vis_len++;
	    }
	}

	// vis_len counts the visible metrics; values must have at least that many columns.
	MetricLabel header[] = new MetricLabel[vis_len];
	double tclock_el, tclocks_el;
	AnObject max; ImageIcon sort_icon;
	int length, ref_length;
	int ii = 0;
	// Initialize every metrics
	for (int i = 0; i < size_t; i++) {
	    AnMetric temp = met[i];
	    max = null;
	    stropt = null;
	    // Sort icon follows reverse_dir; columns of an unknown type get the no-sort icon instead.
	    sort_icon = (reverse_dir ? AnUtility.soup_icon :
		AnUtility.sodn_icon);
	    visible = temp.isVisible() || temp.isTVisible() ||
		temp.isPVisible();
	    if (visible) {
		// The widest-value sample is built from the column's element type: numeric columns take
		// clock[0] or clock[1] for their column.
		if (values[ii] instanceof AnDouble[]) {
		    max = new AnDouble(tclock[ii]);
		} else if (values[ii] instanceof AnInteger[]) {
		    max = new AnInteger((int) tclock[ii]);
		} else if (values[ii] instanceof AnAddress[]) {
		    max = new AnAddress((long) tclocks[ii] | 0x8000000000000000L);
		} else if (values[ii] instanceof AnLong[]) {
		    max = new AnLong((long) tclock[ii]);
		} else if (values[ii] instanceof String[]) {
		    // For strings, ensure maximal width (max_obj)
		    String str_arr[] = (String[]) values[ii];
		    // For string columns the widest string by table.stringWidth becomes the sample, and
		    // this column becomes name_col. An empty column uses "".
		    length = str_arr.length;
		    int maxWidth = 0;
		    ref_length = 0;
		    stropt = length == 0 ? "" : str_arr[0];
		    for (int k = 0; k < length; k++) {
			ref_length = table.stringWidth(str_arr[k]);
			if (maxWidth < ref_length) {
			    maxWidth = ref_length;
			    stropt = str_arr[k];
			}
		    }
		    max = new AnString(stropt);
		    name_col = ii;
		} else {
		    max = null;
		    sort_icon = AnUtility.sono_icon;
		}

		// Determine units
		String unit;
		// Units are shown in parentheses only when the value part is visible and the unit is not
		// empty.
		if (temp.isVisible()) {
		    unit = temp.getUnit();
		    if (unit.length() > 0) {
			unit = "(" + unit + ")";
		    }
		} else {
		    unit = null;
		}
		tclocks_el = -1;
		if (temp.isTVisible()) {
		    int tmp_val = temp.getClock();
		    // Time factor is 1e-6 divided by the metric's clock, 0 for a zero clock, and -1 when
		    // time is hidden.
		    tclocks_el = tmp_val != 0 ? 1e-6 / tmp_val : 0;
		}
		tclock_el = -1;
		if (temp.isPVisible()) {
		    // Percent factor is 100 divided by the column total, so a total of 250 gives 0.4. A
		    // zero total gives 0, and -1 when percent is hidden.
		    tclock_el = (tclock[ii] != 0) ? 100/tclock[ii] : 0;
		}

		// The time factor is passed as MetricLabel's clock and the percent factor as its total.
		header[ii++] = new MetricLabel(temp.getAbbr(),
		    temp.getName(), unit, tclocks_el, tclock_el, max,
		    sort_icon);
		// Stops once every supplied column has a header, even if more metrics are visible.
		if (ii == values.length) {
		    break;
		}
	    }
	}
	return header;
    }

    public int getNameCol() {
	return name_col;
    }

    /**
     * Immutable header data for one table column. The constructor picks the icon from the
     * abbreviation's Excl., Incl., Attr. or Data. prefix, removes that prefix, and splits the rest
     * into two lines with getTitle; the full name becomes the tooltip. max_obj stays mutable and
     * holds the widest value used to size the column.
     */
    public static final class MetricLabel {
	final ImageIcon sort_icon;
	final ImageIcon icon;
	final String unit;
	final String[] title;
	final String tip;
	final double total;
	final double clock;
	AnObject max_obj;

	public MetricLabel(String abb, String name, String unit,
				double clock, double total,
				AnObject max_obj, ImageIcon sort_icon) {
	    this.tip = name;
	    this.unit = unit;
	    this.clock = clock;
	    this.total = total;
	    this.max_obj = max_obj;
	    this.sort_icon = sort_icon;
	    if (abb.startsWith(excl_abbr)) {
		icon = AnUtility.excl_icon;
		title = getTitle(abb.substring(excl_abbr.length()));
	    } else if (abb.startsWith(incl_abbr)) {
		icon = AnUtility.incl_icon;
		title = getTitle(abb.substring(incl_abbr.length()));
	    } else if (abb.startsWith(attr_abbr)) {
		icon = AnUtility.attr_icon;
		title = getTitle(abb.substring(attr_abbr.length()));
	    } else if (abb.startsWith(data_abbr)) {
		icon = AnUtility.data_icon;
		title = getTitle(abb.substring(data_abbr.length()));
	    } else {
		icon = null;
		title = getTitle(abb);
	    }
	}

	/**
	 * Tooltip text: the metric's full name.
	 */
	public String getText() {
	    return tip;
	}
    }

    /**
     * Each IPC helper holds IPC.lock from the command name to the reply, so requests from
     * different threads cannot interleave. This one returns the eleven parallel arrays that
     * getMetrics reads: index, name, abbreviation, unit, command, mnemonic, the three capability
     * flags, the sort flag and the clock.
     */
    private static Object[] getReferenceMetrics(int w_id, int type) {
        synchronized(IPC.lock) {
	    IPC.send("getReferenceMetrics");
	    IPC.send(w_id);
	    IPC.send(type);
	    return (Object[]) IPC.recvObject();
	}
    }

    /**
     * Returns five arrays: back-end index, value, time and percent visibility, and the sort flag.
     */
    private static Object[] getCurrentMetrics(int w_id, int type) {
        synchronized(IPC.lock) {
	    IPC.send("getCurrentMetrics");
	    IPC.send(w_id);
	    IPC.send(type);
	    return (Object[]) IPC.recvObject();
	}
    }

    /**
     * Sends only the visible metrics; the reply string is read to finish the exchange.
     */
    private static void setCurrentMetrics(int w_id, int type, int cmet[],
				boolean v[], boolean t[], boolean p[]) {
        synchronized(IPC.lock) {
	    IPC.send("setCurrentMetrics");
	    IPC.send(w_id);
	    IPC.send(type);
	    IPC.send(cmet);
	    IPC.send(v);
	    IPC.send(t);
	    IPC.send(p);
	    IPC.recvString();
	}
    }

    /**
     * Argument order on the wire is window, metric back-end index, set type, then direction.
     */
    private static void setSort(int w_id, int sort, int type, boolean reverse) {
        synchronized(IPC.lock) {
	    IPC.send("setSort");
	    IPC.send(w_id);
	    IPC.send(sort);
	    IPC.send(type);
	    IPC.send(reverse);
	    IPC.recvString();
	}
    }

    private static void setOrder(int w_id, int order[]) {
        synchronized(IPC.lock) {
	    IPC.send("setOrder");
	    IPC.send(w_id);
	    IPC.send(order);
	    IPC.recvString();
	}
    }

    /**
     * Returns the seven commentary values in the layout initSourceDisassembly reads.
     */
    private static int[] getAnoValue(int w_id) {
        synchronized(IPC.lock) {
	    IPC.send("getAnoValue");
	    IPC.send(w_id);
	    return (int[]) IPC.recvObject();
	}
    }

    /**
     * Expects the same seven-int layout that getAnoValue returns.
     */
    private static void setAnoValue(int w_id, int values[]) {
        synchronized(IPC.lock) {
	    IPC.send("setAnoValue");
	    IPC.send(w_id);
	    IPC.send(values);
	    IPC.recvString();
	}
    }

    /**
     * Returns one of LONG_NAMES, SHORT_NAMES or MANGLED_NAMES.
     */
    private static int getNameFormat(int w_id) {
        synchronized(IPC.lock) {
	    IPC.send("getNameFormat");
	    IPC.send(w_id);
	    return IPC.recvInt();
	}
    }

    private static boolean getSoName(int w_id) {
        synchronized(IPC.lock) {
	    IPC.send("getSoName");
	    IPC.send(w_id);
	    return IPC.recvBoolean();
	}
    }

    /**
     * Sends the name style and the SO name flag together.
     */
    private static void setNameFormat(int w_id, int format, boolean soname) {
        synchronized(IPC.lock) {
	    IPC.send("setNameFormat");
	    IPC.send(w_id);
	    IPC.send(format);
	    IPC.send(soname);
	    IPC.recvString();
	}
    }

    private static int getViewMode(int w_id) {
        synchronized(IPC.lock) {
	    IPC.send("getViewMode");
	    IPC.send(w_id);
	    return IPC.recvInt();
	}
    }

    private static void setViewMode(int w_id, int format) {
        synchronized(IPC.lock) {
	    IPC.send("setViewMode");
	    IPC.send(w_id);
	    IPC.send(format);
	    IPC.recvString();
	}
    }

    /**
     * Public so other code can read the same four timeline values that initTimeline uses.
     */
    public static int[] getTLValue(int w_id) {
        synchronized(IPC.lock) {
	    IPC.send("getTLValue");
	    IPC.send(w_id);
	    return (int[]) IPC.recvObject();
	}
    }

    /**
     * Expects mask, mode, alignment and depth, in that order.
     */
    private static void setTLValue(int w_id, int values[]) {
        synchronized(IPC.lock) {
	    IPC.send("setTLValue");
	    IPC.send(w_id);
	    IPC.send(values);
	    IPC.recvString();
	}
    }

    /**
     * Regular tab visibility, indexed like the lists from AnUtility.getTabListInfo.
     */
    private static boolean[] getTabSelectionState(int w_id) {
        synchronized(IPC.lock) {
	    IPC.send("getTabSelectionState");
	    IPC.send(w_id);
	    return (boolean[]) IPC.recvObject();
	}
    }					
    private static void setTabSelectionState(int w_id, boolean state[]) {
        synchronized(IPC.lock) {
	    IPC.send("setTabSelectionState");
	    IPC.send(w_id);
	    IPC.send(state);
	    IPC.recvString();
	}
    }

    /**
     * Memory object tab visibility, indexed like getMemObjDescriptions' arrays.
     */
    private static boolean[] getMemTabSelectionState(int w_id) {
        synchronized(IPC.lock) {
	    IPC.send("getMemTabSelectionState");
	    IPC.send(w_id);
	    return (boolean[]) IPC.recvObject();
	}
    }
    private static void setMemTabSelectionState(int w_id, boolean state[]) {
        synchronized(IPC.lock) {
	    IPC.send("setMemTabSelectionState");
	    IPC.send(w_id);
	    IPC.send(state);
	    IPC.recvString();
	}
    }

    /**
     * Returns ids, names and mnemonics, or null when there are none.
     */
    private static Object[] getMemObjDescriptions(int w_id) {
        synchronized(IPC.lock) {
	    IPC.send("getMemObjDescriptions");
	    IPC.send(w_id);
	    return (Object[]) IPC.recvObject();
	}
    }
    /**
     * CustomMemDialog treats a null reply as success and any other string as an error message.
     */
    private static String defineMemObj(String name, String formula) {
        synchronized(IPC.lock) {
	    IPC.send("defineMemObj");
	    IPC.send(name);
	    IPC.send(formula);
	    return IPC.recvString();
	}
    }

    /**
     * Returns names and formulas for the mobj_define lines, or null.
     */
    private static Object[] getCustomMemObjects(int w_id) {
        synchronized(IPC.lock) {
	    IPC.send("getCustomMemObjects");
	    IPC.send(w_id);
	    return (Object[]) IPC.recvObject();
	}
    }

    /**
     * When the selected tab's title equals the localized "Sort", it refreshes which entries the
     * order list marks as visible.
     */
    private final class TabHandler implements ChangeListener {
	public void stateChanged(ChangeEvent evt) {
	    JTabbedPane pane = (JTabbedPane) evt.getSource();
	    if (pane.getTitleAt(pane.getSelectedIndex()).equals(
		AnLocale.getString("Sort"))) {
		updateListVisible();
	    }
	}
    }

    /**
     * Dialog for defining a custom memory object by name and formula. OK or Apply sends the
     * definition to the back end. A null reply adds the object to every window and enables the
     * owner's OK and Apply. Any other reply is shown as an error and the dialog stays open.
     */
    private static class CustomMemDialog extends AnDialog {
	JTextField obj_name;
	AnUtility.AnTextArea formula_field;
	private final Presentation owner;

	public CustomMemDialog(Presentation owner, int w_id, Frame frame) {
	    super(w_id, frame, AnLocale.getString("Add Memory Objects"), false, null, null, "AddCustomMemobj", true);
	    this.owner = owner;
	    initComponents();
	}

	private void initComponents() {
	    JPanel customPanel = setCustomPanel();
	    setAccessory(customPanel);
	}

	public void actionPerformed (ActionEvent e) {
	    String name = e.getActionCommand();
	    if (name.equals(AnLocale.getString("OK"))
	    || name.equals(AnLocale.getString("Apply"))) {
		String formula = formula_field.getText();
		// Newlines become spaces so a wrapped formula is sent as one line: "a +\nb" becomes "a +
		// b".
		formula = formula.replaceAll("\n", " ");
		String ret = defineMemObj(obj_name.getText(), formula);
		if (ret == null) {
		    AnWindow.addCustomObjToAll();
		    // Enables the presentation's buttons through the owner's host, which exists because
		    // this dialog is opened from it.
		    owner.presentation.setButtonsEnabled(true);
		} else {
		    AnUtility.showMessage(owner.cdlg, ret, JOptionPane.ERROR_MESSAGE);
		}
	    }
	}

	private JPanel setCustomPanel () {
	    JPanel customPanel = new JPanel(new BorderLayout(4, 4));
	    customPanel.setBorder(AnVariable.fieldBorder);
	    // Add object name
	    JPanel obj_name_panel = new JPanel();
	    obj_name_panel.setLayout(new BorderLayout());
	    obj_name_panel.setBorder(AnVariable.fieldBorder);
	    JLabel obj_name_label = (JLabel)AnUtility.getTitle(AnLocale.getString("Object Name:"));
	    obj_name_label.setDisplayedMnemonic(AnLocale.getString('O', "MNEM_CUSTOMOBJ_NAME"));
	    obj_name_panel.add(obj_name_label, BorderLayout.NORTH);
	    obj_name = new JTextField(15);
	    obj_name_panel.add(obj_name, BorderLayout.CENTER);

	    // Add Formula
	    JPanel formula_panel = new JPanel();
	    formula_panel.setLayout(new BorderLayout());
	    formula_panel.setBorder(AnVariable.fieldBorder);
	    JLabel formula_label = (JLabel)AnUtility.getTitle(AnLocale.getString("Formula:"));
	    formula_label.setDisplayedMnemonic(AnLocale.getString('F', "MNEM_CUSTOMOBJ_FORMULA"));
	    formula_panel.add(formula_label, BorderLayout.NORTH); 
	    formula_field = new AnUtility.AnTextArea("", true);
	    formula_field.setLineWrap(true);
	    formula_field.setWrapStyleWord(true);
	    formula_field.setFont(CollectUtility.text_font);

	    JScrollPane scroll = new JScrollPane(formula_field,
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	    // Keeps the formula area 120 pixels tall at the dialog's preferred width.
	    scroll.setPreferredSize(new Dimension(getPreferredSize().width, 120));
	    // The Formula mnemonic targets the scroll pane that wraps the text area.
	    formula_label.setLabelFor(scroll);
	    formula_panel.add(scroll, BorderLayout.CENTER);

	    customPanel.add(obj_name_panel, BorderLayout.NORTH);
	    customPanel.add(formula_panel, BorderLayout.CENTER);
	    return customPanel;
	}

	// Add an item into the memchooser by putting label and textField.
	private JPanel AddSelectItem(char mnemonic, JLabel label, JTextField textField) {
	    label.setDisplayedMnemonic(mnemonic);
	    label.setLabelFor(textField);
	    JPanel select = new JPanel(new BorderLayout(4,4));
	    select.setAlignmentX(Component.LEFT_ALIGNMENT);
	    select.add(label, BorderLayout.WEST);
	    select.add(textField, BorderLayout.CENTER);
	    select.setPreferredSize(new Dimension(select.getPreferredSize().width, 20));
	    return select;
	}
    }

    // dialog provider
    public interface Provider {
	/**
	 * Implemented by PresentationWindow and PresentationDialog; Presentation calls only these two
	 * methods on its host.
	 */
	public void showDlg();
	public void setButtonsEnabled(boolean enable);
    }

    // dialog implementation for the window version
    public static final class PresentationWindow extends JPanel implements Provider {

	/**
	 * NetBeans host: a DialogDescriptor with four buttons that it hands to the owner. OK and Close
	 * close the dialog; all four buttons send their actions to the owner's actionPerformed.
	 */
	private final JButton okButton;
	private final JButton applyButton;
	private final JButton saveButton;
	private final JButton closeButton;
	final Dialog dialog;
	private final Presentation owner;

	public PresentationWindow(Presentation presentation) {
	    this.owner = presentation;

	    okButton = new JButton();
	    applyButton = new JButton();
	    saveButton = new JButton();
	    closeButton = new JButton();

	    JButton buttonsTmp[] = { okButton, applyButton, saveButton, closeButton};
	    // setButtons must run before initButtons, which labels the buttons through owner.buttons.
	    presentation.getDefault().setButtons(buttonsTmp);

	    setLayout(new BorderLayout());

	    JPanel ap = new JPanel(new BorderLayout(4,4));
	    ap.setBorder(AnVariable.boxBorder);
	    ap.add(presentation.tab_pane, BorderLayout.CENTER);

	    JPanel cp = new JPanel(new GridLayout(1,1));
	    cp.setBorder(new BevelBorder(BevelBorder.LOWERED));
	    cp.add(ap);
	    add(cp, BorderLayout.CENTER);

	    // The descriptor is non-modal and uses help_id for help.
	    final DialogDescriptor d = new DialogDescriptor(
		this,
		title,
		false,
		buttonsTmp,
		null,
		DialogDescriptor.DEFAULT_ALIGN,
		new HelpCtx(help_id),
		null);

	    // Apply starts disabled; setButtonsEnabled turns it and OK on when a widget changes.
	    applyButton.setDefaultCapable(false);
	    applyButton.setEnabled (false);
	    closeButton.setDefaultCapable(false);
	    saveButton.setDefaultCapable(false);

	    okButton.addActionListener (presentation.getDefault());
	    okButton.setEnabled(false);
	    applyButton.addActionListener (presentation.getDefault());
	    saveButton.addActionListener (presentation.getDefault());
	    closeButton.addActionListener (presentation.getDefault());
	    // Only OK and Close dismiss the dialog; Apply and Save leave it open.
	    d.setClosingOptions(new Object[] { okButton, closeButton });

	    dialog = DialogDisplayer.getDefault().createDialog(d);

	    initButtons();
	}

	private void initButtons() {
	    owner.buttons[0].setText(AnLocale.getString("OK"));
	    // Action commands are the localized texts that actionPerformed compares. Close has no
	    // explicit command, so its text is used, and that matches no branch.
	    owner.buttons[0].setActionCommand(AnLocale.getString("OK"));
	    owner.buttons[0].getAccessibleContext().setAccessibleDescription(
		AnLocale.getString("OK"));
	    owner.buttons[1].setText(AnLocale.getString("Apply"));
	    owner.buttons[1].setActionCommand(AnLocale.getString("Apply"));
	    owner.buttons[1].setMnemonic(
		AnLocale.getString('A', "MNEM_DIALOG_APPLY"));
	    owner.buttons[1].getAccessibleContext().setAccessibleDescription(
		AnLocale.getString("Apply"));
	    owner.buttons[2].setText(aux[0]);
	    owner.buttons[2].setActionCommand(aux[0]);
	    owner.buttons[2].setMnemonic(mnemonic[0]);
	    owner.buttons[2].getAccessibleContext().setAccessibleDescription(
		aux[0]);
	    owner.buttons[3].setText(AnLocale.getString(
		"Close", "DIALOG_CLOSE"));
	    owner.buttons[3].setMnemonic(AnLocale.getString('C',
                                                            "MNEM_DIALOG_CLOSE"));
	    owner.buttons[3].getAccessibleContext().setAccessibleDescription(
		AnLocale.getString("Close", "DIALOG_CLOSE"));
	}

	public void showDlg() {
	    // Showing is deferred to the event dispatch thread through PresentationClosure.
	    SwingUtilities.invokeLater(new PresentationClosure(this));
	}

	/**
	 * Save and Close stay enabled at all times.
	 */
	public void setButtonsEnabled(boolean enable) {
	    applyButton.setEnabled(enable);
	    okButton.setEnabled(enable);
	}
    }

    // dialog implementation for standalone
    public static final class PresentationDialog extends AnDialog implements Provider {

	/**
	 * Standalone host built on AnDialog, with Save as its auxiliary button; it embeds the shared
	 * tab_pane and forwards every action to the owner.
	 */
	private final Presentation owner;

	public PresentationDialog(Presentation presentation) {
	    super(presentation.w_id, presentation.frame, title, false, aux, mnemonic, help_id);
	    this.owner = presentation;
	    setAccessory(presentation.tab_pane);
	    // OK and Apply start disabled until a widget changes.
	    dialog.apply.setEnabled(false);
	    dialog.ok.setEnabled(false);
	}

	/**
	 * Forwarding keeps all button handling in Presentation.actionPerformed.
	 */
	public void actionPerformed(ActionEvent e) {
	    owner.getDefault().actionPerformed(e);
	}

	public void showDlg() {
	    this.setVisible(true);
	}

	/**
	 * Uses AnDialog's own OK and Apply buttons.
	 */
	public void setButtonsEnabled(boolean enable) {
	    dialog.apply.setEnabled(enable);
	    dialog.ok.setEnabled(enable);
	}
    }

    /**
     * Called by the search panel and the order list; any change enables OK and Apply.
     */
    public void stateChanged(ChangeEvent evt) {
	presentation.setButtonsEnabled(true);
    }
    /**
     * Threshold field edits enable OK and Apply.
     */
    public void insertUpdate(DocumentEvent evt) {
	presentation.setButtonsEnabled(true);
    }
    public void removeUpdate(DocumentEvent evt) {
	presentation.setButtonsEnabled(true);
    }
    public void changedUpdate(DocumentEvent evt) {
	presentation.setButtonsEnabled(true);
    }

    /**
     * Keeps the "Stack Depth: n" label in step with the slider and enables OK and Apply on each
     * change.
     */
    final class SliderLabelListener implements ChangeListener {
	final JLabel label;
	public SliderLabelListener(JLabel label) {
	    this.label = label;
	}

	/**
	 * The value read here is the same one needNewTimeline reads on apply.
	 */
	public void stateChanged(ChangeEvent evt) {
	    JSlider slider = (JSlider)evt.getSource();
	    label.setText(AnLocale.getString("Stack Depth: ") + slider.getValue());
	    presentation.setButtonsEnabled(true);
	}

    }	

}
