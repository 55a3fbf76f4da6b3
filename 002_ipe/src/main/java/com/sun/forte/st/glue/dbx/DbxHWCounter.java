package com.sun.forte.st.glue.dbx;

/** A hardware counter the collector offers: its name, its low, normal and high overflow intervals. */
public class DbxHWCounter {
    /**
     * Public fields, filled in as dbx reports them, with no checks.
     */
    public String name;
    public int low_res;
    public int norm_res;
    public int hi_res;
    public String descr;
}
