/*
 * Builds the experiments panel: an AnTree of per-experiment status panels above a scrolling
 * error/warning log, in a vertical split. addExperiment adds a "Load Objects" extra node and then
 * one node per experiment under it. dropExperiment removes nodes by index. appendLog adds text and
 * scrolls to the bottom. doCompute runs only while the display is selected, and fills each tree
 * node with its experiment info text only on the first compute.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class ExperimentDisp extends AnDisplay {		

    private AnTree tree;	// tree to manage status panels
    private AnUtility.AnTextArea log;	// text_area to hold error/warning messages

    public ExperimentDisp (int id, int type, boolean tmode, String title ) {
	super (id, type, tmode, title);
    }

    protected void initComponents () {

	// create experiments tree panel
	setLayout (new BorderLayout());
	// The second argument is passed to AnTree as given; the tree's rows are what setContent,
	// addNodes and removeNodes index into.
	tree = new AnTree ( AnLocale.getString ("Experiments"), 2 );

	// create log panel
	log = new AnUtility.AnTextArea (null);

	JLabel log_title = (JLabel) AnUtility.getTitle (AnLocale.getString ("Error/Warning Logs:"));
	log_title.setDisplayedMnemonic ('L');
	log_title.setLabelFor (log);

	JPanel  log_panel = new JPanel (new BorderLayout());
	log_panel.add (log_title, BorderLayout.NORTH);
	log_panel.add (new JScrollPane (log), BorderLayout.CENTER);

	// create main panel using split layout
	JSplitPane split_panel = new JSplitPane (JSplitPane.VERTICAL_SPLIT,
			new JScrollPane (tree),  log_panel);
	split_panel.setContinuousLayout (true);
	split_panel.setOneTouchExpandable (true);
	split_panel.setDividerSize (8);
	// The tree gets 70% of the window height, e.g. WIN_HEIGHT 600 puts the divider at 420 pixels.
	split_panel.setDividerLocation (AnVariable.WIN_HEIGHT * 7 / 10 );
	add (split_panel, BorderLayout.CENTER);
    }

    // add new experiment
    public void addExperiment (boolean auto_expand) {
	
	// With no experiments loaded, nothing is added, not even the extra node.
	AnTextIcon[] experiments = AnUtility.getExperimentList();
	if (experiments == null)
	    return;
	
	// The index returned by addExtra is the parent under which the experiment nodes are attached.
	int parent = tree.addExtra (AnLocale.getString ("Load Objects"), auto_expand);

	// add node
	tree.addNodes (experiments, parent);
    }

   // drop experiment
    public void dropExperiment ( int[] indices) {
	tree.removeNodes (indices);
    }

    // append experiment log to log panel
    public void appendLog (String log_str) {
	// One newline is added after trimming so each message ends on its own line whatever it came
	// with.
	log.append (AnUtility.trimNewLine (log_str) + "\n");
	// scroll contents to make last line visible
	SwingUtilities.invokeLater (new Runnable() {
		public void run() {	
		    Dimension size = log.getPreferredSize ();
		    Rectangle rect = new Rectangle (0, size.height, 1, 1);
		    log.scrollRectToVisible (rect);
		}
	    });
    }

    /*--------------------------------------------------------- doCompute */
    public void doCompute (AnDisplay source) {
	
	// Nothing is built while the display is hidden, and the flags stay unset so a later selection
	// still builds it.
	if ( ! selected)
	    return;
	
	if (! computed) {

	    // The info strings are matched to tree nodes by position: einfo[i] goes into node i.
	    String[] einfo = AnUtility.getExpInfo();
	    if (einfo != null) {
		
		int len = einfo.length;
		for (int i = 0; i < len; i++) {
		    
		    JPanel panel = new JPanel ( new FlowLayout (FlowLayout.LEFT, 2, 2));
		    panel.setBorder (new EtchedBorder(EtchedBorder.LOWERED));
		    
		    panel.add ( new AnUtility.AnTextArea (AnUtility.trimNewLine (einfo[i])));
		    tree.setContent (i, panel);
		}
	    }
	    
	} else if (! updated) {
	}
	
	// set selection to root node
	tree.setSelectionRow (0);
	
	// Both flags are set even when einfo is null, so a failed first fetch is not retried.
	computed = true;
	updated = true;
    }
}
