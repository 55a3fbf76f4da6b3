/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.util;

import java.util.ResourceBundle;

/** The Bundle of a class's package (Bundle.properties beside it). */
public class NbBundle {
    public static ResourceBundle getBundle(Class c) {
        String name = c.getName();
        return ResourceBundle.getBundle(name.substring(0, name.lastIndexOf('.') + 1) + "Bundle",
            java.util.Locale.getDefault(), c.getClassLoader());
    }

    public static String getMessage(Class c, String key) {
        return getBundle(c).getString(key);
    }
}
