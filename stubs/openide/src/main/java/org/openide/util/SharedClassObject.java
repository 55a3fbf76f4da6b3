/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.util;

import java.util.HashMap;
import java.util.Map;

/** One shared instance of each settings class. */
public class SharedClassObject {
    private static final Map INSTANCES = new HashMap();

    public static synchronized SharedClassObject findObject(Class c, boolean create) {
        SharedClassObject o = (SharedClassObject) INSTANCES.get(c);
        if (o == null && create) {
            try {
                o = (SharedClassObject) c.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(c.getName(), e);
            }
            INSTANCES.put(c, o);
        }
        return o;
    }
}
