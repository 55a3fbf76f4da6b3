/*
 * Stand-in of the IDE host (NetBeans 3 era: its debugger module, terminal emulator, output
 * settings and C++ utilities) for the plug-in's classes: only the members they call, written from
 * those calls. Not the real API.
 */
package org.netbeans.modules.debugger;

/** Which debugger actions the current debugger allows. */
public abstract class State {
    public abstract boolean isStepIntoEnabled();

    public abstract boolean isStepOverEnabled();

    public abstract boolean isStepOutEnabled();

    public abstract boolean isRunToCursorEnabled();

    public abstract boolean isPauseEnabled();

    public abstract boolean isContinueEnabled();

    public abstract boolean isGoToCallingMethodEnabled();

    public abstract boolean isGoToCalledMethodEnabled();
}
