package com.sun.forte.st.mpmt;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Base panel for one analyzer view; the type field picks which view the native calls work on.
 */
public abstract class AnDisplay extends JPanel {

  // Display types
  public  static final int DSPG_DATA   =  4096;

  /**
   * Plain display codes; data-object types are offset by DSPG_DATA so they stay outside this
   * range.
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
  protected boolean selected;

  protected boolean computed;
  protected boolean updated;	// current data has changed
  protected int find_type;      // what type of Find was used
  protected boolean can_sort;

  protected AnDisplay(int id, int type, boolean sel, String help_tag) {
    this.win_id = id;
    this.window = AnWindow.get_win(id);
    this.type = type;
    selected = sel;
    computed = false;
    updated = false;
    find_type = -1;
    // Source and disassembly views cannot be sorted.
    can_sort = (type != DSP_SOURCE && type != DSP_DISASM) ? true : false;
    // Called from the constructor, so subclass fields are not yet initialized when initComponents
    // runs.
    initComponents();
    setPreferredSize(new Dimension(AnVariable.WIN_SIZE));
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
  protected static native void setSelObj(int id, int type, int obj);
  protected static native int getSelObj(int id, int type);
  protected static native int getSelIndex(int id, int type, int obj);
  protected static native String printData(int win_id, int type, String vis,
      String sort);

  public void clear() {}

  public void reset() {
    clear();
  }

  public void compute(AnDisplay prevDisplay_result) {
    final AnDisplay prevDisplay = prevDisplay_result;
    // Runs off the calling thread; the shared lock lets only one doCompute run at a time across
    // displays.
    Thread worker = new Thread() {
      public void run() {
        synchronized (AnVariable.worker_lock) {
          window.setBusyCursor(true);
          doCompute(prevDisplay);
          // If doCompute throws, the busy cursor is never cleared.
          window.setBusyCursor(false);
        }
      }
    };
    worker.start();
  }

  public int find(String key, boolean match_case) {
    // -1 means not found; subclasses that support Find override this.
    return -1;
  }

  public abstract void doCompute(AnDisplay prevDisplay);

  public String print(String header, String footer) {
    // header and footer go to the native side as vis and sort.
    return printData(win_id, type, header, footer);
  }

  protected void showError(String msg) {
    window.showError(msg);
  }

  protected void showWarning(String msg) {
    window.showWarning(msg);
  }
}
