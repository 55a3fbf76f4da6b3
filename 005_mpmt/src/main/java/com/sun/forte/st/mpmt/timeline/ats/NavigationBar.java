/*
 * Shows a toolbar for stepping through timeline events and reading details of the selected one.
 * Four arrow buttons each carry a NavigationListener that sends its direction code to the
 * Timeline's renderer. Four read-only fields show the thread, state, start time and length of the
 * event. The owner must call setDataSet before the first update, because update reads the thread
 * count and states from the data set. removeLabels can reduce the bar to its buttons alone, after
 * which update changes only which buttons are enabled.
 */
package com.sun.forte.st.mpmt.timeline.ats;

import com.sun.forte.st.mpmt.AnUtility;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class NavigationBar extends JToolBar {

    protected JButton forward;
    protected JButton back;
    protected JButton up;
    protected JButton down;
    
    protected JTextField threadText;
    protected JTextField stateText;
    protected JTextField atTimeText;
    protected JTextField lengthText;
    
    /**
     * A value of zero or less, as for the state field, makes createField skip both setColumns and
     * the height cap, so that field has no maximum size and BoxLayout can give it the spare width.
     */
    protected static final int threadCols 	= 3;
    protected static final int stateCols  	= -1;
    protected static final int atTimeCols 	= 7;
    protected static final int lengthCols 	= 7;
    
    protected Timeline    	canvas;
    protected PhatDataSet 	set;
    protected int         	numThreads;

    protected Vector 		threads;

    /**
     * Set once the bar has been blanked for an event with no state, so repeated empty events do
     * not clear the fields and disable the buttons again; any event with a state resets it.
     */
    protected boolean	 	clear;
    
    protected boolean		labelsShowing;

    protected static final NumberFormat numberFormat;
    
    static {
        // Caps output at three decimals with DecimalFormat's default grouping, so 1234.5678 prints
        // as "1,234.568".
        numberFormat = new DecimalFormat();
        numberFormat.setMaximumFractionDigits(3);
    }

    public NavigationBar(Timeline canvas) { 
        
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEtchedBorder());
        setFloatable(false);
        this.canvas = canvas;
	labelsShowing = true;

        back = createNavButton(AnUtility.leftIcon, "Back One Event",
            NavigationListener.NAV_BACKWARD);
        forward = createNavButton(AnUtility.rightIcon, "Forward One Event",
            NavigationListener.NAV_FORWARD);
        up = createNavButton(AnUtility.upIcon, "Up One Bar",
            NavigationListener.NAV_UP);
        down = createNavButton(AnUtility.downIcon, "Down One Bar",
            NavigationListener.NAV_DOWN);
		
        add(back);
        add(forward);
        add(up);
        add(down);

        // The height of the last arrow button is passed to each field, so the capped fields grow
        // no taller than the buttons.
        int height = down.getPreferredSize().height;
        
        threadText = createField("Thread", "", threadCols, height);
        add(threadText);
        
        
        stateText = createField("State", "", stateCols, height);
        add(stateText);
        
        atTimeText = createField("At time", "", atTimeCols, height);
        add(atTimeText);
        
        lengthText = createField("Length", "", lengthCols, height);
        add(lengthText);
    }
    
    public void setDataSet(PhatDataSet set) {
        this.set = set;
        numThreads = set.getAllThreads().numThreads();
    }

    /**
     * Rebuilds the bar from the four buttons alone, dropping every label and field, and clears
     * labelsShowing so later updates leave the removed fields untouched.
     */
    public void removeLabels() {
        removeAll();
        add(back);
        add(forward);
        add(up);
        add(down);
	labelsShowing = false;
    }
    
    /**
     * A state of -1 marks an event with nothing selected. Otherwise the thread index decides the
     * vertical buttons: Up is disabled on thread 0 and Down on the last thread, numThreads-1. The
     * event's own flags decide the horizontal buttons.
     */
    public void update(ThreadViewEvent event) {
        
        if (event.state != -1) {
            numThreads = set.getAllThreads().numThreads();
	    if (labelsShowing) {
                resetTextAreas(event);
	    }

	    if (event.thread == numThreads-1) {
		down.setEnabled(false);
	    } else {
		down.setEnabled(true);
	    }

	    if (event.thread == 0) {
		up.setEnabled(false);
	    } else {
		up.setEnabled(true);
	    }

            try {
                forward.setEnabled(event.enableForward);
                forward.setEnabled(event.enableForward);
                back.setEnabled(event.enableBack);
                back.setEnabled(event.enableBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
	
	    clear = false;
    	} else {
	    
	    if (!clear) {
		stateText.setText("");
		threadText.setText("");
		atTimeText.setText("");
		lengthText.setText("");
	    
		forward.setEnabled(false);
		back.setEnabled(false);
		up.setEnabled(false);
		down.setEnabled(false);
		
		clear = true;
	    }
	}
    }
    
    
    /**
     * The thread views are fetched from the canvas on the first call and cached, then indexed by
     * event.thread to show the thread's own number rather than its position. An unknown state
     * shows "<Unknown>" and leaves the thread field as it was.
     */
    private void resetTextAreas(ThreadViewEvent event) {

        if (threads == null) {
	    threads = canvas.getThreadViews();
	}

        PhatState state = set.getState(event.state);
        if (state != null) {
	    stateText.setText(state.toString());
            stateText.setCaretPosition(0);
	    threadText.setText(""+((PhatThread) threads.elementAt(event.thread)).getNumber());
        } else {
	    stateText.setText("<Unknown>");
	}
	
	// Times below 1E9 ns are shown in milliseconds and larger ones in seconds, e.g. 2,500,000
	// gives "2.5ms" and 1,500,000,000 gives "1.5s"; the length is always shown in milliseconds.
	if (event.timeAt < 1000000000) {
	    atTimeText.setText(numberFormat.format((event.timeAt/1E06))+"ms");
	} else {
	    atTimeText.setText(numberFormat.format((event.timeAt/1E09))+"s");
	}
	
	lengthText.setText(numberFormat.format((event.time/1E06))+"ms");
	

    }
    
    private JButton createNavButton(ImageIcon icon, String toolTipText,
        int direction) {
        
        JButton but = new JButton(icon);
        but.setMargin(new Insets(1, 1, 1, 1));
        but.setToolTipText(toolTipText);
        NavigationListener list = new NavigationListener(direction, canvas);
        but.addActionListener(list);
	return(but);
    }
    
    
    /**
     * The label is added to the bar here, before the caller adds the returned field, so each label
     * lands directly before its field.
     */
    private JTextField createField(String name, String tip, int cols, int height) {
        
	JLabel label = new JLabel(name);
	label.setToolTipText(tip);
        add(label);   
        
	JTextField text = new JTextField("");
        text.setEditable(false);
        text.setToolTipText("");
        if (cols > 0) {
	    text.setColumns(cols);
	
            Dimension size = text.getPreferredSize();
            size.height = height;
            text.setMaximumSize(size);
        }
	
	return(text);
    }
}
