/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.util;

import java.util.ArrayList;
import java.util.List;

public class Utilities {
    public static final int OS_SOLARIS = 8, OS_LINUX = 16, OS_OTHER = 32;

    /**
     * Windows and Mac both give OS_OTHER in this stub, unlike NetBeans, which has its own
     * constants for Windows versions.
     */
    public static int getOperatingSystem() {
        String os = System.getProperty("os.name");
        return os.startsWith("SunOS") || os.startsWith("Solaris") ? OS_SOLARIS
            : os.startsWith("Linux") ? OS_LINUX : OS_OTHER;
    }

    /** Splits a command line into its words: blanks separate, quotes group, a backslash escapes. */
    public static String[] parseParameters(String s) {
        List words = new ArrayList();
        StringBuffer w = null;
        char quote = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() && quote != '\'') {
                w = w == null ? new StringBuffer() : w;
                w.append(s.charAt(++i));
            } else if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    w.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                w = w == null ? new StringBuffer() : w;
            } else if (Character.isWhitespace(c)) {
                if (w != null) {
                    words.add(w.toString());
                    w = null;
                }
            } else {
                w = w == null ? new StringBuffer() : w;
                w.append(c);
            }
        }
        if (w != null) {
            words.add(w.toString());
        }
        return (String[]) words.toArray(new String[0]);
    }
}
