package com.sun.forte.st.ipe.debugger;

/**
 * The state of a debugging engine as a set of flags: a program is loaded, a process exists, it is
 * running, it has terminated, a core file is debugged, the stack can go up or down, a call made
 * from dbx is pending, the collector samples.
 */
public final class IpeDebuggerState {
    /**
     * One bit per flag; FULL's 0x1ff is all nine bits set.
     */
    private static final int CORE = 0x1, RUNNING = 0x2, LOADED = 0x4, PROCESS = 0x8, TERMINATED = 0x10,
        UP = 0x20, DOWN = 0x40, DBXCALL = 0x80, SAMPLING = 0x100;

    public static final IpeDebuggerState EMPTY = new IpeDebuggerState(0);
    public static final IpeDebuggerState FULL = new IpeDebuggerState(0x1ff);

    private int bits;

    private IpeDebuggerState(int bits) {
        this.bits = bits;
    }

    public IpeDebuggerState() {
        this(0);
    }

    /**
     * Copies the flags, so later changes to either object leave the other as it is.
     */
    public IpeDebuggerState(IpeDebuggerState s) {
        this(s.bits);
    }

    /** Keeps the flags that differ from s. */
    public void xor(IpeDebuggerState s) {
        // Example: RUNNING|LOADED (0x6) xor LOADED (0x4) leaves RUNNING (0x2); applying the same
        // change twice undoes it.
        bits ^= s.bits;
    }

    public void union(IpeDebuggerState s) {
        bits |= s.bits;
    }

    public void clear() {
        bits = 0;
    }

    private boolean is(int bit) {
        return (bits & bit) != 0;
    }

    /**
     * Setting or clearing one flag leaves the others as they are.
     */
    private void set(int bit, boolean on) {
        bits = on ? bits | bit : bits & ~bit;
    }

    public boolean isCore() {
        return is(CORE);
    }

    public boolean isRunning() {
        return is(RUNNING);
    }

    public boolean isLoaded() {
        return is(LOADED);
    }

    public boolean isProcess() {
        return is(PROCESS);
    }

    public boolean isTerminated() {
        return is(TERMINATED);
    }

    public boolean isUpAllowed() {
        return is(UP);
    }

    public boolean isDownAllowed() {
        return is(DOWN);
    }

    public boolean isDbxCall() {
        return is(DBXCALL);
    }

    public void setRunning(boolean on) {
        set(RUNNING, on);
    }

    public void setLoaded(boolean on) {
        set(LOADED, on);
    }

    public void setProcess(boolean on) {
        set(PROCESS, on);
    }

    public void setTerminated(boolean on) {
        set(TERMINATED, on);
    }

    public void setSampling(boolean on) {
        set(SAMPLING, on);
    }
}
