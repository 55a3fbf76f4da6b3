package com.sun.forte.st.mpmt;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized strings and mnemonics of the analyzer. A string is looked up in the
 * com.sun.forte.st.mpmt.Bundle resource bundle by its key (the English text itself when no key is
 * given); without a translation the English text the code passes is used.
 */
public final class AnLocale {

    private static ResourceBundle bundle;

    static {
	try {
	    // A missing bundle is not fatal: bundle stays null and every lookup falls back to the
	    // English text passed in.
	    bundle = ResourceBundle.getBundle("com.sun.forte.st.mpmt.Bundle");
	} catch (MissingResourceException e) {
	    bundle = null;
	}
    }

    private static String lookup(String key) {
	if (bundle == null || key == null)
	    return null;
	try {
	    // A key the bundle lacks also gives null, so the caller's text is used.
	    return bundle.getString(key);
	} catch (MissingResourceException e) {
	    return null;
	}
    }

    public static String getString(String text) {
	String s = lookup(text);
	return s == null ? text : s;
    }

    public static String getString(String text, String key) {
	String s = lookup(key);
	return s == null ? text : s;
    }

    public static char getString(char mnemonic, String key) {
	String s = lookup(key);
	// Only the first character of the translation is used; an empty translation keeps the given
	// mnemonic.
	return s == null || s.length() == 0 ? mnemonic : s.charAt(0);
    }

    /*
     * The class loader that finds the named resources (the help set, images).
     */
    public static ClassLoader getLoader(String name) {
	return AnLocale.class.getClassLoader();
    }
}
