package com.sun.forte.st.mpmt;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Looks shared by the collect and filter panels, and the find field's combo box.
 */
public final class CollectUtility {
    public static final Font text_font = new Font("Monospaced", Font.PLAIN, 12);
    public static final Color text_color = color("TextField.background", Color.white);

    private static Color color(String key, Color fallback) {
	Color c = UIManager.getColor(key);
	return c != null ? c : fallback;
    }

    /**
     * A combo box of modes; in an editable mode the user types into it, and getText gives the
     * text, otherwise null.
     */
    public static final class AnComboBox extends JComboBox {
	private final Vector editable = new Vector();

	public AnComboBox() {
	    super(new javax.swing.DefaultComboBoxModel() {
		/* Text typed into the editor is the search text, not a mode: the chosen mode stays. */
		public void setSelectedItem(Object item) {
		    // Typed text is not an item, so it is ignored and the chosen mode stays selected.
		    if (item == null || getIndexOf(item) >= 0)
			super.setSelectedItem(item);
		}
	    });
	    setEditable(true);
	}

	public void add(int index, String label, String text, boolean is_editable) {
	    insertItemAt(label, index);
	    // The flag must be stored before any selection, because setSelectedIndex looks it up by
	    // index.
	    editable.add(index, Boolean.valueOf(is_editable));
	    // The first item added becomes selected.
	    if (getSelectedIndex() < 0)
		setSelectedIndex(0);
	    // Set after the selection, since selecting an editable mode clears the editor.
	    getEditorText().setText(text);
	}

	public void setSelectedIndex(int index) {
	    super.setSelectedIndex(index);
	    // The index must name an item: there is no flag for -1.
	    boolean edit = ((Boolean) editable.get(index)).booleanValue();
	    getEditorText().setEditable(edit);
	    if (edit)
		getEditorText().setText("");
	}

	public JTextField getEditorText() {
	    return (JTextField) getEditor().getEditorComponent();
	}

	public String getText() {
	    int i = getSelectedIndex();
	    // Returns null for a non-editable mode; with no selection it returns the editor text.
	    if (i >= 0 && !((Boolean) editable.get(i)).booleanValue())
		return null;
	    return getEditorText().getText();
	}
    }
}
