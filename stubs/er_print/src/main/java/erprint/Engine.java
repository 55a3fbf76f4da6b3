/*
 * Stand-in of the analyzer's data engine (er_print -IPC): the opened experiments and every
 * computation the analyzer asks for. Nothing here is fixed data: each reply is computed from the
 * experiments on disk and the state the window has set. The experiment format is documented in
 * Experiment.java.
 */
package erprint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Engine {
    /* Display types of the analyzer's tabs */
    static final int FUNCTION = 1, LINE = 2, PC = 3, SOURCE = 4, DISASM = 5, SELF = 6, CALLER = 7,
        CALLEE = 8, TIMELINE = 10, STATIS = 11, EXP = 12, LEAKLIST = 13, MEMOBJ = 14, DATAOBJ = 15,
        DLAYOUT = 16, IFREQ = 18;
    static final String[] MSTATE_NAMES = {"User CPU", "System CPU", "Trap CPU", "Text Page Fault",
        "Data Page Fault", "Kernel Page Fault", "User Lock", "Sleep", "Wait CPU", "Stopped"};
    static final String[] FILTERS = {"sample", "thread", "LWP", "cpu"};
    static final String[] FILTER_NAMES = {"Samples", "Threads", "LWPs", "CPUs"};
    static final String[] MEMOBJ_NAMES = {"Vaddress", "Vpage_8K", "Cacheline"};
    static final String[] MEMOBJ_FORMULAS = {"VADDR", "VADDR>>13", "VADDR>>6"};
    static final long ADDRESS_FLAG = 0x8000000000000000L;

    /** A metric: where its value comes from and how it is aggregated and shown. */
    static final class Metric {
        static final char EXCL = 'e', INCL = 'i', ATTR = 'a', DATA = 'd', STATIC = 's';
        String comd, name, abbr, unit;
        char mnemonic, flavor;
        int source, sub, clock;

        public boolean equals(Object o) {
            return o instanceof Metric && ((Metric) o).comd.equals(comd);
        }

        public int hashCode() {
            return comd.hashCode();
        }

        boolean isTime() {
            return source == Experiment.PROFILE || source == Experiment.SYNC;
        }

        /** The event's contribution, in the metric's unit (seconds for times). */
        double value(Experiment.Event ev, Engine engine) {
            if (ev.kind != source) {
                return 0;
            }
            switch (source) {
            case Experiment.PROFILE:
                return ev.mstate == sub ? ev.value / 1e9 : 0;
            case Experiment.SYNC:
                return ev.value / 1e9;
            case Experiment.HEAP:
                return sub == 0 || ev.freed < 0 ? ev.value : 0;
            default:
                return engine.counterName(ev).equals(engine.counters.get(sub)) ? ev.value : 0;
            }
        }
    }

    /** An object the analyzer can select: a function, line, pc, data object, ... */
    static final class Obj {
        int id;
        char kind;
        Experiment.Func func;
        int line;
        long offset;
        String name, file;
        Obj parent;
    }

    final List<Experiment> exps = new ArrayList<Experiment>();
    final List<String> counters = new ArrayList<String>();
    private final Map<String, Experiment.Func> funcs = new LinkedHashMap<String, Experiment.Func>();
    private final List<Experiment.Func> funcList = new ArrayList<Experiment.Func>();
    private final List<String> loadObjects = new ArrayList<String>();
    private final Map<String, Long> loadObjectEnd = new HashMap<String, Long>();
    private final Map<String, Integer> stackIds = new HashMap<String, Integer>();
    private final List<Experiment.Frame[]> stacks = new ArrayList<Experiment.Frame[]>();
    private final Map<String, Obj> objects = new HashMap<String, Obj>();
    private final List<Obj> objList = new ArrayList<Obj>();
    private final Map<Integer, View> views = new HashMap<Integer, View>();
    final List<String> memNames = new ArrayList<String>(Arrays.asList(MEMOBJ_NAMES));
    final List<String> memFormulas = new ArrayList<String>(Arrays.asList(MEMOBJ_FORMULAS));
    private final List<Expr> memExprs = new ArrayList<Expr>();
    String[] searchPath = {"$expts", "."};
    final List<String> mapFrom = new ArrayList<String>(), mapTo = new ArrayList<String>();

    Engine() {
        for (int i = 0; i < MEMOBJ_FORMULAS.length; i++) {
            memExprs.add(new Expr(MEMOBJ_FORMULAS[i]));
        }
    }

    /* ---------------------------------------------------------------- registries */

    Experiment.Func function(String name, String lo, String src, int line, int size) {
        String key = name + "\0" + lo;
        Experiment.Func f = funcs.get(key);
        if (f == null) {
            if (!loadObjects.contains(lo)) {
                loadObjects.add(lo);
                loadObjectEnd.put(lo, Long.valueOf(0));
            }
            f = new Experiment.Func(funcList.size() + 1, name, lo, src, line, size);
            long at = loadObjectEnd.get(lo).longValue();
            f.address = ((long) (loadObjects.indexOf(lo) + 1) << 32) | at;
            loadObjectEnd.put(lo, Long.valueOf(at + ((size + 15) & ~15)));
            funcs.put(key, f);
            funcList.add(f);
        }
        return f;
    }

    int stackId(Experiment.Frame[] stack) {
        StringBuffer key = new StringBuffer();
        for (int i = 0; i < stack.length; i++) {
            key.append(stack[i].func.id).append('+').append(stack[i].offset).append(':')
                .append(stack[i].line).append(',');
        }
        Integer id = stackIds.get(key.toString());
        if (id == null) {
            stacks.add(stack);
            id = Integer.valueOf(stacks.size());
            stackIds.put(key.toString(), id);
        }
        return id.intValue();
    }

    Experiment.Frame[] stack(int id) {
        return id >= 1 && id <= stacks.size() ? stacks.get(id - 1) : new Experiment.Frame[0];
    }

    Experiment.Func func(int id) {
        return id >= 1 && id <= funcList.size() ? funcList.get(id - 1) : null;
    }

    String counterName(Experiment.Event ev) {
        return (String) ev.exp.counters.get(ev.counter);
    }

    private Obj obj(String key, char kind) {
        Obj o = objects.get(key);
        if (o == null) {
            o = new Obj();
            o.kind = kind;
            objList.add(o);
            o.id = objList.size();
            objects.put(key, o);
        }
        return o;
    }

    Obj obj(int id) {
        return id >= 1 && id <= objList.size() ? objList.get(id - 1) : null;
    }

    Obj total() {
        Obj o = obj("T", 'T');
        o.name = "<Total>";
        return o;
    }

    Obj funcObj(Experiment.Func f) {
        Obj o = obj("F" + f.id, 'F');
        o.func = f;
        o.line = f.line;
        return o;
    }

    /** A function of a hidden load object stands as the load object itself. */
    Obj loadObjectObj(String lo) {
        Obj o = obj("O" + lo, 'O');
        o.name = "<" + lo + ">";
        o.file = lo;
        return o;
    }

    View view(int id) {
        View v = views.get(Integer.valueOf(id));
        if (v == null) {
            v = new View(id);
            views.put(Integer.valueOf(id), v);
        }
        return v;
    }

    void initView(int id, int parent) {
        View v = view(id);
        View p = views.get(Integer.valueOf(parent));
        if (p != null && p != v) {
            v.copy(p);
        }
    }

    void disposeView(int id) {
        views.remove(Integer.valueOf(id));
    }

    /* ---------------------------------------------------------------- experiments */

    /** Opens the paths (experiments or .erg groups); the reply lists what failed, or is null. */
    String open(String[] paths, boolean clear) {
        StringBuffer msg = new StringBuffer();
        List<String> all = new ArrayList<String>();
        for (int i = 0; i < paths.length; i++) {
            expand(paths[i], all, msg);
        }
        if (clear) {
            exps.clear();
        }
        for (int i = 0; i < all.size(); i++) {
            String p = new File(all.get(i)).getAbsolutePath();
            boolean open = false;
            for (int k = 0; k < exps.size(); k++) {
                open |= exps.get(k).path.equals(p);
            }
            if (open) {
                msg.append("Experiment ").append(p).append(" is already open\n");
                continue;
            }
            try {
                exps.add(Experiment.read(p, this));
            } catch (IOException x) {
                msg.append(x.getMessage()).append('\n');
            }
        }
        changed();
        return msg.length() == 0 ? null : msg.toString().trim();
    }

    private void expand(String path, List<String> out, StringBuffer msg) {
        if (!path.endsWith(".erg")) {
            out.add(path);
            return;
        }
        File f = new File(path);
        try {
            BufferedReader in = new BufferedReader(new FileReader(f));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        File e = new File(line);
                        expand(e.isAbsolute() ? line : new File(f.getAbsoluteFile().getParentFile(), line).getPath(),
                                out, msg);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException x) {
            msg.append("Open Error: experiment group ").append(path).append(" not found or not readable\n");
        }
    }

    String drop(int[] indices) {
        List<Experiment> gone = new ArrayList<Experiment>();
        for (int i = 0; i < indices.length; i++) {
            if (indices[i] < 0 || indices[i] >= exps.size()) {
                return "Error: no experiment " + indices[i];
            }
            gone.add(exps.get(indices[i]));
        }
        exps.removeAll(gone);
        changed();
        return null;
    }

    /** The experiment list changed: computed lists and selections are stale. */
    private void changed() {
        counters.clear();
        for (Experiment e : exps) {
            for (Object c : e.counters) {
                if (!counters.contains(c)) {
                    counters.add((String) c);
                }
            }
        }
        for (View v : views.values()) {
            v.tables.clear();
            v.selected.clear();
        }
    }

    int kinds() {
        int k = 0;
        for (Experiment e : exps) {
            k |= e.kinds;
        }
        return k;
    }

    /* ---------------------------------------------------------------- filters */

    boolean passes(View v, Experiment.Event ev) {
        if (Boolean.TRUE.equals(v.disabled.get(ev.exp))) {
            return false;
        }
        String[] f = v.filters.get(ev.exp);
        if (f != null) {
            long[] of = {ev.exp.sampleOf(ev.time), ev.thread, ev.lwp, ev.cpu};
            for (int i = 0; i < f.length; i++) {
                if (!inList(f[i], of[i])) {
                    return false;
                }
            }
        }
        return v.filter == null || v.filter.eval(ev, this) != 0;
    }

    /** Whether n is in a list like "all", "1,3-5". */
    static boolean inList(String list, long n) {
        list = list.trim();
        if (list.equals("all") || list.length() == 0) {
            return true;
        }
        String[] parts = list.split(",");
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i].trim();
            int dash = p.indexOf('-', 1);
            long lo = Long.parseLong(dash < 0 ? p : p.substring(0, dash).trim());
            long hi = dash < 0 ? lo : Long.parseLong(p.substring(dash + 1).trim());
            if (n >= lo && n <= hi) {
                return true;
            }
        }
        return false;
    }

    /** null if the list is well formed, else the message. */
    static String checkList(String list) {
        try {
            inList(list, 0);
            return null;
        } catch (NumberFormatException x) {
            return "Error: invalid list \"" + list + "\"; use all, or numbers and ranges like 1,3-5";
        }
    }

    List<Experiment.Event> events(View v) {
        List<Experiment.Event> out = new ArrayList<Experiment.Event>();
        for (Experiment e : exps) {
            for (Object o : e.events) {
                Experiment.Event ev = (Experiment.Event) o;
                if (passes(v, ev)) {
                    out.add(ev);
                }
            }
        }
        return out;
    }

    /** The stack as the view shows it: functions of hidden load objects fold into one frame. */
    Obj[] funcFrames(View v, Experiment.Event ev) {
        List<Obj> out = new ArrayList<Obj>();
        for (int i = 0; i < ev.stack.length; i++) {
            Experiment.Func f = ev.stack[i].func;
            Obj o = Boolean.TRUE.equals(v.hiddenLoadObjects.get(f.loadObject))
                ? loadObjectObj(f.loadObject) : funcObj(f);
            if (out.isEmpty() || out.get(out.size() - 1) != o || o.kind == 'F') {
                out.add(o);
            }
        }
        return out.toArray(new Obj[0]);
    }

    /* ---------------------------------------------------------------- metrics */

    List<Metric> metrics(int mset) {
        List<Metric> list = new ArrayList<Metric>();
        int kinds = kinds();
        char[] flavors = mset == 1 ? new char[] {Metric.ATTR, Metric.EXCL, Metric.INCL}
            : mset == 2 ? new char[] {Metric.DATA} : new char[] {Metric.EXCL, Metric.INCL};
        if (mset != 2) {
            Set<Integer> states = new TreeSet<Integer>();
            for (Experiment e : exps) {
                for (Object o : e.events) {
                    Experiment.Event ev = (Experiment.Event) o;
                    if (ev.kind == Experiment.PROFILE) {
                        states.add(Integer.valueOf(ev.mstate));
                    }
                }
            }
            for (Integer s : states) {
                add(list, flavors, Experiment.PROFILE, s.intValue(), Experiment.MSTATES[s.intValue()],
                        MSTATE_NAMES[s.intValue()], "Time", "sec.");
            }
            if ((kinds & Experiment.SYNC) != 0) {
                add(list, flavors, Experiment.SYNC, 0, "sync", "Sync Wait", "Time", "sec.");
            }
            if ((kinds & Experiment.HEAP) != 0) {
                add(list, flavors, Experiment.HEAP, 0, "heapalloc", "Bytes Allocated", "", "bytes");
                add(list, flavors, Experiment.HEAP, 1, "heapleak", "Bytes Leaked", "", "bytes");
            }
        }
        for (int c = 0; c < counters.size(); c++) {
            add(list, flavors, Experiment.HWC, c, counters.get(c), counters.get(c), "Events", "events");
        }
        list.add(plain("name", "Name", "", 'N'));
        if (mset != 2) {
            list.add(plain("size", "Size", "bytes", 'z'));
            list.add(plain("address", "PC Address", "", 'A'));
        }
        return list;
    }

    private static void add(List<Metric> list, char[] flavors, int source, int sub, String comd,
            String label, String what, String unit) {
        String[] prefix = {"Exclusive ", "Inclusive ", "Attributed ", "Data-derived "};
        String[] abbr = {"Excl. ", "Incl. ", "Attr. ", "Data. "};
        for (int i = 0; i < flavors.length; i++) {
            int p = "eiad".indexOf(flavors[i]);
            Metric m = new Metric();
            m.flavor = flavors[i];
            m.source = source;
            m.sub = sub;
            m.comd = flavors[i] + "." + comd;
            m.name = (prefix[p] + label + " " + what).trim();
            m.abbr = abbr[p] + label;
            m.unit = unit;
            m.clock = m.isTime() ? -3 : 0;
            m.mnemonic = Character.toUpperCase(label.charAt(0));
            list.add(m);
        }
    }

    private static Metric plain(String comd, String name, String unit, char mnemonic) {
        Metric m = new Metric();
        m.flavor = Metric.STATIC;
        m.comd = comd;
        m.name = name;
        m.abbr = name;
        m.unit = unit;
        m.mnemonic = mnemonic;
        return m;
    }

    /** The metrics in the view's display order. */
    List<Metric> ordered(View v, int mset) {
        List<Metric> ref = metrics(mset);
        List<Metric> out = new ArrayList<Metric>();
        for (String c : v.order[mset]) {
            for (Metric m : ref) {
                if (m.comd.equals(c) && !out.contains(m)) {
                    out.add(m);
                }
            }
        }
        for (Metric m : ref) {
            if (!out.contains(m)) {
                out.add(m);
            }
        }
        return out;
    }

    View.Setting setting(View v, int mset, Metric m) {
        View.Setting s = v.settings[mset].get(m.comd);
        if (s == null) {
            boolean data = m.flavor != Metric.STATIC;
            s = new View.Setting(data || m.comd.equals("name"), false,
                    m.flavor == Metric.EXCL || m.flavor == Metric.ATTR || m.flavor == Metric.DATA);
            v.settings[mset].put(m.comd, s);
        }
        return s;
    }

    List<Metric> visible(View v, int mset) {
        List<Metric> out = new ArrayList<Metric>();
        for (Metric m : ordered(v, mset)) {
            View.Setting s = setting(v, mset, m);
            if (s.value || s.time || s.percent) {
                out.add(m);
            }
        }
        return out;
    }

    Metric sortMetric(View v, int mset) {
        List<Metric> ms = metrics(mset);
        for (Metric m : ms) {
            if (m.comd.equals(v.sort[mset])) {
                return m;
            }
        }
        for (Metric m : ms) {
            if (m.flavor != Metric.STATIC && m.flavor != Metric.INCL) {
                return m;
            }
        }
        return ms.get(0);
    }

    /* ---------------------------------------------------------------- aggregation */

    /** What a row of a list stands for, per event frame. */
    interface Key {
        /** The keys of the frames, leaf first; null entries are skipped. */
        Obj[] keys(View v, Experiment.Event ev);
    }

    Key functionKey() {
        return new Key() {
            public Obj[] keys(View v, Experiment.Event ev) {
                return funcFrames(v, ev);
            }
        };
    }

    Obj lineObj(Experiment.Func f, int line) {
        Obj o = obj("L" + f.id + ":" + line, 'L');
        o.func = f;
        o.line = line;
        return o;
    }

    Obj pcObj(Experiment.Func f, long offset, int line) {
        Obj o = obj("P" + f.id + ":" + offset, 'P');
        o.func = f;
        o.offset = offset;
        o.line = line;
        return o;
    }

    Obj sourceObj(String file, int line) {
        Obj o = obj("S" + file + ":" + line, 'S');
        o.file = file;
        o.line = line;
        return o;
    }

    Key frameKey(final char kind) {
        return new Key() {
            public Obj[] keys(View v, Experiment.Event ev) {
                Obj[] out = new Obj[ev.stack.length];
                for (int i = 0; i < out.length; i++) {
                    Experiment.Frame fr = ev.stack[i];
                    out[i] = kind == 'L' ? lineObj(fr.func, fr.line)
                        : kind == 'P' ? pcObj(fr.func, fr.offset, fr.line) : sourceObj(fr.func.source, fr.line);
                }
                return out;
            }
        };
    }

    /** Data-space keys: only hardware-counter events with a data address count. */
    Key dataKey(final int type, final int subtype) {
        return new Key() {
            public Obj[] keys(View v, Experiment.Event ev) {
                if (ev.kind != Experiment.HWC) {
                    return new Obj[0];
                }
                if (type == MEMOBJ) {
                    if (ev.address == 0 || subtype < 0 || subtype >= memExprs.size()) {
                        return new Obj[0];
                    }
                    long val = memExprs.get(subtype).eval(ev, Engine.this);
                    Obj o = obj("M" + subtype + ":" + val, 'M');
                    o.name = memNames.get(subtype) + " 0x" + Long.toHexString(val);
                    return new Obj[] {o};
                }
                String d = ev.dataObject == null ? "<Unknown>" : ev.dataObject;
                Obj o = obj("D" + d, 'D');
                o.name = d;
                if (type == DLAYOUT) {
                    int dot = d.indexOf('.');
                    Obj agg = obj("A" + (dot < 0 ? d : d.substring(0, dot)), 'A');
                    agg.name = "{" + (dot < 0 ? d : d.substring(0, dot)) + "}";
                    if (dot < 0) {
                        return new Obj[] {agg};
                    }
                    Obj member = obj("B" + d, 'B');
                    member.name = "    " + agg.name + d.substring(dot);
                    member.parent = agg;
                    return new Obj[] {member, agg};
                }
                return new Obj[] {o};
            }
        };
    }

    /**
     * Sums each metric per key: exclusive to the leaf key, inclusive once to every key on the
     * stack, data-derived to each key. The Total key gets every event once.
     */
    Map<Obj, double[]> aggregate(View v, List<Metric> ms, Key key) {
        Map<Obj, double[]> sums = new LinkedHashMap<Obj, double[]>();
        Obj total = total();
        for (Experiment.Event ev : events(v)) {
            Obj[] keys = key.keys(v, ev);
            double[] val = new double[ms.size()];
            boolean any = false;
            for (int i = 0; i < val.length; i++) {
                val[i] = ms.get(i).value(ev, this);
                any |= val[i] != 0;
            }
            if (!any || keys.length == 0) {
                continue;
            }
            add(sums, total, val, null, '*');
            Set<Obj> seen = new HashSet<Obj>();
            for (int k = 0; k < keys.length; k++) {
                if (keys[k] != null && seen.add(keys[k])) {
                    add(sums, keys[k], val, ms, k == 0 ? 'l' : 'u');
                }
            }
        }
        return sums;
    }

    private static void add(Map<Obj, double[]> sums, Obj o, double[] val, List<Metric> ms, char where) {
        double[] s = sums.get(o);
        if (s == null) {
            s = new double[val.length];
            sums.put(o, s);
        }
        for (int i = 0; i < val.length; i++) {
            char f = ms == null ? '*' : ms.get(i).flavor;
            if (where == '*' || f == Metric.INCL || f == Metric.DATA || f == Metric.ATTR && where == 'l'
                    || f == Metric.EXCL && where == 'l') {
                s[i] += val[i];
            }
        }
    }

    /* ---------------------------------------------------------------- lists */

    String name(View v, Obj o) {
        switch (o.kind) {
        case 'F':
            return funcName(v, o.func);
        case 'L':
            return funcName(v, o.func) + ", line " + o.line + " in \"" + o.func.source + "\"";
        case 'P':
            return funcName(v, o.func) + " + 0x" + Long.toHexString(o.offset) + ", line " + o.line;
        default:
            return o.name;
        }
    }

    String funcName(View v, Experiment.Func f) {
        String n = f.name;
        if (v != null && v.nameFormat == 2) {
            int paren = n.indexOf('(');
            n = paren > 0 ? n.substring(0, paren) : n;
            int colons = n.lastIndexOf("::");
            n = colons >= 0 ? n.substring(colons + 2) : n;
        }
        return v != null && v.soname ? n + " [" + f.loadObject + "]" : n;
    }

    /** Computes the list of a display type into the view; returns the row of the object, or -1. */
    int compute(View v, int selObj, int type, int subtype) {
        v.error = null;
        if (exps.isEmpty()) {
            v.error = "No experiments are loaded";
            return -1;
        }
        if (type == SELF || type == CALLER || type == CALLEE) {
            callers(v, selObj);
            return 0;
        }
        if (type == SOURCE || type == DISASM) {
            return annotated(v, selObj, type);
        }
        int mset = type == MEMOBJ || type == DATAOBJ || type == DLAYOUT ? 2 : 0;
        List<Metric> ms = visible(v, mset);
        Key key = type == LINE ? frameKey('L') : type == PC ? frameKey('P')
            : mset == 2 ? dataKey(type, subtype) : functionKey();
        Map<Obj, double[]> sums = aggregate(v, ms, key);
        List<Obj> rows = new ArrayList<Obj>(sums.keySet());
        Obj total = total();
        rows.remove(total);
        final Metric sm = sortMetric(v, mset);
        final int si = ms.indexOf(sm);
        final boolean rev = v.reverse[mset];
        final Map<Obj, double[]> s = sums;
        final View view = v;
        Comparator<Obj> cmp = new Comparator<Obj>() {
            public int compare(Obj a, Obj b) {
                int c = si < 0 || sm.flavor == Metric.STATIC ? name(view, a).compareTo(name(view, b))
                    : Double.compare(s.get(b)[si], s.get(a)[si]);
                return rev ? -c : c;
            }
        };
        if (type == DLAYOUT) {
            List<Obj> aggs = new ArrayList<Obj>();
            for (Obj o : rows) {
                if (o.kind == 'A') {
                    aggs.add(o);
                }
            }
            Collections.sort(aggs, cmp);
            List<Obj> laid = new ArrayList<Obj>();
            for (Obj a : aggs) {
                laid.add(a);
                List<Obj> members = new ArrayList<Obj>();
                for (Obj o : rows) {
                    if (o.parent == a) {
                        members.add(o);
                    }
                }
                Collections.sort(members, cmp);
                laid.addAll(members);
            }
            rows = laid;
        } else {
            Collections.sort(rows, cmp);
        }
        rows.add(0, total);
        if (!sums.containsKey(total)) {
            sums.put(total, new double[ms.size()]);
        }
        store(v, type, subtype, rows, sums, ms, null);
        return rows.indexOf(obj(selObj));
    }

    private View.Table store(View v, int type, int subtype, List<Obj> rows, Map<Obj, double[]> sums,
            List<Metric> ms, int[] srcType) {
        View.Table t = new View.Table();
        t.rows = rows.toArray(new Obj[0]);
        t.metrics = ms;
        t.values = new double[ms.size()][t.rows.length];
        t.names = new String[t.rows.length];
        t.srcType = srcType != null ? srcType : new int[t.rows.length];
        for (int r = 0; r < t.rows.length; r++) {
            Obj o = t.rows[r];
            double[] s = o == null ? null : sums.get(o);
            for (int c = 0; s != null && c < ms.size(); c++) {
                t.values[c][r] = s[c];
            }
            t.names[r] = o == null ? "" : name(v, o);
        }
        double[] tot = sums.get(total());
        t.totals = tot != null ? tot : new double[ms.size()];
        v.tables.put(Integer.valueOf(type * 1000 + subtype), t);
        return t;
    }

    View.Table table(View v, int type, int subtype) {
        return v.tables.get(Integer.valueOf(type * 1000 + subtype));
    }

    /** Callers and callees of the selected function, attributed at its outermost call. */
    private void callers(View v, int selObj) {
        List<Metric> ms = visible(v, 1);
        Obj sel = obj(selObj);
        Map<Obj, double[]> self = new LinkedHashMap<Obj, double[]>();
        Map<Obj, double[]> callers = new LinkedHashMap<Obj, double[]>();
        Map<Obj, double[]> callees = new LinkedHashMap<Obj, double[]>();
        Map<Obj, double[]> own = aggregate(v, ms, functionKey());
        if (sel == null || (sel.kind != 'F' && sel.kind != 'O')) {
            v.warning = sel == null || sel.kind == 'T' ? null
                : "The selected object is not a function; select a function to see its callers and callees";
            sel = null;
        }
        for (Experiment.Event ev : sel == null ? new ArrayList<Experiment.Event>() : events(v)) {
            Obj[] fr = funcFrames(v, ev);
            int at = -1;
            for (int i = fr.length - 1; i >= 0 && at < 0; i--) {
                if (fr[i] == sel) {
                    at = i;
                }
            }
            if (at < 0) {
                continue;
            }
            double[] val = new double[ms.size()];
            for (int i = 0; i < val.length; i++) {
                val[i] = ms.get(i).value(ev, this);
            }
            if (at == 0) {
                attributed(self, sel, val, ms);
            }
            if (at + 1 < fr.length) {
                attributed(callers, fr[at + 1], val, ms);
            }
            if (at > 0) {
                attributed(callees, fr[at - 1], val, ms);
            }
        }
        if (sel != null && !self.containsKey(sel)) {
            self.put(sel, new double[ms.size()]);
        }
        final int ai = ms.isEmpty() ? -1 : 0;
        Map<Obj, double[]>[] parts = new Map[] {self, callers, callees};
        int[] types = {SELF, CALLER, CALLEE};
        for (int p = 0; p < 3; p++) {
            final Map<Obj, double[]> s = parts[p];
            for (Map.Entry<Obj, double[]> e : s.entrySet()) {
                double[] o = own.get(e.getKey());
                for (int i = 0; o != null && i < ms.size(); i++) {
                    if (ms.get(i).flavor != Metric.ATTR) {
                        e.getValue()[i] = o[i];
                    }
                }
            }
            List<Obj> rows = new ArrayList<Obj>(s.keySet());
            final View view = v;
            Collections.sort(rows, new Comparator<Obj>() {
                public int compare(Obj a, Obj b) {
                    int c = ai < 0 ? 0 : Double.compare(s.get(b)[ai], s.get(a)[ai]);
                    return c != 0 ? c : name(view, a).compareTo(name(view, b));
                }
            });
            Map<Obj, double[]> withTotal = new HashMap<Obj, double[]>(s);
            withTotal.put(total(), own.containsKey(total()) ? own.get(total()) : new double[ms.size()]);
            store(v, types[p], 0, rows, withTotal, ms, null);
        }
    }

    private static void attributed(Map<Obj, double[]> m, Obj o, double[] val, List<Metric> ms) {
        double[] s = m.get(o);
        if (s == null) {
            s = new double[val.length];
            m.put(o, s);
        }
        for (int i = 0; i < val.length; i++) {
            if (ms.get(i).flavor == Metric.ATTR) {
                s[i] += val[i];
            }
        }
    }

    /** Source or disassembly of the selected function, with metrics and hot-line marks. */
    private int annotated(View v, int selObj, int type) {
        Obj sel = obj(selObj);
        Experiment.Func f = sel == null ? null : sel.func;
        if (f == null) {
            v.error = sel != null && sel.kind == 'O' ? "No source or disassembly for load object " + sel.file
                : "No function is selected; select a function to see its source or disassembly";
            return -1;
        }
        List<Metric> ms = visible(v, 0);
        Map<Obj, double[]> sums = aggregate(v, ms, type == SOURCE ? frameKey('S') : frameKey('P'));
        List<String> text = source(f);
        List<Obj> rows = new ArrayList<Obj>();
        List<Integer> kinds = new ArrayList<Integer>();
        Map<Obj, double[]> named = new HashMap<Obj, double[]>();
        int selRow = -1;
        if (type == SOURCE) {
            if (text == null) {
                v.warning = "Source file " + f.source + " not found; the search path is "
                    + Arrays.asList(searchPath);
            }
            int last = 0;
            for (Obj o : sums.keySet()) {
                if (o.kind == 'S' && f.source.equals(o.file)) {
                    last = Math.max(last, o.line);
                }
            }
            last = Math.max(last, text == null ? f.line : text.size());
            for (int line = 1; line <= last; line++) {
                Obj o = sourceObj(f.source, line);
                String src = text != null && line <= text.size() ? text.get(line - 1) : "";
                o.name = pad(line) + ". " + src;
                o.func = lineFunc(f.source, line);
                rows.add(o);
                kinds.add(Integer.valueOf(1));
                if (line == f.line) {
                    selRow = rows.size() - 1;
                }
            }
        } else {
            Obj head = obj("H" + f.id, 'H');
            head.name = "<Function: " + funcName(v, f) + ">";
            head.func = f;
            rows.add(head);
            kinds.add(Integer.valueOf(5));
            TreeSet<Long> offsets = new TreeSet<Long>();
            Map<Long, Obj> pcs = new HashMap<Long, Obj>();
            Map<Long, String> opcodes = new HashMap<Long, String>();
            for (Obj o : sums.keySet()) {
                if (o.kind == 'P' && o.func == f) {
                    offsets.add(Long.valueOf(o.offset));
                    pcs.put(Long.valueOf(o.offset), o);
                }
            }
            for (Experiment e : exps) {
                for (Object i : e.instructions) {
                    Object[] in = (Object[]) i;
                    Experiment.Frame fr = (Experiment.Frame) in[0];
                    if (fr.func == f) {
                        offsets.add(Long.valueOf(fr.offset));
                        opcodes.put(Long.valueOf(fr.offset), (String) in[1]);
                        if (!pcs.containsKey(Long.valueOf(fr.offset))) {
                            pcs.put(Long.valueOf(fr.offset), pcObj(f, fr.offset, fr.line));
                        }
                    }
                }
            }
            int line = -1;
            for (Long off : offsets) {
                Obj pc = pcs.get(off);
                if (v.ano[4] != 0 && pc.line != line) {
                    Obj s = obj("Q" + f.id + ":" + pc.line, 'Q');
                    s.name = pad(pc.line) + ". " + (text != null && pc.line <= text.size() && pc.line > 0
                        ? text.get(pc.line - 1) : "");
                    rows.add(s);
                    kinds.add(Integer.valueOf(0));
                }
                line = pc.line;
                Obj row = obj("I" + f.id + ":" + off, 'I');
                row.func = f;
                row.offset = off.longValue();
                row.line = pc.line;
                String op = opcodes.get(off);
                row.name = "        [" + pad(pc.line) + "] " + Long.toHexString(f.address + off.longValue())
                    + ":  " + (op == null ? "" : op);
                named.put(row, sums.get(pc));
                rows.add(row);
                kinds.add(Integer.valueOf(3));
                if (selRow < 0) {
                    selRow = rows.size() - 1;
                }
            }
        }
        sums.putAll(named);
        int[] src = new int[rows.size()];
        double max = 0;
        for (int r = 0; r < rows.size(); r++) {
            double[] s = sums.get(rows.get(r));
            max = Math.max(max, s == null || s.length == 0 ? 0 : s[0]);
        }
        int threshold = type == SOURCE ? v.ano[2] : v.ano[3];
        for (int r = 0; r < rows.size(); r++) {
            double[] s = sums.get(rows.get(r));
            src[r] = kinds.get(r).intValue();
            if (s != null && s.length > 0 && max > 0 && s[0] > 0 && s[0] * 100 >= max * threshold) {
                src[r] = -src[r];
            }
        }
        store(v, type, 0, rows, sums, ms, src);
        return selRow;
    }

    /** The function a source line belongs to: the last one that starts at or before it in the file. */
    private Experiment.Func lineFunc(String source, int line) {
        Experiment.Func owner = null;
        for (Experiment.Func g : funcList) {
            if (g.source.equals(source) && g.line <= line && (owner == null || g.line > owner.line)) {
                owner = g;
            }
        }
        return owner;
    }

    private static String pad(int line) {
        String s = "     " + line;
        return s.substring(s.length() - 6);
    }

    /** The lines of the function's source file, looked up along the search path and path maps. */
    List<String> source(Experiment.Func f) {
        String path = f.source;
        for (int i = 0; i < mapFrom.size(); i++) {
            if (path.startsWith(mapFrom.get(i))) {
                path = mapTo.get(i) + path.substring(mapFrom.get(i).length());
            }
        }
        List<File> tries = new ArrayList<File>();
        File p = new File(path);
        if (p.isAbsolute()) {
            tries.add(p);
        }
        for (int i = 0; i < searchPath.length; i++) {
            List<File> dirs = new ArrayList<File>();
            if (searchPath[i].equals("$expts")) {
                for (Experiment e : exps) {
                    dirs.add(new File(e.path));
                    dirs.add(new File(e.path).getParentFile());
                }
            } else {
                dirs.add(new File(searchPath[i]));
            }
            for (File d : dirs) {
                tries.add(new File(d, path));
                tries.add(new File(d, p.getName()));
            }
        }
        for (File t : tries) {
            if (t.isFile()) {
                try {
                    List<String> lines = new ArrayList<String>();
                    BufferedReader in = new BufferedReader(new FileReader(t));
                    try {
                        for (String l; (l = in.readLine()) != null; ) {
                            lines.add(l);
                        }
                    } finally {
                        in.close();
                    }
                    return lines;
                } catch (IOException x) {
                    return null;
                }
            }
        }
        return null;
    }

    /* ---------------------------------------------------------------- replies of lists */

    /** One column a visible metric, then the per-row source types. */
    Object[] funcList(View v, int type, int subtype) {
        View.Table t = table(v, type, subtype);
        if (t == null) {
            return null;
        }
        Object[] out = new Object[t.metrics.size() + 1];
        for (int c = 0; c < t.metrics.size(); c++) {
            Metric m = t.metrics.get(c);
            int n = t.rows.length;
            if (m.comd.equals("name")) {
                out[c] = t.names.clone();
            } else if (m.flavor == Metric.STATIC) {
                long[] l = new long[n];
                for (int r = 0; r < n; r++) {
                    Experiment.Func f = t.rows[r] == null ? null : t.rows[r].func;
                    if (m.comd.equals("size")) {
                        l[r] = f == null || t.rows[r].kind != 'F' ? 0 : f.size;
                    } else {
                        long off = t.rows[r] == null ? 0 : t.rows[r].offset;
                        l[r] = ADDRESS_FLAG | (f == null ? 0 : f.address + off);
                    }
                }
                out[c] = l;
            } else if (m.isTime()) {
                out[c] = t.values[c].clone();
            } else {
                long[] l = new long[n];
                for (int r = 0; r < n; r++) {
                    l[r] = Math.round(t.values[c][r]);
                }
                out[c] = l;
            }
        }
        out[out.length - 1] = t.srcType.clone();
        return out;
    }

    Object[] totalMax(View v, int type, int subtype) {
        View.Table t = table(v, type, subtype);
        if (t == null) {
            return null;
        }
        double[] total = new double[t.metrics.size()], max = new double[t.metrics.size()];
        for (int c = 0; c < total.length; c++) {
            Metric m = t.metrics.get(c);
            total[c] = m.flavor == Metric.STATIC ? 0 : t.totals[c];
            if (m.comd.equals("address") || m.comd.equals("size")) {
                for (int r = 0; r < t.rows.length; r++) {
                    Obj o = t.rows[r];
                    double val = o == null || o.func == null ? 0
                        : m.comd.equals("size") ? o.func.size : (double) (o.func.address + o.offset);
                    max[c] = Math.max(max[c], val);
                }
                total[c] = max[c];
            }
        }
        return new Object[] {total, max};
    }

    /* ---------------------------------------------------------------- selection */

    void setSelected(View v, int row, int type, int subtype) {
        View.Table t = table(v, type == SELF ? SELF : type, subtype);
        if (type == TIMELINE || type == LEAKLIST) {
            Obj sel = obj(row);
            selectFunction(v, sel != null && sel.func != null ? funcObj(sel.func).id : row);
            v.selected.put(Integer.valueOf(type * 1000), Integer.valueOf(row));
            return;
        }
        if (t == null || row < 0 || row >= t.rows.length || t.rows[row] == null) {
            return;
        }
        Obj o = t.rows[row];
        if (o.func != null && type != SOURCE && type != DISASM) {
            selectFunction(v, funcObj(o.func).id);
        } else if (o.kind == 'O' || o.kind == 'T') {
            selectFunction(v, o.id);
        }
        v.selected.put(Integer.valueOf(type * 1000 + subtype), Integer.valueOf(o.id));
    }

    /** Another function drops the Source and Disassembly lines picked under the one before. */
    private void selectFunction(View v, int id) {
        if (v.selected(FUNCTION * 1000) != id) {
            v.selected.remove(Integer.valueOf(SOURCE * 1000));
            v.selected.remove(Integer.valueOf(DISASM * 1000));
        }
        v.selected.put(Integer.valueOf(FUNCTION * 1000), Integer.valueOf(id));
    }

    int selected(View v, int type, int subtype) {
        return v.selected(type == SELF || type == CALLER || type == CALLEE ? FUNCTION * 1000 : type * 1000 + subtype);
    }

    int indexOf(View v, int objId, int type, int subtype) {
        View.Table t = table(v, type, subtype);
        for (int r = 0; t != null && r < t.rows.length; r++) {
            if (t.rows[r] != null && t.rows[r].id == objId) {
                return r;
            }
        }
        return -1;
    }

    /* ---------------------------------------------------------------- summary */

    /** Name/value pairs describing the object, with its metrics. */
    Object[] summary(View v, int index, int type, int subtype) {
        Obj o;
        if (type == TIMELINE || type == LEAKLIST) {
            // Object 0 stands for the object last selected in that tab (a frame of a leak's stack).
            o = obj(index == 0 ? v.selected(type * 1000) : index);
        } else {
            View.Table t = table(v, type, subtype);
            o = t == null || index < 0 || index >= t.rows.length ? null : t.rows[index];
        }
        if (o == null || exps.isEmpty()) {
            return null;
        }
        int mset = type == MEMOBJ || type == DATAOBJ || type == DLAYOUT ? 2 : 0;
        List<String> labels = new ArrayList<String>(), values = new ArrayList<String>();
        labels.add("Name");
        values.add(name(v, o));
        Experiment.Func f = o.func;
        if (f != null) {
            labels.addAll(Arrays.asList("PC Address", "Size", "Source File", "Object File", "Load Object",
                    "Mangled Name", "Aliases"));
            values.add(loadObjects.indexOf(f.loadObject) + 1 + ":0x" + Long.toHexString((f.address & 0xffffffffL)
                    + (o.kind == 'P' || o.kind == 'I' ? o.offset : 0)));
            values.add(String.valueOf(f.size));
            values.add(f.source + (o.line > 0 ? ":" + o.line : ""));
            values.add(f.loadObject);
            values.add(f.loadObject);
            values.add(f.name);
            values.add("");
        }
        List<Metric> ms = new ArrayList<Metric>();
        for (Metric m : metrics(mset)) {
            if (m.flavor != Metric.STATIC) {
                ms.add(m);
            }
        }
        Key key = mset == 2 ? dataKey(type, subtype)
            : o.kind == 'L' ? frameKey('L') : o.kind == 'P' || o.kind == 'I' ? frameKey('P')
            : o.kind == 'S' ? frameKey('S') : functionKey();
        Obj k = o.kind == 'I' ? pcObj(o.func, o.offset, o.line)
            : o.kind == 'H' || (o.kind == 'F' && type != FUNCTION) ? funcObj(o.func) : o;
        Map<Obj, double[]> sums = aggregate(v, ms, key);
        double[] s = sums.get(k), tot = sums.get(total());
        for (int i = 0; i < ms.size(); i++) {
            double val = s == null ? 0 : s[i];
            double all = tot == null ? 0 : tot[i];
            labels.add(ms.get(i).name);
            values.add(format(ms.get(i), val) + " (" + percent(val, all) + ")");
        }
        return new Object[] {labels.toArray(new String[0]), values.toArray(new String[0])};
    }

    static String format(Metric m, double val) {
        return m.isTime() ? String.format("%.3f", Double.valueOf(val)) : String.valueOf(Math.round(val));
    }

    static String percent(double val, double all) {
        return String.format("%.1f%%", Double.valueOf(all == 0 ? 0 : 100 * val / all));
    }

    /* ---------------------------------------------------------------- other reports */

    Object[] statistics(View v) {
        List<String> labels = new ArrayList<String>(), values = new ArrayList<String>();
        List<Experiment> shown = new ArrayList<Experiment>();
        for (Experiment e : exps) {
            if (!Boolean.TRUE.equals(v.disabled.get(e))) {
                shown.add(e);
            }
        }
        List<Experiment.Event> evs = events(v);
        for (int pass = 0; pass <= shown.size(); pass++) {
            Experiment only = pass == 0 ? null : shown.get(pass - 1);
            labels.add(only == null ? "Aggregated statistics for selected experiments" : "Experiment");
            values.add(only == null ? String.valueOf(shown.size()) + " experiment(s)" : only.path);
            long start = Long.MAX_VALUE, end = 0;
            Set<Integer> threads = new TreeSet<Integer>(), lwps = new TreeSet<Integer>(),
                cpus = new TreeSet<Integer>();
            long[] states = new long[Experiment.MSTATES.length];
            int[] count = new int[5];
            long waits = 0, bytes = 0;
            for (Experiment e : shown) {
                if (only == null || only == e) {
                    start = Math.min(start, e.start);
                    end = Math.max(end, e.end);
                }
            }
            for (Experiment.Event ev : evs) {
                if (only != null && ev.exp != only) {
                    continue;
                }
                threads.add(Integer.valueOf(ev.thread));
                lwps.add(Integer.valueOf(ev.lwp));
                cpus.add(Integer.valueOf(ev.cpu));
                int k = Integer.numberOfTrailingZeros(ev.kind) - 1;
                count[k]++;
                if (ev.kind == Experiment.PROFILE) {
                    states[ev.mstate] += ev.value;
                } else if (ev.kind == Experiment.SYNC) {
                    waits += ev.value;
                } else if (ev.kind == Experiment.HEAP) {
                    bytes += ev.value;
                }
            }
            labels.addAll(Arrays.asList("Duration (sec.)", "Threads", "LWPs", "CPUs",
                    "Clock profile events", "HW counter events", "Heap allocations", "Bytes allocated",
                    "Sync wait events", "Sync wait time (sec.)"));
            values.addAll(Arrays.asList(seconds(start == Long.MAX_VALUE ? 0 : end - start),
                    String.valueOf(threads.size()), String.valueOf(lwps.size()), String.valueOf(cpus.size()),
                    String.valueOf(count[0]), String.valueOf(count[1]), String.valueOf(count[2]),
                    String.valueOf(bytes), String.valueOf(count[3]), seconds(waits)));
            for (int s = 0; s < states.length; s++) {
                if (states[s] != 0) {
                    labels.add(MSTATE_NAMES[s] + " Time (sec.)");
                    values.add(seconds(states[s]));
                }
            }
        }
        return new Object[] {labels.toArray(new String[0]), values.toArray(new String[0])};
    }

    static String seconds(long ns) {
        return String.format("%.3f", Double.valueOf(ns / 1e9));
    }

    String[] expInfo() {
        String[] out = new String[exps.size()];
        for (int i = 0; i < out.length; i++) {
            Experiment e = exps.get(i);
            StringBuffer b = new StringBuffer("Experiment: " + e.path + "\n");
            for (Object k : e.info.keySet()) {
                b.append(k).append(": ").append(e.info.get(k)).append('\n');
            }
            b.append("Data collected: ").append(dataNames(e)).append('\n');
            b.append("Duration: ").append(seconds(e.end - e.start)).append(" sec.\n");
            b.append("Events: ").append(e.events.size()).append(", samples: ").append(e.samples());
            out[i] = b.toString();
        }
        return out;
    }

    String dataNames(Experiment e) {
        List<String> d = new ArrayList<String>();
        if ((e.kinds & Experiment.PROFILE) != 0) {
            d.add("Clock Profiling");
        }
        for (int c = 0; c < e.counters.size(); c++) {
            d.add("HW Counter " + e.counters.get(c));
        }
        if ((e.kinds & Experiment.HEAP) != 0) {
            d.add("Heap Tracing");
        }
        if ((e.kinds & Experiment.SYNC) != 0) {
            d.add("Synchronization Tracing");
        }
        return d.isEmpty() ? "none" : d.toString().substring(1, d.toString().length() - 1);
    }

    /** Name/value pairs of an experiment on disk, opened or not; of a group, those of each of its experiments. */
    String[] preview(String path) {
        List<String> out = new ArrayList<String>();
        List<String> paths = new ArrayList<String>();
        StringBuffer msg = new StringBuffer();
        expand(path, paths, msg);
        if (msg.length() > 0) {
            out.addAll(Arrays.asList("Error", msg.toString().trim()));
        }
        for (String p : paths) {
            try {
                Experiment e = Experiment.read(p, new Engine());
                out.addAll(Arrays.asList("Experiment", e.shortName()));
                for (Object k : e.info.keySet()) {
                    out.add((String) k);
                    out.add((String) e.info.get(k));
                }
                out.addAll(Arrays.asList("Data", dataNames(e), "Duration", seconds(e.end - e.start) + " sec.",
                        "Events", String.valueOf(e.events.size())));
            } catch (IOException x) {
                out.addAll(Arrays.asList("Error", x.getMessage()));
            }
        }
        return out.toArray(new String[0]);
    }

    /** Opcode counts of the recorded instructions, most frequent first. */
    String[] instructionFrequency(View v) {
        final Map<String, Long> count = new HashMap<String, Long>();
        long all = 0;
        for (Experiment e : exps) {
            if (Boolean.TRUE.equals(v.disabled.get(e))) {
                continue;
            }
            for (Object i : e.instructions) {
                Object[] in = (Object[]) i;
                String op = ((String) in[1]).split("[ ,]")[0];
                long n = ((Long) in[2]).longValue();
                Long c = count.get(op);
                count.put(op, Long.valueOf(c == null ? n : c.longValue() + n));
                all += n;
            }
        }
        if (all == 0) {
            return new String[] {"No instruction frequency data in the selected experiments"};
        }
        List<String> ops = new ArrayList<String>(count.keySet());
        Collections.sort(ops, new Comparator<String>() {
            public int compare(String a, String b) {
                int c = count.get(b).compareTo(count.get(a));
                return c != 0 ? c : a.compareTo(b);
            }
        });
        List<String> out = new ArrayList<String>();
        out.add("Instruction frequencies: " + all + " instructions executed");
        for (String op : ops) {
            long n = count.get(op).longValue();
            out.add(String.format("%-12s %12d  %s", op, Long.valueOf(n), percent(n, all)));
        }
        return out.toArray(new String[0]);
    }

    /* ---------------------------------------------------------------- leaks */

    Object[] leaks(View v, boolean leak) {
        Map<Integer, long[]> rows = new LinkedHashMap<Integer, long[]>();
        for (Experiment.Event ev : events(v)) {
            if (ev.kind == Experiment.HEAP && (!leak || ev.freed < 0)) {
                long[] r = rows.get(Integer.valueOf(ev.stackId));
                if (r == null) {
                    rows.put(Integer.valueOf(ev.stackId), r = new long[2]);
                }
                r[0]++;
                r[1] += ev.value;
            }
        }
        if (rows.isEmpty()) {
            return null;
        }
        final Map<Integer, long[]> rs = rows;
        List<Integer> order = new ArrayList<Integer>(rows.keySet());
        Collections.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return Long.compare(rs.get(b)[1], rs.get(a)[1]);
            }
        });
        int n = order.size();
        int[][] info = new int[n][], funcs = new int[n][], offsets = new int[n][], pcs = new int[n][];
        for (int i = 0; i < n; i++) {
            long[] r = rows.get(order.get(i));
            info[i] = new int[] {i + 1, (int) r[0], (int) r[1], leak ? 1 : 2};
            Experiment.Frame[] st = stack(order.get(i).intValue());
            funcs[i] = new int[st.length];
            offsets[i] = new int[st.length];
            pcs[i] = new int[st.length];
            for (int k = 0; k < st.length; k++) {
                funcs[i][k] = st[k].func.id;
                offsets[i][k] = (int) st[k].offset;
                pcs[i][k] = pcObj(st[k].func, st[k].offset, st[k].line).id;
            }
        }
        return new Object[] {info, funcs, offsets, pcs, new int[][] {{n}}};
    }

    /* ---------------------------------------------------------------- timeline */

    List<Experiment> expsOf(int exp) {
        return exp < 0 ? exps : exp < exps.size() ? exps.subList(exp, exp + 1) : new ArrayList<Experiment>();
    }

    int entity(Experiment.Event ev, int kind) {
        return kind == 0x80 ? ev.lwp : kind == 0x200 ? ev.cpu : ev.thread;
    }

    Object[] entities(View v, int exp, int kind) {
        TreeSet<Integer> ids = new TreeSet<Integer>();
        for (Experiment e : expsOf(exp)) {
            for (Object o : e.events) {
                Experiment.Event ev = (Experiment.Event) o;
                if (passes(v, ev)) {
                    ids.add(Integer.valueOf(entity(ev, kind)));
                }
            }
        }
        if (ids.isEmpty()) {
            return null;
        }
        int[] out = new int[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            out[i++] = id.intValue();
        }
        return new Object[] {out};
    }

    Object[] events(View v, int exp, int ent, int entKind, long start, long end, int kind, int aux) {
        List<long[]> fields = new ArrayList<long[]>();
        List<int[]> stacks = new ArrayList<int[]>();
        String root = null;
        for (Experiment e : expsOf(exp)) {
            for (Object o : e.events) {
                Experiment.Event ev = (Experiment.Event) o;
                if (ev.kind != kind || entity(ev, entKind) != ent || ev.time < start || ev.time > end
                        || (kind == Experiment.HWC && !counterName(ev).equals(counters.get(aux)))
                        || !passes(v, ev)) {
                    continue;
                }
                long[] common = {ev.lwp, ev.thread, ev.cpu, ev.time, ev.stackId, ev.stack[0].func.id};
                long[] extra = kind == Experiment.PROFILE ? new long[] {ev.mstate, ev.value}
                    : kind == Experiment.SYNC ? new long[] {ev.value, ev.object}
                    : kind == Experiment.HEAP ? new long[] {0, ev.value, ev.address, ev.freed}
                    : new long[] {aux, ev.value, ev.address};
                long[] f = new long[common.length + extra.length];
                System.arraycopy(common, 0, f, 0, common.length);
                System.arraycopy(extra, 0, f, common.length, extra.length);
                fields.add(f);
                int[] st = new int[ev.stack.length];
                for (int k = 0; k < st.length; k++) {
                    st[k] = ev.stack[k].func.id;
                }
                stacks.add(st);
                if (root == null) {
                    root = funcName(v, ev.stack[ev.stack.length - 1].func);
                }
            }
        }
        if (!fields.isEmpty() && kind != Experiment.SYNC) {
            // A point event reaches up to the next event of its row, so the last one needs an end:
            // an event with no stack (0) where the run ends, past the last event.
            long[] last = fields.get(fields.size() - 1), f = new long[last.length];
            long from = last[3], to = last[3];
            for (Experiment e : expsOf(exp)) {
                from = Math.min(from, e.start);
                to = Math.max(to, e.end);
            }
            System.arraycopy(last, 0, f, 0, 3);
            f[3] = to > last[3] ? to : last[3] + Math.max(1, (to - from) / 100);
            fields.add(f);
            stacks.add(new int[0]);
        }
        return new Object[] {fields.toArray(new long[0][]), stacks.toArray(new int[0][]),
            root == null ? new String[0] : new String[] {root}};
    }

    Object[] dataDescriptions(int exp) {
        List<Integer> kinds = new ArrayList<Integer>(), aux = new ArrayList<Integer>();
        List<String> labels = new ArrayList<String>();
        int k = 0;
        Set<String> cs = new TreeSet<String>();
        for (Experiment e : expsOf(exp)) {
            k |= e.kinds;
            for (Object c : e.counters) {
                cs.add((String) c);
            }
        }
        int[] order = {Experiment.PROFILE, Experiment.HWC, Experiment.HEAP, Experiment.SYNC};
        String[] names = {"Clock Profiling", "HW Counter", "Heap Tracing", "Synchronization Tracing"};
        for (int i = 0; i < order.length; i++) {
            if ((k & order[i]) == 0) {
                continue;
            }
            if (order[i] == Experiment.HWC) {
                for (String c : cs) {
                    kinds.add(Integer.valueOf(Experiment.HWC));
                    aux.add(Integer.valueOf(counters.indexOf(c)));
                    labels.add(names[i] + " " + c);
                }
            } else {
                kinds.add(Integer.valueOf(order[i]));
                aux.add(Integer.valueOf(0));
                labels.add(names[i]);
            }
        }
        int[] kk = new int[kinds.size()], aa = new int[kinds.size()];
        for (int i = 0; i < kk.length; i++) {
            kk[i] = kinds.get(i).intValue();
            aa[i] = aux.get(i).intValue();
        }
        return new Object[] {kk, aa, labels.toArray(new String[0])};
    }

    /** Rows of microstate times then start, duration and total, one a sample. */
    long[][] samples(View v, int exp) {
        List<long[]> out = new ArrayList<long[]>();
        int n = Experiment.MSTATES.length;
        for (Experiment e : expsOf(exp)) {
            for (int s = 0; s < e.samples(); s++) {
                long[] row = new long[n + 3];
                for (Object o : e.events) {
                    Experiment.Event ev = (Experiment.Event) o;
                    if (ev.kind == Experiment.PROFILE && e.sampleOf(ev.time) == s + 1 && passes(v, ev)) {
                        row[ev.mstate] += ev.value;
                        row[n + 2] += ev.value;
                    }
                }
                row[n] = e.sampleStart(s);
                row[n + 1] = e.sampleEnd(s) - e.sampleStart(s);
                out.add(row);
            }
        }
        return out.toArray(new long[0][]);
    }

    String[][] sampleLabels(int exp) {
        List<String> start = new ArrayList<String>(), end = new ArrayList<String>();
        for (Experiment e : expsOf(exp)) {
            for (int s = 0; s < e.samples(); s++) {
                start.add(s == 0 ? "Start of run" : e.sampleLabel(s - 1));
                end.add(e.sampleLabel(s));
            }
        }
        return new String[][] {start.toArray(new String[0]), end.toArray(new String[0])};
    }

    /* ---------------------------------------------------------------- tabs */

    static final int[] TAB_TYPES = {FUNCTION, CALLER, SOURCE, LINE, DISASM, PC, DATAOBJ, DLAYOUT, TIMELINE,
        LEAKLIST, STATIS, EXP, IFREQ};
    static final String[] TAB_CMDS = {"functions", "callers-callees", "source", "lines", "disassembly", "pcs",
        "dataobjects", "datalayout", "timeline", "leaklist", "statistics", "experiments", "ifreq"};

    /** The tabs the loaded data supports. */
    Object[] tabList() {
        int kinds = kinds();
        boolean dataspace = false, instr = false;
        for (Experiment e : exps) {
            instr |= !e.instructions.isEmpty();
            for (Object o : e.events) {
                dataspace |= ((Experiment.Event) o).kind == Experiment.HWC && ((Experiment.Event) o).address != 0;
            }
        }
        List<Integer> types = new ArrayList<Integer>();
        List<String> cmds = new ArrayList<String>();
        for (int i = 0; i < TAB_TYPES.length; i++) {
            int t = TAB_TYPES[i];
            if ((t == DATAOBJ || t == DLAYOUT) && !dataspace || t == LEAKLIST && (kinds & Experiment.HEAP) == 0
                    || t == IFREQ && !instr) {
                continue;
            }
            types.add(Integer.valueOf(t));
            cmds.add(TAB_CMDS[i]);
        }
        int[] tt = new int[types.size()];
        for (int i = 0; i < tt.length; i++) {
            tt[i] = types.get(i).intValue();
        }
        return new Object[] {tt, cmds.toArray(new String[0])};
    }

    boolean[] tabState(View v) {
        int[] types = (int[]) tabList()[0];
        boolean[] out = new boolean[types.length];
        for (int i = 0; i < types.length; i++) {
            Boolean b = v.tabs.get(Integer.valueOf(types[i]));
            out[i] = b != null ? b.booleanValue() : types[i] != LINE && types[i] != PC;
        }
        return out;
    }

    List<String> loadObjectNames() {
        List<String> out = new ArrayList<String>();
        for (Experiment e : exps) {
            for (Object f : e.functions.values()) {
                String lo = ((Experiment.Func) f).loadObject;
                if (!out.contains(lo)) {
                    out.add(lo);
                }
            }
        }
        return out;
    }

    /** Defines a memory object; null, or the reason it was refused. */
    String defineMemObj(String name, String formula) {
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return "Error: invalid memory object name \"" + name + "\"";
        }
        if (memNames.contains(name)) {
            return "Error: memory object " + name + " is already defined";
        }
        try {
            memExprs.add(new Expr(formula));
        } catch (IllegalArgumentException x) {
            return "Error: " + x.getMessage();
        }
        memNames.add(name);
        memFormulas.add(formula);
        return null;
    }

    /** A linker mapfile ordering the load object's functions hottest first. */
    String mapfile(View v, String path, int lo) {
        List<String> names = loadObjectNames();
        if (lo < 1 || lo > names.size()) {
            return "Error: no load object " + lo;
        }
        String name = names.get(lo - 1);
        compute(v, 0, FUNCTION, 0);
        View.Table t = table(v, FUNCTION, 0);
        StringBuffer b = new StringBuffer("# mapfile for " + name + ", functions ordered by "
                + sortMetric(v, 0).name + "\n" + name + ": text;\n");
        for (int r = 0; t != null && r < t.rows.length; r++) {
            if (t.rows[r].kind == 'F' && t.rows[r].func.loadObject.equals(name)) {
                b.append("\t").append(t.rows[r].func.name).append(";\n");
            }
        }
        try {
            java.io.FileWriter w = new java.io.FileWriter(path);
            w.write(b.toString());
            w.close();
            return null;
        } catch (IOException x) {
            return "Error: cannot write mapfile " + path + ": " + x.getMessage();
        }
    }

    /** The current list of the display type as text, to a file or a printer. */
    String print(View v, int type, String printer, String file) {
        View.Table t = table(v, type, 0);
        StringBuffer b = new StringBuffer();
        if (type == STATIS) {
            Object[] s = statistics(v);
            for (int i = 0; i < ((String[]) s[0]).length; i++) {
                b.append(String.format("%-48s %s%n", ((String[]) s[0])[i], ((String[]) s[1])[i]));
            }
        } else if (t == null) {
            return "Error: nothing to print for this tab";
        } else {
            for (int c = 0; c < t.metrics.size(); c++) {
                b.append(String.format("%-24s ", t.metrics.get(c).name));
            }
            b.append('\n');
            Object[] cols = funcList(v, type, 0);
            for (int r = 0; r < t.rows.length; r++) {
                for (int c = 0; c < t.metrics.size(); c++) {
                    Object col = cols[c];
                    String cell = col instanceof String[] ? ((String[]) col)[r]
                        : col instanceof double[] ? String.format("%.3f", Double.valueOf(((double[]) col)[r]))
                        : t.metrics.get(c).comd.equals("address")
                        ? "0x" + Long.toHexString(((long[]) col)[r] & ~ADDRESS_FLAG)
                        : String.valueOf(((long[]) col)[r]);
                    b.append(String.format("%-24s ", cell));
                }
                b.append('\n');
            }
        }
        try {
            if (file != null && file.length() > 0) {
                java.io.FileWriter w = new java.io.FileWriter(file);
                w.write(b.toString());
                w.close();
                return null;
            }
            Process p = Runtime.getRuntime().exec(new String[] {"lp", "-d", printer == null ? "" : printer});
            p.getOutputStream().write(b.toString().getBytes());
            p.getOutputStream().close();
            return p.waitFor() == 0 ? null : "Error: printing to " + printer + " failed";
        } catch (Exception x) {
            return "Error: " + x.getMessage();
        }
    }
}
