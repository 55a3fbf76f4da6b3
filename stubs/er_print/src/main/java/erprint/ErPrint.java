/*
 * Stand-in of the analyzer's data engine, er_print, started as "er_print -IPC" by the analyzer.
 * The maker's engine cannot be had; this program reads experiments in the plain text format
 * documented in Experiment.java and answers the analyzer's requests over stdin/stdout in the typed
 * form of com.sun.forte.st.mpmt.IPC. The licence cannot be checked here: initApplication always
 * answers ERROR.
 */
package erprint;

import com.sun.forte.st.mpmt.IPC;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ErPrint {
    /** The number of arguments of each request. */
    private static final Map<String, Integer> ARGS = new HashMap<String, Integer>();

    static {
        String[] ops = {
            "initApplication 4", "initView 2", "disposeWindow 1", "showAllMetrics 0",
            "openExperimentList 4", "dropExperiment 2", "getExpName 0", "getExpState 0", "getExpEnable 1",
            "getExpInfo 0", "getExpPreview 1", "getReferenceMetrics 2", "getCurrentMetrics 2",
            "setCurrentMetrics 6", "setSort 4", "setOrder 2", "getAnoValue 1", "setAnoValue 2",
            "getNameFormat 1", "getSoName 1", "setNameFormat 3", "getViewMode 1", "setViewMode 2",
            "getTLValue 1", "setTLValue 2", "getTabListInfo 1", "getTabSelectionState 1",
            "setTabSelectionState 2", "getMemObjDescriptions 1", "getMemTabSelectionState 1",
            "setMemTabSelectionState 2", "getCustomMemObjects 1", "defineMemObj 2", "getSearchPath 0",
            "setSearchPath 1", "getPathmaps 0", "addPathmap 2", "getExpSelection 1", "getFilters 2",
            "setExpEnable 2", "updateFilters 3", "checkPattern 4", "setFilterStr 2", "getFilterStr 1",
            "getLoadObjectName 1", "getLoadObjectState 1", "setLoadObjectState 2", "createMapfile 3",
            "printData 4", "setFuncData 4", "getFuncList 3", "getNames 3", "getTotalMax 3", "setSelObj 4",
            "getSelObj 3", "getSelIndex 4", "getMsg 2", "getSummary 4", "getStatistics 1", "getIfreq 1",
            "getName 1", "getStartTime 1", "getEndTime 1", "getClock 1", "getDataDescriptions 1",
            "getEntities 3", "getEvents 8", "getSampleLabels 1", "getSamples 2", "getFuncNames 2",
            "getFuncName 2", "getStackNames 2", "getStackFunctions 1", "getStackPCs 1", "getObject 3",
            "getNewLeakListInfo 2",
        };
        for (int i = 0; i < ops.length; i++) {
            String[] p = ops[i].split(" ");
            ARGS.put(p[0], Integer.valueOf(p[1]));
        }
    }

    /** Requests whose first argument is not a window id. */
    private static final List<String> NO_WINDOW = Arrays.asList("getName", "getStartTime", "getEndTime",
        "getClock", "getDataDescriptions", "getSampleLabels", "getStackFunctions", "getStackPCs");

    private final Engine engine = new Engine();

    public static void main(String[] args) throws IOException {
        if (!Arrays.asList(args).contains("-IPC")) {
            System.err.println("er_print: this stand-in only serves the analyzer: er_print -IPC");
            System.exit(2);
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(System.in));
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(System.out));
        ErPrint server = new ErPrint();
        for (;;) {
            Object op;
            try {
                op = IPC.read(in);
            } catch (EOFException e) {
                return;
            }
            Integer n = ARGS.get(op);
            if (n == null) {
                System.err.println("er_print: unknown request " + op);
                System.exit(3);
            }
            Object[] a = new Object[n.intValue()];
            for (int i = 0; i < a.length; i++) {
                a[i] = IPC.read(in);
            }
            IPC.write(out, server.answer((String) op, a));
            out.flush();
        }
    }

    private static int i(Object o) {
        return ((Integer) o).intValue();
    }

    private static long l(Object o) {
        return ((Long) o).longValue();
    }

    private static boolean b(Object o) {
        return ((Boolean) o).booleanValue();
    }

    /** The reply to one request. */
    Object answer(String op, Object[] a) {
        Engine e = engine;
        View v = a.length > 0 && a[0] instanceof Integer && !NO_WINDOW.contains(op) ? e.view(i(a[0])) : null;
        if (op.equals("initApplication")) {
            return new String[] {"ERROR", "No valid license found in " + a[2]
                + "; this engine stand-in cannot check licenses"};
        } else if (op.equals("initView")) {
            e.initView(i(a[0]), i(a[1]));
        } else if (op.equals("disposeWindow")) {
            e.disposeView(i(a[0]));
        } else if (op.equals("showAllMetrics")) {
            int profile = 0;
            for (Engine.Metric m : e.metrics(0)) {
                profile += m.source == Experiment.PROFILE && m.flavor == Engine.Metric.EXCL ? 1 : 0;
            }
            return Boolean.valueOf(profile > 1);
        } else if (op.equals("openExperimentList")) {
            return e.open((String[]) a[2], b(a[3]));
        } else if (op.equals("dropExperiment")) {
            return e.drop((int[]) a[1]);
        } else if (op.equals("getExpName")) {
            String[] names = new String[e.exps.size()];
            for (int k = 0; k < names.length; k++) {
                names[k] = e.exps.get(k).path;
            }
            return names;
        } else if (op.equals("getExpState")) {
            return new int[e.exps.size()];
        } else if (op.equals("getExpEnable")) {
            if (e.exps.isEmpty()) {
                return null;
            }
            boolean[] en = new boolean[e.exps.size()];
            for (int k = 0; k < en.length; k++) {
                en[k] = !Boolean.TRUE.equals(v.disabled.get(e.exps.get(k)));
            }
            return en;
        } else if (op.equals("getExpInfo")) {
            return e.expInfo();
        } else if (op.equals("getExpPreview")) {
            return e.preview((String) a[0]);
        } else if (op.equals("getReferenceMetrics")) {
            return referenceMetrics(e.metrics(i(a[1])));
        } else if (op.equals("getCurrentMetrics")) {
            return currentMetrics(v, i(a[1]));
        } else if (op.equals("setCurrentMetrics")) {
            setCurrentMetrics(v, i(a[1]), (int[]) a[2], (boolean[]) a[3], (boolean[]) a[4], (boolean[]) a[5]);
        } else if (op.equals("setSort")) {
            List<Engine.Metric> ms = e.metrics(i(a[2]));
            if (i(a[1]) >= 0 && i(a[1]) < ms.size()) {
                v.sort[i(a[2])] = ms.get(i(a[1])).comd;
            }
            v.reverse[i(a[2])] = b(a[3]);
        } else if (op.equals("setOrder")) {
            setCurrentOrder(v, (int[]) a[1]);
        } else if (op.equals("getAnoValue")) {
            return v.ano.clone();
        } else if (op.equals("setAnoValue")) {
            v.ano = ((int[]) a[1]).clone();
        } else if (op.equals("getNameFormat")) {
            return Integer.valueOf(v.nameFormat);
        } else if (op.equals("getSoName")) {
            return Boolean.valueOf(v.soname);
        } else if (op.equals("setNameFormat")) {
            v.nameFormat = i(a[1]);
            v.soname = b(a[2]);
        } else if (op.equals("getViewMode")) {
            return Integer.valueOf(v.viewMode);
        } else if (op.equals("setViewMode")) {
            v.viewMode = i(a[1]);
        } else if (op.equals("getTLValue")) {
            return v.tl.clone();
        } else if (op.equals("setTLValue")) {
            v.tl = ((int[]) a[1]).clone();
        } else if (op.equals("getTabListInfo")) {
            return e.tabList();
        } else if (op.equals("getTabSelectionState")) {
            return e.tabState(v);
        } else if (op.equals("setTabSelectionState")) {
            int[] types = (int[]) e.tabList()[0];
            boolean[] s = (boolean[]) a[1];
            for (int k = 0; k < types.length && k < s.length; k++) {
                v.tabs.put(Integer.valueOf(types[k]), Boolean.valueOf(s[k]));
            }
        } else if (op.equals("getMemObjDescriptions")) {
            if (e.exps.isEmpty()) {
                return null;
            }
            int[] sub = new int[e.memNames.size()];
            char[] mnem = new char[sub.length];
            for (int k = 0; k < sub.length; k++) {
                sub[k] = k;
                mnem[k] = e.memNames.get(k).charAt(0);
            }
            return new Object[] {sub, e.memNames.toArray(new String[0]), mnem};
        } else if (op.equals("getMemTabSelectionState")) {
            boolean[] s = new boolean[e.memNames.size()];
            for (int k = 0; k < s.length; k++) {
                s[k] = Boolean.TRUE.equals(v.memTabs.get(e.memNames.get(k)));
            }
            return s;
        } else if (op.equals("setMemTabSelectionState")) {
            boolean[] s = (boolean[]) a[1];
            for (int k = 0; k < s.length && k < e.memNames.size(); k++) {
                v.memTabs.put(e.memNames.get(k), Boolean.valueOf(s[k]));
            }
        } else if (op.equals("getCustomMemObjects")) {
            int builtIn = Engine.MEMOBJ_NAMES.length;
            if (e.memNames.size() == builtIn) {
                return null;
            }
            return new Object[] {e.memNames.subList(builtIn, e.memNames.size()).toArray(new String[0]),
                e.memFormulas.subList(builtIn, e.memFormulas.size()).toArray(new String[0])};
        } else if (op.equals("defineMemObj")) {
            return e.defineMemObj((String) a[0], (String) a[1]);
        } else if (op.equals("getSearchPath")) {
            return e.searchPath.clone();
        } else if (op.equals("setSearchPath")) {
            e.searchPath = ((String[]) a[0]).clone();
        } else if (op.equals("getPathmaps")) {
            return new Object[] {e.mapFrom.toArray(new String[0]), e.mapTo.toArray(new String[0])};
        } else if (op.equals("addPathmap")) {
            String from = (String) a[0], to = (String) a[1];
            if (from == null || from.length() == 0 || to == null || to.length() == 0) {
                return "Error: a path map needs both an old and a new prefix";
            }
            int at = e.mapFrom.indexOf(from);
            if (at >= 0) {
                e.mapTo.set(at, to);
            } else {
                e.mapFrom.add(from);
                e.mapTo.add(to);
            }
        } else if (op.equals("getExpSelection")) {
            if (e.exps.isEmpty()) {
                return null;
            }
            String[] names = new String[e.exps.size()];
            boolean[] en = new boolean[names.length];
            for (int k = 0; k < names.length; k++) {
                names[k] = e.exps.get(k).path;
                en[k] = !Boolean.TRUE.equals(v.disabled.get(e.exps.get(k)));
            }
            return new Object[] {names, en};
        } else if (op.equals("getFilters")) {
            return filters(v, i(a[1]));
        } else if (op.equals("setExpEnable")) {
            boolean[] en = (boolean[]) a[1];
            boolean changed = false;
            for (int k = 0; k < en.length && k < e.exps.size(); k++) {
                Boolean old = v.disabled.put(e.exps.get(k), Boolean.valueOf(!en[k]));
                changed |= !Boolean.valueOf(!en[k]).equals(old == null ? Boolean.FALSE : old);
            }
            return Boolean.valueOf(changed);
        } else if (op.equals("updateFilters")) {
            return Boolean.valueOf(updateFilters(v, (boolean[]) a[1], (String[]) a[2]));
        } else if (op.equals("checkPattern")) {
            return Engine.checkList((String) a[2]);
        } else if (op.equals("setFilterStr")) {
            String s = (String) a[1];
            if (s == null || s.trim().length() == 0) {
                v.filter = null;
                v.filterText = "";
                return null;
            }
            try {
                v.filter = new Expr(s);
                v.filterText = s;
            } catch (IllegalArgumentException x) {
                return "Error: " + x.getMessage();
            }
        } else if (op.equals("getFilterStr")) {
            return v.filterText;
        } else if (op.equals("getLoadObjectName")) {
            return e.loadObjectNames().toArray(new String[0]);
        } else if (op.equals("getLoadObjectState")) {
            List<String> los = e.loadObjectNames();
            boolean[] s = new boolean[los.size()];
            for (int k = 0; k < s.length; k++) {
                s[k] = !Boolean.TRUE.equals(v.hiddenLoadObjects.get(los.get(k)));
            }
            return s;
        } else if (op.equals("setLoadObjectState")) {
            List<String> los = e.loadObjectNames();
            boolean[] s = (boolean[]) a[1];
            for (int k = 0; k < s.length && k < los.size(); k++) {
                v.hiddenLoadObjects.put(los.get(k), Boolean.valueOf(!s[k]));
            }
            v.tables.clear();
        } else if (op.equals("createMapfile")) {
            return e.mapfile(v, (String) a[1], i(a[2]));
        } else if (op.equals("printData")) {
            return e.print(v, i(a[1]), (String) a[2], (String) a[3]);
        } else if (op.equals("setFuncData")) {
            return Integer.valueOf(e.compute(v, i(a[1]), i(a[2]), i(a[3])));
        } else if (op.equals("getFuncList")) {
            return e.funcList(v, i(a[1]), i(a[2]));
        } else if (op.equals("getNames")) {
            View.Table t = e.table(v, i(a[1]), i(a[2]));
            return t == null ? null : t.names.clone();
        } else if (op.equals("getTotalMax")) {
            return e.totalMax(v, i(a[1]), i(a[2]));
        } else if (op.equals("setSelObj")) {
            e.setSelected(v, i(a[1]), i(a[2]), i(a[3]));
        } else if (op.equals("getSelObj")) {
            return Integer.valueOf(e.selected(v, i(a[1]), i(a[2])));
        } else if (op.equals("getSelIndex")) {
            return Integer.valueOf(e.indexOf(v, i(a[1]), i(a[2]), i(a[3])));
        } else if (op.equals("getMsg")) {
            String m = i(a[1]) == 1 ? v.error : v.warning;
            if (i(a[1]) == 1) {
                v.error = null;
            } else {
                v.warning = null;
            }
            return m;
        } else if (op.equals("getSummary")) {
            return e.summary(v, i(a[1]), i(a[2]), i(a[3]));
        } else if (op.equals("getStatistics")) {
            return e.exps.isEmpty() ? null : e.statistics(v);
        } else if (op.equals("getIfreq")) {
            return e.instructionFrequency(v);
        } else if (op.equals("getName")) {
            return i(a[0]) < 0 || i(a[0]) >= e.exps.size() ? null : e.exps.get(i(a[0])).path;
        } else if (op.equals("getStartTime") || op.equals("getEndTime")) {
            long t = op.equals("getStartTime") ? Long.MAX_VALUE : 0;
            for (Experiment x : e.expsOf(i(a[0]))) {
                t = op.equals("getStartTime") ? Math.min(t, x.start) : Math.max(t, x.end);
            }
            return Long.valueOf(t == Long.MAX_VALUE ? 0 : t);
        } else if (op.equals("getClock")) {
            int mhz = 0;
            for (Experiment x : e.expsOf(i(a[0]))) {
                Object c = x.info.get("clock");
                mhz = c == null ? mhz : Integer.parseInt(((String) c).trim());
            }
            return Integer.valueOf(mhz);
        } else if (op.equals("getDataDescriptions")) {
            return e.dataDescriptions(i(a[0]));
        } else if (op.equals("getEntities")) {
            return e.entities(v, i(a[1]), i(a[2]));
        } else if (op.equals("getEvents")) {
            return e.events(v, i(a[1]), i(a[2]), i(a[3]), l(a[4]), l(a[5]), i(a[6]), i(a[7]));
        } else if (op.equals("getSampleLabels")) {
            return e.sampleLabels(i(a[0]));
        } else if (op.equals("getSamples")) {
            return e.samples(v, i(a[1]));
        } else if (op.equals("getFuncNames")) {
            int[] ids = (int[]) a[1];
            String[] names = new String[ids.length];
            for (int k = 0; k < ids.length; k++) {
                names[k] = funcName(v, ids[k]);
            }
            return names;
        } else if (op.equals("getFuncName")) {
            return funcName(v, i(a[1]));
        } else if (op.equals("getStackNames")) {
            Experiment.Frame[] st = e.stack(i(a[1]));
            String[] names = new String[st.length];
            for (int k = 0; k < st.length; k++) {
                names[k] = e.funcName(e.view(i(a[0])), st[k].func) + " + 0x" + Long.toHexString(st[k].offset);
            }
            return names;
        } else if (op.equals("getStackFunctions") || op.equals("getStackPCs")) {
            Experiment.Frame[] st = e.stack(i(a[0]));
            int[] ids = new int[st.length];
            long[] pcs = new long[st.length];
            for (int k = 0; k < st.length; k++) {
                ids[k] = st[k].func.id;
                pcs[k] = st[k].pc();
            }
            return op.equals("getStackPCs") ? (Object) pcs : ids;
        } else if (op.equals("getObject")) {
            Experiment.Func f = e.func(i(a[1]));
            return Integer.valueOf(f == null ? 0 : e.funcObj(f).id);
        } else if (op.equals("getNewLeakListInfo")) {
            return e.leaks(v, b(a[1]));
        }
        return null;
    }

    private String funcName(View v, int id) {
        Experiment.Func f = engine.func(id);
        return f == null ? "<Unknown>" : engine.funcName(v, f);
    }

    private static Object[] referenceMetrics(List<Engine.Metric> ms) {
        int n = ms.size();
        int[] idx = new int[n], clock = new int[n];
        String[] name = new String[n], abbr = new String[n], comd = new String[n], unit = new String[n];
        char[] mnem = new char[n];
        boolean[] sort = new boolean[n], value = new boolean[n], percent = new boolean[n], time = new boolean[n];
        for (int k = 0; k < n; k++) {
            Engine.Metric m = ms.get(k);
            idx[k] = k;
            name[k] = m.name;
            abbr[k] = m.abbr;
            comd[k] = m.comd;
            unit[k] = m.unit;
            mnem[k] = m.mnemonic;
            sort[k] = true;
            value[k] = true;
            percent[k] = m.flavor != Engine.Metric.STATIC;
            time[k] = false;
            clock[k] = m.clock;
        }
        return new Object[] {idx, name, abbr, comd, unit, mnem, sort, value, percent, time, clock};
    }

    private Object[] currentMetrics(View v, int mset) {
        List<Engine.Metric> ref = engine.metrics(mset);
        List<Engine.Metric> ord = engine.ordered(v, mset);
        Engine.Metric sm = engine.sortMetric(v, mset);
        int n = ord.size();
        int[] idx = new int[n];
        boolean[] sorted = new boolean[n], vis = new boolean[n], tvis = new boolean[n], pvis = new boolean[n];
        for (int k = 0; k < n; k++) {
            Engine.Metric m = ord.get(k);
            View.Setting s = engine.setting(v, mset, m);
            idx[k] = ref.indexOf(m);
            sorted[k] = m.equals(sm);
            vis[k] = s.value;
            tvis[k] = s.time;
            pvis[k] = s.percent;
        }
        return new Object[] {idx, sorted, vis, tvis, pvis};
    }

    private void setCurrentMetrics(View v, int mset, int[] idx, boolean[] value, boolean[] time,
            boolean[] percent) {
        List<Engine.Metric> ref = engine.metrics(mset);
        List<String> order = new ArrayList<String>();
        for (int k = 0; k < idx.length; k++) {
            if (idx[k] >= 0 && idx[k] < ref.size()) {
                Engine.Metric m = ref.get(idx[k]);
                order.add(m.comd);
                View.Setting s = engine.setting(v, mset, m);
                s.value = value[k];
                s.time = time[k];
                s.percent = percent[k];
            }
        }
        for (Engine.Metric m : ref) {
            if (!order.contains(m.comd)) {
                View.Setting s = engine.setting(v, mset, m);
                s.value = s.time = s.percent = false;
                order.add(m.comd);
            }
        }
        v.order[mset].clear();
        v.order[mset].addAll(order);
        v.tables.clear();
    }

    private void setCurrentOrder(View v, int[] idx) {
        List<Engine.Metric> ref = engine.metrics(0);
        v.order[0].clear();
        for (int k = 0; k < idx.length; k++) {
            if (idx[k] >= 0 && idx[k] < ref.size()) {
                v.order[0].add(ref.get(idx[k]).comd);
            }
        }
    }

    /** The simple filters of one experiment: what they are set to and what the data holds. */
    private Object[] filters(View v, int exp) {
        if (exp < 0 || exp >= engine.exps.size()) {
            return null;
        }
        Experiment x = engine.exps.get(exp);
        String[] cur = v.filters.get(x);
        java.util.TreeSet<Integer>[] seen = new java.util.TreeSet[4];
        for (int k = 0; k < 4; k++) {
            seen[k] = new java.util.TreeSet<Integer>();
        }
        for (int s = 1; s <= x.samples(); s++) {
            seen[0].add(Integer.valueOf(s));
        }
        for (Object o : x.events) {
            Experiment.Event ev = (Experiment.Event) o;
            seen[1].add(Integer.valueOf(ev.thread));
            seen[2].add(Integer.valueOf(ev.lwp));
            seen[3].add(Integer.valueOf(ev.cpu));
        }
        String[] values = new String[4], ranges = new String[4];
        for (int k = 0; k < 4; k++) {
            values[k] = cur == null ? "all" : cur[k];
            ranges[k] = seen[k].isEmpty() ? "[none]" : "[" + seen[k].first() + "-" + seen[k].last() + "]";
        }
        return new Object[] {new int[] {0, 1, 2, 3}, Engine.FILTERS.clone(), Engine.FILTER_NAMES.clone(),
            values, ranges};
    }

    private boolean updateFilters(View v, boolean[] selected, String[] values) {
        for (int k = 0; k < values.length; k++) {
            if (Engine.checkList(values[k]) != null) {
                v.error = Engine.checkList(values[k]);
                return false;
            }
        }
        boolean changed = false;
        for (int k = 0; k < selected.length && k < engine.exps.size(); k++) {
            if (selected[k]) {
                String[] old = v.filters.put(engine.exps.get(k), values.clone());
                changed |= old == null ? !Arrays.equals(values, new String[] {"all", "all", "all", "all"})
                    : !Arrays.equals(old, values);
            }
        }
        v.tables.clear();
        return changed;
    }
}
