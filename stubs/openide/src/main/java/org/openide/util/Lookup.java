/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The host's registry of services: the instances it holds, found by class. */
public class Lookup {
    private static final Lookup DEFAULT = new Lookup();
    private final List instances = new ArrayList();

    public static Lookup getDefault() {
        return DEFAULT;
    }

    /** What the host (or a module's layer) registers. */
    public synchronized void add(Object o) {
        instances.add(o);
    }

    public synchronized Result lookup(Template t) {
        List found = new ArrayList();
        for (int i = 0; i < instances.size(); i++) {
            // The result is a list taken now, unlike the host's Lookup, whose results follow later
            // changes.
            if (t.type.isInstance(instances.get(i))) {
                found.add(instances.get(i));
            }
        }
        return new Result(found);
    }

    /** What is looked for: the instances of a class. */
    public static final class Template {
        final Class type;

        public Template(Class type) {
            this.type = type;
        }
    }

    public static final class Result {
        private final Collection all;

        Result(Collection all) {
            this.all = all;
        }

        public Collection allInstances() {
            return all;
        }
    }
}
