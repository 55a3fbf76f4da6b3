/*
 * Builds a Swing panel where the user picks a feedback recipient, types a comment and optionally
 * attaches system information, then mails it through a shell mail command. The static showWindow
 * method wraps the panel in a modal dialog and calls onSend only when Send was pressed. The
 * constructor lays out the components and posts gatherSystemInfo to a RequestProcessor thread.
 * That thread collects JVM, IDE and module data, plus Solaris-only shell command output, and hands
 * the finished text back to the event thread. gatherSystemInfo also sets the version field that
 * onSend later puts in the mail subject. The static helpers each run one shell command and return
 * the first line of its output, or null on failure.
 */
package com.sun.forte.st.ipe.utils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.openide.DialogDescriptor;
import org.openide.TopManager;
import org.openide.modules.ModuleInfo;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;
import org.openide.util.Utilities;

/**
 * Dialog for sending feedback comments by mail.
 *
 */
public final class SendCommentDialog
    extends JPanel
{

    /** Model for recipient combo box. */
    private DefaultComboBoxModel recipientModel;

    /** Recipient names for combo box */
    private final String recipientNames[] = { // NOI18N 
        getText("MailSelect"), //NOI18N
        getText("MailDebugger"), //NOI18N
        getText("MailCompilers"), //NOI18N
        getText("MailEditors"), //NOI18N
        getText("MailDocumentation"), //NOI18N
        getText("MailAnalyzer"), //NOI18N
        getText("MailVisu"), //NOI18N
    };

    /** IE component category for each recipient */
    private final String categoryNames[] = { // NOI18N 
        "IFDEF", //NOI18N
        "Debugging", //NOI18N
        "Compilers", //NOI18N
        "IFDEF", //NOI18N
        "Documentation", //NOI18N
        "Analyzer", //NOI18N
        "GUI Development", //NOI18N
    };

    /**
     * Used twice by onSend: as the argument of the mail command and as the To header written into
     * the message.
     */
    public static final String MAILADDRESS = "feedback@mailhost.example"; //NOI18N

    /** IFDEF version. */
    private String version = "Unknown"; //NOI18N


    /**
     * Components must exist before the sample text and focus calls below use them, so
     * initComponents and additionalInitComponents run first. System information is collected last,
     * on a background thread, so the constructor does not wait for the shell commands.
     */
    public SendCommentDialog()
    {
        // initComponents replaces this layout with a GridBagLayout, so the layout actually in use
        // is the grid bag one.
        setLayout(new BorderLayout());
        
        initComponents(); // NOI18N
        additionalInitComponents();

        // Initialize comment text with sample
        commentText.setEnabled(true);
        commentText.append(getText("CommentSample")); //NOI18N
        // Moves the caret to the end of the sample text so typing continues after it.
        commentText.setCaretPosition(commentText.getText().length());

        recipientCombo.requestFocus();
        recipientCombo.requestDefaultFocus();

        // RequestProcessor runs gatherSystemInfo off the event thread. Until it finishes,
        // systemInfoText is empty and version keeps its initial value.
        RequestProcessor.postRequest(new Runnable() {
            public void run() {
                gatherSystemInfo();
            }
        });
    }

    /**
     * The model is built straight from recipientNames, so a combo index is also an index into
     * categoryNames; both arrays hold seven entries and must stay the same length and order.
     */
    private void additionalInitComponents()
    {
        // Initialize category combo
        recipientModel = new DefaultComboBoxModel(recipientNames);
        recipientCombo.setModel(recipientModel);
    }


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() // NOI18N//GEN-BEGIN:initComponents
    {
        topPanel = new javax.swing.JPanel();
        headerMessageText = new javax.swing.JTextArea();
        comboPanel = new javax.swing.JPanel();
        categoryLabel = new javax.swing.JLabel();
        recipientCombo = new javax.swing.JComboBox();
        xAbsorb = new javax.swing.JPanel();
        centerPanel = new javax.swing.JPanel();
        commentLabel = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        commentText = new javax.swing.JTextArea();
        bottomPanel = new javax.swing.JPanel();
        systemInfoToggle = new javax.swing.JCheckBox();
        jScrollPane2 = new javax.swing.JScrollPane();
        systemInfoText = new javax.swing.JTextArea();

        setLayout(new java.awt.GridBagLayout());

        topPanel.setLayout(new java.awt.GridBagLayout());

        headerMessageText.setWrapStyleWord(true);
        headerMessageText.setLineWrap(true);
        headerMessageText.setEditable(false);
        headerMessageText.setText(getText("CommentHeader"));
        // Read-only, wrapping and with the label background colour, the text area looks like a
        // multi-line label.
        headerMessageText.setBackground((java.awt.Color)UIManager.getDefaults().get("Label.background"));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        topPanel.add(headerMessageText, gridBagConstraints1);

        comboPanel.setLayout(new java.awt.GridBagLayout());

        categoryLabel.setLabelFor(recipientCombo);
        IpeUtils.setLabelText(categoryLabel, getText("SendCommentsTo"), true);
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.insets = new java.awt.Insets(0, 0, 0, 5);
        comboPanel.add(categoryLabel, gridBagConstraints5);

        // Every selection change goes to onSelectCategory.
        recipientCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSelectCategory(evt);
            }
        });

        comboPanel.add(recipientCombo, new java.awt.GridBagConstraints());

        // The empty xAbsorb panel takes all spare horizontal weight, which keeps the label and
        // combo packed to the left.
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.weightx = 1.0;
        comboPanel.add(xAbsorb, gridBagConstraints7);

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(12, 0, 0, 0);
        topPanel.add(comboPanel, gridBagConstraints6);

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints9.insets = new java.awt.Insets(12, 12, 0, 11);
        add(topPanel, gridBagConstraints9);

        centerPanel.setLayout(new java.awt.GridBagLayout());

        commentLabel.setLabelFor(commentText);
        IpeUtils.setLabelText(commentLabel, getText("Comments"), true);
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints3.insets = new java.awt.Insets(0, 0, 5, 0);
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        centerPanel.add(commentLabel, gridBagConstraints3);

        // Sixty columns by ten rows sets the preferred size of the comment area inside its scroll
        // pane.
        commentText.setColumns(60);
        commentText.setRows(10);
        jScrollPane3.setViewportView(commentText);

        java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
        gridBagConstraints31.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints31.weightx = 1.0;
        gridBagConstraints31.weighty = 1.0;
        centerPanel.add(jScrollPane3, gridBagConstraints31);

        java.awt.GridBagConstraints gridBagConstraints91 = new java.awt.GridBagConstraints();
        gridBagConstraints91.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints91.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints91.weightx = 1.0;
        gridBagConstraints91.weighty = 1.0;
        gridBagConstraints91.insets = new java.awt.Insets(12, 12, 0, 11);
        add(centerPanel, gridBagConstraints91);

        bottomPanel.setLayout(new java.awt.GridBagLayout());

        // Selected by default, so system information is attached unless the user clears the box.
        systemInfoToggle.setSelected(true);
        org.openide.awt.Actions.setMenuText(systemInfoToggle, getText("SystemInfo"), true);
        systemInfoToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSystemInfoToggled(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints4.insets = new java.awt.Insets(0, 0, 5, 0);
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        bottomPanel.add(systemInfoToggle, gridBagConstraints4);

        // The system info area is display-only; its text is set only by gatherSystemInfo through
        // invokeLater.
        systemInfoText.setEditable(false);
        systemInfoText.setRows(8);
        systemInfoText.setBackground((java.awt.Color)UIManager.getDefaults().get("Label.background"));
        jScrollPane2.setViewportView(systemInfoText);

        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints21.weightx = 1.0;
        gridBagConstraints21.weighty = 1.0;
        bottomPanel.add(jScrollPane2, gridBagConstraints21);

        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints10.insets = new java.awt.Insets(12, 12, 11, 11);
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.weighty = 1.0;
        add(bottomPanel, gridBagConstraints10);

    }//GEN-END:initComponents

    /**
     * Only greys the info area in or out; whether the info is mailed is decided in onSend from the
     * checkbox state itself.
     */
    private void onSystemInfoToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onSystemInfoToggled
    {//GEN-HEADEREND:event_onSystemInfoToggled
	AbstractButton button = (AbstractButton)evt.getSource();
	systemInfoText.setEnabled(button.isSelected());
    }//GEN-LAST:event_onSystemInfoToggled

    /**
     * Writes a complete mail message (headers, a blank line, then the body) to the standard input
     * of a shell mail command. evt is never read, so showWindow passes null.
     */
    private void onSend(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onSend
    {//GEN-HEADEREND:event_onSend
	long now = System.currentTimeMillis();
	Runtime runtime = Runtime.getRuntime();

        try {
            // Running through /bin/sh -c lets the output redirection below take effect; a plain
            // exec of the mail program would pass the > and 2>&1 on as literal arguments.
            String args[] = new String[3];
            args[0] = "/bin/sh"; //NOI18N
            args[1] = "-c"; //NOI18N
            StringBuffer cmd = new StringBuffer();
	    // Command to send the mail, discarding its output.
	    cmd.append("/bin/mail "); //NOI18N
	    cmd.append(MAILADDRESS);
	    cmd.append(" > /dev/null"); //NOI18N
	    cmd.append(" 2>&1"); // Redirect all output to /dev/null. //NOI18N
	    args[2] = cmd.toString();

            String recipient = "Other"; // NOI18N 
            // With no selection the subject uses Other; otherwise the parallel categoryNames entry
            // is used, for example index 1 maps to Debugging.
            if (recipientCombo.getSelectedIndex() != -1)
                recipient = categoryNames[recipientCombo.getSelectedIndex()];

            // With Compilers selected (index 2) and version still at its initial value, the
            // subject becomes: Compilers "Unknown".
            String subject = recipient + " \"" + version + "\"";

            Process proc = runtime.exec(args);
            OutputStream out = proc.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out));
            bw.write("To: " + MAILADDRESS); bw.newLine(); // NOI18N

            //
            // Get the e-mail of the user.
            //
            String user = getUser();
            // getUser returns null off Solaris or when both lookups fail; in that case the Cc
            // header is left out.
            if (user != null)
            {
                bw.write("Cc: " + user); bw.newLine(); // NOI18N
            }
	    bw.write("Subject: " + subject); bw.newLine(); // NOI18N
	    // The empty line ends the header block; everything after it is the message body.
	    bw.newLine();

            // Body of e-mail.
            bw.write(commentText.getText());
	    bw.newLine();

            // Systeminfo to be added flag is set.
            if (systemInfoToggle.isSelected())
            {
                // Three blank lines separate the user's comment from the appended system
                // information.
                bw.newLine();
                bw.newLine();
                bw.newLine();
                bw.write(systemInfoText.getText());
            }

	    // Closing the writer flushes it and closes the process's standard input, which gives the
	    // mail command its end of input.
	    bw.close();
        } catch (IOException e) {
            // A failed exec or write is annotated and reported through the IDE error manager; the
            // panel is still closed afterwards.
            TopManager.getDefault().getErrorManager().annotate(e, "Send comment mail failed"); // NOI18N
            TopManager.getDefault().getErrorManager().notify(e);
        }
        // Runs on both the success and the failure path, since it sits after the try block.
        closeDialog(null);
    }//GEN-LAST:event_onSend

    /**
     * Keeps the comment area enabled and, if the combo popup is open once the queued events have
     * run, reopens it in a further invokeLater.
     */
    private void onSelectCategory(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onSelectCategory
    {//GEN-HEADEREND:event_onSelectCategory
	commentText.setEnabled(true);

        // Reopen the combo box popup afterwards if it was visible.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The popup state is sampled inside the deferred runnable, after the event that
                // triggered the selection has been handled.
                boolean wasVisible = recipientCombo.isPopupVisible();

                // A negative index means nothing is selected, so there is nothing to keep the
                // popup open for.
                if (recipientCombo.getSelectedIndex() < 0)
                    return;

                if (wasVisible) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            recipientCombo.setPopupVisible(true);
                        }
                    });
                }
            }
        });
    }//GEN-LAST:event_onSelectCategory

    ///////////////////////////////////////////////////////////////////////////
    // Close dialog


    private void closeDialog(WindowEvent evt)//GEN-FIRST:event_closeDialog
    //GEN-HEADEREND:event_closeDialog
    {
	// dispose resolves to the private no-op defined below, so this only hides the panel; the
	// surrounding dialog is not touched here.
	setVisible(false);
	dispose();
    }//GEN-LAST:event_closeDialog

    // Looks up a message in the IpeUtils bundle.
    static public String getText(String key)
    {
        // Looks the key up in the resource bundle of the IpeUtils package. NbBundle throws
        // MissingResourceException for an unknown key, and because the recipientNames initializer
        // calls this method, a missing key makes construction fail.
        return org.openide.util.NbBundle.getMessage(
                        IpeUtils.class, key);
    }

    ///////////////////////////////////////////////////////////////////////////

    private void gatherSystemInfo()
    {
        // Runs on the RequestProcessor thread. It builds the text in a local buffer and touches
        // Swing only through the final invokeLater.
        StringBuffer sb = new StringBuffer(1000);

        // The processor, memory and swap lines, the X display line, showrev and the inventory
        // listing are all gathered only when the OS is reported as Solaris.
        boolean sun = Utilities.getOperatingSystem() == Utilities.OS_SOLARIS;
        if (sun)
        {
            String s;

            s = getProcessor();
            if (s != null)
                sb.append("Processor Speed: " + s); // NOI18N
            s = getMemory();
            if (s != null)
                sb.append("\nMemory: " + s); // NOI18N
            s = getSwap();
            if (s != null)
                sb.append("\nSwap: " + s); // NOI18N
        }

        try {
            // Queries the default Lookup for every registered ModuleInfo. Any exception here is
            // swallowed, so the module lines are simply left out and the JVM and IDE lines below
            // are still appended.
            Lookup.Template template = new Lookup.Template(ModuleInfo.class);
            Lookup.Result result = Lookup.getDefault().lookup(template);

            java.util.Collection c = result.allInstances();
            ModuleInfo infos[] = (ModuleInfo[])c.toArray(
                        new ModuleInfo[c.size()]);

            for (int i = 0; i < infos.length; i++)
            {
                // The text before the slash in a module code name is its base name. The check is
                // on that base plus the slash, so the editor module below, whose base is longer,
                // does not match this branch.
                if (infos[i].getCodeName() != null &&
                    infos[i].getCodeName().startsWith(
                            "com.sun.forte.st.ipe/"))
                {
                    sb.append("\nIFDEF Module Specification Version: " + 
                              infos[i].getSpecificationVersion());
                    sb.append("\nIFDEF Module Implementation Version: " + 
                              infos[i].getImplementationVersion());
                    // Shared with onSend, which reads this field on the event thread to build the
                    // subject.
                    version = infos[i].getImplementationVersion();
                }
                else if (infos[i].getCodeName() != null &&
                    infos[i].getCodeName().startsWith(
                            "com.sun.forte.st.ipe.editor/"))
                {
                    sb.append("\nIFDEF Editor Module Specification Version: " + 
                              infos[i].getSpecificationVersion());
                    sb.append("\nIFDEF Editor Module Implementation Version: " +
                              infos[i].getImplementationVersion());
                    if (version == null)
                        version = infos[i].getImplementationVersion();
                }
            }
        }
        catch (Exception e)
        {
        }
                
        // These values come from system properties; a property that is not set appears as the text
        // null in the output.
        sb.append("\nJava version: " + System.getProperty("java.version"));
        sb.append("\nJava vendor: " + System.getProperty("java.vendor"));
        sb.append("\nVM version: " + System.getProperty("java.vm.name"));
        sb.append("\nOperating system: " + System.getProperty("os.name") +
                  " Version " + System.getProperty("os.version", "unknown") +
                  " Running on " + System.getProperty("os.arch", "unknown"));
        sb.append("\nLocale: " + Locale.getDefault());

        sb.append("\nIDE Version: " +
                  System.getProperty("org.openide.major.version") +
                  " spec=" + System.getProperty("org.openide.specification.version") +
                  " impl=" + System.getProperty("org.openide.version"));

        sb.append("\nIDE Build: " + System.getProperty("netbeans.buildnumber"));
        // isXLocal runs its own shell command, so this line only appears on Solaris.
        if (sun)
            sb.append("\nX Display Local: " + isXLocal());
        sb.append("\n");

        if (sun)
        {
            Runtime runtime = Runtime.getRuntime();
            Process proc;

            //
            // The showrev-command.
            //
            try {
                String[] args = new String[3];
                args[0] = "/bin/sh"; //NOI18N
                args[1] = "-c"; //NOI18N
                // LC_ALL=C makes the command print in the C locale regardless of the user's
                // locale.
                args[2] = "LC_ALL=C /usr/bin/showrev -a"; //NOI18N

                proc = runtime.exec(args);
                InputStream in = proc.getInputStream();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(in));

                String line = null;
                while ((line = br.readLine()) != null)
                    sb.append(line + "\n");

                br.close();
                // Output is read to end of stream before waiting for the process. Any failure ends
                // this block quietly and only skips its output.
                proc.waitFor();
            } catch (Exception e) {
            }

            //
            // List the installed product versions from the inventory
            // directory.
            //
            sb.append("\n");
            try {
                String[] args = new String[3];
                args[0] = "/bin/sh"; //NOI18N
                args[1] = "-c"; //NOI18N
                // Changes into the directory from IpeModule.getFccDir, then prints the path of
                // every inventory entry whose name starts with SPRO, each followed by its
                // contents.
                args[2] =
                    "cd " + com.sun.forte.st.ipe.IpeModule.getFccDir() + "; "
                    + "/usr/bin/find inventory -name SPRO* -print -exec /usr/bin/cat {} \\;";
                proc = runtime.exec(args);
                InputStream in = proc.getInputStream();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(in));

                sb.append("\nProduct versions installed:\n"); // NOI18N
                String line = null;
                while ((line = br.readLine()) != null)
                    sb.append(line + "\n");

                br.close();
                proc.waitFor();
            } catch (Exception e) {
            }
        }


        final String info = sb.toString();
        // Swing components may be updated only on the event thread, so the finished text is handed
        // over with invokeLater; the caret is reset so the view starts at the top.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                systemInfoText.setText(info);
                systemInfoText.setCaretPosition(0);
            }
        });
    }

    /**
     * Returns the users mail address on Solaris, or <code>null</code>,
     * if something has gone wrong.
     */
    static public String getUser()
    {
	// Returns null immediately on any OS other than Solaris. Otherwise it tries logname and falls
	// back to whoami, returning the first output line.
	Runtime runtime;

        // Only on Solaris at the moment!
	if (Utilities.getOperatingSystem() != Utilities.OS_SOLARIS)
	    return null;

	runtime = Runtime.getRuntime();
        String user = null;
	try {
	    Process proc = runtime.exec("/usr/bin/logname"); //NOI18N
	    InputStream in = proc.getInputStream();
	    BufferedReader br =
                new BufferedReader(new InputStreamReader(in));
	    proc.waitFor();

	    // readLine returns null when logname prints nothing, and that null lets control fall
	    // through to the whoami attempt.
	    user = br.readLine();
	    br.close();
	    proc.waitFor();
	    if (user != null)
		return user;
	} catch (Exception e) {
	}

	// Reached when logname failed or printed no line; whatever whoami prints first, null included,
	// is returned as is.
	try {
	    // Fall back to /usr/ucb/whoami.
	    Process proc = runtime.exec("/usr/ucb/whoami"); //NOI18N
	    InputStream in = proc.getInputStream();
	    BufferedReader br =
                new BufferedReader(new InputStreamReader(in));
	    proc.waitFor();

            user = br.readLine();
            br.close();
            proc.waitFor();
	    return user;
	} catch (Exception e) {
	    // Any exception from the fallback command yields null.
	    return null;
	}
    }


    /**
     * Returns the processor speed on Solaris, or <code>null</code>,
     * if something has gone wrong.
     */
    static public String getProcessor()
    {
        // Pipes psrinfo -v through egrep for lines containing MHz or GHz, and nawk prints field
        // six plus the first three characters of field seven. Only the first matching line is
        // returned.
        String s = null;
        Runtime runtime = Runtime.getRuntime();
        
        try {
            //
            // Get the processor speed.
            //
            String[] args = new String[3];
            args[0] = "/bin/sh"; //NOI18N
            args[1] = "-c"; //NOI18N
            // Example: a matching line whose sixth and seventh fields are 900 and MHz, gives 900
            // MHz, because substr keeps three characters.
            args[2] =
                "LC_ALL=C /usr/sbin/psrinfo -v | " + //NOI18N
                "/usr/bin/egrep \"(MHz|GHz)\" | " + // NOI18N
                "/usr/bin/nawk '{print $6 \" \" substr($7,1,3)}'"; // NOI18N
            Process proc = runtime.exec(args);
            InputStream in = proc.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            s = br.readLine();
            br.close();
            proc.waitFor();
        } catch (Exception e) {
        }
            
        return s;
    }


    /**
     * Returns the physical amount of memory on Solaris, or <code>null</code>,
     * if something has gone wrong.
     */
    public static String getMemory()
    {
        // Filters prtconf output for a Megabytes or Gigabytes line and prints its third and fourth
        // fields; the first such line is returned, or null on failure or no output.
        String s = null;
        Runtime runtime = Runtime.getRuntime();
            
        try {
            //
            // Get physical amount of memory.
            // 
            String[] args = new String[3];
            args[0] = "/bin/sh"; //NOI18N
            args[1] = "-c"; //NOI18N
            args[2] =
                "LC_ALL=C /usr/sbin/prtconf | " + //NOI18N
                "/usr/bin/egrep \"(Megabytes|Gigabytes)\" | " + // NOI18N
                "/usr/bin/nawk '{print $3 \" \" $4}'"; // NOI18N
            Process proc = runtime.exec(args);
            InputStream in = proc.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            s = br.readLine();
            br.close();
            proc.waitFor();
        } catch (Exception e) {
        }
            
        return s;
    }

    /**
     * Returns the swap information on Solaris, or <code>null</code>,
     * if something has gone wrong.
     */
    public static String getSwap()
    {
        // Returns the first line of swap -s unchanged, or null when the command fails or prints
        // nothing.
        String s = null;
        Runtime runtime = Runtime.getRuntime();
            
        try {
            //
            // Get swap information.
            // 
            String[] args = new String[3];
            args[0] = "/bin/sh"; //NOI18N
            args[1] = "-c"; //NOI18N
            args[2] = "LC_ALL=C /usr/sbin/swap -s";
            Process proc = runtime.exec(args);
            InputStream in = proc.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            s = br.readLine();
            br.close();
            proc.waitFor();
        } catch (Exception e) {
        }
            
        return s;
    }

    /**
     * Determines if the X display is on the local host.
     */
    public static boolean isXLocal()
    {
	// The display counts as local when DISPLAY, with every occurrence of this host's name removed,
	// starts with a colon or with localhost:.
	Runtime runtime = Runtime.getRuntime();
	try {
	    String[] args = new String[3];
	    args[0] = "/bin/sh"; //NOI18N
	    args[1] = "-c"; //NOI18N
	    // Example: with hostname h1, DISPLAY h1:0.0 becomes :0.0, which is local, while h2:0 stays
	    // h2:0, which is not.
	    args[2] = "LC_ALL=C /usr/bin/echo $DISPLAY | /usr/bin/sed \"s/`hostname`//g\""; //NOI18N
	    Process proc = runtime.exec(args);
	    InputStream in = proc.getInputStream();
	    BufferedReader br = new BufferedReader(
                    new InputStreamReader(in));
	    String buf = br.readLine();
	    br.close();
	    proc.waitFor();

	    // An empty or unset DISPLAY yields an empty line or null, both treated as not local.
	    return (buf != null && buf.length() > 0 &&
                    (buf.charAt(0) == ':'|| buf.startsWith("localhost:")));
	} catch (Exception e) {
	    // Any failure to run or read the command counts as not local.
	    return false;
	}
    }

    private final JPanel getContentPane()
    {
        return this;
    }

    private final void addWindowListener(WindowAdapter l)
    {
        // Dummy method; this component is a panel, not a dialog.
    }

    private final void pack()
    {
        // Dummy method; this component is a panel, not a dialog.
    }

    /**
     * closeDialog calls this, so closing releases nothing; the dialog created in showWindow owns
     * the window.
     */
    private final void dispose()
    {
        // Dummy method; this component is a panel, not a dialog.
    }

    private final void setTitle(String title)
    {
        // Dummy method; this component is a panel, not a dialog.
    }

    ///////////////////////////////////////////////////////////////////////////

    /** Show window */
    static public void showWindow()
    {
        // DialogDescriptor is given true for modal, so dialog.show blocks until the user presses a
        // button or closes the window.
        SendCommentDialog comp = new SendCommentDialog();

        String title = getText("SendComments");
        final JButton sendButton = new JButton();
        org.openide.awt.Actions.setMenuText(
            sendButton, getText("Send"), true);
        final JButton cancelButton = new JButton();
        org.openide.awt.Actions.setMenuText(
            cancelButton, getText("Cancel"), true);
        // Send is also passed as the initial value, which makes it the default button.
        DialogDescriptor descriptor = new DialogDescriptor(
            comp,
            title,
            true,
            new JButton[] { sendButton, cancelButton },
            sendButton,
            DialogDescriptor.DEFAULT_ALIGN,
            new HelpCtx("Welcome_send_comments"), // NOI18N
            null);

        Dialog dialog = TopManager.getDefault().createDialog(descriptor);
        dialog.show();

        // getValue holds the pressed button; Cancel or closing the window leaves some other value,
        // so no mail is sent.
        if ( descriptor.getValue() == sendButton )
        {
            // Runs after the modal dialog has returned, on the caller's thread; the panel is no
            // longer on screen.
            comp.onSend(null);
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox systemInfoToggle;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JPanel comboPanel;
    /**
     * Its model is set in additionalInitComponents, not in initComponents.
     */
    private javax.swing.JComboBox recipientCombo;
    private javax.swing.JTextArea headerMessageText;
    /**
     * Filled only by gatherSystemInfo; onSend reads its text when the checkbox is selected.
     */
    private javax.swing.JTextArea systemInfoText;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JLabel categoryLabel;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane2;
    /**
     * The sample text set in the constructor stays in the body unless the user removes it.
     */
    private javax.swing.JTextArea commentText;
    private javax.swing.JPanel xAbsorb;
    private javax.swing.JLabel commentLabel;
    private javax.swing.JPanel topPanel;
    // End of variables declaration//GEN-END:variables
}
