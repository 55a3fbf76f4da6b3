package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;

import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Text-only display of the leak and allocation lists from the native layer.
 */
public class LeakListDisp extends AnDisplay {
    private AnTree tree;
    private AnUtility.AnTextArea log;
    private JRadioButton Leak;
    private JRadioButton Alloc;

    public LeakListDisp(int id, int type, boolean visible, String name)  {
        super(id, type, visible, name);
    }


    public void addExperiment(boolean compute) {
    }

    public void dropExperiment(int[] ids) { 
    }
    
    protected void initComponents() {

	// setting layout
        setLayout(new BorderLayout());

	log = new AnUtility.AnTextArea(null);
	add(new JScrollPane(log), BorderLayout.CENTER);
        
    }

    public void appendLog(String info, boolean clear) {
	if (clear) {
	    log.setText(info);
	} else {
	    log.append(info);
	}
    }

    /**
     * Runs only while this display is selected. The first run after data changes replaces the log
     * with leak text and then appends allocation text, so a refresh never duplicates either block.
     */
    public synchronized void doCompute(AnDisplay display) {

	// nothing to do unless this display is selected
	if (!selected) {
	    return;
	}

	// from updated display, need to update associated data structure
	if (!computed) {
	    // A null result means no leak data; the log is cleared and a placeholder line shown
	    // instead.
	    String leak_info = getLeakListInfo(true);
	    // if leak_info is null, no leak information available
	    if (leak_info != null) {
		appendLog(leak_info, true);
	    } else {
		appendLog(AnLocale.getString("No leak information\n"), true);
	    }
	    // Appended after the leak text, so the leak block always comes first in the log.
	    String alloc_info = getLeakListInfo(false);
	    // if alloc_info is null, no allocation information available
	    if (alloc_info != null) {
		appendLog(alloc_info, false);
	    } else {
		appendLog(AnLocale.getString("No allocation information\n"), false);
	    }
	} else if (!updated) {
	    // from top display, need to update only appearance
	    // fields on the top display:
	    //     Leak & Allocation radio buttons
	}
	// Both flags are set on every selected run, so the native lookups repeat only after something
	// outside clears computed.
	computed = true;
	updated  = true;
    }

    // native method to load leak list data
    // if |leak| is true, return leak info, else return allocation info
    public static native String getLeakListInfo(boolean leak);    
}
