/*
 * Supplies the custom-action texts as a list resource bundle. The STR_ keys are the marker words a
 * command may hold, and the MSG_ keys are the messages shown when the active editor lacks what a
 * marker needs.
 */
package com.sun.forte.st.ipe.customactions;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/** Texts of the custom-action commands: the markers a command may hold and the messages. */
public class ABundle extends ListResourceBundle {
    private static final Object[][] contents = {
        {"STR_Filename", "filename"},
        {"STR_Location", "location"},
        {"STR_Selection", "selection"},
        {"MSG_NoEditorPane", "No editor is open"},
        {"MSG_NoFilename", "The active editor shows no file"},
        {"MSG_NoLocation", "The active editor has no cursor location"},
        {"MSG_NoSelection", "Nothing is selected in the active editor"},
    };

    protected Object[][] getContents() {
        return contents;
    }

    /**
     * Looks the bundle up by this class's name for the default locale; an unknown key throws
     * MissingResourceException.
     */
    public static String getText(String key) {
        return ResourceBundle.getBundle(ABundle.class.getName()).getString(key);
    }
}
