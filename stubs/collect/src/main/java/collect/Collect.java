/*
 * Stand-in of the data recorder "collect" that the analyzer's Collect Experiment dialog runs. The
 * maker's recorder cannot be had; this one runs the target and records, in the experiment format
 * of the engine stand-in (stubs/er_print, Experiment.java), what the system shows of the run: the
 * CPU time of each of its threads in /proc, as clock-profile ticks in a function named after the
 * thread. Heap and synchronization tracing need the maker's interposition and are not recorded.
 *
 *   collect [-o NAME.er] [-d DIR] [-p MS|off] [-H on|off] [-s on|off] TARGET [ARGS...]
 *
 * Messages go to the file named by SP_COLLECTOR_OUTPUT, or to stderr.
 */
package collect;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Collect {
    private static final long TICK_NS = 10000000L;   // /proc counts CPU time in 1/100 s

    private final PrintWriter records;
    private final PrintWriter log;
    private final long start = System.nanoTime();
    private final Map<Long, long[]> seen = new HashMap<Long, long[]>();
    private final Map<Long, Integer> threads = new HashMap<Long, Integer>();
    private final Map<String, Boolean> functions = new HashMap<String, Boolean>();
    private final String loadObject;

    private Collect(PrintWriter records, PrintWriter log, String loadObject) {
        this.records = records;
        this.log = log;
        this.loadObject = loadObject;
    }

    public static void main(String[] args) throws Exception {
        String name = "test.1.er", dir = ".", interval = "10";
        boolean heap = false, sync = false;
        int i = 0;
        for (; i + 1 < args.length && args[i].startsWith("-"); i += 2) {
            String v = args[i + 1];
            switch (args[i]) {
            case "-o": name = v; break;
            case "-d": dir = v; break;
            case "-p": interval = v; break;
            case "-H": heap = v.equals("on"); break;
            case "-s": sync = v.equals("on"); break;
            default: usage("unknown option " + args[i]);
            }
        }
        if (i >= args.length) {
            usage("no target");
        }
        String out = System.getenv("SP_COLLECTOR_OUTPUT");
        PrintWriter log = new PrintWriter(out == null ? new java.io.OutputStreamWriter(System.err)
            : new FileWriter(out), true);
        File exp = new File(dir, name.endsWith(".er") ? name : name + ".er");
        if (exp.exists()) {
            log.println("collect: experiment " + exp + " already exists");
            System.exit(1);
        }
        if (!exp.mkdirs()) {
            log.println("collect: cannot create experiment " + exp);
            System.exit(1);
        }
        List<String> command = new ArrayList<String>();
        for (int k = i; k < args.length; k++) {
            command.add(args[k]);
        }
        log.println("Creating experiment " + exp.getPath() + " for " + String.join(" ", command));
        if (heap || sync) {
            log.println("collect: heap and synchronization tracing are not available here; not recorded");
        }
        PrintWriter records = new PrintWriter(new FileWriter(new File(exp, "records")));
        records.println("# recorded by the collect stand-in");
        records.println("info target " + String.join(" ", command));
        records.println("info host " + InetAddress.getLocalHost().getHostName());
        records.println("info date " + new Date());
        Collect c = new Collect(records, log, new File(command.get(0)).getName());
        Process p = new ProcessBuilder(command).inheritIO().start();
        // Ended itself (Terminate in the Collect dialog), it ends the target it runs.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            p.descendants().forEach(ProcessHandle::destroy);
            p.destroy();
        }));
        long ms = interval.equals("off") ? -1 : Long.parseLong(interval);
        while (p.isAlive()) {
            if (ms > 0) {
                c.measure(p.pid());
            }
            Thread.sleep(ms > 0 ? ms : 100);
        }
        int status = p.waitFor();
        records.println("sample 0 " + (System.nanoTime() - c.start) + " End of run");
        records.close();
        log.println("Target exited with status " + status);
        log.println("Experiment " + exp.getPath() + " complete");
        System.exit(status);
    }

    private static void usage(String why) {
        System.err.println("collect: " + why);
        System.err.println("usage: collect [-o NAME.er] [-d DIR] [-p MS|off] [-H on|off] [-s on|off] TARGET [ARGS...]");
        System.exit(2);
    }

    /** Records the CPU time each thread of the process used since the last look. */
    private void measure(long pid) {
        File[] tasks = new File("/proc/" + pid + "/task").listFiles();
        long now = System.nanoTime() - start;
        for (int i = 0; tasks != null && i < tasks.length; i++) {
            try {
                String stat = new String(Files.readAllBytes(new File(tasks[i], "stat").toPath()));
                String comm = stat.substring(stat.indexOf('(') + 1, stat.lastIndexOf(')'));
                String[] f = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
                long tid = Long.parseLong(tasks[i].getName());
                long user = Long.parseLong(f[11]), system = Long.parseLong(f[12]);
                int cpu = Integer.parseInt(f[36]);
                long[] before = seen.get(tid);
                seen.put(tid, new long[] {user, system});
                if (!threads.containsKey(tid)) {
                    threads.put(tid, threads.size() + 1);
                }
                String fn = comm.replaceAll("[^A-Za-z0-9_.-]", "_");
                if (!functions.containsKey(fn)) {
                    functions.put(fn, Boolean.TRUE);
                    records.println("function " + fn + " " + loadObject + " " + loadObject + " 1 0");
                }
                int t = threads.get(tid);
                for (long k = before == null ? 0 : before[0]; k < user; k++) {
                    records.println("profile " + now + " " + t + " " + t + " " + cpu + " " + TICK_NS + " " + fn + "+0x0:1");
                }
                for (long k = before == null ? 0 : before[1]; k < system; k++) {
                    records.println("profile " + now + " " + t + " " + t + " " + cpu + " " + TICK_NS + " " + fn
                        + "+0x0:1 system");
                }
            } catch (IOException | RuntimeException e) {
                // the thread ended while it was read
            }
        }
        records.flush();
    }
}
