package com.sun.forte.st.ipe.utils;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.text.Line;

/** Helpers of the IDE plug-in; owner of its utils Bundle. */
public final class IpeUtils {
    /** Selects the whole text of a field when it gains the focus. */
    private static final FocusAdapter FOCUS_SELECTOR = new FocusAdapter() {
        public void focusGained(FocusEvent e) {
            ((JTextComponent) e.getComponent()).selectAll();
        }
    };

    /** Sets a label's text; with mnemonic, the letter after '&' becomes its mnemonic. */
    public static void setLabelText(JLabel label, String text, boolean mnemonic) {
        int amp = text.indexOf('&');
        // With no '&', or one as the last character, the text is shown as is; "&Open" shows "Open"
        // with mnemonic O.
        if (amp < 0 || amp == text.length() - 1) {
            label.setText(text);
            return;
        }
        label.setText(text.substring(0, amp) + text.substring(amp + 1));
        if (mnemonic) {
            label.setDisplayedMnemonic(text.charAt(amp + 1));
        }
    }

    public static void setStatusText(String text) {
        TopManager.getDefault().setStatusText(text);
    }

    public static void addFocusSelector(JTextComponent field) {
        // Removing first keeps a single listener even when this is called twice.
        field.removeFocusListener(FOCUS_SELECTOR);
        field.addFocusListener(FOCUS_SELECTOR);
    }

    public static void removeFocusSelector(JTextComponent field) {
        field.removeFocusListener(FOCUS_SELECTOR);
    }

    /** The path with '\' turned into '/', as the debugger takes paths. */
    public static String normalizePath(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    /** The directory part of a path, or null when it has none. */
    public static String getDirName(String path) {
        int slash = normalizePath(path).lastIndexOf('/');
        // Example: "/a/b" gives "/a" and "/b" gives "/".
        return slash < 0 ? null : slash == 0 ? "/" : path.substring(0, slash);
    }

    /** The IDE's file object of a local path; null when mustExist and there is no such file. */
    public static FileObject findFileObject(String path, boolean mustExist) {
        File f = new File(path);
        return mustExist && !f.exists() ? null : FileUtil.toFileObject(f);
    }

    /** The editor line of a 1-based line number. */
    public static Line lineNumberToLine(DataObject dob, int lineno) {
        // Callers count lines from 1, the editor's Line from 0.
        return new Line(dob, lineno - 1);
    }

    /** An argument quoted for the shell when it holds blanks, quotes or shell characters. */
    public static String quoteIfNecessary(String arg) {
        for (int i = 0; i < arg.length(); i++) {
            if (" \t\"'\\$`<>|&;()*?[]#~".indexOf(arg.charAt(i)) >= 0) {
                // Each ' inside becomes '\'' to close the quote, add an escaped quote and reopen:
                // it's becomes 'it'\''s'.
                return "'" + arg.replaceAll("'", "'\\\\''") + "'";
            }
        }
        return arg;
    }

    public static boolean sameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static final String[] XML = {"&", "&amp;", "<", "&lt;", ">", "&gt;", "\"", "&quot;", "'", "&apos;"};

    public static String stringToXML(String s) {
        if (s == null) {
            // Null gives an empty string, so an attribute never reads "null".
            return "";
        }
        for (int i = 0; i < XML.length; i += 2) {
            // & goes first, or the & of each entity already written would be escaped again.
            s = s.replace(XML[i], XML[i + 1]);
        }
        return s;
    }

    public static String xmlToString(String s) {
        if (s == null) {
            return null;
        }
        // Reverse order, so &amp; is undone last: "&amp;lt;" becomes "&lt;", not "<".
        for (int i = XML.length - 2; i >= 0; i -= 2) {
            s = s.replace(XML[i + 1], XML[i]);
        }
        return s;
    }
}
