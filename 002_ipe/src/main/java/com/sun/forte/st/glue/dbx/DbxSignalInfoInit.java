package com.sun.forte.st.glue.dbx;

/** Whether dbx catches a signal, and whether it does so by default. */
public class DbxSignalInfoInit {
    public int signo;
    public boolean caught;
    /**
     * Compare with caught to tell whether the setting differs from the default.
     */
    public boolean caught_by_default;
}
