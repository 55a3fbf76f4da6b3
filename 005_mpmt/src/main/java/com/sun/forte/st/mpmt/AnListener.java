/*
 * Listener interface with a single callback that receives an AnEvent.
 */
package com.sun.forte.st.mpmt;

public interface AnListener extends java.util.EventListener { 
    public void valueChanged(AnEvent event);
}
