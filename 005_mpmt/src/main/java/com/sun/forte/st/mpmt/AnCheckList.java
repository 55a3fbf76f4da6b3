/*
 * A list whose elements are JCheckBox objects, drawn by the list itself as its own cell renderer.
 * Pressing space while the list or a child has focus, or double-clicking a row, fires an AnEvent
 * to every registered AnListener. The listener class object is looked up by name on first use and
 * cached in a static field shared by add, remove and fire.
 */
package com.sun.forte.st.mpmt;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.EventListenerList;

public class AnCheckList extends JList
    implements ListCellRenderer, ActionListener, MouseListener, Serializable {
  /**
   * Holds AnListener registrations as class/listener pairs; it shadows the inherited listenerList
   * field, so these listeners are kept apart from Swing's own.
   */
  private EventListenerList listenerList = new EventListenerList();

  public AnCheckList(String tip) {
    setToolTipText(tip);
    setCellRenderer(this);
    addMouseListener(this);
    // The command string comes from the same AnLocale lookup that actionPerformed compares
    // against, so the two must stay in step or space presses are ignored.
    registerKeyboardAction(this, AnLocale.getString("Set"),
                           KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
                           WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  public Component getListCellRendererComponent (JList list, Object value,
		    int index, boolean isSelected, boolean cellHasFocus) {

    // Every list element must be a JCheckBox, or this cast throws ClassCastException; the stored
    // box itself is restyled and returned on each paint.
    JCheckBox cb = (JCheckBox) value;

    if (isSelected) {
      cb.setForeground(getSelectionForeground());
      cb.setBackground(getSelectionBackground());
    } else {
      cb.setForeground(getForeground());
      cb.setBackground(getBackground());
    }

    cb.setComponentOrientation(getComponentOrientation());
    cb.setEnabled(isEnabled());
    cb.setFont(getFont());
    cb.setBorderPainted(cellHasFocus);
    cb.setBorder(cellHasFocus ? AnVariable.listFocusBorder : AnVariable.noFocusBorder);
    
    return cb;
  }
    
  /**
   * Filled on first use by any of the three listener methods and then reused.
   */
  static Class anListenerClass;
  
  public void addAnListener(AnListener tl) {
    listenerList.add(
        (anListenerClass==null? (anListenerClass=classForName("com.sun.forte.st.mpmt.AnListener")):anListenerClass)
            , tl);
  }

  public void removeAnListener(AnListener tl) {
    listenerList.remove(
        (anListenerClass==null? (anListenerClass=classForName("com.sun.forte.st.mpmt.AnListener")):anListenerClass)
            , tl);
  }

  protected void fireAnEvent(AnEvent e) {
    Object[] listeners = listenerList.getListenerList();
    // getListenerList alternates class and listener, so the loop steps by two from the last pair;
    // with length 4 it checks i=2 then i=0, notifying in reverse order of registration.
    for (int i=listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==(anListenerClass==null?(anListenerClass=classForName("com.sun.forte.st.mpmt.AnListener")):anListenerClass)) {
        ((AnListener)listeners[i+1]).valueChanged(e);
      }
    }
  }

  // ActionListener
  
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(AnLocale.getString("Set"))) {
      int[] indxs = getSelectedIndices();
      // With nothing selected, no event is fired.
      if (indxs.length==0) {
        return;
      }
      // The event carries the first selected index and the selection count; selecting rows 2, 3
      // and 5 gives index 2 and count 3, since getSelectedIndices returns indices in ascending
      // order.
      fireAnEvent(new AnEvent(this, 8, indxs[0],
            new Integer(indxs.length)));
    }
  }

  // MouseListener
  
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount()==2) {
      // Maps the click point to a row index; a double-click always reports a count of 1.
      int ind = locationToIndex(e.getPoint());
      fireAnEvent(new AnEvent(this, 8, ind, new Integer(1)));
    }
  }

  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  
  /**
   * Turns the checked ClassNotFoundException into an error, so callers need no try block.
   */
  static Class classForName(String name) {
    try {
       return Class.forName(name);
    } catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
