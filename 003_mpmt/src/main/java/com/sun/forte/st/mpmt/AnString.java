package com.sun.forte.st.mpmt;

/**
 * A text value of a metric column (the name column).
 */
public final class AnString extends AnObject {
    private final String value;

    public AnString(String init_value) {
	value = init_value;
    }

    public String toString() {
	return value;
    }

    public String toFormString() {
	return value;
    }

    /**
     * A name has no percentage, so this part is always empty.
     */
    public String toPercent(double ref_value) {
	return "";
    }
}
