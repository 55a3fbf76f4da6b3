/*
 * Bean info for the jar loader. It hides the loader's extensions property and folds in
 * UniFileLoader's bean info, so inherited properties still appear. It also supplies a 16x16 icon.
 * Introspection failures are reported to the IDE error manager and give null.
 */
package com.sun.forte.st.mpmt.loaders;

import com.sun.forte.st.mpmt.AnUtility;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.openide.TopManager;

/**
 * Bean info for Jar File Data Loader.
 */
public class AnJarLoaderBeanInfo extends  SimpleBeanInfo {

    /**
     * Empty; a call serves only to load this class.
     */
    public static void autoCompile() {
    }

    public PropertyDescriptor[] getPropertyDescriptors () {
        try {
            PropertyDescriptor ex = new PropertyDescriptor(
		"extensions", 
		   anJarLoaderClass == null ?
	      (anJarLoaderClass = classForName("com.sun.forte.st.mpmt.loaders.AnJarLoader")) : anJarLoaderClass);
            // Hidden, so the .jar extension set in initialize is not shown for editing.
            ex.setHidden(true);
            return new PropertyDescriptor[] {
                ex
            };
        } catch (java.beans.IntrospectionException e) {
            TopManager.getDefault ().getErrorManager ().notify (e);
            // Returning null after the error is reported lets introspection fall back to its
            // default analysis.
            return null;
        }
    }

    static Class anJarLoaderClass;

    public BeanInfo[] getAdditionalBeanInfo() {
      try {
        // Adds UniFileLoader's own bean info, so its properties appear beside the hidden
        // extensions entry.
        return new BeanInfo [] {
          Introspector.getBeanInfo (uniFileLoaderClass == null ?
	    (uniFileLoaderClass = classForName("org.openide.loaders.UniFileLoader")) : uniFileLoaderClass)
        };
      } catch (IntrospectionException e) {
        TopManager.getDefault ().getErrorManager ().notify (e);
        return null;
      }
    }

    static Class uniFileLoaderClass;

    public java.awt.Image getIcon(int type) {
	// Only the two 16x16 sizes, colour and mono, get the experiment icon; 32x32 requests get null.
	if (type == java.beans.BeanInfo.ICON_COLOR_16x16
	   || type == java.beans.BeanInfo.ICON_MONO_16x16)
	    return (AnUtility.expt_icon.getImage());
	else
	    return (null);
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
