/*
 * Holds one memory access of a race: its type, thread, CPU, call stack nodes and the PC for each
 * node. Values are plain Objects set through setters, and defaults stand in until they are set.
 */
package com.sun.forte.st.mpmt;

public class RaceAccessImpl implements IRaceAccess {
    // access attributes
    private Object access_type;
    private Object thread_id;
    private Object cpu_id;
    private Object [] access_stack;
    private int [] access_pcs;

    /**
     * Defaults give a one-node stack holding "NA" with PC 0, so the stack getters work before any
     * setter is called.
     */
    public RaceAccessImpl() {
	access_type = new Object();
	access_type = AnLocale.getString("NA");
	thread_id = new Object();
	thread_id = AnLocale.getString("NA");
	cpu_id = new Object();
	cpu_id = "NA";
	access_stack = new Object[1];
	access_stack[0] = AnLocale.getString("NA");
	access_pcs = new int[1];
	access_pcs[0] = 0;
    } // end of constructor

    // set/get the access type.
    public void
    setAccessType(Object in_type) { 
	    access_type = in_type;
    }
    public Object
    getAccessType() { return access_type; }


    // set/get the thread id.
    public void setThreadId(Object in_id) { thread_id = in_id; }
    public Object getThreadId() { return thread_id; }

    // set/get the cpu id.
    public void setCpuId(Object in_id) { cpu_id = in_id; }
    public Object getCpuId() { return cpu_id; }

    // set/get the call stack for the access.
    public void setStack(Object [] in_stack) { access_stack = in_stack; }
    public Object [] getStack() { return access_stack; }
    public Object getStackNode(int index) {
	// Indexes at or past the stack end return null instead of throwing; a negative index still
	// throws.
	if (index >= access_stack.length) {
	    return null;
	}
	return access_stack[index];
    }

    public void setStackPCs(int [] in_pcs) { access_pcs = in_pcs; }
    public int getStackNodePC(int index) {
	// The bound is checked against the stack array, so the PC array is expected to be at least as
	// long; out-of-range indexes give 0.
	if (index >= access_stack.length) {
	    return 0;
	}
	return access_pcs[index];
    }
} // end of RaceAccessImpl
