package com.sun.forte.st.ipe.utils;

/** Usage tracking of the plug-in's operations: logged when the property ipe.usagetracking is set. */
public final class UsageTracking {
    public static void stopTiming(String what) {
        // Any value of the property turns logging on, even an empty one.
        if (System.getProperty("ipe.usagetracking") != null) {
            System.err.println("usage: " + what + " stopped");
        }
    }
}
