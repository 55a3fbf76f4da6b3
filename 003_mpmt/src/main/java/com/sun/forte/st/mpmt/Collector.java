/*
 * Drives one collect run for the form. start builds a collect command line from the form fields
 * and hands it, with the working directory, to a CollectorThread. output copies the collector's
 * message stream into the log until finished is set. ProcListener.exited sets finished, waits for
 * that copier, logs the status and resets the Run and Terminate buttons. On a zero status it opens
 * the new experiment in the root analyzer window. Widget updates from worker threads go through
 * SwingUtilities.invokeLater, and the last constructed Collector is the static instance that
 * printException writes to.
 */
package com.sun.forte.st.mpmt;

import com.sun.tools.swdev.common.base.UnixProcess;
import com.sun.tools.swdev.common.base.UnixPty;
import com.sun.tools.swdev.common.text.UnixTerm;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Runs a target under collect (the data recorder) from the Collect Experiment form: the target's
 * terminal and the collector's messages show in the form, and the finished experiment opens in the
 * analyzer.
 */
public final class Collector {

    public static final String title = AnLocale.getString("Collect Experiment");
    public static final String[] aux = {AnLocale.getString("Run"), AnLocale.getString("Terminate")};
    public static final char[] mnemonic = {AnLocale.getString('R', "MNEM_COLLECT_RUN"),
	AnLocale.getString('T', "MNEM_COLLECT_TERMINATE")};

    private static Collector instance;

    final CollectPanel cpanel = new CollectPanel();
    UnixPty pioPty;
    UnixTerm pioTerm;
    UnixProcess proc;
    private final Provider provider;
    private final JButton run, terminate;
    /**
     * Volatile because the exit listener sets it on one thread while output and the button update
     * read it on others.
     */
    private volatile boolean finished;
    /**
     * Full path of the experiment the current run writes. final_expdir sets it, and the exit
     * listener opens it after a status of 0.
     */
    private String experiment;

    /**
     * The window the form is in.
     */
    public interface Provider {
	void setTitleStr(String title);
    }

    /*
     * buttons: OK, Apply, Run, Terminate, Close.
     */
    public Collector(Provider provider, JButton[] buttons) {
	this.provider = provider;
	// Apply is hidden, and Terminate stays disabled until a run is under way.
	buttons[1].setVisible(false);
	run = buttons[2];
	terminate = buttons[3];
	terminate.setEnabled(false);
	instance = this;
    }

    public static Collector getDefault() {
	return instance;
    }

    public static void runCollector(int win_id) {
	CollectDialog.main(null);
    }

    public CollectPanel getCPanel() {
	return cpanel;
    }

    /*
     * The next experiment name not yet taken in the experiment directory.
     */
    public void loadExpDefaults() {
	File dir = new File(cpanel.exp_dir.getText());
	int n = 1;
	// Probes test.1.er, test.2.er and so on in the experiment directory and takes the first one
	// that does not exist; with test.1.er and test.2.er present it picks test.3.er.
	while (new File(dir, "test." + n + ".er").exists())
	    n++;
	cpanel.exp_name.setText("test." + n + ".er");
	provider.setTitleStr(title);
    }

    public void setComponents(String target, String args, String work_dir, String exp_name) {
	cpanel.target.setText(target);
	cpanel.args.setText(args == null ? "" : args);
	if (work_dir != null)
	    cpanel.work_dir.setText(work_dir);
	if (exp_name != null)
	    cpanel.exp_name.setText(exp_name);
	else
	    loadExpDefaults();
	// The title shows only the target's last path component, so /x/a.out gives Collect Experiment:
	// a.out.
	provider.setTitleStr(title + ": " + new File(target).getName());
    }

    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();
	if (cmd.equals(aux[0])) {
	    start();
	} else if (cmd.equals(aux[1]) && proc != null) {
	    proc.terminate();
	}
    }

    private void start() {
	String target = cpanel.target.getText().trim();
	if (target.length() == 0) {
	    AnUtility.showMessage(cpanel.work_panel, AnLocale.getString("No target given"),
		    javax.swing.JOptionPane.ERROR_MESSAGE);
	    return;
	}
	// With target a.out, arguments -n 5, clock on at 10, heap off and sync on, this builds:
	// collect -o test.1.er -d dir -p 10 -H off -s on a.out -n 5.
	StringBuffer cmd = new StringBuffer(Analyzer.fdhome + "/bin/collect");
	cmd.append(" -o ").append(cpanel.exp_name.getText().trim());
	cmd.append(" -d ").append(cpanel.exp_dir.getText().trim());
	// With clock off the interval field is ignored and -p off is sent.
	cmd.append(" -p ").append(cpanel.clock.isSelected() ? cpanel.interval.getText().trim() : "off");
	cmd.append(" -H ").append(cpanel.heap.isSelected() ? "on" : "off");
	cmd.append(" -s ").append(cpanel.sync.isSelected() ? "on" : "off");
	cmd.append(' ').append(target).append(' ').append(cpanel.args.getText().trim());
	// Reset before the thread starts, so output keeps reading the new run's messages.
	finished = false;
	// Run stays disabled until set_runtime_buttons sees finished set.
	run.setEnabled(false);
	new CollectorThread(this, "Collector Thread", cmd.toString().trim(), cpanel.work_dir.getText().trim()).start();
    }

    /*
     * Where the experiment will be: the experiment directory, relative to the working one.
     */
    void final_expdir(String work_dir, String exp_dir) {
	File dir = new File(exp_dir);
	// A relative experiment directory is resolved against the working directory: working directory
	// /w, experiment directory out and name test.1.er give /w/out/test.1.er.
	if (!dir.isAbsolute())
	    dir = new File(work_dir, exp_dir);
	experiment = new File(dir, cpanel.exp_name.getText().trim()).getPath();
    }

    void set_runtime_buttons() {
	// Queued to the event thread because worker threads call this. Once finished is set, it
	// enables Run and disables Terminate.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		run.setEnabled(finished);
		terminate.setEnabled(!finished);
	    }
	});
    }

    /*
     * Copies the collector's messages to the log while the target runs.
     */
    void output(InputStream stream) {
	BufferedReader in = new BufferedReader(new InputStreamReader(stream));
	try {
	    // A null from readLine before finished is set counts as a pause, so the loop sleeps 100 ms
	    // and tries again. The loop ends only at end of stream once the exit listener has set
	    // finished.
	    for (;;) {
		String line = in.readLine();
		if (line != null) {
		    writeln(line, cpanel.out_log);
		} else if (finished) {
		    break;
		} else {
		    Thread.sleep(100);
		}
	    }
	    in.close();
	} catch (IOException e) {
	    printException(e, AnLocale.getString("I/O exception"));
	} catch (InterruptedException e) {
	}
    }

    static void writeln(final String text, final JTextArea log) {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		log.append(text + "\n");
	    }
	});
    }

    static void printException(Exception e, String msg) {
	// Uses the static instance, so the message goes to the last constructed Collector's log.
	writeln(msg + ": " + e.getLocalizedMessage(), instance.cpanel.out_log);
    }

    static void setupTerm(UnixTerm term) {
	term.setFont(new Font("Monospaced", Font.PLAIN, 12));
	term.setRowsColumns(10, 80);
    }

    /**
     * When the target ends: the rest of the log is read, and the experiment is opened.
     */
    final class ProcListener implements UnixProcess.ExitListener {
	private final Thread output;

	ProcListener(Thread output) {
	    this.output = output;
	}

	public void exited(int status) {
	    // Set first so the output thread can stop at end of stream; the join then waits until
	    // every remaining line has been queued to the log.
	    finished = true;
	    try {
		output.join();
	    } catch (InterruptedException e) {
	    }
	    writeln(AnLocale.getString("Process exited, status ") + status, cpanel.out_log);
	    set_runtime_buttons();
	    // If there is no root window, a successful run opens nothing.
	    final AnWindow win = AnWindow.getRootWindow();
	    if (status != 0) {
		// collect failed (its messages are in the Output log): no new experiment to open.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			// Switches to the last tab, the Output tab, so the collector's error messages are in
			// view.
			cpanel.tab_pane.setSelectedIndex(cpanel.tab_pane.getTabCount() - 1);
		    }
		});
	    } else if (win != null && new File(experiment).isDirectory()) {
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			win.openExpList(AnUtility.getExpList(new String[] {experiment}), true);
		    }
		});
	    }
	}
    }
}
