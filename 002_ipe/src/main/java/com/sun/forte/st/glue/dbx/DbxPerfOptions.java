package com.sun.forte.st.glue.dbx;

/**
 * The collector settings dbx reports (CollectorInfo.optionsNotify). Modes are 1 for on, 0 for off;
 * collector_mode is 3 for every run, 2 for the next run only, otherwise off.
 */
public class DbxPerfOptions {
    public int collector_mode;
    public int profile_mode;
    public int profile_resolution;
    public int synctrace_mode;
    public int synctrace_threshold;
    public int hw_mode;
    public String hw_counter;
    public int hw_interval;
    public int hw_interval2;
    public int hw_number;
    /**
     * Each entry names one counter the collector offers, with its own low, normal and high
     * intervals.
     */
    public DbxHWCounter[] hw_array;
    public int address_mode;
    public int heaptrace_mode;
    public int mpitrace_mode;
    public int follow_mode;
    public int sample_mode;
    public int sample_interval;
    public int size_limit;
}
