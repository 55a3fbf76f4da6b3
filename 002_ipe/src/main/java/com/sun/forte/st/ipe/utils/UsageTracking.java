package com.sun.forte.st.ipe.utils;

/** Usage tracking of the plug-in's operations: logged when the property forte.usagetracking is set. */
public final class UsageTracking {
    public static void stopTiming(String what) {
        if (System.getProperty("forte.usagetracking") != null) {
            System.err.println("usage: " + what + " stopped");
        }
    }
}
