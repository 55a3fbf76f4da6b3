/*
 * Builds the Swing widgets of the Collect Experiment form and exposes them as public fields.
 * Collector reads the target, directories, name, interval and data choices straight from these
 * fields and writes its log into out_log. The constructor lays out three tabs inside work_panel: a
 * label-and-field form, an environment text area, and an output area split between pioPanel and
 * the scrolled log. The working and experiment directories start at the analyzer's current
 * directory, the name starts at test.1.er, and clock profiling starts on at a 10 ms interval.
 */
package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The Collect Experiment form: what to run and where, what to record, the environment, and the
 * run's output (its terminal and the collector's log).
 */
public final class CollectPanel {
    public final JPanel work_panel = new JPanel(new BorderLayout());
    public final JTabbedPane tab_pane = new JTabbedPane();
    public final JTextField target = new JTextField(30);
    public final JTextField args = new JTextField(30);
    public final JTextField work_dir = new JTextField(Analyzer.pwd_dir, 30);
    public final JTextField exp_dir = new JTextField(Analyzer.pwd_dir, 30);
    public final JTextField exp_name = new JTextField("test.1.er", 30);
    public final JCheckBox clock = new JCheckBox(AnLocale.getString("Clock Profiling"), true);
    public final JCheckBox heap = new JCheckBox(AnLocale.getString("Heap Tracing"), false);
    public final JCheckBox sync = new JCheckBox(AnLocale.getString("Synchronization Tracing"), false);
    /**
     * Interval in milliseconds, kept as typed text. Collector passes it to collect only while
     * clock is selected, and nothing here checks that it is a number.
     */
    public final JTextField interval = new JTextField("10", 6);
    public final AnUtility.AnTextArea env_vars = new AnUtility.AnTextArea("", true);
    public final AnUtility.AnTextArea out_log = new AnUtility.AnTextArea("");
    /**
     * Empty container that forms the upper half of the Output tab, above the log.
     */
    public final JPanel pioPanel = new JPanel(new BorderLayout());

    public CollectPanel() {
	AnList form = new AnList(true);
	form.add(label("Target:"), target);
	form.add(label("Arguments:"), args);
	form.add(label("Working Directory:"), work_dir);
	form.add(label("Experiment Name:"), exp_name);
	form.add(label("Experiment Directory:"), exp_dir);
	form.add(label("Profile Interval (ms.):"), interval);
	// Three rows, one per data kind, shown together as a single form entry.
	JPanel data = new JPanel(new GridLayout(3, 1));
	data.add(clock);
	data.add(heap);
	data.add(sync);
	form.add(label("Data to Collect:"), data);
	form.setAlignmentY();
	tab_pane.addTab(AnLocale.getString("Collect"), form);

	env_vars.setFont(CollectUtility.text_font);
	JPanel env = new JPanel(new BorderLayout());
	env.add(AnUtility.getTitle(AnLocale.getString("Environment (NAME=value ...):")), BorderLayout.NORTH);
	env.add(new JScrollPane(env_vars), BorderLayout.CENTER);
	tab_pane.addTab(AnLocale.getString("Environment"), env);

	out_log.setFont(CollectUtility.text_font);
	// Two equal rows with 4-pixel gaps: pioPanel above and the collector log below.
	JPanel output = new JPanel(new GridLayout(2, 1, 4, 4));
	output.add(pioPanel);
	output.add(new JScrollPane(out_log));
	tab_pane.addTab(AnLocale.getString("Output"), output);

	work_panel.add(tab_pane, BorderLayout.CENTER);
	// Asks for 500 by 300 from the shared size constants.
	work_panel.setPreferredSize(AnVariable.FVIEW_SIZE);
    }

    /**
     * Localizes the label before building the item, so callers pass the English text as the key.
     */
    private static JComponent label(String text) {
	return AnUtility.getItem(AnLocale.getString(text));
    }
}
