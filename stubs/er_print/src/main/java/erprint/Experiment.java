/*
 * Stand-in of the analyzer's data engine (er_print -IPC): the experiment reader.
 *
 * An experiment is a directory NAME.er holding the plain text file "records". Each line is one
 * record; '#' starts a comment; fields are separated by blanks. Times are nanoseconds from the start
 * of the run. A stack is a comma-separated list of frames, leaf first; a frame is
 * FUNCTION+0xOFFSET:LINE (the pc offset in the function and its source line).
 *
 *   info KEY TEXT...                      experiment information (target, host, date, ...)
 *   function NAME LOADOBJECT SOURCE LINE SIZE
 *                                         a function; LINE is its first source line
 *   profile TIME THREAD LWP CPU NS STACK [STATE]
 *                                         clock-profile tick of NS nanoseconds in microstate STATE
 *                                         (user, system, trap, tfault, dfault, kfault, lock, sleep,
 *                                         wait, stop; default user)
 *   sync TIME THREAD LWP CPU NS OBJECT STACK
 *                                         synchronization wait of NS ns ending at TIME on OBJECT
 *   heap TIME THREAD LWP CPU BYTES ADDRESS STACK
 *                                         allocation; it leaks unless a free of ADDRESS follows
 *   free TIME THREAD LWP CPU ADDRESS      frees the allocation at ADDRESS
 *   hwc COUNTER TIME THREAD LWP CPU COUNT VADDRESS DATAOBJECT STACK
 *                                         hardware-counter overflow; DATAOBJECT is TYPE.MEMBER or -
 *   instr FUNCTION+0xOFFSET:LINE OPCODE COUNT
 *                                         executions of one instruction (instruction frequency)
 *   sample START END LABEL...             a sample interval; without any, the run is one sample
 *
 * An .erg file lists experiment paths, one a line, relative to the file's folder.
 */
package erprint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Experiment {
    static final int PROFILE = 2, HWC = 4, HEAP = 8, SYNC = 16;
    static final String[] MSTATES = {"user", "system", "trap", "tfault", "dfault", "kfault",
        "lock", "sleep", "wait", "stop"};

    /** A function of the whole session, shared by the experiments that name it. */
    static final class Func {
        final int id;
        final String name, loadObject, source;
        final int line, size;
        long address;

        Func(int id, String name, String loadObject, String source, int line, int size) {
            this.id = id;
            this.name = name;
            this.loadObject = loadObject;
            this.source = source;
            this.line = line;
            this.size = size;
        }
    }

    /** One frame of a stack: a pc inside a function and its source line. */
    static final class Frame {
        final Func func;
        final long offset;
        final int line;

        Frame(Func func, long offset, int line) {
            this.func = func;
            this.offset = offset;
            this.line = line;
        }

        long pc() {
            return func.address + offset;
        }

        public String toString() {
            return func.name + " + 0x" + Long.toHexString(offset);
        }
    }

    /** One recorded event. */
    static final class Event {
        int kind, counter, thread, lwp, cpu, mstate, stackId;
        long time, value, address, object, freed = -1;
        String dataObject;
        Frame[] stack;
        Experiment exp;
    }

    final String path;
    final Map info = new LinkedHashMap();
    final List events = new ArrayList();
    final List counters = new ArrayList();
    final List instructions = new ArrayList();
    final List sampleStart = new ArrayList(), sampleEnd = new ArrayList(), sampleLabel = new ArrayList();
    final Map functions = new LinkedHashMap();
    long start = Long.MAX_VALUE, end;
    int kinds;

    Experiment(String path) {
        this.path = path;
    }

    /** Reads NAME.er/records; the error text names the experiment and the line at fault. */
    static Experiment read(String path, Engine engine) throws IOException {
        File dir = new File(path);
        File records = new File(dir, "records");
        if (!dir.isDirectory() || !records.isFile()) {
            throw new IOException("Open Error: experiment " + path + " not found or not readable");
        }
        Experiment e = new Experiment(dir.getAbsolutePath());
        BufferedReader in = new BufferedReader(new FileReader(records));
        Map byAddress = new LinkedHashMap();
        int n = 0;
        try {
            for (String line; (line = in.readLine()) != null; ) {
                n++;
                int hash = line.indexOf('#');
                String[] f = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
                if (f[0].length() == 0) {
                    continue;
                }
                try {
                    e.record(f, engine, byAddress);
                } catch (RuntimeException x) {
                    throw new IOException("Open Error: experiment " + path + ", records line " + n
                            + ": malformed " + f[0] + " record");
                }
            }
        } finally {
            in.close();
        }
        if (e.start == Long.MAX_VALUE) {
            e.start = 0;
        }
        // The records may come in any order; every reply lists events in time order.
        Collections.sort(e.events, new Comparator() {
            public int compare(Object a, Object b) {
                return Long.compare(((Event) a).time, ((Event) b).time);
            }
        });
        return e;
    }

    private void record(String[] f, Engine engine, Map byAddress) {
        String r = f[0];
        if (r.equals("info")) {
            info.put(f[1], join(f, 2));
        } else if (r.equals("function")) {
            Func fn = engine.function(f[1], f[2], f[3], Integer.parseInt(f[4]), Integer.parseInt(f[5]));
            functions.put(f[1], fn);
        } else if (r.equals("sample")) {
            sampleStart.add(Long.valueOf(f[1]));
            sampleEnd.add(Long.valueOf(f[2]));
            sampleLabel.add(join(f, 3));
            span(Long.parseLong(f[1]));
            span(Long.parseLong(f[2]));
        } else if (r.equals("instr")) {
            instructions.add(new Object[] {frame(f[1]), f[2], Long.valueOf(f[3])});
        } else {
            Event ev = new Event();
            ev.exp = this;
            int i = 1;
            if (r.equals("hwc")) {
                ev.kind = HWC;
                if (!counters.contains(f[1])) {
                    counters.add(f[1]);
                }
                ev.counter = counters.indexOf(f[1]);
                i = 2;
            } else if (r.equals("profile")) {
                ev.kind = PROFILE;
            } else if (r.equals("sync")) {
                ev.kind = SYNC;
            } else if (r.equals("heap") || r.equals("free")) {
                ev.kind = HEAP;
            } else {
                throw new IllegalArgumentException(r);
            }
            ev.time = Long.parseLong(f[i]);
            ev.thread = Integer.parseInt(f[i + 1]);
            ev.lwp = Integer.parseInt(f[i + 2]);
            ev.cpu = Integer.parseInt(f[i + 3]);
            i += 4;
            if (r.equals("free")) {
                Event alloc = (Event) byAddress.remove(Long.decode(f[i]));
                if (alloc != null) {
                    alloc.freed = ev.time;
                }
                span(ev.time);
                return;
            }
            ev.value = Long.parseLong(f[i++]);
            if (r.equals("sync")) {
                ev.object = Long.decode(f[i++]).longValue();
            } else if (r.equals("heap")) {
                ev.address = Long.decode(f[i++]).longValue();
                byAddress.put(Long.valueOf(ev.address), ev);
            } else if (r.equals("hwc")) {
                ev.address = Long.decode(f[i++]).longValue();
                ev.dataObject = f[i++].equals("-") ? null : f[i - 1];
            }
            String[] frames = f[i++].split(",");
            ev.stack = new Frame[frames.length];
            for (int k = 0; k < frames.length; k++) {
                ev.stack[k] = frame(frames[k]);
            }
            if (r.equals("profile") && i < f.length) {
                ev.mstate = indexOf(MSTATES, f[i]);
                if (ev.mstate < 0) {
                    throw new IllegalArgumentException(f[i]);
                }
            }
            ev.stackId = engine.stackId(ev.stack);
            kinds |= ev.kind;
            events.add(ev);
            span(ev.kind == SYNC ? ev.time - ev.value : ev.time);
            span(ev.time);
        }
    }

    private Frame frame(String s) {
        int plus = s.lastIndexOf('+'), colon = s.lastIndexOf(':');
        Func fn = (Func) functions.get(s.substring(0, plus));
        if (fn == null) {
            throw new IllegalArgumentException(s);
        }
        return new Frame(fn, Long.decode(s.substring(plus + 1, colon)).longValue(),
                Integer.parseInt(s.substring(colon + 1)));
    }

    private void span(long t) {
        start = Math.min(start, t);
        end = Math.max(end, t);
    }

    static int indexOf(String[] a, String s) {
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }

    static String join(String[] f, int from) {
        StringBuffer b = new StringBuffer();
        for (int i = from; i < f.length; i++) {
            b.append(i > from ? " " : "").append(f[i]);
        }
        return b.toString();
    }

    /** The sample intervals: the recorded ones, or the whole run as one. */
    int samples() {
        return sampleStart.isEmpty() ? 1 : sampleStart.size();
    }

    long sampleStart(int i) {
        return sampleStart.isEmpty() ? start : ((Long) sampleStart.get(i)).longValue();
    }

    long sampleEnd(int i) {
        return sampleStart.isEmpty() ? end : ((Long) sampleEnd.get(i)).longValue();
    }

    String sampleLabel(int i) {
        return sampleStart.isEmpty() ? "End of run" : (String) sampleLabel.get(i);
    }

    /** The 1-based sample an instant falls in, or 0. */
    int sampleOf(long t) {
        for (int i = 0; i < samples(); i++) {
            if (t >= sampleStart(i) && t <= sampleEnd(i)) {
                return i + 1;
            }
        }
        return 0;
    }

    String shortName() {
        return new File(path).getName();
    }
}
