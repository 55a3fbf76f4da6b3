package com.sun.forte.licen;

/**
 *  Interface SerialConstants holds the constants of serial numbers.
 */
public interface SerialConstants {
    /*
     *  Trial durations in days, indexed by the trial prefix
     *  (the 11th character): A = 0, B = 1, ..., G = 6.
     */
    int SN_DURATION_TIMES[] = {15, 30, 45, 60, 90, 120, 180};
}
