/*
 * Checks the plug-in's IDE-side behaviour end to end, driving it through the loader pool, node
 * actions, editor commands and the comment dialog. The class setup builds a temporary IDE home
 * whose bin/analyzer is a shell script that writes its arguments to dir/ran, registers the
 * experiment loader and installs the module. Each test then creates experiment directories or
 * source files under the shared dir and looks them up as data objects. Because launches, dialogs
 * and mail happen asynchronously, every outcome is polled with Engine.waitFor on the event thread
 * rather than read at once.
 */
package com.sun.forte.st.ipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.forte.st.ipe.customactions.Command;
import com.sun.forte.st.ipe.debugger.actions.RunAnalyzer;
import com.sun.forte.st.ipe.perfnode.NB_AnalyzerDataLoader;
import com.sun.forte.st.ipe.perfnode.NB_AnalyzerDataObject;
import com.sun.forte.st.ipe.utils.SendCommentDialog;
import com.sun.forte.st.mpmt.Engine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.TopManager;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.text.Line;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/** The plug-in's experiment node and analyzer launcher, custom commands and Send Comments. */
public class PluginTest {
    /**
     * Set once by ide(): dir is the temporary root that every test writes under, and home is the
     * IDE home inside it whose bin/analyzer the open test waits on.
     */
    private static File dir, home;

    /** The IDE's home holds a bin/analyzer that records the command line it was started with. */
    @BeforeClass
    public static void ide() throws Exception {
        dir = Files.createTempDirectory("ipe").toFile();
        home = new File(dir, "home");
        new File(home, "bin").mkdirs();
        File analyzer = new File(home, "bin/analyzer");
        // The script overwrites dir/ran with its arguments on each run, so a test can delete ran
        // and wait for it to reappear with the expected experiment path.
        Files.write(analyzer.toPath(), ("#!/bin/sh\necho \"$@\" > " + new File(dir, "ran") + "\n").getBytes());
        analyzer.setExecutable(true);
        // The IDE home is pointed at the temporary home holding the recording script, and the user
        // directory at a fresh folder under dir.
        System.setProperty("netbeans.home", home.getPath());
        System.setProperty("netbeans.user", new File(dir, "user").getPath());
        // With this loader registered, the first test expects .er directories to come back from
        // DataObject.find as NB_AnalyzerDataObject.
        TopManager.getDefault().getLoaderPool().add(new NB_AnalyzerDataLoader());
        new IpeModule().installed();
    }


    /**
     * Resolves a plain file or directory to its data object through its file object; the loaders
     * in the pool decide the object's type.
     */
    private static DataObject find(File f) throws IOException {
        return DataObject.find(FileUtil.toFileObject(f));
    }

    /**
     * Creates dir/name and writes a records file with a single function record; calling it again
     * for the same name rewrites the same content.
     */
    private static File experiment(String name) throws IOException {
        File e = new File(dir, name);
        e.mkdirs();
        Files.write(new File(e, "records").toPath(), "function main prog prog.c 1 8\n".getBytes());
        return e;
    }

    @Test
    public void experimentNodesKeepTheirSuffix() throws Exception {
        // An .er directory becomes an experiment object whose node shows the full name, suffix
        // included.
        DataObject exp = find(experiment("run.er"));
        assertTrue(exp instanceof NB_AnalyzerDataObject);
        assertEquals("run.er", exp.getNodeDelegate().getDisplayName());
        // Renaming moves the contents, so records must follow the directory to renamed.er.
        exp.rename("renamed.er");
        assertTrue(new File(dir, "renamed.er/records").isFile());
        try {
            // A name without the .er suffix must be refused with an IOException whose message ends
            // with the rejected name.
            exp.rename("renamed");
            fail("an experiment lost its suffix");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("renamed"));
        }
        // A .erg file that lists experiments shows its suffix too and is renamed as a plain file.
        File group = new File(dir, "all.erg");
        Files.write(group.toPath(), "renamed.er\n".getBytes());
        DataObject g = find(group);
        assertEquals("all.erg", g.getNodeDelegate().getDisplayName());
        g.rename("both.erg");
        assertTrue(new File(dir, "both.erg").isFile());
    }

    @Test
    public void openStartsTheInstalledAnalyzerOnTheExperiment() throws Exception {
        // Opening the experiment must run bin/analyzer with the experiment path as its only
        // argument, since the wait compares the trimmed content of ran with exp.getPath().
        final File exp = experiment("open.er");
        ((OpenCookie) find(exp).getCookie(OpenCookie.class)).open();
        final File ran = new File(dir, "ran");
        Engine.waitFor("the analyzer", new Callable<Boolean>() {
            public Boolean call() throws IOException {
                return ran.isFile() && new String(Files.readAllBytes(ran.toPath())).trim().equals(exp.getPath());
            }
        });
        assertTrue(SystemAction.get(RunAnalyzer.class).isEnabled());

        // The default action of one of two experiment nodes launches that one
        Node first = find(experiment("first.er")).getNodeDelegate();
        // The second experiment's node is created as well, so the preferred action has two
        // experiment nodes to choose between and must launch the activated one.
        find(experiment("second.er")).getNodeDelegate();
        // Deleting ran first means the wait below can only pass after a new launch.
        ran.delete();
        TopComponent.getRegistry().setActivatedNodes(new Node[] {first});
        first.getPreferredAction().actionPerformed(null);
        Engine.waitFor("the analyzer on the first", new Callable<Boolean>() {
            public Boolean call() throws IOException {
                return ran.isFile() && new String(Files.readAllBytes(ran.toPath())).trim()
                    .equals(new File(dir, "first.er").getPath());
            }
        });
    }

    @Test
    public void commandExpandsTheEditorsFileLineAndSelection() throws Exception {
        final File src = new File(dir, "hello.c");
        Files.write(src.toPath(), "int main()\n{ return 0; }\n".getBytes());
        final DataObject d = find(src);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                WindowManager.getDefault().showLine(new Line(d, 1));
            }
        });
        // Placeholders expand differently: {selection} becomes the shown line with a space on each
        // side, {filename} the bare path and {location} " 2 ", so "grep {selection} {filename}
        // +{location}" gives "grep  { return 0; }  PATH + 2 ". Line index 1 is the second line,
        // hence 2.
        assertEquals("grep  { return 0; }  " + src.getPath() + " + 2 ",
            new Command("grep {selection} {filename} +{location}").getCmd());
        assertEquals(src.getPath() + " 2 ", new Command("{filename}{location}").getCmd());

        // With no activated node there is no editor file, so getCmd returns null and the test then
        // waits for a dialog whose option pane carries the message.
        TopComponent.getRegistry().setActivatedNodes(new Node[0]);
        assertNull(new Command("vi {filename}").getCmd());
        Engine.waitFor("the message", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && find(((JDialog) w).getContentPane(),
                            JOptionPane.class) != null && "The active editor shows no file".equals(
                            find(((JDialog) w).getContentPane(), JOptionPane.class).getMessage())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Depth-first search for the first component of the given type, checking each child before its
     * descendants; returns null when none matches.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            if (k instanceof Container && find((Container) k, type) != null) {
                return find((Container) k, type);
            }
        }
        return null;
    }

    /** Where no mail program is installed, one that keeps what it is sent stands at /bin/mail. */
    @Test
    public void sendCommentsMailsTheCategoryAndComment() throws Exception {
        final File mail = new File("/bin/mail");
        // The test runs only where /bin/mail is absent and /bin is writable, so no installed
        // program is overwritten; otherwise JUnit skips it.
        Assume.assumeTrue(!mail.exists() && new File("/bin").canWrite());
        final File sent = new File(dir, "sent");
        // The written mail program copies its standard input into dir/sent, which is the file the
        // waits below read.
        Files.write(mail.toPath(), ("#!/bin/sh\ncat > " + sent + "\n").getBytes());
        mail.setExecutable(true);
        try {
            // showWindow is started on a separate thread so this thread can go on polling for the
            // dialog it opens.
            new Thread() {
                public void run() {
                    SendCommentDialog.showWindow();
                }
            }.start();
            // One-element array lets the anonymous Callable hand back the dialog; it is reassigned
            // for each showing dialog, so the last one checked decides.
            final SendCommentDialog[] d = new SendCommentDialog[1];
            Engine.waitFor("the dialog", new Callable<Boolean>() {
                public Boolean call() {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w instanceof JDialog) {
                            d[0] = find(((JDialog) w).getContentPane(), SendCommentDialog.class);
                        }
                    }
                    return d[0] != null;
                }
            });
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    find(d[0], JComboBox.class).setSelectedIndex(5);
                    // the comment is the text area of the middle panel
                    find((Container) d[0].getComponent(1), JTextArea.class).setText("Nice timeline.");
                    // Send is found by its label anywhere in the dialog's window and clicked on
                    // the event thread together with the other edits.
                    findButton(SwingUtilities.getWindowAncestor(d[0]), "Send").doClick();
                }
            });
            // Waiting for the comment text means the script has written the body before the
            // recipient and subject checks run.
            Engine.waitFor("the mail", new Callable<Boolean>() {
                public Boolean call() throws IOException {
                    return sent.isFile() && new String(Files.readAllBytes(sent.toPath())).contains("Nice timeline.");
                }
            });
            String m = new String(Files.readAllBytes(sent.toPath()));
            assertTrue(m, m.contains("To: " + SendCommentDialog.MAILADDRESS));
            assertTrue(m, m.contains("Subject: Analyzer \""));
        } finally {
            // The written /bin/mail is removed even when a check fails.
            mail.delete();
        }
    }

    /**
     * Depth-first search for the first button whose text equals text exactly; null when none
     * matches.
     */
    private static AbstractButton findButton(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
            if (k instanceof Container && findButton((Container) k, text) != null) {
                return findButton((Container) k, text);
            }
        }
        return null;
    }
}
