package com.sun.forte.st.mpmt.leaklist;

import java.awt.Color;

/** One entry of the leak stack view: a function's label, number,
 *  color and pc.
 */
public class LeakState {
    
    /** The name of a function. */
    String str;
    
    /** The function number to display. */
    int ptr;
   
    /** The color displays a function's color. */
    Color fclr;
   
    /** The PC displays a function's pc. */
    int fpc;
    
  
    /** Create a state of the given properties.
     * @param label the label to display.
     * @param color the color to display.
     * @param number the function number to display,
     * @param pc the function's pc.
     */
    public LeakState(String label, int number, Color color, int pc) {
	this.str = label;
	this.ptr = number;
	this.fclr = color;
	this.fpc = pc;
    }
    
    /** Return the function's label.
     */
    public String toString() {
        return str;
    }
    
	/** Set the color of the function.
     */
	public void setColor(Color color) {
		this.fclr = color;
	}
	
	/** Return the function's color.
     */
	public Color getColor() {
		return fclr; 
	}
	
	/** Return the function's number.
     */
	public int getNumber() {
		return ptr; 
	}
	
    /** Return the function's pc.
	 * @return pc
     */
	public int getPC() {
		return fpc; 
	}
    
}
