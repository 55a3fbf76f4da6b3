package com.sun.forte.st.ipe.customactions;

import java.io.File;

import javax.swing.JEditorPane;

import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.cookies.EditorCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/**
 * This is the underlying data object which reads the command to be executed.
 * It provides utility for replacing strings in the command eg filename,
 * seleciton, location with their current values.
 */

public class Command {
        
        // these are the special strings which may be replaced by current values
        // at time of execution
        private static String filename = ABundle.getText("STR_Filename");
        /**
         * Each marker is matched after trimming the text between the braces, case-sensitively,
         * against the bundle string as stored.
         */
        private static String location = ABundle.getText("STR_Location");
        private static String selection = ABundle.getText("STR_Selection");
        /**
         * Location and selection values are wrapped in this space so they don't run into
         * neighbouring command text; the filename is inserted without it.
         */
        private static String space = " ";

        // these are the opening and closing chars of special strings above        
        private static char leftBrace = '{';
        private static char rightBrace = '}';

        // new line character
        private static char eol = '\n';
        
        // is the command parsed ?
        private boolean cmdParsed = false;
        
        // the command
        private StringBuffer cmd = null;
        
        // the list of editor panes of opened documents
        private JEditorPane[] editorPanes = null;

        // the name of the current file in editorPanes[0]
        private String currFile = null;
        
        /**
         * The primary Constructor
         * 
         * @param command this is the actual command which is read to 
         * execute
         */
        public Command(String command) {
                
                // A null command fails here with a NullPointerException. The panes and current
                // file must be found before parsing, because the replacements read them.
                cmd = new StringBuffer(command);
                
                // find all the currently open editor panes
                editorPanes = findEditorPanes();
                
                // in the command, find and replace controlled words
                // like filename, location, selection
                cmdParsed = findAndReplaceStringBuffer();
        }
        
        /**
         * Getter method to fetch the command
         * 
         * @return the string which is actually got by parsing and replacing
         * filename, location etc
         */
        public String getCmd() {
                // After a failed parse cmd may be partly substituted, so it is withheld and null
                // is returned instead.
                if (cmdParsed)
                        return cmd.toString();
                return null;
        }
        
        /**
         * Check if the command is parsed (filename, location etc replaced with their current values)
         * 
         * @return true if command is parsed successfully
         */
        public boolean cmdSuccessfullyParsed() {
                return cmdParsed;
        }

        /*
         * method to find and filename, location and selection in the
         * command and replace them with their actual currents
         */
        private boolean findAndReplaceStringBuffer() {
                int i;

                int start=0;
                int end=0;
                
                // The bound rereads cmd.length() on every pass because each replacement changes
                // the length.
                for (i=0; i < cmd.length(); i++) {

                        // Only the latest '{' counts: in "{a{X}" only "X" is tested as a marker.
                        if (cmd.charAt(i) == leftBrace) {
                                // remember the position of the left brace
                                start = i;
                        } else if (cmd.charAt(i) == rightBrace) {
                                // Text between braces that matches no marker is left in place
                                // unchanged.
                                end = i;

                                // Markers are tested as filename, then location, then selection.
                                // The first one that can't be filled shows a message and stops the
                                // whole parse.
                                if (isFilename(start+1, end)) {
                                        if (currFile == null) {
                                                TopManager.getDefault().notify(new NotifyDescriptor.Message(ABundle.getText("MSG_NoFilename")));
                                                return false;
                                        }
                                        // currfile is the name of the file in focus
                                        cmd.replace(start, end+1, currFile);
                                        // Scanning resumes past the inserted text, so braces
                                        // inside a path or selection are never read as markers.
                                        i = start + currFile.length() - 1;
                                } else if (isLocation(start+1, end)) {
                                        // Location and selection need an open editor pane, while
                                        // filename needs only the current file.
                                        if (editorPanes == null) {
                                                TopManager.getDefault().notify(new NotifyDescriptor.Message(ABundle.getText("MSG_NoEditorPane")));
                                                return false;
                                        }
                                        // in the doc, find the location
                                        // which is the line number of the
                                        // caret pos
                                        String loc = findLocation();
                                        if (loc == null) {
                                                TopManager.getDefault().notify(new NotifyDescriptor.Message(ABundle.getText("MSG_NoLocation")));
                                                return false;
                                        }
                                        cmd.replace(start, end+1, loc);
                                        i = start + loc.length() - 1;
                                } else if (isSelection(start+1, end)) {
                                        if (editorPanes == null) {
                                                TopManager.getDefault().notify(new NotifyDescriptor.Message(ABundle.getText("MSG_NoEditorPane")));
                                                return false;
                                        }
                                        // find the selected text
                                        String sel = findSelection();
                                        if (sel == null) {
                                                TopManager.getDefault().notify(new NotifyDescriptor.Message(ABundle.getText("MSG_NoSelection")));
                                                return false;
                                        }
                                        cmd.replace(start, end+1, sel);
                                        i = start + sel.length() - 1;
                                }
                        }
                }
                
                // A command with no markers, or only unrecognised ones, parses successfully and is
                // left unchanged.
                return true;
        }
        
        /*
         * Find the caret position and count the number of '\n'
         * 
         * @return the line number of the caret
         */
        private String findLocation() {
                // Lines are 1-based: a caret after two newlines gives " 3 ".
                int count=1;
                int caretPos = editorPanes[0].getCaretPosition();

                // Only the first pane is read. An empty document yields null, which is reported as
                // no location rather than line 1.
                String sourcecode = editorPanes[0].getText();
                // if the length is zero dont do anything
                if (sourcecode.length() == 0)
                        return null;
                for (int i=0; i < caretPos; i++) {
                        if (sourcecode.charAt(i) == eol)
                                count++;
                }

                // count starts at one because caretposition 0 is 1st line
                return new StringBuffer().append(space).append(Integer.toString(count)).append(space).toString();
        }
        
        /*
         * Find the selected text in the editor pane
         * 
         * return the selected text
         */
        private String findSelection() {
                // An empty selection is treated like none, so a selection marker then fails the
                // parse.
                String seltext = editorPanes[0].getSelectedText();
                // dont do anything if no text is selected
                if (seltext == null || seltext.length() == 0)
                        return null;
                return new StringBuffer().append(space).append(seltext).append(space).toString();
        }
        
        /*
         * Method which says if the string passed is an occurance of the marker
         * string for filename. the marker string here is filename
         * 
         * @return true if the marker string here is filename
         */
        private boolean isFilename(int start, int end) {
                if (cmd.substring(start, end).toString().trim().equals(filename))
                        return true;
                return false;
        }
        
        /*
         * Method which says if the string passed is an occurance of the marker
         * string for location. the marker string here is location
         * 
         * @return true if the marker string here is location
         */
        private boolean isLocation(int start, int end) {
                if (cmd.substring(start, end).toString().trim().equals(location))
                        return true;
                return false;
        }
        
        /*
         * Method which says if the string passed is an occurance of the marker
         * string for selection. the marker string here is selection
         * 
         * @return true if the marker string here is selection
         */
        private boolean isSelection(int start, int end) {
                if (cmd.substring(start, end).toString().trim().equals(selection))
                        return true;
                return false;
        }
        
        /*
         * Find all the opened panes of opened documents
         */
        private JEditorPane[] findEditorPanes() {
                TopComponent.Registry valRegistry = TopComponent.getRegistry();
                Node[] activatedNodes = valRegistry.getActivatedNodes();
                // Only the first activated node with an EditorCookie is used, even if it has no
                // local file; later nodes are not examined.
                if (activatedNodes != null) {
                        for (int i=0; i<activatedNodes.length; i++) {
                                EditorCookie cookie = (EditorCookie) activatedNodes[i].getCookie(EditorCookie.class);
                                if (cookie != null) {
                                        // getOpenedPanes can return null when the document has no
                                        // open pane, and location or selection markers then report
                                        // no editor pane.
                                        editorPanes = cookie.getOpenedPanes();
                                        DataObject dataObject = (DataObject) activatedNodes[i].getCookie(DataObject.class);
                                        // Without a DataObject or a local file, currFile stays
                                        // null and a filename marker fails the parse.
                                        if (dataObject != null) {
                                                // files not on the local disk have no java.io.File
                                                File file = FileUtil.toFile(dataObject.getPrimaryFile());
                                                if (file != null)
                                                        currFile = file.getAbsolutePath();
                                        }
                                        break;
                                }
                        }
                }
                // The fields are set directly here as well as returned, so the constructor's
                // assignment stores the same array again.
                return editorPanes;
        }
}
