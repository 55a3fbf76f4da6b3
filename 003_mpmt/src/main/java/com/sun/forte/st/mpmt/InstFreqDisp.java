/*
 * Fetches the engine's instruction-frequency report for this window as lines of text and shows
 * them, one per line, in a monospaced text area. Adding or dropping an experiment only clears
 * computed, so the next doCompute while the tab is selected fetches again. The request runs on the
 * calling thread, while the text is set later on the event thread.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The Inst-Freq tab: how often each kind of instruction ran, from the experiments' counts.
 */
public final class InstFreqDisp extends AnDisplay {
    private AnUtility.AnTextArea text;

    public InstFreqDisp(int win_id, int type, boolean sel, String help_tag) {
	super(win_id, type, sel, help_tag);
    }

    protected void initComponents() {
	setLayout(new BorderLayout());
	text = new AnUtility.AnTextArea(null);
	text.setFont(new Font("Monospaced", Font.PLAIN, 12));
	add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public void addExperiment(boolean do_stat) {
	computed = false;
    }

    public void dropExperiment(int[] indices) {
	computed = false;
    }

    public void doCompute(AnDisplay prev) {
	// Returning early avoids an engine round trip when the tab is hidden or already up to date.
	if (!selected || computed)
	    return;
	final String[] lines = getIfreq(win_id);
	// computed is set only after the reply arrives, so if the request throws, a later call tries
	// again.
	computed = true;
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		StringBuffer b = new StringBuffer();
		// A null reply leaves the area empty.
		for (int i = 0; lines != null && i < lines.length; i++)
		    b.append(lines[i]).append('\n');
		text.setText(b.toString());
		// Moving the caret to 0 scrolls the view back to the first line.
		text.setCaretPosition(0);
	    }
	});
    }

    private static String[] getIfreq(int win_id) {
	// Holding IPC.lock keeps this request's two messages and its reply from interleaving with
	// another thread's request on the shared streams.
	synchronized (IPC.lock) {
	    IPC.send("getIfreq");
	    IPC.send(win_id);
	    return (String[]) IPC.recvObject();
	}
    }
}
