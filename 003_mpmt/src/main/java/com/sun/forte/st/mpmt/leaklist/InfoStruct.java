package com.sun.forte.st.mpmt.leaklist;

/** 
 * Holds the information associated with each call stack of either a memory leak or memory allocation.
 * An InfoStruct object is a single entry in either the LeakObj leak_list or the alloc_list.
 */
public final class InfoStruct
{
    /** Memory is a memory leak.  
     *
     */
    public static final int TYPE_LEAK  = 1;

    /** Memory is a of type allocation. 
     *
     */
    public static final int TYPE_ALLOC = 2;

    /** Memory type for this Object, either TYPE_LEAK or TYPE_ALLOC.
     *
     */
    private int type; // only one type

    /** The number bytes across all memory leaks or allocations for this Object. 
     *
     */
    private int mem_bytes;

    /** The number of instances of memory leaks or allocations for this Object.
     *
     */
    private int mem_inst;

    /** The call stack num entries.
     *
     */
    private int mem_num;  

    /** The call stack stack entries.
     *
     */
    private int funcs[];

    /** The call stack entry relative offset entries.
     *
     */
    private int offset[];

    /** The call stack frame pc entries.
     *
     */
    private int fpc[];

    /** Max number of bytes for a leak for an Object.
     *
     */
    static public int leak_maxbytes;  //max bytes for a leak

    /** Max number of instances for a leak for an Object.
     *
     */
    static public int leak_maxnum;    //max inst for a leak

    /** Max number of bytes for an allocation for an Object.
     *
     */
    static public int alloc_maxbytes; //max bytes for an alloc

    /** Max number of instance for an allocation for an Object.
     *
     */
    static public int alloc_maxnum;   //max instances for an alloc


    /** Returns an InfoStruct object.
     *
     * @param stats Array of 4 ints. The value at index 0 is the num entry.  The value at index 1 is the
     *              total number of instances.  The value at index 2 is the total bytes entry.  The value
     *              at index 3 shows the type of entry -- 1 = leak, anything else = allocation
     * @param funcs Array of ints representing the function entries for the call stack.
     * @param offset Array of ints of which indexes are parallel to those of funcs and showing relative
     *              offset values for the functions in the call stack.
     * @param fpc Array of ints of which indexes are parallel to those of funcs and offset and showing the
     *              current program counter of each of the functions in the call stack.
     */
    public InfoStruct(int stats[], int funcs[], int offset[], int fpc[])
    {
	// Expects stats to hold at least 4 entries; a shorter array throws
	// ArrayIndexOutOfBoundsException.
	mem_num = stats[0];
	mem_inst = stats[1];
	mem_bytes = stats[2];
	// If a TYPE_ not stated, assume an allocation
	type = stats[3] == TYPE_LEAK ? TYPE_LEAK : TYPE_ALLOC;
	// The arrays are stored by reference, so later changes by the caller show up through the
	// getters.
	this.funcs = funcs;
	this.offset = offset;
	this.fpc = fpc;
	// The static maxima grow with each new object and are never lowered here, so they cover every
	// InfoStruct built since class load. With leaks of 3 and 7 instances, leak_maxnum ends at 7.
	// They start at 0, so zero or negative counts never raise them.
	if (type == TYPE_LEAK) {
	    if (mem_inst > leak_maxnum)
		leak_maxnum = mem_inst;
	    if (mem_bytes > leak_maxbytes)
		leak_maxbytes = mem_bytes;

	} else { //-- TYPE_ALLOC
	    if (mem_inst > alloc_maxnum)
		alloc_maxnum = mem_inst;
	    if (mem_bytes > alloc_maxbytes)
		alloc_maxbytes = mem_bytes;
	}
    }

    /**
     * Returns the call stack num entry.
     */
    public int getmemnum() {return mem_num;}

    /**
     * Returns the TOTAL number of instances for all leaks or allocations for this object.
     */
    public int getmeminst() {return mem_inst;}

    /**
     * Returns the TOTAL number of bytes for all leaks or allocations for this object.
     */
    public int getmembytes() {return mem_bytes;}


    /**
     * Returns the memory type for this Object, either TYPE_LEAK or TYPE_ALLOC.
     */
    public int gettype() {return type;}

    /**
     * Returns the depth of the Object's call stack.
     */
    public int getdepth() {return fpc.length;}

    /**
     * Returns the array of function entries for the call stack.
     */
    public int[] getStack() {return funcs;}

    /**
     * Returns the array of offset entries for the call stack.
     */
    public int[] getOffsetStack() {return offset;}

    /**
     * Returns the array of frame pc entries for the call stack.
     */
    public int[] getfpcStack() {return fpc;}


}
