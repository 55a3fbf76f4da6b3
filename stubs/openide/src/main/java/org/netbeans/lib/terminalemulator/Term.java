/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.lib.terminalemulator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** A terminal: shows what its process writes, sends it what the user types. */
public class Term extends JPanel {
    private final JTextArea text = new JTextArea(7, 80);
    private final HashSet keyStrokes = new HashSet();
    private String emulation = "dumb";
    private OutputStream toProcess;

    public Term() {
        super(new BorderLayout());
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
        text.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                if (toProcess != null) {
                    try {
                        toProcess.write(e.getKeyChar() == '\r' ? '\n' : e.getKeyChar());
                        toProcess.flush();
                    } catch (IOException x) {
                        toProcess = null;
                    }
                }
                e.consume();
            }
        });
    }

    /** Shows what the process writes on in, sends what the user types to out. */
    public void connect(OutputStream out, final InputStream in, OutputStream unused) {
        toProcess = out;
        Thread t = new Thread("term reader") {
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        final String s = new String(buf, 0, n);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                text.append(s);
                            }
                        });
                    }
                } catch (IOException e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public String getText() {
        return text.getText();
    }

    public void setFont(Font f) {
        super.setFont(f);
        if (text != null) {
            text.setFont(f);
        }
    }

    public void setRowsColumns(int rows, int columns) {
        text.setRows(rows);
        text.setColumns(columns);
    }

    public void setEmulation(String emulation) {
        this.emulation = emulation;
    }

    public String getEmulation() {
        return emulation;
    }

    public HashSet getKeyStrokeSet() {
        return keyStrokes;
    }

    public void setAutoCopy(boolean on) {
    }

    public void setHorizontallyScrollable(boolean on) {
    }

    public void setClickToType(boolean on) {
    }

    public void setActiveColor(Color c) {
    }

    public void setHistorySize(int lines) {
    }

    public void setTabSize(int size) {
        text.setTabSize(size);
    }
}
