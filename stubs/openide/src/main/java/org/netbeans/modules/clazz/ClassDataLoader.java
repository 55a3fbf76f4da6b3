/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's module classes:
 * only the members they call, written from those calls. Not the real API.
 */
package org.netbeans.modules.clazz;

import org.netbeans.modules.java.JavaDataLoader;

/** The host's loader of compiled Java classes (AnalyzerModule finds it by this name). */
public class ClassDataLoader extends JavaDataLoader {
    protected String extension() {
        return "class";
    }
}
