/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.text;

import org.openide.loaders.DataObject;

/** A line of a document, numbered from 0. */
public class Line {
    private final DataObject dataObject;
    private final int line;

    public Line(DataObject dataObject, int line) {
        this.dataObject = dataObject;
        this.line = line;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    public int getLineNumber() {
        return line;
    }

    /** Shows the line in the host's editor. */
    public void show(int kind) {
        // The kind is ignored here; the host's Line shows the line according to it.
        org.openide.windows.WindowManager.getDefault().showLine(this);
    }

    /** Whether the debugger may mark this line current after the action given. */
    public boolean canBeMarkedCurrent(int action, Line previous) {
        return true;
    }
}
