package com.sun.forte.st.ipe.debugger;

import com.sun.forte.st.base.UnixPty;
import com.sun.forte.st.ipe.debugger.breakpoints.IpeBreakpointEvent;
import com.sun.forte.st.ipe.utils.ImageLabel;
import com.sun.forte.st.text.UnixTerm;

import org.netbeans.lib.terminalemulator.Term;
import org.openide.text.Line;

/** Interface for the actual debugger engine.
 */

public interface IpeDebuggerEngine {

    /*** Startup/Shutdown ***/

    // 'debugMode' should be one of the Constants mode values.
    public boolean start(UnixTerm tterm, UnixPty tpty,
                         UnixTerm pterm, UnixPty ppty,
                         int debugMode, String[] target);

    /*** Commands ***/

    // Breakpoint commands.
    public void stopAt(String file, int line);
    /**
     * Breakpoints are set either by file and line through stopAt or by function name alone.
     */
    public void stopIn(String function);
    public void createHandler(IpeBreakpointEvent bpevent, int lang);
    /**
     * clearAt needs the breakpoint id as well as its file and line, whereas deleteHandler and
     * deleteHandlers remove by id only.
     */
    public void clearAt(String file, int line, int id);
    public void deleteHandler(int id);

    // Execution control.
    public void stepInto();
    public void stepOver();
    public void stepOut();
    public void stepTo();
    public void go();
    /**
     * goTo is the only execution-control call that takes a target, given as a path and line
     * number.
     */
    public void goTo(String path, int lineno);
    public void restart();
    public void terminate();
    public void detach();
    public void quit();
    public void reload();
    public void interrupt();
    public void interruptQuietly();

    // Stack motion control.
    public void upStack();
    public void downStack();
    public void pop();
    public void pop2cur();
    public void popFromCall();

    // Notifications.
    public void sendStackUpdates(boolean more);
    public void sendThreadUpdates(boolean more);
    public void sendAccessUpdates(boolean more);
    public void sendMemuseUpdates(boolean more);
    public void sendLocalVarUpdates(boolean more);
    public void sendDisplayUpdates(boolean more);
    public void sendCollectorUpdates(boolean more);

    // State description.
    // Returns a display of state description for the coarse-grainged display
    // of execution progress.
    public ImageLabel getStateDesc();

    // Evaluation and modification.
    public void evaluate(RoutingToken tok, String expr);
    public void assign(String lexpr, String rexpr);
    public void typeof(String expr);
    /**
     * addWatch takes the expression before the routing token, the reverse of evaluate, so keep
     * that order when calling.
     */
    public void addWatch(String expr, RoutingToken tok);
    public void removeWatch(int id);

    // Retrieve the current engine state.
    public IpeDebuggerState getState();

    // performance tool

    // Set the profiling mode : enable or disable.
    // Note that it doesn't start profiling itself, just sets the mode.
    // 'addtocurrent' should be true when profiling is for the newly created process.
    public void setCollectorEnabled(boolean enabled, boolean addtocurrent);
    // pause the collector for this experiment
    public void setPauseCollector(boolean pause);

    // Set experiment group file name
    public void setCollectorGroupFile(String grpname);
    // Set experiment name and destination directory 
    public void setCollectorStoreLocation(String expname, String toolbarLocation);
    // Set experiment's file size
    public void setCollectorExpSizeLimit(String toolbarLimit);

    // Set the mode of performance data collection from start of process.
    // Note that it doesn't start profiling itself, just sets the mode.
    // Whether to sample periodically
    public void setdbxsampleToggle(boolean value);
    // Collection mode : profile,synchronous wait tracing, hardware event based
    public void setCollectorProfiling(boolean profile_mode_);       // profiling
    /**
     * Unlike setCollectorExpSizeLimit, which takes a String, the period and threshold setters take
     * ints.
     */
    public void setProfileTimerPeriod(int timer_period_);           // profile timer
    public void setSyncTrace(boolean trace);                        // synchronous tracing
    public void calibrateSyncTrace();                               // calibrate the sync trace threshold
    public void setSynctraceThreshold(int value);	                // sync trace threshold
    public void setHardwareProfiling(boolean mode);                 // hwc profiling
    public void setHardwareCounter(String counter);                 // hwc selection
    public void toggleHeapTrace(boolean mode);                      // heap tracing
    public void toggleMpiTrace(boolean mode);			    // MPI tracing
    public void toggleFollowDescProcesses(boolean mode);            // follow desc processes to profile them
    /**
     * showHWCList takes a tag, while getHWCList returns the list directly as a String.
     */
    public void showHWCList(String tag);
    public String getHWCList();
    public void collectAddressSpace(boolean space);
    /*
     * The following 3 commands are associated with sampling
     */
    public void setManualSampling(boolean samplingMode);            // manual sample mode
    /**
     * setManualSampling, recordManualSample and setSamplePeriod are the three sampling commands
     * named above.
     */
    public void recordManualSample(String toolbarSampleName);       // manual sample

    public void setSamplePeriod(int period);                        // periodic sample mode

    /**
     * The process id is a long, wider than the int ids used for threads and handlers.
     */
    public long getProcessId();

    // Thread selection and suspension.
    public void suspendThread(int tid);
    public void resumeThread(int tid);
    public void selectThread(int tid);

    // Stack verbosity
    // 0 = return full stack even if too long (risky)
    // 1 = distinguish between failure and uncertainty
    // 2 = return empty stack if too long (circa 2000 limit)
    // 3 = return partial stack from event handlers ( >2000) but truncate long stacks in evaluator
    // 4 = return empty stack from event handlers ( >2000) and from evaluator ( >2000)
    public void setStackVerbosity(int sv);

    // Shell I/O
    public Term getTerm();
    /**
     * There are two terminals here, just as start takes two terminal and pty pairs.
     */
    public void setTerm(Term term);
    public Term getPioTerm();
    public void setPioTerm(Term pioTerm);

    // Other external-API commands
    public void setOption(String opt, String arg);
    /**
     * rtok is a plain int here, unlike the RoutingToken taken by evaluate. tcomp is an Object, so
     * an implementation has to check its type before using it.
     */
    public void balloonEvaluate(int rtok, String expr, Object tcomp);

    // dbxtool execute command.
    public void execute(String cmd);

    // user specified limits.
    public void setHandlerCountLimit(int handlerid, int count);
    /**
     * Handler limits, resets and enabling are keyed by the same int handler id that deleteHandler
     * uses.
     */
    public void resetHandlerCount(int handlerid);
    public void setHandlerEnabled(int handlerid, boolean enabled);
    public void deleteHandlers(int[] handlerids);

    public void updateHandler(IpeHandler ipehandler, boolean removeEnabled);

    public String getCurrentFunction();
    public String getCurrentClass();
    public IpeDebugSession getSession();
    public IpeBreakpointEvent locateBreakpoint(Line lnref);

    public void impStateChanged();
}
