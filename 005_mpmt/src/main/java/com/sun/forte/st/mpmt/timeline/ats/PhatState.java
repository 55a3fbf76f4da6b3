/*
 * Models one state of the profiled program: a name, a number used to match thread samples, a
 * source file, a display colour and a badness value. Colour changes are announced to
 * property-change listeners. getExtendedInfo works out the state's share of CPU time from the
 * owning data set's thread group and keeps the text once made. Static helpers draw square colour
 * swatches for the state.
 */
package com.sun.forte.st.mpmt.timeline.ats;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class PhatState extends PhatObject {

    protected long 		number;
    protected String 		sourceFile;

    // optional
    protected String 		timeIn = null;

    protected static ImageIcon 	icon;

    protected JPopupMenu 	menu;
    
    // relationships
    protected PhatDataSet 	set;

    protected int badness;

    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    public PhatState(String name, long number, String sourceFile) {
        this.name = name;
        this.number = number;
        this.sourceFile = sourceFile;
	this.color = Color.black;
	this.badness = 0;
    }

    public Color getColor() {
	return color;
    }

    /**
     * The check compares references, so an equal but separate Color still reaches
     * firePropertyChange, which does not notify listeners when old and new are equal; the new
     * object is then stored anyway.
     */
    public void setColor(Color color) {
	if (color == this.color) {
	    return;
	}
	pcs.firePropertyChange("color", this.color, color);
	this.color = color;
    }

    public void setBadness(int newBadness) {
	this.badness = newBadness;
    }

    public int getBadness() {
	return badness;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public long getNumber() {
        return number;
    }

    public String getSourceFile() {
        return sourceFile;
    }
   
   // This method returns a new object of this type that is
   // a copy of this object.
   public Object clone() {
        Object o;
        // The copy is built through the constructor, so it takes name, number, source file,
        // colour, timeIn and data set, while badness goes back to 0 and the popup menu is not
        // carried over.
        o = new PhatState(name, number, sourceFile);
	((PhatState) o).color = color;
	((PhatState) o).timeIn = timeIn;
	((PhatState) o).set = set;

        return o;
   }

    public String toString() {
        return name;
    }

    public boolean isRemovable() {
	return false;
    }

    public final void setName(String newName) {
	name = newName;
    }

    public void setDataSet(PhatDataSet set) {
	this.set = set;
    }

    public PhatDataSet getDataSet() {
	return set;
    }

    /**
     * The share is time in this state over total CPU time of all threads, truncated to a whole
     * percent, e.g. 250 of 1000 gives "25%". Under 1% gives an empty string. Either result is kept
     * in timeIn and returned on later calls. Without a data set "<UNKNOWN>" is returned and
     * nothing is kept.
     */
    public String getExtendedInfo() {
        if (timeIn == null && set != null) {
	    int symo = (int) (((float) set.getAllThreads().getTimeIn(this) / 
	    		    (float) set.getAllThreads().getCPUTime()) * 100);
	    
	    if (symo == 0) {
		timeIn = "";
	    } else {
		timeIn = ""+symo+"%";
	    }
        } else if (set == null) {
	    return "<UNKNOWN>";
	}
	return timeIn;
    }

    public String getPercentRuntime() {
	return getExtendedInfo();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
	pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
	pcs.removePropertyChangeListener(l);
    }

    /**
     * Draws no border, so the one-pixel edge ring of the 18 by 18 image keeps the transparent
     * pixels of a new ARGB image.
     */
    public static Image createContigIcon(PhatState state) {
	
	return createIcon(state.getColor(), 18, 18, false);
    }

    public static Image createIcon(PhatState state) {
	
	return createIcon(state.getColor());
    }

    public static Image createIcon(Color color) {
	return createIcon(color, 16, 16, true);
    }

    /**
     * The fill covers only pixels 1 to width-2 and 1 to height-2. When border is true the outer
     * ring is painted black; otherwise it stays transparent.
     */
    public static Image createIcon(Color color, int width, int height, boolean border) {

	BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	WritableRaster raster = image.getRaster();
	ColorModel cmodel = image.getColorModel();
	Object element = cmodel.getDataElements(color.getRGB(), null);

	for (int i = 1; i < width - 1; i++) {
	   for (int t = 1; t < height - 1; t++) {
	       raster.setDataElements(i, t, element);
	       
	   }
	}

	if (border) {
	    element = cmodel.getDataElements(Color.black.getRGB(), null);
	    for (int i = 0; i < width; i++) {
		raster.setDataElements(i, 0, element);
		raster.setDataElements(i, height-1, element);
	    }
	    for (int i = 0; i < height; i++) {
		raster.setDataElements(0, i, element);
		raster.setDataElements(width-1, i, element);
	    }
	}

	return image;
    }
}
