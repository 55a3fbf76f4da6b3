package com.sun.forte.st.ipe.debugger.expression;

import com.sun.forte.st.glue.dbx.DbxHEvalResult;
import com.sun.forte.st.ipe.debugger.ChangeKind;
import com.sun.forte.st.ipe.debugger.DataSource;
import com.sun.forte.st.ipe.debugger.Dbx;
import com.sun.forte.st.ipe.debugger.DisplayItemManager;
import com.sun.forte.st.ipe.debugger.Hyperlink;
import com.sun.forte.st.ipe.debugger.IpeDebugSession;
import com.sun.forte.st.ipe.debugger.IpeDebugger;
import com.sun.forte.st.ipe.debugger.IpeDebuggerState;
import com.sun.forte.st.ipe.debugger.RoutingPropertyChangeListener;
import com.sun.forte.st.ipe.debugger.RoutingToken;
import com.sun.forte.st.ipe.debugger.TreeTable;
import com.sun.forte.st.ipe.debugger.TreeTableModel;
import com.sun.forte.st.ipe.debugger.ValueException;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.openide.DialogDescriptor;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.TopManager;

public final class ExpressionTreeTableModel implements RoutingPropertyChangeListener, TreeTableModel {

  private boolean acceptsExternalWatches = false;
  private WatchItem expectantWatchItem = null;
  private	static final String	isOutOfDateText = IpeDebugger.getText("Expression_IsOutOfDate");
  // Items are instances of WatchItem
  private final transient ArrayList items = new ArrayList();
  private final EventListenerList listenerList = new EventListenerList();
  private String modelName;
  ExpressionTreeTableModel myself = this;
  private static final	String	outOfScopeText = IpeDebugger.getText("Expression_OutOfScope");
  private static final	String	pointerHyperlinkText = 
                                            IpeDebugger.getText("Expression_PointerHyperlink");
  private static final boolean trace = System.getProperty("trace.ExpressionTreeTableModel") != null;
  private static final	String	programChangedText = 
                                            IpeDebugger.getText("Expression_ProgramChanged");
  private ExpressionNode root = new ExpressionNode();
  private final RoutingToken routingToken = RoutingToken.TREETABLE.getUniqueRoutingToken();
  private transient IpeDebugSession session = null;
  private int sortColumn = -1;
  private boolean sortDescending = false;
  private boolean[] visible = Column.getAllIsVisible(); 
  private int visibleColumns  = 0;
  private boolean wantsOutOfDateMarking = false;
  // lazily resolved TreeModelListener class used as the listener list key
  static Class treeModelListenerClass;

  /**
   * Creates the new ExpressionTreeTableModel. Each watch maintains it's
   * own session, so sess is null for constructor.
   */
  public ExpressionTreeTableModel(IpeDebugSession sess, String name, boolean _external, DataSource _expressionTable, boolean wantsOutOfDateMarking) {
    super();

    try {
      acceptsExternalWatches = _external;
      modelName = name;
      session = sess;
      this.wantsOutOfDateMarking = wantsOutOfDateMarking;
      // Registration failures are logged and swallowed, so construction always completes and the
      // visible column count is still computed.
      DisplayItemManager.manager.addListener(this);
      if (sess != null) {
        DisplayItemManager.manager.addListenerSession(this, sess);
        ((Dbx) sess.getEngine()).addDebuggerEventListener(this);
      }
    } catch (Exception e) {
      TopManager.getDefault().getErrorManager().log(
                                "!!! INTERNAL ERROR: " + this.toString() + 
                                " constructor: unexpected exception: " + e);
      TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, e);
    }
    
    // precompute visibleColumns count 
    for (int i=0; i<visible.length; i++) {
      if (visible[i]) {
        visibleColumns++;
      }
    }
   
  }

  public boolean acceptsExternalWatches() {
    return acceptsExternalWatches;
  }

  /**
   * add Node with the nodeName child to the root node
   * @param isPointer hint that the field described by this node
   *                  is a pointer (expanded on eval result)
   */
  public ExpressionNode add(IpeDebugSession session, int id, String nodeName, 
                            Value nodeValue, String cmd, boolean isPointer) {

    if (trace) System.err.println("@@@ ExpressionTreeTableModel.add name: " +
                            nodeName +  ", session: " + session +
                            ", id: " + id + ", name: " + nodeName + 
                            ", value: " + nodeValue +
                            ", evaluableString:" + cmd +
                            ", isPointer: " + isPointer
                            );
    
    /* expect that a node with the specifies id does not exists */
    if (id != -1 && getItemById(id) != null) {
      TopManager.getDefault().getErrorManager().log(
                "!!! INTERNAL ERROR " + this.toString() + 
                ".add id " + id + " already exists in the data model.");
      return null;
    }

    // The node attaches itself to root in its constructor, and sort then notifies listeners.
    ExpressionNode enew = new ExpressionNode(session, id, root, nodeName, 
                                                nodeValue, cmd, isPointer);
    sort(); // TODO do not sort here
    return enew;
  }


  /**
   * add listener
   */
  public void addTreeModelListener(TreeModelListener l) {
    // The listener class is looked up lazily once and cached; the same key is used in every add,
    // remove and fire.
    listenerList.add(treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener")) : treeModelListenerClass, l);
  }

  /**
   * Called from the display/debugger manager when the session
   * associated with this model table changes. If the session is
   * null, then the table becomes empty. Do not destroy it.
   * Otherwise any existing watches have to be reevaluated
   * in changeda context.
   * @param newSession the new session associated with this view. It can be null.
   */
  public void changeSession(IpeDebugSession newSession) {

    if (trace) System.err.println("@@@ ExpressionTreeTableModel.changeSession name: " + modelName + ", newSession: " + newSession);

    // Passing the current session does nothing. Any other value clears all watches first, even
    // when the new session is null.
    if (session != newSession) {
      IpeDebugSession oldSession = session;
      clearModel();

      try {
        if (oldSession != null) {
          ((Dbx) oldSession.getEngine()).removeDebuggerEventListener(this);
          DisplayItemManager.manager.removeListenerSession(this, oldSession);
        }
        if (newSession != null) {
          ((Dbx) newSession.getEngine()).addDebuggerEventListener(this);
          DisplayItemManager.manager.addListenerSession(this, newSession);
        }
      } 
      catch (Exception e) {
        TopManager.getDefault().getErrorManager().log(
                                  "!!!INTERNAL ERROR: " + this.toString() + 
                                  ".changeSession. Unexpected exception: " + e);
        TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, e);
      }
      // save
      session = newSession;
    }
  }

  /**
   * Completely clear the model, destroy it's internals
   */
  public void clearModel() {

    if (trace) System.err.println("@@@ ExpressionTreeTableModel.clearModel name: " + modelName);

    expectantWatchItem = null;
    items.clear();
    root = new ExpressionNode();
    // Clearing the model also drops the session, so a later show or hide receives null until a
    // session is set again.
    session = null;
    fireTreeStructureChanged(root, new Object[] { root }, null, null);
  }
    
  /**
   * Run each listener of type TreeModelState.
   * Create TreeModelEvent and run treeNodeChanged method for every listener
   */
  public void fireTreeNodesChanged(Object source, Object[] path, 
     int[] childIndices,  Object[] children) {

    Object[] listeners = listenerList.getListenerList();
    TreeModelEvent e=null;

    // process the listeners last to first, notifying those
    // that are interested of type TreeModelListener
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==(treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener")) : treeModelListenerClass)) {
        if (e==null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }
        ((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
      }
    }
  }

  /**
   * Run each listener of type TreeModelState.
   * Create TreeModelEvent and run treeNodesInserted method for every listener
   */
  public void fireTreeNodesInserted(Object source, Object[] path, 
     int[] childIndices,  Object[] children) {

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    TreeModelEvent e=null;

    // process the listeners last to first, notifying those
    // that are interested of type TreeModelListener.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==(treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener")) : treeModelListenerClass)) {
        if (e==null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }
        ((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
      }
    }
  }

  /**
   * Run each listener of type TreeModelState.
   * Create TreeModelEvent and run TreeNodesRemoved method for every listener
   */
  public void fireTreeNodesRemoved(Object source, Object[] path, 
     int[] childIndices,  Object[] children) {

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    TreeModelEvent e=null;

    // Process the listeners last to first, notifying those
    // that are interested of type TreeModelListener.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==(treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener")) : treeModelListenerClass)) {
        if (e==null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }
        ((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
      }
    }
  }

  /**
   * Run each listener of type TreeModelState.
   * Create TreeModelEvent and run treeStructureChanged method for every listener
   */
  public void fireTreeStructureChanged(Object source, Object[] path,
      int[] childIndices, Object[] children) {

    Object[] listeners = listenerList.getListenerList();
    TreeModelEvent e=null;

    // process the listeners last to first, notifying those
    // that are interested of type TreeModelListener
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==(treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener")) : treeModelListenerClass)) {
        if (e==null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }
        ((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
      }
    }
  }

  /**
   * @return ChangeKind is a class describing the possible
   * nature of the nodes change
   * Node中的取得值的方法
   */
  public ChangeKind getChanged(Object node) {
    return ((ExpressionNode)node).getChanged();
  }
  
  /**
   * Node中的取得值的方法
   */
  public Object getChild(Object parent, int index) {
    return getChildren(parent)[index];
  }
  
  /**
   * Node中的取得值的方法
   */
  public int getChildCount(Object parent) {
    return ((ExpressionNode)parent).getChildCount();
  }

  /**
   * Node中的取得值的方法
   */
  public Object[] getChildren(Object parent) {
    return ((ExpressionNode)parent).getChildren();
  }
  
  public Icon getClosedIcon(Object node) {
    return ((ExpressionNode)node).getIcon();
  }

  /**
   * Returns the Class for the values in the column at
   * columnIndex, a 0-based value that is the view index
   * of the column.
   */
  public Class getColumnClass(int column) {
    return toColumn(column).getColumnClass();
  }
  
  /**
   * Get the number of columns in the model
   */ 
  public int getColumnCount() {
    return visibleColumns;
  }
  
  /**
   * This will return the column help for the requested column.
   */
  public String getColumnHelp(int col) {
    // Bounds are checked against the total column count, not the visible count. A hidden-column
    // index can therefore reach toColumn and yield null.
    if (col >= 0 && col < Column.getColumnCount())
      return toColumn(col).getToolTipText();
    return "";
  }

  /**
   * Returns the name for the column at columnIndex, a 0-based
   * value that is the view index of the column.
   */
  public String getColumnName(int column) {
    return toColumn(column).getName();
  }

  /**
   * Searchs for the given child at the level of recurstion, 
   * where the given parent is already located. Loops through whole level
   * of recursion and puts equivalent objects into the array.
   * @return index of the child at the specified parent
   */
  public int getIndexOfChild(Object parent, Object child) {
    // Linear scan using equals; returns -1 when the child is absent.
    for (int i = 0; i<getChildCount(parent); i++)
      if (getChild (parent, i).equals (child))
        return i;
    return -1;
  }

  /**
   * Returns the node with the specified id or null if
   * such item does not exists.
   */
  public ExpressionNode getItemById(int id) {

    return getNodeById(root, id);
  }

  private WatchItem getItemByNode(ExpressionNode node) {
    
    for (int i=0, sz=items.size(); i<sz; i++) {
      WatchItem ii = (WatchItem) items.get(i);
      if (ii.node == node)
        return ii;
    }
    return null;
  }

  public Icon getLeafIcon(Object node) {
    return ((ExpressionNode)node).getIcon();
  }

  private ExpressionNode getNodeById(ExpressionNode parent, int id) {

    // Depth-first search including the root itself. The first match wins, so duplicate ids resolve
    // to the earliest node.
    if (parent.getId() == id) 
      return parent;

    for (int i=0; i<parent.getChildCount(); i++) {
      ExpressionNode enew = getNodeById((ExpressionNode) getChild(parent, i), id);
      if (enew != null) {
        return enew;
      }
    }
    return null;
  }

  public Icon getOpenIcon(Object node) {
    return ((ExpressionNode)node).getIcon();
  }

  /**
   * Returns the preferred width(in view coordinates) of the column at
   * columnIndex, a 0-based value that is the view index of the column.
   */
  public int getPreferredWidth(int columnIndex) {
    return toColumn(columnIndex).getPreferredWidth();
  }
  
  /**
   * Returns this model as the property change listener
   */
  public RoutingPropertyChangeListener getPropertyChangeListener() {
    return this;
  }
  
  public Object getRoot() {
    return root;
  }

  /**
   * Accessor to the routing token.
   * @return the session's routing token
   */
  public RoutingToken getRoutingToken() {
    return routingToken;
  }
  
  /**
   * @return current session
   */
  public IpeDebugSession getSession() {
    return session;
  }

  public String getToolTipText(Object obj) {
    
    if (obj == null)
      return "";

    ExpressionNode node = (ExpressionNode) obj;
    String ret = "";

    if (node.getNodeValue() instanceof PtrValue) {
      ret += " " + pointerHyperlinkText;
    }
    if (node.getChanged() == ChangeKind.PROGRAM_CHANGE) {
      ret += " " + programChangedText;
    }
    if (node.isOutOfDate()) {	// someone might consider it as changed
      ret += " " + isOutOfDateText;
    }
    if (node.isOutOfScope()) {
      // Unlike the other parts, no space is added before this text.
      ret += outOfScopeText;
    }

    return node.getNodeValue() == null ? ret : ret + " " + node.getNodeValue().toString();
  }

  /**
   * Node中的取得值的方法
   */
  public Object getValueAt(Object obj, int column) {
    ExpressionNode node = (ExpressionNode) obj;

    // get non-value column
    if (toColumn(column) != Column.VALUE) {
      try {
        return node.getValueAt(toNodeColumn (column));
      } catch (ValueException ve) {}
    }

    // get value column
    else {
      JComponent compEd = null;

      if (node.isOutOfScope()) {
        compEd = new JTextField(outOfScopeText);
      } 
      else {
        ArrayList enums = null;
        // to display enum values also in collapsed tree
        Value nodeVal = node.getNodeValue();
        if (nodeVal != null) {
          enums = nodeVal.getEnumerativeValues();
        }
        if (nodeVal instanceof PtrValue) {
          try {
            // The hyperlink target is "followPointer:" followed by the dereference expression.
            Hyperlink hlink = new Hyperlink((String)node.getValueAt(toNodeColumn (column)), "followPointer:" + ((PtrValue) nodeVal).getDeref());
            if (node.getChanged() == ChangeKind.PROGRAM_CHANGE) {
              hlink.setBold(true);
            }
            // An out-of-date pointer gets a label-coloured background. Other components get that
            // colour as their foreground instead, which makes their text blend in.
            if (node.isOutOfDate()) {
              hlink.setBackground((Color) UIManager.getDefaults().get("Label.background"));
            }
            return hlink;
          }
          catch (Exception e) {
            return new JTextField("!!! INTERNAL ERROR in " + this.toString() + ".getValueAt");
          }
        }
        else if (!(nodeVal instanceof BoolValue) && 
                  nodeVal != null && enums != null) {
          // Draw list of possible enum values for this value.
          String curValue = (String)node.getNodeValue().toString();
          ArrayList enumsAsStrings = 
                new ArrayList(enums.size());
          int selected = -1;
          for (int i = 0; i < enums.size(); i++) {
            EnumValue enumVal = (EnumValue) enums.get(i);
            enumsAsStrings.add(enumVal.name + "=" + enumVal.value);
            // The current value is matched against the enum name only. If no name matches, the raw
            // text is appended as an extra entry and selected, so the combo always has a
            // selection.
            if (enumVal.name.equals(curValue)) {
              selected = i;
            }
          }
          if (selected == -1) {
            // enum value not found in enums array
            enumsAsStrings.add(curValue);
            selected = enumsAsStrings.size() - 1;
          }
          compEd = new JComboBox(enumsAsStrings.toArray());
          ((JComboBox)compEd).setEditable(true);
          ((JComboBox)compEd).setSelectedIndex(selected);
          compEd.setBackground((Color) UIManager.get("Table.background"));
        }
        else {
          try {
            compEd = new JTextField((String)node.getValueAt(toNodeColumn (column)));
          } 
          catch (ValueException ve) {
            compEd = new JTextField("!!! INTERNAL ERROR in " + this.toString() + ".getValueAt");
          }
        }
      }

      // common appearance of the value component
      compEd.setOpaque(true);
      compEd.setBorder(null);
      if (node.getChanged() == ChangeKind.PROGRAM_CHANGE) {
        compEd.setFont(compEd.getFont().deriveFont(Font.BOLD));
      }
      if (node.isOutOfDate()) {
        compEd.setForeground((Color) UIManager.getDefaults().get("Label.background"));
      }
      return compEd;
    }
    
    return null;
  }
  
  private WatchItem getWatchItemById(int dispItemId) {

    for (int i=0, sz=items.size(); i<sz; i++) {
      WatchItem ii = (WatchItem) items.get(i);
      if (ii.id == dispItemId)
        return ii;
    }
    return null;
  }

  /**
   * Hides the display item
   */
  public void hide() {
    if (trace) System.err.println("@@@ ExpressionTreeTableModel.hide name: " + modelName);

    DisplayItemManager.manager.sessionHide(session);
  }

  /**
   * @return true in case of ascending sorting
   */
  public boolean isAscendingSort() {
    return !sortDescending;
  }
  
  /**
   * Node中的取得值的方法
   */
  public boolean isCellEditable(Object node, int column) {
    // only value and name are editable columns
    boolean ret = (toColumn(column) == Column.VALUE) || (toColumn(column) == Column.NAME);

    // NAME is always editable. VALUE is editable only for an in-scope, current node whose value
    // exists and reports itself editable.
    if (ret && toColumn(column) != Column.NAME) {
      ExpressionNode enode = (ExpressionNode)node;
      if (enode.isOutOfScope()) {
        ret = false;
      }
      else if (enode.isOutOfDate()) {
        ret = false;
      }
      else {
        Value value = enode.getNodeValue();
        if (value == null) {
          ret = false;
        }
        else {
          ret = value.isEditable();
        }
      }
    }

    return ret;
  }

  /**
   * Node中的取得值的方法
   */
  public boolean isExpanded(Object node) {
    ExpressionNode n = (ExpressionNode)node;
      return n.isExpanded();
  }
    
  /**
   * Node中的取得值的方法
   */
  public boolean isLeaf(Object node) {
    return (getChildCount(node) == 0);
  }
    
  /**
   * the boolean sorting operator
   * @return true if the parameter is actually the sorted column
   */
  public boolean isSortingColumn(int columnId) {
    return (sortColumn == columnId);
  }

  /**
   * Called from DisplayItem when a new watch item has
   * been added to the system.
   * Add it to the end of the expression array.
   */
  private final void newWatchItem(IpeDebugSession session) {

    // Relies on DisplayItemManager setting currentDisplayItem just before it fires the event.
    DisplayItemManager.DisplayItem di = DisplayItemManager.manager.currentDisplayItem;

    if (trace) System.err.println("@@@ " + this.toString() + ".newWatchItem id:" + di.id);
    /**
     Dialog initiated changes propagate through expectantWatchItem.
    */

    if (expectantWatchItem == null) {
      if (trace) System.err.println("... expectantWatchItem is null, not from tree expansion/update-on-stop");
      expectantWatchItem = new WatchItem();
      expectantWatchItem.id = di.id;
      expectantWatchItem.node = add(session, di.id, di.plainLhs, null, di.reEval, di.isPointer);
      items.add(expectantWatchItem);
    }
    else {
      expectantWatchItem.id = di.id;
      expectantWatchItem.node.setId(di.id);
      if (trace) System.err.println("... expectantWatchItem is _NOT_ null, update id to: " + di.id + " for node: " + expectantWatchItem.node.describe());
    }
    // Cleared in both branches so a later "display-new" cannot reuse a pending item.
    expectantWatchItem = null;
  }
    
  /**
   * Called from sesion. 
   * @param node is the node that evaluable string pertains
   * @param evalResult is the container for values and types fetched by eval_lhs()
   */
  private void propagateEvalResult(ExpressionNode node, DbxHEvalResult evalResult) {

    if (trace) System.err.println("@@@ ExpressionTreeTableModel.propagateEvalResult name: " + modelName + ", node: " + node + ", evalResult: " + evalResult + ", node.evaluableString: " + (node != null ? node.getEvaluableString() : "NULL") + ", evalResult.evaluableString: " +  (evalResult != null && evalResult.reevaluable_lhs != null ? (evalResult.reevaluable_lhs + "/" + evalResult.plain_lhs + "/" + evalResult.qualified_lhs) : "NULL") );

    if (node != null) {

      Value oldValue  = null;
      Value newValue = null;

      // A copy is taken before the replacement so markChanges can compare against the previous
      // contents.
      if (node.getNodeValue() != null)
        oldValue = node.getNodeValue().cloneOf();

      try {
        newValue = (new VDLLispParser(evalResult.rhs_vdl)).getValue();
      } 
      catch (Exception e) {
        TopManager.getDefault().getErrorManager().log("!!! UNEXPECTED EXCEPTION: ExpressionTreeTableModel.propagateEvalResult: VDLParser construction exception: " + e);
        TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, e);
        newValue = null;
      }

      // The value is replaced only when the timestamp differs or the new value is a delta, so a
      // repeated result with the same timestamp leaves the change marking as it was.
      if (oldValue != null && newValue != null) {
          if (oldValue.getTimestamp() != newValue.getTimestamp() || newValue.isDelta()) {
            node.replaceNodeValue(newValue);
            node.markChanges(oldValue, ChangeKind.PROGRAM_CHANGE);
          }
      }
      else {	// to the event handler (DisplayItemManager) should realize this
        // A failed parse sets newValue to null, which clears the node's value. A node that had no
        // value before gets no change marking.
        node.replaceNodeValue(newValue);
        if (oldValue != null)
          node.markChanges(oldValue, ChangeKind.PROGRAM_CHANGE);
      }
      sort();	// TODO sort only concerned branch
    }
  }
    
  /**
   * On PROPERTY_SESSION can come from other session,
   * method get multicasted also when session is changed.
   * DisplayItemManager alters DisplayitemManager.manager.currentDisplayItem
   * just before evt.firePropertyChange
   */
  public void propertyChange(PropertyChangeEvent evt) {

    if (trace) System.err.println("%%%%% ExpressionTreeTableModel.propertyChange name: " + modelName + ", event: " + evt.getPropertyName());

    // visualize state where program cannot be reevaluated
    if (wantsOutOfDateMarking && "dbx-state".equals(evt.getPropertyName())) {
      IpeDebuggerState state = (IpeDebuggerState)evt.getNewValue();
      // the new state may be null
      if (state != null && !state.isRunning()) {
        Object[] nodes = root.getChildren();
        // getChildren may return null, which is treated as no children.
        for (int i=0; i<(nodes != null ? nodes.length : 0); i++) {
          ExpressionNode node = (ExpressionNode) nodes[i];
          if (!node.isOutOfDate()) {
            node.markOutOfDate(true); 
          }
        }
        // update content
        fireTreeNodesChanged(root, new Object[] { root }, null, null);
      }
    }

    // Routed events carry the routing token as an Integer in the old value; events without one
    // stop here after the out-of-date marking above.
    if (evt.getOldValue() == null) return;
    
    // Assumes every event that reaches this point has an Integer old value; any other type throws
    // ClassCastException.
    int rt = ((Integer)evt.getOldValue()).intValue();

    if (trace) System.err.println("======= " + myself.toString() + ".propertyChange newValue: " + evt.getPropertyName() + ", sess: " + evt.getNewValue() + ", rt: " + rt);

    // An event not addressed to this model's routing token is dropped, except "display-del", which
    // always passes, and "eval-result", which passes when it comes from the same subsystem.
    if (!getRoutingToken().isTargetOf(rt))
      if (!"display-del".equals(evt.getPropertyName()))
        if (!"eval-result".equals(evt.getPropertyName()) || !getRoutingToken().isSameSubsystem(rt)) {
          if (trace) System.err.println("... NOT TARGET of routing token -- event ignored");
          return;
        }

    /**
    All registered displays get this.
    */
    if ("display-new".equals(evt.getPropertyName())) {
      IpeDebugSession sess = (IpeDebugSession)evt.getNewValue();
      if (sess != null) {
        newWatchItem(sess);
      }
    }

    /**
     Tree model not duplicated.
    */
    else if ("display-dup".equals(evt.getPropertyName())) {
    }

    /**
    Expression item (local variable) can disappear
    going out of scope. If acceptsExternalWatches,
    remove it from the list of watches.
    */
    else if ("display-del".equals(evt.getPropertyName())) {
      if (acceptsExternalWatches) {
        ExpressionNode enode = getItemById(DisplayItemManager.manager.currentDisplayItem.id);
        if (enode == null) {
          if (trace) System.err.println("...id not found in model, event ignored.");
        }
        else {
          removeExternal (enode);
        }
      }
    }

    /**
    Update WatchItem entry node with the new value.
    Not added new one.
    If session is running, mark value as out of date.
    */
    else if ("display-update".equals(evt.getPropertyName())) {
      watchChanged();
    }

    /**	
    Eval result, let value be passed through session node:
    */
    else if ("eval-result".equals(evt.getPropertyName())) {

      // The new value of "eval-result" is expected to be a two-element array: the node, then the
      // session that evaluated it.
      Object[] val = (Object[]) evt.getNewValue();
      IpeDebugSession session = (IpeDebugSession)val[1];
      if (session != null) {
        DbxHEvalResult evalResult = session.getEvaluationResult();
        ExpressionNode node = (ExpressionNode)val[0];
        if (evalResult != null) {
          propagateEvalResult(node, evalResult);
        } else {
          TopManager.getDefault().getErrorManager().log("!!! INTERNAL ERROR - ExpressionTreeTableModel.propertyChange, NULL getEvaluationResult");
        }
      } else {
        TopManager.getDefault().getErrorManager().log("!!! INTERNAL ERROR - ExpressionTreeTableModel.propertyChange, NULL session");
      }
    }
  }
    
  /**
   * Removes an item from the model.
   * Called on user event
   */
  public void remove(Object obj) {

    ExpressionNode node = (ExpressionNode)obj;
    
    try {
      
      if (trace) System.err.println("@@@ ExpressionTreeTableModel.remove name: " + modelName + ", node: " + node.describe() + ", deleted: " + node.getDeleted());

      int id = node.getId();

      // The deleted flag prevents a second removal and a second listener deregistration when
      // remove is called twice on the same node.
      if (!node.getDeleted()) {
        node.setDeleted(true);
        removeExternal(obj);
        // Uses the id read before removeExternal detaches the node.
        DisplayItemManager.manager.removeListenerSessionExpression(this, session, id);
      }
    } catch (Exception e) {
      TopManager.getDefault().getErrorManager().log("!!! INTERNAL ERROR: " + this.toString() + ".remove: Unexpected exception: " + e);
      TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, e);
    }
    // Fires even after an exception, so the view resyncs whatever state the model ended in.
    fireTreeStructureChanged(root, new Object[] { root }, null, null);

  }

  /**
   * Removes an item from the model.
   * Called only on dbx event
   */
  public void removeExternal(Object obj) {

    ExpressionNode node = (ExpressionNode)obj;
    
    try {
      if (trace) System.err.println("@@@ ExpressionTreeTableModel.removeExternal name: " + modelName + ", <node " + node.describe());

      int id = node.getId();
      WatchItem expItem = getWatchItemById(id);
      // remove node from model
      node.remove();
      // The node is detached even when no watch item matches its id; the missing item is only
      // logged.
      if (expItem != null)
        items.remove(expItem);
      else
        TopManager.getDefault().getErrorManager().log("!!! INTERNAL ERROR: " + this.toString() + ".removeExternal: no watch item found for id: " + id);
      
    } catch (Exception e) {
      TopManager.getDefault().getErrorManager().log("!!! INTERNAL ERROR: " + this.toString() + ".removeExternal: Unexpected exception: " + e);
      TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, e);
    }
    fireTreeStructureChanged(root, new Object[] { root }, null, null);
  }

  /**
   * remove listener
   */
  public void removeTreeModelListener(TreeModelListener l) {
    listenerList.remove(treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener")) : treeModelListenerClass, l);
  }

  /**
   * Lets the user choose the visible columns in a dialog.
   */
  public void selectVisibleColumns() {

    int columnCount = Column.getColumnCount();
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    ArrayList checkBoxes = new ArrayList(columnCount);
    String[] allLabels = Column.getAllName();
    String[] allHelps = Column.getAllToolTipText();
    // components
    GridBagConstraints gridBagComponentsConstraints = new GridBagConstraints();
    gridBagComponentsConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagComponentsConstraints.anchor = GridBagConstraints.WEST;
    gridBagComponentsConstraints.insets = new Insets(0,12,0,12);
    // first components:
    GridBagConstraints gridBagFirstComponentConstraints = new GridBagConstraints();
    gridBagFirstComponentConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagFirstComponentConstraints.anchor = GridBagConstraints.WEST;
    gridBagFirstComponentConstraints.insets = new Insets(12,12,0,12);
    JCheckBox firstCheckBox =
      new JCheckBox(allLabels[0] + " : " + allHelps[0], visible[0]);
    // The first column cannot be hidden, so toColumn and toNodeColumn always have at least one
    // column.
    firstCheckBox.setEnabled(false);
    panel.add(firstCheckBox, gridBagFirstComponentConstraints);
    for (int i=1; i<columnCount; i++) {
      JCheckBox checkBox =
        new JCheckBox(allLabels[i] + " : " + allHelps[i], visible[i]);
      panel.add(checkBox, gridBagComponentsConstraints);
      checkBoxes.add(checkBox);
      checkBox.getAccessibleContext().
        setAccessibleDescription(allHelps[i]);
    }
    String caption = MessageFormat.format(
                                IpeDebugger.getText("TableColumnsHeader"), 
                                new String[]{modelName} );
    DialogDescriptor dialog = new DialogDescriptor(panel, caption, true, NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.OK_OPTION, DialogDescriptor.DEFAULT_ALIGN, null, null);
    TopManager.getDefault().createDialog(dialog).show();

    // acquire result of the dialog
    if (((NotifyDescriptor)dialog).getValue().equals(NotifyDescriptor.OK_OPTION) ){
      // The count is rebuilt only on OK; on cancel, both visible and visibleColumns stay
      // unchanged.
      visibleColumns = 0;
      for (int i=0; i<columnCount; i++) {
        // Column 0 is always forced visible, matching its disabled checkbox. checkBoxes therefore
        // starts at column 1, which is why it is indexed with i-1.
        if (i == 0)
          visible[i] = true;
        else {
          JCheckBox checkBox = (JCheckBox) checkBoxes.get(i-1);
          visible[i] = checkBox.isSelected();
        }
        // update precomputed visibleColumns
        if (visible[i] ) {
          visibleColumns++;
        }
      }
    }

  }

  /**
   * Nodeの設定メソッド
   */
  public void setChanged(Object node, ChangeKind changed) 
  {
    ((ExpressionNode)node).setChanged(changed);
  }
    
  /**
   * Store the info about expansion into the node.
   * If watch item is expanded, then create first-level childs.
   * If watch isn't expanded and the embeded item is complex, then evaluate
   * entry-level. The embedded item has been created in getChildren().
   */
  public void setExpanded(Object obj, boolean isExpanded) {

    ExpressionNode node = (ExpressionNode)obj;

    if (trace) System.err.println("@@@ " + this.toString() + ".setExpanded: " + node.describe());

    if (isExpanded != node.isExpanded()) {

      // Complex expression (node kind 3) must have only one child,
      // even if it's an enumeration
      if (node.getNodeKind() == 3) {
        // isExpanded still holds the old state here, so true means the node is collapsing. Its
        // children are then discarded and replaced by a single placeholder, so the next expansion
        // re-evaluates.
        if (node.isExpanded()) {

          if (trace) System.err.println("...was expanded");

          Object[] kids = (Object[]) node.getChildren ();
          for (int i=0; i<kids.length; i++)
            ((ExpressionNode)kids[i]).remove ();
          // create at least one new child node
          ExpressionNode sig = new ExpressionNode(session, node, node.getNodeName(), false);
        }
        else {
          if (trace) System.err.println("...was collapsed");
          try {
            // pass the whole kid array, revalue will take care of naming symbols
            Object[] kids = (Object[]) node.getChildren ();
            // pass it dereff value
            DisplayItemManager.manager.evaluate(this, session, kids[0], node.getNodeValue().getDeref());
          } catch (Exception e) {
            TopManager.getDefault().getErrorManager().log("!!! INTERNAL ERROR: " + this.toString() + ".setExpanded: Unexpected exception: " + e);
            TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, e);
          }
        }
      }

      // The flag is set only after the children have been reworked, so the branch above reads the
      // previous state.
      node.setExpanded(isExpanded);
    }
    else {
      if (trace) System.err.println("... no change to expansion.");
    }
  }

  public void setRenderersAndEditors(TreeTable v) { }
    
  /**
   * Store the value
   */
  public void setValueAt(Object value, Object obj, int column) throws ValueException {
    String modifiedText;

    ExpressionNode node = (ExpressionNode)obj;
    
    if (trace) System.err.println("@@@ " + this.toString() + ".setValueAt value: " + value + ", node: " + node + ", column: " + column);
    
    // Edits to out-of-scope nodes are silently dropped.
    if (!node.isOutOfScope()) {
      // modifiedText is value to be set into model
      if (value instanceof JComboBox) {	// can come only from enums
        // The combo entries are "name=value". Only the part after the first '=' is written back. A
        // text the user typed without '=' is stored unchanged.
        modifiedText = (String)((JComboBox)value).getSelectedItem();
        // forget enumerative part of values ("=-?[0-9]*")
        int equals = modifiedText.indexOf('=');	// equals sign
        if (equals != -1) {
          modifiedText = modifiedText.substring(equals+1);
        }
      }
      else {
        modifiedText = (String)value;
      }

      node.setValueAt(modifiedText, toNodeColumn(column));
      sort();	// TODO sort only concerned subtree 
    }
    else {
      if (trace) System.err.println("... OUT OF SCOPE");
    }
  }

  /**
   * Shows the display. Actually only one display
   * should get it through DisplayItemManager
   */
  public void show() {
    if (trace) System.err.println("@@@ ExpressionTreeTableModel.show name: " + modelName);

    DisplayItemManager.manager.sessionShow(session);
  } 
    
  /**
   * Sorts the nodes by the selected column.
   */
  public void sort() {
    if (trace) System.err.println("@@@ ExpressionTreeTableModel.sort name: " + modelName);

    // An empty root skips sorting but still notifies listeners that the structure changed.
    if (root.getChildCount() > 0) {
      root.sort(sortColumn, sortDescending);
    }
    fireTreeStructureChanged(root, new Object[] { root }, null, null);
  }

  public void sortBy(int column, boolean ascending) {
    if (trace) System.err.println("@@@ ExpressionTreeTableModel.sortBy name: " + modelName + ", column: " + column + ", ascending: " + ascending);

    sortByPhysical(column, ascending);
  }
    
  /**
   * Sort by physical column number.
   */
  public void sortByPhysical(int column, boolean ascending) {
    if (trace) System.err.println("@@@ ExpressionTreeTableModel.sortByPhysical name: " + modelName + ", column: " + column + ", ascending: " + ascending);

    // sortColumn holds a physical index, while isSortingColumn compares it with whatever index the
    // caller passes.
    sortDescending = !ascending;
    sortColumn = column;
    sort();
  }

  /**
   * Maps a view column index to its Column, skipping hidden columns.
   */
  protected Column toColumn(int colIndex) {
    int idx = 0;
    int rem = colIndex;	// remaining index
    // Walks the columns in declaration order, skipping hidden ones, until the requested view index
    // is used up. Example: if visible is {true,false,true,true}, view index 1 maps to the third
    // column (model index 2). Returns null when the index is negative or beyond the visible count,
    // so callers that dereference the result fail on such input.
    for (Column col = Column.getFirst(); col != null && rem >= 0; col = col.getNext(), idx++) {
      if (visible[idx]) {
        if (rem == 0) {
          return col;
        }
        rem--;
      }
    }
    return null;
  }
    
  /**
   * If column already selected change sorting to !sortDescending else sortDescending
   */
  public void toggleSortColumn (int columnId) {
    // Clicking the current sort column passes sortDescending as "ascending", which flips the
    // order. Clicking a new column keeps the current direction.
    if (columnId == sortColumn)
      sortByPhysical(columnId, sortDescending);
    else 
      sortByPhysical(columnId, !sortDescending);
  }

  /**
   * Convert view column number to model column number.
   */
  protected int toNodeColumn(int colIndex) {
    int idx = 0;
    int rem = colIndex;	// remaining index
    // Same walk as toColumn but yields the model index. Example: with visible
    // {true,false,true,true}, view 2 gives model 3. Returns -1 for an index outside the visible
    // range.
    for (Column col = Column.getFirst(); col != null && rem >= 0; col = col.getNext(), idx++) {
      if (visible[idx]) {
        if (rem == 0) {
          return idx;
        }
        rem--;
      }
    }
    return -1;
  }

  public String toString() {
    return "ExpressionTreeTableModel[" + modelName + "@" + 
            hashCode() + ", rt:" + routingToken.getAsInt() + ", sess:" +
            session + "]";
  }

  /**
   * Called on dialog Update-on-stop checkbox while item selected.
   * By updating ExpressionTreeTable first beacuse DisplayItemManager.create
   * unselects the item on that table.
   */
  public void updateOnStop(boolean mustUpdate, ExpressionNode node) {

    if (trace) System.err.println("@@@ ExpressionTreeTableModel.updateOnStop name: " + modelName + ", doUpdate: " + mustUpdate + ", node: " + node.toString());

    if (node != null) {
      try {
        if (mustUpdate) {
          // The item is queued before the manager call, because that call is expected to fire
          // "display-new", which fills in the id through newWatchItem.
          expectantWatchItem = new WatchItem();
          expectantWatchItem.node = node;
          items.add(expectantWatchItem);
          DisplayItemManager.manager.addListenerSessionExpression(this, node.getSession(), node.getNodeName());
        }
        else {
          // remove corresponding WatchItem from the list
          WatchItem ii = getItemByNode(node);
          if (ii == null) {
            TopManager.getDefault().getErrorManager().log("!!! INTERNAL ERROR ExpressionTreeTableModel.updateOnStop doUpdate==false, cannot find node: " + node.toString());
          } else {
            items.remove(ii);
          }

          DisplayItemManager.manager.removeListenerSessionExpression(this, node.getSession(), node.getId());
        }
      } catch (Exception e) {
        TopManager.getDefault().getErrorManager().log("!!! INTERNAL ERROR: " + this.toString() + ".updateOnStop exception: " + e);
        TopManager.getDefault().getErrorManager().notify(ErrorManager.INFORMATIONAL, e);
      }
    }
  }

  public void valueForPathChanged(TreePath path, Object newValue) { }

  /**
   * Update watch item.
   */
  public void watchChanged() {
    if (trace) System.err.println("@@@ " + this.toString() + ".watchChanged");

    DisplayItemManager.DisplayItem di = DisplayItemManager.manager.currentDisplayItem;
    if (trace) {
      if (di.value != null)
        System.err.println("... display item value: " + di.value.toString());
      else
        System.err.println("... $$$$$$$$$$$$$$display item value null");
    }

    Value oldValue = null;

    WatchItem ii = getWatchItemById(di.id); 

    // Display items that belong to other models, or items without a node, are ignored.
    if (ii == null || ii.node == null) { // should not happen
      if (trace) System.err.println("... Item id " + di.id + " is not handled by this model");
      return;
    }

    if (ii.node.getNodeValue() != null)
      oldValue = ii.node.getNodeValue().cloneOf();

    ii.node.setOutOfScope(di.isOutOfScope);

    // value changed?
    if (oldValue != null && di.value != null) {
      // Same timestamp and not a delta means nothing new arrived; only the out-of-date flag is
      // cleared.
      if (oldValue.getTimestamp() != di.value.getTimestamp() || di.value.isDelta()) {
        if (trace) System.err.println("... old&new != null and new timestamp/delta");
        ii.node.replaceNodeValue(di.value);
        ii.node.markChanges(oldValue, ChangeKind.PROGRAM_CHANGE);
      }
      else {  // Acceptable only for Update on stop 
        if (trace) System.err.println("... old&new != null but OLD timestamp");
        ii.node.markOutOfDate(false);	// remove eventual out-of-dateness
      }
    }
    else {
      if (trace) System.err.println("... old or new == null");
      ii.node.replaceNodeValue(di.value);
      if (oldValue != null)
      ii.node.markChanges(oldValue, ChangeKind.PROGRAM_CHANGE);
    }

    // The out-of-scope flag is applied again after the value is replaced, in case the replacement
    // altered it.
    ii.node.setOutOfScope(di.isOutOfScope);
    if (trace) System.err.println("... node@" + ii.node.hashCode() + ": " + ii.node.describe());
    sort();
  }
    
  /**
   * Loads the named class, translating a missing class into an error.
   */
  static Class classForName (String clsName) {
    try {
      // always ignore the context classloader, only use the same one
      // which loaded this class
      return Class.forName (clsName);
    } catch (ClassNotFoundException cnfe) {
      // translate into CNF error
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Pairs a display item id with its node in the model.
   */
  class WatchItem {
    /**
     * -1 means no display id has been assigned yet, as for an item created in updateOnStop.
     */
    public int id = -1;
    public ExpressionNode node = null;

    public void clear() {
      id = -1;
      node = null;
    }
  }

}
