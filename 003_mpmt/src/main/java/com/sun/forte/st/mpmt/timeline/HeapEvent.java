/*
 * Records one heap allocation event and formats its fields for the event panel. The type, size,
 * address and free time are fixed when the event is built.
 */
package com.sun.forte.st.mpmt.timeline;

/**
 * A heap allocation: its size and address, and when it was freed (-1: never, a leak).
 */
public final class HeapEvent extends ExtendedEvent {
    private final int type, size;
    private final long address, freed;

    public HeapEvent(int lwp, int thread, int cpu, long timestamp, int stack, int leaf,
		     int type, int size, long address, long freed) {
	super(lwp, thread, cpu, timestamp, stack, leaf);
	this.type = type;
	this.size = size;
	this.address = address;
	this.freed = freed;
    }

    public String[] getEventSpecificLabels() {
	return new String[] {"Heap Event:", "Size (bytes):", "Address:", "Freed (sec.):"};
    }

    public String[] getEventSpecificInfo() {
	// Type 0 is shown as "malloc", and any other type as its number. A negative freed value counts
	// as a leak. The address is shown in hex, so 255 gives "0xff".
	return new String[] {type == 0 ? "malloc" : String.valueOf(type), String.valueOf(size),
	    "0x" + Long.toHexString(address), freed < 0 ? "never (leaked)" : TimelineVariable.strTimestamp(freed)};
    }
}
