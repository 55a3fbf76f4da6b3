/*
 * Stand-in of the analyzer's data engine (er_print -IPC): the state one analyzer window sets.
 */
package erprint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class View {
    /** Display settings of one metric, kept by its command name. */
    static final class Setting {
        boolean value, time, percent;

        Setting(boolean value, boolean time, boolean percent) {
            this.value = value;
            this.time = time;
            this.percent = percent;
        }
    }

    /** One computed list: its rows and, per visible metric, a value per row. */
    static final class Table {
        Engine.Obj[] rows;
        String[] names;
        int[] srcType;
        List<Engine.Metric> metrics;
        double[][] values;
        double[] totals;
    }

    final int id;
    final List<String>[] order = new List[3];
    final Map<String, Setting>[] settings = new Map[3];
    final String[] sort = new String[3];
    final boolean[] reverse = new boolean[3];
    int nameFormat = 1, viewMode = 1;
    boolean soname;
    int[] ano = {0x400, 0x400, 75, 75, 1, 1, 0};
    int[] tl = {0x3f, 0x100, 0x400, 10};
    Map<Integer, Boolean> tabs = new HashMap<Integer, Boolean>();
    Map<String, Boolean> memTabs = new HashMap<String, Boolean>();
    Map<String, Boolean> hiddenLoadObjects = new HashMap<String, Boolean>();
    Map<Experiment, Boolean> disabled = new HashMap<Experiment, Boolean>();
    Map<Experiment, String[]> filters = new HashMap<Experiment, String[]>();
    Expr filter;
    String filterText = "";
    String error, warning;
    final Map<Integer, Table> tables = new HashMap<Integer, Table>();
    final Map<Integer, Integer> selected = new HashMap<Integer, Integer>();

    View(int id) {
        this.id = id;
        for (int i = 0; i < 3; i++) {
            order[i] = new ArrayList<String>();
            settings[i] = new HashMap<String, Setting>();
        }
    }

    /** Starts from the settings of the window it was created from. */
    void copy(View p) {
        for (int i = 0; i < 3; i++) {
            order[i].addAll(p.order[i]);
            for (Map.Entry<String, Setting> e : p.settings[i].entrySet()) {
                Setting s = e.getValue();
                settings[i].put(e.getKey(), new Setting(s.value, s.time, s.percent));
            }
            sort[i] = p.sort[i];
            reverse[i] = p.reverse[i];
        }
        nameFormat = p.nameFormat;
        viewMode = p.viewMode;
        soname = p.soname;
        ano = p.ano.clone();
        tl = p.tl.clone();
        tabs.putAll(p.tabs);
        memTabs.putAll(p.memTabs);
        hiddenLoadObjects.putAll(p.hiddenLoadObjects);
        disabled.putAll(p.disabled);
        filters.putAll(p.filters);
        filter = p.filter;
        filterText = p.filterText;
    }

    int selected(int type) {
        Integer o = selected.get(Integer.valueOf(type));
        return o == null ? 0 : o.intValue();
    }
}
