package com.sun.forte.st.mpmt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

/**
 * The link to the data engine (er_print -IPC), a child process. A request is the op name and its
 * arguments; the engine answers each request with exactly one value. Values travel over the
 * child's stdin/stdout in the typed form of write() and read(), which the engine shares.
 */
public final class IPC {

    /**
     * Hold this for a whole request and its reply so that requests from different threads never
     * interleave on the pipes.
     */
    public static final Object lock = new Object();

    /**
     * Tag bytes of the wire form. The engine decodes the same numbers, so changing any of them
     * breaks the link.
     */
    private static final int T_NULL = 0;
    private static final int T_STRING = 1;
    private static final int T_INT = 2;
    private static final int T_LONG = 3;
    private static final int T_BOOLEAN = 4;
    private static final int T_ARRAY = 5;

    private static Process proc;
    private static DataOutputStream out;
    private static DataInputStream in;

    /*
     * Start the engine with the given command line.
     */
    public static void init(String cmd) throws IOException {
	// Runtime.exec splits the trimmed command on whitespace; no shell interprets it.
	proc = Runtime.getRuntime().exec(cmd.trim());
	out = new DataOutputStream(new BufferedOutputStream(proc.getOutputStream()));
	in = new DataInputStream(new BufferedInputStream(proc.getInputStream()));
	// The engine's stderr is copied to ours on a daemon thread. An undrained pipe could fill and
	// stall the engine, and the daemon flag keeps the copier from holding the JVM open.
	final InputStream err = proc.getErrorStream();
	Thread t = new Thread("er_print_stderr") {
	    public void run() {
		byte[] buf = new byte[4096];
		try {
		    // The loop ends at end of stream, when read returns -1.
		    for (int n; (n = err.read(buf)) > 0; )
			System.err.write(buf, 0, n);
		} catch (IOException e) {
		}
	    }
	};
	t.setDaemon(true);
	t.start();
    }

    public static void destroyIPCProc() {
	if (proc != null) {
	    proc.destroy();
	}
	// Analyzer.IPC_started is cleared whether or not a process was running.
	proc = null;
	Analyzer.IPC_started = false;
    }

    public static void send(String s) {
	put(s);
    }

    public static void send(int i) {
	put(new Integer(i));
    }

    public static void send(long l) {
	put(new Long(l));
    }

    public static void send(boolean b) {
	put(Boolean.valueOf(b));
    }

    public static void send(int[] a) {
	put(a);
    }

    public static void send(boolean[] a) {
	put(a);
    }

    public static void send(String[] a) {
	put(a);
    }

    public static String recvString() {
	return (String) get(String.class);
    }

    public static int recvInt() {
	return ((Integer) get(Integer.class)).intValue();
    }

    public static long recvLong() {
	return ((Long) get(Long.class)).longValue();
    }

    public static boolean recvBoolean() {
	return ((Boolean) get(Boolean.class)).booleanValue();
    }

    public static Object recvObject() {
	return get(Object.class);
    }

    /**
     * Writes are only buffered; nothing reaches the engine until get() flushes. A missing stream
     * or a write error ends the session through fail.
     */
    private static void put(Object v) {
	try {
	    if (out == null)
		throw new IOException();
	    write(out, v);
	} catch (IOException e) {
	    fail(null);
	}
    }

    /**
     * Reads the reply; a dead engine, or a reply of another type than the request expects, ends the
     * session.
     */
    private static Object get(Class expected) {
	Object v = null;
	try {
	    if (out == null)
		throw new IOException();
	    // Flush before reading, because the request's arguments sit in the buffer until now and
	    // the engine would wait for them forever.
	    out.flush();
	    v = read(in);
	} catch (IOException e) {
	    fail(null);
	}
	// A null reply is accepted only where a String or any Object is expected. A null in place of
	// an int, long or boolean would be unboxed by the caller, so it ends the session instead.
	if (v == null ? expected != String.class && expected != Object.class
		: !expected.isInstance(v)) {
	    fail(AnLocale.getString("Unexpected reply from er_print: ") + v);
	}
	return v;
    }

    /**
     * A worker of the analyzer's thread group ends the session through its handler; any other
     * thread ends it here. Either way the request is abandoned.
     */
    private static void fail(String msg) {
	// The exception is thrown on every path, so a caller never gets a value after a failure.
	RuntimeException e = new IllegalStateException(msg);
	// With no analyzer thread group set, every thread counts as outside it and ends the session
	// here.
	if (Analyzer.tgroup == null ||
		Thread.currentThread().getThreadGroup() != Analyzer.tgroup) {
	    Analyzer.endIPC(msg != null ? msg :
		    AnLocale.getString("er_print exited due to internal error"));
	}
	throw e;
    }

    /*
     * The typed form shared by both ends: a tag byte, then the value. Arrays carry the class name
     * of the array, so the reader rebuilds the exact array type, nested arrays included.
     */
    public static void write(DataOutputStream o, Object v) throws IOException {
	if (v == null) {
	    o.writeByte(T_NULL);
	} else if (v instanceof String) {
	    // The length is the UTF-8 byte count, not the char count: "é" is one char but two bytes.
	    byte[] b = ((String) v).getBytes("UTF-8");
	    o.writeByte(T_STRING);
	    o.writeInt(b.length);
	    o.write(b);
	} else if (v instanceof Integer) {
	    o.writeByte(T_INT);
	    o.writeInt(((Integer) v).intValue());
	} else if (v instanceof Long) {
	    o.writeByte(T_LONG);
	    o.writeLong(((Long) v).longValue());
	} else if (v instanceof Boolean) {
	    o.writeByte(T_BOOLEAN);
	    o.writeBoolean(((Boolean) v).booleanValue());
	} else if (v.getClass().isArray()) {
	    int n = Array.getLength(v);
	    o.writeByte(T_ARRAY);
	    // The array's class name, such as "[I" for int[] or "[[Ljava.lang.String;" for String[][],
	    // tells the reader the element type.
	    o.writeUTF(v.getClass().getName());
	    o.writeInt(n);
	    for (int i = 0; i < n; i++) {
		if (v instanceof int[])
		    o.writeInt(((int[]) v)[i]);
		else if (v instanceof long[])
		    o.writeLong(((long[]) v)[i]);
		else if (v instanceof double[])
		    o.writeDouble(((double[]) v)[i]);
		else if (v instanceof boolean[])
		    o.writeBoolean(((boolean[]) v)[i]);
		else if (v instanceof char[])
		    o.writeChar(((char[]) v)[i]);
		else
		    write(o, ((Object[]) v)[i]);
	    }
	} else {
	    // Values of unlisted types, a scalar Double among them, cannot be sent, and put turns this
	    // into a failed session.
	    throw new IOException("cannot send " + v.getClass().getName());
	}
    }

    public static Object read(DataInputStream i) throws IOException {
	int tag = i.readByte();
	switch (tag) {
	case T_NULL:
	    return null;
	case T_STRING:
	    byte[] b = new byte[i.readInt()];
	    i.readFully(b);
	    return new String(b, "UTF-8");
	case T_INT:
	    return new Integer(i.readInt());
	case T_LONG:
	    return new Long(i.readLong());
	case T_BOOLEAN:
	    return Boolean.valueOf(i.readBoolean());
	case T_ARRAY:
	    Class type;
	    try {
		// Only the component type matters: it picks how each element is read and the array type
		// that is built.
		type = Class.forName(i.readUTF()).getComponentType();
	    } catch (ClassNotFoundException e) {
		throw new IOException(e.getMessage());
	    }
	    int n = i.readInt();
	    Object a = Array.newInstance(type, n);
	    for (int k = 0; k < n; k++) {
		if (type == int.class)
		    ((int[]) a)[k] = i.readInt();
		else if (type == long.class)
		    ((long[]) a)[k] = i.readLong();
		else if (type == double.class)
		    ((double[]) a)[k] = i.readDouble();
		else if (type == boolean.class)
		    ((boolean[]) a)[k] = i.readBoolean();
		else if (type == char.class)
		    ((char[]) a)[k] = i.readChar();
		else
		    ((Object[]) a)[k] = read(i);
	    }
	    return a;
	default:
	    throw new IOException("bad tag " + tag);
	}
    }
}
