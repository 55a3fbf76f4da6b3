/*
 * Shows memory-object metrics as a function-style list and supplies data to a memory graph. A
 * MemConfig panel above the table drives recomputation, and the graph pulls the name column and
 * one metric column out of the computed table. Both a recompute and a table event of type 10 set
 * the graph's renew_data flag. setMemgraph must be called before any compute, because doCompute
 * and the table handler use mem_graph without a null check.
 */
package com.sun.forte.st.mpmt;

import com.sun.forte.st.mpmt.memobj.MemgraphDisp;

import java.awt.BorderLayout;
import java.util.Vector;

public class MemListDisp extends FuncListDisp {
    private MemgraphDisp	mem_graph;
    public String 		plot_metric;
    public MemConfig 	mconfig;
    
    public MemListDisp(int id, int win,
		       int mod, boolean mode, String name) {    
	super(id, win,
	      mod, mode, name);	
	// mconfig is only assigned in initComponents, so that method must already have run by this
	// point or this call throws.
	mconfig.addAnListener(new MemHandler());
    }
    
    protected void initComponents() {
        super.initComponents();
	add(mconfig = new MemConfig(win_id), BorderLayout.NORTH);
	table.addAnListener(new TableHandler());
    }

    /*
     * Selects the row the memory graph picked, and shows it in the summary.
     */
    public void goToLine(int row) {
	table.setSelectedRow(row);
	AnDisplay.setSelObj(win_id, row, type, subtype);
	updateSummary(row);
    }

    public void setMemgraph(MemgraphDisp   graph) {
	mem_graph = graph;		
    }

    public void doCompute(AnDisplay next) {
	// The config controls are disabled while the compute runs and enabled again afterwards. The
	// next argument is not passed on; the superclass always gets null.
	mconfig.setComponents(false);
	super.doCompute(null);
	mconfig.setComponents(true);
	mem_graph.renew_data = true;
    }    
    
    private final class MemHandler implements AnListener {

	public void valueChanged(AnEvent event) {
	    switch (event.getType()) {
	    // Type 1 only marks the data stale and leaves the recompute to the next request; type 7
	    // recomputes at once.
	    case 1:
		computed = false;
		break;
	    
	    case 7:
		compute(null);
		break;
	    }
	}
    }

    public String [] getTableHeader(){
        AnMetric[] dmetrics;
        dmetrics = present.dmetrics;
        Vector v=new Vector();
        for (int i=0; i<dmetrics.length; i++) {
            String dname = dmetrics[i].getName();
	    // Name, Size and PC columns are left out, as is any metric hidden in both visibility
	    // modes, so only metric names that can be plotted are returned, in display order.
	    if (!dname.startsWith("Name") && 
                !dname.startsWith("Size") &&
		!dname.startsWith("PC") &&
                (dmetrics[i].isVisible() || dmetrics[i].isTVisible())) {
		v.add(dname);
	    }
        }
        String[] ret =new String[v.size()];
        for (int i=0; i<ret.length; i++) {
            ret[i]=(String)v.elementAt(i);
        }
        return ret;
    
    }
    public Object[][] getDataForGraph(String met) {
	if (!computed) {
	    doCompute(this);
	}
	if (table_data == null) {
	    return null;
	}
	AnTable.FListTableModel tm = table.getTableModel();
	// Naix stays 0 if no column name starts with Name.
	int Naix=0;
	int Mix=-1;
	this.plot_metric = met;	
	// Whitespace is stripped on both sides of the match, so "Excl. Cycles" matches a column named
	// "Excl.Cycles". Matching is by prefix, and the first column that matches wins.
	met = met.replaceAll("\\s",""); // remove white space
	for(int i=0; i<tm.getColumnCount(); i++) {
	    if(tm.getColumnName(i).startsWith("Name")) {
		Naix = i;
		break;
	    }
	}
	for(int i=0; i<tm.getColumnCount(); i++) {
	    if(tm.getColumnName(i).replaceAll("\\s","").startsWith(met)) {
		Mix = i;
		break;
	    }
	}	
	
	if(Mix == -1) { //metric not found
	    return null;
	}
	// table_data is indexed by table-model column, so row 0 holds the names and row 1 the chosen
	// metric's values.
	Object[][] ret =new Object[2][];	
	ret[0] = table_data[Naix];	
	ret[1] = table_data[Mix];
	return ret;	
    }
    
    private final class TableHandler implements AnListener {
	
	public void valueChanged(AnEvent event) {
	     AnTable table = ((AnTable)(event.getSource()));
	    switch (event.getType()) {
	    case 10:
		// Update the new Memory Graph. 
		mem_graph.renew_data = true;		
		break;		
	    }
	}
    }
}
