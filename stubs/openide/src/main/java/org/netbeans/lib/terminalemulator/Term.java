/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.lib.terminalemulator;

import java.awt.Color;
import java.util.HashSet;

import com.sun.tools.swdev.common.text.UnixTerm;

/**
 * A terminal: shows what its process writes, sends it what the user types (the text component
 * of the pty stand-in), with the settings the IDE gives its terminals.
 */
public class Term extends UnixTerm {
    private final HashSet keyStrokes = new HashSet();
    private String emulation = "dumb";

    public Term() {
        super(null);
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

    /**
     * Ignored here; the IDE's terminal applies each of these settings.
     */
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
    }
}
