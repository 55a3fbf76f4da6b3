/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.core.output;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.util.SharedClassObject;

/** The IDE's settings of its output windows, which terminals follow. */
public class OutputSettings extends SharedClassObject {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /**
     * Fixed values here; the IDE returns the user's output settings.
     */
    public int getFontSize() {
        return 12;
    }

    public Color getBaseForeground() {
        return Color.black;
    }

    public Color getBaseBackground() {
        return Color.white;
    }

    public Color getJumpCursorBackground() {
        return Color.yellow;
    }

    public int getHistorySize() {
        return 1000;
    }

    public int getTabSize() {
        return 8;
    }
}
