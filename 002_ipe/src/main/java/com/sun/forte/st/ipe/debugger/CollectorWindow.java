/*
 * Shows and edits the data-collector options for one debug run: experiment name, directory, group
 * file and size limit, clock profiling, sync-wait tracing, up to two hardware counters, heap and
 * MPI tracing, and periodic sampling. These options are sent to the session's IpeDebuggerEngine.
 * The constructor builds the widgets, installs the combo models and accessibility text, then binds
 * to the config's session through showSession. optionsNotify copies CollectorInfo into the widgets
 * while ignoreEvents is set, which keeps the guarded combo handlers quiet. showWindow puts the
 * panel in a modal dialog. On OK it raises the static updatemode, calls updateCollectorParms to
 * push every option to the engine, and saves the counter choices in static fields that the next
 * optionsNotify reads back. checkForProgram answers true only while updatemode is set, so handlers
 * that go through it change only the widgets while the user edits.
 */
package com.sun.forte.st.ipe.debugger;

import com.sun.forte.st.ipe.debugger.actions.PauseCollector;
import com.sun.forte.st.ipe.debugger.actions.StartCollector;
import com.sun.forte.st.ipe.debugger.actions.StopCollector;
import com.sun.forte.st.ipe.utils.IpeFileSystemView;
import com.sun.forte.st.ipe.utils.IpeUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.awt.Actions;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

/**
 * Extends JPanel so that showWindow can hand the instance itself to DialogDescriptor as the inner
 * pane. All widgets sit in detailsPanel, which initComponents adds on the WEST side of a
 * BorderLayout.
 */
public class CollectorWindow extends JPanel {

    /**
     * Any changes to the serialized fields in this class requires updating
     * the serialVersionUID. Use the serialver tool.
     */
    static final long serialVersionUID = 241354641750187408L;

    /** Collector toggle states */
    static private final int COLLECTOR_OFF = 0;
    /**
     * COLLECTOR_ON and COLLECTOR_OFF are compared with collectorInfo.collectorMode and with
     * collectortoggleState; updateCollectorToggleState moves the toggle between these values.
     */
    static private final int COLLECTOR_ON = 1;
    /**
     * When collectorInfo.collectorMode equals COLLECTOR_ALLRUNS, optionsNotify turns sampling off
     * on the engine state. Every other mode turns it on.
     */
    static private final int COLLECTOR_ALLRUNS = 2;

    /**
     * mpiflag and heaptraceflag are written by MpiTrace and heapTrace before their checkForProgram
     * gate. They therefore record the last requested state even when nothing reached the engine.
     */
    static private boolean mpiflag = false;
    static private boolean heaptraceflag = false;
    /**
     * Written at the end of intervalActivation, but only when that method gets past both of its
     * early returns.
     */
    static private boolean periodicsampleflag = false;
    /**
     * hw1flag and hw2flag restore the two counter checkboxes in optionsNotify. collectHW sets
     * hw1flag only after its engine call succeeds, collectHW2 sets hw2flag on every call, and
     * updateCollectorParms clears both when counters are off or their fields are empty.
     */
    static private boolean hw1flag = false;
    static private boolean hw2flag = false;
    /**
     * Gate read by checkForProgram. showWindow sets it to true only for the duration of
     * updateCollectorParms, so engine calls made through checkForProgram happen only during that
     * apply step.
     */
    static boolean updatemode = false;
    /**
     * hw1name, hw2name, hw1intr and hw2intr hold the name and interval texts that were in the
     * counter fields when an editable dialog last closed with OK. optionsNotify and the read-only
     * branch of showWindow put them back. The interval texts are parsed into cust_hwval when the
     * user-named entry is chosen.
     */
    static private String hw1name = "";
    static private String hw2name = "";
    static private String hw1intr = "";
    static private String hw2intr = "";
    /**
     * Combo indices saved by showWindow on OK. -1 means nothing is saved yet, and optionsNotify
     * then falls back to index 0 for both the counter-name and the interval combos.
     */
    static private int hw1ncindex = -1;
    static private int hw1icindex = -1;
    static private int hw2ncindex = -1;
    static private int hw2icindex = -1;

    /**
     * Stays null until showSession receives a non-null session. checkForProgram reports a missing
     * program while it is null, but onShowHWCCounters and debugState dereference it directly.
     */
    private IpeDebugSession session = null;
    /**
     * Taken from the session's RunConfig in showSession. Most methods dereference it without a
     * check, so showSession must have run with a session before optionsNotify or any handler that
     * reads hwArray or hwNumber.
     */
    private CollectorInfo collectorInfo = null;
    private boolean calledFunctions = false;
    private boolean excludeCalledFunctions = true;
    /**
     * Set to true by breakActivation once periodic sampling is on. debugState reads it so that a
     * running target marks dataCollected.
     */
    private boolean collectorOn = false;
    private boolean collectorPause = false;
    /**
     * True once the target has run with the collector on. While it is true, setDirectory leaves
     * recorded_name alone. debugState clears it when the target terminates.
     */
    private boolean dataCollected = false;
    /**
     * Copied from editenable in the constructor. It decides whether the browse buttons, combos and
     * custom text fields can be enabled at all.
     */
    private boolean collectorenabled = false;
    /**
     * Controls only whether the file text fields are editable and which focus selector set
     * optionsNotify installs. Enabling of controls follows collectorenabled instead.
     */
    private boolean editenable = false;
    private boolean dbxRunning = false;
    private boolean invokeCollector = false;
    /**
     * collectortoggleState, collectorPauseState, previoustoggleState and previousPauseState are
     * read and written by updateCollectorToggleState. previoustoggleState decides whether
     * re-enabling returns to ALLRUNS or ON.
     */
    private int collectortoggleState = COLLECTOR_OFF;
    private int collectorPauseState = 1;
    private int previoustoggleState = COLLECTOR_OFF;
    private int previousPauseState = 0;
    /**
     * HWList being null is the once-only trigger in setHWName. After the first call with counters
     * present it is non-null, and later calls change nothing. HWList2 is allocated one slot longer
     * than the counter count.
     */
    private JComponent HWList [] = null;
    private JComponent HWList2 [] = null;
    /**
     * Custom values remembered for the "custom" combo entries. cust_pval is the profiling
     * interval, cust_lval the sync-trace threshold, cust_bval the sampling interval, and
     * cust_hwval is shared by both counter rows. They are refreshed whenever a positive or parsed
     * custom value is accepted.
     */
    private int cust_pval = 10;
    private int cust_lval= 1000;
    private int cust_bval = 10;
    private int cust_hwval = 10000000;
    /**
     * Assigned nowhere in this class. The hardware custom name is carried by hw1name and hw2name
     * instead.
     */
    private String cust_hwname = null;
    /**
     * Interval presets for the counter chosen in the first row (cur_*) and the second row
     * (cur2_*). HWOptActivation and HW2OptActivation copy them into the interval text. They are
     * static, so every window shares them. The cur2 values stay 0 until a second-row counter has
     * been chosen.
     */
    private static int cur_low_res = 0;
    private static int cur_norm_res = 0;
    private static int cur_hi_res = 0;
    private static int cur2_low_res = 0;
    private static int cur2_norm_res = 0;
    private static int cur2_hi_res = 0;
    /** Use special counters */
    private boolean have_special = false;
    /**
     * recorded_name is the last directory/name pair shown by setDirectory. recorded_ptr receives
     * it in debugState when a run that collected data terminates, and setDirectory resets it to
     * null when nothing has been collected.
     */
    private String recorded_ptr = null;
    private String recorded_name = null;
    /**
     * Starts as "." and is replaced in optionsNotify by collectorInfo.experimentDirectory. A value
     * of "." is further replaced by the executable's directory when IpeUtils can derive one.
     */
    private String expDirName = ".";
    /**
     * Each model wraps one of the name arrays below and is installed on its combo in
     * additionalInitComponents. counterNameModel and counter2NameModel are installed later by
     * setHWName, once the counter list is known.
     */
    private DefaultComboBoxModel intervalModel;
    private DefaultComboBoxModel delayModel;
    private DefaultComboBoxModel collectIntervalModel;
    private DefaultComboBoxModel collect2IntervalModel;
    private DefaultComboBoxModel counterNameModel;
    private DefaultComboBoxModel counter2NameModel;
    private DefaultComboBoxModel sampIntervalModel;
    /**
     * The two ButtonGroup fields are declared but are neither created nor filled in this class.
     */
    ButtonGroup collectorButtonsGroup;
    ButtonGroup datacollectButtonsGroup;
    /**
     * Raised at the start of optionsNotify and lowered at its end. A JComboBox fires its action
     * listeners on every setSelectedIndex, and the guarded handlers check this flag to skip that
     * feedback. Handlers stay silenced until the end of optionsNotify runs.
     */
    private boolean ignoreEvents = false;
    
    /**
     * Order matters. profileActivation maps entries 0, 1 and 2 to the texts "100", "10" and "1",
     * and treats entry 3 as custom. optionsNotify selects index 3 for any resolution outside those
     * three values.
     */
    private final String[] intervalNames = new String[]{
        IpeDebugger.getText("Collector_Lowres"),
        IpeDebugger.getText("Collector_Normal"),
        IpeDebugger.getText("Collector_Hires"),
        IpeDebugger.getText("Collector_Custom")
    };
    /**
     * Index meanings as used by lockActivation and optionsNotify: 0 calibrates, 1 sets "1000", 2
     * sets "100", 3 sets "0", and 4 enables the custom text field. A negative threshold in
     * CollectorInfo selects index 0.
     */
    private final String[] delayNames = new String[]{
        IpeDebugger.getText("Collector_Calibrate"),
        IpeDebugger.getText("Collector_1000"),
        IpeDebugger.getText("Collector_100"),
        IpeDebugger.getText("Collector_All"),
        IpeDebugger.getText("Collector_Custom")
    };
    private final String[] oldcounterNameNames = new String[]{
        IpeDebugger.getText("Collector_Special")
    };
    /**
     * Filled lazily by setHWName with one descr string per entry of collectorInfo.hwArray. The
     * last entry is treated as the user-named counter throughout the class.
     */
    private String[] counterNameNames = null;
    private String[] counter2NameNames = null;
    /**
     * Both hardware interval lists share one scheme. Indices 0 to 2 take low_res, norm_res and
     * hi_res of the chosen counter, and index 3 is the custom value.
     */
    private final String[] collectIntervalNames = new String[]{
        IpeDebugger.getText("Collector_Lowres"),
        IpeDebugger.getText("Collector_Normal"),
        IpeDebugger.getText("Collector_Hires"),
        IpeDebugger.getText("Collector_Custom")
    };
    private final String[] collect2IntervalNames = new String[]{
        IpeDebugger.getText("Collector_Lowres"),
        IpeDebugger.getText("Collector_Normal"),
        IpeDebugger.getText("Collector_Hires"),
        IpeDebugger.getText("Collector_Custom")
    };
    /**
     * Only three entries. Index 0 stands for an interval of 10, index 1 for 1, and index 2 for a
     * custom value typed into intervalTextField.
     */
    private final String[] sampIntervalNames = new String[]{
        IpeDebugger.getText("Collector_Normal"),
        IpeDebugger.getText("Collector_Hires"),
        IpeDebugger.getText("Collector_Custom")
    };
    
    /**
     * The run configuration passed to the constructor. optionsNotify uses it to find the
     * executable's directory when the experiment directory is ".".
     */
    private RunConfig config;
    // Variables declaration - do not modify
    private javax.swing.JComboBox nameCombo;
    private javax.swing.JCheckBox periodicSamplingCheckBox;
    private javax.swing.JLabel experimentLabel;
    private javax.swing.JCheckBox mpiTraceCheckBox;
    private javax.swing.JComboBox collect2IntervalCombo;
    private javax.swing.JLabel collectIntervalLabel;
    private javax.swing.JCheckBox heapTraceCheckBox;
    private javax.swing.JLabel name2Label;
    private javax.swing.JLabel samplIntervalLabel;
    private javax.swing.JCheckBox clockBasedCheckBox;
    private javax.swing.JLabel expSizeLabel;
    private javax.swing.JTextField nameTextField;
    private javax.swing.JCheckBox waitTracingCheckBox;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField collect2IntervalTextField;
    private javax.swing.JButton showButton2;
    private javax.swing.JButton showButton1;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel collect2IntervalLabel;
    private javax.swing.JCheckBox overflowCheckBox;
    private javax.swing.JButton browseExperimentButton;
    private javax.swing.JComboBox intervalCombo;
    private javax.swing.JLabel expDirLabel;
    private javax.swing.JLabel expGroupLabel;
    private javax.swing.JComboBox profInterCombo;
    private javax.swing.JButton browseExpDirButton;
    private javax.swing.JTextField delayTextField;
    private javax.swing.JTextField expMaxSize;
    private javax.swing.JComboBox delayCombo;
    private javax.swing.JTextField experimentTextField;
    private javax.swing.JPanel filePanel;
    private javax.swing.JTextField profInterTextField;
    private javax.swing.JPanel collectPanel;
    private javax.swing.JTextField collectIntervalTextField;
    private javax.swing.JLabel profInterLabel;
    private javax.swing.JTextField expDirField;
    private javax.swing.JTextField expGroupField;
    private javax.swing.JTextField intervalTextField;
    private javax.swing.JLabel delayLabel;
    private javax.swing.JComboBox collectIntervalCombo;
    private javax.swing.JPanel detailsPanel;
    private javax.swing.JButton browseExpGroupButton;
    private javax.swing.JComboBox name2Combo;
    private javax.swing.JLabel collectLabel;
    private javax.swing.JTextField name2TextField;
    // End of variables declaration

    public CollectorWindow(RunConfig config, boolean editenable) {
        // The order is required. initComponents creates the widgets that additionalInitComponents
        // and a11yinit configure. The session field is still null when showPanel runs here, so
        // showPanel changes nothing, and the real binding happens in showSession afterwards.
        this.config = config;
        this.editenable = editenable;
        // Edit mode and the enabled state of the collector controls start out identical. Nothing
        // in this class changes either one after construction.
        this.collectorenabled = editenable;
        initComponents ();
        additionalInitComponents ();
	// Runs after initComponents, because every label, combo and text field it touches must already
	// exist.
	a11yinit();

        showPanel();
        if (config.getSession() != null) {
            showSession(config.getSession());
        }
    }

    /*
     * initialize a11y stuff
     */
    private void a11yinit() {
	// Gives each label, combo and text field of the profiling, delay, both counter and sampling
	// rows a localized accessible name and description. The label, combo and field of one row
	// share the same resource key.
	profInterLabel.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CProfInterval"));
	profInterLabel.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CProfIntervalDesc"));
        profInterCombo.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CprofInterCombo"));
        profInterCombo.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CprofInterComboDesc"));
        profInterTextField.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CprofInterTextField"));
	profInterTextField.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CprofInterTextFieldDesc"));

	delayLabel.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CMinDelay"));
	delayLabel.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CMinDelayDesc"));
        delayCombo.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CMinDelay"));
        delayCombo.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CMinDelayDesc"));
        delayTextField.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CMinDelay"));
	delayTextField.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CMinDelayDesc"));

	nameLabel.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CHWCProf"));
	nameLabel.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CHWCProfDesc"));
        nameCombo.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CHWCProf"));
        nameCombo.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CHWCProfDesc"));
	collectIntervalLabel.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CHWCProf"));
	collectIntervalLabel.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CHWCProfDesc"));
        collectIntervalCombo.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CHWCProf"));
        collectIntervalCombo.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CHWCProfDesc"));

	name2Label.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CHWCProf2"));
	name2Label.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CHWCProf2Desc"));
        name2Combo.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CHWCProf2"));
        name2Combo.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CHWCProf2Desc"));
	collect2IntervalLabel.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CHWCProf2"));
	collect2IntervalLabel.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CHWCProf2Desc"));
        collect2IntervalCombo.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CHWCProf2"));
        collect2IntervalCombo.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CHWCProf2Desc"));

	samplIntervalLabel.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CSamplingIntervalName"));
	samplIntervalLabel.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CSamplingIntervalNameDesc"));
        intervalCombo.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CPeriodicSamplingText"));
        intervalCombo.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CPeriodicSamplingTextDesc"));
    }

    /*
     * Additional initialization; model init's etc.
     */
    private void additionalInitComponents() {
	// Each combo receives a fresh DefaultComboBoxModel over its fixed name array. The counter-name
	// combos get no model here because their entries depend on collectorInfo.
	intervalModel = new DefaultComboBoxModel(intervalNames);
	profInterCombo.setModel(intervalModel);

	delayModel = new DefaultComboBoxModel(delayNames);
	delayCombo.setModel(delayModel);

	collectIntervalModel = new DefaultComboBoxModel(collectIntervalNames);
	collectIntervalCombo.setModel(collectIntervalModel);

	collect2IntervalModel = new DefaultComboBoxModel(collect2IntervalNames);
	collect2IntervalCombo.setModel(collect2IntervalModel);

	sampIntervalModel = new DefaultComboBoxModel(sampIntervalNames);
	intervalCombo.setModel(sampIntervalModel);
    }

    /**
     * Does something only when a session is already bound. It then shows the experiment path,
     * builds the counter lists, asks the engine to send collector updates, and marks
     * invokeCollector. It reads this.collectorInfo, not the value returned by getCollectorInfo, so
     * showSession must already have filled that field.
     */
    private void showPanel() {
        if (session != null) {
            RunConfig config = session.getConfig();
            config.getCollectorInfo();
            // setDirectory joins the directory and name with "/" and writes the result into
            // experimentTextField. A null experiment name leaves the field unchanged.
            setDirectory(config,this.collectorInfo.experimentDirectory,this.collectorInfo.experimentName);
            IpeDebuggerEngine engine = session.getEngine();
            if (engine != null) {
		    // Builds the counter combos before the engine starts sending updates that may look
		    // them up.
		    setHWName();
                engine.sendCollectorUpdates(true);
                invokeCollector = true;
                int m = collectorInfo.collectorMode;
                if(m == COLLECTOR_ON) {
                } else if (m == COLLECTOR_OFF) {
                }
            }
        }
    }

    /**
     * Builds the counter lists once, guarded by HWList being null and at least one counter being
     * present. Both name combos get descr strings from hwArray, the second only when there are two
     * or more counters. For example, hwNumber 3 gives three names, HWList2 of length 4, cur_*
     * taken from hwArray[0], and have_special true when hwArray[2].name is "*".
     */
    private void setHWName() {
     if (HWList == null && collectorInfo.hwNumber > 0) {
	     HWList = new JComponent[collectorInfo.hwNumber ];
	     if (counterNameNames == null) {
                 // The name array has one slot per counter, each filled from the hwArray
                 // descriptions.
                 counterNameNames = new String[collectorInfo.hwNumber];
		 for (int i = 0; i < collectorInfo.hwNumber; i++) {
			    counterNameNames[i] = collectorInfo.hwArray[i].descr;
		 }
	     }
	     counterNameModel = new DefaultComboBoxModel(counterNameNames);
	     nameCombo.setModel(counterNameModel);
            // With only one counter there is nothing to pair, so name2Combo keeps its empty model.
            // optionsNotify guards its selection with getItemCount for that reason.
            if (collectorInfo.hwNumber>1) {
		    if (HWList2 == null) {
                 HWList2 = new JComponent[collectorInfo.hwNumber + 1];
                 counter2NameNames = new String[collectorInfo.hwNumber];
		    }
		 for (int i = 0; i < collectorInfo.hwNumber; i++) {
			    counter2NameNames[i] = collectorInfo.hwArray[i].descr;
		 }
	     	counter2NameModel = new DefaultComboBoxModel(counter2NameNames);
	     	name2Combo.setModel(counter2NameModel);
            }
                 // The first-row presets start from the first counter. The combo listeners and
                 // optionsNotify later replace them with the values of the selected counter.
                 cur_low_res = collectorInfo.hwArray[0].low_res;
                 cur_norm_res = collectorInfo.hwArray[0].norm_res;
                 cur_hi_res = collectorInfo.hwArray[0].hi_res;
            have_special = collectorInfo.hwArray[collectorInfo.hwNumber - 1].name.equals("*");
     }
    }

    /**
     * Linear search of hwArray by name. It returns the first matching index, or -1 when no counter
     * has that name. The argument must not be null, because equals is called on it.
     */
    private int findHWName(String name) {
        for (int i = 0; i < collectorInfo.hwNumber; i++) {
            if (name.equals(collectorInfo.hwArray[i].name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tracks run state for the experiment-name display. A running target with the collector on
     * sets dataCollected. When the target terminates after collecting, the last shown path moves
     * into recorded_ptr and the flag resets. It dereferences session, which must therefore be
     * bound.
     */
    private void debugState(IpeDebuggerState state) {
        if (state.isRunning()) {
            if (collectorOn)
                dataCollected = true;
        } else {
            if (session.getEngine() == null) {
                // not ready
            } else if (state.isTerminated()) {

                // see if anything was collected in the last run
                if (dataCollected) {
                    // record most recent directory name, if we have one
                    recorded_ptr = recorded_name;
                    dataCollected = false;
                }

            } else {
              if (collectorOn) {
		} else {}
            }
        }
    }

    /**
     * Binds the window to a debug session and pulls that session's CollectorInfo.
     * collectorInfo.showIn receives this window, and the engine, if already present, is asked to
     * send collector updates. A null session leaves the previous collectorInfo in place.
     */
    void showSession(IpeDebugSession session) {
        this.session = session;
        if (this.session != null) {
            collectorInfo = this.session.getConfig().getCollectorInfo();
            collectorInfo.showIn(this);
            if (this.session.getEngine() != null) {
                this.session.getEngine().sendCollectorUpdates(true);
            }
        }
    }

    /**
     * Result of externalized call to populate
     * experiment options panel.
     */
    void optionsNotify() {
        // turn off the ability to process interruptions
        ignoreEvents = true;
        Object checkstate_result = null;
        // The selections below call setSelectedIndex many times. With ignoreEvents raised, only
        // the unguarded profInterCombo handler still reacts, and it reruns profileActivation.
        if (collectorInfo.collectorMode == this.COLLECTOR_ALLRUNS) {
            // disable the collector options
            IpeDebuggerEngine engine = session.getEngine();
            if (engine != null)
                engine.getState().setSampling(false);
        } else {
            // enable the collector options
            IpeDebuggerEngine engine = session.getEngine();
            if (engine != null)
                engine.getState().setSampling(true);
            if (collectorInfo.collectorMode == this.COLLECTOR_ON) {
            }
             else if (collectorInfo.collectorMode == this.COLLECTOR_OFF) {
            }
        }
        // Shows the raw stored experiment name. setDirectory and the browse handler write a full
        // path into the same field instead.
        experimentTextField.setText(collectorInfo.experimentName);


        /* set the experiment path */

        expDirName = collectorInfo.experimentDirectory;

        /* if not set, try to use the directory of the executable */

        if (expDirName.equals(".")) {
            // getDirName may return null, for example when no directory can be derived. In that
            // case the directory stays ".".
            String s = IpeUtils.getDirName(config.getProgram().getExecutableName());
            if (s != null)
                expDirName = s;
        }

        expDirField.setText(expDirName);

        expGroupField.setText(collectorInfo.experimentGroupName);
        // Only a positive limit is written into the field. Zero or a negative limit leaves
        // whatever text the field already held.
        if (collectorInfo.exp_size_limit > 0)
          expMaxSize.setText("" + collectorInfo.exp_size_limit);

        clockBasedCheckBox.setSelected(collectorInfo.profileData);
        // Any resolution other than the presets 100, 10 and 1 is treated as custom. For example,
        // resolution 5 selects combo index 3, sets cust_pval to 5 and shows "5".
        if (collectorInfo.resolution != 100 &&
            collectorInfo.resolution != 10 &&
            collectorInfo.resolution != 1) {
            profInterCombo.setSelectedIndex(3);
            cust_pval = collectorInfo.resolution;
            profInterTextField.setText(Integer.toString(cust_pval));
        } else {
            profInterTextField.setText(Integer.toString(collectorInfo.resolution));
        }
        // validate custom value
        String s = profInterTextField.getText();
        int i = 0;
        if (s != null) {
            try {
                i = Integer.parseInt(s);
            } catch (NumberFormatException ex) {
                i = 0;
            }
        }
        if (i != collectorInfo.resolution) {
            profInterTextField.setText(i == 0 ?
                               Integer.toString(collectorInfo.resolution) :
                               Integer.toString(i));
            if (i != 0)
            collectorInfo.resolution = i;
        }

        // determine selected value for combo box
        if (profInterCombo.getSelectedIndex() == 3) {
            // custom value is chosen
            profInterTextField.setEnabled(collectorenabled);
            cust_pval = i;
        } else {
            if (collectorInfo.resolution == 100) {
            // low res value is chosen
                profInterCombo.setSelectedIndex(0);
            } else if (collectorInfo.resolution == 10) {
            // normal res value is chosen
                profInterCombo.setSelectedIndex(1);
            } else {
            // high res value is chosen
                profInterCombo.setSelectedIndex(2);
            }

            profInterTextField.setEnabled(false);
            profInterTextField.setText(Integer.toString(collectorInfo.resolution));
        }

        // adjust threshold
        calledFunctions = collectorInfo.calledFunctions;
        waitTracingCheckBox.setSelected(collectorInfo.syncTrace);
        // A negative threshold selects the calibrate entry and locks the delay text field. The
        // remaining delay logic is skipped in that case.
        if (collectorInfo.threshold < 0) {
            delayCombo.setSelectedIndex(0);
            delayTextField.setEnabled(false);
        } else {
            // Thresholds other than 1000, 100 and 0 are custom and select index 4. ix is read
            // after that, so a combo still showing calibrate (index 0) is moved to the 1000 entry.
            if (collectorInfo.threshold != 1000 &&
                collectorInfo.threshold != 100 &&
                collectorInfo.threshold != 0) {
                delayCombo.setSelectedIndex(4);
            }

            // determine selected value for combo box
            int ix = delayCombo.getSelectedIndex();
            if (ix == 0) {
            // calibration choice is chosen
                delayCombo.setSelectedIndex(1);
            }

            // validate custom value
            s = delayTextField.getText();
            i = 0;
            if (s != null)  {
                try {
                    i = Integer.parseInt(s);
                } catch (NumberFormatException ex) {
                    i = 0;
                }
            }
            if (i != collectorInfo.threshold) {
                // cust threshold value
	      delayTextField.setText(Integer.toString(collectorInfo.threshold));
            }
            // ix was read before the selection changes below. The custom field is enabled only
            // when the combo was already on index 4. Otherwise 1000 selects index 1, 100 selects
            // index 2, and anything else (that is, 0) selects index 3.
            if (ix == 4)
            // custom value is chosen
              delayTextField.setEnabled(collectorenabled);
            else {
                if (collectorInfo.threshold == 1000) {
                    delayCombo.setSelectedIndex(1);
                } else if (collectorInfo.threshold == 100) {
                    delayCombo.setSelectedIndex(2);
                } else {
                    delayCombo.setSelectedIndex(3);
                }

                delayTextField.setEnabled(false);
            }
        }

        // The four file fields stay enabled in every mode so their text remains visible. Only
        // editenable decides whether they accept typing, while the browse buttons follow
        // collectorenabled.
        experimentTextField.setEnabled(true);
        experimentTextField.setEditable(editenable);
        browseExperimentButton.setEnabled(collectorenabled);

        expDirField.setEnabled(true);
        expDirField.setEditable(editenable);
        browseExpDirButton.setEnabled(collectorenabled);

        expGroupField.setEnabled(true);
        expGroupField.setEditable(editenable);
        browseExpGroupButton.setEnabled(collectorenabled);

        expMaxSize.setEnabled(true);
        expMaxSize.setEditable(editenable);

        clockBasedCheckBox.setEnabled(collectorenabled);
        profInterCombo.setEnabled(collectorenabled);
        delayCombo.setEnabled(collectorenabled);
        intervalCombo.setEnabled(collectorenabled);

        experimentLabel.setEnabled(collectorenabled);
        expDirLabel.setEnabled(collectorenabled);
        expGroupLabel.setEnabled(collectorenabled);
        expSizeLabel.setEnabled(collectorenabled);
        collectLabel.setEnabled(collectorenabled);
        profInterLabel.setEnabled(collectorenabled);
        delayLabel.setEnabled(collectorenabled);
        samplIntervalLabel.setEnabled(collectorenabled);
        // First pass over the counter rows, based on the checkboxes' current state. Both branches
        // below override these settings once hwNumber is known.
        nameLabel.setEnabled(overflowCheckBox.isSelected());
        nameCombo.setEnabled(overflowCheckBox.isSelected());
        collectIntervalLabel.setEnabled(overflowCheckBox.isSelected());
        collectIntervalCombo.setEnabled(overflowCheckBox.isSelected());
        name2Label.setEnabled(jCheckBox1.isSelected());
        name2Combo.setEnabled(jCheckBox1.isSelected());
        collect2IntervalLabel.setEnabled(jCheckBox1.isSelected());
        collect2IntervalCombo.setEnabled(jCheckBox1.isSelected());

        // Read-only windows install IpeUtils focus selectors on the text fields, and editable
        // windows remove them. optionsNotify can therefore run repeatedly as the mode changes.
        if (!editenable) {
            IpeUtils.addFocusSelector(experimentTextField);
            IpeUtils.addFocusSelector(expDirField);
            IpeUtils.addFocusSelector(expGroupField);
            IpeUtils.addFocusSelector(expMaxSize);
            IpeUtils.addFocusSelector(nameTextField);
            IpeUtils.addFocusSelector(name2TextField);
            IpeUtils.addFocusSelector(collectIntervalTextField);
            IpeUtils.addFocusSelector(collect2IntervalTextField);
        } else {
            IpeUtils.removeFocusSelector(experimentTextField);
            IpeUtils.removeFocusSelector(expDirField);
            IpeUtils.removeFocusSelector(expGroupField);
            IpeUtils.removeFocusSelector(expMaxSize);
            IpeUtils.removeFocusSelector(nameTextField);
            IpeUtils.removeFocusSelector(name2TextField);
            IpeUtils.removeFocusSelector(collectIntervalTextField);
            IpeUtils.removeFocusSelector(collect2IntervalTextField);
        }

        // add hw counter information
        if (collectorInfo.hwNumber == 0) {
            overflowCheckBox.isEnabled();
            overflowCheckBox.setEnabled(false);
            nameLabel.setEnabled(false);
            nameCombo.setEnabled(false);
            collectIntervalLabel.setEnabled(false);
            collectIntervalCombo.setEnabled(false);
            collectIntervalTextField.setEnabled(false);
            nameTextField.setEnabled(false);
            showButton1.setEnabled(false);
            jCheckBox1.setEnabled(false);
            name2Label.setEnabled(false);
            name2Combo.setEnabled(false);
            collect2IntervalLabel.setEnabled(false);
            collect2IntervalCombo.setEnabled(false);
            collect2IntervalTextField.setEnabled(false);
            name2TextField.setEnabled(false);
            showButton2.setEnabled(false);
        } else {
	    // combo boxes must be created already
            setHWName();
            // Restores both counter checkboxes from the static flags. setSelected does not fire
            // ActionListeners, so the toggle handlers do not run here.
            overflowCheckBox.setSelected(hw1flag);
            jCheckBox1.setSelected(hw2flag);
            overflowCheckBox.isEnabled();
            // checkstate starts as the edit permission. It then narrows to "edit and first counter
            // on" for the first row, and to "edit, at least two counters and first counter on" for
            // the second row.
            boolean checkstate = collectorenabled;
            nameTextField.setEditable(checkstate);
            name2TextField.setEditable(checkstate);
            collectIntervalTextField.setEditable(checkstate);
            collect2IntervalTextField.setEditable(checkstate);
            overflowCheckBox.setEnabled(checkstate);
            nameLabel.setEnabled(checkstate);
            collectIntervalLabel.setEnabled(checkstate);
            checkstate = collectorenabled && overflowCheckBox.isSelected();
            nameCombo.setEnabled(checkstate);
	    /* when hwc name isn't recorded yet, use the first index */
            nameCombo.setSelectedIndex(hw1ncindex == -1 ? 0 : hw1ncindex);
            collectIntervalCombo.setSelectedIndex(hw1icindex == -1 ? 0 : hw1icindex);
            collectIntervalCombo.setEnabled(checkstate);
            // The custom interval field opens only when the saved interval index is 3. The name
            // field and Show button open only when the chosen counter is the last, user-named
            // entry.
            collectIntervalTextField.setEnabled(checkstate && collectorenabled && (hw1icindex == 3));
            nameTextField.setEnabled((checkstate && nameCombo.getSelectedIndex() == (collectorInfo.hwNumber - 1)));
            showButton1.setEnabled(checkstate && nameCombo.getSelectedIndex() == (collectorInfo.hwNumber - 1));

            checkstate = collectorenabled  && collectorInfo.hwNumber > 1 && overflowCheckBox.isSelected();
            jCheckBox1.setEnabled(checkstate);
            name2Label.setEnabled(checkstate && jCheckBox1.isSelected());
            name2Combo.setEnabled(checkstate && jCheckBox1.isSelected());
	    /* when hwc name isn't recorded yet, use the first index */
            if (name2Combo.getItemCount() > 0)
                name2Combo.setSelectedIndex(hw2ncindex == -1 ? 0 : hw2ncindex);
            collect2IntervalCombo.setSelectedIndex(hw2icindex == -1 ? 0 : hw2icindex);
            collect2IntervalLabel.setEnabled(checkstate && jCheckBox1.isSelected());
            collect2IntervalCombo.setEnabled(checkstate && jCheckBox1.isSelected());
            collect2IntervalTextField.setEnabled(checkstate && collectorenabled && (hw2icindex == 3));
            name2TextField.setEnabled((checkstate && jCheckBox1.isSelected() &&
                                      name2Combo.getSelectedIndex() == (collectorInfo.hwNumber - 1)));
            showButton2.setEnabled(checkstate && name2Combo.getSelectedIndex() == (collectorInfo.hwNumber - 1));
            JComponent test = null;
            if (have_special) {
                test = HWList[collectorInfo.hwNumber - 1];
            }
            i = findHWName(collectorInfo.hwCounter);

            int j = nameCombo.getSelectedIndex();
            // validate custom value
            s = collectIntervalTextField.getText();
            i = 0;
            if (s != null) {
                try {
                    i = Integer.parseInt(s);
                } catch (NumberFormatException ex) {
                    i = 0;
		}
	    }

            if (overflowCheckBox.isSelected() &&  i != collectorInfo.hwInterval)
                // custom hwc interval value
                collectIntervalTextField.setText("" + collectorInfo.hwInterval + "");
            // determine selected value for combo box
            if (collectIntervalCombo.getSelectedIndex() == 3) {
            // custom value is chosen
                collectIntervalTextField.setEnabled(collectorenabled);
            } else {
                if (collectorInfo.hwInterval == cur_low_res) {
                // low res value is chosen
                    collectIntervalCombo.setSelectedIndex(0);
                } else if (collectorInfo.hwInterval == cur_norm_res) {
                // normal res value is chosen
                    collectIntervalCombo.setSelectedIndex(1);
                } else {
                // high res value is chosen
                    collectIntervalCombo.setSelectedIndex(2);
                }

                collectIntervalTextField.setEnabled(false);
            }
            s = collect2IntervalTextField.getText();
            i = 0;
            if (s != null) {
                try {
                    i = Integer.parseInt(s);
                } catch (NumberFormatException ex) {
                    i = 0;
		}
	    }
            // Same resynchronization for the second counter, driven by jCheckBox1 and hwInterval2.
            if (jCheckBox1.isSelected() && i != collectorInfo.hwInterval2) {
                collect2IntervalTextField.setText("" + collectorInfo.hwInterval2 + "");
	    }

// determine selected value for combo box
            if (collect2IntervalCombo.getSelectedIndex() == 3) {
// custom value is chosen
                collect2IntervalTextField.setEnabled(collectorenabled);
            } else {
                // Compared with the cur2 presets, which stay 0 until a second-row counter has been
                // chosen. Before that, an hwInterval2 of 0 selects index 0.
                if (collectorInfo.hwInterval2 == cur2_low_res) { // low res value is chosen
                    collect2IntervalCombo.setSelectedIndex(0);
                } else if (collectorInfo.hwInterval2 == cur2_norm_res) { // normal res value is chosen
                    collect2IntervalCombo.setSelectedIndex(1);
                } else { // high res value is chosen
                    collect2IntervalCombo.setSelectedIndex(2);
                }
                collect2IntervalTextField.setEnabled(false);
            }

                // Chooses the counter index j and interval index i to display. Read-only windows
                // take the saved indices as they are, which may be -1. Editable windows use a
                // saved index and reselect it in the combo, or fall back to the combo's current
                // selection.
                j = 0;
		if (! collectorenabled) {
                    j = hw1ncindex;
                    i = hw1icindex;
		} else {
		    if (hw1ncindex == -1) {
			j = (nameCombo.getSelectedIndex());
		    } else {
                        j = hw1ncindex;
                        nameCombo.setSelectedIndex(j);
		    }
		    if (hw1icindex == -1) {
			i = (collectIntervalCombo.getSelectedIndex());
		    } else {
                        i = hw1icindex;
			collectIntervalCombo.setSelectedIndex(i);
		    }
		}

		// A -1 saved index would fail as an array index, so it is clamped to the first counter.
		if (j < 0) j = 0;
                // For the user-named counter, the remembered name is written back into hwArray,
                // and the remembered interval text becomes the custom value when it parses as an
                // integer.
                if (j == collectorInfo.hwNumber - 1) {
		    collectorInfo.hwArray[j].name = hw1name;
                    try {
                        cust_hwval = Integer.parseInt(hw1intr);
                    } catch (NumberFormatException ex) {
                        // keep the current custom value
                    }
		}
                // Shows the counter's name. For the user-named entry this is the hw1name that was
                // just written into hwArray.
                nameTextField.setText(collectorInfo.hwArray[j].name);

                        // The interval text comes from the chosen counter's presets, or from
                        // hw1intr for the custom index. For example, i = 2 with j = 0 shows
                        // hwArray[0].hi_res. An i of -1 counts as index 0.
                        if (i < 0) i = 0;
                        if (i == 0) {
                    s = "" + collectorInfo.hwArray[j].low_res;
                        } else if (i == 1) {
                    s = "" + collectorInfo.hwArray[j].norm_res;
                        } else if (i == 2) {
                    s = "" + collectorInfo.hwArray[j].hi_res;
                        } else {
                    s = "" + hw1intr;
                        }
		// Points the first-row presets at counter j, so a later HWOptActivation fills values for
		// the counter now displayed.
		cur_low_res = collectorInfo.hwArray[j].low_res;
		cur_norm_res = collectorInfo.hwArray[j].norm_res;
		cur_hi_res = collectorInfo.hwArray[j].hi_res;

                collectIntervalTextField.setText(s);

/* hw2 */
		if (! collectorenabled) {
                    j = hw2ncindex;
                    i = hw2icindex;
		} else {
		    if (hw2ncindex == -1) {
			j = (name2Combo.getSelectedIndex());
		    } else {
                        j = hw2ncindex;
                        name2Combo.setSelectedIndex(j);
		    }
		    if (hw2icindex == -1) {
			i = (collect2IntervalCombo.getSelectedIndex());
		    } else {
                        i = hw2icindex;
			collect2IntervalCombo.setSelectedIndex(i);
		    }
		}

		if (j < 0) j = 0;
                if (j == collectorInfo.hwNumber - 1) {
		    collectorInfo.hwArray[j].name = hw2name;
                    try {
                        cust_hwval = Integer.parseInt(hw2intr);
                    } catch (NumberFormatException ex) {
                        // keep the current custom value
                    }
		}
                name2TextField.setText(collectorInfo.hwArray[j].name);

                        if (i < 0) i = 0;
                        if (i == 0) {
                    s = "" + collectorInfo.hwArray[j].low_res;
                        } else if (i == 1) {
                    s = "" + collectorInfo.hwArray[j].norm_res;
                        } else if (i == 2) {
                    s = "" + collectorInfo.hwArray[j].hi_res;
                        } else {
                    s = "" + hw2intr;
                        }
		cur2_low_res = collectorInfo.hwArray[j].low_res;
		cur2_norm_res = collectorInfo.hwArray[j].norm_res;
		cur2_hi_res = collectorInfo.hwArray[j].hi_res;

                collect2IntervalTextField.setText(s);
        }

    // set heap tracing
        heapTraceCheckBox.setSelected(collectorInfo.heaptrace_mode);
        heapTraceCheckBox.setEnabled(collectorenabled);

    // set mpi tracing
        mpiTraceCheckBox.setSelected(collectorInfo.mpitrace_mode);
        mpiTraceCheckBox.setEnabled(collectorenabled);

    // set periodic sampling
        periodicSamplingCheckBox.setEnabled(collectorenabled);
        periodicSamplingCheckBox.setSelected(collectorInfo.periodicsampling);
        waitTracingCheckBox.setEnabled(collectorenabled);
             // Any sampling interval other than 10 or 1 selects the custom entry, which is index 2
             // in the three-entry sampling model.
             if (collectorInfo.interval != 10 && collectorInfo.interval != 1)
             { // custom value is chosen
                 intervalCombo.setSelectedIndex(2);
             }

        // Determine selected value for combo box
        int ix = intervalCombo.getSelectedIndex();
        if (ix == 3) {
            intervalCombo.setSelectedIndex(0);
        }
        // validate custom value
        s = intervalTextField.getText();
        int sampstate = 0;
        if (s != null) {
            try {
                sampstate = Integer.parseInt(s);
            } catch (NumberFormatException ex) {
                sampstate = 0;
            }
        }
        if (sampstate != collectorInfo.interval) {
            intervalTextField.setText(Integer.toString(collectorInfo.interval));
        }

        // ix was read before the preset selections below. Only an already-custom combo opens the
        // text field. Otherwise an interval of 10 selects index 0, every other value selects index
        // 1, and the field is locked.
        if (ix == 2)    // cust sampling interval value is chosen
            intervalTextField.setEnabled(collectorenabled);
        else {
            if (collectorInfo.interval == 10)    // normal value is chosen
                intervalCombo.setSelectedIndex(0);
            else {
                intervalCombo.setSelectedIndex(1); // high res value is chosen
            }
            intervalTextField.setEnabled(false);
        }
            // Re-enables the guarded combo handlers. Any selection made after this point reaches
            // the activation methods again.
            ignoreEvents = false;
    }

    /**
     * Fills a name and an interval field from a pair of combos. A -1 name or interval index counts
     * as 0, and interval index 3 shows cust_hwval. which chooses whether the first-row (1) or
     * second-row (2) preset triple is refreshed, and any other value refreshes neither.
     */
    private void setHWInfo(int which, JComboBox ncb, JTextField ntf, JComboBox icb, JTextField itf) {
        int j = ncb.getSelectedIndex();
        if (j < 0) {
            j = 0;
        }
        ntf.setText(collectorInfo.hwArray[j].name);
	System.out.println("In setHWInfo()");

        int i = icb.getSelectedIndex();
        if (i < 0) {
            i = 0;
        }
        String s;
        if (i == 0) {
            s = "" + collectorInfo.hwArray[j].low_res;
        } else if (i == 1) {
            s = "" + collectorInfo.hwArray[j].norm_res;
        } else if (i == 2) {
            s = "" + collectorInfo.hwArray[j].hi_res;
        } else {
	     s = "" + this.cust_hwval;
        }
        itf.setText(s);
        if (which == 1) {
		    cur_low_res = collectorInfo.hwArray[i].low_res;
		    cur_norm_res = collectorInfo.hwArray[i].norm_res;
		    cur_hi_res = collectorInfo.hwArray[i].hi_res;
	} else if (which == 2) {
		    cur2_low_res = collectorInfo.hwArray[i].low_res;
		    cur2_norm_res = collectorInfo.hwArray[i].norm_res;
		    cur2_hi_res = collectorInfo.hwArray[i].hi_res;
	}
    }

    private void analyze() {
    }

    /**
     * Interrupts the target and lets it continue. This happens only when checkForProgram passes
     * and an engine exists.
     */
    private void nextSample() {
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine != null) {
            engine.interrupt();
            engine.go();
        }
    }

    /**
     * a means the mode is not ALLRUNS, and b means the toggle is not OFF. With the mode at ALLRUNS
     * and the toggle on, the toggle drops to OFF. With another mode and the toggle OFF, it becomes
     * ALLRUNS if previoustoggleState was ALLRUNS, otherwise ON. The other two combinations change
     * nothing.
     */
    private void updateCollectorToggleState() {
        boolean a=(collectorInfo.collectorMode != COLLECTOR_ALLRUNS);
        boolean b=(collectortoggleState != COLLECTOR_OFF);
        if (a==false &&
                b == true) {
            collectortoggleState = COLLECTOR_OFF;
        }
        else if (a==true &&
                 b == false) {
            if (previoustoggleState == COLLECTOR_ALLRUNS)
                collectortoggleState = COLLECTOR_ALLRUNS;


            else

                collectortoggleState = COLLECTOR_ON;
        }
    }

    /**
     * Sends the directory and the experiment name as two separate setCollectorStoreLocation calls,
     * the directory first. Each is sent when force is true or when it differs from CollectorInfo.
     * For example, the text "a/b/run.er" sends "run.er" as the name.
     */
    private void experimentNameActivation(boolean force) {
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
        String name = experimentTextField.getText();
        String dirName = expDirField.getText();

        /* Convert all \'s to / for the debugger */

        name = IpeUtils.normalizePath(name);

        // strip off directory name
        int lastSep = name.lastIndexOf(File.separatorChar);
        // A name without any separator returns before either call, so neither the directory nor
        // the name reaches the engine.
        if (lastSep != -1)
            name = name.substring(lastSep + 1);
        else
            return;

        /* First set the directory name, then the experiment name. */

        if (dirName != null &&
                (force ||
                 !dirName.equals(collectorInfo.experimentDirectory)
                )) {
            engine.setCollectorStoreLocation(dirName, null);
        }


        if (name != null &&
                (force ||
                 !name.equals(collectorInfo.experimentName)
                )) {
            engine.setCollectorStoreLocation(null, name);
        }
    }

    /**
     * The three wrappers below each forward one flag to the engine. They do nothing unless
     * checkForProgram passes and the session has an engine.
     */
    private void manualSampleToggle(boolean state) {
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
        engine.setManualSampling(state);
    }

    private void dbxsampleToggle(boolean state) {
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;

        engine.setdbxsampleToggle(state);
    }

    private void collectProfile(boolean state) {
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
	engine.setCollectorProfiling(state);
    }

    /**
     * Maps the shown item's text back to a preset by comparing it with intervalNames: "100", "10"
     * or "1". A custom choice restores cust_pval and opens the field when editing is allowed. It
     * then always calls resolutionActivation(true), which pushes the value only in update mode.
     */
    private void profileActivation() {
        boolean enableTextField = false;
        String s = profInterCombo.getSelectedItem().toString();
        // toString has already run on the selected item at this point, so this check cannot catch
        // an empty combo.
        if (s == null) {
            return;
        }

            if (s.equals(intervalNames[0])) {
                profInterTextField.setText("100");
            }
            else if (s.equals(intervalNames[1])) {
                profInterTextField.setText("10");
            }
            else if (s.equals(intervalNames[2])) {
                profInterTextField.setText("1");
            }
            else {
                enableTextField = true;
                // custom value is chosen
                profInterTextField.setText(Integer.toString(cust_pval));
            }
            profInterTextField.setEnabled(enableTextField && collectorenabled);
            resolutionActivation(true);
    }

    /**
     * Only positive parsed values go further, so empty or non-numeric text is ignored. In custom
     * mode the value is remembered as cust_pval, and the engine receives it when forced or when it
     * differs from collectorInfo.resolution.
     */
    private void resolutionActivation(boolean force) {
        if (!checkForProgram())
            return;

        String s = profInterTextField.getText();
        int iValue = 0;
        if (s != null) {
            try {
                iValue = Integer.parseInt(s);
            } catch (NumberFormatException ex) {
                iValue = 0;
            }
        }
        if (iValue > 0) {
            if (profInterCombo.getSelectedIndex() == 3)
            // custom value is chosen
                cust_pval = iValue;

            if (force ||
                    collectorInfo.resolution != iValue) {
                IpeDebuggerEngine engine = session.getEngine();
                if (engine == null) return;
                engine.setProfileTimerPeriod(iValue);
            }
        }
    }

    /**
     * Turns sync-wait tracing on or off in the engine, subject to the usual checkForProgram and
     * engine checks.
     */
    private void collectLock(boolean state) {
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
        engine.setSyncTrace(state);
    }

    /**
     * Index 0 asks the engine to calibrate, which happens only with an engine and wait tracing
     * checked. It returns before the text and delay steps either way. Indices 1 to 3 write the
     * preset text "1000", "100" or "0", and index 4 opens the custom field. With wait tracing
     * checked and update mode on, the value is then sent through delayActivation.
     */
    private void lockActivation() {
        IpeDebuggerEngine engine = null;
        int ix = delayCombo.getSelectedIndex();
        boolean enableTextField = false;

            if (ix == 0) {
                if (checkForProgram())
                    engine = session.getEngine();
                if (engine == null || !waitTracingCheckBox.isSelected()) return;
                engine.calibrateSyncTrace();
            } else if (ix == 1)    // low res value is chosen
                delayTextField.setText("1000");
            else if (ix == 2)    // normal res value is chosen
                delayTextField.setText("100");
            else if (ix == 3)
                delayTextField.setText("0");
            else
                enableTextField = true;

            delayTextField.setEnabled(enableTextField && collectorenabled);
            if (waitTracingCheckBox.isSelected())
                if(checkForProgram())
                    delayActivation(true);
    }

    /**
     * Skips the calibrate entry and empty text. Unparsable text becomes 0, which passes the ">= 0"
     * test, so "x" sends a threshold of 0. In custom mode the value is stored as cust_lval. It is
     * sent when forced or when it differs from collectorInfo.threshold.
     */
    private void delayActivation(boolean force) {
        int iValue = 0;
        int ix = delayCombo.getSelectedIndex();
        if (ix == 0)
            return;
        String s = delayTextField.getText();
        if (s == null || s.equals(""))
            return;

        if (s != null) {
            try {
                iValue = Integer.parseInt(s);
            } catch (NumberFormatException ex) {
                iValue = 0;
            }
        }
        if (iValue >= 0) {
            if (ix == 4)
            // cust value is chosen
                cust_lval = iValue;

            if (force ||
                    collectorInfo.threshold != iValue) {
                IpeDebuggerEngine engine = null;
                if (checkForProgram())
                    engine = session.getEngine();
                if (engine == null) return;
                engine.setSynctraceThreshold(iValue);
            }
        }
    }

    /**
     * Recomputes the second counter row from the first. The checkbox is enabled only when editing
     * is allowed, at least two counters exist and the first counter is checked. The combos follow
     * the second checkbox, and the text fields also need index 3 or the last counter.
     */
    private void setsecondHWC() {
        boolean state = ( collectorenabled  && collectorInfo.hwNumber > 1 && overflowCheckBox.isSelected());
        jCheckBox1.setEnabled(state); // active hw
        name2Label.setEnabled(state);
        name2Combo.setEnabled(state && jCheckBox1.isSelected());
        collect2IntervalLabel.setEnabled(state);
        collect2IntervalCombo.setEnabled(state &&
                                                   jCheckBox1.isSelected());
        collect2IntervalTextField.setEnabled(state && collectorenabled &&
                                                       (collect2IntervalCombo.getSelectedIndex() == 3));
        name2TextField.setEnabled( (state && jCheckBox1.isSelected() &&
                                              name2Combo.getSelectedIndex() == (collectorInfo.hwNumber - 1)));
    }

    /**
     * The widget updates run before the program check, so they apply while editing as well.
     * Unchecking also clears the second-counter checkbox. The engine call and hw1flag happen only
     * in update mode with an engine present.
     */
    private void collectHW(boolean state) {
        jCheckBox1.setEnabled(state); //active sec hw
        nameLabel.setEnabled(state);
        collectIntervalLabel.setEnabled(state);

        if(!state) { jCheckBox1.setSelected(state);
        }

        name2Combo.setEnabled(jCheckBox1.isSelected());
        collect2IntervalCombo.setEnabled(jCheckBox1.isSelected());
        name2Label.setEnabled(jCheckBox1.isSelected());
        collect2IntervalLabel.setEnabled(jCheckBox1.isSelected());
        name2TextField.setEnabled( jCheckBox1.isSelected() &&
                                           name2Combo.getSelectedIndex() == (collectorInfo.hwNumber - 1));
        collect2IntervalTextField.setEnabled(jCheckBox1.isSelected() &&
                                                     collectorenabled && collect2IntervalCombo.getSelectedIndex() == 3);
        nameCombo.setEnabled(state);
        nameTextField.setEnabled(state && nameCombo.getSelectedIndex() == (collectorInfo.hwNumber - 1));
        showButton1.setEnabled(state && nameCombo.getSelectedIndex() == (collectorInfo.hwNumber - 1));
        collectIntervalCombo.setEnabled(state);
        collectIntervalTextField.setEnabled(state && collectorenabled && collectIntervalCombo.getSelectedIndex() == 3);

        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
        engine.setHardwareProfiling(state);
        hw1flag = state;
    }

    /**
     * Changes only widgets and hw2flag. The second counter reaches the engine later, through
     * HW2Activation during updateCollectorParms.
     */
    private void collectHW2(boolean state) {
        name2Combo.setEnabled(state);
        name2Label.setEnabled(state);
        collect2IntervalLabel.setEnabled(state);
        name2TextField.setEnabled(state && name2Combo.getSelectedIndex() == (collectorInfo.hwNumber - 1));
        showButton2.setEnabled(state && name2Combo.getSelectedIndex() == (collectorInfo.hwNumber - 1));
        collect2IntervalCombo.setEnabled(state);
        collect2IntervalTextField.setEnabled(state && collectorenabled && collect2IntervalCombo.getSelectedIndex() == 3);

        hw2flag = state;
    }

    /**
     * Copies the chosen counter's name into the field. For the last, user-named entry it puts back
     * hw1name and hw1intr and opens the name field and Show button. It then points the first-row
     * presets at this counter and re-derives the second row.
     */
    private void HWTypeActivation() {
        boolean state = false;
        int hwctype = nameCombo.getSelectedIndex();
        if (hwctype < 0) {
            hwctype = 0;
        }
        nameTextField.setText(collectorInfo.hwArray[hwctype].name);
        if (hwctype == collectorInfo.hwNumber - 1) {
            state = true;
	        nameTextField.setText(hw1name);
                collectIntervalTextField.setText(hw1intr);
        }
        nameTextField.setEnabled(state);
        showButton1.setEnabled(state);

        cur_low_res = collectorInfo.hwArray[hwctype].low_res;
        cur_norm_res = collectorInfo.hwArray[hwctype].norm_res;
        cur_hi_res = collectorInfo.hwArray[hwctype].hi_res;

        if (collectorInfo != null) {
            setsecondHWC(); // active second hw
        }
    }

    /**
     * Mirror of HWTypeActivation for the second row, using hw2name, hw2intr and the cur2 presets.
     * It does not re-derive any other row.
     */
    private void HW2TypeActivation() {
        int hwctype = name2Combo.getSelectedIndex();
        if (hwctype < 0) {
            hwctype = 0;
        }
        name2TextField.setText(collectorInfo.hwArray[hwctype].name);
        cur2_low_res = collectorInfo.hwArray[hwctype].low_res;
        cur2_norm_res = collectorInfo.hwArray[hwctype].norm_res;
        cur2_hi_res = collectorInfo.hwArray[hwctype].hi_res;

// enable custom names only for custom counters

        boolean state = false;
        if (hwctype == collectorInfo.hwNumber - 1) {
            state = true;
	        name2TextField.setText(hw2name);
                collect2IntervalTextField.setText(hw2intr);
	}
        name2TextField.setEnabled(state);
        showButton2.setEnabled(state);
    }

    /**
     * Builds the argument for setHardwareCounter as space-separated pairs. For example, name "A"
     * with interval "100" gives "A 100", and with the second counter checked it becomes "A 100 B
     * 200". Empty first-row fields send nothing.
     */
    private void HWActivation(boolean force) {
        if (!checkForProgram())
            return;

        /* HW Counter name and interval of the primary counter */

        String s = nameTextField.getText() + " " + collectIntervalTextField.getText();

        if (jCheckBox1.isSelected()) {
            s = s + " " + name2TextField.getText() + " " + collect2IntervalTextField.getText();
        }

            if (nameTextField.getText().equals("") || collectIntervalTextField.getText().equals("")) return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
	engine.setHardwareCounter(s);
    }

    /**
     * Always builds the four-part string. The engine receives it only when the second checkbox is
     * selected and both second-row fields are non-empty.
     */
    private void HW2Activation(boolean force) {
        if (!checkForProgram())
            return;

        String s = nameTextField.getText() + " " + collectIntervalTextField.getText();

        s = s + " " + name2TextField.getText() + " " + collect2IntervalTextField.getText();

        if (jCheckBox1.isSelected()) {


            if (name2TextField.getText().equals("") || collect2IntervalTextField.getText().equals("")) return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
	engine.setHardwareCounter(s);

	}
    }

    private void HWShowActivation() {

    }

    private void HW2ShowActivation() {

    }

    /**
     * Fills the interval text from the first-row presets, or from cust_hwval for index 3. It opens
     * the field only for the custom index, and the Show button only for custom together with the
     * last counter. It then forces HWActivation and refreshes the second row.
     */
    private void HWOptActivation() {
        int ix = collectIntervalCombo.getSelectedIndex();
        boolean enableTextField = false;

        String newText = "";
        if (ix == 0) {
            newText = "" + cur_low_res + "";
        } else if (ix == 1) {
            newText = "" + cur_norm_res + "";
        } else if (ix == 2) {
            newText = "" + cur_hi_res + "";
        } else {
            newText = "" + this.cust_hwval + "";
            enableTextField = true;
        }
        collectIntervalTextField.setText(newText);
        collectIntervalTextField.setEnabled(enableTextField && collectorenabled && ix == 3);
        showButton1.setEnabled(enableTextField && nameCombo.getSelectedIndex() == (collectorInfo.hwNumber - 1));
        HWActivation(true);

        if (collectorInfo != null) {
            setsecondHWC(); // enable second hw
        }
    }

    /**
     * Mirror of HWOptActivation for the second row. It forces HW2Activation and leaves the other
     * row untouched.
     */
    private void HW2OptActivation() {
        int ix = collect2IntervalCombo.getSelectedIndex();
        boolean enableTextField = false;

        String newText = "";
        if (ix == 0) {
            newText = "" + cur2_low_res + "";
        } else if (ix == 1) {
            newText = "" + cur2_norm_res + "";
        } else if (ix == 2) {
            newText = "" + cur2_hi_res + "";
        } else {
            newText = "" + cust_hwval + "";
            enableTextField = true;
        }
        collect2IntervalTextField.setText(newText);
        collect2IntervalTextField.setEnabled(enableTextField && collectorenabled && ix == 3);
        showButton2.setEnabled(enableTextField && name2Combo.getSelectedIndex() == (collectorInfo.hwNumber - 1));
        HW2Activation(true);
    }

    /**
     * The flag is recorded before the gate, so optionsNotify-independent state follows the
     * checkbox even when the engine is not called.
     */
    private void heapTrace(boolean state) {
        heaptraceflag = state;
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
        engine.toggleHeapTrace(state);
    }

    private void MpiTrace(boolean state) {
        mpiflag = state;
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
        engine.toggleMpiTrace(state);
    }

    /**
     * Forwards whether descendant processes are followed. It is gated like the other engine
     * wrappers.
     */
    private void FollowDescProcesses(boolean state) {
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
        engine.toggleFollowDescProcesses(state);
    }

    /**
     * Forwards the address-space collection flag. It is gated like the other engine wrappers.
     */
    private void memoryUsage(boolean state) {
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
        engine.collectAddressSpace(state);
    }

    /**
     * Index 0 writes "10" and index 1 writes "1" into the sampling text, while index 2 opens the
     * custom field. collectorInfo.interval is updated only in update mode. Nothing further happens
     * unless periodic sampling is checked.
     */
    private void breakActivation() {
        boolean periodicsampling = false;

                String str = null;
                int ix = intervalCombo.getSelectedIndex();
                if (ix == 0) {
            if (checkForProgram())
                collectorInfo.interval = 10;
                    intervalTextField.setText("10");
                } else if (ix == 1) {
            if (checkForProgram())
                collectorInfo.interval = 1;
                    intervalTextField.setText("1");
                } else if (ix == 2) {
                    intervalTextField.setEnabled(collectorenabled);
                }

        periodicsampling = periodicSamplingCheckBox.isSelected();

        if (!periodicsampling)
            return;
        

        IpeDebuggerEngine engine = null;
        if (checkForProgram())
            engine = session.getEngine();
        if (engine != null) {
            engine.getState().setSampling(true);
        }

        // Marks the collector as on before pushing the period, so a following running state in
        // debugState counts as collected data.
        collectorOn = true;
        intervalActivation(true);

            if (!checkForProgram())
                return;
                // Keeps collectorInfo.samplingMode in step with the engine. Index 3 selects mode 0
                // with manual sampling on, and any other index selects mode 1 with manual sampling
                // off. The engine call happens only when the mode actually changes.
                if (ix == 3) {
                if (collectorInfo.samplingMode  != 0) {
                    collectorInfo.samplingMode = 0;
                    if(engine != null)
                        engine.setManualSampling(true);
                        }
                } else {
                    if (collectorInfo.samplingMode != 1) {
                        collectorInfo.samplingMode = 1;
                        if (engine != null) {
                            engine.setManualSampling(false);
                        }
                    }
                }
    }

    /**
     * Acts only in update mode with samplingMode 1. Passing false sends a period of 0 and returns.
     * Otherwise a positive parsed interval is sent, and in custom mode it is also stored as
     * cust_bval. Both early returns skip the recording of periodicsampling at the end.
     */
    private void intervalActivation(boolean periodicsampling) {
        int iValue = 0;
                if (!checkForProgram())
                    return;
             if (collectorInfo.samplingMode != 1) return;
            
        

        IpeDebuggerEngine engine = null;
        // Explicitly disable periodic sampling if necessary
        if (!periodicsampling) {
            engine = session.getEngine();
            if (engine != null) {
                engine.setSamplePeriod(0);
            }
            return;
        }

        String s = intervalTextField.getText();
        if (s != null && !s.equals("")) {

        if (s != null) {
            try {
                iValue = Integer.parseInt(s);
            } catch (NumberFormatException ex) {
                iValue = 0;
            }
        }

        if (iValue > 0) {
            if (intervalCombo.getSelectedIndex() == 2)
            // cust breakpoint value is chosen
                cust_bval = iValue;


            // periodicsampling is already true on this path, so the comparison with
            // collectorInfo.interval never prevents the call.
            if(periodicsampling ||
                            collectorInfo.interval !=
                            iValue) {


                engine = null;
                engine = session.getEngine();
                if (engine != null) {
                    engine.setSamplePeriod(iValue);
                }
            }
        }
        }
        collectorInfo.periodicsampling = periodicsampling;
        periodicsampleflag = periodicsampling;
    }

    private void initComponents() {

        detailsPanel = new javax.swing.JPanel();
        filePanel = new javax.swing.JPanel();
        experimentLabel = new javax.swing.JLabel();
        experimentTextField = new javax.swing.JTextField();
        browseExperimentButton = new javax.swing.JButton();
        expDirLabel = new javax.swing.JLabel();
        expDirField = new javax.swing.JTextField();
        browseExpDirButton = new javax.swing.JButton();
        expGroupLabel = new javax.swing.JLabel();
        expGroupField = new javax.swing.JTextField();
        browseExpGroupButton = new javax.swing.JButton();
        expSizeLabel = new javax.swing.JLabel();
        expMaxSize = new javax.swing.JTextField();
        collectPanel = new javax.swing.JPanel();
        collectLabel = new javax.swing.JLabel();
        clockBasedCheckBox = new javax.swing.JCheckBox();
        profInterLabel = new javax.swing.JLabel();
        profInterCombo = new javax.swing.JComboBox();
        profInterTextField = new javax.swing.JTextField();
        waitTracingCheckBox = new javax.swing.JCheckBox();
        delayLabel = new javax.swing.JLabel();
        delayCombo = new javax.swing.JComboBox();
        delayTextField = new javax.swing.JTextField();
        overflowCheckBox = new javax.swing.JCheckBox();
        nameLabel = new javax.swing.JLabel();
        nameCombo = new javax.swing.JComboBox();
        collectIntervalLabel = new javax.swing.JLabel();
        nameTextField = new javax.swing.JTextField();
        collectIntervalCombo = new javax.swing.JComboBox();
        collectIntervalTextField = new javax.swing.JTextField();
        jCheckBox1 = new javax.swing.JCheckBox();
        name2Label = new javax.swing.JLabel();
        name2Combo = new javax.swing.JComboBox();
        name2TextField = new javax.swing.JTextField();
        collect2IntervalLabel = new javax.swing.JLabel();
        collect2IntervalCombo = new javax.swing.JComboBox();
        collect2IntervalTextField = new javax.swing.JTextField();
        heapTraceCheckBox = new javax.swing.JCheckBox();
        mpiTraceCheckBox = new javax.swing.JCheckBox();
        samplIntervalLabel = new javax.swing.JLabel();
        intervalCombo = new javax.swing.JComboBox();
        intervalTextField = new javax.swing.JTextField();
        showButton1 = new javax.swing.JButton();
        showButton2 = new javax.swing.JButton();
        periodicSamplingCheckBox = new javax.swing.JCheckBox();

        // The panel and detailsPanel are pinned to 620 by 630, and detailsPanel stacks filePanel
        // and collectPanel vertically.
        setLayout(new java.awt.BorderLayout());

        setPreferredSize(new java.awt.Dimension(620, 630));
        setMinimumSize(new java.awt.Dimension(620, 630));
        setAlignmentY(0.0F);
        setAlignmentX(0.0F);
        detailsPanel.setLayout(new javax.swing.BoxLayout(detailsPanel, javax.swing.BoxLayout.Y_AXIS));

        detailsPanel.setPreferredSize(new java.awt.Dimension(620, 630));
        detailsPanel.setMinimumSize(new java.awt.Dimension(620, 630));
        detailsPanel.setEnabled(false);
        // filePanel is a four-row grid: name, directory, group and size limit. Each row has a
        // label in column 0 and a field in column 1, and the first three rows have a browse button
        // in column 2.
        filePanel.setLayout(new java.awt.GridBagLayout());

        filePanel.setPreferredSize(new java.awt.Dimension(620, 160));
        filePanel.setMinimumSize(new java.awt.Dimension(620, 160));
        experimentLabel.setLabelFor(experimentTextField);
        IpeUtils.setLabelText(experimentLabel, IpeDebugger.getText("CExpName"), true);
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        filePanel.add(experimentLabel, gridBagConstraints1);

        experimentTextField.setColumns(20);
        experimentTextField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExperimentNameActivation(evt);
            }
        });
        filePanel.add(experimentTextField, new java.awt.GridBagConstraints());

        browseExperimentButton.setPreferredSize(null);
        browseExperimentButton.setMaximumSize(null);
        Actions.setMenuText(browseExperimentButton, IpeDebugger.getText("CBrowse1"), true);
        browseExperimentButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBrowseExperimentFile(evt);
            }
        });
        filePanel.add(browseExperimentButton, new java.awt.GridBagConstraints());

        expDirLabel.setLabelFor(expDirField);
        IpeUtils.setLabelText(expDirLabel, IpeDebugger.getText("CExpDir"), true);
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();

        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        filePanel.add(expDirLabel, gridBagConstraints2);

        expDirField.setColumns(20);
        expDirField.setText(" ");
        expDirField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExpDirActivation(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();

        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        filePanel.add(expDirField, gridBagConstraints3);

        browseExpDirButton.setPreferredSize(null);
        browseExpDirButton.setMaximumSize(null);
        Actions.setMenuText(browseExpDirButton, IpeDebugger.getText("CBrowse2"), true);
        browseExpDirButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBrowseExpDir(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();

        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 1;
        filePanel.add(browseExpDirButton, gridBagConstraints4);

        expGroupLabel.setLabelFor(expGroupField);
        IpeUtils.setLabelText(expGroupLabel, IpeDebugger.getText("CExpGroup"), true);
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();

        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        filePanel.add(expGroupLabel, gridBagConstraints5);

        expGroupField.setColumns(20);
        expGroupField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExpGroupActivation(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();

        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 2;
        filePanel.add(expGroupField, gridBagConstraints6);

        browseExpGroupButton.setPreferredSize(null);
        browseExpGroupButton.setMaximumSize(null);
        Actions.setMenuText(browseExpGroupButton, IpeDebugger.getText("CBrowse3"), true);
        browseExpGroupButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBrowseExpGroup(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();

        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 2;
        filePanel.add(browseExpGroupButton, gridBagConstraints7);

        expSizeLabel.setLabelFor(expMaxSize);
        IpeUtils.setLabelText(expSizeLabel, IpeDebugger.getText("CExpDataLimit"), true);
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();

        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
        filePanel.add(expSizeLabel, gridBagConstraints8);

        expMaxSize.setColumns(10);
        expMaxSize.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExpSizeActivation(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();

        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 3;
        filePanel.add(expMaxSize, gridBagConstraints9);

        detailsPanel.add(filePanel);

        // In collectPanel a gridwidth of 0 equals GridBagConstraints.REMAINDER, so each top-level
        // checkbox ends its row. The indented rows use a 40-pixel left inset and fixed gridy
        // values 6, 7, 9, 10 and 15 for their fields and buttons.
        collectPanel.setLayout(new java.awt.GridBagLayout());

        collectPanel.setPreferredSize(new java.awt.Dimension(620, 400));
        collectPanel.setMinimumSize(new java.awt.Dimension(620, 400));
        collectLabel.setText(IpeDebugger.getText("CDataToCollect"));
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();

        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridwidth = 0;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints10.insets = new java.awt.Insets(0, 10, 0, 10);
        collectPanel.add(collectLabel, gridBagConstraints10);

        Actions.setMenuText(clockBasedCheckBox, IpeDebugger.getText("CClockProf"), true);
        clockBasedCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onClockBasedToggled(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();

        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridwidth = 0;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints11.insets = new java.awt.Insets(0, 20, 0, 0);
        collectPanel.add(clockBasedCheckBox, gridBagConstraints11);

        profInterLabel.setText(IpeDebugger.getText("CProfInterval"));
        profInterLabel.setLabelFor(profInterCombo);
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();

        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.insets = new java.awt.Insets(0, 40, 0, 0);
        collectPanel.add(profInterLabel, gridBagConstraints12);

        profInterCombo.setPreferredSize(null);
        profInterCombo.setEnabled(false);
        profInterCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onIntervalComboChanged(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();

        gridBagConstraints13.insets = new java.awt.Insets(0, 5, 0, 5);
        collectPanel.add(profInterCombo, gridBagConstraints13);

        profInterTextField.setColumns(10);
        profInterTextField.setEnabled(false);
        profInterTextField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onClockIntervalAdjusted(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();

        gridBagConstraints14.anchor = java.awt.GridBagConstraints.EAST;
        collectPanel.add(profInterTextField, gridBagConstraints14);

        Actions.setMenuText(waitTracingCheckBox, IpeDebugger.getText("CSyncWaitTracing"), true);
        waitTracingCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSynchWaitToggled(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();

        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridwidth = 0;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints15.insets = new java.awt.Insets(0, 20, 0, 0);
        collectPanel.add(waitTracingCheckBox, gridBagConstraints15);

        delayLabel.setText(IpeDebugger.getText("CMinDelay"));
        delayLabel.setLabelFor(delayCombo);
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();

        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.insets = new java.awt.Insets(0, 40, 0, 0);
        collectPanel.add(delayLabel, gridBagConstraints16);

        delayCombo.setPreferredSize(null);
        delayCombo.setEnabled(false);
        delayCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDelayComboChanged(evt);
            }
        });
        collectPanel.add(delayCombo, new java.awt.GridBagConstraints());

        delayTextField.setColumns(10);
        // The delay field starts with a resource text. optionsNotify later replaces it with the
        // threshold from CollectorInfo.
        delayTextField.setText(IpeDebugger.getText("C10"));
        delayTextField.setEnabled(false);
        delayTextField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDelayAdjusted(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();

        gridBagConstraints17.anchor = java.awt.GridBagConstraints.EAST;
        collectPanel.add(delayTextField, gridBagConstraints17);

        Actions.setMenuText(overflowCheckBox, IpeDebugger.getText("CHWCProf"), true);
        overflowCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onHWCounterToggled(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();

        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridwidth = 0;
        gridBagConstraints18.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints18.insets = new java.awt.Insets(0, 20, 0, 0);
        collectPanel.add(overflowCheckBox, gridBagConstraints18);

        nameLabel.setText(IpeDebugger.getText("CCounterName"));
        nameLabel.setLabelFor(nameCombo);
        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();

        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.insets = new java.awt.Insets(0, 40, 0, 0);
        collectPanel.add(nameLabel, gridBagConstraints19);

        nameCombo.setPreferredSize(null);
        nameCombo.setEnabled(false);
        nameCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onHWCounterNameComboChanged(evt);
            }
        });
        collectPanel.add(nameCombo, new java.awt.GridBagConstraints());

        collectIntervalLabel.setText(IpeDebugger.getText("COverflowVal"));
        collectIntervalLabel.setLabelFor(collectIntervalCombo);
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();

        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.insets = new java.awt.Insets(0, 40, 0, 0);
        collectPanel.add(collectIntervalLabel, gridBagConstraints20);

        nameTextField.setColumns(10);
        nameTextField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nameTextFieldActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();

        gridBagConstraints21.gridx = 2;
        gridBagConstraints21.gridy = 6;
        gridBagConstraints21.anchor = java.awt.GridBagConstraints.EAST;
        collectPanel.add(nameTextField, gridBagConstraints21);

        collectIntervalCombo.setPreferredSize(null);
        collectIntervalCombo.setEnabled(false);
        collectIntervalCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onHWCollectIntervalComboChanged(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();

        gridBagConstraints22.gridy = 7;
        collectPanel.add(collectIntervalCombo, gridBagConstraints22);

        collectIntervalTextField.setColumns(10);
        collectIntervalTextField.setEnabled(false);
        collectIntervalTextField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCollectIntervalAdjusted(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();

        gridBagConstraints23.gridy = 7;
        gridBagConstraints23.anchor = java.awt.GridBagConstraints.EAST;
        collectPanel.add(collectIntervalTextField, gridBagConstraints23);

        Actions.setMenuText(jCheckBox1, IpeDebugger.getText("CHWCProf2"), true);
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();

        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridwidth = 0;
        gridBagConstraints24.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints24.insets = new java.awt.Insets(0, 20, 0, 0);
        collectPanel.add(jCheckBox1, gridBagConstraints24);

        name2Label.setText(IpeDebugger.getText("CCounterName"));
        name2Label.setLabelFor(name2Combo);
        java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();

        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.ipadx = 4;
        gridBagConstraints25.insets = new java.awt.Insets(0, 40, 0, 0);
        collectPanel.add(name2Label, gridBagConstraints25);

        name2Combo.setPreferredSize(null);
        name2Combo.setEnabled(false);
        name2Combo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                name2ComboActionPerformed(evt);
            }
        });
        collectPanel.add(name2Combo, new java.awt.GridBagConstraints());

        name2TextField.setColumns(10);
        name2TextField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                name2TextFieldActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();

        gridBagConstraints26.gridx = 2;
        gridBagConstraints26.gridy = 9;
        gridBagConstraints26.anchor = java.awt.GridBagConstraints.EAST;
        collectPanel.add(name2TextField, gridBagConstraints26);

        collect2IntervalLabel.setText(IpeDebugger.getText("COverflowVal"));
        collect2IntervalLabel.setLabelFor(collect2IntervalCombo);
        java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();

        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 10;
        gridBagConstraints27.insets = new java.awt.Insets(0, 40, 0, 0);
        collectPanel.add(collect2IntervalLabel, gridBagConstraints27);

        collect2IntervalCombo.setPreferredSize(null);
        collect2IntervalCombo.setEnabled(false);
        collect2IntervalCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                collect2IntervalComboActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints28 = new java.awt.GridBagConstraints();

        gridBagConstraints28.gridx = 1;
        gridBagConstraints28.gridy = 10;
        collectPanel.add(collect2IntervalCombo, gridBagConstraints28);

        collect2IntervalTextField.setColumns(10);
        collect2IntervalTextField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                collect2IntervalTextFieldActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();

        gridBagConstraints29.gridx = 2;
        gridBagConstraints29.gridy = 10;
        gridBagConstraints29.anchor = java.awt.GridBagConstraints.EAST;
        collectPanel.add(collect2IntervalTextField, gridBagConstraints29);

        Actions.setMenuText(heapTraceCheckBox, IpeDebugger.getText("CHeapTracing"), true);
        heapTraceCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onHeapTraceToggled(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();

        gridBagConstraints30.gridx = 0;
        gridBagConstraints30.gridwidth = 0;
        gridBagConstraints30.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints30.insets = new java.awt.Insets(0, 20, 0, 0);
        collectPanel.add(heapTraceCheckBox, gridBagConstraints30);

        Actions.setMenuText(mpiTraceCheckBox, IpeDebugger.getText("CMPITracing"), true);
        mpiTraceCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMpiTraceToggled(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();

        gridBagConstraints31.gridx = 0;
        gridBagConstraints31.gridwidth = 0;
        gridBagConstraints31.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints31.insets = new java.awt.Insets(0, 20, 0, 0);
        collectPanel.add(mpiTraceCheckBox, gridBagConstraints31);

        samplIntervalLabel.setText(IpeDebugger.getText("CSamplingInterval"));
        samplIntervalLabel.setLabelFor(intervalCombo);
        java.awt.GridBagConstraints gridBagConstraints32 = new java.awt.GridBagConstraints();

        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 15;
        gridBagConstraints32.insets = new java.awt.Insets(0, 20, 0, 0);
        collectPanel.add(samplIntervalLabel, gridBagConstraints32);

        intervalCombo.setPreferredSize(null);
        intervalCombo.setEnabled(false);
        intervalCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSamplingIntervalComboChanged(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints33 = new java.awt.GridBagConstraints();

        gridBagConstraints33.gridx = 1;
        gridBagConstraints33.gridy = 15;
        collectPanel.add(intervalCombo, gridBagConstraints33);

        intervalTextField.setColumns(10);
        intervalTextField.setEnabled(false);
        intervalTextField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSamplingIntervalAdjusted(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints34 = new java.awt.GridBagConstraints();

        gridBagConstraints34.gridx = 2;
        gridBagConstraints34.gridy = 15;
        gridBagConstraints34.anchor = java.awt.GridBagConstraints.EAST;
        collectPanel.add(intervalTextField, gridBagConstraints34);

        showButton1.setText(IpeDebugger.getText("CShow"));
        showButton1.setPreferredSize(null);
        showButton1.setMaximumSize(null);
        showButton1.setEnabled(false);
        showButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onShowHWCCounters(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints35 = new java.awt.GridBagConstraints();

        gridBagConstraints35.gridx = 3;
        gridBagConstraints35.gridy = 6;
        collectPanel.add(showButton1, gridBagConstraints35);

        showButton2.setText(IpeDebugger.getText("CShow"));
        showButton2.setPreferredSize(null);
        showButton2.setMaximumSize(null);
        showButton2.setEnabled(false);
        showButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onShowHWCCounters(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints36 = new java.awt.GridBagConstraints();

        gridBagConstraints36.gridx = 3;
        gridBagConstraints36.gridy = 9;
        collectPanel.add(showButton2, gridBagConstraints36);

        Actions.setMenuText(periodicSamplingCheckBox, IpeDebugger.getText("CPeriodicSampling"), true);
        periodicSamplingCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPeriodicSamplingToggled(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints37 = new java.awt.GridBagConstraints();

        gridBagConstraints37.gridx = 0;
        gridBagConstraints37.gridy = 14;
        gridBagConstraints37.gridwidth = 0;
        gridBagConstraints37.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints37.insets = new java.awt.Insets(0, 20, 0, 0);
        collectPanel.add(periodicSamplingCheckBox, gridBagConstraints37);

        detailsPanel.add(collectPanel);

        add(detailsPanel, java.awt.BorderLayout.WEST);

    }//GEN-END:initComponents

    private void nameTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nameTextFieldActionPerformed
    }//GEN-LAST:event_nameTextFieldActionPerformed

    private void collect2IntervalTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_collect2IntervalTextFieldActionPerformed
    }//GEN-LAST:event_collect2IntervalTextFieldActionPerformed

    private void name2TextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_name2TextFieldActionPerformed
    }//GEN-LAST:event_name2TextFieldActionPerformed

    /**
     * Not guarded by ignoreEvents. setSelected on a checkbox does not fire ActionListeners, so
     * only a user click reaches this handler.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        boolean checkHW2Collect = ((AbstractButton) evt.getSource()).isSelected();
        collectHW2(checkHW2Collect);
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    /**
     * Passes the new checkbox state straight to intervalActivation. That call does nothing outside
     * update mode.
     */
    private void onPeriodicSamplingToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPeriodicSamplingToggled

            if (!ignoreEvents) {
                AbstractButton aButton = (AbstractButton) evt.getSource();
                intervalActivation(aButton.isSelected());
            }
    }//GEN-LAST:event_onPeriodicSamplingToggled

    /**
     * The raw text, not a parsed number, goes to the engine. Enter sends it only in update mode.
     */
    private void onExpSizeActivation(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onExpSizeActivation
        if (!checkForProgram())
            return;

        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
        engine.setCollectorExpSizeLimit(expMaxSize.getText());
    }//GEN-LAST:event_onExpSizeActivation

    /**
     * Needs a bound session but not update mode, so it can query the engine while the dialog is
     * open. A null list produces a notice. Otherwise the list opens in a modal dialog whose only
     * button closes it.
     */
    private void onShowHWCCounters(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onShowHWCCounters
        IpeDebuggerEngine engine = session.getEngine();
        if (engine == null) return;
        String hwc_info = engine.getHWCList();
        if (hwc_info == null) {
            String msg = IpeDebugger.getText("NOHWCLIST");

            TopManager.getDefault().notify(new NotifyDescriptor.Message(msg));
            return;
        }

        JPanel zoopi = new JPanel();
        JLabel funnylabel = new JLabel();
        JTextArea textarea = new JTextArea(hwc_info);

        zoopi.setLayout(new GridBagLayout());
        GridBagConstraints gbcons1 = new GridBagConstraints();
        gbcons1.gridwidth = GridBagConstraints.REMAINDER;
        gbcons1.anchor = GridBagConstraints.WEST;
        zoopi.add(funnylabel, gbcons1);
        GridBagConstraints gbcons2 = new GridBagConstraints();
        gbcons2.anchor = GridBagConstraints.WEST;
        zoopi.add(textarea, gbcons2);

        zoopi.getAccessibleContext().setAccessibleName(
		IpeDebugger.getText("CHWCPanel"));
        zoopi.getAccessibleContext().setAccessibleDescription(
		IpeDebugger.getText("CHWCPanelDesc"));


        IpeUtils.setLabelText(funnylabel, IpeDebugger.getText("HWCLIST"), true);
        JButton throwaway = new JButton();
        Actions.setMenuText(throwaway, IpeDebugger.getText("CClose"), true);
        DialogDescriptor dd = new DialogDescriptor(
                                                        zoopi, // innerPane
                                                        IpeDebugger.getText("HWCLIST"), // title
                                                        true, // boolean modal,
                                                        new JButton[] {throwaway}, //Object[] options,
                                                        throwaway, // Object initialValue,
                                                        DialogDescriptor.BOTTOM_ALIGN, // alignment
                                                        new HelpCtx("Analyze_Collector_HWCList"), // helpCtx
                                                        null //dl
                                                    );

        Dialog hwc_info_dialog = TopManager.getDefault().createDialog(dd);
        hwc_info_dialog.show();
    }//GEN-LAST:event_onShowHWCCounters

    private void collect2IntervalComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_collect2IntervalComboActionPerformed
        if(!ignoreEvents) {
            HW2OptActivation();
        }
    }//GEN-LAST:event_collect2IntervalComboActionPerformed

    private void onMpiTraceToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onMpiTraceToggled
        AbstractButton aButton = (AbstractButton) evt.getSource();
        boolean selected = aButton.isSelected();
        MpiTrace(selected);


    }//GEN-LAST:event_onMpiTraceToggled

    private void name2ComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_name2ComboActionPerformed
        if(!ignoreEvents)
            HW2TypeActivation();
    }//GEN-LAST:event_name2ComboActionPerformed

    /**
     * Offers .erg files and folders. The chosen path goes into the group field. The forced
     * experimentNameActivation that follows reads the name and directory fields, and the group
     * path is applied by updateCollectorParms.
     */
    private void onBrowseExpGroup(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onBrowseExpGroup
        JFileChooser chooser = new JFileChooser();
        ExperimentGroupFilter egfilter = new ExperimentGroupFilter(this);
        chooser.setFileFilter(egfilter);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        IpeFileSystemView ipefsv = new IpeFileSystemView(chooser.getFileSystemView());
        chooser.setFileSystemView(ipefsv);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String expName = chooser.getSelectedFile().getParent() + "/" +
                             chooser.getSelectedFile().getName();
            expGroupField.setText(expName);
            experimentNameActivation(true);
        }
    }//GEN-LAST:event_onBrowseExpGroup

    private void onExpGroupActivation(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onExpGroupActivation
        experimentNameActivation(false);
    }//GEN-LAST:event_onExpGroupActivation

    /**
     * Starts the chooser at the directory currently typed. The filter hides folders ending in .er.
     * The choice is written into both the field and collectorInfo.experimentDirectory before the
     * forced activation.
     */
    private void onBrowseExpDir(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onBrowseExpDir
        expDirName = expDirField.getText();
        JFileChooser chooser = new JFileChooser(expDirName);
        ExperimentDirFilter edfilter = new ExperimentDirFilter(this);
        chooser.setFileFilter(edfilter);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        IpeFileSystemView ipefsv = new IpeFileSystemView(chooser.getFileSystemView());
        chooser.setFileSystemView(ipefsv);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String dirName = chooser.getSelectedFile().getParent() + "/" +
                             chooser.getSelectedFile().getName();


            expDirField.setText(dirName);

            expDirName = expDirField.getText();
            collectorInfo.experimentDirectory = expDirName;

            experimentNameActivation(true);
        }
    }//GEN-LAST:event_onBrowseExpDir

    private void onExpDirActivation(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onExpDirActivation
        /* same method is used to set dir name */
        experimentNameActivation(false);
    }//GEN-LAST:event_onExpDirActivation

    private void onExperimentNameActivation(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onExperimentNameActivation
        experimentNameActivation(false);
    }//GEN-LAST:event_onExperimentNameActivation

    /**
     * The guarded combo handlers below do nothing while optionsNotify is filling the widgets.
     */
    private void onSamplingIntervalComboChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSamplingIntervalComboChanged
            if (!ignoreEvents)
                breakActivation();
    }//GEN-LAST:event_onSamplingIntervalComboChanged

    private void onHWCollectIntervalComboChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onHWCollectIntervalComboChanged
        if(!ignoreEvents)
            HWOptActivation();
    }//GEN-LAST:event_onHWCollectIntervalComboChanged

    private void onHWCounterNameComboChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onHWCounterNameComboChanged
        if(!ignoreEvents) {
            HWTypeActivation();
        }
    }//GEN-LAST:event_onHWCounterNameComboChanged

    private void onDelayComboChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onDelayComboChanged
        if (!ignoreEvents)
            lockActivation();
    }//GEN-LAST:event_onDelayComboChanged

    /**
     * Not guarded by ignoreEvents, so every setSelectedIndex on profInterCombo in optionsNotify
     * also runs profileActivation.
     */
    private void onIntervalComboChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onIntervalComboChanged
        profileActivation();
    }//GEN-LAST:event_onIntervalComboChanged

    /**
     * The checkbox handlers read the new state from the event source and pass it to the matching
     * engine method.
     */
    private void onClockBasedToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onClockBasedToggled
        // Set clock profiling on the collector
        AbstractButton aButton = (AbstractButton) evt.getSource();
        boolean selectState = aButton.isSelected();
        collectProfile(selectState);
    }//GEN-LAST:event_onClockBasedToggled

    private void onSynchWaitToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSynchWaitToggled
        // Set sync tracing on the collector
        AbstractButton aButton = (AbstractButton) evt.getSource();
        boolean selectState = aButton.isSelected();
        collectLock(selectState);
    }//GEN-LAST:event_onSynchWaitToggled

    private void onHWCounterToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onHWCounterToggled
        // Set hardware counters on the collector
        AbstractButton aButton = (AbstractButton) evt.getSource();
        boolean selectState = aButton.isSelected();
        collectHW(selectState);
    }//GEN-LAST:event_onHWCounterToggled

    private void onHeapTraceToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onHeapTraceToggled
        // Set heap tracing on the collector
        AbstractButton aButton = (AbstractButton) evt.getSource();
        boolean selectState = aButton.isSelected();
        heapTrace(selectState);
    }//GEN-LAST:event_onHeapTraceToggled

    /**
     * The text-field handlers run when Enter is pressed. Like the others, they reach the engine
     * only through checkForProgram.
     */
    private void onSamplingIntervalAdjusted(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSamplingIntervalAdjusted
        // Set sampling interval on the collector
        intervalActivation(true);
    }//GEN-LAST:event_onSamplingIntervalAdjusted

    private void onCollectIntervalAdjusted(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCollectIntervalAdjusted
        HWActivation(false);
    }//GEN-LAST:event_onCollectIntervalAdjusted

    private void onDelayAdjusted(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onDelayAdjusted
        // Set the delay variable on the collector
        delayActivation(false);
    }//GEN-LAST:event_onDelayAdjusted

    private void onClockIntervalAdjusted(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onClockIntervalAdjusted
        // Set the clock profiling interval on the collector
        resolutionActivation(true);
    }//GEN-LAST:event_onClockIntervalAdjusted

    /**
     * Offers .er files. The full chosen path goes into the experiment field, and a forced
     * activation then splits it into directory and name.
     */
    private void onBrowseExperimentFile(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onBrowseExperimentFile

        JFileChooser chooser = new JFileChooser();
        ExperimentFileFilter efilter = new ExperimentFileFilter(this);
        chooser.setFileFilter(efilter);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        IpeFileSystemView ipefsv = new IpeFileSystemView(chooser.getFileSystemView());
        chooser.setFileSystemView(ipefsv);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String expName = chooser.getSelectedFile().getParent() + "/" +
                             chooser.getSelectedFile().getName();
            experimentTextField.setText(expName);
            experimentNameActivation(true);
        }
    }//GEN-LAST:event_onBrowseExperimentFile


    /**
     * With no session it posts a status message and returns false. With a session it returns
     * updatemode, so outside the OK-time apply it returns false without any message.
     */
    private boolean checkForProgram() {
        if (session == null) {
            IpeUtils.setStatusText(IpeDebugger.getText("Collector_NoProgram"));
            return false;
        }
	if (updatemode) return true;
        return false;
    }

    /**
     * Applies every option in the window to the engine in a fixed order: storage location, group
     * file, size limit, clock profiling, sync trace, hardware counters, heap and MPI tracing, and
     * sampling. Nothing is applied while the session has no engine.
     */
    private void updateCollectorParms() {
        if (session != null) {
            String name = null;
            String dirName = null;
            String groupFile = null;
            RunConfig config = session.getConfig();
            IpeDebuggerEngine engine = session.getEngine();
            if (engine == null) return;
            /* Collect general page data  */


            name = experimentTextField.getText();
            dirName = expDirField.getText();
            groupFile = expGroupField.getText();


            /* Convert all \'s to / for the debugger */

            name = IpeUtils.normalizePath(name);

            // strip off directory name

            int lastSep = name.lastIndexOf(File.separatorChar);
            // Applies the stored location only when the experiment text contains a separator. The
            // directory and the name each go out only when they are non-empty.
            if (lastSep != -1) {
                name = name.substring(lastSep + 1);

                if (dirName != null && !dirName.equals(""))
                    engine.setCollectorStoreLocation(dirName, null);

                if (name != null && !name.equals(""))
                    engine.setCollectorStoreLocation(null, name);
            }


            // Group names are given relative to the experiment directory. For example, directory
            // "d" and group "g.erg" send "d/g.erg".
            if (groupFile != null && !groupFile.equals("")) {
                if (dirName != null && !dirName.equals("")) {
                    /* We pass only a relative path name to Group Data, so we need
                     * to add the directory component as well so we send a full path.
                     */
                    groupFile = dirName + "/" + groupFile;
                }
                engine.setCollectorGroupFile(groupFile);
            }

            // Sent unconditionally, even when the field is empty.
            engine.setCollectorExpSizeLimit(this.expMaxSize.getText());


            engine.setCollectorProfiling(this.clockBasedCheckBox.isSelected());


            // Clock profiling is switched on or off first. The interval is pushed only when
            // profiling is checked.
            if (this.clockBasedCheckBox.isSelected())
                resolutionActivation(true);

            collectLock(this.waitTracingCheckBox.isSelected());


            if (this.waitTracingCheckBox.isSelected())
                lockActivation();

            // The counters are applied only when the first counter is checked and its name and
            // interval fields are non-empty. HW2Activation is used when the second counter is
            // checked, otherwise HWActivation. In every other case hardware profiling is turned
            // off and both flags are cleared.
            if (this.overflowCheckBox.isSelected()) {
                if (!this.nameTextField.getText().equals("") && !this.collectIntervalTextField.getText().equals("")) {
                    collectHW(true);
                    if (this.jCheckBox1.isSelected())
                        HW2Activation(true);
                    else if (this.overflowCheckBox.isSelected())
                        HWActivation(true);
                }
                else {
                    engine.setHardwareProfiling(false);
                    hw1flag = false;
                    hw2flag = false;
                }
            }
            else {
                engine.setHardwareProfiling(false);
                hw1flag = false;
                hw2flag = false;
            }


            heapTrace(this.heapTraceCheckBox.isSelected());

            MpiTrace(this.mpiTraceCheckBox.isSelected());

            // Without periodic sampling the engine is put into manual sampling.
            if (this.periodicSamplingCheckBox.isSelected()) {
                breakActivation();
            }
            else
                engine.setManualSampling(true);
        }
    }

    /**
     * Walks only collectPanel's direct children and flips checkboxes, radio buttons and combos.
     * Text fields and labels keep their state.
     */
    private void sensitizePanel(boolean state) {
        Component[] componentList = collectPanel.getComponents();
        int numItems = componentList.length;

        /* For this panel, we only want to alter checkbox, radiobutton
         * and combo components.
         */

        for (int i = 0; i < numItems; ++i) {
            if (componentList[i] instanceof JCheckBox ||
                    componentList[i] instanceof JRadioButton ||
                    componentList[i] instanceof JComboBox) {
                ((JComponent)componentList[i]).setEnabled(state);
            }
        }
    }

    /**
     * Shows dirName + "/" + expName in the experiment field. The result always contains "/", so
     * the caret index (length minus 1) is at least 0. A null expName leaves the field alone. The
     * path is remembered as recorded_name only while no data has been collected.
     */
    void setDirectory(RunConfig config,
                          String dirName,
                          String expName) {
        if (expName == null)
            return;
        String name = dirName + "/" + expName;
        experimentTextField.setText(name);

        // if we just started/stopped the target program, record as most
        // recent directory name, to be displayed

        if (!dataCollected) {
            recorded_ptr = null;
            recorded_name = name;
        }

        experimentTextField.
        setCaretPosition(experimentTextField.getText().length() - 1);
    }

    /**
     * Filter used for experiment files.
     */
    static class ExperimentFileFilter extends FileFilter {
        private final CollectorWindow collectorWindow;

        ExperimentFileFilter(CollectorWindow window) {
            this.collectorWindow = window;
        }

        public String getDescription() {
            return IpeDebugger.getText("Collector_ExperimentFiles");
        }

        /**
         * Accepts any directory so the user can navigate, plus files whose text after the last dot
         * is "er" in any case. The index test rejects ".er" (dot at 0) and "run." (dot at the
         * end), while "run.ER" passes.
         */
        public boolean accept(File pathname) {
            if (pathname != null) {
                if (pathname.isDirectory())
                    return true;
                String name = pathname.getName();
                int k = name.lastIndexOf('.');

                if (k > 0 && k < name.length() - 1) {
                    /* Distinguish group and store file chooser */
                    String suffix = name.substring(k + 1).toLowerCase();
                    if ("er".equals(suffix))
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * Filter used for experiment dir.
     */
    static class ExperimentDirFilter extends FileFilter {
        private final CollectorWindow collectorWindow;

        ExperimentDirFilter(CollectorWindow window) {
            this.collectorWindow = window;
        }

        public String getDescription() {
            return IpeDebugger.getText("Collector_ExperimentDir");
        }

        /**
         * Rejects directories whose suffix is "er" and null. Every other directory, and every
         * non-directory, is accepted.
         */
        public boolean accept(File pathname) {
            if (pathname != null) {
                if (pathname.isDirectory()) {
                    String name = pathname.getName();
                    int k = name.lastIndexOf('.');
                    if (k > 0 && k < name.length() - 1) {
                        /* Distinguish group and store directory chooser */
                        String suffix = name.substring(k + 1).toLowerCase();
                        if ("er".equals(suffix))
                            return false;
                    }
                    return true;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Filter used for experiment groups.
     */
    static class ExperimentGroupFilter extends FileFilter {
        private final CollectorWindow collectorWindow;

        ExperimentGroupFilter(CollectorWindow window) {
            this.collectorWindow = window;
        }

        public String getDescription() {
            return IpeDebugger.getText("Collector_ExperimentGroup");
        }

        /**
         * Directories pass unless their suffix is "er". Files pass only with the suffix "erg",
         * checked the same way as above, so "set.ERG" passes and ".erg" does not.
         */
        public boolean accept(File pathname) {
            if (pathname != null) {
                if (pathname.isDirectory()) {
                    String name = pathname.getName();
                    int k = name.lastIndexOf('.');
                    if (k > 0 && k < name.length() - 1) {
                        /* Distinguish group and store directory chooser */
                        String suffix = name.substring(k + 1).toLowerCase();
                        if ("er".equals(suffix))
                            return false;
                    }
                    return true;
                }
                else {
                    String name = pathname.getName();
                    int k = name.lastIndexOf('.');
                    String suffix;
                    if (k > 0 && k < name.length() - 1) {
                        suffix = name.substring(k + 1).toLowerCase();
                        if ("erg".equals(suffix))
                            return true;
                    }
                }
            }
            return false;
        }
    }




    /**
     * Creates no widgets. Any method that touches a widget needs the two-argument constructor
     * instead.
     */
    public CollectorWindow() {
    }

    /**
     * Create a dialog to display collector window
     *
     * @param config Run configuration
     * @param wantsEnabled whether the collector options can be edited
     */
    public void showWindow(RunConfig config, boolean wantsEnabled) {
        // The title key depends on the mode, and the target's label is the executable's base name
        // when one is set, otherwise the config's name. mode 0 is editable with OK and Cancel.
        // mode 1 is read-only and has a single button.
        String dataType = wantsEnabled ? "CollectorTitle" : "CollectorTitleROM";
        String targetName = config.getName();
        IpeDebugProgram program = config.getProgram();
        if (program.getExecutableName() != null)
            targetName = program.getExecutableBaseName();
        String title = MessageFormat.format(IpeDebugger.getText(dataType), new String[] {targetName});
        int mode;

        // Create panel and dialog descriptor based on whether options can be edited

        DialogDescriptor dd;
        if (wantsEnabled) {
            mode = 0;
            dd = new DialogDescriptor(
			    this, // innerPane
			    title,
			    true, // boolean modal,
			    DialogDescriptor.OK_CANCEL_OPTION,
			    NotifyDescriptor.OK_OPTION,
			    DialogDescriptor.BOTTOM_ALIGN, // alignment
			    new HelpCtx("Analyze_Tasks_CollectData"), // helpCtx
			    null);                                //dl
        } else {
            // The read-only view puts back the counter texts saved after the last OK. Its only
            // option is a button object, never OK_OPTION, so closing it leads to the non-OK
            // branch, which does nothing for mode 1.
            mode = 1;
            nameTextField.setText(hw1name);
            name2TextField.setText(hw2name);
            collectIntervalTextField.setText(hw1intr);
            collect2IntervalTextField.setText(hw2intr);
            JButton throwaway = new JButton();
            Actions.setMenuText(throwaway, IpeDebugger.getText("CCancel"), true);
            dd = new DialogDescriptor(
			    this, // innerPane
			    title,
			    true, // boolean modal,
			    new JButton[] {
			    throwaway
			    },                       //Object[] options,
			    throwaway,               // Object initialValue,
			    DialogDescriptor.BOTTOM_ALIGN, // alignment
			    new HelpCtx("Analyze_Tasks_CollectData"), // helpCtx
			    null);                   //dl
	}

        Dialog dialog = TopManager.getDefault().createDialog(dd);
        dialog.show();

        // show() blocks until the modal dialog closes. getValue then holds the option that was
        // chosen.
        if (((NotifyDescriptor)dd).getValue().equals(NotifyDescriptor.OK_OPTION)) {
            // updatemode opens checkForProgram for the duration of the apply only. It is lowered
            // right after, so later edits no longer reach the engine.
            updatemode = true;
	    updateCollectorParms();
            updatemode = false;
            if (mode == 0) {
                // Saves the applied counter names, intervals and combo indices in the static
                // fields. optionsNotify and the read-only view restore them from there.
                hw1name = nameTextField.getText();
                hw1ncindex = nameCombo.getSelectedIndex();
                hw1intr = collectIntervalTextField.getText();
                hw1icindex = collectIntervalCombo.getSelectedIndex();
                hw2name = name2TextField.getText();
                hw2ncindex = name2Combo.getSelectedIndex();
                hw2intr = collect2IntervalTextField.getText();
                hw2icindex = collect2IntervalCombo.getSelectedIndex();
	    }
        } else {
	    // Cancelling an editable dialog disables the collector through the engine's Dbx form. A
	    // missing engine only beeps. The start action is then enabled and pause and stop are
	    // disabled, including when no session is bound.
	    if (mode == 0) {
            if (session != null) {
                IpeDebuggerEngine engine = session.getEngine();
                if (engine == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                ((Dbx)engine).setCollectorEnabled(false,false);
	        }

    ((StartCollector)SystemAction.get(startCollectorClass!=null?startCollectorClass:(startCollectorClass=classForName("com.sun.forte.st.ipe.debugger.actions.StartCollector")))).setEnabled(true);
        ((PauseCollector)SystemAction.get(pauseCollectorClass!=null?pauseCollectorClass:(pauseCollectorClass=classForName("com.sun.forte.st.ipe.debugger.actions.PauseCollector")))).setEnabled(false);
        ((StopCollector)SystemAction.get(stopCollectorClass!=null?stopCollectorClass:(stopCollectorClass=classForName("com.sun.forte.st.ipe.debugger.actions.StopCollector")))).setEnabled(false);

	    }
        }

    }

    // cached action classes, looked up on first use
    static Class startCollectorClass;
    static Class pauseCollectorClass;
    static Class stopCollectorClass;
    /**
     * Resolves an action class by name. Callers store the result in the static fields above so
     * each lookup happens once. A missing class surfaces as NoClassDefFoundError carrying the
     * original message.
     */
    static Class classForName(String s) {
                try {
                        return Class.forName(s);
                } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                }
    }
}
