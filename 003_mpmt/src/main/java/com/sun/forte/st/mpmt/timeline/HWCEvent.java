package com.sun.forte.st.mpmt.timeline;

/**
 * A hardware-counter overflow: the count it stands for and the data address it touched.
 */
public final class HWCEvent extends ExtendedEvent {
    private final int counter;
    private final long count, address;
    private int clock;
    private String counterName;

    public HWCEvent(int lwp, int thread, int cpu, long timestamp, int stack, int leaf,
		    int counter, long count, long address) {
	super(lwp, thread, cpu, timestamp, stack, leaf);
	this.counter = counter;
	this.count = count;
	this.address = address;
    }

    /*
     * The experiment's clock (MHz) turns cycle counts into time.
     */
    public void setClock(int clock) {
	this.clock = clock;
    }

    /** The counter's name, from the data description the event was fetched for. */
    public void setCounterName(String name) {
	this.counterName = name;
    }

    public String[] getEventSpecificLabels() {
	return new String[] {"Counter:", "Count:", "Data Address:", "Time at clock (sec.):"};
    }

    public String[] getEventSpecificInfo() {
	// Without a name set, the counter's number is shown. A clock of 0 leaves the time blank
	// instead of dividing by zero. Count 3000 at clock 1500 gives 3000 * 1000 / 1500 = 2000, and
	// the integer division drops any remainder.
	return new String[] {counterName != null ? counterName : String.valueOf(counter), String.valueOf(count), "0x" + Long.toHexString(address),
	    clock == 0 ? "" : TimelineVariable.strTimestamp(count * 1000 / clock)};
    }
}
