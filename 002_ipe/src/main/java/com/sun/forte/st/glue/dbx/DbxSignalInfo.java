package com.sun.forte.st.glue.dbx;

/** Whether dbx catches a signal. */
public class DbxSignalInfo {
    /**
     * signo is the signal number; caught is true while dbx catches it.
     */
    public int signo;
    public boolean caught;
}
