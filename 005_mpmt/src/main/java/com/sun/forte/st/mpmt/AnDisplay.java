/*
 * Abstract panel base for each analyzer display. The constructor records the window id, looks up
 * its AnWindow, resets the state flags, calls the subclass's initComponents, sets the preferred
 * size and attaches the help key. compute runs the subclass's doCompute on a new thread,
 * serialized with other computations by AnVariable.worker_lock. The static helpers send requests
 * over IPC and read one reply, each while holding IPC.lock so requests from different threads do
 * not interleave.
 */
package com.sun.forte.st.mpmt;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public abstract class AnDisplay extends JPanel {

  // Display types
  public  static final int DSPG_DATA   =  4096;

  /**
   * Plain display types, numbered 0 through 13, all below DSPG_DATA.
   */
  public  static final int DSP_NULL    =  0;
  public  static final int DSP_FUNCTION=  1;
  public  static final int DSP_LINE    =  2;
  public  static final int DSP_PC      =  3;
  public  static final int DSP_SOURCE  =  4;
  public  static final int DSP_DISASM  =  5;
  public  static final int DSP_SELF    =  6;
  public  static final int DSP_CALLER  =  7;
  public  static final int DSP_CALLEE  =  8;
  public  static final int DSP_SAMPLE  =  9;
  public  static final int DSP_TIMELINE=  10;
  public  static final int DSP_STATIS  =  11;
  public  static final int DSP_EXP     =  12;
  public  static final int DSP_LEAKLIST=  13;

  // Types in DSPG_DATA group
  public  static final int DSP_DATAOBJ =  DSPG_DATA + 1;

  protected int win_id;
  protected AnWindow window;
  protected int type;		// one of the DSP_ display types
  protected int subtype;	// which memory object, for the memory object displays
  /**
   * Computed and updated start false and are only changed through their setters.
   */
  protected boolean selected;

  protected boolean computed;
  protected boolean updated;	// current data has changed
  protected int find_type;      // what type of Find was used
  protected boolean can_sort;

  protected AnDisplay(int id, int type, boolean sel, String help_tag) {
    this(id, type, 0, sel, help_tag);
  }

  /**
   * Fields are set before initComponents runs, but a subclass's own field initializers and
   * constructor body have not yet run at that point.
   */
  protected AnDisplay(int id, int type, int subtype, boolean sel, String help_tag) {
    this.subtype = subtype;
    this.win_id = id;
    this.window = AnWindow.get_win(id);
    this.type = type;
    selected = sel;
    computed = false;
    updated = false;
    find_type = -1;
    // Only source and disassembly displays are marked unsortable.
    can_sort = (type != DSP_SOURCE && type != DSP_DISASM) ? true : false;
    initComponents();
    setPreferredSize(new Dimension(AnVariable.WIN_SIZE));
    // The help key is attached only when a help broker already exists and a tag is given.
    if  (Analyzer.help_broker != null && help_tag != null)
      Analyzer.help_broker.enableHelpKey(this, help_tag, null);
  }

  protected abstract void initComponents();

  public int getType() { return type; }
  public void setSelected(boolean value) { selected = value; }
  public boolean isSelected() { return selected; }
  public void setComputed(boolean value) { computed = value; }
  public boolean isComputed() { return computed; }
  public void setUpdated(boolean value) { updated = value; }
  public boolean isUpdated() { return updated; }
  public void setFindType(int i) { find_type = i; }
  public int getFindType() { return find_type; }
  // Link to native code

  protected static void setSelObj(int id, int obj, int type) {
    setSelObj(id, obj, type, 0);
  }

  protected static void setSelObj(int id, int obj, int type, int subtype) {
    synchronized (IPC.lock) {
      // The string reply is read and discarded, which makes the call wait for the other side to
      // answer.
      IPC.send("setSelObj");
      IPC.send(id);
      IPC.send(obj);
      IPC.send(type);
      IPC.send(subtype);
      IPC.recvString();
    }
  }

  protected static int getSelObj(int id, int type) {
    return getSelObj(id, type, 0);
  }

  protected static int getSelObj(int id, int type, int subtype) {
    synchronized (IPC.lock) {
      IPC.send("getSelObj");
      IPC.send(id);
      IPC.send(type);
      IPC.send(subtype);
      // Returns the integer reply for the selected object of this window and type.
      return IPC.recvInt();
    }
  }

  protected static int getSelIndex(int id, int obj, int type) {
    return getSelIndex(id, obj, type, 0);
  }

  protected static int getSelIndex(int id, int obj, int type, int subtype) {
    synchronized (IPC.lock) {
      IPC.send("getSelIndex");
      IPC.send(id);
      IPC.send(obj);
      IPC.send(type);
      IPC.send(subtype);
      // Returns the integer reply for the given object's index.
      return IPC.recvInt();
    }
  }

  protected static String printData(int win_id, int type, String vis,
      String sort) {
    // Holding the lock across all sends and the receive keeps this request and its reply paired.
    synchronized (IPC.lock) {
      IPC.send("printData");
      IPC.send(win_id);
      IPC.send(type);
      IPC.send(vis);
      IPC.send(sort);
      return IPC.recvString();
    }
  }

  /**
   * Shows the help topic of a display.
   */
  public static final class HelpAction implements ActionListener {
    private final String tag;

    public HelpAction(String tag) {
      this.tag = tag;
    }

    public void actionPerformed(ActionEvent e) {
      // Help is set up lazily from the root window's frame; the second check covers setup that
      // leaves the broker null.
      if (Analyzer.help_broker == null)
        Analyzer.help_init(AnWindow.getRootWindow().getFrame());
      if (Analyzer.help_broker != null) {
        Analyzer.help_broker.setCurrentID(tag);
        Analyzer.help_broker.setDisplayed(true);
      }
    }
  }

  public void clear() {}

  /**
   * Reset defaults to clear, which does nothing unless overridden.
   */
  public void reset() {
    clear();
  }

  public void compute(AnDisplay prevDisplay_result) {
    final AnDisplay prevDisplay = prevDisplay_result;
    // The worker thread keeps the computation off the calling thread; the busy cursor is on while
    // doCompute runs under worker_lock.
    Thread worker = new Thread() {
      public void run() {
        synchronized (AnVariable.worker_lock) {
          window.setBusyCursor(true);
          doCompute(prevDisplay);
          window.setBusyCursor(false);
        }
      }
    };
    worker.start();
  }

  public int find(String key, boolean match_case) {
    // Default: no match, reported as -1.
    return -1;
  }

  public abstract void doCompute(AnDisplay prevDisplay);

  public String print(String header, String footer) {
    // The header and footer fill the vis and sort slots of the print request.
    return printData(win_id, type, header, footer);
  }

  protected void showError(String msg) {
    window.showError(msg);
  }

  protected void showWarning(String msg) {
    window.showWarning(msg);
  }
}
