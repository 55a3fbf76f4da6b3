package com.sun.forte.st.mpmt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Detail panel for the selected race: a general id/address section, then one panel per access with
 * its type and call stack list.
 */
public class RaceDetailedDisp extends JPanel  {
    private JPanel			gen_info;
    private JPanel			accesses[];

    // these widgets are filled with values from the race.
    // they don't handle input from user
    private JTextField			race_id_field;
    private JTextField			vaddr_field;
    private JTextField			types[];
    private JTextField			threads[];
    private JTextField			cpus[];
    private JList			stack_views[];
    private JPanel			stack_view_panels[];

    // pointer to parent
    private RacesDisp			race_table;

    // race currently taking data from
    private IRaceEvent			race;

    // select a source line for given stack depth
    private StackSelListener            stack_listeners[];

    // new monospace default font
    private static final Font
        list_font;
    static {
        Font defaultFont = (new JTable()).getFont();
        list_font =  new Font("Monospaced", defaultFont.getStyle(), defaultFont.getSize());
    }

    private GraphControls.MenuAction	tbar_backward;
    private GraphControls.MenuAction	tbar_forward;
    private GraphControls.MenuAction	tbar_up;
    private GraphControls.MenuAction	tbar_down;
    private JMenuItem			menu_backward;
    private JMenuItem			menu_forward;
    private JMenuItem			menu_up;
    private JMenuItem			menu_down;

    /**
     * Clears the selection in the stack view other than the given one: passing 1 clears the first
     * view, and any other value clears the second.
     */
    public void deselectStack(int i) {
	if (i == 1) {
	    stack_views[0].clearSelection();
	} else {
	    stack_views[1].clearSelection();
	}
    } // end of deselectStack

    // listener for selection in stack views
    private class StackSelListener implements ListSelectionListener {
	private int index;

	public StackSelListener(int in_index) {
	    index = in_index;
	} // end of constructor
	public void valueChanged(ListSelectionEvent e) {
	    // get selected list
	    JList j = (JList)e.getSource();

	    // get selected index
	    int stack_index = j.getSelectedIndex();
	    // A value of -1 means the selection was cleared, for example by deselectStack, so nothing
	    // is shown.
	    if (stack_index == -1) return;

	    if (stack_index >= race.getAccess(index).getStack().length) {
		// non-valid index
		return;
	    }

	    // get access to select in
	    int access_index;
	    // updateSrc numbers accesses from 1, so list index 0 maps to access 1 and list index 1
	    // maps to access 2.
	    if (index == 0) access_index = 1;
	    else access_index = 2;

	    // get selected PC from race
	    int pc = race.getAccess(index).getStackNodePC(stack_index);
	    // PC 0 marks a frame with no address, including the default stack of a new RaceAccessImpl,
	    // so the source is not updated.
	    if (pc == 0) return;

	    // set selected source
	    race_table.updateSrc(pc, access_index);
	}
    } // end of StackSelListener


    public RaceDetailedDisp(RacesDisp parent, String topicTag) {

	// initialize private variables
	race_table = parent;
	// Listeners must exist before initAccess, which attaches them to the stack lists.
	stack_listeners = new StackSelListener[2];
	stack_listeners[0] = new StackSelListener(0);
	stack_listeners[1] = new StackSelListener(1);

	// set layout for the parent panel
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	setPreferredSize(new Dimension(AnVariable.WIN_SIZE));
	setBorder(BorderFactory.createEtchedBorder());

	// add header
	add(AnUtility.getHeader(AnLocale.getString("Data for Selected Race")));

	// The toolbar is added first so it sits at the top of the vertical BoxLayout, above the info
	// panels.
	addToolbar();

	gen_info = initGenInfo();

	// initialize accesses
	accesses = new JPanel[2];
	// These arrays must be allocated before initAccess fills the slot for each access.
	types = new JTextField[2];
	cpus = new JTextField[2];
	threads = new JTextField[2];
	stack_views = new JList[2];
	stack_view_panels = new JPanel[2];
	accesses[0] = initAccess(1);
	accesses[1] = initAccess(2);

	// initialize race info panel
	add(gen_info);
	add(accesses[0]);
	add(accesses[1]);

        // register help action
	registerKeyboardAction(new AnDisplay.HelpAction(topicTag),
		"help", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
		JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    } // end of constructor

    // create panel with general race info: race id and vaddr
    private JPanel initGenInfo() {
	JPanel panel = new JPanel();

	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	panel.setBorder(BorderFactory.createEtchedBorder());

	// create panel to hold list of widgets
	AnList list = new AnList(true);
	list.setAlignmentY();
	list.setBorder(AnVariable.boxBorder);
	list.getAccessibleContext().setAccessibleName(AnLocale.getString("Races"));
	list.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Races"));

	// add item/field pairs

	// race id
	race_id_field = createField(AnLocale.getString("Id:"),
                        AnLocale.getString('I', "RSUMMARY_RACE_ID"),
			list);

	// vaddr
	vaddr_field = createField(AnLocale.getString("Vaddr:"),
                        AnLocale.getString('V', "RSUMMARY_RACE_VADDR"),
			list);

	// add the list to the panel
	panel.add(list);

	// limit panel height to its preferred height
	Dimension size = panel.getMaximumSize();
	size.setSize(size.getWidth(), panel.getPreferredSize().getHeight());
	panel.setMaximumSize(size);

	return (panel);
    } // end of initGenInfo

    // create panel with information of a single access
    // the accessNo is used to identify the access
    private JPanel initAccess(int accessNo) {
	// accessNo is 1-based; anything outside 1..2 yields null and leaves the arrays untouched.
	if (accessNo < 1 || accessNo > 2) {
	    return (null);
	}

	// create panels
	JPanel panel = new JPanel();
	JScrollPane stack_view = new JScrollPane();
	JPanel panel_left = new JPanel();
	JPanel panel_right = new JPanel();

	// set up main panel
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	panel.setBorder(BorderFactory.createEtchedBorder());

	// the left panel holds the access type field, the right one the stack view
	panel_left.setLayout(new BoxLayout(panel_left, BoxLayout.Y_AXIS));
	panel_right.setLayout(new BoxLayout(panel_right, BoxLayout.Y_AXIS));

	// add header of the module
	JLabel title = (JLabel) AnUtility.getHeader(AnLocale.getString("Access ") +
                   accessNo);

	// create panel to hold list of widgets
	AnList list = new AnList(true);
	title.setLabelFor(list);
	panel.add(title);

	list.setAlignmentY();
	list.setBorder(AnVariable.boxBorder);
	list.getAccessibleContext().setAccessibleName(AnLocale.getString("Races"));
	list.getAccessibleContext().setAccessibleDescription(AnLocale.getString("Races"));

	types[accessNo - 1] = createField(AnLocale.getString("Type:"),
                        AnLocale.getString('T', "RSUMMARY_RACE_ACC_TYPE"),
			list);

	// add the list to the panel
	panel_left.add(list);

	// limit panel height to its preferred height
	Dimension size = panel_left.getMaximumSize();
	size.setSize(size.getWidth(), panel_left.getPreferredSize().getHeight());
	panel_left.setMaximumSize(size);

	// add stack information, one per access
	stack_views[accessNo - 1] = new JList();
	stack_views[accessNo - 1].setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
	stack_views[accessNo - 1].addListSelectionListener(
		stack_listeners[accessNo - 1]);
	stack_views[accessNo - 1].setFont(list_font);
	stack_view.getViewport().setView(stack_views[accessNo - 1]);
	stack_view_panels[accessNo - 1] = new JPanel();
	stack_view_panels[accessNo - 1].setLayout(new BoxLayout(
                stack_view_panels[accessNo - 1], BoxLayout.Y_AXIS));
	stack_view_panels[accessNo - 1].setBorder(AnVariable.boxBorder);
	stack_view_panels[accessNo - 1].add(stack_view);
	stack_view_panels[accessNo - 1].setVisible(true);
	// The scroll pane is added to the right panel directly; the stack_view_panels entry gets it
	// first, but a component has only one parent, so adding it here moves it.
	panel_right.add(stack_view);

	// add left and right panels to main panel
	panel.add(panel_left);
	panel.add(panel_right);
	panel.setVisible(true);

	return (panel);
    } // end of initAccess

    // called when a new race is selected
    public void showRaceInfo(IRaceEvent re) {
	// A null event is ignored and the previous race stays shown.
	if (re == null) return;

	// remember race selected
	race = re;

	// race or trace?
	String types;
	// Converts the type to an int through its string form: type 1 is labelled "Trace", and every
	// other type is labelled "Race".
	if (Integer.valueOf(re.getType() + "").intValue() == 1) {
	    types = AnLocale.getString("Trace") + " #" +
		re.getLocalId();
	} else {
	    types = AnLocale.getString("Race") + " #" +
		re.getLocalId();
	}

	// update fields with data from selected race
	race_id_field.setText(types);
	// The address and access types are cast to String, so the race must supply strings for these
	// values.
	vaddr_field.setText((String)(re.getVaddr()));
	types = (String)(re.getAccess(0).getAccessType());
	this.types[0].setText(types);
	types = (String)(re.getAccess(1).getAccessType());
	this.types[1].setText(types);

	stack_views[0].removeAll();
	// Stack nodes are copied through getStackNode into a new array for the list model.
	Object [] stack0 = new Object[race.getAccess(0).getStack().length];
	for (int x = 0; x < race.getAccess(0).getStack().length; x++) {
	    stack0[x] = race.getAccess(0).getStackNode(x);
	}
	stack_views[0].setListData(stack0);
	stack_views[1].removeAll();
	Object [] stack1 = new Object[race.getAccess(1).getStack().length];
	for (int x = 0; x < race.getAccess(1).getStack().length; x++) {
	    stack1[x] = race.getAccess(1).getStackNode(x);
	}
	stack_views[1].setListData(stack1);
	revalidate();

	// update and select first line in access views
	stack_views[1].setSelectedIndex(0);
	stack_views[0].setSelectedIndex(0);
    } // end of showRaceInfo

    // helper method to create text fields and their tags together
    // in an AnList
    private JTextField createField(String text, char mnemonic, AnList lst) {

	// create field parts
	JLabel tag = (JLabel) AnUtility.getItem(text);
	JTextField f = (JTextField) AnUtility.getText("", 8);

	// resize tag to preferred size
	tag.setMaximumSize(tag.getPreferredSize());

	// resize field, but retain x value
	Dimension size = f.getMaximumSize();
	size.setSize(size.getWidth(), f.getPreferredSize().getHeight());
	f.setMaximumSize(size);

	// setup text
	tag.setDisplayedMnemonic(mnemonic);
	tag.setLabelFor(f);
	tag.getAccessibleContext().setAccessibleName(text);
	tag.getAccessibleContext().setAccessibleDescription(text);
	f.getAccessibleContext().setAccessibleName(text);
	f.getAccessibleContext().setAccessibleDescription(text);

	// add to list
	lst.add(tag, f);

	// return reference to text field
	return (f);
    } // end of createField

    // add tool bar to top of data race
    private void addToolbar() {
	// get a controls object for races set buttons
	GraphControls ctl = new GraphControls(race_table.window);
	// Zoom and color controls are turned off before the toolbar is built, so it gets only
	// navigation buttons.
	ctl.is_ZoomAvail = false;
	ctl.is_ColorAvail = false;

	// set up toolbar
	ctl.setType(19);
	ctl.getCreateToolbar();

	// get the toolbar
	JToolBar tbar = ctl.getToolbar();

	// set toolbar not floatable
	tbar.setFloatable(false);

	// extract toolbar items for later reference
	GraphControls mainctl = race_table.window.graphctl;
	tbar_backward = ctl.tbar_backward;
	tbar_forward = ctl.tbar_forward;
	tbar_up = ctl.tbar_up;
	tbar_down = ctl.tbar_down;

	// The menu items come from the main window's controls, not from this local toolbar.
	menu_backward = mainctl.menu_backward;
	menu_forward = mainctl.menu_forward;
	menu_up = mainctl.menu_up;
	menu_down = mainctl.menu_down;

	// add keyboard for icons
	tbar_backward.registerKeyboard(this, KeyEvent.VK_LEFT, 0);
	tbar_backward.registerKeyboard(this, KeyEvent.VK_NUMPAD4, 0);
	tbar_forward.registerKeyboard(this, KeyEvent.VK_RIGHT, 0);
	tbar_forward.registerKeyboard(this, KeyEvent.VK_NUMPAD6, 0);
	tbar_up.registerKeyboard(this, KeyEvent.VK_UP, 0);
	tbar_up.registerKeyboard(this, KeyEvent.VK_NUMPAD8, 0);
	tbar_down.registerKeyboard(this, KeyEvent.VK_DOWN, 0);
	tbar_down.registerKeyboard(this, KeyEvent.VK_NUMPAD2, 0);

	// put the toolbar in its own panel
	JPanel up = new JPanel();
	up.setLayout(new BorderLayout());
	up.add(tbar, BorderLayout.PAGE_START);

	// resize the total panel
	Dimension size = up.getMaximumSize();
	size.setSize(size.getWidth(), up.getPreferredSize().getHeight());
	up.setMaximumSize(size);

	// add toolbar to this panel
	add(up);
    } // end of addToolbar
} // end of RaceDetailedDisp
