/*
 * Empty marker interface; declares no methods at all.
 */
package com.sun.forte.st.mpmt.timeline;

public interface PointEvent {
}
