/*
 * Stand-in of the IDE host (NetBeans 3 open APIs) for the analyzer's and the plug-in's module
 * classes: only the members they call, written from those calls. Not the real API.
 */
package org.openide.modules;

/** An installed module: its code name and versions. */
public class ModuleInfo {
    private final String codeName, specification, implementation;

    public ModuleInfo(String codeName, String specification, String implementation) {
        this.codeName = codeName;
        this.specification = specification;
        this.implementation = implementation;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getSpecificationVersion() {
        return specification;
    }

    public String getImplementationVersion() {
        return implementation;
    }
}
