package com.sun.forte.st.ipe.debugger;

import com.sun.forte.st.glue.dbx.DbxHWCounter;
import com.sun.forte.st.glue.dbx.DbxPerfEventsStatus;
import com.sun.forte.st.glue.dbx.DbxPerfOptions;
import com.sun.forte.st.ipe.debugger.actions.NB_AnalyzerExecutor;
import com.sun.forte.st.ipe.debugger.actions.PauseCollector;
import com.sun.forte.st.ipe.debugger.actions.StartCollector;
import com.sun.forte.st.ipe.debugger.actions.StopCollector;

import org.openide.util.actions.SystemAction;

/*
 * This is a class for keeping and manipulating the collector settings and
 * the experiment file information relevant to analyzer
 */
class CollectorInfo {

	/**
	 * optionsNotify chooses manual sampling when the options' sample mode is on.
	 */
	static final int SM_MANUAL = 0;
	static final int SM_CONTINUOUS = 1;
	/**
	 * These collector modes differ from the raw collector_mode numbers, which optionsNotify maps
	 * onto them.
	 */
	static final int CM_ENABLE = 0;
	static final int CM_ENABLE_ONCE = 1;
	static final int CM_DISABLE = 2;
	/**
	 * On and off values compared against each mode flag in DbxPerfOptions.
	 */
	static final int GPProfileMode_ON = 1;
	static final int GPProfileMode_OFF = 0;

	CollectorWindow collectorWindow = null;
	int collectorMode = CM_DISABLE;
	String experimentDirectory = null;
	String experimentName = null;
	String experimentGroupName = null;
	boolean profileData = false;
	boolean calledFunctions = false;
	boolean excludeCalledFunctions = true;
	int resolution = 100;
	boolean syncTrace = false;
	int threshold = -1;
	boolean hwData = false;
	String hwCounter = null;
	int hwInterval = -1;
	int hwInterval2 = -1;
	int hwNumber = 0; 
	/**
	 * Stays -1 until options arrive with a positive size limit.
	 */
	int exp_size_limit = -1;
	DbxHWCounter [] hwArray = null;
	boolean workingSet = false;
	int samplingMode = SM_CONTINUOUS;
	boolean periodicsampling = true;
	int interval = 1;
	boolean heaptrace_mode = false;
	boolean mpitrace_mode = false;
	boolean follow_mode = false;
	boolean expDirNamed = false;
	String dotDirectory = ".";
	DbxPerfEventsStatus eventsStatus = null;

	/*
	 * Method to set the window in which notification are to be shown
	 */
	void showIn(CollectorWindow w) {
		collectorWindow = w;
		return;
	}

	/*
	 * Notification method to relay the information about report file, its
	 * name and location
	 */
	void fileNotify(
	    String experimentdirectory, String experimentname, String experimentgroupname) {
		experimentDirectory = experimentdirectory;
		experimentName = experimentname;
		experimentGroupName = experimentgroupname;
		return;
	}

	/*
	 * Notification method for Prog_end notifications so as to chnage the
	 * enabled state of the Collector actions
	 */
	void progEndNotify() {
		StartCollector sc = (StartCollector)
		    SystemAction.get(StartCollector.class);
		// At program end only Start stays enabled, and Pause and Stop are turned off.
		sc.setEnabled(true);

		PauseCollector pc = (PauseCollector)
		    SystemAction.get(PauseCollector.class);
		pc.setEnabled(false);

		StopCollector stc = (StopCollector)
		    SystemAction.get(StopCollector.class);
		stc.setEnabled(false);

		// experimentName is still null here if fileNotify has not been called.
		NB_AnalyzerExecutor.initfilename(experimentName);

		return;
	}

	/*
	 * Notification method for change in values in the collector window. The
	 * information is taken from the given options and set for the internal
	 * variables, then the window is notified
	 */
	void optionsNotify(DbxPerfOptions perfoptions) {
		int i;
		/* set collectormode */
		if (perfoptions.collector_mode == 3) {
			// Raw 3 maps to CM_ENABLE and 2 to CM_ENABLE_ONCE. Any other value, including 0 and 1,
			// disables collection.
			collectorMode = CM_ENABLE;
		} else if (perfoptions.collector_mode == 2) {
			collectorMode = CM_ENABLE_ONCE;
		} else {
			collectorMode = CM_DISABLE;
		}
			
		/* profiling mode */
		if (perfoptions.profile_mode == GPProfileMode_ON) {
			profileData = true;
			// calledFunctions is switched on with profiling but never switched off here.
			calledFunctions = true;
		} else {
			profileData = false;
		}

		/* profiling res. */
		resolution = perfoptions.profile_resolution;

		/* synchronous tracing */
		if (perfoptions.synctrace_mode == GPProfileMode_ON) {
			syncTrace = true;
		} else {
			syncTrace = false;
		}
		threshold = perfoptions.synctrace_threshold;

		/* hardware profiling */
		if (perfoptions.hw_mode == GPProfileMode_ON) {
			hwData = true;
		} else {
			hwData = false;
		}

		/* only defaults */
		hwCounter = perfoptions.hw_counter;
		hwInterval = perfoptions.hw_interval;
		hwInterval2 = perfoptions.hw_interval2;

		// Reloaded on every call so the increment below adds the Other entry once, not once per
		// call.
		hwNumber = perfoptions.hw_number;

		/* hardware counter  */
		if (hwArray == null) {
			// The counter list is copied only on the first call that has counters; later hw_array
			// contents are ignored and the cached array is kept.
			hwNumber = perfoptions.hw_number;
			if (hwNumber > 0) {
				// One extra slot holds a catch-all Other entry, so 4 counters give an array of 5
				// and hwNumber 5.
				hwArray = new DbxHWCounter[hwNumber + 1];
				for (i = 0; i < hwNumber; i++) {
					DbxHWCounter dbxHWCounter = new DbxHWCounter();
					hwArray[i] = dbxHWCounter;
					hwArray[i].name = perfoptions.hw_array[i].name;
					hwArray[i].low_res = perfoptions.hw_array[i].low_res;
					hwArray[i].norm_res = perfoptions.hw_array[i].norm_res;
					hwArray[i].hi_res = perfoptions.hw_array[i].hi_res;
					hwArray[i].descr = perfoptions.hw_array[i].descr;
				}
				DbxHWCounter dbxHWCounter = new DbxHWCounter();
				hwArray[hwNumber] = dbxHWCounter;
				hwArray[hwNumber].name = "";
				hwArray[hwNumber].low_res = 0;
				hwArray[hwNumber].norm_res = 0;
				hwArray[hwNumber].hi_res = 0;
				hwArray[hwNumber].descr = "Other";
				hwNumber++;
			}
		} else {
			// Counts the cached Other entry, so hwNumber includes it just as on the first call.
			if (hwNumber > 0)
				hwNumber++;
		}

		/* watched data */
		if (perfoptions.address_mode == GPProfileMode_ON) {
			workingSet = true;
		} else {
			workingSet = false;
		}

		/* heap tracing */
		if (perfoptions.heaptrace_mode == GPProfileMode_ON) {
			heaptrace_mode = true;
		} else {
			heaptrace_mode = false;
		}

		/* mpi tracing */
		if (perfoptions.mpitrace_mode == GPProfileMode_ON) {
			mpitrace_mode = true;
		} else {
			mpitrace_mode = false;
		}

		/* follow descendant processes */
		if (perfoptions.follow_mode == GPProfileMode_ON) {
			follow_mode = true;
		} else {
			follow_mode = false;
		}

		/* sampling */
		if (perfoptions.sample_mode == GPProfileMode_ON) {
			// Sample mode on means manual sampling, so periodic sampling is switched off.
			samplingMode = SM_MANUAL;
			periodicsampling = false;
		} else {
			samplingMode = SM_CONTINUOUS;
			periodicsampling = true;
		}

		/* sampling interval */
		interval = perfoptions.sample_interval;

		/* file size limit */
		if (perfoptions.size_limit > 0)
			exp_size_limit = perfoptions.size_limit;

		// The window is notified last so it reads the fully updated fields.
		if (collectorWindow != null)
			collectorWindow.optionsNotify();

		return;
	}
}
