/*
 * Launches one collection run: it prepares a pty and terminal for the target's i/o, creates a
 * temporary output file, and builds a process factory for the command. The process is spawned on
 * the pty, the terminal is connected to it, and a CollectorOutputThread is started on the
 * temporary file. The run's pty, terminal and process are stored on the shared Collector, whose
 * exit listener receives that thread. The pty must be set up before spawn, and the temporary file
 * must exist before its path goes into the environment.
 */
package com.sun.forte.st.mpmt;

import com.sun.tools.swdev.common.base.UnixProcessFactory;
import com.sun.tools.swdev.common.base.UnixPty;
import com.sun.tools.swdev.common.text.UnixTerm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Runs the target under a new pty, shown in the i/o terminal, while collector output goes to a
 * temporary file that CollectorOutputThread reads.
 */
class CollectorThread extends Thread {
    private final String execCmd;
    private final String workStr;
    /**
     * Package-visible so the output thread can reach the collector through this thread.
     */
    final Collector collector;

    CollectorThread(Collector collector, String name, String execCmd, String workStr) {
        super(name);
        this.collector = collector;
        this.execCmd = execCmd;
        this.workStr = workStr;
    }

    public void run() {
        try {
            AnUtility.setLibPath();

            // Each run gets a new pty, while the terminal widget is created and added to the panel
            // only on the first run and reused afterwards.
            collector.pioPty = new UnixPty();
            collector.pioPty.setPacketMode(true);
            if (collector.pioTerm == null) {
                collector.pioTerm = new UnixTerm(collector.pioPty);
                Collector.setupTerm(collector.pioTerm);
                collector.cpanel.pioPanel.add(collector.pioTerm, "Center");
                collector.cpanel.pioPanel.updateUI();
            }
            try {
                collector.pioPty.setup();
            } catch (IOException ioex) {
                String msg = AnLocale.getString("Setting up a pty for the i/o window failed");
                Collector.printException(ioex, msg);
                // A failed pty setup is reported and the field cleared, and the run still goes on.
                collector.pioPty = null;
            }
            // The file is created in /tmp with prefix "collect.out.<user>." and no suffix, so each
            // run gets its own file.
            File oFile = File.createTempFile("collect.out." +
                                           System.getProperty("user.name") +
                                           ".", "", new File("/tmp") );
            String er = collector.cpanel.env_vars.getText().trim();

            UnixProcessFactory prFactory;
            // With environment text "FOO=1" and command "collect a.out", the argv becomes sh, -c,
            // "FOO=1 collect a.out".
            if (!er.equals("")) {
                // Run through the shell so the environment settings apply to the command
                prFactory = new UnixProcessFactory("sh");
                String nCmd = er + " " +  execCmd;

                Vector v = new Vector();
                v.add("sh");
                v.add("-c");
                v.add(nCmd);
                String[] argvS = new String[v.size()];
                for (int i = 0; i < v.size(); i++) {
                    argvS[i] = (String)  v.elementAt(i);
                }
                prFactory.setArgv(argvS);
            } else {
                prFactory = new UnixProcessFactory(execCmd);
            }

            // Tell the process what the terminal emulation is.
            prFactory.env().setValueOf("TERM", collector.pioTerm.getEmulation());
            // Passes the absolute path of the same temporary file that the output thread will
            // open.
            prFactory.env().setValueOf("SP_COLLECTOR_OUTPUT", oFile.getAbsolutePath());
            collector.cpanel.tab_pane.setSelectedIndex(2);
            prFactory.setDirectory(workStr);
            // Settles the experiment directory from the panel's working and experiment directory
            // fields before spawning.
            collector.final_expdir(collector.cpanel.work_dir.getText(), collector.cpanel.exp_dir.getText());
            try {
                collector.proc = prFactory.spawn(collector.pioPty);
                if (collector.proc != null) {
                    Collector.writeln(AnLocale.getString("Running: ") +
                          new File(collector.cpanel.target.getText()).getName(),
                          collector.cpanel.out_log);
                    Collector.writeln("(" +
                          AnLocale.getString("process id ") +
                          collector.proc.pid() + ")" , collector.cpanel.out_log);
                }

                // Attach the pio device to the term widget
                OutputStream pioOut = collector.pioPty.getOutputStream();
                InputStream pioIn = collector.pioPty.getInputStream();
                // The terminal writes to the pty's output stream and reads from its input stream,
                // which gives the user live i/o with the target.
                collector.pioTerm.connect(pioOut, pioIn, null);
                collector.pioTerm.setReadOnly(false);

                // The output thread starts only after a successful spawn and terminal connection,
                // and it is also handed to the exit listener below.
                Thread t = new CollectorOutputThread(this, "Collector Output Thread", oFile);
                t.start();
                collector.set_runtime_buttons();

                // Setup a listener for when the process exits
                collector.proc.setExitListener(collector.new ProcListener(t));
            } catch (IOException e) {
                Collector.writeln(AnLocale.getString("I/O exception: ") +
                      e.getLocalizedMessage(), collector.cpanel.out_log);
            }
        } catch (IOException e) {
            Collector.printException(e, AnLocale.getString("I/O exception"));
        }
    }
}
