/*
 * Reads the collector's temporary output file on its own thread and hands the opened stream to the
 * collector's output method; a missing file is reported and the thread ends.
 */
package com.sun.forte.st.mpmt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class CollectorOutputThread extends Thread {
    private final File oFile;
    private final CollectorThread outer;

    CollectorOutputThread(CollectorThread outer, String name, File oFile) {
        super(name);
        this.outer = outer;
        this.oFile = oFile;
    }

    public void run() {
        try {
            FileInputStream stream = new FileInputStream(oFile);
            outer.collector.output(stream);
        } catch (FileNotFoundException e) {
            String msg = AnLocale.getString("File not found ") + oFile.getAbsolutePath();
            Collector.printException(e, msg);
            return;
        } finally {
            if (oFile != null) {
                // The finally block marks the file for deletion at JVM exit whether or not it
                // could be opened.
                oFile.deleteOnExit();
            }
        }
    }
}
