/*
 * Holds a fixed set of boolean options as static singletons listed in ALL and persists them as a
 * properties file with one on/off entry per option name. open() overwrites each listed option from
 * the file, and save() writes every listed option; both use the same ALL array and the same file
 * location.
 */
package com.sun.forte.st.ipe.debugger.options;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * An on/off option of the dbx debugger. open() reads them from the user's IDE directory
 * (netbeans.user/system/DebuggingOptions.properties), save() writes them back.
 */
public final class DebuggingOption {
    /** Warn when the program stops in a function without source (a failed assertion). */
    public static final DebuggingOption MAIN_FUNC_WARNING = new DebuggingOption("main_func_warning");
    /** Keep a configuration's breakpoints when it is saved. */
    public static final DebuggingOption SAVE_BREAKPOINTS = new DebuggingOption("save_breakpoints");

    /**
     * Only options in this array are read and written, so a new constant that is left out of it is
     * never persisted.
     */
    private static final DebuggingOption[] ALL = {MAIN_FUNC_WARNING, SAVE_BREAKPOINTS};

    private final String name;
    /**
     * Every option starts enabled, and stays so when there is no file or reading it fails.
     */
    private boolean enabled = true;

    private DebuggingOption(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private static File file() {
        String user = System.getProperty("netbeans.user");
        // Null when netbeans.user is unset, in which case both open and save do nothing.
        return user == null ? null : new File(user, "system/DebuggingOptions.properties");
    }

    public static void open() {
        File f = file();
        // A missing file leaves the current values in place.
        if (f == null || !f.isFile()) {
            return;
        }
        Properties p = new Properties();
        try {
            FileInputStream in = new FileInputStream(f);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read failure is swallowed before the loop, so no option changes.
            return;
        }
        for (int i = 0; i < ALL.length; i++) {
            // Any value other than exactly "off", including a missing key or "OFF", turns the
            // option on.
            ALL[i].enabled = !"off".equals(p.getProperty(ALL[i].name));
        }
    }

    public static void save() {
        File f = file();
        if (f == null) {
            return;
        }
        Properties p = new Properties();
        for (int i = 0; i < ALL.length; i++) {
            p.setProperty(ALL[i].name, ALL[i].enabled ? "on" : "off");
        }
        // If the directory cannot be made, opening the stream fails with the IOException handled
        // below.
        f.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                p.store(out, "dbx debugging options");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write failures go to the IDE's error manager rather than to the caller.
            org.openide.TopManager.getDefault().getErrorManager().notify(e);
        }
    }
}
