/*
 * Stand-in of the pty, process and terminal support the Collect window uses (not the real
 * library): a child process on pipes and a text component showing its output.
 */
package com.sun.tools.swdev.common.text;

import com.sun.tools.swdev.common.base.UnixPty;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** A terminal: shows what the child writes and sends it what the user types. */
public class UnixTerm extends JPanel {
    private final JTextArea text = new JTextArea(10, 80);
    private OutputStream toChild;

    public UnixTerm(UnixPty pty) {
        super(new BorderLayout());
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
        text.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                if (toChild != null && text.isEditable()) {
                    try {
                        toChild.write(e.getKeyChar() == '\r' ? '\n' : e.getKeyChar());
                        toChild.flush();
                    } catch (IOException x) {
                        toChild = null;
                    }
                }
                e.consume();
            }
        });
    }

    public String getEmulation() {
        return "dumb";
    }

    public void setRowsColumns(int rows, int columns) {
        text.setRows(rows);
        text.setColumns(columns);
    }

    public void setFont(Font f) {
        super.setFont(f);
        if (text != null) {
            text.setFont(f);
        }
    }

    public void setReadOnly(boolean readOnly) {
        text.setEditable(!readOnly);
    }

    public String getText() {
        return text.getText();
    }

    public void connect(OutputStream out, final InputStream in, Object unused) {
        toChild = out;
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
}
