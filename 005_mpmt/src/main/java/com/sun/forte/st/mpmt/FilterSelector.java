/*
 * Lets the user pick which experiments show data and which samples, threads, LWPs and CPUs are
 * included. Each list row is a check box; its check mark means the experiment is enabled. Row
 * highlighting, kept in selected and nselected, picks the experiments the four patterns apply to.
 * Native methods supply the names and flags (setComponents), the pattern texts and range labels
 * (setStatus), the maximum ranges (setDefault), pattern checks on focus loss, and the final update
 * (compute). actionPerformed dispatches on the localized command string, so the button labels and
 * these comparisons must use the same AnLocale keys.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilterSelector	extends AnDialog
    implements AnListener, ListSelectionListener
{
    /**
     * Extra dialog button "Default" with mnemonic 'f'; actionPerformed routes it to
     * setDefault(DEFAULT).
     */
    private static final String[] aux = {AnLocale.getString ("Default")};
    private static final char[] mnemonic = {'f'};

    // status codes for samples,threads,lwps,cpus 
    private static final int SAMPLES_SEL		= 0x01;
    /**
     * These status codes tell the native checkPattern which of the four fields is being validated.
     */
    private static final int THREADS_SEL		= 0x02;
    private static final int LWPS_SEL			= 0x03;
    private static final int CPUS_SEL			= 0x04;

    // action codes 
    private static final int SELECT_ALL		= 0x05;
    /**
     * Action codes: the first three drive setSelected, the enable/disable ones setEnabled, the
     * rest setDefault.
     */
    private static final int CLEAR_ALL		= 0x06;
    private static final int REVERSE_SEL	= 0x07;
    private static final int ENABLE_ALL		= 0x08;
    private static final int DISABLE_ALL	= 0x09;
    private static final int ENABLE_SEL		= 0x0a;
    private static final int DISABLE_SEL	= 0x0b;
    private static final int SAMPLE_ALL		= 0x0c;
    private static final int THREAD_ALL		= 0x0d;
    private static final int LWP_ALL		= 0x0e;
    private static final int CPU_ALL		= 0x0f;
    private static final int DEFAULT		= 0x10;

    /**
     * size is the number of experiment rows; selected has one highlight flag per row, or is null
     * when there are none.
     */
    private int size = 0;     
    private int nselected = 0;
    private boolean selected[] = null;
    /**
     * Whether the single selected experiment has CPU data; setStatus sets it and it gates the CPU
     * field.
     */
    private boolean has_cpu = false;

    private AnCheckList list;
    /**
     * One check box per row, index-aligned with the list; isSelected() on a box is the enabled
     * flag, not the row highlight.
     */
    private  JCheckBox[] data;

    /**
     * Each field is also a focus listener that validates its own pattern when focus leaves it.
     */
    private TextAction samples_text, threads_text, LWPs_text, CPUs_text;
    private JLabel samples_status, threads_status, LWPs_status, CPUs_status;

    public FilterSelector (int id, Frame parent) {

	super (id, parent, AnLocale.getString ("Filter Data"), false,
	       aux, mnemonic, "Data_FilterData");
      	initComponents();
   }
    
    /*------------------------------------------------------- initComponents */
    private void initComponents() {
	
	// The argument is the list's tooltip; double-clicks arrive as AnEvents via addAnListener,
	// highlight changes via the selection listener.
	list = new AnCheckList (AnLocale.getString ("Double-click to select/clear the experiment"));
	list.addListSelectionListener (this);
	list.addAnListener (this);
	
	JLabel title = (JLabel) AnUtility.getTitle (AnLocale.getString ("Experiments:"));
	title.setDisplayedMnemonic ('p');
	title.setLabelFor (list);

	JPanel jp1 = new JPanel (new BorderLayout());
	jp1.setBorder (AnVariable.boxBorder);
	jp1.setBackground (AnUtility.text_color);
	jp1.add (list, BorderLayout.CENTER);

	JPanel jp2 = new JPanel (new BorderLayout (4,4));
	jp2.add (title, BorderLayout.NORTH);
	jp2.add (new JScrollPane (jp1), BorderLayout.CENTER);

	JPanel jp3 = new JPanel();
	jp3.setLayout (new BoxLayout (jp3, BoxLayout.Y_AXIS));

	// first row
	JPanel jp4 = new JPanel (new GridLayout (1,3,4,4));
	jp4.add (new ResponseAction (this, AnLocale.getString ("Select All"), 
				    'S', null, AnLocale.getString ("select all experiments")));
	jp4.add (new ResponseAction (this, AnLocale.getString ("Clear All"), 
				    'r', null, AnLocale.getString ("clear all experiments")));
	jp4.add (new ResponseAction (this, AnLocale.getString ("Reverse"), 
				    'v', null, AnLocale.getString ("select unselected experiments and clear selected experiments")));
	jp3.add (jp4);
	jp3.add (Box.createVerticalStrut (4));

	// second row
	JPanel jp5 = new JPanel (new GridLayout (2,2,4,4));
	jp5.add (new ResponseAction (this, AnLocale.getString ("Enable All"), 
	      				    'n', null, AnLocale.getString ("enable data display for all experiments")));
	jp5.add (new ResponseAction (this, AnLocale.getString ("Disable All"), 
	      				    'D', null, AnLocale.getString ("disable data display for all experiments")));
	jp5.add (new ResponseAction (this, AnLocale.getString ("Enable Selected"), 
	      				    'b', null, AnLocale.getString ("enable data display for selected experiments")));
	jp5.add (new ResponseAction (this, AnLocale.getString ("Disable Selected"), 
				    'i', null, AnLocale.getString ("disable data display for selected experiments")));
	jp3.add (jp5);

	jp2.add (jp3, BorderLayout.SOUTH);

	// EAST - samples + status bar
	JPanel jp6 = new JPanel (new BorderLayout());
	jp6.setBorder (new EtchedBorder (EtchedBorder.LOWERED));

	AnUtility.AnLabel sample_label = (AnUtility.AnLabel) 
	    AnUtility.getItem (AnLocale.getString ("Samples:"));
	samples_text = new TextAction (this);
	// Placeholder text only until setStatus writes the real range labels.
	samples_status = (AnUtility.AnLabel) 
	    AnUtility.getHeader (AnLocale.getString ("(100 % of total range: 1-1)"));
	
	// threads
	AnUtility.AnLabel thread_label = (AnUtility.AnLabel) 
	    AnUtility.getItem (AnLocale.getString ("Threads:"));
	threads_text = new TextAction (this);
	threads_status = (AnUtility.AnLabel) 
	    AnUtility.getHeader (AnLocale.getString ("(total range: 1-1)"));
	
 	// LWPs
	AnUtility.AnLabel lwp_label = (AnUtility.AnLabel) 
	    AnUtility.getItem (AnLocale.getString ("LWPs:"));
	LWPs_text = new TextAction (this);
	LWPs_status = (AnUtility.AnLabel) 
	    AnUtility.getHeader (AnLocale.getString ("(total range: 1-1)"));
	
 	// CPUs
	AnUtility.AnLabel cpu_label = (AnUtility.AnLabel) 
	    AnUtility.getItem (AnLocale.getString ("CPUs:"));
	CPUs_text = new TextAction (this);
	CPUs_status = (AnUtility.AnLabel) 
	    AnUtility.getHeader (AnLocale.getString ("(total range: 1-1)"));

	// compute max width 
	Dimension d = new Dimension (sample_label.getPreferredSize());
	// Takes the widest of the four labels and gives that width to all of them so the text fields
	// line up; e.g. widths 60, 58, 40, 42 make all four 60.
	int max_width = d.width;
	int s = thread_label.getPreferredSize().width;
	if (max_width < s)
	    max_width = s;
	s = lwp_label.getPreferredSize().width;
	if (max_width < s)
	    max_width = s;	
	s = cpu_label.getPreferredSize().width;
	if (max_width < s)
	    max_width = s;
	d.width = max_width;

	// Each label gets its own Dimension copy rather than sharing the one d object.
	sample_label.setPreferredSize (new Dimension (d));
	thread_label.setPreferredSize (new Dimension (d));
	lwp_label.setPreferredSize (new Dimension (d));
	cpu_label.setPreferredSize (new Dimension (d));

	// samples
	JPanel jp7 = new JPanel();
	jp7.setLayout (new BoxLayout (jp7, BoxLayout.Y_AXIS));

	// First char is the label mnemonic focusing the field, second the mnemonic of that row's
	// button.
	jp7.add (AddSelectItem ('m', 'e', AnLocale.getString ("Samples"),
			       sample_label, samples_text, samples_status));
	jp7.add (new JSeparator (SwingConstants.HORIZONTAL));

	jp7.add (AddSelectItem ('h', 't', AnLocale.getString ("Threads"),
			       thread_label, threads_text, threads_status));
	jp7.add (new JSeparator (SwingConstants.HORIZONTAL));

	jp7.add (AddSelectItem ('W', 'l', AnLocale.getString ("LWPs"),
			       lwp_label, LWPs_text, LWPs_status));
	jp7.add (new JSeparator (SwingConstants.HORIZONTAL));

	jp7.add (AddSelectItem ('U', 'c', AnLocale.getString ("CPUs"),
			       cpu_label, CPUs_text, CPUs_status));

	jp6.add (jp7, BorderLayout.NORTH);
	// end of sample section
	
	// main accessory
	JPanel jp = new JPanel (new BorderLayout (4,4));
	jp.add (jp2, BorderLayout.CENTER);
	jp.add (jp6, BorderLayout.EAST);

 	setAccessory (jp);

   }

    /*-------------------------------------------------------- AddSelectItem */
   private JPanel AddSelectItem (char acceleratorM, char acceleratorA, String name, JLabel label,
				 TextAction text_field, JLabel status) {

       label.setDisplayedMnemonic (acceleratorM);
       label.setLabelFor (text_field);

       JPanel jp = new JPanel();
       jp.setAlignmentX (JPanel.RIGHT_ALIGNMENT);

       jp.add (label);
       jp.add (text_field);
       // The button reads "Select All", but its command is "All " plus the name, e.g. "All
       // Samples", so actionPerformed sends it to setDefault, not to the list-wide setSelected.
       jp.add (new ResponseAction (this, AnLocale.getString ("Select All"), acceleratorA, 
				   AnLocale.getString ("All ") + name));
	   
       JPanel jp1 = new JPanel (new BorderLayout());
       jp1.add (jp, BorderLayout.CENTER);
       jp1.add (status, BorderLayout.SOUTH);

       return jp1;
  }

	   /*------------------------------------------------------- setComponents */
    public void setComponents() {

	// Native result: [0] experiment names, [1] enabled flags, [2] highlight flags, all one per
	// experiment.
	Object[] obj = getExpSelection();
	if (obj == null) { // no experiments
	    // With no experiments, all state is reset and the list emptied, so later loops over size
	    // do nothing.
	    size = 0; 
	    nselected = 0;
	    selected = null;
	    data = new JCheckBox[0];
	    list.setListData (data);
	    return;
	}

	// list
	int i;
	  
	String[] nameList = (String[]) obj[0];
	boolean[] status = (boolean[]) obj[1];

	size = nameList.length; 
	data = new JCheckBox[size];
	for (i = 0; i < size; i++) {
	    // The check mark starts from the native enabled flag for that experiment.
	    data[i] = new JCheckBox (nameList[i], status[i]);
	    data[i].setMargin (AnVariable.buttonMargin);
	}

	// update list
	list.setListData (data);
	
	// set selected range
	boolean[] flags = (boolean[]) obj[2];
	// The native flags array becomes the selection state directly.
	selected = flags;
	for (i = 0; i < size; i++) {
	    // Uses addSelectionInterval, which adds to the selection, so every flagged row stays
	    // highlighted.
	    if (flags[i])
		list.addSelectionInterval (i, i);
	}

	// update status bar
	setStatus();
   }

    /*----------------------------------------------------------- setStatus */
    private void setStatus() {

	// get sample status
	Object[] obj = getSampleStatus (nselected, selected);
	// If the native call returns null, the fields and labels keep their previous text.
	if (obj == null)
	    return;

	String[] text = (String[]) obj[0];
	String[] status = (String[]) obj[1];

	// Pattern fields are overwritten only when exactly one experiment is highlighted; with
	// several, they keep what the user typed while the range labels still refresh.
	if (nselected == 1) {
	    // if only one selected, show its pattern
	    samples_text.setText (text[0]);
	    threads_text.setText (text[1]);
	    LWPs_text.setText (text[2]);

	    // A CPU text of "-1" means that experiment has no CPU data: the field shows "all" and is
	    // disabled.
	    has_cpu = ! text[3].equals ("-1");
	    CPUs_text.setText (has_cpu ? text[3] : "all");
	    CPUs_text.setEnabled (has_cpu);
	}	  

	samples_status.setText (status[0]);
	threads_status.setText (status[1]);
	LWPs_status.setText (status[2]);
	CPUs_status.setText (status[3]);
    }

    /*-------------------------------------------------------- valueChanged */
    public void valueChanged (ListSelectionEvent ev) {

	// Intermediate events during a drag are skipped; only the final selection is processed.
	if (ev.getValueIsAdjusting())
	    return; // wait for all adjustments to be done

	// A new array is built from the list on every change, so selected always mirrors the
	// highlighted rows.
	selected = new boolean[size];
	nselected = 0;
	boolean enabled;
	for (int i = 0; i < size; i++) {
	    if ((selected[i] = list.isSelectedIndex (i)) == true)
		nselected++;
	}

	// set accessory buttons only if selection size is non-zero
	enabled = (nselected != 0);
	samples_text.setEnabled (enabled);
	threads_text.setEnabled (enabled);

	LWPs_text.setEnabled (enabled);
	CPUs_text.setEnabled (enabled && has_cpu);

	setStatus();

    }

    /*------------------------------------------------------------ valueChanged */
    public void valueChanged (AnEvent ev) {
	// Only AnEvent type 8 is handled; any other type does nothing.
	int kind = ev.getType();
	switch (kind) { 
	case 8: {
	    // toggle the check boxes of the clicked experiments
	    
	    // get selected indices
	    int length = ((Integer) ev.getAux()).intValue();
	    int[] selections;

	    if (length == 1) { // single selection
		selections =  new int[1];
		selections[0] = ev.getValue();
	    }
	    else // multi-selections
		selections = list.getSelectedIndices();

	    // set status
	    for (int i = 0; i < length; i++) {

		// toggle selected status
		JCheckBox box = data[selections[i]];
		boolean status = box.isSelected();
		box.setSelected( ! status);
 	    }
	    // Repaint so the toggled check boxes are redrawn, since the boxes are changed outside the
	    // list model.
	    list.repaint();
	    break;
	}
	}
    }
   
    /*-------------------------------------------------------- actionPerformed */
    public void actionPerformed (ActionEvent ev)  {

	String key = ev.getActionCommand();

	// Enter in a pattern field also sends "Apply", so it applies the filter just like the buttons.
	if (key.equals (AnLocale.getString ("OK")) ||
	     key.equals (AnLocale.getString ("Apply"))) {

	    compute();

	} else if (key.equals (AnLocale.getString ("Select All"))) { 

	    setSelected (SELECT_ALL);

	} else if (key.equals (AnLocale.getString ("Clear All"))) {

	    setSelected (CLEAR_ALL);

	} else if (key.equals (AnLocale.getString ("Reverse"))) {

	    setSelected (REVERSE_SEL);

	} else if (key.equals (AnLocale.getString ("Enable All"))) {

	    setEnabled (ENABLE_ALL, true);

	} else if (key.equals (AnLocale.getString ("Disable All"))) {

	    setEnabled (DISABLE_ALL, false);
	    
	} else if (key.equals (AnLocale.getString ("Enable Selected"))) {

	    setEnabled (ENABLE_SEL, true);

	} else if (key.equals (AnLocale.getString ("Disable Selected"))) {

	    setEnabled (DISABLE_SEL, false);

	} else if (key.equals (AnLocale.getString ("All Samples"))) { 

	    setDefault (SAMPLE_ALL);

	} else if (key.equals (AnLocale.getString ("All Threads"))) { 

	    setDefault (THREAD_ALL);

	} else if (key.equals (AnLocale.getString ("All LWPs"))) { 

	    setDefault (LWP_ALL);

	} else if (key.equals (AnLocale.getString ("All CPUs"))) { 

	    setDefault (CPU_ALL);

	} else if (key.equals (AnLocale.getString ("Default"))) {

	    setDefault (DEFAULT);

	}

    }

    /*--------------------------------------------------------------- compute */
    private void compute() {

	// Collects every check mark as the new enabled state, plus the four pattern texts in samples,
	// threads, LWPs, CPUs order.
	boolean[] newFilter = new boolean[size];
	String[] nstr = new String[4];

	// get new filter status
	for (int i = 0; i < size; i++) 
	    newFilter[i] = data[i].isSelected();

	// get new patterns
	nstr[0] = samples_text.getText();
	nstr[1] = threads_text.getText();
	nstr[2] = LWPs_text.getText();
	nstr[3] = CPUs_text.getText();

	// updateFilter gets the highlight state and the new flags and patterns; only a true result
	// triggers a full recompute and a timeline reset.
	if (updateFilter (win_id, nselected, selected, newFilter, nstr)) {
	    AnWindow.computeAll();
	    AnWindow.resetTimeline();
	}

	// Refreshes fields and labels after the update whether or not anything changed, then shows any
	// message from AnUtility.getMsg.
	setStatus();

	// show status message
	showError (AnUtility.getMsg (win_id, 1));
    }

    /*------------------------------------------------------------ setSelected */
    private void setSelected ( int kind) {

	switch (kind) {
	case SELECT_ALL:
	    // Highlights every row from 0 to size - 1.
	    list.setSelectionInterval (0, size - 1);
	    break;

	case CLEAR_ALL: 
	    list.clearSelection();
	    break;

	case REVERSE_SEL: 

	    // Flips each row on its own, since a single interval call cannot invert a mixed selection.
	    for (int i = 0; i < size; i++) {
		if (list.isSelectedIndex (i))
		    list.removeSelectionInterval (i, i);
		else
		    list.addSelectionInterval (i, i);
	    }
	break;
	}
	list.repaint();
    }

    /*-------------------------------------------------------- checkPattern */
    private void checkPattern (String pattern, int status) {

	// The native check uses the current highlight flags; its returned message goes to showError.
	String str = checkPattern (win_id, selected, pattern, status);
	showError (str);	
    }

    /*-------------------------------------------------------------- setEnabled */
    private void setEnabled (int kind, boolean senabled) {

	// Changes check marks only, never the row highlight; the enable and disable codes share a
	// branch and senabled decides the value.
	switch (kind) {
	case ENABLE_ALL:
	case DISABLE_ALL:

	    for (int i = 0; i < size; i++) 
		data[i].setSelected (senabled);
	    break;

	case ENABLE_SEL:
	case DISABLE_SEL:

	    // With no highlighted rows, nothing changes and no repaint happens.
	    if (nselected == 0)
		return;

	    for (int i = 0; i < size; i++) {
		if (list.isSelectedIndex (i)) {
		    data[i].setSelected (senabled);
		}
	    }
	    break;
	}

	// change background of list cell
	list.repaint();
    }

    /*------------------------------------------------------------- getPattern */
    private String getPattern (int start, int end) {
	    
	    // Makes a range string: (1, 8) gives "1-8", and (1, 1) gives just "1".
	    String str = Integer.toString (start);
	    if (start != end)   
		str = str + "-" + end;

	    return str;
	}

    /*------------------------------------------------------------- setDefault */
    private void setDefault (int kind) {

	// Without experiments, selected is null and there is nothing to reset.
	if (size == 0)
	    return;
	
	// DEFAULT highlights only the first row, fills every field with its full range and enables all
	// experiments.
	if (kind == DEFAULT) {
	    list.clearSelection();
	    list.setSelectionInterval (0,0);

	    // set selection status and show original ranges
	    nselected = 1;
	    selected[0] = true;
	    for (int i = 1; i < size; i++)
		selected[i] = false;
	
	    // Ranges come from the first experiment's maxima; CPUs are numbered from 0, so max 4 gives
	    // "0-3", while the others start at 1.
	    int[] max = getSampleSize (selected);
	    if (max != null) {
	    
		// generate sample ranges (end points)
		samples_text.setText (getPattern (1, max[0]));
		threads_text.setText (getPattern (1, max[1]));
		LWPs_text.setText (getPattern (1, max[2]));
		CPUs_text.setText (has_cpu ? getPattern (0, max[3] - 1) : "all");
	    }
	    
	    // enable all experiments
	    setEnabled (ENABLE_ALL, true);
	    return;
	}

	// Other kinds fill one field from the maxima of the current highlight flags; a null result
	// leaves the field unchanged.
	int max[] = getSampleSize (selected);    
	if (max == null)
	    return;

	// set pattern in single dialog box
	switch (kind) {
	case SAMPLE_ALL: samples_text.setText (getPattern (1, max[0])); break;
	case THREAD_ALL: threads_text.setText (getPattern (1, max[1])); break;
	case LWP_ALL: LWPs_text.setText (getPattern (1, max[2])); break;
	case CPU_ALL: CPUs_text.setText (has_cpu ? getPattern (0, max[3] - 1) : "all"); break;	
	}

    }

    // native methods for status panel
    private native static Object[] getExpSelection ();
    /**
     * Returns [0] pattern texts and [1] range labels, each indexed samples, threads, LWPs, CPUs.
     */
    private native static Object[] getSampleStatus (int ntotalexps, boolean[] selected);
    /**
     * Returns the maximum sample, thread, LWP and CPU counts for the highlighted experiments, or
     * null.
     */
    private native static int[] getSampleSize (boolean[] selected);
    private native static String checkPattern (int win_id, boolean[] selected, String pattern, int status);
    /**
     * compute treats a true result as a changed filter that needs recomputation.
     */
    private native static boolean updateFilter (int win_id, int ntotalexp, boolean[] selected, boolean[] enabled, String[] npatterns);
     

    // buttons for accessories
    private static class ResponseAction extends JButton {

	private final FilterSelector owner; 
	public ResponseAction (FilterSelector owner, String text, char accelerator,
			       String action, String tooltip) {
	    super (text);

	    this.owner = owner;

	    // Clicks go to owner.dialog; with no explicit command, the button text is the command
	    // actionPerformed matches.
	    addActionListener (owner.dialog);   

	    if (action != null)
		setActionCommand (action);
	    if (tooltip != null)
		setToolTipText (tooltip);
	    // A zero char means no mnemonic is set.
	    if (accelerator != (char) 0)
		setMnemonic (accelerator);
	}

	public ResponseAction (FilterSelector owner, String text, char accelerator, String action) {
	    this (owner, text, accelerator, action, null);
	}

	public ResponseAction (FilterSelector owner, String text, char accelerator) {
	    this (owner, text, accelerator, null, null);
	}

	public ResponseAction (FilterSelector owner, String text) {
	    this (owner, text, (char) 0, null, null);
	}
    }

    // text field for accessories
    private static class TextAction  extends JTextField
	implements FocusListener {
  	    
	private final FilterSelector owner; 
	public TextAction (FilterSelector owner) {
	    // Twelve columns wide.
	    super (12);
	    this.owner = owner;

	    addActionListener (owner.dialog);
	    addFocusListener (this);    
	    // Enter sends "Apply", which runs compute.
	    setActionCommand (AnLocale.getString ("Apply"));
	}
	    
	public void focusLost ( FocusEvent ev) {
	    
	    // Validates only on permanent focus loss with at least one experiment highlighted;
	    // identity comparison picks the status code for this field.
	    if (! ev.isTemporary() && owner.nselected != 0) {

		if (this == owner.samples_text)
		    owner.checkPattern (owner.samples_text.getText(), SAMPLES_SEL);
		else if (this == owner.threads_text)
		    owner.checkPattern (owner.threads_text.getText(), THREADS_SEL);
		else if (this == owner.LWPs_text)
		    owner.checkPattern (owner.LWPs_text.getText(), LWPS_SEL);
		else if (this == owner.CPUs_text)
		    owner.checkPattern (owner.CPUs_text.getText(), CPUS_SEL);
	    }
	}
	
	/**
	 * Gaining focus needs no action; only focusLost checks the pattern.
	 */
	public void focusGained ( FocusEvent ev) {
	}

    }
}
