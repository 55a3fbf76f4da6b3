/*
 * Shows one event as a bordered panel holding a monospaced text label and a small tree of its
 * sub-events, built from a fresh model whose root wraps the event. Clicks on the panel and
 * selections in its tree are reported to the owning ITreeToPanel together with this panel's index.
 * The owner then drives the highlight through setSelection and clearSelection. Colors and font are
 * read once from a default JTable and shared by all panels.
 */
package com.sun.forte.st.mpmt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ARacePanel extends JPanel {

    private boolean           isSelected=false;
    private int               index;
    private static final Color   fr_panel_color = (new JTable()).getForeground();
    private static final Color   bg_panel_color = (new JTable()).getBackground();
    private static final Color   fr_sel_panel_color = (new JTable()).getSelectionForeground();
    private static final Color   bg_sel_panel_color = (new JTable()).getSelectionBackground();
    private static final Font     panel_font;
    static {
	JTable the_temp_table = new JTable();
	Font the_old_font = the_temp_table.getFont();
	// Keeps the default table font's style and size but uses a monospaced family.
	panel_font = new Font("Monospaced", the_old_font.getStyle(), the_old_font.getSize());
    }

    private Object            adapted_race;
    private JLabel            race_text ;
    private JTree             sub_races_tree;
    private IExtTreeModel     subRaceModel;
    private final ITreeToPanel    parent;
    
    /**
     * A click on the panel body selects the whole event: the tree's selection is cleared first and
     * the owner receives a null node.
     */
    private class ARacePanelMouseListener implements MouseInputListener {
	public void mouseClicked(MouseEvent e){
	    sub_races_tree.clearSelection();
	    parent.onSelect(index, null);
	}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mouseDragged(MouseEvent e){}
	public void mouseMoved(MouseEvent e){}
    }

    public void setRace(Object r){
	// Only the label changes; the sub-event tree keeps the root built in the constructor.
	adapted_race = r;
	race_text.setText(adapted_race.toString());
	repaint();
    }
    
    public Object getRace(){
	return adapted_race;
    }
    
    public ARacePanel(Object p_adapted_race, int ind, final ITreeToPanel p_parent, IDispToModel ext){
	index = ind;
	parent = p_parent;
	setFont(panel_font);
	setForeground(fr_panel_color);
	setBackground(bg_panel_color);
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	setBorder(LineBorder.createGrayLineBorder());
	adapted_race = p_adapted_race;
	race_text = new JLabel(adapted_race.toString());
	race_text.setAlignmentX(Component.LEFT_ALIGNMENT);
	race_text.setFont(panel_font);
	add(race_text);
	// Each panel owns its own model instance, but its root comes from the owner's model, so
	// sub-events are loaded through the panel model's lazy getChild.
	subRaceModel = ext.createModel();
	sub_races_tree = new JTree(subRaceModel);
	sub_races_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	sub_races_tree.setFont(panel_font);
	sub_races_tree.setShowsRootHandles(true);
	Object racetetRoot = parent.getModel().createNewRootFrom(adapted_race);

	// The JTree already listens to the model at this point, so the structure-change event fired by
	// setRoot makes it show the new root.
	subRaceModel.setRoot(racetetRoot);
	Dimension min_size = sub_races_tree.getMinimumSize();
	Dimension pref_size = sub_races_tree.getPreferredSize();
	// Raising the minimum width to the preferred width keeps the vertical BoxLayout from squeezing
	// the tree narrower than its rows.
	min_size.setSize(pref_size.width, min_size.height);
	sub_races_tree.setMinimumSize(min_size);
	sub_races_tree.setAlignmentX(Component.LEFT_ALIGNMENT);

	// Collapsing walks the whole subtree through getChild, so every sub-event is fetched now
	// rather than on expansion.
	expandAll(sub_races_tree, false);
	add(sub_races_tree);
	addMouseListener(new ARacePanelMouseListener());

	sub_races_tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
		public void valueChanged(TreeSelectionEvent e){
		    Object o = sub_races_tree.getLastSelectedPathComponent();
		    if (o != null){
			parent.onSelect(index, o);
			// Only leaves stay selected. Clearing a non-leaf fires this listener again with no
			// selected node, which the null check ignores, and by then the owner has already been
			// told about the non-leaf.
			if (!subRaceModel.isLeaf(o))
			    sub_races_tree.clearSelection();
		    }
		}
	    });
    }

    /**
     * Recolors each direct child and the panel itself; nested components are not visited.
     */
    private void changeComponentsColor(Color frColor, Color bgColor){
	int count = getComponentCount();
	for (int i = 0; i < count; i++){
	    Component comp = getComponent(i);
	    comp.setBackground(bgColor);
	    comp.setForeground(frColor);
	}
	setBackground(bgColor);
	setForeground(frColor);
	repaint();
    }

    public void setSelection(){
	isSelected = true;
	// A 2-pixel border in the table foreground color marks the selected panel, and clearSelection
	// restores the thin gray border.
	setBorder(new LineBorder(fr_panel_color, 2));
	revalidate();
    }
    
    public void clearSelection(){
	isSelected = false;
	sub_races_tree.clearSelection();
	setBorder(LineBorder.createGrayLineBorder());
	revalidate();
    }

    public void expandAll(JTree tree, boolean expand){
	Object root = tree.getModel().getRoot();
	expandAll(tree, new TreePath(root), expand);
    }

    /**
     * The walk is depth-first and handles children before their parent, so when collapsing, inner
     * nodes are folded before the outer path.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand){
	Object node = parent.getLastPathComponent();
	if (tree.getModel().getChildCount(node) >= 0){
	    for (int i = 0; i < tree.getModel().getChildCount(node); i++){
		TreePath path = parent.pathByAddingChild(tree.getModel().getChild(node, i));
		expandAll(tree, path, expand);
	    }
	}
	if (expand){
	    tree.expandPath(parent);
	}
	else
	    tree.collapsePath(parent);
    }

    public void selectTreeNodeByIndex(int ind){
	// Expanding first makes the root's children visible so the path can be selected; the selection
	// then reaches the owner through the tree listener.
	expandAll(sub_races_tree, true);
	Object root = sub_races_tree.getModel().getRoot();
	TreePath rootPath = new TreePath(root);
	Object last = rootPath.getLastPathComponent();
	TreePath selectionPath = rootPath.pathByAddingChild(sub_races_tree.getModel().getChild(last, ind));
	sub_races_tree.setSelectionPath(selectionPath);
    }

    public int getSelectionIndex(){
	TreePath path = sub_races_tree.getSelectionPath();
	if (path == null)
	    return -1;
	Object object = path.getLastPathComponent();
	// Gives the selected node's position among the root's children, taken from the model's
	// getIndexOfChild; -1 means nothing is selected.
	return sub_races_tree.getModel().getIndexOfChild(sub_races_tree.getModel().getRoot(), object);
    }
}
