/*
 * Holds one leak or allocation record built from a native info array and its call-stack arrays.
 * The static fields track the largest instance count and byte total seen per kind across all
 * records. The caller must zero those maxima before building a new batch.
 */
package com.sun.forte.st.mpmt.leaklist;

import com.sun.forte.st.mpmt.AnLocale;

public class InfoStruct
{
    public String type;
    public int[] funcs, offset, fpc;
    public int mem_num, mem_bytes, mem_inst;
    public static int leak_maxbytes, leak_maxnum, alloc_maxbytes, alloc_maxnum;
    
    /**
     * Reads info[0..3] as count, instances, bytes and a kind flag, so info needs at least four
     * entries. A flag of 1 marks a leak and any other value an allocation, which also picks the
     * static maxima to raise.
     */
    public InfoStruct (int [] info, int [] funcs, int [] offset,
			int [] fpc) {
	mem_num  = info[0];
	mem_inst = info[1];
	mem_bytes = info[2];
	type = (info[3] == 1 ? AnLocale.getString("LEAK") :
		AnLocale.getString("ALLOC"));
	this.funcs = funcs;
	this.offset = offset;
	this.fpc = fpc;
	
	if (info[3] == 1) {
	    
	    if (mem_inst > leak_maxnum) {
		leak_maxnum =  mem_inst;
	    }
	    if (mem_bytes > leak_maxbytes) {
		leak_maxbytes = mem_bytes;
	    }
	} else {
	    if (mem_inst > alloc_maxnum) {
		alloc_maxnum =  mem_inst;
	    }
	    if (mem_bytes > alloc_maxbytes) {
		alloc_maxbytes =  mem_bytes;
	    }
	}	
    }
    
    public int getmemnum()
    {
	return mem_num;
    }
    
    public int getmeminst()
    {
	return mem_inst;
    }

    public int getmembytes()
    {
	return mem_bytes;
    }
    
    public String gettype()
    {
	return type;
    }
    
    /**
     * Depth is taken from the fpc array, so the funcs and offset arrays are expected to be at
     * least as long.
     */
    public int getdepth()
    {
	return fpc.length ;
    }
    
    public int[] getStack()
    {
	return funcs ;
    }

    public int[] getOffsetStack()
    {
	return offset ;
    }

    public int[] getfpcStack()
    {
	return fpc ;
    }
}
