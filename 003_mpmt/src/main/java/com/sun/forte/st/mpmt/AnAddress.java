package com.sun.forte.st.mpmt;

/**
 * An address value. The engine marks address columns by the top bit; below it the upper 32 bits
 * are the load object number and the lower 32 bits the offset in it.
 */
public final class AnAddress extends AnObject implements Comparable {
    private static final long FLAG = 0x8000000000000000L;
    private final long value;

    public AnAddress(long init_value) {
	// The top bit is cleared, so the value holds only the object number and offset.
	value = init_value & ~FLAG;
    }

    public static boolean isAddress(long value) {
	return (value & FLAG) != 0;
    }

    public String toString() {
	// Example: object 3 at offset 0x1f0 prints as 3:0x000001f0.
	return (value >>> 32) + ":0x" + toHexString((int) value);
    }

    public String toFormString() {
	return toString();
    }

    public String toPercent(double ref_value) {
	return "";
    }

    public long longValue() {
	return value;
    }

    public int compareTo(Object o) {
	long v = ((AnAddress) o).value;
	return value < v ? -1 : value == v ? 0 : 1;
    }

    public static String toHexString(int value) {
	String s = "0000000" + Integer.toHexString(value);
	// Pads to eight hex digits; a negative int already gives eight, e.g. ffffffff.
	return s.substring(s.length() - 8);
    }

    public static AnAddress[] toArray(long[] lv) {
	AnAddress[] rv = new AnAddress[lv.length];
	for (int i = 0; i < lv.length; i++)
	    rv[i] = new AnAddress(lv[i]);
	return rv;
    }
}
