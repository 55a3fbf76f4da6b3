/*
 * Builds a JTree of named sections under a titled root, each holding items given as AnTextIcon; an
 * item can carry one panel as its child node, drawn as the panel itself. Items are addressed by
 * one flat index running through the sections in order.
 */
package com.sun.forte.st.mpmt;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of items (experiments) in sections; each item can hold a panel of content, shown as its
 * child node.
 */
public class AnTree extends JTree {
    private final DefaultMutableTreeNode root;
    private final DefaultTreeModel model;
    private final int height;

    /*
     * The tree opens its rows down to the given depth when items are added.
     */
    public AnTree(String title, int depth) {
	super(new DefaultMutableTreeNode(title));
	model = (DefaultTreeModel) getModel();
	root = (DefaultMutableTreeNode) model.getRoot();
	height = depth;
	// A row height of 0 lets each row take its renderer's height, so content panels are not
	// clipped.
	setRowHeight(0);
	setCellRenderer(new Renderer());
    }

    /*
     * A section under the root; an existing one of that name is reused. Returns its index.
     */
    public int addExtra(String name, boolean expand) {
	int i = 0;
	for (; i < root.getChildCount(); i++)
	    if (name.equals(((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()))
		break;
	// Only a new name adds a section; i then equals that section's index.
	if (i == root.getChildCount()) {
	    root.add(new DefaultMutableTreeNode(name));
	    model.nodeStructureChanged(root);
	}
	if (expand)
	    expandRow(0);
	return i;
    }

    /*
     * The section's items become the given ones.
     */
    public void addNodes(AnTextIcon[] items, int section) {
	DefaultMutableTreeNode s = (DefaultMutableTreeNode) root.getChildAt(section);
	s.removeAllChildren();
	for (int i = 0; i < items.length; i++)
	    s.add(new DefaultMutableTreeNode(items[i]));
	model.nodeStructureChanged(root);
	// Rows appear as earlier ones open, so this walks down: with depth 1 it opens the root, then
	// the first section only.
	for (int row = 0; row < getRowCount() && row <= height; row++)
	    expandRow(row);
    }

    private DefaultMutableTreeNode item(int index) {
	for (int s = 0; s < root.getChildCount(); s++) {
	    DefaultMutableTreeNode sect = (DefaultMutableTreeNode) root.getChildAt(s);
	    // Example: with sections of 2 and 3 items, index 3 skips the first 2 and returns item 1 of
	    // the second section.
	    if (index < sect.getChildCount())
		return (DefaultMutableTreeNode) sect.getChildAt(index);
	    index -= sect.getChildCount();
	}
	return null;
    }

    public void removeNodes(int[] indices) {
	DefaultMutableTreeNode[] gone = new DefaultMutableTreeNode[indices.length];
	// All nodes are found before any is removed, since each removal would shift the flat indices
	// of later items.
	for (int i = 0; i < indices.length; i++)
	    gone[i] = item(indices[i]);
	for (int i = 0; i < gone.length; i++)
	    if (gone[i] != null)
		gone[i].removeFromParent();
	model.nodeStructureChanged(root);
    }

    public void setContent(int index, JPanel panel) {
	DefaultMutableTreeNode n = item(index);
	if (n == null)
	    return;
	// Any earlier panel is replaced, so an item holds at most one content node.
	n.removeAllChildren();
	n.add(new DefaultMutableTreeNode(panel));
	model.nodeStructureChanged(n);
	expandPath(new TreePath(n.getPath()));
    }

    private static final class Renderer extends DefaultTreeCellRenderer {
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
		boolean expanded, boolean leaf, int row, boolean focus) {
	    Object o = ((DefaultMutableTreeNode) value).getUserObject();
	    // Panel nodes are drawn by the panel itself.
	    if (o instanceof JComponent)
		return (JComponent) o;
	    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
	    if (o instanceof AnTextIcon)
		setIcon(((AnTextIcon) o).getIcon());
	    return this;
	}
    }
}
