package com.sun.forte.st.ipe.debugger;

import org.netbeans.modules.debugger.multisession.EnterpriseDebugger;
import org.openide.loaders.XMLDataObject;

/**
 * The dbx debugger of the IDE: one IpeDebugger, made when the module starts it (IpeModule) and
 * handed to the IDE's debugger, which starts debug sessions through it. Run configurations
 * (XML documents of their DTD) are read as RunConfig instances from then on.
 */
public final class IpeDebuggerImpl {
    private static IpeDebugger debugger;

    /** The debugger, or null before the module has started it. */
    public static synchronized IpeDebugger getDebugger() {
        return debugger;
    }

    /**
     * Synchronized with getDebugger, so no caller sees the debugger before it is registered.
     */
    public static synchronized IpeDebugger create() {
        // Only the first call makes and registers the debugger; later calls return the same one.
        if (debugger == null) {
            debugger = new IpeDebugger();
            EnterpriseDebugger.getDefault().addDebugger(debugger);
            XMLDataObject.Info info = new XMLDataObject.Info();
            info.addProcessorClass(RunConfig.class);
            XMLDataObject.registerInfo(RunConfig.CONFIGURATION_DTD_PUBLIC_ID, info);
        }
        return debugger;
    }
}
